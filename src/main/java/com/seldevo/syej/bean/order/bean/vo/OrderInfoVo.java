/*
 * Holds one order: its number, status, payment method and source, amounts, time, address, tracking
 * number and item lines. It is Parcelable so a whole order, items included, can be put into a
 * Bundle, which OrderListFragment does before it opens the detail screen. writeToParcel and the
 * Parcel constructor must handle the fields in the same order.
 */
package com.seldevo.syej.bean.order.bean.vo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 订单信息
 */
public class OrderInfoVo implements Parcelable {
    // 订单id
    private int orderId;
    // 订单编号
    private String orderNo;
    // 订单状态
    private int status;
    // 支付方式：0 支付宝，1 微信，2 银联，3 余额，4 货到付款
    private int payType;
    // 支付来源
    private int pay_from;
    // 实付金额
    private double orderNeedPay;
    // 合计金额
    private double orderTotal;
    // 积分抵扣金额
    private Double integralMoney;
    // 优惠券金额
    private Double couponsMoney;
    // 创建时间
    private String createTime;
    // 用户头像
    private String userAvatar;
    // 配送地址
    private String dsptAddress;
    // 快递单号
    private String orderExpressNo;
    // 订单商品
    private List<OrderDetailVo> orderDetailList;

    public OrderInfoVo() {
    }

    /**
     * Reads fields in the same order writeToParcel writes them; any shift would land values in the
     * wrong fields.
     */
    protected OrderInfoVo(Parcel in) {
        orderId = in.readInt();
        orderNo = in.readString();
        status = in.readInt();
        payType = in.readInt();
        pay_from = in.readInt();
        orderNeedPay = in.readDouble();
        orderTotal = in.readDouble();
        // integralMoney and couponsMoney are boxed Doubles that may be null. readValue and
        // writeValue carry null through, which readDouble and writeDouble cannot.
        integralMoney = (Double) in.readValue(Double.class.getClassLoader());
        couponsMoney = (Double) in.readValue(Double.class.getClassLoader());
        createTime = in.readString();
        userAvatar = in.readString();
        dsptAddress = in.readString();
        orderExpressNo = in.readString();
        // createTypedArrayList rebuilds each item with OrderDetailVo.CREATOR; a list that was
        // written as null comes back as null.
        orderDetailList = in.createTypedArrayList(OrderDetailVo.CREATOR);
    }

    public int getOrderId() {
        return orderId;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public int getStatus() {
        return status;
    }

    public int getPayType() {
        return payType;
    }

    public int getPay_from() {
        return pay_from;
    }

    public double getOrderNeedPay() {
        return orderNeedPay;
    }

    public double getOrderTotal() {
        return orderTotal;
    }

    public Double getIntegralMoney() {
        return integralMoney;
    }

    public Double getCouponsMoney() {
        return couponsMoney;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public String getDsptAddress() {
        return dsptAddress;
    }

    public String getOrderExpressNo() {
        return orderExpressNo;
    }

    public List<OrderDetailVo> getOrderDetailList() {
        return orderDetailList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(orderId);
        dest.writeString(orderNo);
        dest.writeInt(status);
        dest.writeInt(payType);
        dest.writeInt(pay_from);
        dest.writeDouble(orderNeedPay);
        dest.writeDouble(orderTotal);
        // writeValue tags each value with its type, so null is kept, which matches the readValue
        // calls in the constructor.
        dest.writeValue(integralMoney);
        dest.writeValue(couponsMoney);
        dest.writeString(createTime);
        dest.writeString(userAvatar);
        dest.writeString(dsptAddress);
        dest.writeString(orderExpressNo);
        // Writes the item count, then each item through its own writeToParcel; it must stay at the
        // same position as createTypedArrayList in the constructor.
        dest.writeTypedList(orderDetailList);
    }

    /**
     * Used on the receiving side to rebuild the order from the Bundle.
     */
    public static final Creator<OrderInfoVo> CREATOR = new Creator<OrderInfoVo>() {
        @Override
        public OrderInfoVo createFromParcel(Parcel in) {
            return new OrderInfoVo(in);
        }

        @Override
        public OrderInfoVo[] newArray(int size) {
            return new OrderInfoVo[size];
        }
    };
}
