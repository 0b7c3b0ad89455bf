package com.seldevo.syej.bean.address.bean.vo;

/**
 * 省信息
 */
public class ProviceInfoVo {
}
