package com.yc.readaloud.util;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.io.ByteArrayOutputStream;

/**
 * Records 16 kHz mono 16-bit PCM from the microphone on a thread of its own into a fresh stream per
 * recording.
 */
public class AudioRecorder {
    private static final int RATE = 16000;
    private static AudioRecorder instance;

    private AudioRecord record;
    private Thread thread;
    private volatile boolean recording;
    private ByteArrayOutputStream stream;

    public static synchronized AudioRecorder getInstance() {
        if (instance == null) {
            instance = new AudioRecorder();
        }
        return instance;
    }

    public void startRecord() {
        release();
        int size = AudioRecord.getMinBufferSize(RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        AudioRecord r = new AudioRecord(MediaRecorder.AudioSource.MIC, RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, size);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        record = r;
        stream = out;
        recording = true;
        r.startRecording();
        thread = new Thread(() -> {
            byte[] buffer = new byte[size];
            while (recording) {
                int n = r.read(buffer, 0, size);
                if (n > 0) {
                    out.write(buffer, 0, n);
                }
            }
        });
        thread.start();
    }

    /** Stops and waits for the recording thread, so the stream is complete afterwards. */
    public void stopRecord() {
        recording = false;
        if (thread != null) {
            try {
                thread.join();
            } catch (InterruptedException ignored) {
            }
            thread = null;
            record.stop();
        }
    }

    /** The last recording, or null when it holds nothing. */
    public ByteArrayOutputStream getStream() {
        return stream == null || stream.size() == 0 ? null : stream;
    }

    public void release() {
        stopRecord();
        if (record != null) {
            record.release();
            record = null;
        }
    }
}
