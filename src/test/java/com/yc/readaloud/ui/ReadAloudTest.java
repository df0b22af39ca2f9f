/*
 * Tests ReadAloudActivity, which turns typed text into speech. The tests cover playing and
 * pausing, saving to a WAV, changing voice and rate, the checks before synthesis and splitting
 * text into chunks. build creates the screen with the text, and open also waits until the
 * synthesizer field is set. openWhileTheEngineStarts calls build alone so the screen can exist
 * without the engine. play taps the play button, waits for it to show as playing, and returns the
 * PCM written to the save listener's path.
 */
package com.yc.readaloud.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.getField;

import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.tts.client.SpeechSynthesizer;
import com.yc.basis.dialog.CommonDialog;
import com.yc.readaloud.AppTest;
import com.yc.readaloud.R;
import com.yc.readaloud.dialog.LoginDialog;
import com.yc.readaloud.entity.IconType;
import com.yc.readaloud.util.SpFile;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

public class ReadAloudTest extends AppTest {
    private ActivityController<ReadAloudActivity> controller;
    private ReadAloudActivity activity;

    private void open(Intent intent, String text) {
        build(intent, text);
        waitFor(() -> activity.synthesizer != null);
    }

    private void build(Intent intent, String text) {
        // Every data source gets a 3000 ms duration, so the player can prepare whatever the engine
        // wrote.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        controller = Robolectric.buildActivity(ReadAloudActivity.class, intent).setup();
        activity = controller.get();
        ((EditText) activity.findViewById(R.id.et_read_aloud)).setText(text);
    }

    private View bf() {
        return activity.findViewById(R.id.iv_read_aloud_bf);
    }

    /** Plays the typed text and answers the PCM the engine made for it. */
    private byte[] play() throws Exception {
        bf().performClick();
        // The button becomes selected once synthesis is done and playback has begun.
        waitFor(() -> bf().isSelected());
        // The save listener's file holds the PCM from the latest synthesis.
        return Files.readAllBytes(new File(activity.saveListener.getSavePath()).toPath());
    }

    @Test
    public void typePlaySaveFromTheFirstTab() throws Exception {
        // Emptying the list makes the saved entry index 0 and the first tab's count 1.
        SpFile.saveAllFile(new ArrayList<>());
        login("13800000001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first tab's add button starts ReadAloudActivity.
        main.findViewById(R.id.tv_one_add).performClick();
        open(shadowOf(main).getNextStartedActivity(), "你好，世界");
        // A failed synthesis leaves nothing to reuse: the next tap synthesizes again.
        IconType voice = activity.iconType;
        // The temporary voice with id "9" makes synthesis fail with a toast. The real voice is put
        // back before play().
        activity.iconType = new IconType("无", R.drawable.ptnvs, "9");
        bf().performClick();
        waitFor(() -> "合成音频失败".equals(ShadowToast.getTextOfLatestToast()));
        activity.iconType = voice;
        byte[] pcm = play();
        // The second tap pauses and the third resumes, and both toggle the selected state.
        bf().performClick();
        assertFalse(bf().isSelected());
        bf().performClick();
        assertTrue(bf().isSelected());
        // The title's right button saves. The entry must be first in SpFile, named by the text,
        // with the voice name and four spaces opening its time field.
        activity.findViewById(R.id.tv_title_right).performClick();
        waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));

        assertEquals("你好，世界", SpFile.get().get(0).name);
        assertTrue(SpFile.get().get(0).time.startsWith("普通女生    "));
        File wav = new File(SpFile.get().get(0).path);
        assertEquals("audio", wav.getParentFile().getName());
        byte[] bytes = Files.readAllBytes(wav.toPath());
        // The WAV header fields are read little-endian: 1 channel at offset 22, 16000 Hz at 24 and
        // 16 bits at 34. The bytes after the 44-byte header must equal the played PCM exactly.
        ByteBuffer header = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
        assertArrayEquals("RIFF".getBytes(), Arrays.copyOf(bytes, 4));
        assertEquals(1, header.getShort(22));
        assertEquals(16000, header.getInt(24));
        assertEquals(16, header.getShort(34));
        assertArrayEquals(pcm, Arrays.copyOfRange(bytes, 44, bytes.length));
        // The first tab must list the new entry.
        assertEquals(1, ((RecyclerView) main.findViewById(R.id.rlv_one)).getAdapter().getItemCount());
        // Saving also starts a share chooser.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
        controller.destroy();
        // Destroying the screen must take its preview player to the END state.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf((MediaPlayer) getField(activity, "player")).getState());
    }

    /** Holds the engine, as a slow start does, until the screen has been built. */
    private void openWhileTheEngineStarts(String text) throws Exception {
        // held makes the main thread wait until the other thread owns SpeechSynthesizer's class
        // lock. built frees that thread once the screen exists, and it keeps the lock 300 ms
        // longer. The synthesizer field must still be null straight after build.
        CountDownLatch held = new CountDownLatch(1), built = new CountDownLatch(1);
        new Thread(() -> {
            synchronized (SpeechSynthesizer.class) {
                held.countDown();
                try {
                    built.await();
                    Thread.sleep(300);
                } catch (InterruptedException ignored) {
                }
            }
        }).start();
        held.await();
        build(new Intent(), text);
        built.countDown();
        assertNull(activity.synthesizer);
    }

    @Test
    public void tapOrLeaveBeforeTheEngineIsReady() throws Exception {
        login("13800000005");
        openWhileTheEngineStarts("你好");
        // A tap made before the engine is ready must still end in playback.
        bf().performClick();
        waitFor(() -> bf().isSelected());
        controller.destroy();
        // Leaving with empty text before the engine is ready, followed by a normal open, checks
        // that the engine still starts afterwards.
        openWhileTheEngineStarts("");
        controller.destroy();
        open(new Intent(), "你好");
        controller.destroy();
    }

    @Test
    public void voiceAndRateApplyToTheNextPlay() throws Exception {
        login("13800000002");
        open(new Intent(), "今天天气很好");
        byte[] first = play();
        // Picks the second anchor, 普通男声, and hands AnchorActivity's result back. The next play
        // must give different PCM.
        activity.findViewById(R.id.ll_read_aloud_zb).performClick();
        Intent anchorIntent = shadowOf(activity).getNextStartedActivity();
        AnchorActivity anchor = Robolectric.buildActivity(AnchorActivity.class, anchorIntent).setup().get();
        ((RecyclerView) anchor.findViewById(R.id.rlv_anchor)).getChildAt(1).performClick();
        shadowOf(activity).receiveResult(anchorIntent, shadowOf(anchor).getResultCode(), shadowOf(anchor).getResultIntent());
        assertEquals("普通男声", ((TextView) activity.findViewById(R.id.tv_read_aloud_zb)).getText().toString());
        byte[] male = play();
        assertFalse(Arrays.equals(first, male));

        activity.findViewById(R.id.ll_read_aloud_ys).performClick();
        CommonDialog rate = (CommonDialog) ShadowDialog.getLatestDialog();
        ((SeekBar) ((ViewGroup) rate.findViewById(R.id.ll_dialog)).getChildAt(1)).setProgress(15);
        rate.findViewById(R.id.tv_dialog_ok).performClick();
        assertTrue(play().length < male.length * 3 / 4);
        controller.destroy();
    }

    @Test
    public void checksBeforeSynthesizing() {
        // The checks run in order: empty text toasts, missing login shows the login dialog, then a
        // non-VIP account meets the length dialog.
        open(new Intent(), "");
        bf().performClick();
        idle();
        assertEquals("请先输入文字", ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.et_read_aloud)).setText("你好");
        bf().performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginDialog);

        login("13800000003");
        ((EditText) activity.findViewById(R.id.et_read_aloud)).setText("一二三四五六七八九十".repeat(2));
        bf().performClick();
        assertEquals(0, activity.count);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_ok).performClick();
        assertEquals(VipActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        controller.destroy();
    }

    @Test
    public void textIsSynthesizedInChunksOfFifty() {
        // A one-day VIP removes the length limit for this account.
        account.setVip("13800000004", "1", System.currentTimeMillis() + 86400000L);
        login("13800000004");
        open(new Intent(), "");
        // count is the number of chunks, ceil(n/50): 50 characters give 1, 51 give 2 and 120 give
        // 3.
        for (int[] lengthAndChunks : new int[][]{{50, 1}, {51, 2}, {120, 3}}) {
            ((EditText) activity.findViewById(R.id.et_read_aloud)).setText("一二三四五六七八九十".repeat(12).substring(0, lengthAndChunks[0]));
            bf().performClick();
            assertEquals(lengthAndChunks[1], activity.count);
            waitFor(() -> bf().isSelected());
            // A second tap pauses before the next length is typed.
            bf().performClick();
        }
        controller.destroy();
    }
}
