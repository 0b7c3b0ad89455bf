/*
 * Static registry of open activities. It is filled by add and remove calls and used to finish
 * every screen except the home one.
 */
package com.seldevo.syej.utils;

import android.app.Activity;

import com.seldevo.syej.activity.MallIndexActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 打开着的界面
 */
public class ActivityCollector {
    /**
     * Duplicates are allowed, and remove drops only the first occurrence.
     */
    private static List<Activity> activities = new ArrayList<Activity>();

    public static void addActivity(Activity activity) {
        activities.add(activity);
    }

    public static void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * 关闭首页以外的所有界面
     */
    public static void finishAllExcludeHome() {
        // Iterates over a copy, so the registry can change while finish runs without a
        // ConcurrentModificationException.
        for (Activity activity : new ArrayList<Activity>(activities)) {
            if (!(activity instanceof MallIndexActivity)) {
                activity.finish();
            }
        }
    }
}
