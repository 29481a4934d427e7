/*
 * Writes one boolean into the private "config" preferences, the same file that
 * SharedPreferencesUtil uses.
 */
package com.jalralio.dianjiule.music;

import android.content.Context;

public class SpTools {

    public static void setBoolean(Context context, String key, boolean value) {
        context.getSharedPreferences("config", Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }
}
