package com.seldevo.syej.bean.start.bean.vo;

/**
 * 启动页图片信息
 */
public class StartInfoVo {
}
