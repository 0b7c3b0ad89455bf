/*
 * Names each server call the client can make as an enum constant, pairing an endpoint URL with a
 * class. That class is usually a value-object type, and otherwise String, Long, Integer or a
 * WeChat pay bean; GET_AFTER_SERVICE_ORDER_LIST alone passes only the URL. The constructor stores
 * the built RequestParameter in the public parameter field, so one constant gives a caller both
 * the address and the class. Some constants share a URL, so only the constant tells those requests
 * apart. Examples are GET_COMMODITY_LIST and GET_SEARCH_COMMODITY_LIST, the two order-return
 * constants, the three comment-list constants, GET_COMMODITY_DETAILS and GET_CARD_SHOW, and the
 * two WeChat pay constants. Every URL repeats the same host, port and /shop/ prefix, so moving the
 * server means editing each entry.
 */
package com.seldevo.syej.http.entity;

import com.seldevo.syej.bean.address.bean.vo.AddressInfoVo;
import com.seldevo.syej.bean.address.bean.vo.AreaInfoVo;
import com.seldevo.syej.bean.address.bean.vo.CityInfoVo;
import com.seldevo.syej.bean.address.bean.vo.ProviceInfoVo;
import com.seldevo.syej.bean.after.service.bean.vo.AfterServiceDeatilsVo;
import com.seldevo.syej.bean.after.service.bean.vo.ExitMoneyVo;
import com.seldevo.syej.bean.coupons.bean.vo.CouponsInfoVo;
import com.seldevo.syej.bean.hot.bean.vo.HotWordVo;
import com.seldevo.syej.bean.index.bean.vo.FlashShopTimeOutVo;
import com.seldevo.syej.bean.index.bean.vo.IndexContentInfo;
import com.seldevo.syej.bean.index.bean.vo.InformationVo;
import com.seldevo.syej.bean.integral.bean.vo.BalanceUpdateRecord;
import com.seldevo.syej.bean.integral.bean.vo.IntegralUpdateRecord;
import com.seldevo.syej.bean.order.bean.vo.ConfirmOrderInfo;
import com.seldevo.syej.bean.order.bean.vo.OrderCountVo;
import com.seldevo.syej.bean.order.bean.vo.OrderInfoVo;
import com.seldevo.syej.bean.order.bean.vo.PayTypeBeanVo;
import com.seldevo.syej.bean.shop.bean.vo.ShopCommentVo;
import com.seldevo.syej.bean.shop.bean.vo.ShopInfoVo;
import com.seldevo.syej.bean.shop.bean.vo.ShopPropertyVo;
import com.seldevo.syej.bean.shop.bean.vo.ShopTypeVo;
import com.seldevo.syej.bean.start.bean.vo.StartInfoVo;
import com.seldevo.syej.bean.user.bean.vo.UserCityVo;
import com.seldevo.syej.bean.user.bean.vo.UserInfoVo;
import com.seldevo.syej.bean.user.bean.vo.UserPayAccountVo;
import com.seldevo.syej.bean.user.bean.vo.UserRechargeVo;
import com.seldevo.syej.bean.version.bean.vo.VersionInfoVo;
import com.seldevo.syej.service.weixinpay.WeixinBean;

/**
 * 请求参数Action
 */
public enum RequestAction {

    /**
     * 首頁内容
     */
    GET_INDEX_CONTENT(new RequestParameter("http://203.0.113.10:8080/shop/site/index/selectIndexContent.action", IndexContentInfo.class)),
    /**
     * 更改支付方式
     */
    GET_UPDATE_PAY_TYPE(new RequestParameter("http://203.0.113.10:8080/shop/site/order/updateOrderInfoPayType.action", String.class)),
    /**
     * 商品分类
     */
    GET_COMMODITY_CLASSIFY(new RequestParameter("http://203.0.113.10:8080/shop/site/shop/shoptype/selectShopTypeList.action", ShopTypeVo.class)),
    /**
     * 商品详情
     */
    GET_COMMODITY_DETAILS(new RequestParameter("http://203.0.113.10:8080/shop/site/shop/shopinfo/selectShopInfo.action", ShopInfoVo.class)),
    /**
     * 获取注册验证码
     */
    GET_REGISTER_ID_CODE(new RequestParameter("http://203.0.113.10:8080/shop/site/user/sendYzmForReg.action", String.class)),
    /**
     * 获取商品列表
     */
    GET_COMMODITY_LIST(new RequestParameter("http://203.0.113.10:8080/shop/site/shop/shopinfo/selectShopInfoList.action", ShopInfoVo.class)),
    /**
     * 请求登录
     */
    REQUEST_USER_LOGIN(new RequestParameter("http://203.0.113.10:8080/shop/site/user/userLogin.action", UserInfoVo.class)),
    /**
     * 发送找回密码验证码
     */
    GET_REGISTER_FINDPWD_ID_CODE(new RequestParameter("http://203.0.113.10:8080/shop/site/user/sendYzmForFindPwd.action", String.class)),
    /**
     * 找回密码
     */
    REQUEST_USER_FINDPWD_REGISTER(new RequestParameter("http://203.0.113.10:8080/shop/site/user/findUserPwd.action", String.class)),
    /**
     * 修改密码
     */
    REQUEST_USER_UPDATE_REGISTER(new RequestParameter("http://203.0.113.10:8080/shop/site/user/updateUserPwd.action", String.class)),
    /**
     * 修改密码发送验证码
     */
    GET_REGISTER_UPDATE_ID_CODE(new RequestParameter("http://203.0.113.10:8080/shop/site/user/sendYzmForUpdatePwd.action", String.class)),
    /**
     * 注册
     */
    REQUEST_USER_REGISTER(new RequestParameter("http://203.0.113.10:8080/shop/site/user/userRegist.action", String.class)),
    /**
     * 新增收货地址
     */
    INSERT_USER_DSPT(new RequestParameter("http://203.0.113.10:8080/shop/site/userdspt/insertUserDspt.action", String.class)),
    /**
     * 修改收货地址
     */
    UPDATE_USER_DSPT(new RequestParameter("http://203.0.113.10:8080/shop/site/userdspt/updateUserDspt.action", String.class)),
    /**
     * 删除收货地址
     */
    DELETE_USER_DSPT(new RequestParameter("http://203.0.113.10:8080/shop/site/userdspt/deleteUserDspt.action", String.class)),
    /**
     * 收货地址列表
     */
    SELECT_USER_DSPT_LIST(new RequestParameter("http://203.0.113.10:8080/shop/site/userdspt/selectUserDsptList.action", AddressInfoVo.class)),
    /**
     * 获取省列表
     */
    SELECT_PROVINCE_LIST(new RequestParameter("http://203.0.113.10:8080/shop/system/selectProvinceList.action", ProviceInfoVo.class)),
    /**
     * 获取市列表
     */
    SELECT_CITY_LIST(new RequestParameter("http://203.0.113.10:8080/shop/system/selectCityList.action", CityInfoVo.class)),
    /**
     * 获取区列表
     */
    SELECT_AREA_LIST(new RequestParameter("http://203.0.113.10:8080/shop/system/selectAreaList.action", AreaInfoVo.class)),
    /**
     * 获取确认订单信息
     */
    GET_ORDER_CONFIRM_INFO(new RequestParameter("http://203.0.113.10:8080/shop/site/order/confirmOrderInfo.action", ConfirmOrderInfo.class)),
    /**
     * 设置默认收货地址
     */
    SET_USERDSPT_DEFAULT(new RequestParameter("http://203.0.113.10:8080/shop/site/userdspt/updateUserDsptDefault.action", String.class)),
    /**
     * 添加收藏
     */
    ADD_COMMODITY_COLLECT(new RequestParameter("http://203.0.113.10:8080/shop/site/shopcollection/insertShopCollection.action", String.class)),
    /**
     * 删除收藏
     */
    DEL_COMMODITY_COLLECT(new RequestParameter("http://203.0.113.10:8080/shop/site/shopcollection/deleteShopCollection.action", String.class)),
    /**
     * 获取收藏列表
     */
    GET_COMMODITY_COLLECT(new RequestParameter("http://203.0.113.10:8080/shop/site/shopcollection/selectShopCollection.action", ShopInfoVo.class)),
    /**
     * 获取待付款状态订单列表
     */
    GET_ORDER_LIST_WAIT_PAY(new RequestParameter("http://203.0.113.10:8080/shop/site/order/selectOrderInfoWaitPay.action", OrderInfoVo.class)),
    /**
     * 获取待发货状态订单列表
     */
    GET_ORDER_LIST_WAIT_DELIVERY(new RequestParameter("http://203.0.113.10:8080/shop/site/order/selectOrderInfoWaitSend.action", OrderInfoVo.class)),
    /**
     * 获取待收货状态订单列表
     */
    GET_ORDER_LIST_WAIT_RECEIVE(new RequestParameter("http://203.0.113.10:8080/shop/site/order/selectOrderInfoWaitTake.action", OrderInfoVo.class)),
    /**
     * 获取待评价状态订单列表
     */
    GET_ORDER_LIST_WAIT_COMMENT(new RequestParameter("http://203.0.113.10:8080/shop/site/order/selectOrderInfoWaitComment.action", OrderInfoVo.class)),
    /**
     * 获取已完成状态订单列表
     */
    GET_ORDER_LIST_COMPLETED(new RequestParameter("http://203.0.113.10:8080/shop/site/order/selectOrderInfoOver.action", OrderInfoVo.class)),
    /**
     * 获取加载页图片
     */
    GET_LOADING_IMAGE(new RequestParameter("http://203.0.113.10:8080/shop/site/start/selectStartInfo.action", StartInfoVo.class)),
    /**
     * 我的優惠券列表
     */
    GET_MY_COUPONS_LIST(new RequestParameter("http://203.0.113.10:8080/shop/site/coupons/selectCouponsRecordInfoList.action", CouponsInfoVo.class)),
    /**
     * 可用优惠券列表
     */
    GET_KEYONG_COUPONS_LIST(new RequestParameter("http://203.0.113.10:8080/shop/site/coupons/selectUserUsdCouponsList.action", CouponsInfoVo.class)),
    /**
     * 订单退货列表
     */
    REQUEST_ORDER_CANCEL_LIST(new RequestParameter("http://203.0.113.10:8080/shop/site/order/turnOrderInfo.action", String.class)),
    /**
     * 订单退货提交
     */
    REQUEST_ORDER_CANCEL_DETAIL(new RequestParameter("http://203.0.113.10:8080/shop/site/order/turnOrderInfo.action", String.class)),
    /**
     * 获取不同状态订单列表个数
     */
    GET_USER_ORDER_COUNT(new RequestParameter("http://203.0.113.10:8080/shop/site/order/selectOrderMarketNum.action", OrderCountVo.class)),
    /**
     * 获取服务器时间
     */
    GET_SERVER_CURRENT_TIME(new RequestParameter("http://203.0.113.10:8080/shop/site/order/getSystemCurrent.action", Long.class)),
    /**
     * 修改用户头像
     */
    REQUEST_MODIFY_USER_HEAD_IMG(new RequestParameter("http://203.0.113.10:8080/shop/site/user/updateUserAvatar.action", String.class)),
    /**
     * 确认订单
     */
    REQUEST_CONFIRM_ORDER(new RequestParameter("http://203.0.113.10:8080/shop/site/order/insertShopOrderInfo.action", OrderInfoVo.class)),
    /**
     * 获取订单详情
     */
    GET_ORDER_DETAIL(new RequestParameter("http://203.0.113.10:8080/shop/site/order/selectOrderInfo.action", OrderInfoVo.class)),
    /**
     * 获取版本信息
     */
    GET_VERSION_INFO(new RequestParameter("http://203.0.113.10:8080/shop/site/version/selectVersionInfo.action", VersionInfoVo.class)),
    /**
     * 确认收货
     */
    REQUEST_CONFIRM_RECEIVE(new RequestParameter("http://203.0.113.10:8080/shop/site/order/takeOrderInfo.action", String.class)),
    /**
     * 获取优惠券广场列表
     */
    GET_COUPONS_SQUARE(new RequestParameter("http://203.0.113.10:8080/shop/site/coupons/selectCouponsInfoList.action", CouponsInfoVo.class)),
    /**
     * 领取优惠券
     */
    REQUEST_ADD_COUPONS(new RequestParameter("http://203.0.113.10:8080/shop/site/coupons/insertCouponsRecordInfo.action", String.class)),
    /**
     * 获取可用优惠券个数
     */
    GET_COUPONS_AVAILABLE_COUNT(new RequestParameter("http://203.0.113.10:8080/shop/site/coupons/selectUserUsdCouponsCount.action", Integer.class)),
    /**
     * 获取用户积分记录列表
     */
    GET_USER_INTEGRAL_RECORD(new RequestParameter("http://203.0.113.10:8080/shop/site/integral/selectUserIntegralRecord.action", IntegralUpdateRecord.class)),
    /**
     * 获取用户余额记录列表
     */
    GET_USER_BALANCE_RECORD(new RequestParameter("http://203.0.113.10:8080/shop/site/integral/selectUserMoneyRecord.action", BalanceUpdateRecord.class)),
    /**
     * 获取商品评论列表-好评
     */
    GET_COMMODITY_COMMENT_GOOD(new RequestParameter("http://203.0.113.10:8080/shop/site/shopcomment/selectShopCommentList.action", ShopCommentVo.class)),
    /**
     * 获取商品评论列表-中评
     */
    GET_COMMODITY_COMMENT_MEDIUM(new RequestParameter("http://203.0.113.10:8080/shop/site/shopcomment/selectShopCommentList.action", ShopCommentVo.class)),
    /**
     * 获取商品评论列表-差评
     */
    GET_COMMODITY_COMMENT_BAD(new RequestParameter("http://203.0.113.10:8080/shop/site/shopcomment/selectShopCommentList.action", ShopCommentVo.class)),
    /**
     * 提交商品评论
     */
    SUBMIT_COMMODITY_COMMENT(new RequestParameter("http://203.0.113.10:8080/shop/site/shopcomment/insertShopComment.action", String.class)),
    /**
     * 获取通知公告列表
     */
    GET_NOTICE_LIST(new RequestParameter("http://203.0.113.10:8080/shop/site/index/selectInformationList.action", InformationVo.class)),
    /**
     * 获取搜索热词
     */
    GET_SEARCH_HOT_WORDS(new RequestParameter("http://203.0.113.10:8080/shop/site/hot/selectHotWordList.action", HotWordVo.class)),
    /**
     * 搜索商品列表
     */
    GET_SEARCH_COMMODITY_LIST(new RequestParameter("http://203.0.113.10:8080/shop/site/shop/shopinfo/selectShopInfoList.action", ShopInfoVo.class)),
    /**
     * 用户提交反馈意见
     */
    SUBMIT_USER_FEEDBACK(new RequestParameter("http://203.0.113.10:8080/shop/site/feedback/insertFeedBackInfo.action", String.class)),
    /**
     * 余额支付
     */
    GET_BALANCE_ACCOUNT(new RequestParameter("http://203.0.113.10:8080/shop/site/order/insertOrderPayInfoForMoney.action", String.class)),
    /**
     * 获取修改支付密码随机验证码
     */
    GET_PAY_UPDATE_ID_CODE_SMS(new RequestParameter("http://203.0.113.10:8080/shop/site/user/sendYzmForUpdatePayPwd.action", String.class)),
    /**
     * 获取添加支付密码随机验证码
     */
    GET_PAY_INSERT_ID_CODE_SMS(new RequestParameter("http://203.0.113.10:8080/shop/site/user/sendYzmForSetPayPwd.action", String.class)),
    /**
     * 确认添加支付密码
     */
    GET_PAY_INSERT_ID_CODE(new RequestParameter("http://203.0.113.10:8080/shop/site/user/updateUserInfoForpayPwd.action", String.class)),
    /**
     * 确认修改支付密码
     */
    GET_PAY_UPDATE_ID_CODE(new RequestParameter("http://203.0.113.10:8080/shop/site/user/updateUserPayPwd.action", String.class)),
    /**
     * 提交充值
     */
    REQUEST_CONFIRM_MONEY(new RequestParameter("http://203.0.113.10:8080/shop/site/user/insertUserMoneyInInfo.action", UserRechargeVo.class)),
    /**
     * 获取是否存在支付密码
     */
    IS_PAY_PASSWORD(new RequestParameter("http://203.0.113.10:8080/shop/site/user/selectUserPayPwdIsExist.action", String.class)),
    /**
     * 提现
     */
    WITHDRAW_DEPOSIT(new RequestParameter("http://203.0.113.10:8080/shop/site/user/insertUserMoneyOut.action", String.class)),
    /**
     * 获取支付宝或微信账户绑定列表
     */
    SELECT_ACCOUNT(new RequestParameter("http://203.0.113.10:8080/shop/site/useraccount/selectUserAccountList.action", UserPayAccountVo.class)),
    /**
     * 添加支付宝或微信
     */
    INSERT_ACCOUNT(new RequestParameter("http://203.0.113.10:8080/shop/site/useraccount/insertUserAccount.action", String.class)),
    /**
     * 删除支付宝或微信
     */
    DELETE_ACCOUNT(new RequestParameter("http://203.0.113.10:8080/shop/site/useraccount/delUserAccount.action", String.class)),
    /**
     * 获取客服电话
     */
    GET_SERVICE_PHONE_DIAL(new RequestParameter("http://203.0.113.10:8080/shop/site/about/selectKefuConfigInfo.action", String.class)),
    /**
     * 展示会员卡
     */
    GET_CARD_SHOW(new RequestParameter("http://203.0.113.10:8080/shop/site/shop/shopinfo/selectShopInfo.action", ShopInfoVo.class)),
    /**
     * 用户申请退款
     */
    GET_USER_BACK_MONEY(new RequestParameter("http://203.0.113.10:8080/shop/site/orderservice/applyOrderServiceTuikuan.action", String.class)),

    /**
     * 获取退款列表
     */
    GET_USER_EXIT_MONEY_LIST(new RequestParameter("http://203.0.113.10:8080/shop/site/orderservice/selectUserTuikuanList.action", ExitMoneyVo.class)),
    /**
     * 获取退货列表
     */
    GET_USER_EXIT_GOODS_LIST(new RequestParameter("http://203.0.113.10:8080/shop/site/orderservice/selectUserTuihuoList.action", ExitMoneyVo.class)),
    /**
     * 获取换货列表
     */
    GET_USER_EXCHANG_GOODS_LIST(new RequestParameter("http://203.0.113.10:8080/shop/site/orderservice/selectUserHuanhuoList.action", ExitMoneyVo.class)),
    /**
     * 退货交易
     */
    GET_EXIT_GOODS(new RequestParameter("http://203.0.113.10:8080/shop/site/orderservice/applyOrderServiceTuihuo.action", String.class)),
    /**
     * 换货交易
     */
    GET_EXCHANG_GOODS(new RequestParameter("http://203.0.113.10:8080/shop/site/orderservice/applyOrderServiceHuanhuo.action", String.class)),
    /**
     * 获取售后服务订单列表
     */
    GET_AFTER_SERVICE_ORDER_LIST(new RequestParameter("http://203.0.113.10:8080/shop/site/order/selectOrderInfoListService.action")),
    /**
     * 查询服务详情
     */
    GET_AFTER_SERVICE_DETAILS(new RequestParameter("http://203.0.113.10:8080/shop/site/orderservice/selectOrderServiceInfoForDetail.action",AfterServiceDeatilsVo.class)),
    /**
     * 客户换货确认按钮
     */
    GET_ORDER_SERVICE_HUANHUO(new RequestParameter("http://203.0.113.10:8080/shop/site/orderservice/sendOrderServiceHuanhuoByUser.action", String.class)),
    /**
     * 客户换货确认收货
     */
    GET_ORDER_SERVICE_HUANHUO_QUEREN_SHOUHUO(new RequestParameter("http://203.0.113.10:8080/shop/site/orderservice/updateOrderServiceInfoForHuanhuoTake.action", String.class)),
    /**
     * 客户退货发货
     */
    GET_ORDER_SERVICE_FAHUO(new RequestParameter("http://203.0.113.10:8080/shop/site/orderservice/sendOrderServiceTuihuoByUser.action", String.class)),
    /**
     * 查询限时购列表
     */
    GET_FLASH_SALES_LIST(new RequestParameter("http://203.0.113.10:8080/shop/site/shop/timeout/selectShopTimeOutList.action", FlashShopTimeOutVo.class)),
    /**
     * 微信支付
     */
    GET_WEIXIN_PAY(new RequestParameter("http://203.0.113.10:8080/shop/site/order/WXPayOrderInfo.action",  WeixinBean.class)),
    /**
     * 微信支付By查看角标
     */
    GET_WEIXIN_PAY_BY_FRAGMENT(new RequestParameter("http://203.0.113.10:8080/shop/site/order/WXPayOrderInfo.action",WeixinBean.class)),
    /**
     * 获取省地区
     */
    SELECT_USER_AREA_LIST(new RequestParameter("http://203.0.113.10:8080/shop/system/selectaddressList.action", UserCityVo.class)),
    /**
     * 获取支付方式列表
     */
    SELECT_PAY_TYPE(new RequestParameter("http://203.0.113.10:8080/shop/site/order/selectorderPayTypeInfoList.action", PayTypeBeanVo.class)),
    /**
     * 判断用户是否在其他地方登录
     */
    GET_IS_LOGOUT(new RequestParameter("http://203.0.113.10:8080/shop/site/user/isLogout.action", String.class)),
    /**
     * 清除用户登录标记
     */
    GET_CLEAR_USER(new RequestParameter("http://203.0.113.10:8080/shop/site/user/clearUserLoginMark.action", String.class)),
    /**
     * 商品型号
     */
    SELECT_SHOP_ATTRIBUTE(new RequestParameter("http://203.0.113.10:8080/shop/site/shop/shopinfo/selectSerchProperties.action",ShopPropertyVo.class)),
    /**
     * This lone semicolon closes the constant list. It is required because the enum goes on to
     * declare a field and a constructor. The comma after the last constant is legal Java, so a new
     * constant can be added just above this line without editing the entry before it. Constants
     * get ordinal values in declaration order. Putting a new one in the middle therefore shifts
     * the ordinal of every later constant, which matters to any code that stores or compares
     * ordinals instead of names.
     */
    ;
    /**
     * 请求参数
     */
    public RequestParameter parameter;

    /**
     * Enum constructors are implicitly private, so only the constant declarations above can invoke
     * this one. Java runs it once per constant, in declaration order, while the enum class is
     * initialized and before any constant can be used. Each constant is a single shared instance,
     * so all code that names the same constant reaches the same RequestParameter object through
     * its parameter field.
     */
    RequestAction(RequestParameter param) {
        // Keeps the reference passed in without copying it, so the field and the constant's
        // declaration point at one RequestParameter. No null check is made here, but every
        // constant above passes the result of a new expression, which is never null, so the field
        // starts non-null for each of them.
        parameter = param;
    }
}
