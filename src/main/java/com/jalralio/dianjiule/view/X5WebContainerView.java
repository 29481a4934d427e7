/*
 * A FrameLayout that creates and holds one X5WebView. It forwards navigation calls to the view and
 * can route in-page link clicks to a LoadingInterceptor.
 */
package com.jalralio.dianjiule.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.jalralio.dianjiule.xviewtbs.LoadingInterceptor;
import com.jalralio.dianjiule.xviewtbs.X5WebView;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * 装一个X5WebView的容器，其上可以再盖别的View（如启动图）
 */
public class X5WebContainerView extends FrameLayout {

    private final X5WebView x5WebView;

    public X5WebContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        x5WebView = new X5WebView(context);
        // Added in the constructor, so it is child 0, and children inflated from XML afterwards
        // draw on top of it.
        addView(x5WebView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public X5WebView getX5WebView() {
        return x5WebView;
    }

    public void loadUrl(String url) {
        x5WebView.loadUrl(url);
    }

    public boolean canGoBack() {
        return x5WebView.canGoBack();
    }

    public void goBack() {
        x5WebView.goBack();
    }

    /**
     * 网页内的跳转交给interceptor
     */
    public void addLoadingInterceptor(final LoadingInterceptor interceptor) {
        // Replaces any WebViewClient set before.
        x5WebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                interceptor.interceptor(url);
                // Returning true stops the WebView from loading the link itself, so the page only
                // navigates if the interceptor loads the URL.
                return true;
            }
        });
    }
}
