/*
 * Shows logistics tracking for a shipment by loading a server page in a web view. The postId extra
 * is passed as a signed parameter appended to the page address.
 */
package com.seldevo.syej.activity;

import com.seldevo.syej.R;
import com.seldevo.syej.activity.base.BaseActivity;
import com.seldevo.syej.utils.SignUtils;
import com.seldevo.syej.view.YsnowWebView;

import java.util.Map;

/**
 * 物流信息：服务器的物流跟踪页面
 */
public class OrderLogisticsInfoActivity extends BaseActivity {
    private YsnowWebView wvWeb;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_web);
    }

    @Override
    protected void initView() {
        setTitleText("物流信息");
        wvWeb = (YsnowWebView) findViewById(R.id.wv_web);
    }

    @Override
    protected void initData() {
        Map<String, Object> params = SignUtils.getParameters();
        // The id is read as a string extra, so the caller must put it as a String.
        params.put("postId", getIntent().getStringExtra("postId"));
        wvWeb.loadUrl("http://203.0.113.10:8080/shop/site/order/selectLogisticsInfo.action" + SignUtils.createEncryptionParam(params));
    }
}
