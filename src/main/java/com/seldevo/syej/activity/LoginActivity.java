package com.seldevo.syej.activity;

import com.seldevo.syej.R;
import com.seldevo.syej.activity.base.BaseActivity;

/**
 * 登录
 */
public class LoginActivity extends BaseActivity {

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_login);
    }

    @Override
    protected void initView() {
        setTitleText("登录");
    }

    @Override
    protected void initData() {

    }
}
