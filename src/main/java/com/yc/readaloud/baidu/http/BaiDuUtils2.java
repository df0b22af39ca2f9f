package com.yc.readaloud.baidu.http;

import com.google.gson.JsonObject;
import com.yc.basis.http.BaseHttpListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Base64;

/**
 * The recognition service's speech call (短语音识别): 16 kHz mono 16-bit PCM in, text out.
 */
public class BaiDuUtils2 {
    /** The speech call's address (tests point it at the stand-in). */
    public static String host = "https://vop.baidu.com";

    /** success gets the first recognised text, error the service's err_msg; both on the main thread. */
    public static void AudioToTxt(ByteArrayOutputStream pcm, BaseHttpListener l) {
        BaiDuUtils.call(l, () -> {
            byte[] speech = pcm.toByteArray();
            JsonObject body = new JsonObject();
            body.addProperty("format", "pcm");
            body.addProperty("rate", 16000);
            body.addProperty("channel", 1);
            body.addProperty("cuid", "com.yc.readaloud");
            body.addProperty("token", BaiDuUtils.token());
            body.addProperty("speech", Base64.getEncoder().encodeToString(speech));
            body.addProperty("len", speech.length);
            JsonObject o = BaiDuUtils.post(host + "/server_api", "application/json", body.toString());
            if (o.get("err_no").getAsInt() != 0) {
                throw new IOException(o.get("err_msg").getAsString());
            }
            return o.getAsJsonArray("result").get(0).getAsString();
        });
    }
}
