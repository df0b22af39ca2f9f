// Stand-in for the Baidu speech SDK's batch item: a text and its utterance id.
package com.baidu.tts.client;

public class SpeechSynthesizeBag {
    private String text, utteranceId;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getUtteranceId() {
        return utteranceId;
    }

    public void setUtteranceId(String utteranceId) {
        this.utteranceId = utteranceId;
    }
}
