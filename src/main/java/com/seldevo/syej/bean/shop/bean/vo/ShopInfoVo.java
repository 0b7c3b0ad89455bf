/*
 * Describes one goods item, and the same shape serves lists, detail, cart and flash sale. It
 * carries three prices (shown, struck-through and points-deductible), stock, sales, rating data,
 * favourite and flash-sale flags, and nested images, a first review and specs.
 */
package com.seldevo.syej.bean.shop.bean.vo;

import java.util.List;

/**
 * 商品信息（列表、详情、购物车、限时购共用）
 */
public class ShopInfoVo {
    // 商品id
    private int shopId;
    // 分类id
    private int typeId;
    // 商品名称
    private String shopName;
    // 商品图标
    private String shopIcon;
    // 商品简介
    private String shopIntr;
    // 显示价格
    private double showPrice;
    // 原价（划线价）
    private double delPrice;
    // 可积分抵扣金额
    private double dikouPrice;
    // 库存
    private int shopStock;
    // 是否多规格，-1 表示无规格
    private int isGuige;
    // 销量
    private int shopSaleNum;
    // 评价人数
    private int shopPjNum;
    // 综合评分
    private float shopZhPj;
    // 是否收藏，0 未收藏
    private int isCollection;
    // 是否限时购，0 为限时购商品
    private int isTimeout;
    // 轮播图片
    private List<ShopImgVo> shopImgList;
    // 第一条评论
    private ShopCommentVo shopComment;
    // 规格列表
    private List<ShopSpecVo> shopSpecList;

    public int getShopId() {
        return shopId;
    }

    public int getTypeId() {
        return typeId;
    }

    public String getShopName() {
        return shopName;
    }

    public String getShopIcon() {
        return shopIcon;
    }

    public String getShopIntr() {
        return shopIntr;
    }

    public double getShowPrice() {
        return showPrice;
    }

    public double getDelPrice() {
        return delPrice;
    }

    public double getDikouPrice() {
        return dikouPrice;
    }

    public int getShopStock() {
        return shopStock;
    }

    /**
     * -1 marks an item without specs; ShoppingCartDBUtils.isOverflow checks that case against
     * shopStock.
     */
    public int getIsGuige() {
        return isGuige;
    }

    public int getShopSaleNum() {
        return shopSaleNum;
    }

    public int getShopPjNum() {
        return shopPjNum;
    }

    public float getShopZhPj() {
        return shopZhPj;
    }

    /**
     * 0 means the item is not favourited.
     */
    public int getIsCollection() {
        return isCollection;
    }

    /**
     * Inverted flag: 0 means this is a flash-sale item.
     */
    public int getIsTimeout() {
        return isTimeout;
    }

    public List<ShopImgVo> getShopImgList() {
        return shopImgList;
    }

    public ShopCommentVo getShopComment() {
        return shopComment;
    }

    public List<ShopSpecVo> getShopSpecList() {
        return shopSpecList;
    }
}
