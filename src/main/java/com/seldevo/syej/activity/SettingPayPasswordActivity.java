/*
 * Sets the user's payment password in two steps from one click handler. Both buttons start from
 * signed parameters with the logged-in user's id. The get-code button sends only that, to ask for
 * an SMS code, while the confirm button adds the password and the trimmed code. Only a confirm
 * success closes the screen; a code request success just shows the server's text so the user can
 * enter the code.
 */
package com.seldevo.syej.activity;

import android.view.View;
import android.widget.EditText;

import com.seldevo.syej.R;
import com.seldevo.syej.activity.base.BaseActivity;
import com.seldevo.syej.application.MallApplication;
import com.seldevo.syej.http.entity.RequestAction;
import com.seldevo.syej.http.entity.ResponseFailure;
import com.seldevo.syej.http.entity.ResponseSuccess;
import com.seldevo.syej.utils.SignUtils;

import java.util.Map;

/**
 * 设置支付密码：先获取短信验证码，再提交密码和验证码
 */
public class SettingPayPasswordActivity extends BaseActivity implements View.OnClickListener {
    private EditText etPayCode;
    private EditText etPayPassword;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_setting_pay_password);
    }

    @Override
    protected void initView() {
        setTitleText("设置支付密码");
        etPayCode = (EditText) findViewById(R.id.et_pay_code);
        etPayPassword = (EditText) findViewById(R.id.et_pay_password);
        findViewById(R.id.btn_get_code).setOnClickListener(this);
        findViewById(R.id.btn_pay_password_confirm).setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        Map<String, Object> params = SignUtils.getParameters();
        // MallApplication.user must be set, since every request from this screen carries its id.
        params.put("userInfo.userId", MallApplication.user.getUserId());
        // Any view other than the get-code button is treated as confirm; only these two buttons
        // register this listener.
        if (v.getId() == R.id.btn_get_code) {
            RequestAction.GET_PAY_INSERT_ID_CODE_SMS.parameter.setParameters(params);
            sendPostRequest(RequestAction.GET_PAY_INSERT_ID_CODE_SMS);
        } else {
            // The password is sent untrimmed, while the code is trimmed.
            params.put("userInfo.payPwd", etPayPassword.getText().toString());
            // Nothing is checked locally, so empty fields are sent as empty strings.
            params.put("userInfo.yzm", etPayCode.getText().toString().trim());
            RequestAction.GET_PAY_INSERT_ID_CODE.parameter.setParameters(params);
            sendPostRequest(RequestAction.GET_PAY_INSERT_ID_CODE);
        }
    }

    @Override
    public void onRequestSuccess(ResponseSuccess success) {
        switch (success.getRequestAction()) {
            case GET_PAY_INSERT_ID_CODE_SMS:
                showShortToast(success.getResultContent());
                break;
            case GET_PAY_INSERT_ID_CODE:
                showShortToast(success.getResultContent());
                finish();
                break;
        }
    }

    @Override
    public void onRequestFailure(ResponseFailure failure) {
        switch (failure.getRequestAction()) {
            // Both actions share the same failure handling: show the message and stay on the
            // screen.
            case GET_PAY_INSERT_ID_CODE_SMS:
            case GET_PAY_INSERT_ID_CODE:
                showShortToast(failure.getMessage());
                break;
        }
    }
}
