/*
 * Shows the subclass's fragments as the pages of the view_pager in the layout. The offscreen page
 * limit equals the fragment count, so every page stays alive while the user swipes between them.
 */
package com.seldevo.syej.activity.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.seldevo.syej.R;

import java.util.List;

/**
 * 以ViewPager分页显示Fragment的界面基类，所有页面一直保留
 */
public abstract class BaseViewPagerActivity extends BaseActivity {
    public ViewPager viewPager;

    protected abstract List<Fragment> getFragments();

    @Override
    protected void initView() {
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        // Declared final so the adapter's anonymous class can read it; getFragments is called only
        // once.
        final List<Fragment> fragments = getFragments();
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });
    }
}
