/*
 * Result callback for image downloads. It has one success variant for a File and one for a Bitmap.
 */
package com.jalralio.dianjiule.image;

import android.graphics.Bitmap;

import java.io.File;

public interface ImageDownLoadCallBack {

    void onDownLoadSuccess(File file);

    void onDownLoadSuccess(Bitmap bitmap);

    void onDownLoadFailed();
}
