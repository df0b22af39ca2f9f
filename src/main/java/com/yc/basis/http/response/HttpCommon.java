/*
 * Sends account requests to BasisInfo.host through post, which runs each request on its own thread
 * and hands the parsed result back on the main thread. mobileLogin and getUserInfo wrap the
 * caller's listener, so the token and user are stored in SPUtils before the caller hears of
 * success, and mobileLogin also posts a LoginEventEntity on either outcome. The token that login
 * saves then goes out as a header on later posts.
 */
package com.yc.basis.http.response;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.yc.basis.entity.LoginEventEntity;
import com.yc.basis.entity.User;
import com.yc.basis.http.BaseHttpListener;
import com.yc.basis.http.BasisInfo;
import com.yc.basis.utils.DataUtils;
import com.yc.basis.utils.SPUtils;
import com.yc.basis.utils.Toaster;

import org.greenrobot.eventbus.EventBus;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/** Account calls to the maker's server: sms code, login, user info. */
public class HttpCommon {

    /** Every answer: {code,msg,data}; value is data read as the call's type. */
    private static class Answer {
        int code;
        String msg;
        JsonElement data;
        /**
         * Transient, so Gson leaves it out when parsing; post fills it from data only when code is
         * 200.
         */
        transient Object value;
    }

    private static class LoginData {
        String token;
        User user;
    }

    public static void sms(String phone, BaseHttpListener l) {
        post("/sms", Object.class, l, "phone", phone);
    }

    /** Keeps token and user, and posts LoginEventEntity "1" (or "0" on failure). */
    public static void mobileLogin(String phone, String code, BaseHttpListener l) {
        post("/login", LoginData.class, new BaseHttpListener() {
            @Override
            public void success(Object o) {
                LoginData data = (LoginData) o;
                // Stored before the event and the caller's callback, so subscribers and the caller
                // already see the user as logged in.
                SPUtils.setToken(data.token);
                SPUtils.setUser(data.user);
                EventBus.getDefault().post(new LoginEventEntity("1"));
                l.success(data.user);
            }

            @Override
            public void error(String msg) {
                EventBus.getDefault().post(new LoginEventEntity("0"));
                l.error(msg);
            }
        }, "phone", phone, "code", code);
    }

    /** Refreshes the kept user. */
    public static void getUserInfo(BaseHttpListener l) {
        post("/user", User.class, new BaseHttpListener() {
            @Override
            public void success(Object o) {
                SPUtils.setUser((User) o);
                l.success(o);
            }

            @Override
            public void error(String msg) {
                l.error(msg);
            }
        });
    }

    /**
     * Form POST of params (name, value, ...) to host + path on a new thread, with the token when held.
     * On the main thread: code 200 -> success(data as type); else toast the message and error(msg).
     */
    static void post(String path, Class<?> type, BaseHttpListener l, String... params) {
        new Thread(() -> {
            Answer answer;
            try {
                StringBuilder body = new StringBuilder();
                // params are name/value pairs: ("phone", "138", "code", "1 2") becomes
                // phone=138&code=1+2; an odd count throws and takes the error path.
                for (int i = 0; i < params.length; i += 2) {
                    body.append(i == 0 ? "" : "&").append(params[i]).append('=')
                            .append(URLEncoder.encode(params[i + 1], "UTF-8"));
                }
                HttpURLConnection c = (HttpURLConnection) new URL(BasisInfo.host + path).openConnection();
                c.setRequestMethod("POST");
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                // Sent only when a non-blank token is stored, so once logout clears it, requests
                // go without one.
                if (!DataUtils.isEmpty(SPUtils.getToken())) c.setRequestProperty("token", SPUtils.getToken());
                c.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
                Gson gson = new Gson();
                // An empty body parses to null, so reading answer.code throws and the catch
                // handles it.
                answer = gson.fromJson(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8), Answer.class);
                // Object.class, which sms uses, yields Gson's plain maps, lists or numbers.
                if (answer.code == 200) answer.value = gson.fromJson(answer.data, type);
            } catch (Exception e) {
                // Any failure becomes a blank Answer whose code 0 routes to the error path.
                answer = new Answer();
            }
            Answer a = answer;
            // Callbacks run on the main looper, so listeners may touch views directly.
            new Handler(Looper.getMainLooper()).post(() -> {
                if (a.code == 200) {
                    l.success(a.value);
                    return;
                }
                // Covers both failures and non-200 answers that carry no message.
                String msg = DataUtils.isEmpty(a.msg) ? "网络错误" : a.msg;
                Toaster.toast(msg);
                l.error(msg);
            });
        }).start();
    }
}
