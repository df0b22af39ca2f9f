package com.yc.readaloud.baidu.listener;

import com.baidu.tts.client.SpeechError;
import com.baidu.tts.client.SpeechSynthesizerListener;
import com.yc.basis.utils.File10Util;
import com.yc.basis.utils.MyLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Appends the synthesized PCM to a file of its own per batch (initFile). The stream is unbuffered, so the
 * file is complete after each chunk; the engine calls in from its worker thread.
 */
public class SaveFileListener implements SpeechSynthesizerListener {
    private FileOutputStream out;
    private String savePath;

    /** Closes the last file and opens a new .pcm file in the audio cache. */
    public synchronized void initFile() {
        close();
        savePath = File10Util.getBasePath("audioCache") + "/" + System.currentTimeMillis() + ".pcm";
        try {
            out = new FileOutputStream(new File(savePath));
        } catch (IOException e) {
            MyLog.e("initFile " + e);
        }
    }

    public String getSavePath() {
        return savePath;
    }

    @Override
    public void onSynthesizeStart(String utteranceId) {
    }

    @Override
    public synchronized void onSynthesizeDataArrived(String utteranceId, byte[] data, int progress) {
        if (out == null) {
            return;
        }
        try {
            out.write(data);
        } catch (IOException e) {
            MyLog.e("onSynthesizeDataArrived " + e);
        }
    }

    @Override
    public void onSynthesizeFinish(String utteranceId) {
    }

    @Override
    public synchronized void onError(String utteranceId, SpeechError error) {
        MyLog.e("合成失败 " + utteranceId + " " + error.code + " " + error.description);
        close();
    }

    private void close() {
        if (out != null) {
            try {
                out.close();
            } catch (IOException ignored) {
            }
            out = null;
        }
    }
}
