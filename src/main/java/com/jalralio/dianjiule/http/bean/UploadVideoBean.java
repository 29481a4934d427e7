/*
 * Groups eleven public string fields, such as uid, title, video and callback, with no behaviour of
 * its own.
 */
package com.jalralio.dianjiule.http.bean;

/**
 *  发布视频的Bean
 */
public class UploadVideoBean {

    public String uid ;
    public String title ;
    public String content ;
    public String classify ;
    public String image;
    public String video ;
    public String city ;
    public String type;
    public String url ;
    public String cover ;
    public String callback ;


}
