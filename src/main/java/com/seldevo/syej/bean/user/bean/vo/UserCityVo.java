package com.seldevo.syej.bean.user.bean.vo;

/**
 * 用户所在省市地区
 */
public class UserCityVo {
}
