/*
 * Receives the result of a WeChat Pay call and forwards it to the order detail screen. onCreate
 * builds a WeChat API object with the app id from WeixinPayPort and hands it the launching intent,
 * passing this activity as the handler. onResp then sends the result code of a pay response as a
 * local broadcast. The activity finishes right after, so nothing is ever shown.
 */
package com.seldevo.syej.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.seldevo.syej.activity.OrderDetailActivity;
import com.seldevo.syej.service.weixinpay.WeixinPayPort;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付结果回调：把结果码以广播交给订单详情界面
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXAPIFactory.createWXAPI(this, WeixinPayPort.getWeixinPayPort().getAppId()).handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Responses of any other type are dropped without a broadcast.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            Intent intent = new Intent(OrderDetailActivity.WEIXIN_PAY_BACK_TYPE);
            // Whoever receives this must read the result code under the key weixinPayByType.
            intent.putExtra("weixinPayByType", resp.errCode);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        }
    }
}
