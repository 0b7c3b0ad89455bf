/*
 * Submits a return request for a single item of an order. initData reads the order passed under
 * ExitGoodsOrderInfo and shows the name and quantity of the detail whose id matches the detailId
 * extra. onClick sends that detail id with the trimmed reason. On success the screen sets
 * RESULT_OK before finishing so the caller can tell the request went through; on failure it only
 * shows the message and stays open.
 */
package com.seldevo.syej.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.seldevo.syej.R;
import com.seldevo.syej.activity.base.BaseActivity;
import com.seldevo.syej.bean.order.bean.vo.OrderDetailVo;
import com.seldevo.syej.bean.order.bean.vo.OrderInfoVo;
import com.seldevo.syej.http.entity.RequestAction;
import com.seldevo.syej.http.entity.ResponseFailure;
import com.seldevo.syej.http.entity.ResponseSuccess;
import com.seldevo.syej.utils.SignUtils;

import java.util.Map;

/**
 * 申请退货：订单中的一件商品和退货原因
 */
public class ExitGoodsActivity extends BaseActivity implements View.OnClickListener {
    private EditText etReason;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_submit_reason);
    }

    @Override
    protected void initView() {
        setTitleText("申请退货");
        etReason = (EditText) findViewById(R.id.et_reason);
        etReason.setHint("退货原因");
        findViewById(R.id.btn_reason_submit).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        OrderInfoVo orderInfo = getParcelable("ExitGoodsOrderInfo");
        // Every detail is checked. If none matches, the target label keeps its layout text; if
        // several match, the last one written wins.
        for (OrderDetailVo orderDetail : orderInfo.getOrderDetailList()) {
            // detailId defaults to 0 when absent, so it then matches only a detail whose id is 0.
            if (orderDetail.getDetailId() == getInt("detailId", 0)) {
                ((TextView) findViewById(R.id.tv_reason_target)).setText(orderDetail.getShopName() + " x" + orderDetail.getShopNum());
            }
        }
    }

    @Override
    public void onClick(View v) {
        Map<String, Object> params = SignUtils.getParameters();
        // The request is keyed by the detail id rather than the order id, so one item is returned
        // at a time.
        params.put("orderService.detailId", getInt("detailId", 0));
        params.put("orderService.reason", etReason.getText().toString().trim());
        RequestAction.GET_EXIT_GOODS.parameter.setParameters(params);
        sendPostRequest(RequestAction.GET_EXIT_GOODS);
    }

    @Override
    public void onRequestSuccess(ResponseSuccess success) {
        switch (success.getRequestAction()) {
            case GET_EXIT_GOODS:
                showShortToast(success.getResultContent());
                // RESULT_OK lets the launching screen know the return was accepted.
                setResult(RESULT_OK);
                finish();
                break;
        }
    }

    @Override
    public void onRequestFailure(ResponseFailure failure) {
        switch (failure.getRequestAction()) {
            case GET_EXIT_GOODS:
                showShortToast(failure.getMessage());
                break;
        }
    }
}
