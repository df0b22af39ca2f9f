/*
 * Holds the speech engine's setup values exactly as given. All six fields are set once in the
 * constructor and read back through getters, with no checks.
 */
package com.yc.readaloud.baidu.control;

import com.baidu.tts.client.SpeechSynthesizerListener;
import com.baidu.tts.client.TtsMode;

import java.util.Map;

/**
 * What MyKxSyntherizer needs to set up the engine: credentials, mode, params and the listener.
 */
public class InitConfigKx {
    private String appId;
    private String appKey;
    private String secretKey;
    private TtsMode ttsMode;
    /**
     * Engine parameter names mapped to their values. The caller's map is kept by reference, so
     * later changes to it show through getParams.
     */
    private Map<String, String> params;
    /**
     * Receives the engine's synthesis callbacks.
     */
    private SpeechSynthesizerListener listener;

    /**
     * No argument is checked, so a null passes straight through to its getter.
     */
    public InitConfigKx(String appId, String appKey, String secretKey, TtsMode ttsMode,
                        Map<String, String> params, SpeechSynthesizerListener listener) {
        this.appId = appId;
        this.appKey = appKey;
        this.secretKey = secretKey;
        this.ttsMode = ttsMode;
        this.params = params;
        this.listener = listener;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public TtsMode getTtsMode() {
        return ttsMode;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public SpeechSynthesizerListener getListener() {
        return listener;
    }
}
