package com.seldevo.syej.bean.integral.bean.vo;

/**
 * 积分变动记录
 */
public class IntegralUpdateRecord {
}
