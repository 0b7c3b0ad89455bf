/*
 * Writes info-level logs under a single tag for the whole app.
 */
package com.seldevo.syej.utils;

import android.util.Log;

/**
 * 日志
 */
public class LogUtils {
    private static final String TAG = "syej";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }
}
