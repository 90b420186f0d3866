package cn.jpush.android.api;

import android.content.Context;

/**
 * Plain stand-in for the push SDK, which is not rebuilt: no push service runs, so nothing arrives.
 */
public class JPushInterface {
    /**
     * The flag is ignored here, unlike JPush, where it turns on the SDK's debug log.
     */
    public static void setDebugMode(boolean debugMode) {
    }

    public static void init(Context context) {
    }
}
