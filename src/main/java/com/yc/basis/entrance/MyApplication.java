package com.yc.basis.entrance;

import android.app.Application;

/**
 * Holds the application for the base library's static helpers.
 */
public class MyApplication {
    public static Application context;

    public static void init(Application application) {
        context = application;
    }
}
