package cn.zero.android.common.util;

import org.xutils.x;

import java.io.File;

/**
 * Stand-in for the common library's file helpers.
 */
public class FileManager {
    /** Empties the app's cache folder. */
    public static void clearCacheFiles() {
        delete(x.app().getCacheDir(), false);
    }

    private static void delete(File file, boolean self) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child, true);
            }
        }
        if (self) {
            file.delete();
        }
    }
}
