/*
 * Collects a star rating and a text for one item of an order and posts them as a comment. The
 * shop, order and order-detail ids come from intent extras and are 0 when absent. On success the
 * server's message is shown and RESULT_OK is returned before finishing. On failure only the
 * message is shown.
 */
package com.seldevo.syej.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;

import com.seldevo.syej.R;
import com.seldevo.syej.activity.base.BaseActivity;
import com.seldevo.syej.application.MallApplication;
import com.seldevo.syej.http.entity.RequestAction;
import com.seldevo.syej.http.entity.ResponseFailure;
import com.seldevo.syej.http.entity.ResponseSuccess;
import com.seldevo.syej.utils.SignUtils;

import java.util.Map;

/**
 * 评价订单中的一件商品：星级和评价内容
 */
public class UserEvaluateActivity extends BaseActivity implements View.OnClickListener {
    private RatingBar rbEvaluate;
    private EditText etEvaluateContent;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_user_evaluate);
    }

    @Override
    protected void initView() {
        setTitleText("评价");
        rbEvaluate = (RatingBar) findViewById(R.id.rb_evaluate);
        etEvaluateContent = (EditText) findViewById(R.id.et_evaluate_content);
        findViewById(R.id.btn_evaluate_submit).setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        // The text is trimmed so that input made only of spaces counts as empty and is rejected
        // before any request goes out.
        String content = etEvaluateContent.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            showShortToast("请输入评价内容");
            return;
        }
        Map<String, Object> params = SignUtils.getParameters();
        params.put("shopComment.userId", MallApplication.user.getUserId());
        params.put("shopComment.shopId", getInt("shopId", 0));
        params.put("shopComment.orderId", getInt("orderId", 0));
        params.put("shopComment.detailId", getInt("orderDetailId", 0));
        // The rating is truncated to an int, so a half star such as 3.5 is sent as 3.
        params.put("shopComment.commentLv", (int) rbEvaluate.getRating());
        params.put("shopComment.commentCon", content);
        // RequestAction is an enum, so this parameter object belongs to the single
        // SUBMIT_COMMODITY_COMMENT constant; it is filled immediately before the send.
        RequestAction.SUBMIT_COMMODITY_COMMENT.parameter.setParameters(params);
        sendPostRequest(RequestAction.SUBMIT_COMMODITY_COMMENT);
    }

    @Override
    public void onRequestSuccess(ResponseSuccess success) {
        // The base class has already filtered the results, so only replies to this activity's own
        // requests arrive here.
        switch (success.getRequestAction()) {
            case SUBMIT_COMMODITY_COMMENT:
                showShortToast(success.getResultContent());
                setResult(RESULT_OK);
                finish();
                break;
        }
    }

    @Override
    public void onRequestFailure(ResponseFailure failure) {
        switch (failure.getRequestAction()) {
            case SUBMIT_COMMODITY_COMMENT:
                showShortToast(failure.getMessage());
                break;
        }
    }
}
