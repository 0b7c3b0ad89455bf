/*
 * Shortens strings longer than six characters to five plus an ellipsis, for example "abcdefg"
 * becomes "abcde…"; null and short strings are returned unchanged.
 */
package com.seldevo.syej.utils;

/**
 * 过长的文字截短
 */
public class CompressStringUtil {
    private static final int MAX_LENGTH = 6;

    public static String compressStringUtil(String str) {
        if (str == null || str.length() <= MAX_LENGTH) {
            return str;
        }
        return str.substring(0, MAX_LENGTH - 1) + "…";
    }
}
