/*
 * Shows a short toast from anywhere using the application Context, which MyApplication must
 * already have set.
 */
package com.jalralio.dianjiule.util;

import android.widget.Toast;

import com.jalralio.dianjiule.MyApplication;

public class ToastUtil {

    public static void show(String text) {
        Toast.makeText(MyApplication.getContext(), text, Toast.LENGTH_SHORT).show();
    }
}
