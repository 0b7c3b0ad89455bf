package com.seldevo.syej.activity;

import com.seldevo.syej.R;
import com.seldevo.syej.activity.base.BaseActivity;

/**
 * 收货地址
 */
public class DeliveryAddressListActivity extends BaseActivity {

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_delivery_address_list);
    }

    @Override
    protected void initView() {
        setTitleText("收货地址");
    }

    @Override
    protected void initData() {

    }
}
