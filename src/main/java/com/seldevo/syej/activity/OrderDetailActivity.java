/*
 * Shows one order's details as a list: a header with status, order number, pay method, avatar and
 * address, one row per purchased item, and a footer with amounts and creation time. The order
 * passed in by the caller supplies the id and the first pay type; each GET_ORDER_DETAIL response
 * then replaces orderInfo, and the header, rows, footer and bottom buttons are all drawn from that
 * shared object. The bottom buttons and the pay method row share one click listener that, by order
 * status, cancels, pays, opens a refund request, confirms receipt or shows logistics. Server
 * results come back through onRequestSuccess, onRequestFailure and onRequestCompleted, keyed by
 * RequestAction; Alipay results arrive through the PayService listener and WeChat results through
 * a local broadcast. Actions that change the order end either by reloading the details or by
 * finishing with RESULT_OK so the caller learns of the change.
 */
package com.seldevo.syej.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seldevo.syej.R;
import com.seldevo.syej.activity.base.BaseListActivity;
import com.seldevo.syej.adapter.base.BaseViewHolder;
import com.seldevo.syej.application.MallApplication;
import com.seldevo.syej.bean.order.bean.vo.OrderDetailVo;
import com.seldevo.syej.bean.order.bean.vo.OrderInfoVo;
import com.seldevo.syej.bean.order.bean.vo.PayTypeBeanVo;
import com.seldevo.syej.http.entity.RequestAction;
import com.seldevo.syej.http.entity.ResponseComplete;
import com.seldevo.syej.http.entity.ResponseFailure;
import com.seldevo.syej.http.entity.ResponseSuccess;
import com.seldevo.syej.service.PayService;
import com.seldevo.syej.service.weixinpay.WeixinBean;
import com.seldevo.syej.service.weixinpay.WeixinPayPort;
import com.seldevo.syej.utils.DensityUtil;
import com.seldevo.syej.utils.DialogUtil;
import com.seldevo.syej.utils.ProgressDialogUtils;
import com.seldevo.syej.utils.SignUtils;
import com.seldevo.syej.view.CircularImageView;
import com.seldevo.syej.view.ShowPayPwdDialog;
import com.marshalchen.ultimaterecyclerview.divideritemdecoration.HorizontalDividerItemDecoration;
import com.umeng.socialize.utils.Log;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import java.util.List;
import java.util.Map;

//订单详情界面
public class OrderDetailActivity extends BaseListActivity {

    //等待付款订单状态码
    public static final int ORDER_STATUS_WAIT_PAY = 0;
    //代发货订单状态码
    public static final int ORDER_STATUS_WAIT_DELIVERY = 1;
    //等待收货订单状态码
    public static final int ORDER_STATUS_WAIT_RECEIVE = 2;
    //等待评价订单状态码
    public static final int ORDER_STATUS_WAIT_COMMENT = 3;
    //退款订单状态码
    public static final int ORDER_STATUS_CUSTOMER_ERVICE = 4;
    //订单过期
    public static final int ORDER_STATUS_OVERDUE = -1;

    //商品条目的类型码
    public static final int TYPE_COMMODITY_ITEM = 2;
    //脚布局的类型码
    public static final int TYPE_FOOTER = 3;

    //订单状态
    private TextView tvOrderStatus;
    //订单编号
    private TextView tvOrderNumber;
    //订单支付方式 rl
    private RelativeLayout rlOrderDetailPayMethod;
    //订单支付方式 tv
    private TextView tvOrderPayMethod;
    //用户头像
    private CircularImageView civOrderDetailUserHead;
    //配送地址
    private TextView tvOrderDetailAddress;
    //积分抵扣金额
    private TextView tvOrderDetailIntegralDeduction;
    //优惠券金额
    private TextView tvOrderDetailCoupons;
    //合计金额
    private TextView tvOrderDetailTotal;
    //实付金额
    private TextView tvOrderDetailActualAmount;
    //创建时间
    private TextView tv_order_detail_create_time;

    //底部线性布局
    private LinearLayout llOrderDetailBottom;
    //底部按钮 - cancel
    private Button btnOrderDetailCancel;
    //底部按钮 - general
    private Button btnOrderDetailGeneral;
    //判断该页面是那种状态的码
    private boolean isCompleted;

    //订单信息对象
    private OrderInfoVo orderInfo;
    //头视图
    private View headerView;
    //脚视图
    private View footerView;
    //订单Id
    private int orderId;

    /**
     * Wait dialog for the WeChat path, created only when the pay button is tapped with payType 1;
     * it stays null until then, which is why every dismiss checks for null first.
     */
    private ProgressDialog progressDialog;

    /**
     * Intent action of the WeChat result broadcast; it is the receiver's filter and is checked
     * again in onReceive, which reads the result code from the extra "weixinPayByType".
     */
    public static final String WEIXIN_PAY_BACK_TYPE = "weixin.pay.by.type";

    /**
     * Request code for UserEvaluateActivity; its RESULT_OK reloads the details and passes
     * RESULT_OK on to this page's caller, while row return requests use the literal 100 instead.
     */
    private final int CODE_TO_COMMENT = 200;

    /**
     * Pay type code for this order, matching the labels in initHeaderData: 0 Alipay, 1 WeChat, 2
     * union pay, 3 balance, 4 cash on delivery. Set from the passed order, changed when the user
     * picks in the pay dialog, and put back to the order's value if GET_UPDATE_PAY_TYPE fails.
     */
    private int payType = 0;

    /**
     * Last result code read from the WeChat broadcast; it is only compared inside onReceive.
     */
    private int weixinPayType = -2;
    //用于判断是否设置了支付密码
    private boolean isPayPwd = false;
    //用于判断跳到其他页面的状态
    private boolean isHanvePwd = true;
    //微信支付结果的接收器
    private WeixinPayReceiver weixinPayReceiver;


    /**
     * Each button gets its own instance of the shared OnClickListener, which tells them apart by
     * view id, so these ids must match the cases in its switch.
     */
    private void assignViews() {
        llOrderDetailBottom = (LinearLayout) findViewById(R.id.ll_order_detail_bottom);
        btnOrderDetailCancel = (Button) findViewById(R.id.btn_order_detail_cancel);
        btnOrderDetailGeneral = (Button) findViewById(R.id.btn_order_detail_general);
        btnOrderDetailCancel.setOnClickListener(new OnClickListener());
        btnOrderDetailGeneral.setOnClickListener(new OnClickListener());
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_order_detail);
    }

    @Override
    protected void initView() {
        super.initView();
        setTitleText("订单详情");
        assignViews();
        //绑定头视图
        initHeaderView();
        // The header is attached before any data arrives; its text views stay empty until
        // initHeaderData runs on the first GET_ORDER_DETAIL success.
        setNormalHeader(headerView);
        //隐藏RecylerView的下拉刷新
        setEnableSwipeRefresh(false);

        //获取上一个页面传过来的订单状态，用于显示 已评价 或 已完成
        isCompleted = getBoolean("isCompleted", false);
        //获取上一个页面传过来的订单信息
        orderInfo = getParcelable("orderInfo");
        // orderInfo here comes from the caller's extras and must not be null, since the pay type
        // and the order id are read from it at once; orderId is what requestOrderDetails sends.
        payType = orderInfo.getPayType();
        orderId = orderInfo.getOrderId();
        // The bottom bar stays hidden until details load, so no action can be taken on the
        // passed-in copy of the order.
        llOrderDetailBottom.setVisibility(View.GONE);

        //设置微信广播的接收器
        weixinPayReceiver = new WeixinPayReceiver();
        // The filter matches only WEIXIN_PAY_BACK_TYPE, so this receiver hears nothing but the
        // WeChat pay result.
        IntentFilter filter = new IntentFilter(WEIXIN_PAY_BACK_TYPE);
        // The receiver is registered on the local broadcast manager and unregistered in onDestroy.
        lbm.registerReceiver(weixinPayReceiver, filter);

    }

    @Override
    protected boolean isEnableLoadMore() {
        // Paging is off; the list is rebuilt whole on each GET_ORDER_DETAIL success.
        return false;
    }

    @Override
    protected void initData() {
        //设置 商品 条目的间隔
        HorizontalDividerItemDecoration.Builder builder = new HorizontalDividerItemDecoration.Builder(this);
        // Draws a 10dp gap between list rows, converted to pixels for the screen's density.
        addItemDecoration(builder.size(DensityUtil.dip2px(this, 10)).color(Color.parseColor("#E7E7E7")).build());
        //进入页面，自动刷新
        requestOrderDetails();

        // The string names the reLoad method below, so the two must stay in step.
        clickReloadButton(this, "reLoad");

        //支付宝支付的回调
        payService.setListener(new PayService.PayListener() {
            @Override
            public void onPaySuccess(String info) {
                // Acts only when helper is non-null. The pay button was disabled when payment
                // started, so it is enabled again before the page closes with RESULT_OK for the
                // caller.
                if (helper != null) {
                    btnOrderDetailGeneral.setEnabled(true);
                    showShortToast(info);
                    setResult(RESULT_OK);
                    finish();
                }
            }

            // A waiting result does nothing, so the pay button stays disabled until success or
            // error arrives.
            @Override
            public void onPayWait(String waitInfo) {
            }

            @Override
            public void onPayError(String errInfo) {
                // On error the page stays open and the button works again so the user can retry.
                if (helper != null) {
                    btnOrderDetailGeneral.setEnabled(true);
                    showShortToast(errInfo);
                }
            }
        });
    }

    @Override
    public void reLoad() {
        // Also run after returns, comments, balance payment, pay type changes and a successful
        // WeChat payment; each time the whole page is rebuilt from the server.
        requestOrderDetails();
    }

    //请求数据
    private void requestOrderDetails() {
        // Puts the list into its loading state; GET_ORDER_DETAIL success ends it with
        // emptyLoadSuccess and failure with emptyLoadFailure.
        emptyLoading();
        Map<String, Object> params = SignUtils.getParameters();
        // Only the order id is sent; everything shown afterwards comes from the response.
        params.put("orderInfo.orderId", orderId);
        //设置请求的参数
        RequestAction.GET_ORDER_DETAIL.parameter.setParameters(params);
        sendPostRequest(RequestAction.GET_ORDER_DETAIL);
    }

    //初始化头视图
    private void initHeaderView() {
        // Inflated against recyclerView without attaching, so the list's layout parameters apply
        // when setNormalHeader adds it.
        headerView = inflate(R.layout.layout_order_detail_header, recyclerView, false);

        tvOrderStatus = (TextView) headerView.findViewById(R.id.tv_order_status);
        tvOrderNumber = (TextView) headerView.findViewById(R.id.tv_order_number);
        rlOrderDetailPayMethod = (RelativeLayout) headerView.findViewById(R.id.rl_order_detail_pay_method);
        tvOrderPayMethod = (TextView) headerView.findViewById(R.id.tv_order_pay_method);
        civOrderDetailUserHead = (CircularImageView) headerView.findViewById(R.id.civ_order_detail_user_head);
        tvOrderDetailAddress = (TextView) headerView.findViewById(R.id.tv_order_detail_address);
    }

    //初始化头视图的数据
    private void initHeaderData() {
        // Runs on every detail load. Views a case does not set keep their previous state, so a
        // case must set each button it relies on.
        if (orderInfo != null) {
            String orderStatusStr;
            // Status codes map to labels; ORDER_STATUS_WAIT_PAY, ORDER_STATUS_CUSTOMER_ERVICE and
            // any code not listed all reach default, so status 4 also reads "待支付" and shows the
            // pay button.
            switch (orderInfo.getStatus()) {
                //已过期
                case ORDER_STATUS_OVERDUE:
                    llOrderDetailBottom.setVisibility(View.GONE);
                    orderStatusStr = "已过期";
                    break;
                // Awaiting shipment: a cash-on-delivery order can still change its pay method and
                // be cancelled; any other order gets only the general button, which opens
                // ApplyDetailsActivity.
                case ORDER_STATUS_WAIT_DELIVERY:
                    //订单类型为货到付款
                    if (orderInfo.getPayType() == 4) {
                        llOrderDetailBottom.setVisibility(View.VISIBLE);
                        rlOrderDetailPayMethod.setVisibility(View.VISIBLE);
                        rlOrderDetailPayMethod.setOnClickListener(new OnClickListener());
                        btnOrderDetailGeneral.setVisibility(View.GONE);
                        btnOrderDetailCancel.setVisibility(View.VISIBLE);
                        btnOrderDetailCancel.setText("取消订单");
                    } else {
                        llOrderDetailBottom.setVisibility(View.VISIBLE);
                        btnOrderDetailCancel.setVisibility(View.GONE);
                        btnOrderDetailGeneral.setVisibility(View.VISIBLE);
                        btnOrderDetailGeneral.setText(getResourceString(R.string.lab_exit_money));
                    }
                    //待发货
                    orderStatusStr = "待发货";
                    break;
                //待收货
                case ORDER_STATUS_WAIT_RECEIVE:
                    // Both buttons are used: general confirms receipt and cancel opens logistics.
                    // The bar itself is already visible because onRequestSuccess shows it before
                    // calling here.
                    btnOrderDetailGeneral.setVisibility(View.VISIBLE);
                    btnOrderDetailCancel.setVisibility(View.VISIBLE);
                    btnOrderDetailGeneral.setText(getResourceString(R.string.lab_confirm_goods_receipt));
                    btnOrderDetailCancel.setText(getResourceString(R.string.lab_see_logistics));
                    orderStatusStr = "待收货";
                    break;
                //已完成或待评价
                case ORDER_STATUS_WAIT_COMMENT:
                    // The per-row comment and return buttons take over for this status, so the
                    // bottom bar is hidden.
                    llOrderDetailBottom.setVisibility(View.GONE);
                    if (isCompleted) {
                        //已完成
                        orderStatusStr = "已完成";
                    } else {
                        //待评价
                        orderStatusStr = "待评价";
                    }
                    break;
                default:
                    orderStatusStr = "待支付";

                    btnOrderDetailGeneral.setVisibility(View.VISIBLE);
                    btnOrderDetailCancel.setVisibility(View.VISIBLE);
                    rlOrderDetailPayMethod.setVisibility(View.VISIBLE);
                    btnOrderDetailGeneral.setText("支付");
                    rlOrderDetailPayMethod.setOnClickListener(new OnClickListener());
                    break;
            }

            tvOrderStatus.setText(orderStatusStr);
            tvOrderNumber.setText(getResourceString(R.string.lab_order_no) + orderInfo.getOrderNo());

            String payMethod;
            // A second switch on pay type. Case 4 hides the general button even when the status
            // switch showed it, so an unpaid cash-on-delivery order shows only the cancel button;
            // unknown codes display as Alipay.
            switch (orderInfo.getPayType()) {
                case 0:
                    payMethod = "支付宝";
                    break;
                case 1:
                    payMethod = "微信支付";
                    break;
                case 2:
                    payMethod = "银联支付";
                    break;
                case 3:
                    payMethod = "余额支付";
                    break;
                case 4:
                    payMethod = "货到付款";
                    btnOrderDetailGeneral.setVisibility(View.GONE);
                    break;
                default:
                    payMethod = "支付宝";
                    break;
            }

            tvOrderPayMethod.setText(payMethod);
            //显示用户头像
            imageLoader.displayImage(orderInfo.getUserAvatar(), civOrderDetailUserHead, MallApplication.options);
            //显示地址
            tvOrderDetailAddress.setText(orderInfo.getDsptAddress());

        }
    }

    /**
     * 余额支付
     *
     * @param password
     */
    private void balancePay(String password) {
        // Sends the user id, the typed password and the order number; the answer comes back as
        // GET_BALANCE_ACCOUNT, whose success reloads the page and whose failure enables the pay
        // button again.
        Map<String, Object> params = SignUtils.getParameters();
        params.put("orderPayInfo.userId", MallApplication.user.getUserId());
        params.put("orderPayInfo.payPwd", password);
        params.put("orderPayInfo.orderNo", orderInfo.getOrderNo());
        RequestAction.GET_BALANCE_ACCOUNT.parameter.setParameters(params);
        sendPostRequest(RequestAction.GET_BALANCE_ACCOUNT);
    }

    /**
     * 修改订单支付方式
     *
     * @param payType
     */
    private void updatePayType(int payType) {
        // Success reloads the order, while onRequestCompleted sets the label from the payType
        // field rather than from this argument.
        Map<String, Object> params = SignUtils.getParameters();
        params.put("orderInfo.payType", payType);
        params.put("orderInfo.orderId", orderInfo.getOrderId());
        RequestAction.GET_UPDATE_PAY_TYPE.parameter.setParameters(params);
        sendPostRequest(RequestAction.GET_UPDATE_PAY_TYPE);
    }

    /**
     * 判断用户是否已经设置了 支付密码
     */
    private void isPayPwd() {
        // Unlike most requests here, this adds to the action's existing parameter map instead of
        // setting a fresh SignUtils map; the answer arrives as IS_PAY_PASSWORD and opens
        // showDialogPwd.
        Map<String, Object> params = RequestAction.IS_PAY_PASSWORD.parameter.getParameters();
        params.put("userInfo.userId", MallApplication.user.getUserId());
        sendPostRequest(RequestAction.IS_PAY_PASSWORD);
    }

    /**
     * 获取微信预付商品信息
     *
     * @param orderInfoVo
     */
    private void weixinPay(OrderInfoVo orderInfoVo) {
        // Also adds to the action's existing map. The order number goes under tpWxPay.orderId and
        // the amount still due as totalFee; the response carries the WeixinBean used to launch
        // WeChat.
        Map<String, Object> params = RequestAction.GET_WEIXIN_PAY.parameter.getParameters();
        params.put("tpWxPay.orderId", orderInfoVo.getOrderNo());
        params.put("tpWxPay.totalFee", orderInfoVo.getOrderNeedPay());
        //应用标识（区分业务）
        params.put("tpWxPay.remark", "shopPay");
        sendPostRequest(RequestAction.GET_WEIXIN_PAY);
    }


    /**
     * 显示支付密码输入框，并判断用户是否已经设置了支付密码
     *
     */
    private void showDialogPwd() {
        // isPayPwd was set from the latest IS_PAY_PASSWORD answer just before this runs.
        if (isPayPwd) {
            ShowPayPwdDialog show = new ShowPayPwdDialog(this);
            // The dialog shows the amount due. OK sends the password for balance payment; close
            // enables the pay button again because no request is made.
            show.showDialog(orderInfo.getOrderNeedPay(), new ShowPayPwdDialog.OkDialog() {
                @Override
                public void onClickOk(String psd) {
                    balancePay(psd);
                }

                @Override
                public void onClickClose() {
                    btnOrderDetailGeneral.setEnabled(true);
                }

            });
        } else {
            // The positive button is labelled "取消" and keeps the user here; the negative button is
            // labelled "确定" and opens SettingPayPasswordActivity.
            new AlertDialog.Builder(this).setTitle("提示")
                    .setMessage("还没有设置支付密码，现在去设置？")
                    .setPositiveButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            // Restores the state so the next tap runs the password check from the
                            // start.
                            isHanvePwd = true;
                            btnOrderDetailGeneral.setEnabled(true);
                        }
                    }).setNegativeButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    startActivity(SettingPayPasswordActivity.class);
                    // Cleared so a later IS_PAY_PASSWORD response does not pop the dialog again
                    // while the user is away setting the password; onRestart sets it again.
                    isHanvePwd = false;
                }
            }).show();
        }
    }


    @Override
    protected void onRestart() {
        super.onRestart();
        // Back from setting a pay password: the pay button and the password check work again.
        if (!isHanvePwd) {
            isHanvePwd = true;
            btnOrderDetailGeneral.setEnabled(true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful returns reload; a return screen or comment screen left without RESULT_OK
        // leaves this page as it is.
        if (RESULT_OK == resultCode) {
            switch (requestCode) {
                //申请退货返回
                case 100:
                    // Code 100 comes from exitGoodsClick opening ExitGoodsActivity.
                    Log.e("test", "回调100的时候");
                    reLoad();
                    break;
                case CODE_TO_COMMENT:
                    Log.e("test", "回调200的时候");
                    reLoad();
                    // Passes the change on so the caller also learns that the order changed.
                    setResult(RESULT_OK);
                    break;

            }
        }
    }

    //确认收货
    private void confirmReceive() {
        // Asks first; only the "确定" choice sends REQUEST_CONFIRM_RECEIVE, whose success finishes
        // the page with RESULT_OK.
        DialogUtil.showDialog(OrderDetailActivity.this, "提示", "您确定要确认收货吗?",
                "确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Map<String, Object> params = SignUtils.getParameters();
                        // Shown before the request is sent; onRequestCompleted closes it for this
                        // action.
                        ProgressDialogUtils.showProgressDialog(OrderDetailActivity.this, "正在确认收货...");
                        params.put("orderInfo.orderId", orderInfo.getOrderId());
                        RequestAction.REQUEST_CONFIRM_RECEIVE.parameter.setParameters(params);
                        sendPostRequest(RequestAction.REQUEST_CONFIRM_RECEIVE);
                    }
                }, "取消", null);
    }

    //查看物流信息
    private void seeLogistics() {
        Bundle bundle = new Bundle();
        // The express number is passed under the key "postId".
        bundle.putString("postId", orderInfo.getOrderExpressNo());
        startActivity(OrderLogisticsInfoActivity.class, bundle);
    }

    //初始化脚视图
    private void initFooterView(View itemView) {
        //将脚视图的itemView传过来
        footerView = itemView;
        //创建时间
        tv_order_detail_create_time = (TextView) itemView.findViewById(R.id.tv_order_detail_create_time);
        //积分抵扣金额
        tvOrderDetailIntegralDeduction = (TextView) itemView.findViewById(R.id.tv_order_detail_integral_deduction);
        //优惠券金额
        tvOrderDetailCoupons = (TextView) itemView.findViewById(R.id.tv_order_detail_coupons);
        //合计金额
        tvOrderDetailTotal = (TextView) itemView.findViewById(R.id.tv_order_detail_total);
        //实付金额
        tvOrderDetailActualAmount = (TextView) itemView.findViewById(R.id.tv_order_detail_actual_amount);
    }

    @Override
    public void onRequestSuccess(ResponseSuccess success) {
        // Results are keyed by the action that sent them; actions not listed are ignored.
        switch (success.getRequestAction()) {
            case GET_ORDER_DETAIL:
                // data is cleared before refilling so a reload does not duplicate rows.
                data.clear();
                emptyLoadSuccess();
                // Made visible before initHeaderData, which hides it again for expired and
                // awaiting-comment orders; reversing the order would leave the bar visible for
                // them.
                llOrderDetailBottom.setVisibility(View.VISIBLE);
                //获取订单详情信息成功
                orderInfo = success.getResultContent();
                // orderInfo is now the server's copy, and the click listener, rows and footer all
                // read it from here on.
                initHeaderData();
                //添加商品条目和脚条目
                data.addAll(orderInfo.getOrderDetailList());
                // A plain Object at the end reserves the footer slot; commodity binding skips it
                // because it is not an OrderDetailVo. Example: 2 items give a data size of 3.
                data.add(new Object());
                notifyDataChange();
                break;

            // Both end the same way: show the server message and close with RESULT_OK so the
            // caller learns of the change.
            case REQUEST_ORDER_CANCEL_DETAIL:
            case REQUEST_CONFIRM_RECEIVE:
                //取消订单或确认收货成功
                showShortToast(success.getMessage());
                setResult(RESULT_OK);
                finish();
                break;
            // Balance payment is done: the button is enabled again and the reload redraws the page
            // from the new status.
            case GET_BALANCE_ACCOUNT:
                showShortToast(success.getMessage());
                btnOrderDetailGeneral.setEnabled(true);
                showShortToast(success.getMessage());
                reLoad();

                break;
            case GET_UPDATE_PAY_TYPE:
                showShortToast(success.getMessage());
                reLoad();
                break;
            case IS_PAY_PASSWORD:
                // isHanvePwd is false only between choosing to set a password and coming back to
                // this page, so the dialog does not reappear during that time.
                if (isHanvePwd) {
                    // Only the exact string "YES" counts as set; any other answer, null included,
                    // leads to the set-password prompt.
                    String isPwd = success.getResultContent();
                    if ("YES".equals(isPwd)) {
                        isPayPwd = true;
                    } else {
                        isPayPwd = false;
                    }
                    showDialogPwd();
                }
                break;
            case GET_WEIXIN_PAY:
                WeixinBean weixinBean = success.getResultContent();
                WeixinPayPort weixinPayPort = WeixinPayPort.getWeixinPayPort();
                // weixinPay returns whether WeChat was launched; when it was, the result comes
                // back through WeixinPayReceiver.
                boolean weixinStatus = weixinPayPort.weixinPay(this, weixinBean);
                // When the WeChat app cannot be launched no callback broadcast arrives, so the
                // wait dialog is dismissed and the pay button re-enabled here.
                if (!weixinStatus) {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    btnOrderDetailGeneral.setEnabled(true);
                }
                break;
            case SELECT_PAY_TYPE:
                // Labels are copied in server order so the index the dialog returns points into
                // payTypes; an empty list gives an empty dialog.
                final List<PayTypeBeanVo> payTypeBeanVoList = success.getResultContent();
                final String[] payTypes = new String[payTypeBeanVoList.size()];
                for (int i = 0; i < payTypeBeanVoList.size(); i++) {
                    payTypes[i] = payTypeBeanVoList.get(i).getPayType();
                }
                showPayDialog(payTypes);
                break;
        }
    }

    private void showPayDialog(final String[] payTypes) {
        // The picked label, trimmed, is matched against string resources to find the code, so the
        // order in which the server lists methods does not matter.
        Dialog payTypeDialog = DialogUtil.showItemDialog(this, "请选择支付方式", payTypes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //支付宝支付
                if (getResourceString(R.string.zhifubao).equals(payTypes[which].trim())) {
                    // Each choice stores its code in payType before sending, so onRequestCompleted
                    // can show its label and onRequestFailure can roll it back.
                    payType = 0;
                    updatePayType(payType);
                } else if (getResourceString(R.string.weixin).equals(payTypes[which].trim())) {//微信支付
                    payType = 1;
                    updatePayType(payType);
                } else if (getResourceString(R.string.yinlian).equals(payTypes[which].trim())) {//银联支付
                } else if (getResourceString(R.string.qianbao).equals(payTypes[which].trim())) {//余额支付
                    payType = 3;
                    updatePayType(payType);
                } else if (getResourceString(R.string.huodaofukuan).equals(payTypes[which].trim())) {//货到付款
                    // Cash on delivery needs a second confirmation; only the button labelled "确定",
                    // set as the negative button, changes the pay type.
                    AlertDialog alert = new AlertDialog.Builder(OrderDetailActivity.this)
                            .setTitle(null)
                            .setMessage("确定货到付款？")
                            .setPositiveButton("取消",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface arg0,
                                                            int arg1) {
                                        }
                                    })
                            .setNegativeButton("确定",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface arg0,
                                                            int arg1) {
                                            payType = 4;
                                            updatePayType(payType);
                                        }
                                    }).show();
                    // Touching outside does not dismiss it, so the user must pick one of the two
                    // buttons.
                    alert.setCanceledOnTouchOutside(false);
                }

            }
        });
        payTypeDialog.show();
    }

    @Override
    public void onRequestFailure(ResponseFailure failure) {
        // Failures of actions not listed pass silently.
        switch (failure.getRequestAction()) {
            case GET_ORDER_DETAIL:
                // Shows the list's failure state in place of the loading state.
                emptyLoadFailure();
                break;
            case REQUEST_ORDER_CANCEL_DETAIL:
            case REQUEST_CONFIRM_RECEIVE:
                showShortToast(failure.getMessage());
                break;
            // A balance payment failure falls through to the WeChat handling below: dismiss the
            // wait dialog if any, enable the button, show the message.
            case GET_BALANCE_ACCOUNT:
            // The WeChat failure path re-enables the button and closes the wait dialog.
            case GET_WEIXIN_PAY:
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                btnOrderDetailGeneral.setEnabled(true);
                showShortToast(failure.getMessage());
                break;
            case GET_UPDATE_PAY_TYPE:
                showShortToast(failure.getMessage());
                // Rolls the chosen code back to the order's own, so the pay branch and any later
                // label use the order's method again.
                payType = orderInfo.getPayType();
                break;
        }
    }

    @Override
    public void onRequestCompleted(ResponseComplete complete) {
        switch (complete.getRequestAction()) {
            case REQUEST_ORDER_CANCEL_DETAIL:
            case REQUEST_CONFIRM_RECEIVE:
                ProgressDialogUtils.closeProgressDialog(this);
                break;
            case GET_UPDATE_PAY_TYPE:
                // The label comes from the payType field. Example: picking balance sets payType 3
                // and shows "余额支付"; code 2 has no label here, so the text is set to null.
                String payTypeStr = null;
                if (payType == 0) {
                    payTypeStr = "支付宝";
                } else if (payType == 3) {
                    payTypeStr = "余额支付";
                } else if (payType == 4) {
                    payTypeStr = "货到付款";
                } else if (payType == 1){
                    payTypeStr = "微信支付";
                }
                tvOrderPayMethod.setText(payTypeStr);
                break;
        }
    }

    @Override
    protected BaseViewHolder getViewHolder(View itemView, int type) {
        // Footer type gets the holder that binds the footer fields; every other type is a
        // commodity row.
        return type == TYPE_FOOTER ? new FooterViewHolder(itemView) : new ViewHolder(itemView);
    }

    @Override
    protected int getItemLayoutResId(int type) {
        // Uses the same type test as getViewHolder so each holder gets its matching layout.
        return type == TYPE_FOOTER ? R.layout.layout_order_detail_footer : R.layout.item_order_detail_commodity;
    }

    @Override
    protected void initItemData(BaseViewHolder holder, int position) {
        if (holder instanceof ViewHolder) {
            Object obj = data.get(position);
            // Skips the footer placeholder and anything else that is not an item.
            if (obj instanceof OrderDetailVo) {
                final OrderDetailVo orderDetail = (OrderDetailVo) obj;
                final ViewHolder viewHolder = (ViewHolder) holder;

                // Tapping the whole row opens the commodity detail for that shopId.
                viewHolder.itemView.setOnClickListener(new ClickToCommodityDetail(orderDetail.getShopId()));
                //商品图片
                imageLoader.displayImage(orderDetail.getShopImg(), viewHolder.ivCommodityIcon, MallApplication.options);
                //商品名称
                viewHolder.tvCommodityName.setText(orderDetail.getShopName());
                //商品价格
                viewHolder.tvCommodityPrice.setText("￥" + orderDetail.getShopPrice());
                //商品数量
                viewHolder.tvCommodityNum.setText("x" + orderDetail.getShopNum());
                //商品规格
                viewHolder.tvCommoditySpec.setText(orderDetail.getShopSpecName());
                //评价显示的状态
                if (orderInfo.getStatus() == OrderDetailActivity.ORDER_STATUS_WAIT_COMMENT && !isCompleted) {
                    // The comment button is shown only for orders awaiting comment that the caller
                    // did not mark completed; in other cases its visibility is not set here.
                    viewHolder.btn_commodity_to_comment.setVisibility(View.VISIBLE);

                    //是否评价过 1 评价 , 0 没评价
                    if (orderDetail.getIsComment() == 1) {
                        // An item that has been commented also loses its return button.
                        viewHolder.btn_commodity_to_comment.setEnabled(false);
                        viewHolder.btn_commodity_to_comment.setText("已评价");
                        viewHolder.btn_commodity_to_exit_goods.setVisibility(View.GONE);
                    } else {
                        viewHolder.btn_commodity_to_comment.setEnabled(true);
                        viewHolder.btn_commodity_to_comment.setText("评价");
                        // This listener is set again by orderByGoodsTypes with the same ids.
                        viewHolder.btn_commodity_to_comment.setOnClickListener(new ClickCommentListener(orderId, orderDetail.getShopId(), orderDetail.getDetailId()));


                        // An uncommented item then gets its comment and return buttons set from
                        // its after-sale state.
                        orderByGoodsTypes(viewHolder, orderDetail);
                    }
                }
            }
        } else if (holder instanceof FooterViewHolder) {
            //获取订单里面要用的各种参数
            Double integralMoney = orderInfo.getIntegralMoney();
            // The footer text views were found in initFooterView when the footer holder was built,
            // so they are only non-null once that holder exists.
            Double couponsMoney = orderInfo.getCouponsMoney();
            //填值
            tv_order_detail_create_time.setText(orderInfo.getCreateTime());
            // Deductions print the Double straight after a minus sign; for example 5.0 becomes
            // "￥-5.0".
            tvOrderDetailIntegralDeduction.setText("￥-" + integralMoney);
            tvOrderDetailCoupons.setText("￥-" + couponsMoney);
            tvOrderDetailTotal.setText("￥" + orderInfo.getOrderTotal());
            tvOrderDetailActualAmount.setText("￥" + orderInfo.getOrderNeedPay());
        }
    }

    /**
     * Sets the texts and enabled states of the comment and return buttons from two fields:
     * serviceType 1 marks a return request and 2 a refund request, and isService gives the step of
     * that request, with 100 handled as an ordinary item. Example: serviceType 2 with isService 3
     * shows "待收货" with both buttons disabled.
     */
    private void orderByGoodsTypes(ViewHolder viewHolder, OrderDetailVo orderDetail) {
        if (orderInfo.getStatus() == OrderDetailActivity.ORDER_STATUS_WAIT_COMMENT) {
            viewHolder.btn_commodity_to_exit_goods.setVisibility(View.VISIBLE);
            //普通商品显示评价或已评价字样
            if (orderDetail.getIsService() == 100) {
                if (orderDetail.getIsComment() == 1) {
                    viewHolder.btn_commodity_to_comment.setEnabled(false);
                    viewHolder.btn_commodity_to_comment.setText("已评价");
                } else {
                    viewHolder.btn_commodity_to_comment.setEnabled(true);
                    viewHolder.btn_commodity_to_comment.setText("评价");
                }
                // This is the only branch that enables the return button, so a new return can
                // start only when no request is open.
                viewHolder.btn_commodity_to_exit_goods.setEnabled(true);
            } else if (orderDetail.getServiceType() == 1 && orderDetail.getIsService() == 0) {
                //退货商品为待审核状态
                viewHolder.btn_commodity_to_exit_goods.setText("待审核");
                viewHolder.btn_commodity_to_exit_goods.setEnabled(false);
                viewHolder.btn_commodity_to_comment.setEnabled(false);
                viewHolder.btn_commodity_to_comment.setText("评价");
            } else if (orderDetail.getServiceType() == 1 && orderDetail.getIsService() == 1) {
                //退货商品为待退货状态
                viewHolder.btn_commodity_to_exit_goods.setText("待退货");
                viewHolder.btn_commodity_to_exit_goods.setEnabled(false);
                viewHolder.btn_commodity_to_comment.setEnabled(false);
                viewHolder.btn_commodity_to_comment.setText("评价");
            } else if (orderDetail.getServiceType() == 1 && orderDetail.getIsService() == 2) {
                //退货商品为待验货状态
                viewHolder.btn_commodity_to_exit_goods.setText("待验货");
                viewHolder.btn_commodity_to_exit_goods.setEnabled(false);
                viewHolder.btn_commodity_to_comment.setEnabled(false);
                viewHolder.btn_commodity_to_comment.setText("评价");
            } else if (orderDetail.getServiceType() == 1 && orderDetail.getIsService() == 3) {
                //退货商品为确定退货状态
                viewHolder.btn_commodity_to_exit_goods.setText("确定退货");
                viewHolder.btn_commodity_to_exit_goods.setEnabled(false);
                viewHolder.btn_commodity_to_comment.setEnabled(false);
                viewHolder.btn_commodity_to_comment.setText("评价");
            } else if (orderDetail.getServiceType() == 1 && orderDetail.getIsService() == -1) {
                //退货商品为驳回退货状态
                viewHolder.btn_commodity_to_exit_goods.setText("驳回退货");
                viewHolder.btn_commodity_to_exit_goods.setEnabled(false);
                //判断是否评价过
                if (orderDetail.getIsComment() == 1) {
                    viewHolder.btn_commodity_to_comment.setEnabled(false);
                    viewHolder.btn_commodity_to_comment.setText("已评价");
                } else {
                    viewHolder.btn_commodity_to_comment.setEnabled(true);
                    viewHolder.btn_commodity_to_comment.setText("评价");
                }
            } else if (orderDetail.getServiceType() == 1 && orderDetail.getIsService() == -2) {
                //退货商品为验货驳回状态
                viewHolder.btn_commodity_to_exit_goods.setText("验货驳回");
                viewHolder.btn_commodity_to_exit_goods.setEnabled(false);
                viewHolder.btn_commodity_to_comment.setEnabled(true);
                viewHolder.btn_commodity_to_comment.setText("评价");
            } else if (orderDetail.getServiceType() == 2 && orderDetail.getIsService() == 0) {
                //退款商品为待审核状态
                viewHolder.btn_commodity_to_exit_goods.setText("待审核");
                viewHolder.btn_commodity_to_exit_goods.setEnabled(false);
                viewHolder.btn_commodity_to_comment.setEnabled(false);
                viewHolder.btn_commodity_to_comment.setText("评价");
            } else if (orderDetail.getServiceType() == 2 && orderDetail.getIsService() == 1) {
                //退款商品为待退货状态
                viewHolder.btn_commodity_to_exit_goods.setText("待退货");
                viewHolder.btn_commodity_to_exit_goods.setEnabled(false);
                viewHolder.btn_commodity_to_comment.setEnabled(false);
                viewHolder.btn_commodity_to_comment.setText("评价");
            } else if (orderDetail.getServiceType() == 2 && orderDetail.getIsService() == 3) {
                //退款商品为待收货状态
                viewHolder.btn_commodity_to_exit_goods.setText("待收货");
                viewHolder.btn_commodity_to_exit_goods.setEnabled(false);
                viewHolder.btn_commodity_to_comment.setEnabled(false);
                viewHolder.btn_commodity_to_comment.setText("评价");
            } else if (orderDetail.getServiceType() == 2 && orderDetail.getIsService() == -1) {
                //退款商品为驳回退货状态
                viewHolder.btn_commodity_to_exit_goods.setText("驳回退货");
                viewHolder.btn_commodity_to_exit_goods.setEnabled(false);
                //判断是否评价过
                if (orderDetail.getIsComment() == 1) {
                    viewHolder.btn_commodity_to_comment.setEnabled(false);
                    viewHolder.btn_commodity_to_comment.setText("已评价");
                } else {
                    viewHolder.btn_commodity_to_comment.setEnabled(true);
                    viewHolder.btn_commodity_to_comment.setText("评价");
                }
            } else if (orderDetail.getServiceType() == 2 && orderDetail.getIsService() == -2) {
                //退款商品为驳回验货状态
                viewHolder.btn_commodity_to_exit_goods.setText("驳回验货");
                viewHolder.btn_commodity_to_exit_goods.setEnabled(false);
                //判断是否评价过
                if (orderDetail.getIsComment() == 1) {
                    viewHolder.btn_commodity_to_comment.setEnabled(false);
                    viewHolder.btn_commodity_to_comment.setText("已评价");
                } else {
                    viewHolder.btn_commodity_to_comment.setEnabled(true);
                    viewHolder.btn_commodity_to_comment.setText("评价");
                }
            } else if (orderDetail.getServiceType() == 2 && orderDetail.getIsService() == 4) {
                //退款商品为已收货状态
                viewHolder.btn_commodity_to_exit_goods.setText("已收货");
                viewHolder.btn_commodity_to_exit_goods.setEnabled(false);
                //判断是否评价过
                if (orderDetail.getIsComment() == 1) {
                    viewHolder.btn_commodity_to_comment.setEnabled(false);
                    viewHolder.btn_commodity_to_comment.setText("已评价");
                } else {
                    viewHolder.btn_commodity_to_comment.setEnabled(true);
                    viewHolder.btn_commodity_to_comment.setText("评价");
                }
            }
            // Listeners are set for every state; a disabled Android button does not deliver
            // clicks, so the enabled flags above decide which actions work.
            viewHolder.btn_commodity_to_comment.setOnClickListener(new ClickCommentListener(orderId, orderDetail.getShopId(), orderDetail.getDetailId()));
            viewHolder.btn_commodity_to_exit_goods.setOnClickListener(new exitGoodsClick(orderDetail.getDetailId()));
        } else {
            // Outside the awaiting-comment status no return button is shown.
            viewHolder.btn_commodity_to_exit_goods.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getItemType(int position) {
        // The position equal to data.size() is the footer. Example: with 2 items plus the
        // placeholder, data size is 3 and position 3 is the footer.
        return position == data.size() ? TYPE_FOOTER : TYPE_COMMODITY_ITEM;
    }

    //取消订单
    private void cancelOrder() {
        DialogUtil.showDialog(OrderDetailActivity.this, "提示", "您确定要取消订单吗?",
                "确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Shown before the request is sent; onRequestCompleted closes it for
                        // REQUEST_ORDER_CANCEL_DETAIL.
                        ProgressDialogUtils.showProgressDialog(OrderDetailActivity.this, "正在取消订单...");
                        Map<String, Object> params = SignUtils.getParameters();
                        params.put("orderInfo.orderId", orderInfo.getOrderId());
                        RequestAction.REQUEST_ORDER_CANCEL_DETAIL.parameter.setParameters(params);
                        sendPostRequest(RequestAction.REQUEST_ORDER_CANCEL_DETAIL);
                    }
                }, "取消", null);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initView so the receiver does not outlive the page.
        lbm.unregisterReceiver(weixinPayReceiver);
    }


    //对应订单详情脚视图的holder类
    class FooterViewHolder extends BaseViewHolder {

        public FooterViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void initItemView(View itemView) {
            // Binds the footer views to the activity's fields, so footer values are written
            // through those fields and not through this holder.
            initFooterView(itemView);
        }
    }

    //对应订单详情商品条目的holder类
    class ViewHolder extends BaseViewHolder {
        ImageView ivCommodityIcon;
        TextView tvCommodityName;
        TextView tvCommodityPrice;
        TextView tvCommodityNum;
        TextView tvCommoditySpec;
        Button btn_commodity_to_comment;
        Button btn_commodity_to_exit_goods;

        public ViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void initItemView(View itemView) {
            ivCommodityIcon = (ImageView) itemView.findViewById(R.id.iv_commodity_icon);
            tvCommodityName = (TextView) itemView.findViewById(R.id.tv_commodity_name);
            tvCommodityPrice = (TextView) itemView.findViewById(R.id.tv_commodity_price);
            tvCommodityNum = (TextView) itemView.findViewById(R.id.tv_commodity_num);
            tvCommoditySpec = (TextView) itemView.findViewById(R.id.tv_commodity_spec);
            btn_commodity_to_comment = (Button) itemView.findViewById(R.id.btn_commodity_to_comment);
            btn_commodity_to_exit_goods = (Button) itemView.findViewById(R.id.btn_commodity_to_exit_goods);
        }
    }

    private class exitGoodsClick implements View.OnClickListener {
        private int detailId;

        private exitGoodsClick(int detailId) {
            this.detailId = detailId;
        }

        @Override
        public void onClick(View v) {
            // Passes the row's detail id and the whole order; the result comes back with code 100,
            // which onActivityResult answers with a reload.
            Bundle bundle = new Bundle();
            bundle.putInt("detailId", detailId);
            bundle.putParcelable("ExitGoodsOrderInfo", orderInfo);
            startActivityForResult(ExitGoodsActivity.class, bundle, 100);
        }
    }

    //点击商品图片跳到商品详情界面
    class ClickToCommodityDetail implements View.OnClickListener {
        private int shopId;

        public ClickToCommodityDetail(int shopId) {
            this.shopId = shopId;
        }

        @Override
        public void onClick(View v) {
            Bundle bundle = new Bundle();
            // The id is put under the key "shopInfo.shopId".
            bundle.putInt("shopInfo.shopId", shopId);
            startActivity(CommodityDetailActivity.class, bundle);
        }
    }


    class ClickCommentListener implements View.OnClickListener {
        private int orderId;
        private int shopId;
        private int orderDetailId;


        /**
         * Holds the ids of one row; its orderId shadows the activity field, and the callers here
         * pass that same field.
         */
        public ClickCommentListener(int orderId, int shopId, int orderDetailId) {
            this.orderId = orderId;
            this.shopId = shopId;
            this.orderDetailId = orderDetailId;

        }

        @Override
        public void onClick(View v) {
            Bundle bundle = new Bundle();
            bundle.putInt("shopId", shopId);
            bundle.putInt("orderId", orderId);
            bundle.putInt("orderDetailId", orderDetailId);
            // A RESULT_OK return with CODE_TO_COMMENT reloads this page and passes RESULT_OK
            // upward.
            startActivityForResult(UserEvaluateActivity.class, bundle, CODE_TO_COMMENT);
        }
    }


    //底部按钮点击事件
    class OnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Status is read at click time from the latest orderInfo, so the same buttons act
            // differently after a reload.
            int status = orderInfo.getStatus();
            switch (v.getId()) {
                //取消订单
                case R.id.btn_order_detail_cancel:
                    if (status == ORDER_STATUS_WAIT_PAY) {
                        cancelOrder();
                    } else if (status == ORDER_STATUS_WAIT_DELIVERY) {
                        // An order awaiting shipment can be cancelled here only if it is cash on
                        // delivery.
                        if (orderInfo.getPayType() == 4) {
                            cancelOrder();
                        }
                    } else if (status == ORDER_STATUS_WAIT_RECEIVE) {//查看物流
                        seeLogistics();
                    }
                    break;
                //支付订单
                case R.id.btn_order_detail_general:
                    // Disabled first so repeated taps cannot start two payments. Each branch must
                    // re-enable it through its callback; union pay, which has no payment here,
                    // re-enables it at once, and the cash-on-delivery and delivery branches do not
                    // do so here.
                    btnOrderDetailGeneral.setEnabled(false);

                    if (status == ORDER_STATUS_WAIT_PAY) {
                        // These branches test the payType field, which may hold a choice just made
                        // in the pay method dialog.
                        if (payType == 0) {//选择支付宝支付
                            // The Alipay result comes back through the PayService listener set in
                            // initData.
                            payService.pay(OrderDetailActivity.this, orderInfo.getOrderNo(), orderInfo.getOrderNeedPay(),orderInfo.getPay_from());
                        } else if (payType == 1) {//选择微信支付
                            // Shown before the request; closed by the broadcast receiver, a failed
                            // WeChat launch or a request failure.
                            progressDialog = new ProgressDialog(OrderDetailActivity.this);
                            progressDialog.setMessage("请稍候，正在提交请求... ...");
                            progressDialog.setCanceledOnTouchOutside(false);
                            progressDialog.show();
                            weixinPay(orderInfo);
                        } else if (payType == 2) {//选择银联支付
                            btnOrderDetailGeneral.setEnabled(true);
                        } else if (payType == 3) {//通过余额支付
                            // Balance payment first asks the server whether a pay password exists;
                            // the answer opens the password dialog.
                            isPayPwd();
                        } else {//选择货到付款
                            // Any code not handled above is sent as cash on delivery.
                            updatePayType(4);
                        }
                    } else if (status == ORDER_STATUS_WAIT_DELIVERY) {//待发货
                        // An order awaiting shipment opens ApplyDetailsActivity with the order and
                        // closes this page.
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("orderInfos", orderInfo);
                        startActivity(ApplyDetailsActivity.class, bundle);
                        finish();
                    } else if (status == ORDER_STATUS_WAIT_RECEIVE) {//确认收货
                        confirmReceive();
                    }
                    break;
                case R.id.rl_order_detail_pay_method:
                    // Fetches the available pay methods; SELECT_PAY_TYPE success opens the choice
                    // dialog.
                    sendPostRequest(RequestAction.SELECT_PAY_TYPE);
                    break;
            }
        }
    }


    /**
     * 微信支付成功或者失败回调
     */
    class WeixinPayReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Dismissed on every broadcast, since any result ends the wait.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            // The action is checked again even though the filter already limits it.
            String intentAction = intent.getAction();
            if (WEIXIN_PAY_BACK_TYPE.equals(intentAction)) {
                //0是成功 ; -1意思是参数错误；-2是取消支付
                weixinPayType = intent.getIntExtra("weixinPayByType", BaseResp.ErrCode.ERR_COMM);
                // A broadcast without the extra counts as ERR_COMM and so enables the button
                // again.
                if (weixinPayType == BaseResp.ErrCode.ERR_OK) {//支付成功
                    // Success reloads, and the page is redrawn from the order's new status.
                    reLoad();
                } else if (weixinPayType == BaseResp.ErrCode.ERR_USER_CANCEL) {
                    btnOrderDetailGeneral.setEnabled(true);
                } else if (weixinPayType == BaseResp.ErrCode.ERR_COMM) {
                    btnOrderDetailGeneral.setEnabled(true);
                }

            }
        }
    }

}
