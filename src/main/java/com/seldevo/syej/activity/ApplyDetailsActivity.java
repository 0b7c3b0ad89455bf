/*
 * Collects a refund reason for one order and posts it to the server as a refund request. initData
 * reads the order passed in under "orderInfos" and shows its number and the amount due. onClick
 * builds signed parameters from that order's id and the trimmed reason and sends them. A success
 * shows the server's text and closes the screen; a failure only shows the message, so the user can
 * try again.
 */
package com.seldevo.syej.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.seldevo.syej.R;
import com.seldevo.syej.activity.base.BaseActivity;
import com.seldevo.syej.bean.order.bean.vo.OrderInfoVo;
import com.seldevo.syej.http.entity.RequestAction;
import com.seldevo.syej.http.entity.ResponseFailure;
import com.seldevo.syej.http.entity.ResponseSuccess;
import com.seldevo.syej.utils.SignUtils;

import java.util.Map;

/**
 * 申请退款：待发货的订单和退款原因
 */
public class ApplyDetailsActivity extends BaseActivity implements View.OnClickListener {
    private EditText etReason;
    /**
     * Set in initData from the launching intent; onClick reads the order id from it, so the extra
     * must be present.
     */
    private OrderInfoVo orderInfo;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_submit_reason);
    }

    @Override
    protected void initView() {
        setTitleText("申请退款");
        etReason = (EditText) findViewById(R.id.et_reason);
        etReason.setHint("退款原因");
        findViewById(R.id.btn_reason_submit).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        orderInfo = getParcelable("orderInfos");
        ((TextView) findViewById(R.id.tv_reason_target)).setText(getResourceString(R.string.lab_order_no) + orderInfo.getOrderNo()
                + "\n退款金额:￥" + orderInfo.getOrderNeedPay());
    }

    @Override
    public void onClick(View v) {
        Map<String, Object> params = SignUtils.getParameters();
        params.put("orderService.orderId", orderInfo.getOrderId());
        // An empty reason is not blocked here; it is sent as an empty string.
        params.put("orderService.reason", etReason.getText().toString().trim());
        // The parameters are stored on the RequestAction constant itself and sendPostRequest
        // receives only the action, so they are set again right before each send.
        RequestAction.GET_USER_BACK_MONEY.parameter.setParameters(params);
        sendPostRequest(RequestAction.GET_USER_BACK_MONEY);
    }

    @Override
    public void onRequestSuccess(ResponseSuccess success) {
        // Only the refund action is handled; responses for other actions pass through the switch
        // without effect.
        switch (success.getRequestAction()) {
            case GET_USER_BACK_MONEY:
                showShortToast(success.getResultContent());
                finish();
                break;
        }
    }

    @Override
    public void onRequestFailure(ResponseFailure failure) {
        switch (failure.getRequestAction()) {
            case GET_USER_BACK_MONEY:
                showShortToast(failure.getMessage());
                break;
        }
    }
}
