/*
 * Checks whether an app is installed by asking PackageManager for its application info.
 */
package com.jalralio.dianjiule.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppUtils {

    /**
     * 该包名的应用是否已安装
     */
    public static boolean checkApkExist(Context context, String packageName) {
        try {
            context.getPackageManager().getApplicationInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
