package com.umeng.socialize.utils;

/**
 * Stand-in for Umeng's log helper (com.umeng.socialize.utils.Log, Umeng SDK, not served here):
 * forwards to android.util.Log.
 */
public class Log {

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, msg);
    }
}
