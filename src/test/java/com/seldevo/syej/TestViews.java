package com.seldevo.syej;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 测试用：在视图树中找文字，等待异步结果时推进主线程
 */
public class TestViews {

    /**
     * 显示着的、文字等于text的TextView，没有返回null
     */
    public static TextView findText(View root, String text) {
        for (TextView view : texts(root)) {
            if (text.equals(view.getText().toString())) {
                return view;
            }
        }
        return null;
    }

    /**
     * 显示着的全部TextView（含按钮）
     */
    public static List<TextView> texts(View root) {
        List<TextView> result = new ArrayList<>();
        collect(root, result);
        return result;
    }

    private static void collect(View view, List<TextView> result) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            result.add((TextView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), result);
            }
        }
    }

    /**
     * 推进主线程直到条件成立，最多20秒
     */
    public static void waitUntil(Condition condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.holds(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    public static TextView waitForText(final View root, final String text) throws InterruptedException {
        waitUntil(new Condition() {
            @Override
            public boolean holds() {
                return findText(root, text) != null;
            }
        });
        return findText(root, text);
    }

    public interface Condition {
        boolean holds();
    }
}
