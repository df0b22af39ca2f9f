/*
 * Loads drawables through the application context and puts one on a TextView's left side at the
 * drawable's own intrinsic size.
 */
package com.yc.basis.utils;

import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.yc.basis.entrance.MyApplication;

public class DrawableUtil {

    public static Drawable getDrawable(int id) {
        return MyApplication.context.getDrawable(id);
    }

    public static void drawableLeft(TextView textView, int id) {
        // Top, right and bottom are passed as null, so any drawable already set there is cleared.
        textView.setCompoundDrawablesWithIntrinsicBounds(getDrawable(id), null, null, null);
    }
}
