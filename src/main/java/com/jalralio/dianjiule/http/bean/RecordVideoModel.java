/*
 * Groups four public string fields: code, image, imagebase64 and video.
 */
package com.jalralio.dianjiule.http.bean;

/**
 * 录制视频是提交到自己服务器后本地处理对象
 *
 */

public class RecordVideoModel {

    public String code;

    public String image;
    public String imagebase64;
    public String video;

}
