/*
 * Holds app-wide constants: the page size for paged loading, the API host, and string keys such as
 * USER_ID and SECRET whose values equal their own names.
 */
package com.jalralio.dianjiule;

public class MyConstants {

    //分页加载每页加载的数据的大小
    public static final int PAGE_SIZE = 10;

    public static final String HOST = "http://api.example/v1_1/";
    public static final String ACCOUNT_NUMBER = "ACCOUNT_NUMBER";
    public static final String APP_ACCOUNT = "APP_ACCOUNT";
    public static final String USER_ID = "USER_ID";
    public static final String MOBILE ="MOBILE";
    public static final String SECRET ="SECRET";
    public static final String HEAD ="HEAD";
    //    我个人信息里头像的
    public static final String USER_PHOTO = "USER_PHOTO";
}
