/*
 * A notice entry with its id, title and creation time, all read only through getters. createTime
 * is kept as a String and is not parsed into a date.
 */
package com.seldevo.syej.bean.index.bean.vo;

/**
 * 通知公告
 */
public class InformationVo {
    private int informationId;
    private String informationTitle;
    private String createTime;

    public int getInformationId() {
        return informationId;
    }

    public String getInformationTitle() {
        return informationTitle;
    }

    public String getCreateTime() {
        return createTime;
    }
}
