/*
 * Countdown helpers: the remaining milliseconds clamped at zero, a split into days, hours, minutes
 * and seconds, and two-digit text for each part.
 */
package com.seldevo.syej.utils;

/**
 * 倒计时时间计算
 */
public class TimeThreadUtil {
    /**
     * 距结束的毫秒数，已结束为0
     */
    public static long timeMS(long endTime, long nowTime) {
        return Math.max(endTime - nowTime, 0);
    }

    /**
     * 毫秒数拆成 {天, 时, 分, 秒}
     */
    public static long[] timeDown(long ms) {
        long s = ms / 1000;
        // Example: 90061000 ms is 90061 s, which gives {1, 1, 1, 1}; leftover milliseconds below
        // one second are dropped.
        return new long[]{s / 86400, s % 86400 / 3600, s % 3600 / 60, s % 60};
    }

    /**
     * 两位数字，不足补0
     */
    public static String integerByStr(long n) {
        return n < 10 ? "0" + n : String.valueOf(n);
    }
}
