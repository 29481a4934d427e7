/*
 * Holds request base addresses; two of them are read from string resources through UIUtil when the
 * class is first loaded.
 */
package com.jalralio.dianjiule.http.api;

import com.jalralio.dianjiule.R;
import com.jalralio.dianjiule.util.UIUtil;

/**
 * 用于HTTP请求接口
 */
public class HttpApi {


    public static final String SERVER = "http://server.example/servlet/";
    public static final String SPLASH_URL = UIUtil.getString(R.string.splash_url);
    public static final String WWW_URL = UIUtil.getString(R.string.www_url);
}
