package com.seldevo.syej.activity;

import com.seldevo.syej.R;
import com.seldevo.syej.activity.base.BaseActivity;

/**
 * 公告详情
 */
public class NoticeDetailTowActivity extends BaseActivity {

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_notice_detail);
    }

    @Override
    protected void initView() {
        setTitleText("公告详情");
    }

    @Override
    protected void initData() {

    }
}
