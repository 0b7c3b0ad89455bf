package com.seldevo.syej.activity;

import com.seldevo.syej.R;
import com.seldevo.syej.activity.base.BaseActivity;

/**
 * 申请退款
 */
public class ApplyDetailsActivity extends BaseActivity {

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_apply_details);
    }

    @Override
    protected void initView() {
        setTitleText("申请退款");
    }

    @Override
    protected void initData() {

    }
}
