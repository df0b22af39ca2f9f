/*
 * Stores the application instance in a static field at startup, initializes the shared base
 * library, then turns its logging off.
 */
package com.yc.readaloud;

import android.app.Application;

import com.yc.basis.entrance.MyApplication;
import com.yc.basis.utils.MyLog;

public class MyApp extends Application {

    public static Application context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        MyApplication.init(this);
        MyLog.close();
    }
}
