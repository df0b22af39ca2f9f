// Stand-in for the Baidu speech SDK's synthesis callbacks (called on the engine's worker thread).
package com.baidu.tts.client;

public interface SpeechSynthesizerListener {
    void onSynthesizeStart(String utteranceId);

    /** data: 16 kHz mono 16-bit little-endian PCM; progress: characters done. */
    void onSynthesizeDataArrived(String utteranceId, byte[] data, int progress);

    void onSynthesizeFinish(String utteranceId);

    void onError(String utteranceId, SpeechError error);
}
