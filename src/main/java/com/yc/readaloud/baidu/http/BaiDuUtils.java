package com.yc.readaloud.baidu.http;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.yc.basis.http.BaseHttpListener;
import com.yc.basis.utils.MyLog;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;

/**
 * The recognition service's text-in-image call, and the HTTP plumbing BaiDuUtils2 shares.
 */
public class BaiDuUtils {
    /** The service's address (tests point it at the stand-in); the token comes from here for both calls. */
    public static String host = "https://aip.baidubce.com";
    static final String API_KEY = "YOUR_API_KEY";
    static final String SECRET_KEY = "YOUR_SECRET_KEY";

    /** 通用文字识别: success gets the recognised lines joined with "\n". */
    public static void ImageToTxt(String imagePath, BaseHttpListener l) {
        call(l, () -> {
            String image = Base64.getEncoder().encodeToString(Files.readAllBytes(Paths.get(imagePath)));
            JsonObject o = post(host + "/rest/2.0/ocr/v1/general_basic?access_token=" + token(),
                    "application/x-www-form-urlencoded", "image=" + URLEncoder.encode(image, "UTF-8"));
            if (o.has("error_code")) {
                throw new IOException(o.get("error_msg").getAsString());
            }
            StringBuilder text = new StringBuilder();
            for (JsonElement e : o.getAsJsonArray("words_result")) {
                text.append(text.length() == 0 ? "" : "\n").append(e.getAsJsonObject().get("words").getAsString());
            }
            return text.toString();
        });
    }

    interface Call {
        String run() throws Exception;
    }

    /** Runs c on a new thread; its text goes to success, a failure to error, both on the main thread. */
    static void call(BaseHttpListener l, Call c) {
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                String text = c.run();
                main.post(() -> l.success(text));
            } catch (Exception e) {
                String msg = String.valueOf(e.getMessage());
                MyLog.e("识别失败 " + msg);
                main.post(() -> l.error(msg));
            }
        }).start();
    }

    /** A fresh access token for the API key and secret key. */
    static String token() throws IOException {
        JsonObject o = post(host + "/oauth/2.0/token?grant_type=client_credentials&client_id=" + API_KEY
                + "&client_secret=" + SECRET_KEY, "application/x-www-form-urlencoded", "");
        if (!o.has("access_token")) {
            throw new IOException(o.toString());
        }
        return o.get("access_token").getAsString();
    }

    /** POSTs body and parses the JSON answer; an answer other than 200 is an IOException. */
    static JsonObject post(String url, String type, String body) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod("POST");
        c.setConnectTimeout(15000);
        c.setReadTimeout(60000);
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", type);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        int code = c.getResponseCode();
        try (InputStream in = code == 200 ? c.getInputStream() : c.getErrorStream()) {
            String text = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
            if (code != 200) {
                throw new IOException("HTTP " + code + " " + text);
            }
            return JsonParser.parseString(text).getAsJsonObject();
        } finally {
            c.disconnect();
        }
    }
}
