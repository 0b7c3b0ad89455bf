/*
 * A goods category with a name and an icon. parentId links it to its parent category, so
 * categories can form a tree.
 */
package com.seldevo.syej.bean.shop.bean.vo;

/**
 * 商品分类
 */
public class ShopTypeVo {
    // 分类id
    private int typeId;
    // 上级分类id
    private int parentId;
    // 分类名称
    private String typeName;
    // 分类图标
    private String typeIcon;

    public int getTypeId() {
        return typeId;
    }

    public int getParentId() {
        return parentId;
    }

    public String getTypeName() {
        return typeName;
    }

    public String getTypeIcon() {
        return typeIcon;
    }
}
