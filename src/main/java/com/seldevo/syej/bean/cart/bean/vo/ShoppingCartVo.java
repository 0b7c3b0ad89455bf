/*
 * Holds one shopping-cart line that LitePal stores as a table row (it extends DataSupport) and
 * that Android can pass between components as a Parcelable. writeToParcel writes the twelve fields
 * in a fixed order, and the Parcel constructor reads them back in that same order, so the two must
 * always change together. CREATOR is the hook Android uses to rebuild the object from a Parcel.
 */
package com.seldevo.syej.bean.cart.bean.vo;

import android.os.Parcel;
import android.os.Parcelable;

import org.litepal.crud.DataSupport;

/**
 * 购物车商品（本地数据库表）
 */
public class ShoppingCartVo extends DataSupport implements Parcelable {
    // 商品id
    private int shopId;
    // 规格id
    private int specId;
    // 是否规格商品，-1 表示无规格
    private int isSpec;
    // 规格名称
    private String specName;
    // 价格
    private double price;
    // 可积分抵扣金额
    private double diKouPrice;
    // 库存
    private int shopStock;
    // 商品图标
    private String shopIcon;
    // 数量
    private int shopNum;
    // 商品名称
    private String shopName;
    // 用户id
    private int userId;
    // 是否选中
    private boolean isChecked;

    /**
     * Empty constructor for building a line that callers then fill through setters, as
     * ShoppingCartDBUtils.isOverflow does.
     */
    public ShoppingCartVo() {
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them. A Parcel holds values without
     * names, so a mismatch silently shifts values into the wrong fields.
     */
    protected ShoppingCartVo(Parcel in) {
        shopId = in.readInt();
        specId = in.readInt();
        isSpec = in.readInt();
        specName = in.readString();
        price = in.readDouble();
        diKouPrice = in.readDouble();
        shopStock = in.readInt();
        shopIcon = in.readString();
        shopNum = in.readInt();
        shopName = in.readString();
        userId = in.readInt();
        // The boolean travels as a byte: any nonzero byte reads as true, which matches the 1 or 0
        // written by writeToParcel.
        isChecked = in.readByte() != 0;
    }

    public int getShopId() {
        return shopId;
    }

    public void setShopId(int shopId) {
        this.shopId = shopId;
    }

    public int getSpecId() {
        return specId;
    }

    public void setSpecId(int specId) {
        this.specId = specId;
    }

    public int getIsSpec() {
        return isSpec;
    }

    public void setIsSpec(int isSpec) {
        this.isSpec = isSpec;
    }

    public String getSpecName() {
        return specName;
    }

    public void setSpecName(String specName) {
        this.specName = specName;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setDiKouPrice(double diKouPrice) {
        this.diKouPrice = diKouPrice;
    }

    public int getShopStock() {
        return shopStock;
    }

    public void setShopStock(int shopStock) {
        this.shopStock = shopStock;
    }

    public String getShopIcon() {
        return shopIcon;
    }

    public void setShopIcon(String shopIcon) {
        this.shopIcon = shopIcon;
    }

    public int getShopNum() {
        return shopNum;
    }

    public void setShopNum(int shopNum) {
        this.shopNum = shopNum;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public boolean getIsChecked() {
        return isChecked;
    }

    public void setIsChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(shopId);
        dest.writeInt(specId);
        dest.writeInt(isSpec);
        dest.writeString(specName);
        dest.writeDouble(price);
        dest.writeDouble(diKouPrice);
        dest.writeInt(shopStock);
        dest.writeString(shopIcon);
        dest.writeInt(shopNum);
        dest.writeString(shopName);
        dest.writeInt(userId);
        // The flag goes last, so it must also be the last value the Parcel constructor reads.
        dest.writeByte((byte) (isChecked ? 1 : 0));
    }

    /**
     * Android uses this to rebuild lines from a Parcel. newArray only allocates an array of nulls
     * of the requested size.
     */
    public static final Creator<ShoppingCartVo> CREATOR = new Creator<ShoppingCartVo>() {
        @Override
        public ShoppingCartVo createFromParcel(Parcel in) {
            return new ShoppingCartVo(in);
        }

        @Override
        public ShoppingCartVo[] newArray(int size) {
            return new ShoppingCartVo[size];
        }
    };
}
