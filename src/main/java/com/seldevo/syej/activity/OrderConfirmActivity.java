/*
 * Shows the checkout screen for a list of cart items: it posts the items to get the order, address
 * and promotion data, then lists each item and a footer with coupons, points, notes and fees. The
 * payable total is worked out in setTotal from several shared fields: the raw goods sum, the
 * coupon and points deductions, and the per-item point cap. Item count watchers, the points box
 * and the coupon result all change these fields and then call setTotal. Checkout goes in this
 * order: confirmOrder, the pay-type request, showPayDialog, payAccount and the order request. The
 * order response then either opens the order detail screen or starts a payment through payService,
 * whose listener ends the flow.
 */
package com.seldevo.syej.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seldevo.syej.R;
import com.seldevo.syej.activity.base.BaseListActivity;
import com.seldevo.syej.adapter.base.BaseViewHolder;
import com.seldevo.syej.application.MallApplication;
import com.seldevo.syej.bean.address.bean.vo.AddressInfoVo;
import com.seldevo.syej.bean.cart.bean.vo.ShoppingCartVo;
import com.seldevo.syej.bean.coupons.bean.vo.CouponsInfoVo;
import com.seldevo.syej.bean.order.bean.vo.ConfirmOrderInfo;
import com.seldevo.syej.bean.order.bean.vo.OrderDetailVo;
import com.seldevo.syej.bean.order.bean.vo.OrderInfoVo;
import com.seldevo.syej.bean.order.bean.vo.PayTypeBeanVo;
import com.seldevo.syej.http.entity.RequestAction;
import com.seldevo.syej.http.entity.ResponseComplete;
import com.seldevo.syej.http.entity.ResponseFailure;
import com.seldevo.syej.http.entity.ResponseSuccess;
import com.seldevo.syej.service.PayService;
import com.seldevo.syej.utils.DensityUtil;
import com.seldevo.syej.utils.LogUtils;
import com.seldevo.syej.utils.ProgressDialogUtils;
import com.seldevo.syej.utils.SignUtils;
import com.seldevo.syej.view.CommodityCountEditText;
import com.seldevo.syej.view.PhoneNoTextView;
import com.bigkoo.pickerview.OptionsPopupWindow;
import com.marshalchen.ultimaterecyclerview.divideritemdecoration.HorizontalDividerItemDecoration;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * 订单确认界面
 */
public class OrderConfirmActivity extends BaseListActivity implements TextWatcher, View.OnClickListener {

    /**
     * View types for the list: every item row is a commodity row except the one bound at the
     * footer position, which getItemType picks out.
     */
    public static final int TYPE_COMMODITY_ITEM = 0;
    public static final int TYPE_FOOTER = 1;

    //用户地址布局
    private LinearLayout llUserAddress;
    //用户昵称
    private TextView tvUserName;
    //用户手机号
    private PhoneNoTextView tvUserTel;
    //用户地址
    private TextView tvUserAddress;
    //无地址提示
    private TextView tvNotAddressHint;
    //选择优惠券
    private RelativeLayout rlOrderConfirmChooseCoupons;
    private RelativeLayout rl_order_confirm_receive_time;
    //选择优惠券-标签
    private TextView tvLabChooseCoupons;
    //优惠券可用数量
    private TextView tvCouponsUsableCount;
    //我的积分-标签
    private TextView tvLabMyScore;
    //我的积分
    private TextView tvMyScore;
    //积分说明-标签
    private TextView tvLabScoreExplain;
    //可抵扣的
    private TextView tvLabDeductible;
    //输入积分
    private EditText etOrderConfirmScore;
    //可打折的-标签
    private TextView tvLabFavourable;
    //可打折-额度
    private TextView tvScoreDeductibleCount;
    //订单备注
    private EditText etOrderConfirmMsg;
    private TextView tv_deductible_score;
    private LinearLayout ll_my_score;

    private TextView tv_min_money;
    private TextView tv_add_money;

    private RelativeLayout rl_add_youfei;

    private RelativeLayout rl_order_confirm_receive_youfei;

    private TextView tv_order_confirm_receive_youfei;

    private LinearLayout ll_order_confirm_choose_address;
    //头部
    private View headerView, footerView;
    //自定义时间选择器
    private OptionsPopupWindow opw;
    private TextView tv_order_confirm_receive_time;
    private Button btn_order_list_general;

    /**
     * Set from the points box in onTextChanged, rounded half-up to two places; zero when the box
     * is empty.
     */
    private double integralDeductibleAmount;//积分抵扣金额
    /**
     * Amount of the chosen coupon; stays zero until a coupon comes back from the coupon screen.
     * While it is above zero, later available-count responses no longer overwrite the coupon
     * label.
     */
    private double couponsDeductibleAmount;//优惠券抵扣金额

    /**
     * Sum of shopNum × shopDikou over the order lines; the count watcher moves it by one line's
     * dikou per change. It caps how many points the box accepts.
     */
    private double maxDeductibleAmount;//允许的最大抵扣额

    //配送时间
    private String receiveTime;
    /**
     * Items passed in by the caller; they are serialized as the request body of the confirm-info
     * request.
     */
    private List<ShoppingCartVo> shoppingCarts;
    /**
     * Raw goods sum (count × price), before any discount or fee. setTotal reads it but never
     * changes it, because its local variable of the same name shadows the field.
     */
    private double total;
    private TextView tv_order_confirm_total;

    /**
     * Server response for the confirm screen. The footer binding, setTotal and the points watcher
     * all read it; setTotal does nothing while it is null.
     */
    private ConfirmOrderInfo confirmOrderInfo;

    /**
     * Address sent as dsptId with the order; confirmOrder refuses to continue while it is null.
     */
    private AddressInfoVo selectedAddressInfo;

    /**
     * Order returned by the submit request; it is the parcel handed to the order detail screen.
     */
    private OrderInfoVo orderInfoVo;

    private int isTimeOut = -1;
    /**
     * Request codes that onActivityResult uses to tell the address result from the coupon result.
     */
    private final int CODE_GET_ADDRESS = 100;
    private final int CODE_CHOOSE_COUPONS = 101;
    /**
     * Record id of the chosen coupon; payAccount treats any value above zero as "use a coupon".
     */
    private int record_id;
    private String password;
    /**
     * Formats money with exactly two decimals, e.g. 83.5 becomes "83.50".
     */
    private DecimalFormat decimalFormatTow = new DecimalFormat("0.00");

    /**
     * Inflates the address header and keeps its views; the header is passed to setNormalHeader in
     * initView, so it must run first.
     */
    private void initHeader() {
        headerView = inflate(R.layout.layout_order_confirm_header, recyclerView, false);
        llUserAddress = (LinearLayout) headerView.findViewById(R.id.ll_user_address);
        tvUserName = (TextView) headerView.findViewById(R.id.tv_user_name);
        tvUserTel = (PhoneNoTextView) headerView.findViewById(R.id.tv_user_tel);
        tvUserAddress = (TextView) headerView.findViewById(R.id.tv_user_address);
        tvNotAddressHint = (TextView) headerView.findViewById(R.id.tv_not_address_hint);
        ll_order_confirm_choose_address = (LinearLayout) headerView.findViewById(R.id.ll_order_confirm_choose_address);
        ll_order_confirm_choose_address.setOnClickListener(this);
    }

    /**
     * Runs when the footer view holder is created, so the footer fields stay null until the list
     * first binds a footer. Code that uses them checks for null or runs only after binding.
     */
    private void initFooter(View itemView) {
        footerView = itemView;
        ll_my_score = (LinearLayout) footerView.findViewById(R.id.ll_my_score);
        rlOrderConfirmChooseCoupons = (RelativeLayout) footerView.findViewById(R.id.rl_order_confirm_choose_coupons);
        rl_order_confirm_receive_time = (RelativeLayout) footerView.findViewById(R.id.rl_order_confirm_receive_time);
        // The delivery-time row starts hidden, so receiveTime stays unset unless the row is shown
        // and a time is picked.
        rl_order_confirm_receive_time.setVisibility(View.GONE);
        tvLabChooseCoupons = (TextView) footerView.findViewById(R.id.tv_lab_choose_coupons);
        tvCouponsUsableCount = (TextView) footerView.findViewById(R.id.tv_coupons_usable_count);
        tvLabMyScore = (TextView) footerView.findViewById(R.id.tv_lab_my_score);
        tvMyScore = (TextView) footerView.findViewById(R.id.tv_my_score);
        tvLabScoreExplain = (TextView) footerView.findViewById(R.id.tv_lab_score_explain);
        tvLabDeductible = (TextView) footerView.findViewById(R.id.tv_lab_deductible);
        etOrderConfirmScore = (EditText) footerView.findViewById(R.id.et_order_confirm_score);
        tvLabFavourable = (TextView) footerView.findViewById(R.id.tv_lab_favourable);
        tvScoreDeductibleCount = (TextView) footerView.findViewById(R.id.tv_score_deductible_count);
        etOrderConfirmMsg = (EditText) footerView.findViewById(R.id.et_order_confirm_msg);
        tv_order_confirm_receive_time = (TextView) footerView.findViewById(R.id.tv_order_confirm_receive_time);
        tv_deductible_score = (TextView) footerView.findViewById(R.id.tv_deductible_score);

        rl_add_youfei = (RelativeLayout) footerView.findViewById(R.id.rl_add_youfei);

        tv_min_money = (TextView) footerView.findViewById(R.id.tv_min_money);

        tv_add_money = (TextView) footerView.findViewById(R.id.tv_add_money);

        rl_order_confirm_receive_youfei = (RelativeLayout) footerView.findViewById(R.id.rl_order_confirm_receive_youfei);

        tv_order_confirm_receive_youfei = (TextView) footerView.findViewById(R.id.tv_order_confirm_receive_youfei);

        // The activity itself watches the points box; each edit recalculates the points deduction
        // and the total.
        etOrderConfirmScore.addTextChangedListener(this);
        rl_order_confirm_receive_time.setOnClickListener(this);
        rlOrderConfirmChooseCoupons.setOnClickListener(this);
        appType();
    }

    private void appType() {


    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_order_confirm);
    }

    /**
     * Sets the title and header and finds the bottom total and settle views. It adds 10 dp grey
     * dividers between rows and turns off swipe refresh, since this list is loaded once.
     */
    @Override
    protected void initView() {
        super.initView();
        setTitleText(getResourceString(R.string.title_order_confirm_activity));
        initHeader();
        setNormalHeader(headerView);
        tv_order_confirm_total = (TextView) findViewById(R.id.tv_order_confirm_total);
        btn_order_list_general = (Button) findViewById(R.id.btn_order_list_general);

        // The divider size is converted from dp to pixels, so it looks the same on screens of any
        // density.
        HorizontalDividerItemDecoration.Builder builder = new HorizontalDividerItemDecoration.Builder(this);
        builder.size(DensityUtil.dip2px(this, 10));
        builder.color(Color.parseColor("#E7E7E7"));
        addItemDecoration(builder.build());
        setEnableSwipeRefresh(false);
        bindEmptyView(recyclerView);

    }

    /**
     * Registers the payment callbacks before any order can be submitted, then reads the cart items
     * from the extras and starts the first load.
     */
    @Override
    protected void initData() {
        // Only pay type 0 reaches payService.pay, so these callbacks finish that path alone; the
        // other pay types go straight to the detail screen.
        payService.setListener(new PayService.PayListener() {
            @Override
            public void onPaySuccess(String info) {
                btn_order_list_general.setEnabled(true);
                btn_order_list_general.setText("去结算");
                // The success dialog cannot be closed by tapping outside it, so the user must
                // choose between going home and viewing the order; either choice finishes this
                // screen.
                new AlertDialog.Builder(OrderConfirmActivity.this)
                        .setTitle(null).setMessage("支付成功！").setPositiveButton("回首页", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        startActivity(MallIndexActivity.class);
                        OrderConfirmActivity.this.finish();
                    }
                }).setNegativeButton("查看订单", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("orderInfo", orderInfoVo);
                        startActivity(OrderDetailActivity.class, bundle);
                        OrderConfirmActivity.this.finish();
                    }

                }).show().setCanceledOnTouchOutside(false);
            }

            @Override
            public void onPayWait(String waitInfo) {

            }

            // A failed payment still leaves a created order, so the screen moves on to that
            // order's details rather than staying here.
            @Override
            public void onPayError(String errInfo) {
                showShortToast(errInfo);
                toOrderDetail();
            }
        });
        opw = new OptionsPopupWindow(this);

        // Each cart item is stamped with the logged-in user's id before reLoad serializes the
        // list; with no user, the ids are left as they are.
        shoppingCarts = getParcelableList("shoppingCarts");
        isTimeOut = getInt("OrderByIsTimeOut", -1);
        if (MallApplication.user != null) {
            for (ShoppingCartVo shoppingCart : shoppingCarts) {
                shoppingCart.setUserId(MallApplication.user.getUserId());
            }
        }

        btn_order_list_general.setOnClickListener(this);

        clickReloadButton(this, "reLoad");

        reLoad();
    }

    /**
     * Re-enables the settle button and replaces this screen with the order detail screen for
     * orderInfoVo; the submit path and the pay-error path both end here.
     */
    private void toOrderDetail() {
        btn_order_list_general.setEnabled(true);
        btn_order_list_general.setText("去结算");
        Bundle bundle = new Bundle();
        bundle.putParcelable("orderInfo", orderInfoVo);
        startActivity(OrderDetailActivity.class, bundle);
        OrderConfirmActivity.this.finish();
    }

    @Override
    protected boolean isEnableLoadMore() {
        return false;
    }

    /**
     * Dispatches the results of the five request types this screen sends.
     */
    @Override
    public void onRequestSuccess(ResponseSuccess success) {
        switch (success.getRequestAction()) {
            case GET_ORDER_CONFIRM_INFO:
                // Clears the loading state and shows the bottom bar, which onRequestFailure hides
                // when this request fails.
                emptyLoadSuccess();
                tv_order_confirm_total.setVisibility(View.VISIBLE);
                btn_order_list_general.setVisibility(View.VISIBLE);
                confirmOrderInfo = success.getResultContent();
                selectedAddressInfo = confirmOrderInfo.getUserDspt();
                initAddress(selectedAddressInfo);
                List<OrderDetailVo> orderDetails = confirmOrderInfo.getOrderDetailList();
                // Order lines are added first and then one plain Object as the last item. That
                // placeholder is bound as the footer, and payAccount removes it before
                // serializing.
                data.addAll(orderDetails);
                data.add(new Object());
                setTotal();
                notifyDataChange();

                // Example of the point cap: lines of 2 × 1.5 and 1 × 3.0 give a
                // maxDeductibleAmount of 6.0.
                for (OrderDetailVo orderDetail : orderDetails) {
                    maxDeductibleAmount += (orderDetail.getShopNum() * orderDetail.getShopDikou());
                }
                break;
            case GET_SERVER_CURRENT_TIME:
                // The server's current time in milliseconds sets which delivery slots the picker
                // offers.
                Long timeStamp = success.getResultContent();
                openTimePicker(timeStamp);
                break;
            case REQUEST_CONFIRM_ORDER:
                orderInfoVo = success.getResultContent();
                // The confirm info is posted on the event bus once the order is created, before
                // the branch on pay type.
                postEventBus(confirmOrderInfo);
                //0为支付宝支付，1为微信支付，3为钱包余额支付，4为货到付款
                if (orderInfoVo.getPayType() == 4) {
                    toOrderDetail();
                } else if (orderInfoVo.getPayType() == 3) {
                    btn_order_list_general.setEnabled(true);
                    btn_order_list_general.setText("去结算");
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("orderInfo", orderInfoVo);
                    startActivity(OrderDetailActivity.class, bundle);
                    OrderConfirmActivity.this.finish();
                } else if (orderInfoVo.getPayType() == 0) {
                    // Only this branch hands off to payService; the listener set in initData
                    // handles the outcome.
                    payService.pay(this, orderInfoVo.getOrderNo(), orderInfoVo.getOrderNeedPay(), orderInfoVo.getPay_from());
                } else if (orderInfoVo.getPayType() == 1) {
                    btn_order_list_general.setEnabled(true);
                    btn_order_list_general.setText("去结算");
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("orderInfo", orderInfoVo);
                    startActivity(OrderDetailActivity.class, bundle);
                    OrderConfirmActivity.this.finish();
                }
                break;
            // The count is shown only while no coupon is chosen, so a chosen coupon's label is not
            // overwritten.
            case GET_COUPONS_AVAILABLE_COUNT:
                if (couponsDeductibleAmount <= 0) {
                    tvCouponsUsableCount.setText(success.getResultContent() + "张可用");
                }
                break;
            // The names of the offered pay types fill the pay dialog, in the order the server gave
            // them.
            case SELECT_PAY_TYPE:
                List<PayTypeBeanVo> payTypeBeanVoList = success.getResultContent();
                String[] payTypes = new String[payTypeBeanVoList.size()];
                for (int i = 0; i < payTypeBeanVoList.size(); i++) {
                    payTypes[i] = payTypeBeanVoList.get(i).getPayType();
                }
                showPayDialog(payTypes);
                break;
        }
    }

    /**
     * Maps the tapped entry to a pay type code by comparing its trimmed text with string
     * resources: zhifubao gives 0, weixin 1, qianbao 3 and huodaofukuan 4. The huodaofukuan entry
     * asks for a second confirmation before it submits.
     */
    private void showPayDialog(final String[] payTypes) {
        new AlertDialog.Builder(this)
                .setTitle("请选择支付方式")
                .setItems(payTypes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The button stays disabled while the order is submitted, and is enabled
                        // again by a failed submission, the pay callbacks or the screen that
                        // follows. Union pay has no payment here, so it enables the button at once.
                        btn_order_list_general.setEnabled(false);
                        btn_order_list_general.setText("结算中...");
                        if (getResourceString(R.string.zhifubao).equals(payTypes[which].trim())) {
                            payAccount(0);
                        } else if (getResourceString(R.string.weixin).equals(payTypes[which].trim())) {
                            payAccount(1);
                        } else if (getResourceString(R.string.yinlian).equals(payTypes[which].trim())) {
                            btn_order_list_general.setEnabled(true);
                            btn_order_list_general.setText("去结算");
                        } else if (getResourceString(R.string.qianbao).equals(payTypes[which].trim())) {
                            payAccount(3);
                        } else if (getResourceString(R.string.huodaofukuan).equals(payTypes[which].trim())) {
                            // The positive button is labelled as cancel and restores the settle
                            // button; only the negative button submits pay type 4.
                            AlertDialog alert = new AlertDialog.Builder(OrderConfirmActivity.this)
                                    .setTitle(null).setMessage("确定货到付款？").setPositiveButton("取消", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface arg0, int arg1) {
                                            btn_order_list_general.setEnabled(true);
                                            btn_order_list_general.setText("结算");
                                        }
                                    }).setNegativeButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface arg0, int arg1) {
                                            payAccount(4);
                                        }

                                    }).show();
                            alert.setCanceledOnTouchOutside(false);
                        }
                    }
                })
                .show();
    }

    /**
     * A failed confirm-info load shows a retry state and hides the total and settle views, so
     * nothing can be submitted without data.
     */
    @Override
    public void onRequestFailure(ResponseFailure failure) {
        switch (failure.getRequestAction()) {
            case GET_ORDER_CONFIRM_INFO:
                showShortToast(failure.getMessage());
                emptyLoadFailure(failure.getMessage(), "点击重试");
                tv_order_confirm_total.setVisibility(View.GONE);
                btn_order_list_general.setVisibility(View.GONE);
                break;
            case REQUEST_CONFIRM_ORDER:
                // The settle button, disabled while the order was submitted, can be tapped again.
                btn_order_list_general.setEnabled(true);
                btn_order_list_general.setText("去结算");
            // The order case has no break, so after restoring the button it falls through and
            // shows the same toast as a failed pay-type request.
            case SELECT_PAY_TYPE:
                showShortToast(failure.getMessage());
                break;
            // As with a pay error, the order is treated as created, so the screen moves on to its
            // detail page.
            case GET_BALANCE_ACCOUNT:
                showShortToast(failure.getMessage());
                toOrderDetail();
                break;
        }
    }

    /**
     * Closes the progress dialog when the order submission completes.
     */
    @Override
    public void onRequestCompleted(ResponseComplete complete) {
        switch (complete.getRequestAction()) {
            case REQUEST_CONFIRM_ORDER:
                ProgressDialogUtils.closeProgressDialog(this);
                break;
        }
    }

    /**
     * 配送时间选择器
     */
    private void openTimePicker(Long timeStamp) {

        //选项1
        final ArrayList<String> day = new ArrayList<String>();
        //选项2
        final ArrayList<ArrayList<String>> hour = new ArrayList<ArrayList<String>>();
        //获取服务器当前时间
        Calendar calendar = Calendar.getInstance();
        // The hour is read in the device's time zone. Example: at 15:00 today stays in the list;
        // at 19:00 or later the list starts at tomorrow.
        calendar.setTimeInMillis(timeStamp);
        final int hours = calendar.get(Calendar.HOUR_OF_DAY);
        if (hours <= 18) {
            day.add("今天");
        }
        day.add("明天");
        day.add("后天");

        // Only the first entry, when it is today and the hour is 8 to 18, gets slots that start
        // from the current hour. Every other day, including today before 8:00, gets the full-day
        // list.
        for (int i = 0; i < day.size(); i++) {
            if (i == 0 && hours >= 8 && hours <= 18) {
                ArrayList<String> day_hour = new ArrayList<String>();
                // Slots start two hours ahead. Example: at 15:00 the loop runs j = 15..18 and
                // gives 17:00-19:00, 18:00-20:00, 19:00-21:00 and 20:00-22:00. At 18:00 the one
                // entry is the fixed "2小时后送达" label.
                for (int j = hours; j < 19; j++) {
                    String time;
                    if (hours == 18) {
                        time = "2小时后送达";
                    } else {
                        int jj = j + 2;
                        time = jj + ":00-" + (jj + 2) + ":00";
                    }
                    day_hour.add(time);
                }
                hour.add(day_hour);
                continue;
            } else {
                ArrayList<String> day_hour = new ArrayList<String>();
                // Full days give ten slots, from 10:00-12:00 to 19:00-21:00, because j stops
                // before 18.
                for (int j = 8; j < 19; j++) {
                    int jj = j + 2;
                    if (j < 18) {
                        String time = jj + ":00-" + (jj + 2) + ":00";
                        day_hour.add(time);
                    }
                }
                hour.add(day_hour);
            }
        }
        // The second column depends on the first, so each day has its own slot list at the same
        // index in hour.
        opw.setPicker(day, hour, true);
        opw.setCyclic(true);
        opw.setOnoptionsSelectListener(new OptionsPopupWindow.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                // options1 indexes both day and hour, since the two lists were built in step.
                ArrayList<String> dayHours = hour.get(options1);
                String selectedTime = dayHours.get(option2);
                if ("2小时后送达".equals(selectedTime)) {
                    tv_order_confirm_receive_time.setText(selectedTime);
                    receiveTime = selectedTime;
                } else {
                    // The day label is prefixed to the slot, e.g. "明天10:00-12:00送达"; the fixed
                    // two-hour label is stored as it is.
                    receiveTime = day.get(options1) + selectedTime + "送达";
                    tv_order_confirm_receive_time.setText(receiveTime);
                }
            }
        });
        // The picker is shown over the root view at the bottom of the screen; onBackPressed closes
        // it before leaving.
        opw.showAtLocation(root, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 初始化地址信息
     *
     * @param addressInfo
     */
    private void initAddress(AddressInfoVo addressInfo) {
        // With no address, the header keeps its no-address hint, and confirmOrder blocks checkout
        // until one is picked.
        if (addressInfo != null) {
            llUserAddress.setVisibility(View.VISIBLE);
            tvNotAddressHint.setVisibility(View.GONE);
            tvUserName.setText(addressInfo.getDsptName());
            tvUserTel.setText(addressInfo.getDsptPhone());
            tvUserAddress.setText(addressInfo.getDsptArea() + addressInfo.getDsptAddress());
        }
    }

    @Override
    public void onBackPressed() {
        if (opw.isShowing()) {
            opw.dismiss();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Footer and commodity rows use separate holders and layouts, keyed by the type from
     * getItemType.
     */
    @Override
    protected BaseViewHolder getViewHolder(View itemView, int type) {
        return type == TYPE_FOOTER ? new FooterViewHolder(itemView) : new ViewHolder(itemView);
    }

    @Override
    protected int getItemLayoutResId(int type) {
        return type == TYPE_FOOTER ? R.layout.layout_order_confirm_footer : R.layout.item_order_confrim_commodity;
    }

    @Override
    protected int getItemType(int position) {
        // Positions count the header, so commodity rows occupy 1..size-1 and the placeholder, the
        // last data item, sits at position data.size() and is bound as the footer.
        return position == data.size() ? TYPE_FOOTER : TYPE_COMMODITY_ITEM;
    }

    /**
     * Binds a commodity row or the footer. A ClassCastException or IndexOutOfBoundsException is
     * printed and the binding is skipped, so a mismatched position leaves that row unbound instead
     * of crashing.
     */
    @Override
    protected void initItemData(BaseViewHolder holder, int position) {
        try {
            if (holder instanceof ViewHolder) {
                OrderDetailVo orderDetail = (OrderDetailVo) data.get(position);
                ViewHolder viewHolder = (ViewHolder) holder;
                double shopPrice = orderDetail.getShopPrice();
                int shopNum = orderDetail.getShopNum();
                imageLoader.displayImage(orderDetail.getShopImg(), viewHolder.ivCommodityIcon, MallApplication.options);
                // The count is capped at the remaining stock; the same stock caps the watcher's
                // counted value.
                viewHolder.ccetCommodityCount.setCommodityMaxCount(orderDetail.getYuStock());
                // The watcher is attached before the count is set. A count equal to the watcher's
                // starting shopNum leaves total and maxDeductibleAmount unchanged.
                viewHolder.ccetCommodityCount.setTextChangedListener(new CountTextWatcher(orderDetail));
                viewHolder.ccetCommodityCount.setCommodityCount(shopNum);
                viewHolder.ccetCommodityCount.setInputEditEnable(false);
                viewHolder.tvCommodityName.setText(orderDetail.getShopName());
                viewHolder.tvCommodityPrice.setText("￥" + shopPrice);
                viewHolder.tv_commodity_spec.setText(orderDetail.getShopSpecName());
            } else if (holder instanceof FooterViewHolder) {
                //优惠券数
                tvCouponsUsableCount.setText(confirmOrderInfo.getCouponsCount() + "张可用");
                tvLabScoreExplain.setText("1积分=" + confirmOrderInfo.getIntegerVsmoney() + "元");
                // isInteger equal to 0 shows the points row; any other value hides it.
                if (confirmOrderInfo.getIsInteger() == 0) {
                    ll_my_score.setVisibility(View.VISIBLE);
                } else {
                    ll_my_score.setVisibility(View.GONE);
                }
                //满减处理，状态为-1时不显示
                if (confirmOrderInfo.getOrderPayMin() != null && rl_add_youfei != null) {
                    if (confirmOrderInfo.getOrderPayMin().getStatus() == -1) {
                        rl_add_youfei.setVisibility(View.GONE);
                    } else {
                        rl_add_youfei.setVisibility(View.VISIBLE);
                        if (confirmOrderInfo.getOrderPayMin().getRemark() != null && !"".equals(confirmOrderInfo.getOrderPayMin().getRemark())) {
                            tv_min_money.setText("" + confirmOrderInfo.getOrderPayMin().getRemark());
                        } else {
                            tv_min_money.setVisibility(View.GONE);
                        }
                        tv_add_money.setText("满 " + confirmOrderInfo.getOrderPayMin().getTotalPay() + "减" + confirmOrderInfo.getOrderPayMin().getChangeMoney() + "元");
                    }
                } else {
                    if (rl_add_youfei != null) {
                        rl_add_youfei.setVisibility(View.GONE);
                    }
                }
                //配送费处理
                if (confirmOrderInfo.getOrderPayAdd() != null && rl_order_confirm_receive_youfei != null) {
                    if (confirmOrderInfo.getOrderPayAdd().getStatus() == -1) {
                        rl_order_confirm_receive_youfei.setVisibility(View.GONE);
                    } else {
                        rl_order_confirm_receive_youfei.setVisibility(View.VISIBLE);
                        if (ultimaMoney < confirmOrderInfo.getOrderPayAdd().getTotalPay()) {
                            tv_order_confirm_receive_youfei.setText("未满" + confirmOrderInfo.getOrderPayAdd().getTotalPay() + "加" + confirmOrderInfo.getOrderPayAdd().getChangeMoney() + "元配送费");
                        } else {
                            tv_order_confirm_receive_youfei.setText("已达到包邮价格");
                        }
                        //初始化总额
                        setTotal();
                    }
                } else {
                    if (rl_order_confirm_receive_youfei != null) {
                        rl_order_confirm_receive_youfei.setVisibility(View.GONE);
                    }
                }
                //我的积分数
                tvMyScore.setText(confirmOrderInfo.getMyInteger() + "");
                //抵扣积分
                BigDecimal bigDecimal = new BigDecimal(maxDeductibleAmount);
                // The points cap is shown rounded half-up to two decimals, e.g. 5.995 gives
                // "6.00元".
                tv_deductible_score.setText(bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP) + "元");

                // With a cap of zero the points box is disabled and shows the "不支持积分抵扣" hint.
                if (maxDeductibleAmount > 0) {
                    etOrderConfirmScore.setEnabled(true);
                    etOrderConfirmScore.setHint("");
                } else {
                    etOrderConfirmScore.setEnabled(false);
                    etOrderConfirmScore.setHint("不支持积分抵扣");
                }
            }
        } catch (ClassCastException e) {
            e.printStackTrace();
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

    /**
     * Recomputes the raw goods sum from the cart items, shows it, and posts the items as JSON to
     * get the confirm info.
     */
    @Override
    public void reLoad() {
        emptyLoading();
        // total is summed from zero on each reload.
        total = 0;
        // Example: 2 × 12.5 plus 1 × 30.0 gives a total of 55.0.
        for (ShoppingCartVo shoppingCart : shoppingCarts) {
            int shopNum = shoppingCart.getShopNum();
            total += (shopNum * shoppingCart.getPrice());
        }
        setTotal();
        Map<String, Object> params = SignUtils.getParameters();
        String jsonStr = gson.toJson(shoppingCarts);
        params.put("confirmShopParmJson", jsonStr);
        RequestAction.GET_ORDER_CONFIRM_INFO.parameter.setParameters(params);
        // Unlike the other requests, this one goes through the shopping-card send method of
        // helper.
        helper.sendPostRequestByShoppingCard(RequestAction.GET_ORDER_CONFIRM_INFO);
    }

    /**
     * Asks how many coupons fit the current raw total; the count watcher calls it after each
     * quantity change.
     */
    private void getAvailableCouponsCount() {//获取优惠券剩余数量
        Map<String, Object> params = SignUtils.getParameters();
        params.put("couponsRecordInfo.userId", MallApplication.user.getUserId());
        // The raw total is sent, before coupon, points, discount or fee.
        params.put("couponsRecordInfo.totalPrice", total);
        RequestAction.GET_COUPONS_AVAILABLE_COUNT.parameter.setParameters(params);
        sendPostRequest(RequestAction.GET_COUPONS_AVAILABLE_COUNT);
    }

    /**
     * A new bundle is built on every click and filled only for the two screens opened for a
     * result.
     */
    @Override
    public void onClick(View v) {
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.btn_order_list_general://确认结算
                confirmOrder();
                break;
            case R.id.rl_order_confirm_receive_time://选择配送时间
                getServerCurrentTime();
                break;
            case R.id.rl_order_confirm_choose_coupons://选择优惠券
                //优惠券操作类型：1：表示选择优惠券，0：表示查看优惠券，-1：表示作废
                bundle.putInt("coupons_action", 1);
                // The coupon screen gets the raw goods total, not the payable amount.
                bundle.putDouble("order_total", total);
                startActivityForResult(UserCouponsActivity.class, bundle, CODE_CHOOSE_COUPONS);
                break;
            case R.id.ll_order_confirm_choose_address:
                // The flag asks the address list to return a chosen address; onActivityResult
                // reads it under "user_address".
                bundle.putBoolean("isGetAddress", true);
                startActivityForResult(DeliveryAddressListActivity.class, bundle, CODE_GET_ADDRESS);
                break;
        }
    }

    /**
     * Fetching the pay types is the first step of checkout; the dialog opens only when that
     * request succeeds.
     */
    private void confirmOrder() {
        if (selectedAddressInfo == null) {
            showShortToast("请选择收货地址");
        } else {
            sendPostRequest(RequestAction.SELECT_PAY_TYPE);
        }
    }

    /**
     * Builds the order request from the footer inputs, the coupon, the address and the current
     * order lines, then submits it.
     */
    private void payAccount(int payType) {
        int integral = 0;
        // An empty points box sends no points; the value is otherwise parsed as a whole number.
        if (etOrderConfirmScore != null && !TextUtils.isEmpty(etOrderConfirmScore.getText())) {
            integral = Integer.valueOf(etOrderConfirmScore.getText().toString());
        }
        Map<String, Object> param = SignUtils.getParameters();
        param.put("orderInsertParm.payType", payType);
        param.put("orderInsertParm.userId", MallApplication.user.getUserId());
        param.put("orderInsertParm.dsptId", selectedAddressInfo.getDsptId());
        if (etOrderConfirmMsg != null && !TextUtils.isEmpty(etOrderConfirmMsg.getText())) {
            param.put("orderInsertParm.orderDesc", etOrderConfirmMsg.getText().toString().trim());
        } else {
            LogUtils.i("控件没有实例化");
        }
        if (!TextUtils.isEmpty(receiveTime)) {
            param.put("orderInsertParm.orderPeisongTime", receiveTime);
        }
        // Coupon use is 1 with couponsId when a coupon was chosen, otherwise 0.
        if (record_id > 0) {//是否使用优惠券（1：是，0：否）
            param.put("orderInsertParm.isUseCoupons", 1);
            param.put("orderInsertParm.couponsId", record_id);
        } else {
            param.put("orderInsertParm.isUseCoupons", 0);
        }
        // The points flag is inverted: 0 means points are used, with integralPay, and -1 means
        // they are not.
        if (integral > 0) {
            param.put("orderInsertParm.isOnIntegral", 0);//是否使用积分抵扣 (0：是，-1：否）
            param.put("orderInsertParm.integralPay", integral);
        } else {
            param.put("orderInsertParm.isOnIntegral", -1);
        }
        // The list is copied so that removing the footer placeholder, the last item, does not
        // touch the adapter's data.
        List<Object> orderDetails = new ArrayList<>();
        orderDetails.addAll(data);
        orderDetails.remove(orderDetails.size() - 1);
        String jsonStr = gson.toJson(orderDetails);
        param.put("orderInsertParm.orderDetailStrJson", jsonStr);
        RequestAction.REQUEST_CONFIRM_ORDER.parameter.setParameters(param);
        sendPostRequest(RequestAction.REQUEST_CONFIRM_ORDER);
    }

    private void getServerCurrentTime() {
        sendPostRequest(RequestAction.GET_SERVER_CURRENT_TIME);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, such as backing out, leaves the address and the coupon
        // as they were.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case CODE_GET_ADDRESS://获取收货地址相应
                    selectedAddressInfo = data.getParcelableExtra("user_address");
                    initAddress(selectedAddressInfo);
                    break;
                case CODE_CHOOSE_COUPONS://选择优惠券的返回值
                    // Stores the coupon's record id and amount and updates its label; setTotal
                    // then subtracts the amount from the payable total.
                    CouponsInfoVo couponsInfo = data.getParcelableExtra("coupons");
                    tvCouponsUsableCount.setText(couponsInfo.getCouponsName() + ",可抵扣" + couponsInfo.getMoney() + "元");
                    record_id = couponsInfo.getRecordId();
                    couponsDeductibleAmount = couponsInfo.getMoney();
                    setTotal();
                    break;
            }
        }
    }


    private double ultimaMoney = 0;

    /**
     * 设置总额
     */
    private void setTotal() {
        // The payable amount is the raw total minus the coupon and points, rounded half-up to two
        // places. Next the min discount comes off if reached, then the delivery fee is added if
        // not reached.
        if (confirmOrderInfo != null) {
            BigDecimal bigDecimal = new BigDecimal(total - couponsDeductibleAmount - integralDeductibleAmount);
            double total = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
            // The discount applies only when status is exactly 0. Example: 85.00 with a threshold
            // of 80 and a change of 8 becomes 77.00.
            if (confirmOrderInfo.getOrderPayMin() != null && confirmOrderInfo.getOrderPayMin().getStatus() == 0) {
                if (total >= confirmOrderInfo.getOrderPayMin().getTotalPay()) {
                    total = total - confirmOrderInfo.getOrderPayMin().getChangeMoney();
                }
            }
            // The fee is checked after the discount. Example: 77.00 is below a threshold of 99, so
            // a fee of 6 makes 83.00 and the text says the fee was added.
            if (confirmOrderInfo.getOrderPayAdd() != null) {
                if (rl_order_confirm_receive_youfei != null) {
                    if (confirmOrderInfo.getOrderPayAdd().getStatus() == -1) {
                        rl_order_confirm_receive_youfei.setVisibility(View.GONE);
                    } else {
                        rl_order_confirm_receive_youfei.setVisibility(View.VISIBLE);
                        if (total < confirmOrderInfo.getOrderPayAdd().getTotalPay()) {
                            total = total + confirmOrderInfo.getOrderPayAdd().getChangeMoney();
                            tv_order_confirm_receive_youfei.setText("未满" + confirmOrderInfo.getOrderPayAdd().getTotalPay() + "加" + confirmOrderInfo.getOrderPayAdd().getChangeMoney() + "元配送费");
                        } else {
                            tv_order_confirm_receive_youfei.setText("已达到包邮价格");
                        }
                    }
                }
            }
            // ultimaMoney keeps the final amount; the footer's fee text compares against it.
            ultimaMoney = total;
            tv_order_confirm_total.setText("合计:" + decimalFormatTow.format(ultimaMoney));
            // The points-cap text and the points box state are refreshed only once the footer has
            // been bound.
            if (tv_deductible_score != null) {
                BigDecimal deductibleDecimal = new BigDecimal(maxDeductibleAmount);
                double deductibleAmount = deductibleDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                tv_deductible_score.setText(deductibleAmount + "元");

                if (maxDeductibleAmount > 0) {
                    etOrderConfirmScore.setEnabled(true);
                    etOrderConfirmScore.setHint("");
                } else {
                    etOrderConfirmScore.setEnabled(false);
                    etOrderConfirmScore.setHint("不支持积分抵扣");
                }
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Each edit resets the deduction to zero, then recomputes it from the new number of points and
     * refreshes the total.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        tvScoreDeductibleCount.setText("0.0");
        integralDeductibleAmount = 0;
        if (!TextUtils.isEmpty(s)) {//输入的积分抵扣值
            int score = Integer.valueOf(s.toString());
            // Points above the user's balance are clamped. Setting the text runs this method again
            // with the clamped value, which redoes the calculation.
            if (score > confirmOrderInfo.getMyInteger()) {//如果抵扣值超过积分总值
                score = confirmOrderInfo.getMyInteger();
                etOrderConfirmScore.setText(score + "");
                etOrderConfirmScore.setSelection(etOrderConfirmScore.length());
            }
            // Example: 500 points at a rate of 0.01 give 5.00 off.
            integralDeductibleAmount = score * confirmOrderInfo.getIntegerVsmoney();
            BigDecimal bigDecimal = new BigDecimal(integralDeductibleAmount);
            integralDeductibleAmount = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
            // When the deduction passes the item cap, the box is reset to floor(cap ÷ rate), or to
            // the balance if that is smaller. Example: a cap of 3.00 at a rate of 0.01 gives 300
            // points.
            if (integralDeductibleAmount > maxDeductibleAmount) {//积分抵扣占比超过了商品本身的限制
                int integral = (int) (maxDeductibleAmount / confirmOrderInfo.getIntegerVsmoney());
                if (integral > confirmOrderInfo.getMyInteger()) {
                    score = confirmOrderInfo.getMyInteger();
                    etOrderConfirmScore.setText(score + "");
                    etOrderConfirmScore.setSelection(etOrderConfirmScore.length());
                } else {
                    etOrderConfirmScore.setText(integral + "");
                    etOrderConfirmScore.setSelection(etOrderConfirmScore.length());
                }
            }
            // The field is read after any nested run, so the label shows the value from the last
            // clamp.
            tvScoreDeductibleCount.setText(decimalFormatTow.format(integralDeductibleAmount));
        }
        setTotal();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Holds the views of one commodity row; the views are found in initItemView.
     */
    class ViewHolder extends BaseViewHolder {

        ImageView ivCommodityIcon;
        TextView tvCommodityName;
        TextView tvCommodityPrice;
        TextView tv_commodity_spec;
        CommodityCountEditText ccetCommodityCount;

        public ViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void initItemView(View itemView) {
            ivCommodityIcon = (ImageView) itemView.findViewById(R.id.iv_commodity_icon);
            tvCommodityName = (TextView) itemView.findViewById(R.id.tv_commodity_name);
            tvCommodityPrice = (TextView) itemView.findViewById(R.id.tv_commodity_price);
            tv_commodity_spec = (TextView) itemView.findViewById(R.id.tv_commodity_spec);
            ccetCommodityCount = (CommodityCountEditText) itemView.findViewById(R.id.ccet_commodity_count);
        }
    }

    /**
     * Its holder creation is where the footer's views are first found and wired, through
     * initFooter.
     */
    class FooterViewHolder extends BaseViewHolder {

        public FooterViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void initItemView(View itemView) {
            initFooter(itemView);
        }
    }

    /**
     * Tracks one order line's count and turns each change into changes of the raw total and the
     * point cap, then writes the new count back into the line.
     */
    class CountTextWatcher implements TextWatcher {
        private double price;
        private int commodityCount;
        private int stock;
        private double diKou;

        private OrderDetailVo orderDetail;

        /**
         * The price, dikou and stock are copied when the watcher is made, and the running count
         * starts at the line's shopNum.
         */
        public CountTextWatcher(OrderDetailVo orderDetail) {
            price = orderDetail.getShopPrice();
            commodityCount = orderDetail.getShopNum();
            stock = orderDetail.getYuStock();
            diKou = orderDetail.getShopDikou();
            this.orderDetail = orderDetail;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (!TextUtils.isEmpty(s)) {
                // Quantity changes are counted only while the list is idle; text set while rows
                // rebind during scrolling is ignored.
                if (recyclerViewScrollState == RecyclerView.SCROLL_STATE_IDLE) {
                    int newCount = Integer.valueOf(s.toString());
                    // A count above the stock is counted as the stock.
                    if (newCount > this.stock) {
                        newCount = this.stock;
                    }
                    // An increase adds one unit price to total and one unit's dikou to the cap.
                    // Example: price 12.5 and dikou 2, count 3 to 4, gives total +12.5 and cap +2.
                    if (commodityCount < newCount) {//+1
                        total += price;
                        maxDeductibleAmount += diKou;
                    } else if (commodityCount > newCount) {//-1
                        total -= price;
                        maxDeductibleAmount -= diKou;
                        // After a decrease the entered points may go over the lower cap. Example:
                        // a cap of 4.00 at a rate of 0.01 allows 400, so 500 is reset to 400,
                        // which runs the points watcher again.
                        if (!TextUtils.isEmpty(etOrderConfirmScore.getText())) {//获取积分
                            int integral = Integer.valueOf(etOrderConfirmScore.getText().toString());
                            // The point cap follows the server rate, as in the score watcher.
                            if (integral > (maxDeductibleAmount / confirmOrderInfo.getIntegerVsmoney())) {
                                etOrderConfirmScore.setText((int) (maxDeductibleAmount / confirmOrderInfo.getIntegerVsmoney()) + "");
                                etOrderConfirmScore.setSelection(etOrderConfirmScore.length());
                            }
                        }
                    }
                    // The coupon count is fetched again for the new raw total; the reply changes
                    // the label only while no coupon is chosen.
                    getAvailableCouponsCount();
                    commodityCount = newCount;
                    // The count is written back into the order line in data, so payAccount sends
                    // the adjusted quantity.
                    orderDetail.setShopNum(commodityCount);
                    setTotal();
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }
}
