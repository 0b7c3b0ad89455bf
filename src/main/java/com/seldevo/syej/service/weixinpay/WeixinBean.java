/*
 * Holds the WeChat Pay prepay fields from the server, which WeixinPayPort copies one by one into a
 * PayReq. It has no setters or constructor, so the class's own code only reads these fields.
 */
package com.seldevo.syej.service.weixinpay;

/**
 * 微信支付请求参数
 */
public class WeixinBean {
    // 应用id
    private String appid;
    // 商户号
    private String partnerid;
    // 预支付交易会话id
    private String prepayid;
    // 扩展字段（package）
    private String packageValue;
    // 随机字符串
    private String noncestr;
    // 时间戳
    private String timestamp;
    // 签名
    private String sign;

    public String getAppid() {
        return appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    /**
     * Copied into PayReq.packageValue.
     */
    public String getPackageValue() {
        return packageValue;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }
}
