/*
 * Downloads an image, decodes it, inserts it into the system gallery, and reports success with the
 * bitmap or failure through ImageDownLoadCallBack. It does network I/O, so it must not run on the
 * main thread.
 */
package com.jalralio.dianjiule.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载图片并保存到相册，在调用线程里回调结果
 */
public class DownLoadImageService implements Runnable {

    private final Context context;
    private final String url;
    private final String title;
    private final ImageDownLoadCallBack callBack;

    public DownLoadImageService(Context context, String url, String title, ImageDownLoadCallBack callBack) {
        this.context = context;
        this.url = url;
        this.title = title;
        this.callBack = callBack;
    }

    @Override
    public void run() {
        Bitmap bitmap = null;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try (InputStream in = connection.getInputStream()) {
                // This is null when the data is not a decodable image, which ends in
                // onDownLoadFailed.
                bitmap = BitmapFactory.decodeStream(in);
            } finally {
                connection.disconnect();
            }
            if (bitmap != null
                    && MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, title, title) == null) {
                bitmap = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            bitmap = null;
        }
        // The callback runs on the thread that ran run(), so any UI update must be posted to the
        // main thread by the callee.
        if (bitmap != null) {
            callBack.onDownLoadSuccess(bitmap);
        } else {
            callBack.onDownLoadFailed();
        }
    }
}
