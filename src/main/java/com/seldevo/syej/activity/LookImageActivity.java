package com.seldevo.syej.activity;

import com.seldevo.syej.R;
import com.seldevo.syej.activity.base.BaseActivity;

/**
 * 查看图片
 */
public class LookImageActivity extends BaseActivity {

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_look_image);
    }

    @Override
    protected void initView() {
        setTitleText("查看图片");
    }

    @Override
    protected void initData() {

    }
}
