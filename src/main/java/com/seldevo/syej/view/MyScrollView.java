/*
 * Plain ScrollView subclass with no behaviour of its own; it only provides the two standard
 * constructors so it can be created in code or from XML.
 */
package com.seldevo.syej.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 商品详情第一页（商品信息）
 */
public class MyScrollView extends ScrollView {

    public MyScrollView(Context context) {
        super(context);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
