// Stand-in for the Alipay SDK's PayTask: billing answers unpaid (6001, cancelled); only test code may set sResultStatusForTests (e.g. "9000") to report that status.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    public static volatile String sResultStatusForTests;

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo) {
        String status = sResultStatusForTests;
        if (status == null) return "resultStatus={6001};memo={用户取消};result={}";
        return "resultStatus={" + status + "};memo={};result={" + orderInfo + "}";
    }
}
