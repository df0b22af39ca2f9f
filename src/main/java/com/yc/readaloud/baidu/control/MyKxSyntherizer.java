/*
 * Wraps the Baidu SpeechSynthesizer engine so that only one wrapper can hold it at a time. The
 * static isInitied flag is set when a wrapper is constructed and cleared by release. Constructing
 * another wrapper while the flag is set throws, and speak, synthesize, batchSpeak and release
 * throw while it is clear. The public constructor sets the context, listener, credentials and
 * parameters before calling initTts. Other calls pass straight to the engine and return its
 * integer codes.
 */
package com.yc.readaloud.baidu.control;

import android.content.Context;

import com.baidu.tts.client.SpeechSynthesizeBag;
import com.baidu.tts.client.SpeechSynthesizer;
import com.baidu.tts.client.SpeechSynthesizerListener;
import com.yc.basis.utils.MyLog;

import java.util.List;
import java.util.Map;

public class MyKxSyntherizer implements MainHandlerConstantKx {
    protected Context context;

    protected SpeechSynthesizer mSpeechSynthesizer;

    /* 已创建实例且尚未 release */
    protected static volatile boolean isInitied = false;

    public MyKxSyntherizer(Context context, InitConfigKx initConfig) {
        this(context);
        init(initConfig);
    }

    /**
     * Claims the static flag and throws if a previous wrapper has not yet been released.
     */
    protected MyKxSyntherizer(Context context) {
        if (isInitied) {
            throw new RuntimeException("MySynthesizer 对象里面 SpeechSynthesizer还未释放，请勿新建一个新对象。"
                    + "如果需要新建，请先调用之前MySynthesizer对象的release()方法。");
        }
        this.context = context;
        isInitied = true;
    }

    /**
     * Returns false and logs the code when initTts returns nonzero. The public constructor
     * discards this result, and isInitied stays set either way.
     */
    protected boolean init(InitConfigKx initConfig) {
        // The engine comes from getInstance; release later stops and releases this same engine.
        mSpeechSynthesizer = SpeechSynthesizer.getInstance();
        mSpeechSynthesizer.setContext(context);
        SpeechSynthesizerListener listener = initConfig.getListener();
        mSpeechSynthesizer.setSpeechSynthesizerListener(listener);
        mSpeechSynthesizer.setAppId(initConfig.getAppId());
        mSpeechSynthesizer.setApiKey(initConfig.getAppKey(), initConfig.getSecretKey());
        this.setParams(initConfig.getParams());
        // A result of 0 means success; any other value is treated as an error code.
        int result = mSpeechSynthesizer.initTts(initConfig.getTtsMode());
        if (result != 0) {
            MyLog.e("【error】initTts 初始化失败 + errorCode：" + result);
            return false;
        }
        MyLog.i("合成引擎初始化成功");
        return true;
    }

    public int speak(String text) {
        if (!isInitied) {
            throw new RuntimeException("TTS 还未初始化");
        }
        return mSpeechSynthesizer.speak(text);
    }

    public int speak(String text, String utteranceId) {
        if (!isInitied) {
            throw new RuntimeException("TTS 还未初始化");
        }
        return mSpeechSynthesizer.speak(text, utteranceId);
    }

    public int synthesize(String text) {
        if (!isInitied) {
            throw new RuntimeException("TTS 还未初始化");
        }
        return mSpeechSynthesizer.synthesize(text);
    }

    public int synthesize(String text, String utteranceId) {
        if (!isInitied) {
            throw new RuntimeException("TTS 还未初始化");
        }
        return mSpeechSynthesizer.synthesize(text, utteranceId);
    }

    public int batchSpeak(List<SpeechSynthesizeBag> contents) {
        if (!isInitied) {
            throw new RuntimeException("TTS 还未初始化");
        }
        return mSpeechSynthesizer.batchSpeak(contents);
    }

    /**
     * A null map is ignored, and each entry is passed to setParam in the map's iteration order.
     * This needs mSpeechSynthesizer to be set, so it only works after init has fetched the engine.
     */
    public void setParams(Map<String, String> params) {
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                mSpeechSynthesizer.setParam(e.getKey(), e.getValue());
            }
        }
    }

    /**
     * pause, resume, stop, loadModel and setStereoVolume skip the isInitied check and call the
     * engine directly.
     */
    public int pause() {
        return mSpeechSynthesizer.pause();
    }

    public int resume() {
        return mSpeechSynthesizer.resume();
    }

    public int stop() {
        return mSpeechSynthesizer.stop();
    }

    /**
     * The engine's return code is passed back to the caller, and the log line is written whatever
     * its value.
     */
    public int loadModel(String modelFilePath, String textFilePath) {
        int ret = mSpeechSynthesizer.loadModel(modelFilePath, textFilePath);
        MyLog.i("切换离线发音人成功。");
        return ret;
    }

    public void setStereoVolume(float left, float right) {
        mSpeechSynthesizer.setStereoVolume(left, right);
    }

    /**
     * Stops and then releases the engine, drops the reference and clears the static flag so a new
     * wrapper can be constructed. A second call throws because the flag is already clear.
     */
    public void release() {
        if (!isInitied) {
            throw new RuntimeException("TTS 还未初始化");
        }
        mSpeechSynthesizer.stop();
        mSpeechSynthesizer.release();
        mSpeechSynthesizer = null;
        this.isInitied = false;
    }

}
