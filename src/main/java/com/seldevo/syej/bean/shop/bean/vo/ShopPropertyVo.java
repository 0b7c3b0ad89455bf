/*
 * A filter attribute group such as brand or type, with its selectable values in
 * childShopProperyList. Each value is a ShopParentVo whose parentId points back to a group.
 */
package com.seldevo.syej.bean.shop.bean.vo;

import java.util.List;

/**
 * 商品筛选属性分组（品牌、类型、方式等）
 */
public class ShopPropertyVo {
    // 属性id
    private int propertyId;
    // 上级id
    private int parentId;
    // 属性名称
    private String property;
    // 属性下的可选值
    private List<ShopParentVo> childShopProperyList;

    public int getPropertyId() {
        return propertyId;
    }

    public int getParentId() {
        return parentId;
    }

    public String getProperty() {
        return property;
    }

    public List<ShopParentVo> getChildShopProperyList() {
        return childShopProperyList;
    }
}
