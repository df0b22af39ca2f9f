/*
 * Small static helpers: blank checks, millisecond-to-text formatting, and clipboard copy through
 * the application context.
 */
package com.yc.basis.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.TextView;

import com.yc.basis.entrance.MyApplication;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DataUtils {

    /** Null, empty or blank. */
    public static boolean isEmpty(String s) {
        // The string is trimmed, so "  " counts as empty.
        return s == null || s.trim().isEmpty();
    }

    public static boolean isEmpty(TextView textView) {
        return isEmpty(textView.getText().toString());
    }

    public static String timeToData(long time) {
        return timeToData(time, "yyyy-MM-dd HH:mm");
    }

    public static String timeToData(long time, String pattern) {
        // Formats in the device's default time zone, with a new formatter on each call because
        // SimpleDateFormat is not thread-safe.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }

    public static String getYuan() {
        return "¥";
    }

    public static void copy(String text) {
        ClipboardManager cm = (ClipboardManager) MyApplication.context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Replaces whatever the clipboard held; "text" is only the clip's label.
        cm.setPrimaryClip(ClipData.newPlainText("text", text));
    }
}
