/*
 * Finds the media-store content Uri for an image file, copying the file into the external images
 * collection when no row matches its path, and starts the image picker for a result.
 * getImageContentUri first queries by absolute path and, on a hit, appends the row id to the
 * collection Uri. Only on a miss does it insert a new row named after the file and stream the
 * bytes into it. If the copy fails with an IOException, the inserted row is deleted and null is
 * returned.
 */
package com.jalralio.dianjiule.xviewtbs.x5webviewutil;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.imagepicker.ImagePickerActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;

/**
 * 网页选择图片上传
 */
public class UploadImageUtil {

    /**
     * 打开图片选择，结果以请求码111返回
     */
    public void openCameraPhoto(Activity activity) {
        // The picked result comes back to the calling activity's onActivityResult with request
        // code 111, so that handler must check the same number.
        ImagePickerActivity.start(activity, 111);
    }

    /**
     * 文件在媒体库里的content Uri，不在库里时把文件复制进相册
     */
    public static Uri getImageContentUri(Context context, File imageFile) {
        String filePath = imageFile.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ",
                new String[]{filePath}, null);
        // The cursor is closed in finally on both the hit and the miss path, before any insert
        // begins.
        try {
            if (cursor != null && cursor.moveToFirst()) {
                long id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
                return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + id);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, imageFile.getName());
        // guessContentTypeFromName goes by the file extension, e.g. photo.png gives image/png; an
        // extension it does not know gives null.
        values.put(MediaStore.Images.Media.MIME_TYPE, URLConnection.guessContentTypeFromName(imageFile.getName()));
        ContentResolver resolver = context.getContentResolver();
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        // Try-with-resources closes both streams, and the Uri is returned only after the whole
        // file has been copied in 8 KB chunks.
        try (InputStream in = new FileInputStream(imageFile); OutputStream out = resolver.openOutputStream(uri)) {
            byte[] buffer = new byte[8192];
            int length;
            while ((length = in.read(buffer)) != -1) {
                out.write(buffer, 0, length);
            }
            return uri;
        } catch (IOException e) {
            // Removing the half-written row keeps an empty or partial image out of the collection.
            resolver.delete(uri, null, null);
            return null;
        }
    }
}
