/*
 * Writes a 44-byte header sized for the PCM data, then copies the samples after it unchanged. An
 * I/O failure is only logged, and no error reaches the caller.
 */
package com.yc.readaloud.baidu.util;

import com.yc.basis.utils.MyLog;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

/**
 * Wraps the engine's raw PCM (16 kHz, mono, 16-bit) in a WAV file.
 */
public class PcmToWavUtil {
    private static final int RATE = 16000, CHANNELS = 1, BITS = 16;

    public void pcmToWav(String pcmPath, String wavPath) {
        try (InputStream in = new FileInputStream(pcmPath); OutputStream out = new FileOutputStream(wavPath)) {
            // The whole file is read into memory because the header needs the data length before
            // any samples are written.
            byte[] pcm = in.readAllBytes();
            out.write(header(pcm.length));
            out.write(pcm);
        } catch (IOException e) {
            MyLog.e("pcmToWav " + e);
        }
    }

    /** The 44-byte RIFF/WAVE header for dataLen bytes of PCM. */
    private static byte[] header(int dataLen) {
        // Bytes per sample frame: 1 channel × 16 bits / 8 = 2, which makes the byte rate 16000 × 2
        // = 32000.
        int blockAlign = CHANNELS * BITS / 8;
        // Little-endian, as WAV requires. The RIFF size is 36 + dataLen, the file length minus its
        // first 8 bytes; a fmt size of 16 and format 1 mean plain PCM.
        return ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN)
                .put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + dataLen)
                .put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16)
                .putShort((short) 1).putShort((short) CHANNELS).putInt(RATE).putInt(RATE * blockAlign)
                .putShort((short) blockAlign).putShort((short) BITS)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(dataLen)
                .array();
    }
}
