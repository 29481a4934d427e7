/*
 * Shows a web page whose title and address arrive as intent extras, reusing the web container,
 * back handling and upload handling of BaseWebActivity. The static start method packs both extras.
 * setContentView reads them back, initData loads the address and shows the title, and later
 * non-empty page titles replace it.
 */
package com.jalralio.dianjiule.common;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.text.TextUtils;

import com.jalralio.dianjiule.R;

/**
 * web页面
 */
public class Html5Activity extends BaseWebActivity {

    /**
     * 标题
     */
    public static final String EXTRA_TITLE = "EXTRA_TITLE";
    /**
     * 页面地址
     */
    public static final String EXTRA_URLPATH = "EXTRA_URLPATH";

    private String title;
    private String urlPath;


    public static void start(Activity activity, String title, String urlPath) {
        Intent intent = new Intent(activity, Html5Activity.class);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_URLPATH, urlPath);
        activity.startActivity(intent);
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_html5);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        // The extras are read here so title and urlPath are set before initData uses them; with a
        // null intent both stay null.
        getIntentData();
    }

    //获取数据
    private void getIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            title = intent.getStringExtra(EXTRA_TITLE);
            urlPath = intent.getStringExtra(EXTRA_URLPATH);
        }
    }

    @Override
    public void initData() {
        webView.loadUrl(urlPath);
        initTitle(title);
    }

    @Override
    public void getTitle(String x5title) {
        // An empty page title is ignored and the earlier one kept.
        if (!TextUtils.isEmpty(x5title)) {
            title = x5title;
            initTitle(title);
        }
    }

}
