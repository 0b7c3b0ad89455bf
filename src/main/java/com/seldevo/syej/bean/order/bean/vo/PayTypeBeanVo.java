/*
 * Holds the display name of one payment method, exposed by its only getter.
 */
package com.seldevo.syej.bean.order.bean.vo;

/**
 * 支付方式
 */
public class PayTypeBeanVo {
    // 支付方式名称
    private String payType;

    public String getPayType() {
        return payType;
    }
}
