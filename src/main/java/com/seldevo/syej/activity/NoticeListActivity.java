package com.seldevo.syej.activity;

import com.seldevo.syej.R;
import com.seldevo.syej.activity.base.BaseActivity;

/**
 * 公告
 */
public class NoticeListActivity extends BaseActivity {

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_notice_list);
    }

    @Override
    protected void initView() {
        setTitleText("公告");
    }

    @Override
    protected void initData() {

    }
}
