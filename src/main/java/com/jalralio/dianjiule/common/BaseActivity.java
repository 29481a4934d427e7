/*
 * Template for screens. onCreate sets context and then calls the four abstract hooks in a fixed
 * order: set the layout, find the views, wire the listeners, load the data.
 */
package com.jalralio.dianjiule.common;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

/**
 * 所有页面的基类：依次调用setContentView、initViews、initListeners、initData
 */
public abstract class BaseActivity extends Activity {

    protected Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigned before the hooks run, so each hook can already use it.
        context = this;
        setContentView();
        initViews();
        initListeners();
        initData();
    }

    public abstract void setContentView();

    public abstract void initViews();

    public abstract void initListeners();

    public abstract void initData();

    /**
     * 设置标题
     */
    public void initTitle(String title) {
        setTitle(title);
    }
}
