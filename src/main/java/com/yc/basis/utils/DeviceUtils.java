/*
 * Screen metrics from the application's resources.
 */
package com.yc.basis.utils;

import android.util.DisplayMetrics;

import com.yc.basis.entrance.MyApplication;

public class DeviceUtils {

    private static DisplayMetrics metrics() {
        return MyApplication.context.getResources().getDisplayMetrics();
    }

    public static int dip2px(float dp) {
        // Adding 0.5 rounds to nearest: 10 dp at density 2.75 is 27.5, giving 28 px.
        return (int) (dp * metrics().density + 0.5f);
    }

    public static int getWidth() {
        // Width in the current orientation.
        return metrics().widthPixels;
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }
}
