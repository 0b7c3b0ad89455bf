/*
 * Shows one notice by loading a server page in a web view. The notice id from the intent extra of
 * the same key goes into signed parameters, which are appended to the page address.
 */
package com.seldevo.syej.activity;

import com.seldevo.syej.R;
import com.seldevo.syej.activity.base.BaseActivity;
import com.seldevo.syej.utils.SignUtils;
import com.seldevo.syej.view.YsnowWebView;

import java.util.Map;

/**
 * 通知公告详情：服务器的公告页面
 */
public class NoticeDetailTowActivity extends BaseActivity {
    private YsnowWebView wvWeb;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_web);
    }

    @Override
    protected void initView() {
        setTitleText("公告详情");
        wvWeb = (YsnowWebView) findViewById(R.id.wv_web);
    }

    @Override
    protected void initData() {
        Map<String, Object> params = SignUtils.getParameters();
        // The id defaults to 0 when the extra is missing.
        params.put("information.informationId", getInt("information.informationId", 0));
        wvWeb.loadUrl("http://203.0.113.10:8080/seldevoShop/site/index/selectInformationInfo.action" + SignUtils.createEncryptionParam(params));
    }
}
