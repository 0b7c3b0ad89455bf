/*
 * Reads and writes int values in the private preferences file "syej".
 */
package com.seldevo.syej.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地设置
 */
public class SharedPreferencesUtils {
    private SharedPreferences preferences;

    public SharedPreferencesUtils(Context context) {
        preferences = context.getSharedPreferences("syej", Context.MODE_PRIVATE);
    }

    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public void saveInt(String key, int value) {
        // apply writes to disk in the background, but getInt in the same process sees the new
        // value at once.
        preferences.edit().putInt(key, value).apply();
    }
}
