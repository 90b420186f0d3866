package cn.zero.android.common.util;

import java.util.List;

/**
 * Stand-in for the common library's list helpers.
 */
public class ListUtils {
    public static int getSize(List<?> list) {
        return list == null ? 0 : list.size();
    }
}
