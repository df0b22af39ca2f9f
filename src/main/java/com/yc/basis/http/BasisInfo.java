package com.yc.basis.http;

import android.content.Intent;
import android.net.Uri;

import com.yc.basis.entrance.MyApplication;

/** The maker's server and the app's WeChat id. */
public class BasisInfo {
    /** The maker's server address; tests and the start point it at the stand-in. */
    public static String host = "https://api.yc-basis.example";
    private static final String WX_ID = "YOUR_WX_APP_ID";

    public static String getWxId() {
        return WX_ID;
    }

    /** User agreement page. */
    public static void startXY() {
        open(host + "/xy.html");
    }

    /** Privacy page. */
    public static void startZC() {
        open(host + "/zc.html");
    }

    private static void open(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        MyApplication.context.startActivity(intent);
    }
}
