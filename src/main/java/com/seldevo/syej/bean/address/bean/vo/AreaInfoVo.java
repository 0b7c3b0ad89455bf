package com.seldevo.syej.bean.address.bean.vo;

/**
 * 区信息
 */
public class AreaInfoVo {
}
