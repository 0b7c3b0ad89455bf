/*
 * One spec of a goods item with its own id, name, price, stock and points-deductible amount. These
 * values are held apart from the item-level values in ShopInfoVo.
 */
package com.seldevo.syej.bean.shop.bean.vo;

/**
 * 商品规格
 */
public class ShopSpecVo {
    // 规格id
    private int specId;
    // 规格名称
    private String specName;
    // 规格价格
    private double specPrice;
    // 规格库存
    private int specStock;
    // 规格可积分抵扣金额
    private double specDikou;

    public int getSpecId() {
        return specId;
    }

    public String getSpecName() {
        return specName;
    }

    public double getSpecPrice() {
        return specPrice;
    }

    public int getSpecStock() {
        return specStock;
    }

    public double getSpecDikou() {
        return specDikou;
    }
}
