package com.yc.basis.http.response;

import com.yc.basis.entity.PayType;
import com.yc.basis.entity.WeChatPayEntity;
import com.yc.basis.http.BaseHttpListener;

/** VIP calls to the maker's server: the plans with the channels on offer, and orders. */
public class HttpVip {

    public interface PayTypeListener {
        void weChat(WeChatPayEntity entity);

        void aliPay(String entity);

        void error();
    }

    /** success(PayType). */
    public static void getVip(BaseHttpListener l) {
        HttpCommon.post("/vip/list", PayType.class, l);
    }

    /** Orders plan vipId for one channel: weChat(order) or aliPay(order info); error() after the toast. */
    public static void order(String vipId, boolean weChat, PayTypeListener l) {
        HttpCommon.post("/vip/order", weChat ? WeChatPayEntity.class : String.class, new BaseHttpListener() {
            @Override
            public void success(Object o) {
                if (weChat) l.weChat((WeChatPayEntity) o);
                else l.aliPay((String) o);
            }

            @Override
            public void error(String msg) {
                l.error();
            }
        }, "vipId", vipId, "type", weChat ? "wx" : "zfb");
    }
}
