/*
 * Converts dp to px by screen density and rounds to nearest with +0.5, so 3dp at density 1.5 gives
 * 4.5 + 0.5 = 5.
 */
package com.seldevo.syej.utils;

import android.content.Context;

/**
 * dp与px转换
 */
public class DensityUtil {
    public static int dip2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
