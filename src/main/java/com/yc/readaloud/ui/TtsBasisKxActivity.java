/*
 * Base activity that builds a speech synthesizer on a background thread and gives subclasses
 * speak, pause, resume and stop wrappers around it. initView starts that thread, which creates a
 * SaveFileListener and hands it, with the credentials, mode and parameters from getTtsParams, to
 * MyKxSyntherizer through an InitConfigKx. Each finished utterance increments number, and the
 * subclass's onSaveFinish runs when number equals count, so count has to hold the size of a batch
 * for that callback to fire. onDestroy waits for the init thread before releasing the synthesizer.
 */
package com.yc.readaloud.ui;

import android.view.View;

import com.baidu.tts.chainofresponsibility.logger.LoggerProxy;
import com.baidu.tts.client.SpeechError;
import com.baidu.tts.client.SpeechSynthesizer;
import com.baidu.tts.client.SpeechSynthesizerListener;
import com.baidu.tts.client.TtsMode;
import com.yc.basis.base.BasisBaseActivity;
import com.yc.basis.utils.Toaster;
import com.yc.readaloud.R;
import com.yc.readaloud.baidu.control.InitConfigKx;
import com.yc.readaloud.baidu.control.MyKxSyntherizer;
import com.yc.readaloud.baidu.listener.SaveFileListener;
import com.yc.readaloud.baidu.util.IOfflineResourceConst;
import com.yc.readaloud.baidu.util.PcmToWavUtil;
import com.yc.readaloud.entity.IconType;

import java.util.HashMap;
import java.util.Map;

public abstract class TtsBasisKxActivity extends BasisBaseActivity {
    protected String appId = "YOUR_APP_ID";
    protected String appKey = "YOUR_APP_KEY";
    protected  String secretKey = "YOUR_SECRET_KEY";
    protected TtsMode ttsMode = IOfflineResourceConst.DEFAULT_SDK_TTS_MODE;

    protected MyKxSyntherizer synthesizer; // 语音合成客户端
    protected SaveFileListener saveListener;

    protected PcmToWavUtil pcmToWavUtil;

    /**
     * Default voice; speak sends iconType.id as the speaker, and falls back to zbId only when
     * iconType is null.
     */
    protected IconType iconType = new IconType("普通女生", R.drawable.ptnvs,"0");
    protected String zbId = "0";
    protected int count = 0;//该微型提交的全部数量
    /**
     * Sent as PARAM_SPEED both in getTtsParams, which is read at init, and again in speak, so a
     * change after init still applies on the next speak call.
     */
    protected int speakingRate = 5;//播报语速
    /**
     * Incremented by the save listener and never reset in this class.
     */
    protected int number=0;//已完成数量
    private Thread initThread;

    @Override
    public void baseClick(View view) {

    }

    @Override
    protected void initView() {
        pcmToWavUtil =new PcmToWavUtil();
        // Initialization runs off the main thread, so saveListener and synthesizer stay null until
        // this thread finishes; awaitTts waits for it before they are used.
        initThread = new Thread() {
            public void run() {
                initialTtsKx();
            }
        };
        initThread.start();
    }

    /** Waits for the initialization started in initView. */
    protected void awaitTts() {
        try {
            // join blocks until initialTtsKx returns, and it also makes the fields set on that
            // thread visible here; an interruption is swallowed, so the method can return before
            // init has finished.
            initThread.join();
        } catch (InterruptedException ignored) {
        }
    }

    /**
     * 初始化语音合成控制器
     */
    protected void initialTtsKx() {
        LoggerProxy.printable(true); // 日志打印在logcat中

        saveListener = new SaveFileListener() {
            @Override
            public void onSynthesizeFinish(String utteranceId) {
              // Example: with count = 3, the third finished utterance makes number 3, and
              // onSaveFinish runs once.
              number++;
                if (count == number) {
                    if (count==0){
                        return;
                    }
                    onSaveFinish();
                }
            }

            @Override
            public void onError(String utteranceId, SpeechError error) {
                super.onError(utteranceId, error);
                // The loading overlay is cleared on failure as well, so it does not stay on screen
                // after an error.
                removeLoadLayout();
                Toaster.toast("合成音频失败");
            }
        };

        // The parameters are read now, so the value speakingRate has at this moment becomes the
        // starting speed.
        InitConfigKx initConfig = getInitConfig(saveListener);

        synthesizer = new MyKxSyntherizer(this, initConfig);
    }

    protected InitConfigKx getInitConfig(SpeechSynthesizerListener listener) {
        Map<String, String> params = getTtsParams();
        return new InitConfigKx(appId, appKey, secretKey, ttsMode, params, listener);
    }

    protected abstract void onSaveFinish();

    protected Map<String, String> getTtsParams() {
        final Map<String, String> params = new HashMap<String, String>();

        // 音量
        params.put(SpeechSynthesizer.PARAM_VOLUME, "15");
        // 语速
        params.put(SpeechSynthesizer.PARAM_SPEED, speakingRate + "");
        // 音调
        params.put(SpeechSynthesizer.PARAM_PITCH, "5");
        return params;
    }

    /**
     * 百度微语音合成
     * @param text 合成的文本
     */
    protected int speak(String text) {
        // Starts from the default volume, speed and pitch, then adds the speaker for this call.
        Map<String, String> params = getTtsParams();
        if (iconType == null) {
            params.put(SpeechSynthesizer.PARAM_SPEAKER, zbId);
        } else {
            params.put(SpeechSynthesizer.PARAM_SPEAKER, iconType.id);
        }
        params.put(SpeechSynthesizer.PARAM_SPEED, speakingRate + "");
        //设定合成的参数
        synthesizer.setParams(params);
        // The synthesizer's return code is passed straight back to the caller.
        return synthesizer.synthesize(text);//微合成音频
    }
    /**
     * 暂停播放
     */
    protected void pause() {
        synthesizer.pause();
    }


    protected void resume() {
        synthesizer.resume();
    }

    /**
     * 停止合成
     */
    protected void stop() {
        synthesizer.stop();
    }

    @Override
    protected void onDestroy() {
        // Waiting first means synthesizer is assigned even when the activity is destroyed before
        // initialization completes.
        awaitTts();
        synthesizer.release();
        super.onDestroy();
    }
}
