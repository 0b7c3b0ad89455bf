package com.seldevo.syej.activity;

import com.seldevo.syej.R;
import com.seldevo.syej.activity.base.BaseActivity;

/**
 * 限时抢购
 */
public class FlashSalesListActivity extends BaseActivity {

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_flash_sales_list);
    }

    @Override
    protected void initView() {
        setTitleText("限时抢购");
    }

    @Override
    protected void initData() {

    }
}
