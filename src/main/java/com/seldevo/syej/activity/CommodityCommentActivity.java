package com.seldevo.syej.activity;

import com.seldevo.syej.R;
import com.seldevo.syej.activity.base.BaseActivity;

/**
 * 商品评价
 */
public class CommodityCommentActivity extends BaseActivity {

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_commodity_comment);
    }

    @Override
    protected void initView() {
        setTitleText("商品评价");
    }

    @Override
    protected void initData() {

    }
}
