package com.seldevo.syej.bean.order.bean.vo;

/**
 * 各状态订单数量
 */
public class OrderCountVo {
}
