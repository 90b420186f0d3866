package com.zero.autolayout.utils;

import android.view.View;

/**
 * Stand-in for the autolayout library's scaling helpers. Rows keep the sizes their layouts give,
 * so both calls leave the view as it is.
 */
public class AutoUtils {
    public static void auto(View view) {
    }

    public static void autoSize(View view) {
    }
}
