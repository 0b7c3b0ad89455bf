/*
 * One home banner row that can be stored as a LitePal table. lunfanType decides what fkId points
 * to: 0 means a goods item and 1 means a notice.
 */
package com.seldevo.syej.bean.index.bean.vo;

import org.litepal.crud.DataSupport;

/**
 * 首页轮播图（本地缓存表）
 */
public class IndexLunfanContentVo extends DataSupport {
    // 图片地址
    private String showImg;
    // 类型：0 商品，1 公告
    private int lunfanType;
    // 商品id或公告id
    private int fkId;

    public String getShowImg() {
        return showImg;
    }

    public int getLunfanType() {
        return lunfanType;
    }

    public int getFkId() {
        return fkId;
    }
}
