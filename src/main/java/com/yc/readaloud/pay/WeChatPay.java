/*
 * Copies each field of the server's order into a PayReq and sends it through the WeChat API under
 * the app's WeChat id. Nothing is returned to the caller.
 */
package com.yc.readaloud.pay;

import android.app.Activity;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.yc.basis.entity.WeChatPayEntity;
import com.yc.basis.http.BasisInfo;

/**
 * Sends a server order to the WeChat pay app; the result arrives at WXPayEntryActivity.
 */
public class WeChatPay {
    public static void pay(Activity activity, WeChatPayEntity entity) {
        IWXAPI api = WXAPIFactory.createWXAPI(activity, BasisInfo.getWxId(), true);
        // A fresh API object is created and registered on every call, before the request is sent.
        api.registerApp(BasisInfo.getWxId());
        PayReq req = new PayReq();
        req.appId = entity.appid;
        req.partnerId = entity.partnerid;
        req.prepayId = entity.prepayid;
        req.packageValue = entity.packageValue;
        req.nonceStr = entity.noncestr;
        req.timeStamp = entity.timestamp;
        req.sign = entity.sign;
        api.sendReq(req);
    }
}
