package com.seldevo.syej.bean.index.bean.vo;

/**
 * 通知公告
 */
public class InformationVo {
}
