/*
 * Stand-in for the Alipay SDK pay call (com.alipay.sdk.app.PayTask, billing, not served here).
 * It never reaches any server and always answers UNPAID: resultStatus 6001, memo 支付未完成.
 * Only a test may change the answer, by calling setResultStatusForTest(code) itself
 * (e.g. "9000" for paid); setResultStatusForTest(null) restores the unpaid default.
 * pay() may run off the main thread and shows no UI.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    private static final String UNPAID = "6001";

    private static volatile String resultStatusForTest;

    public PayTask(Activity activity) {
    }

    /** 测试专用：指定 pay() 返回的 resultStatus，null 恢复为未支付 */
    public static void setResultStatusForTest(String code) {
        resultStatusForTest = code;
    }

    /** 返回支付宝结果串 resultStatus={..};memo={..};result={} */
    public String pay(String orderInfo, boolean isShowPayLoading) {
        // orderInfo and isShowPayLoading are ignored, unlike Alipay's PayTask, which pays that
        // order.
        String code = resultStatusForTest;
        if (code == null) {
            code = UNPAID;
        }
        return "resultStatus={" + code + "};memo={" + memo(code) + "};result={}";
    }

    private static String memo(String code) {
        if ("9000".equals(code)) {
            return "支付成功";
        } else if ("8000".equals(code)) {
            return "正在处理中";
        } else if (UNPAID.equals(code)) {
            return "支付未完成";
        }
        return "支付失败";
    }
}
