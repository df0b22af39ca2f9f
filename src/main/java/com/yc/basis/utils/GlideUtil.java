/*
 * Fetches an avatar from its URL on a background thread and decodes it into a bitmap. The
 * placeholder stays when the URL is empty or loading fails.
 */
package com.yc.basis.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.yc.basis.R;

import java.io.InputStream;
import java.net.URL;

public class GlideUtil {

    /** Shows user_default, then the avatar at url once it has loaded. */
    public static void userPhoto(String url, ImageView imageView) {
        imageView.setImageResource(R.drawable.user_default);
        if (DataUtils.isEmpty(url)) {
            return;
        }
        new Thread(() -> {
            try (InputStream in = new URL(url).openStream()) {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                if (bitmap != null) {
                    // The bitmap is set through post because the view may only be touched on the
                    // UI thread; a null decode leaves the placeholder.
                    imageView.post(() -> imageView.setImageBitmap(bitmap));
                }
            } catch (Exception e) {
                MyLog.e("userPhoto " + e);
            }
        }).start();
    }
}
