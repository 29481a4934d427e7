/*
 * Runtime-permission helper that keeps one pending request in static fields.
 * requestPermissionsResult asks only for the permissions not yet granted and remembers the
 * listener. The Activity must forward its onRequestPermissionsResult here so the listener gets its
 * answer. showTipsDialog sends the user to this app's settings page after a denial.
 */
package com.jalralio.dianjiule.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限：已有全部权限时立即回调，否则向用户申请，结果由onRequestPermissionsResult转回
 */
public class MPermissionUtils {

    /**
     * Stays -1 until a request is issued, so results that arrive earlier are ignored.
     */
    private static int mRequestCode = -1;
    private static OnPermissionListener mOnPermissionListener;

    public interface OnPermissionListener {
        void onPermissionGranted();

        void onPermissionDenied();
    }

    public static void requestPermissionsResult(Activity activity, int requestCode, String[] permissions,
                                                OnPermissionListener listener) {
        List<String> deniedPermissions = new ArrayList<>();
        // For example, with CAMERA granted and RECORD_AUDIO not, only RECORD_AUDIO is requested.
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                deniedPermissions.add(permission);
            }
        }
        if (deniedPermissions.isEmpty()) {
            listener.onPermissionGranted();
        } else {
            // A new pending request replaces any earlier listener.
            mRequestCode = requestCode;
            mOnPermissionListener = listener;
            activity.requestPermissions(deniedPermissions.toArray(new String[0]), requestCode);
        }
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != mRequestCode || mOnPermissionListener == null) {
            return;
        }
        OnPermissionListener listener = mOnPermissionListener;
        // Cleared before calling back, so a repeated result for the same code is ignored.
        mOnPermissionListener = null;
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                listener.onPermissionDenied();
                return;
            }
        }
        // An empty array means the request was interrupted, and it is counted as a denial.
        if (grantResults.length > 0) {
            listener.onPermissionGranted();
        } else {
            listener.onPermissionDenied();
        }
    }

    /**
     * 权限被拒绝时提示用户去设置里开启
     */
    public static void showTipsDialog(final Context context) {
        new AlertDialog.Builder(context)
                .setTitle("提示信息")
                .setMessage("当前应用缺少必要权限，该功能暂时无法使用。请点击\"设置\"-\"权限\"打开所需权限。")
                .setNegativeButton("取消", null)
                .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // The package: URI selects this app's own details page.
                        intent.setData(Uri.parse("package:" + context.getPackageName()));
                        context.startActivity(intent);
                    }
                }).show();
    }
}
