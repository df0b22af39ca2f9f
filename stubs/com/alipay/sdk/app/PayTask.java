// Stand-in for the Alipay SDK's PayTask, and for the pay app itself (billing stand-in): payV2 answers
// resultStatus = answer at once.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    /** The pay app's answer: "6001" cancelled; only a test sets "9000" (paid) or "4000" (failed). */
    public static String answer = "6001";

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", answer);
        return result;
    }
}
