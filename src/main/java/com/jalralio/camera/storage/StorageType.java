/*
 * Describes each kind of stored file by its subdirectory, its file suffix and the free bytes
 * required before writing.
 */
package com.jalralio.camera.storage;

/**
 * 存储的文件类型：子目录、文件后缀、写入前至少要有的空间
 */
public enum StorageType {
    /**
     * 50L * 1024 * 1024 is 52,428,800 bytes.
     */
    TYPE_VIDEO("video", ".mp4", 50L * 1024 * 1024);

    final String dirName;
    final String suffix;
    final long minSpace;

    StorageType(String dirName, String suffix, long minSpace) {
        this.dirName = dirName;
        this.suffix = suffix;
        this.minSpace = minSpace;
    }
}
