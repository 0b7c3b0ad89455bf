package com.seldevo.syej.bean.address.bean.vo;

/**
 * 市信息
 */
public class CityInfoVo {
}
