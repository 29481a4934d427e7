/*
 * Reads and writes booleans in the private "config" preferences through the global application
 * Context, so MyApplication.onCreate must have run first.
 */
package com.jalralio.dianjiule.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalralio.dianjiule.MyApplication;

public class SharedPreferencesUtil {

    private static SharedPreferences getSp() {
        return MyApplication.getContext().getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    public static void saveBoolean(String key, boolean value) {
        // apply() writes to disk asynchronously, but a read straight afterwards already sees the
        // new value in memory.
        getSp().edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return getSp().getBoolean(key, defValue);
    }
}
