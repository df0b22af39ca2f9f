package com.yc.readaloud;

import static android.os.Environment.*;
import static org.junit.Assert.*;
import static org.robolectric.Robolectric.buildActivity;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.getField;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.*;
import com.yc.basis.ui.SelectPhotoActivity;
import com.yc.readaloud.ui.*;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import javax.imageio.ImageIO;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class PhotoTextTest extends AppTest {

    static String read(Intent i) {
        var c = buildActivity(ReadAloudActivity.class, i).setup();
        var a = c.get();
        waitFor(() -> a.findViewById(R.id.fl_basis_load) == null && getField(a, "synthesizer") != null);
        c.destroy();
        EditText e = a.findViewById(R.id.et_read_aloud);
        assertEquals(e.length(), e.getSelectionEnd());
        return e.getText() + "";
    }

    @Test
    public void albumPictureToEditor() throws Exception {
        var img = new BufferedImage(600, 120, BufferedImage.TYPE_BYTE_GRAY);
        var g = img.getGraphics();
        g.setFont(g.getFont().deriveFont(60f));
        g.drawString("HELLO WORLD", 10, 80);
        var f = new File(getExternalStoragePublicDirectory(DIRECTORY_PICTURES), "t.png");
        ImageIO.write(img, "png", f);
        var c = buildActivity(MainActivity.class).setup();
        var m = c.get();
        m.findViewById(R.id.moveView).performClick();
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.ll_dialog)).getChildAt(1).performClick();
        var r = shadowOf(m).getLastRequestedPermission();
        shadowOf(m).grantPermissions(r.requestedPermissions);
        m.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, new int[2]);
        var pick = shadowOf(m).getNextStartedActivity();
        var s = buildActivity(SelectPhotoActivity.class, pick).setup().get();
        ((GridView) s.findViewById(R.id.gv_select_photo)).performItemClick(null, 0, 0);
        shadowOf(m).receiveResult(pick, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
        assertTrue(read(shadowOf(m).getNextStartedActivity()).matches("(?is).*hello.*world.*"));
        c.destroy();
    }

    @Test
    public void serviceError() throws Exception {
        assertEquals("", read(new Intent().putExtra("photo", Files.write(Files.createTempFile("bad", ""), new byte[3]) + "")));
    }
}
