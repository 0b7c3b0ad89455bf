package com.seldevo.syej.bean.after.service.bean.vo;

/**
 * 售后服务详情
 */
public class AfterServiceDeatilsVo {
}
