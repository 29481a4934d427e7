/*
 * A thin wrapper that launches ImagePickerActivity with a fixed request code.
 */
package com.jalralio.dianjiule.util;

import android.app.Activity;

import com.imagepicker.ImagePickerActivity;

/**
 * 扫一扫从相册选二维码图片
 */
public class QrCodeImageUtil {

    /**
     * 打开图片选择，结果以请求码111返回
     */
    public void openCameraPhoto(Activity activity) {
        // Callers must check for request code 111 in onActivityResult.
        ImagePickerActivity.start(activity, 111);
    }
}
