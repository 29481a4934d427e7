/*
 * An X5 WebView with JavaScript enabled, whose chrome client forwards page titles and file-chooser
 * requests to an optional OnWebCallBack. File-chooser callbacks are parked in static fields of
 * BaseWebActivity so a picked file can be handed back later. The openFileChooser signature uses a
 * single-Uri callback, and onShowFileChooser uses an array.
 */
package com.jalralio.dianjiule.xviewtbs;

import android.content.Context;
import android.net.Uri;

import com.jalralio.dianjiule.common.BaseWebActivity;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

/**
 * X5内核的WebView：开启JavaScript，标题和网页的文件选择交给OnWebCallBack
 */
public class X5WebView extends WebView {

    private OnWebCallBack onWebCallBack;

    /**
     * Implemented by the host. If onWebCallBack stays null, titles and chooser requests are
     * dropped.
     */
    public interface OnWebCallBack {
        void getTitle(String title);

        void openCameraPhoto();
    }

    public X5WebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (onWebCallBack != null) {
                    onWebCallBack.getTitle(title);
                }
            }

            // 5.0以下
            @Override
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                // Stored before the null check, so it is kept even when no chooser is opened.
                BaseWebActivity.mUploadMessage = uploadMsg;
                if (onWebCallBack != null) {
                    onWebCallBack.openCameraPhoto();
                }
            }

            // 5.0以上
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                             FileChooserParams fileChooserParams) {
                BaseWebActivity.mUploadMessages = filePathCallback;
                if (onWebCallBack != null) {
                    onWebCallBack.openCameraPhoto();
                }
                // Returning true tells the WebView that this code will invoke filePathCallback.
                return true;
            }
        });
    }

    public void setOnWebCallBack(OnWebCallBack onWebCallBack) {
        this.onWebCallBack = onWebCallBack;
    }
}
