package com.seldevo.syej.activity;

import com.seldevo.syej.R;
import com.seldevo.syej.activity.base.BaseActivity;

/**
 * 申请退货
 */
public class ExitGoodsActivity extends BaseActivity {

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_exit_goods);
    }

    @Override
    protected void initView() {
        setTitleText("申请退货");
    }

    @Override
    protected void initData() {

    }
}
