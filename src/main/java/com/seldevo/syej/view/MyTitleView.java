/*
 * Title bar built in code as a 48dp row on the red colour. It holds a back glyph that calls
 * onBackPressed on the hosting activity, a weighted centre frame with the title text or a custom
 * view, and an options image. setTitleMode only switches the two end items between visible and
 * INVISIBLE, so both 48dp slots keep their space and the title stays centred in every mode.
 */
package com.seldevo.syej.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldevo.syej.R;
import com.seldevo.syej.utils.DensityUtil;

/**
 * 标题栏：返回键、标题（或自定义标题）、右侧选项图标
 */
public class MyTitleView extends LinearLayout {

    public enum TitleMode {
        /**
         * 返回键和标题
         */
        NORMAL,
        /**
         * 只有标题
         */
        NO_BACK_NORMAL,
        /**
         * 返回键、标题和选项图标
         */
        OPTIONS
    }

    private TextView tvBack;
    private TextView tvTitle;
    private FrameLayout flCustomTitle;
    private ImageView ivOptions;

    public MyTitleView(Context context) {
        this(context, null);
    }

    public MyTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // One size serves as the minimum height and as the side of both square end slots.
        int size = DensityUtil.dip2px(context, 48);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setMinimumHeight(size);
        setBackgroundColor(getResources().getColor(R.color.red));

        tvBack = new TextView(context);
        tvBack.setText("‹");
        tvBack.setTextColor(Color.WHITE);
        tvBack.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
        tvBack.setGravity(Gravity.CENTER);
        // The view's context must be an Activity, or the cast fails when back is tapped.
        tvBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) getContext()).onBackPressed();
            }
        });
        addView(tvBack, new LayoutParams(size, size));

        flCustomTitle = new FrameLayout(context);
        tvTitle = new TextView(context);
        tvTitle.setTextColor(Color.WHITE);
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        tvTitle.setGravity(Gravity.CENTER);
        flCustomTitle.addView(tvTitle, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, size));
        // Width 0 with weight 1 gives the frame all the space between the two 48dp slots.
        addView(flCustomTitle, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        ivOptions = new ImageView(context);
        int padding = DensityUtil.dip2px(context, 10);
        ivOptions.setPadding(padding, padding, padding, padding);
        addView(ivOptions, new LayoutParams(size, size));
        // Default mode: back shown, options hidden.
        setTitleMode(TitleMode.NORMAL);
    }

    public void setTitleMode(TitleMode titleMode) {
        tvBack.setVisibility(titleMode == TitleMode.NO_BACK_NORMAL ? INVISIBLE : VISIBLE);
        ivOptions.setVisibility(titleMode == TitleMode.OPTIONS ? VISIBLE : INVISIBLE);
    }

    public void setTitleText(String title) {
        tvTitle.setText(title);
    }

    public void setOptionsImageResource(int resId) {
        ivOptions.setImageResource(resId);
    }

    public void setOptionsClickListener(OnClickListener listener) {
        ivOptions.setOnClickListener(listener);
    }

    /**
     * 用自定义视图代替标题文字
     */
    public void setCustomTitle(View view) {
        // Also removes the default title TextView, so setTitleText afterwards changes a view that
        // is no longer shown.
        flCustomTitle.removeAllViews();
        flCustomTitle.addView(view, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL));
    }
}
