/*
 * Resolves where recorded files go: a root directory chosen on first use, plus one subdirectory
 * for each StorageType. It also checks free space and builds full file paths.
 */
package com.jalralio.camera.storage;

import android.content.Context;
import android.widget.Toast;

import java.io.File;

/**
 * 录像文件的存储目录：默认在应用自己的外部文件目录（没有时用内部目录）
 */
public class StorageUtil {

    /**
     * Shared by all calls. It is set by init, or lazily on the first getDir.
     */
    private static String rootPath;

    public static void init(Context context, String root) {
        if (root == null) {
            File dir = context.getExternalFilesDir(null);
            root = (dir != null ? dir : context.getFilesDir()).getAbsolutePath();
        }
        rootPath = root;
    }

    public static File getDir(Context context, StorageType type) {
        if (rootPath == null) {
            init(context, null);
        }
        File dir = new File(rootPath, type.dirName);
        // The result is ignored. If creation fails, the returned dir does not exist, and canWrite
        // below reports false.
        dir.mkdirs();
        return dir;
    }

    public static boolean hasEnoughSpaceForWrite(Context context, StorageType type, boolean showToast) {
        File dir = getDir(context, type);
        boolean enough = dir.canWrite() && dir.getUsableSpace() >= type.minSpace;
        if (!enough && showToast) {
            Toast.makeText(context, "存储空间不足", Toast.LENGTH_SHORT).show();
        }
        return enough;
    }

    public static String getWritePath(Context context, String fileName, StorageType type) {
        // For example, fileName "abc" with TYPE_VIDEO gives <root>/video/abc.mp4.
        return new File(getDir(context, type), fileName + type.suffix).getAbsolutePath();
    }
}
