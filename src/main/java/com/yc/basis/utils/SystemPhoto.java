package com.yc.basis.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;

import com.yc.basis.share.SystemShareUtils;

import java.io.File;

public class SystemPhoto {
    /** The camera's request code; its result reaches the activity's onActivityResult. */
    public static final int CODE = 1003;

    /** Asks for the camera under permissionCode first when it is not held (then null). */
    public static String goPhotoAlbum(Activity activity, int permissionCode) {
        if (!PermissionUtils.isPermission(activity, "该操作需要相机权限，用于拍照识别文字",
                new String[]{Manifest.permission.CAMERA}, permissionCode)) {
            return null;
        }
        return goPhotoAlbum(activity);
    }

    /** Starts the camera for a new file in image_cache and returns its path. */
    public static String goPhotoAlbum(Activity activity) {
        File file = new File(File10Util.getBasePath("image_cache"), System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, SystemShareUtils.uri(file));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, CODE);
        return file.getAbsolutePath();
    }
}
