package com.yc.basis.utils;

import android.os.Handler;
import android.os.Looper;

import com.yc.basis.entrance.MyApplication;
import com.yc.basis.http.BaseDownloadCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class File10Util {

    /** The folder under the app's files, created when missing; no trailing slash. */
    public static String getBasePath(String folder) {
        File dir = new File(MyApplication.context.getFilesDir(), folder);
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /**
     * Copies in to folder + name (name starts with "/") on a thread of its own, then calls back on
     * the main thread with the saved path.
     */
    public static void saveFile(String folder, String name, InputStream in, BaseDownloadCallBack callBack) {
        Handler handler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            String path = getBasePath(folder) + name;
            try (InputStream input = in; OutputStream out = new FileOutputStream(path)) {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = input.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
                handler.post(() -> callBack.success(path));
            } catch (Exception e) {
                MyLog.e("saveFile " + e);
                handler.post(callBack::failed);
            }
        }).start();
    }
}
