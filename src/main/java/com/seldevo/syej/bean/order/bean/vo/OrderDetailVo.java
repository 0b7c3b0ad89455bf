/*
 * One item line of an order: goods and spec ids, name, image, unit price, quantity, remaining
 * stock, points deduction per piece, and review and after-sale state. It is Parcelable so it can
 * travel inside OrderInfoVo's typed list. The Parcel constructor reads the fourteen fields in
 * exactly the order writeToParcel writes them. Only shopNum has a setter, so quantity is the one
 * value a caller can change after the object is built.
 */
package com.seldevo.syej.bean.order.bean.vo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 订单商品明细
 */
public class OrderDetailVo implements Parcelable {
    // 明细id
    private int detailId;
    // 商品id
    private int shopId;
    // 规格id
    private int shopSpecId;
    // 规格名称
    private String shopSpecName;
    // 是否规格商品，-1 表示无规格
    private int isGuge;
    // 商品图片
    private String shopImg;
    // 商品名称
    private String shopName;
    // 单价
    private double shopPrice;
    // 数量
    private int shopNum;
    // 剩余库存
    private int yuStock;
    // 单件可积分抵扣金额
    private double shopDikou;
    // 是否评价，1 已评价
    private int isComment;
    // 售后状态
    private int isService;
    // 售后类型：1 退货，2 退款
    private int serviceType;

    /**
     * Empty constructor for creating an item line before its fields are filled.
     */
    public OrderDetailVo() {
    }

    /**
     * The order here mirrors writeToParcel field by field. Parcel stores values without names, so
     * a new field must be added at the same position in both places.
     */
    protected OrderDetailVo(Parcel in) {
        detailId = in.readInt();
        shopId = in.readInt();
        shopSpecId = in.readInt();
        shopSpecName = in.readString();
        isGuge = in.readInt();
        shopImg = in.readString();
        shopName = in.readString();
        shopPrice = in.readDouble();
        shopNum = in.readInt();
        yuStock = in.readInt();
        shopDikou = in.readDouble();
        isComment = in.readInt();
        isService = in.readInt();
        // serviceType is the last value read, matching the last value written.
        serviceType = in.readInt();
    }

    public int getDetailId() {
        return detailId;
    }

    public int getShopId() {
        return shopId;
    }

    public int getShopSpecId() {
        return shopSpecId;
    }

    public String getShopSpecName() {
        return shopSpecName;
    }

    public int getIsGuge() {
        return isGuge;
    }

    public String getShopImg() {
        return shopImg;
    }

    public String getShopName() {
        return shopName;
    }

    public double getShopPrice() {
        return shopPrice;
    }

    public int getShopNum() {
        return shopNum;
    }

    /**
     * A changed quantity is carried along if the object is parcelled again, since writeToParcel
     * reads shopNum at write time.
     */
    public void setShopNum(int shopNum) {
        this.shopNum = shopNum;
    }

    public int getYuStock() {
        return yuStock;
    }

    public double getShopDikou() {
        return shopDikou;
    }

    public int getIsComment() {
        return isComment;
    }

    public int getIsService() {
        return isService;
    }

    public int getServiceType() {
        return serviceType;
    }

    /**
     * Returns 0 because none of the fields is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Called once per item by OrderInfoVo's writeTypedList, between that list's count and the next
     * item.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(detailId);
        dest.writeInt(shopId);
        dest.writeInt(shopSpecId);
        dest.writeString(shopSpecName);
        dest.writeInt(isGuge);
        dest.writeString(shopImg);
        dest.writeString(shopName);
        dest.writeDouble(shopPrice);
        dest.writeInt(shopNum);
        dest.writeInt(yuStock);
        dest.writeDouble(shopDikou);
        dest.writeInt(isComment);
        dest.writeInt(isService);
        dest.writeInt(serviceType);
    }

    /**
     * OrderInfoVo passes this CREATOR to createTypedArrayList, so this is how nested item lines
     * are rebuilt.
     */
    public static final Creator<OrderDetailVo> CREATOR = new Creator<OrderDetailVo>() {
        @Override
        public OrderDetailVo createFromParcel(Parcel in) {
            return new OrderDetailVo(in);
        }

        @Override
        public OrderDetailVo[] newArray(int size) {
            return new OrderDetailVo[size];
        }
    };
}
