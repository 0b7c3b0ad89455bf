/*
 * One home navigation entry stored as a LitePal row, leading to the goods category given by
 * shopTypeId. An entry can show a remote image in showImg or a local drawable id in showImgRes.
 * The name and the local image have setters, so entries can also be built in code.
 */
package com.seldevo.syej.bean.index.bean.vo;

import org.litepal.crud.DataSupport;

/**
 * 首页导航项（本地缓存表）
 */
public class IndexNavVo extends DataSupport {
    // 导航名称
    private String navName;
    // 导航图片地址
    private String showImg;
    // 本地图片资源id，不来自服务器
    private int showImgRes;
    // 商品分类id
    private int shopTypeId;

    public String getNavName() {
        return navName;
    }

    public void setNavName(String navName) {
        this.navName = navName;
    }

    public String getShowImg() {
        return showImg;
    }

    public int getShowImgRes() {
        return showImgRes;
    }

    public void setShowImgRes(int showImgRes) {
        this.showImgRes = showImgRes;
    }

    public int getShopTypeId() {
        return shopTypeId;
    }
}
