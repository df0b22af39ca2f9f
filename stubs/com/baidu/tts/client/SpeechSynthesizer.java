// Stand-in for the Baidu speech SDK's synthesizer: each utterance is spoken by espeak-ng (Debian) on one worker
// thread, one after another, and delivered to the listener as 16 kHz mono 16-bit PCM. No audio device here:
// speak and batchSpeak synthesize only.
package com.baidu.tts.client;

import android.content.Context;

import java.io.IOException;
import java.lang.ProcessBuilder.Redirect;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Queues each utterance, with a copy of the params as they are at that moment, on one daemon
 * worker thread. That thread runs espeak-ng, resamples its WAV to 16 kHz PCM and feeds the
 * listener in 4096-byte chunks. stop() only bumps a generation counter, so older utterances fall
 * silent. App id, keys, init and model calls return 0 without any check.
 */
public class SpeechSynthesizer {
    public static final String PARAM_SPEAKER = "spk";
    public static final String PARAM_VOLUME = "vol";
    public static final String PARAM_SPEED = "spd";
    public static final String PARAM_PITCH = "pit";

    /** espeak-ng voices for speakers 0..4: female, male, two male variants, a higher female. */
    private static final String[] VOICES = {"cmn+f3", "cmn", "cmn+m3", "cmn+m5", "cmn+f5"};
    private static final int CHUNK = 4096;
    private static SpeechSynthesizer instance;

    private final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "tts-worker");
        t.setDaemon(true);
        return t;
    });
    private final Map<String, String> params = new HashMap<>();
    private SpeechSynthesizerListener listener;
    private int ids;
    /** Bumped by stop(): queued and running utterances of an older generation give no more callbacks. */
    private volatile int generation;

    public static synchronized SpeechSynthesizer getInstance() {
        if (instance == null) {
            instance = new SpeechSynthesizer();
        }
        return instance;
    }

    public void setContext(Context context) {
    }

    public void setSpeechSynthesizerListener(SpeechSynthesizerListener listener) {
        this.listener = listener;
    }

    public int setAppId(String appId) {
        return 0;
    }

    public int setApiKey(String apiKey, String secretKey) {
        return 0;
    }

    public synchronized int setParam(String key, String value) {
        params.put(key, value);
        return 0;
    }

    public int initTts(TtsMode mode) {
        return 0;
    }

    public int synthesize(String text) {
        return synthesize(text, null);
    }

    /** Queues the utterance with the params as they are now; the callbacks follow on the worker thread. */
    public synchronized int synthesize(String text, String utteranceId) {
        String id = utteranceId == null ? String.valueOf(ids++) : utteranceId;
        Map<String, String> p = new HashMap<>(params);
        SpeechSynthesizerListener l = listener;
        int gen = generation;
        worker.execute(() -> run(text, id, p, l, gen));
        return 0;
    }

    /**
     * Both speak overloads only synthesize here and hand the PCM to the listener, unlike the Baidu
     * SDK, whose speak also plays the audio.
     */
    public int speak(String text) {
        return synthesize(text);
    }

    public int speak(String text, String utteranceId) {
        return synthesize(text, utteranceId);
    }

    public int batchSpeak(List<SpeechSynthesizeBag> bags) {
        for (SpeechSynthesizeBag bag : bags) {
            synthesize(bag.getText(), bag.getUtteranceId());
        }
        return 0;
    }

    /**
     * pause and resume do nothing here and return 0, unlike the Baidu SDK, where they pause and
     * resume playback.
     */
    public int pause() {
        return 0;
    }

    public int resume() {
        return 0;
    }

    public synchronized int stop() {
        generation++;
        return 0;
    }

    public int loadModel(String modelFilePath, String textFilePath) {
        return 0;
    }

    public void setStereoVolume(float left, float right) {
    }

    public void release() {
        stop();
        worker.shutdown();
        synchronized (SpeechSynthesizer.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }

    private void run(String text, String id, Map<String, String> p, SpeechSynthesizerListener l, int gen) {
        try {
            byte[] pcm = toPcm16k(espeak(text, p));
            if (gen != generation) {
                return;
            }
            l.onSynthesizeStart(id);
            for (int i = 0; i < pcm.length && gen == generation; i += CHUNK) {
                int end = Math.min(i + CHUNK, pcm.length);
                l.onSynthesizeDataArrived(id, Arrays.copyOfRange(pcm, i, end), (int) ((long) text.length() * end / pcm.length));
            }
            if (gen == generation) {
                l.onSynthesizeFinish(id);
            }
        } catch (Exception e) {
            if (gen == generation) {
                SpeechError error = new SpeechError();
                error.code = -1;
                error.description = String.valueOf(e.getMessage());
                l.onError(id, error);
            }
        }
    }

    /** espeak-ng's WAV: speed 0..15 -> 80..380 wpm, pitch 0..15 -> 0..99, volume 0..15 -> amplitude 0..200. */
    private static byte[] espeak(String text, Map<String, String> p) throws Exception {
        Process proc = new ProcessBuilder("espeak-ng", "--stdout",
                "-v", VOICES[num(p, PARAM_SPEAKER, 0)],
                "-s", String.valueOf(80 + num(p, PARAM_SPEED, 5) * 20),
                "-p", String.valueOf(num(p, PARAM_PITCH, 5) * 99 / 15),
                "-a", String.valueOf(num(p, PARAM_VOLUME, 5) * 200 / 15),
                "--", text).redirectError(Redirect.DISCARD).start();
        byte[] wav = proc.getInputStream().readAllBytes();
        if (proc.waitFor() != 0) {
            throw new IOException("espeak-ng exit " + proc.exitValue());
        }
        return wav;
    }

    private static int num(Map<String, String> p, String key, int def) {
        String v = p.get(key);
        return v == null ? def : Integer.parseInt(v);
    }

    /**
     * The mono 16-bit samples after the "data" chunk header (espeak-ng streams, so its size field is not
     * trusted: the samples run to the end) resampled by linear interpolation to 16 kHz little-endian PCM.
     */
    private static byte[] toPcm16k(byte[] wav) {
        ByteBuffer in = ByteBuffer.wrap(wav).order(ByteOrder.LITTLE_ENDIAN);
        int rate = in.getInt(24), pos = 12;
        while (!new String(wav, pos, 4, StandardCharsets.US_ASCII).equals("data")) {
            pos += 8 + in.getInt(pos + 4);
        }
        pos += 8;
        int n = (wav.length - pos) / 2, m = (int) ((long) n * 16000 / rate);
        ByteBuffer out = ByteBuffer.allocate(m * 2).order(ByteOrder.LITTLE_ENDIAN);
        for (int i = 0; i < m; i++) {
            double x = (double) i * rate / 16000;
            int j = (int) x;
            double f = x - j;
            short a = in.getShort(pos + 2 * j), b = in.getShort(pos + 2 * Math.min(j + 1, n - 1));
            out.putShort((short) Math.round(a + (b - a) * f));
        }
        return out.array();
    }
}
