package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Alipay SDK's payment call. No payment is made: payV2 answers at once with
 * resultStatus "6001" (cancelled by the user, unpaid), memo and an empty result. Only a test may
 * change the next answer, with setNextResultForTest (e.g. "9000" = paid); it applies to one call.
 */
public class PayTask {
    private static volatile String nextResultStatus;

    public PayTask(Activity activity) {
    }

    /**
     * Answers at once; Alipay's payV2 blocks until its payment page closes.
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        String status;
        synchronized (PayTask.class) {
            status = nextResultStatus != null ? nextResultStatus : "6001";
            nextResultStatus = null;
        }
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", status);
        result.put("memo", "6001".equals(status) ? "用户中途取消" : "");
        result.put("result", "");
        return result;
    }

    /** For tests only: the resultStatus the next payV2 call answers. */
    public static void setNextResultForTest(String resultStatus) {
        synchronized (PayTask.class) {
            nextResultStatus = resultStatus;
        }
    }
}
