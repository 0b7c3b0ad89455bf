package com.seldevo.syej.bean.user.bean.vo;

/**
 * 绑定的支付宝或微信账户
 */
public class UserPayAccountVo {
}
