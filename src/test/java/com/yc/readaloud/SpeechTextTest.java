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
    ActivityController<MainActivity> mc;
    MainActivity a;
    TextView et;

    @Test
    public void speechBecomesText() throws Exception {
        byte[] w = new ProcessBuilder("espeak-ng", "-v", "en-us", "--stdout", "hello world, this is a test")
                .start().getInputStream().readAllBytes(), pcm = new byte[(w.length - 44) / 2 * 320 / 441 * 2];
        for (int i = 0; i < pcm.length; i++) pcm[i] = w[44 + i / 2 * 441 / 320 * 2 + i % 2];
        mic(pcm);
        login("13700000001");
        tab();
        shadowOf(a).grantPermissions(RECORD_AUDIO);
        et.setText("A ");
        hold();
        assertEquals("是否把录音转成文字？", ok());
        waitFor(() -> et.getText().toString().matches("A .+"));
        touch(0);
        assertTrue(ok().contains("开通VIP"));
    }

    @Test
    public void pressRules() throws Exception {
        mic(new byte[0]);
        tab();
        touch(0);
        assertEquals(RECORD_AUDIO, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(a).grantPermissions(RECORD_AUDIO);
        touch(0);
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginDialog);
        login("13700000002");
        touch(0);
        touch(1);
        assertEquals("请长按说话", getTextOfLatestToast());
        hold();
        ok();
        assertEquals("没有录到语音哦", getTextOfLatestToast());
    }

    @Test
    public void saveLoadDelete() {
        SpIdentify.saveAllFile(new java.util.ArrayList<>());
        tab();
        for (String s : new String[]{"a", "b", "b"}) {
            et.setText(s);
            v(R.id.tv_two_save).performClick();
        }
        idle();
        assertEquals("b,a", names());
        v(R.id.iv_two_fz).performClick();
        assertEquals("b", a.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText());
        ViewGroup r = (ViewGroup) v(R.id.rlv_two);
        r.getChildAt(0).findViewById(R.id.iv_two_item_delete).performClick();
        ok();
        assertEquals("a", names());
        r.getChildAt(0).performClick();
        assertEquals("a", et.getText().toString());
    }

    @After
    public void end() {
        mc.destroy();
    }

    private void tab() {
        mc = Robolectric.buildActivity(MainActivity.class).setup();
        a = mc.get();
        v(R.id.tv_main_two).performClick();
        idle();
        et = (TextView) v(R.id.et_two_msg);
    }

    private View v(int id) {
        return a.findViewById(id);
    }

    private void hold() throws Exception {
        touch(0);
        assertTrue(v(R.id.fl_two_qt).isShown());
        Thread.sleep(1600);
        touch(1);
    }

    private void touch(int action) {
        View b = v(R.id.iv_two_sb);
        int[] l = new int[2];
        b.getLocationOnScreen(l);
        b.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, l[0] + 1, l[1] + 1, 0));
        idle();
    }

    private static void mic(byte[] pcm) {
        ByteArrayInputStream in = new ByteArrayInputStream(pcm);
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            public int readInByteArray(byte[] b, int o, int n, boolean k) {
                return Math.max(0, in.read(b, o, n));
            }
        });
    }

    private static String ok() {
        Dialog d = ShadowDialog.getLatestDialog();
        String s = ((TextView) d.findViewById(R.id.tv_dialog_desc)).getText().toString();
        d.findViewById(R.id.tv_dialog_ok).performClick();
        idle();
        return s;
    }

    private static String names() {
        return String.join(",", SpIdentify.get().stream().map(e -> e.name).toList());
    }
}
