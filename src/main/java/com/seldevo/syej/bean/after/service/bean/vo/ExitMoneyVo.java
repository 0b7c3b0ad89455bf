package com.seldevo.syej.bean.after.service.bean.vo;

/**
 * 退款、退货、换货记录
 */
public class ExitMoneyVo {
}
