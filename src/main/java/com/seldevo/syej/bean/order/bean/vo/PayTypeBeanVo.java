package com.seldevo.syej.bean.order.bean.vo;

/**
 * 支付方式
 */
public class PayTypeBeanVo {
    // 支付方式id
    private int payTypeId;
    // 支付方式名称
    private String payType;

    public int getPayTypeId() {
        return payTypeId;
    }

    public String getPayType() {
        return payType;
    }
}
