package com.seldevo.syej.activity;

import com.seldevo.syej.R;
import com.seldevo.syej.activity.base.BaseActivity;

/**
 * 搜索
 */
public class CommoditySearchActivity extends BaseActivity {

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_commodity_search);
    }

    @Override
    protected void initView() {
        setTitleText("搜索");
    }

    @Override
    protected void initData() {

    }
}
