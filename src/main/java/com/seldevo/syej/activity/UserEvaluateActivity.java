package com.seldevo.syej.activity;

import com.seldevo.syej.R;
import com.seldevo.syej.activity.base.BaseActivity;

/**
 * 评价
 */
public class UserEvaluateActivity extends BaseActivity {

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_user_evaluate);
    }

    @Override
    protected void initView() {
        setTitleText("评价");
    }

    @Override
    protected void initData() {

    }
}
