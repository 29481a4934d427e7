/*
 * Keeps the application Context in a static field so utility classes can reach it without being
 * passed one. The field stays null until onCreate has run.
 */
package com.jalralio.dianjiule;

import android.app.Application;
import android.content.Context;

/**
 * 应用入口：为UIUtil、ToastUtil、SharedPreferencesUtil提供全局Context
 */
public class MyApplication extends Application {

    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        // The application context is not tied to any screen, so holding it statically keeps no
        // activity in memory.
        context = getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
