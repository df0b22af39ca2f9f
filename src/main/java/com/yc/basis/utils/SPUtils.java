package com.yc.basis.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.yc.basis.entity.User;
import com.yc.basis.entrance.MyApplication;

/**
 * The base library's settings: agreement, token and user, the VIP's ad switch and use counters.
 */
public class SPUtils {

    private static SharedPreferences sp() {
        return MyApplication.context.getSharedPreferences("basis", Context.MODE_PRIVATE);
    }

    public static void setAgree(boolean agree) {
        sp().edit().putBoolean("agree", agree).apply();
    }

    public static boolean getAgree() {
        return sp().getBoolean("agree", false);
    }

    public static void setToken(String token) {
        sp().edit().putString("token", token).apply();
    }

    public static String getToken() {
        return sp().getString("token", "");
    }

    /** Logged in while a token is held. */
    public static boolean isLogin() {
        return !DataUtils.isEmpty(getToken());
    }

    public static void setUser(User user) {
        sp().edit().putString("user", new Gson().toJson(user)).apply();
    }

    public static User getUser() {
        return new Gson().fromJson(sp().getString("user", "null"), User.class);
    }

    /** A logged-in user whose plan id is set. */
    public static boolean isVip() {
        User user = getUser();
        return isLogin() && user != null && !DataUtils.isEmpty(user.vipId);
    }

    /** The VIP's ad switch: on means ads are turned off. */
    public static void setAd(boolean ad) {
        sp().edit().putBoolean("ad", ad).apply();
    }

    public static boolean getAd() {
        return sp().getBoolean("ad", true);
    }

    /** Adds one to the counter under key. */
    public static void saveNumber(String key) {
        sp().edit().putInt("number_" + key, getNumber(key) + 1).apply();
    }

    public static int getNumber(String key) {
        return sp().getInt("number_" + key, 0);
    }
}
