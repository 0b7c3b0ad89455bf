/*
 * Logs the user in with a phone number and password. onClick checks the phone first and then the
 * password, prompting for the first empty one; otherwise it posts both as signed parameters. On
 * success the returned result becomes the app-wide MallApplication.user and the screen closes. On
 * failure the server message is shown.
 */
package com.seldevo.syej.activity;

import android.text.TextUtils;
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
 * 登录：手机号和密码
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private EditText etLoginPhone;
    private EditText etLoginPassword;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_login);
    }

    @Override
    protected void initView() {
        setTitleText("登录");
        etLoginPhone = (EditText) findViewById(R.id.et_login_phone);
        etLoginPassword = (EditText) findViewById(R.id.et_login_password);
        findViewById(R.id.btn_login).setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        String phone = etLoginPhone.getText().toString().trim();
        // The password is not trimmed, so leading or trailing spaces are sent as part of it, while
        // the phone is trimmed.
        String password = etLoginPassword.getText().toString();
        // The phone is checked first, so when both fields are empty only the phone prompt appears.
        if (TextUtils.isEmpty(phone)) {
            showShortToast("请输入手机号");
        } else if (TextUtils.isEmpty(password)) {
            showShortToast("请输入密码");
        } else {
            Map<String, Object> params = SignUtils.getParameters();
            params.put("userInfo.userPhone", phone);
            params.put("userInfo.userPwd", password);
            RequestAction.REQUEST_USER_LOGIN.parameter.setParameters(params);
            sendPostRequest(RequestAction.REQUEST_USER_LOGIN);
        }
    }

    @Override
    public void onRequestSuccess(ResponseSuccess success) {
        switch (success.getRequestAction()) {
            case REQUEST_USER_LOGIN:
                // Replaces the shared logged-in user. Screens such as the address list and the
                // collection list read their user id from it.
                MallApplication.user = success.getResultContent();
                showShortToast("登录成功");
                finish();
                break;
        }
    }

    @Override
    public void onRequestFailure(ResponseFailure failure) {
        switch (failure.getRequestAction()) {
            case REQUEST_USER_LOGIN:
                showShortToast(failure.getMessage());
                break;
        }
    }
}
