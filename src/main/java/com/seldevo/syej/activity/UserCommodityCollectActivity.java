package com.seldevo.syej.activity;

import com.seldevo.syej.R;
import com.seldevo.syej.activity.base.BaseActivity;

/**
 * 我的收藏
 */
public class UserCommodityCollectActivity extends BaseActivity {

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_user_commodity_collect);
    }

    @Override
    protected void initView() {
        setTitleText("我的收藏");
    }

    @Override
    protected void initData() {

    }
}
