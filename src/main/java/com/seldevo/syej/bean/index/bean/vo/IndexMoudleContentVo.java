/*
 * One image entry inside a home module, stored as a LitePal row. moudleId links it back to its
 * IndexMoudleVo, and shopId is the goods item the image refers to.
 */
package com.seldevo.syej.bean.index.bean.vo;

import org.litepal.crud.DataSupport;

/**
 * 首页模块内容（本地缓存表）
 */
public class IndexMoudleContentVo extends DataSupport {
    // 所属模块id，缓存按它找回模块内容
    private int moudleId;
    // 图片地址
    private String showImg;
    // 商品id
    private int shopId;

    public int getMoudleId() {
        return moudleId;
    }

    public String getShowImg() {
        return showImg;
    }

    public int getShopId() {
        return shopId;
    }
}
