/*
 * Updates the home screen's cart badge with the item count from the shopping cart database. It
 * works through a static TextView on MallIndexActivity and does nothing while that field is null.
 */
package com.seldevo.syej.utils;

import android.view.View;

import com.seldevo.syej.activity.MallIndexActivity;
import com.seldevo.syej.db.ShoppingCartDBUtils;

/**
 * 首页购物车角标显示购物车商品数，0时隐藏
 */
public class ShowShoppingNumberUtil {
    public static void showNumber() {
        if (MallIndexActivity.tv_order_sopping_card3 != null) {
            int number = ShoppingCartDBUtils.shoppingNumber();
            MallIndexActivity.tv_order_sopping_card3.setText(String.valueOf(number));
            // A count of 0 hides the badge; any positive count shows it.
            MallIndexActivity.tv_order_sopping_card3.setVisibility(number > 0 ? View.VISIBLE : View.GONE);
        }
    }
}
