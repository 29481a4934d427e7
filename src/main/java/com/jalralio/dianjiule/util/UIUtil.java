/*
 * Looks up string and color resources through the application Context, so callers need no Context
 * of their own.
 */
package com.jalralio.dianjiule.util;

import com.jalralio.dianjiule.MyApplication;

public class UIUtil {

    public static String getString(int id) {
        return MyApplication.getContext().getString(id);
    }

    public static int getColor(int id) {
        return MyApplication.getContext().getResources().getColor(id);
    }
}
