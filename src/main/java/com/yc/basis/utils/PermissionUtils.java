package com.yc.basis.utils;

import android.app.Activity;
import android.content.pm.PackageManager;

public class PermissionUtils {

    /** True when all are held; else shows why, asks for them with code and returns false. */
    public static boolean isPermission(Activity activity, String why, String[] permissions, int code) {
        if (verificationPermission(activity, permissions)) {
            return true;
        }
        Toaster.toast(why);
        activity.requestPermissions(permissions, code);
        return false;
    }

    public static boolean verificationPermission(Activity activity, String[] permissions) {
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
