package com.yc.readaloud.pay;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;
import com.yc.basis.entity.PayEntity;
import com.yc.basis.utils.Toaster;

import org.greenrobot.eventbus.EventBus;

/**
 * Alipay: the pay task blocks, so it runs on a thread of its own; the result is handled on the main
 * thread. "9000" paid (posted like WXPayEntryActivity does), "6001" cancelled, anything else failed.
 */
public class ZFBPay {
    public static void startAlipay(Activity activity, String orderInfo) {
        new Thread(() -> {
            String status = new PayTask(activity).payV2(orderInfo, true).get("resultStatus");
            activity.runOnUiThread(() -> {
                if ("9000".equals(status)) {
                    EventBus.getDefault().post(new PayEntity("支付成功"));
                } else if ("6001".equals(status)) {
                    Toaster.toast("取消支付");
                } else {
                    Toaster.toast("支付失败");
                }
            });
        }).start();
    }
}
