/*
 * LinearLayout holding one full-width CheckBox created in code. setText forwards to it, and the
 * box is a public field so callers can read or set its checked state.
 */
package com.seldevo.syej.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.LinearLayout;

/**
 * 筛选条件选项
 */
public class ScreeningChechBox extends LinearLayout {
    public CheckBox screening_checkbox;

    public ScreeningChechBox(Context context) {
        this(context, null);
    }

    public ScreeningChechBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        screening_checkbox = new CheckBox(context);
        addView(screening_checkbox, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setText(String text) {
        screening_checkbox.setText(text);
    }
}
