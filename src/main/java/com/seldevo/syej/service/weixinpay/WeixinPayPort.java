/*
 * Single shared instance that turns a WeixinBean into a WeChat PayReq and sends it through the
 * OpenSDK. It remembers the app id of the last attempt, which the callback screen reads.
 */
package com.seldevo.syej.service.weixinpay;

import android.app.Activity;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付：用服务器返回的预支付信息调起微信
 */
public class WeixinPayPort {
    private static WeixinPayPort weixinPayPort;
    /**
     * 最近一次支付的应用id，WXPayEntryActivity接收微信回调时使用
     */
    private String appId;

    /**
     * Synchronized lazy creation, so concurrent first calls still get one instance.
     */
    public static synchronized WeixinPayPort getWeixinPayPort() {
        if (weixinPayPort == null) {
            weixinPayPort = new WeixinPayPort();
        }
        return weixinPayPort;
    }

    public String getAppId() {
        return appId;
    }

    /**
     * 调起微信支付，微信无法打开时返回false
     */
    public boolean weixinPay(Activity activity, WeixinBean weixinBean) {
        // Stored before the install check, so getAppId reflects the last attempt even when WeChat
        // is missing.
        appId = weixinBean.getAppid();
        IWXAPI api = WXAPIFactory.createWXAPI(activity, appId);
        // When WeChat is not installed, the method returns before registering the app or building
        // the request.
        if (!api.isWXAppInstalled()) {
            return false;
        }
        api.registerApp(appId);
        PayReq req = new PayReq();
        req.appId = appId;
        req.partnerId = weixinBean.getPartnerid();
        req.prepayId = weixinBean.getPrepayid();
        req.packageValue = weixinBean.getPackageValue();
        req.nonceStr = weixinBean.getNoncestr();
        req.timeStamp = weixinBean.getTimestamp();
        req.sign = weixinBean.getSign();
        // Returns whether WeChat accepted the request; the payment result itself arrives later
        // through the callback.
        return api.sendReq(req);
    }
}
