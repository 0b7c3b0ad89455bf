/*
 * Animates adding an item to the cart by flying a copy of a product image to the cart badge on a
 * full-window overlay. When the 500 ms move ends, it removes the copy, stores the item in the cart
 * database, refreshes the shown count and posts the item on EventBus. The overlay is found on the
 * decor view by its tag, so every CartAnimation for the same activity shares it.
 */
package com.seldevo.syej.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.seldevo.syej.activity.MallIndexActivity;
import com.seldevo.syej.bean.cart.bean.vo.ShoppingCartVo;
import com.seldevo.syej.db.ShoppingCartDBUtils;
import com.seldevo.syej.utils.ShowShoppingNumberUtil;

import de.greenrobot.event.EventBus;

/**
 * 加入购物车动画：商品图片飞向购物车角标，结束时存入购物车、显示数量并发出该商品
 */
public class CartAnimation {
    /**
     * Tag used to find the existing overlay instead of adding a second one.
     */
    private static final String MASK_TAG = "anim_mask_layout";
    /**
     * 盖在界面上的动画层
     */
    public ViewGroup anim_mask_layout;
    private Activity activity;

    public CartAnimation(Activity activity) {
        this.activity = activity;
        // 同一界面的动画共用一个动画层
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        // findViewWithTag searches the whole decor tree, so an overlay added by an earlier
        // instance is reused.
        anim_mask_layout = (ViewGroup) decorView.findViewWithTag(MASK_TAG);
        if (anim_mask_layout == null) {
            anim_mask_layout = new FrameLayout(activity);
            anim_mask_layout.setTag(MASK_TAG);
            decorView.addView(anim_mask_layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public void setAnim(ImageView image, final ShoppingCartVo shoppingCart) {
        int[] start = new int[2];
        // Window coordinates; the overlay fills the decor view, so they are used directly as the
        // copy's x and y.
        image.getLocationInWindow(start);
        final ImageView flying = new ImageView(activity);
        flying.setImageDrawable(image.getDrawable());
        // Same size as the source image; if the image has not been laid out yet, its width and
        // height are 0.
        anim_mask_layout.addView(flying, new FrameLayout.LayoutParams(image.getWidth(), image.getHeight()));
        flying.setX(start[0]);
        flying.setY(start[1]);
        // Fallback target when there is no badge view: straight up to the top edge at the same x.
        int[] end = new int[]{start[0], 0};
        // Static badge view from MallIndexActivity; if it is null, the fallback target above is
        // kept.
        View cart = MallIndexActivity.tv_order_sopping_card3;
        if (cart != null) {
            cart.getLocationInWindow(end);
        }
        // Moves for 500 ms while shrinking to 30% around the view's centre, the default pivot.
        flying.animate().x(end[0]).y(end[1]).scaleX(0.3f).scaleY(0.3f).setDuration(500).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The copy is removed first so the shared overlay holds no leftover views between
                // runs.
                anim_mask_layout.removeView(flying);
                ShoppingCartDBUtils.addShoppingCart(shoppingCart);
                ShowShoppingNumberUtil.showNumber();
                EventBus.getDefault().post(shoppingCart);
            }
        });
    }
}
