/*
 * Tests turning a picture into editor text. albumPictureToEditor draws "HELLO WORLD" into a PNG in
 * the public pictures folder, picks it through the main screen's dialog and SelectPhotoActivity,
 * and expects the words in ReadAloudActivity's editor. serviceError passes three zero bytes as the
 * photo and expects an empty editor. read opens ReadAloudActivity with a given intent and returns
 * the editor text once loading is done.
 */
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
import com.yc.basis.utils.File10Util;
import com.yc.readaloud.ui.*;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import javax.imageio.ImageIO;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class PhotoTextTest extends AppTest {

    static String read(Intent intent) {
        var controller = buildActivity(ReadAloudActivity.class, intent).setup();
        var activity = controller.get();
        // Loading counts as done when the loading overlay has been removed and the private
        // synthesizer field is set.
        waitFor(() -> activity.findViewById(R.id.fl_basis_load) == null && getField(activity, "synthesizer") != null);
        controller.destroy();
        EditText editor = activity.findViewById(R.id.et_read_aloud);
        // The cursor must sit at the end of the recognized text.
        assertEquals(editor.length(), editor.getSelectionEnd());
        return editor.getText() + "";
    }

    @Test
    public void albumPictureToEditor() throws Exception {
        // Large text on a 600 by 120 grey image gives the recognizer something legible.
        var image = new BufferedImage(600, 120, BufferedImage.TYPE_BYTE_GRAY);
        var graphics = image.getGraphics();
        graphics.setFont(graphics.getFont().deriveFont(60f));
        graphics.drawString("HELLO WORLD", 10, 80);
        var file = new File(getExternalStoragePublicDirectory(DIRECTORY_PICTURES), "t.png");
        ImageIO.write(image, "png", file);
        var controller = buildActivity(MainActivity.class).setup();
        var main = controller.get();
        main.findViewById(R.id.moveView).performClick();
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.ll_dialog)).getChildAt(1).performClick();
        var request = shadowOf(main).getLastRequestedPermission();
        shadowOf(main).grantPermissions(request.requestedPermissions);
        // The grant is replayed by hand. Two zero results mean both permissions are granted, so
        // MainActivity then starts the picker.
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[2]);
        var pick = shadowOf(main).getNextStartedActivity();
        var select = buildActivity(SelectPhotoActivity.class, pick).setup().get();
        ((GridView) select.findViewById(R.id.gv_select_photo)).performItemClick(null, 0, 0);
        // Handing SelectPhotoActivity's result to MainActivity makes it start ReadAloudActivity
        // with the chosen photo.
        shadowOf(main).receiveResult(pick, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        // The match ignores case and spans lines, so recognized text with other casing or line
        // breaks still passes.
        assertTrue(read(shadowOf(main).getNextStartedActivity()).matches("(?is).*hello.*world.*"));
        controller.destroy();
    }

    @Test
    public void serviceError() throws Exception {
        // Three zero bytes are written into the image cache, and their path is passed as the photo
        // extra. The failed recognition must leave the editor empty.
        assertEquals("", read(new Intent().putExtra("photo", Files.write(new File(File10Util.getBasePath("image_cache"), "bad").toPath(), new byte[3]) + "")));
    }
}
