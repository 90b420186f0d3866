package cn.zero.android.common.util;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Stand-in for the common library's preference helpers, over the default shared preferences.
 */
public class PreferencesUtils {
    public static String getString(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, null);
    }

    public static void putString(Context context, String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }
}
