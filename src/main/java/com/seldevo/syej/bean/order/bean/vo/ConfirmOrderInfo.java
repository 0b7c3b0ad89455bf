/*
 * Holds what the confirm-order step needs: the default address, the ordered items, the usable
 * coupon count, points data and two pricing rules. isInteger uses 0 to mean points may be used.
 * orderPayMin and orderPayAdd share the OrderPayRule shape: a status where -1 turns the rule off,
 * an amount threshold, and the amount taken off or added.
 */
package com.seldevo.syej.bean.order.bean.vo;

import com.seldevo.syej.bean.address.bean.vo.AddressInfoVo;

import java.util.List;

/**
 * 确认订单信息
 */
public class ConfirmOrderInfo {
    // 默认收货地址
    private AddressInfoVo userDspt;
    // 订单商品
    private List<OrderDetailVo> orderDetailList;
    // 可用优惠券数
    private int couponsCount;
    // 1 积分可抵扣的金额
    private double integerVsmoney;
    // 我的积分
    private int myInteger;
    // 是否可用积分，0 可用
    private int isInteger;
    // 满减规则
    private OrderPayRule orderPayMin;
    // 配送费规则
    private OrderPayRule orderPayAdd;

    public AddressInfoVo getUserDspt() {
        return userDspt;
    }

    public List<OrderDetailVo> getOrderDetailList() {
        return orderDetailList;
    }

    public int getCouponsCount() {
        return couponsCount;
    }

    /**
     * Money value of one point; for example, with 0.01 and 300 points, up to 3.00 can be deducted.
     */
    public double getIntegerVsmoney() {
        return integerVsmoney;
    }

    public int getMyInteger() {
        return myInteger;
    }

    public int getIsInteger() {
        return isInteger;
    }

    public OrderPayRule getOrderPayMin() {
        return orderPayMin;
    }

    public OrderPayRule getOrderPayAdd() {
        return orderPayAdd;
    }

    /**
     * 满减或配送费规则
     */
    public static class OrderPayRule {
        // 状态，-1 表示不启用
        private int status;
        // 金额门槛
        private double totalPay;
        // 减免或加收金额
        private double changeMoney;
        // 说明
        private String remark;

        /**
         * -1 means this rule is not in force; other values are not told apart in this class.
         */
        public int getStatus() {
            return status;
        }

        public double getTotalPay() {
            return totalPay;
        }

        public double getChangeMoney() {
            return changeMoney;
        }

        public String getRemark() {
            return remark;
        }
    }
}
