/*
 * ScrollView subclass with only the two standard constructors and no behaviour of its own, so it
 * can be created in code or from XML.
 */
package com.seldevo.syej.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 商品详情第二页（图文详情）
 */
public class YsnowScrollView extends ScrollView {

    public YsnowScrollView(Context context) {
        super(context);
    }

    public YsnowScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
