/*
 * Tests the speech-to-text tab. mic feeds ShadowAudioRecord from a byte array, touch sends a down
 * or up event to the hold-to-talk button, and hold presses it for 1.6 s. ok reads the latest
 * dialog's text and confirms it. speechBecomesText records English spoken by espeak-ng and expects
 * the recognized words in the editor. pressRules covers the permission, login and short-press
 * cases, and saveLoadDelete works the list kept by SpIdentify. tab builds MainActivity for each
 * test, and end destroys it.
 */
package com.yc.readaloud;

import static android.Manifest.permission.RECORD_AUDIO;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.view.*;
import android.widget.TextView;
import com.yc.readaloud.dialog.LoginDialog;
import com.yc.readaloud.ui.MainActivity;
import com.yc.readaloud.util.SpIdentify;
import java.io.ByteArrayInputStream;
import org.junit.*;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

public class SpeechTextTest extends AppTest {
    ActivityController<MainActivity> controller;
    MainActivity activity;
    TextView editor;

    @Test
    public void speechBecomesText() throws Exception {
        // The WAV body is read as 16-bit samples after a 44-byte header. Its sample count is
        // scaled by 320/441, the ratio 16000/22050.
        byte[] wav = new ProcessBuilder("espeak-ng", "-v", "en-us", "--stdout", "hello world, this is a test")
                .start().getInputStream().readAllBytes(), pcm = new byte[(wav.length - 44) / 2 * 320 / 441 * 2];
        // Nearest-sample resampling: output sample i/2 copies both bytes of input sample
        // i/2*441/320. For example, output sample 320 reads input sample 441.
        for (int i = 0; i < pcm.length; i++) pcm[i] = wav[44 + i / 2 * 441 / 320 * 2 + i % 2];
        mic(pcm);
        // Logging in first keeps the press from being stopped by the login dialog seen in
        // pressRules.
        login("13700000001");
        tab();
        shadowOf(activity).grantPermissions(RECORD_AUDIO);
        editor.setText("A ");
        hold();
        // Releasing after a long press asks whether to convert the recording, and confirming sends
        // it for recognition.
        assertEquals("是否把录音转成文字？", ok());
        // The recognized text must be appended after the existing "A ".
        waitFor(() -> editor.getText().toString().matches("A .+"));
        // A further press now shows a dialog offering VIP.
        touch(0);
        assertTrue(ok().contains("开通VIP"));
    }

    @Test
    public void pressRules() throws Exception {
        // An empty source reads no bytes, so the recording holds no speech.
        mic(new byte[0]);
        tab();
        // Without RECORD_AUDIO the press only requests it. With it but logged out, a login dialog
        // appears.
        touch(0);
        assertEquals(RECORD_AUDIO, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(activity).grantPermissions(RECORD_AUDIO);
        touch(0);
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginDialog);
        login("13700000002");
        touch(0);
        // Down followed at once by up is too short and only toasts.
        touch(1);
        assertEquals("请长按说话", getTextOfLatestToast());
        hold();
        // Confirming an empty recording toasts that nothing was recorded.
        ok();
        assertEquals("没有录到语音哦", getTextOfLatestToast());
    }

    @Test
    public void saveLoadDelete() {
        SpIdentify.saveAllFile(new java.util.ArrayList<>());
        tab();
        // Saving "b" twice keeps one entry, and the newest is first, so the names read "b,a".
        for (String s : new String[]{"a", "b", "b"}) {
            editor.setText(s);
            view(R.id.tv_two_save).performClick();
        }
        idle();
        assertEquals("b,a", names());
        // The copy button puts the editor's current text on the clipboard.
        view(R.id.iv_two_fz).performClick();
        assertEquals("b", activity.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText());
        ViewGroup rows = (ViewGroup) view(R.id.rlv_two);
        // This deletes row 0, which is b, once the dialog is confirmed.
        rows.getChildAt(0).findViewById(R.id.iv_two_item_delete).performClick();
        ok();
        assertEquals("a", names());
        // Tapping a row loads its text into the editor.
        rows.getChildAt(0).performClick();
        assertEquals("a", editor.getText().toString());
    }

    /**
     * Every test creates the controller through tab, so end can always destroy it.
     */
    @After
    public void end() {
        controller.destroy();
    }

    private void tab() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        view(R.id.tv_main_two).performClick();
        idle();
        editor = (TextView) view(R.id.et_two_msg);
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    /**
     * The hold overlay must show while pressed. Sleeping 1.6 s of real time makes the press long,
     * unlike the quick press in pressRules.
     */
    private void hold() throws Exception {
        touch(0);
        assertTrue(view(R.id.fl_two_qt).isShown());
        Thread.sleep(1600);
        touch(1);
    }

    private void touch(int action) {
        View button = view(R.id.iv_two_sb);
        int[] location = new int[2];
        button.getLocationOnScreen(location);
        // The event lands one pixel inside the button's top-left corner. Action 0 is ACTION_DOWN
        // and 1 is ACTION_UP.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, location[0] + 1, location[1] + 1, 0));
        idle();
    }

    private static void mic(byte[] pcm) {
        ByteArrayInputStream in = new ByteArrayInputStream(pcm);
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            public int readInByteArray(byte[] button, int o, int n, boolean k) {
                // A drained ByteArrayInputStream returns -1, which is turned into 0 bytes read.
                return Math.max(0, in.read(button, o, n));
            }
        });
    }

    /**
     * Reads the description first, then confirms and drains the looper.
     */
    private static String ok() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        String s = ((TextView) dialog.findViewById(R.id.tv_dialog_desc)).getText().toString();
        dialog.findViewById(R.id.tv_dialog_ok).performClick();
        idle();
        return s;
    }

    private static String names() {
        return String.join(",", SpIdentify.get().stream().map(e -> e.name).toList());
    }
}
