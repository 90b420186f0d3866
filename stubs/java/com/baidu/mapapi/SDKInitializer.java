package com.baidu.mapapi;

import android.content.Context;

/**
 * Plain stand-in for the map SDK, which is not rebuilt: there is no map to start.
 */
public class SDKInitializer {
    /**
     * The context is ignored here; the Baidu SDK's initialize loads its native libraries and
     * checks the app's key.
     */
    public static void initialize(Context context) {
    }
}
