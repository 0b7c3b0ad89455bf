/*
 * Shows a swipeable pager of image URLs passed in the imgUrls extra, starting at imgPosition. A
 * PagerAdapter creates one ImageView per page, loads it through the shared imageLoader with the
 * app's display options, and removes it when the page is destroyed. The title shows the page
 * number as position plus one over the total.
 */
package com.seldevo.syej.activity;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.seldevo.syej.R;
import com.seldevo.syej.activity.base.BaseActivity;
import com.seldevo.syej.application.MallApplication;

import java.util.List;

/**
 * 查看商品图片，从点击的那张开始左右翻看
 */
public class LookImageActivity extends BaseActivity {
    private ViewPager vpLookImage;
    private List<String> imgUrls;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_look_image);
    }

    @Override
    protected void initView() {
        vpLookImage = (ViewPager) findViewById(R.id.vp_look_image);
    }

    @Override
    protected void initData() {
        imgUrls = getIntent().getStringArrayListExtra("imgUrls");
        vpLookImage.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // imgUrls must be present in the intent, because the adapter sizes itself from
                // this list.
                return imgUrls.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the ImageView itself as the page key, so an identity
                // comparison is enough.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(LookImageActivity.this);
                imageLoader.displayImage(imgUrls.get(position), imageView, MallApplication.options);
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        vpLookImage.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Positions are zero-based, so the first of 5 images shows 1/5.
                setTitleText((position + 1) + "/" + imgUrls.size());
            }
        });
        int position = getInt("imgPosition", 0);
        vpLookImage.setCurrentItem(position);
        // The title is also set directly here, because the page listener reports only changes and
        // starting at position 0 is not a change.
        setTitleText((position + 1) + "/" + imgUrls.size());
    }
}
