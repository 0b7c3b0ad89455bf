/*
 * Puts a new ShoppingCartFragment into the fl_shopping_cart container with a fragment transaction
 * in initView; the activity loads no data itself.
 */
package com.seldevo.syej.activity;

import com.seldevo.syej.R;
import com.seldevo.syej.activity.base.BaseActivity;
import com.seldevo.syej.fragment.ShoppingCartFragment;

/**
 * 购物车界面，显示购物车Fragment（标题模式由调用者传入）
 */
public class ShoppingCartActivity extends BaseActivity {

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_shopping_cart);
    }

    @Override
    protected void initView() {
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_shopping_cart, new ShoppingCartFragment()).commit();
    }

    @Override
    protected void initData() {

    }
}
