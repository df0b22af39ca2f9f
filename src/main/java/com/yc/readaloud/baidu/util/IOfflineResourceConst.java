/*
 * Names the default synthesis mode as an interface constant.
 */
package com.yc.readaloud.baidu.util;

import com.baidu.tts.client.TtsMode;

public interface IOfflineResourceConst {
    /** 在线合成 */
    TtsMode DEFAULT_SDK_TTS_MODE = TtsMode.ONLINE;
}
