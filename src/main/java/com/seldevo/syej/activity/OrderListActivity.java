/*
 * Shows the user's orders in five status pages, with a tab group kept in step with the pager. Each
 * page is an OrderListFragment created with its index, so TAB_IDS[i] matches fragment i, and the
 * currentItem extra picks the starting page. When a screen started with
 * OrderListFragment.CODE_ORDER_DETAIL returns RESULT_OK, every fragment whose view exists reloads.
 */
package com.seldevo.syej.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.RadioGroup;

import com.seldevo.syej.R;
import com.seldevo.syej.activity.base.BaseViewPagerActivity;
import com.seldevo.syej.fragment.OrderListFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的订单：待付款、待发货、待收货、待评价、已完成五页，currentItem指定打开的页
 */
public class OrderListActivity extends BaseViewPagerActivity implements RadioGroup.OnCheckedChangeListener {
    private static final int[] TAB_IDS = {R.id.rb_order_wait_pay, R.id.rb_order_wait_delivery, R.id.rb_order_wait_receive,
            R.id.rb_order_wait_comment, R.id.rb_order_completed};
    /**
     * Kept as a field so onActivityResult can reach the same fragment instances that were given to
     * the pager.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private RadioGroup rgOrderTab;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_order_list);
    }

    @Override
    protected List<Fragment> getFragments() {
        for (int i = 0; i < TAB_IDS.length; i++) {
            // Passes the page index, from 0 for the first tab to 4 for the last.
            fragments.add(OrderListFragment.newInstance(i));
        }
        return fragments;
    }

    @Override
    protected void initView() {
        super.initView();
        setTitleText("我的订单");
        rgOrderTab = (RadioGroup) findViewById(R.id.rg_order_tab);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                rgOrderTab.check(TAB_IDS[position]);
            }
        });
        // currentItem must be between 0 and 4, because it indexes TAB_IDS directly.
        int currentItem = getInt("currentItem", 0);
        // The tab is checked before the listener is attached, so this call does not move the
        // pager; setCurrentItem below does that.
        rgOrderTab.check(TAB_IDS[currentItem]);
        rgOrderTab.setOnCheckedChangeListener(this);
        viewPager.setCurrentItem(currentItem);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        for (int i = 0; i < TAB_IDS.length; i++) {
            if (TAB_IDS[i] == checkedId) {
                // Unlike the home screen, this call keeps the slide animation.
                viewPager.setCurrentItem(i);
            }
        }
    }

    /**
     * 订单有变化时刷新已打开的页
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == OrderListFragment.CODE_ORDER_DETAIL && resultCode == RESULT_OK) {
            for (Fragment fragment : fragments) {
                // Fragments whose view is null are skipped, so only pages with a created view
                // reload here.
                if (fragment.getView() != null) {
                    ((OrderListFragment) fragment).reLoad();
                }
            }
        }
    }
}
