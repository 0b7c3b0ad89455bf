/*
 * Starts an Alipay payment with PayTask on a new thread, because that call blocks until the SDK
 * returns. The raw result string is then posted to the main looper, where onPayResult parses it
 * and calls one of the three listener methods. The listener must be set before pay is called.
 */
package com.seldevo.syej.service;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 支付宝支付：在子线程调起支付，结果回到主线程
 */
public class PayService {
    /**
     * Captures the text inside the braces after resultStatus= and after memo=; the lazy .*? stops
     * at the first closing brace.
     */
    private static final Pattern RESULT_PATTERN = Pattern.compile("resultStatus=\\{(.*?)\\};memo=\\{(.*?)\\}");
    private PayListener listener;
    private Handler handler = new Handler(Looper.getMainLooper());

    public void setListener(PayListener listener) {
        this.listener = listener;
    }

    public void pay(final Activity activity, String orderNo, double amount, int payFrom) {
        // Each field is quoted; the amount uses Double's string form, so 12.5 becomes "12.5" and
        // 10 becomes "10.0".
        final String orderInfo = "out_trade_no=\"" + orderNo + "\"&total_fee=\"" + amount + "\"&pay_from=\"" + payFrom + "\"";
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Blocks this background thread until the SDK hands back its result string.
                final String result = new PayTask(activity).pay(orderInfo, true);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onPayResult(result);
                    }
                });
            }
        }).start();
    }

    /**
     * 9000 支付成功，8000 等待支付结果确认，其余为失败
     */
    private void onPayResult(String result) {
        Matcher matcher = RESULT_PATTERN.matcher(result);
        // When nothing matches, the status is empty and the memo is a generic failure text, so an
        // unreadable result goes to onPayError.
        boolean found = matcher.find();
        String status = found ? matcher.group(1) : "";
        String memo = found ? matcher.group(2) : "支付失败";
        // For example, "resultStatus={9000};memo={}" gives status 9000 and calls onPaySuccess.
        if ("9000".equals(status)) {
            listener.onPaySuccess("支付成功");
        } else if ("8000".equals(status)) {
            listener.onPayWait("支付结果确认中");
        } else {
            listener.onPayError(memo);
        }
    }

    public interface PayListener {
        void onPaySuccess(String info);

        void onPayWait(String waitInfo);

        void onPayError(String errInfo);
    }
}
