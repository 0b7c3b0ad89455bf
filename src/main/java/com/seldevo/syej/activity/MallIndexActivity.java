/*
 * Hosts the four main pages in a ViewPager and keeps it in step with the bottom RadioGroup.
 * getFragments supplies the pages in the same order as TAB_IDS, so page i belongs to tab
 * TAB_IDS[i]. Swiping checks the matching tab, and checking a tab jumps to its page without
 * animation. The cart count label is published in a static field that is filled in initView and
 * cleared in onDestroy, and initData calls ShowShoppingNumberUtil.showNumber.
 */
package com.seldevo.syej.activity;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.seldevo.syej.R;
import com.seldevo.syej.activity.base.BaseViewPagerActivity;
import com.seldevo.syej.fragment.MallIndexFragment;
import com.seldevo.syej.fragment.ProductClassifyFragment;
import com.seldevo.syej.fragment.ProductSecondClassifyByCanFragment;
import com.seldevo.syej.fragment.ShoppingCartFragment;
import com.seldevo.syej.utils.ShowShoppingNumberUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页：首页、分类、罐装、购物车四页和底部标签栏
 */
public class MallIndexActivity extends BaseViewPagerActivity implements RadioGroup.OnCheckedChangeListener {
    /**
     * 购物车标签上的商品数角标
     */
    public static TextView tv_order_sopping_card3;

    /**
     * The order must match getFragments, because TAB_IDS[i] is the tab for page i.
     */
    private static final int[] TAB_IDS = {R.id.rb_tab_index, R.id.rb_tab_classify, R.id.rb_tab_can, R.id.rb_tab_shopping_cart};
    private RadioGroup rgTab;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_mall_index);
    }

    @Override
    protected List<Fragment> getFragments() {
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new MallIndexFragment());
        fragments.add(new ProductClassifyFragment());
        fragments.add(new ProductSecondClassifyByCanFragment());
        fragments.add(new ShoppingCartFragment());
        return fragments;
    }

    @Override
    protected void initView() {
        super.initView();
        setSwipeBackEnable(false);
        tv_order_sopping_card3 = (TextView) findViewById(R.id.tv_order_sopping_card3);
        rgTab = (RadioGroup) findViewById(R.id.rg_tab);
        rgTab.setOnCheckedChangeListener(this);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Checking the tab calls onCheckedChanged back, which asks for the page that is
                // already shown.
                rgTab.check(TAB_IDS[position]);
            }
        });
    }

    @Override
    protected void initData() {
        ShowShoppingNumberUtil.showNumber();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        for (int i = 0; i < TAB_IDS.length; i++) {
            if (TAB_IDS[i] == checkedId) {
                // Passing false turns off the slide animation, so a tab tap switches pages at
                // once.
                viewPager.setCurrentItem(i, false);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared so the static field stops holding the destroyed screen's view.
        tv_order_sopping_card3 = null;
    }
}
