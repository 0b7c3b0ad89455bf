/*
 * One selectable value of a goods filter attribute. parentId names the attribute it belongs to,
 * and is -1 for brand values.
 */
package com.seldevo.syej.bean.shop.bean.vo;

/**
 * 商品筛选属性的一个可选值
 */
public class ShopParentVo {
    // 属性值id
    private int propertyId;
    // 所属属性id，品牌为 -1
    private int parentId;
    // 属性值内容
    private String propertyContent;

    public int getPropertyId() {
        return propertyId;
    }

    public int getParentId() {
        return parentId;
    }

    public String getPropertyContent() {
        return propertyContent;
    }
}
