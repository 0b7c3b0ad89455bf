/*
 * Holds the address of one image in a goods item's picture carousel, which ShopInfoVo lists.
 */
package com.seldevo.syej.bean.shop.bean.vo;

/**
 * 商品轮播图片
 */
public class ShopImgVo {
    // 图片地址
    private String imgUrl;

    public String getImgUrl() {
        return imgUrl;
    }
}
