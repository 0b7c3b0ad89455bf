/*
 * Carries one received coupon: its record id, name, deduction amount, spending threshold and
 * expiry. It is Parcelable so it can travel in a Bundle, and the Parcel constructor reads the five
 * fields in the same order that writeToParcel writes them.
 */
package com.seldevo.syej.bean.coupons.bean.vo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 优惠券
 */
public class CouponsInfoVo implements Parcelable {
    // 领取记录id
    private int recordId;
    // 优惠券名称
    private String couponsName;
    // 抵扣金额
    private double money;
    // 使用门槛金额
    private double totalPrice;
    // 到期时间
    private String endTime;

    public CouponsInfoVo() {
    }

    /**
     * Field order here must mirror writeToParcel, because Parcel values carry no names.
     */
    protected CouponsInfoVo(Parcel in) {
        recordId = in.readInt();
        couponsName = in.readString();
        money = in.readDouble();
        totalPrice = in.readDouble();
        endTime = in.readString();
    }

    public int getRecordId() {
        return recordId;
    }

    public String getCouponsName() {
        return couponsName;
    }

    public double getMoney() {
        return money;
    }

    public double getTotalPrice() {
        return totalPrice;
    }

    public String getEndTime() {
        return endTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(recordId);
        dest.writeString(couponsName);
        dest.writeDouble(money);
        dest.writeDouble(totalPrice);
        dest.writeString(endTime);
    }

    /**
     * Used on the receiving side to rebuild a coupon; newArray returns an array of nulls.
     */
    public static final Creator<CouponsInfoVo> CREATOR = new Creator<CouponsInfoVo>() {
        @Override
        public CouponsInfoVo createFromParcel(Parcel in) {
            return new CouponsInfoVo(in);
        }

        @Override
        public CouponsInfoVo[] newArray(int size) {
            return new CouponsInfoVo[size];
        }
    };
}
