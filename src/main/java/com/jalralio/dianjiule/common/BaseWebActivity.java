/*
 * Base screen that hosts an X5 web view container, sends intercepted page loads back into it,
 * connects the page's file chooser to an image picker, and handles Back. initViews sets webView
 * and registers this activity as its web callback, and initListeners attaches loadingInterceptor.
 * photoChooserResultCode gives the picked image to whichever static upload callback is pending.
 * onResume and onDestroy release pending callbacks and the web view.
 */
package com.jalralio.dianjiule.common;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.util.Log;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.Toast;

import com.tencent.smtt.sdk.ValueCallback;
import com.jalralio.dianjiule.R;
import com.jalralio.dianjiule.util.UIUtil;
import com.jalralio.dianjiule.view.X5WebContainerView;
import com.jalralio.dianjiule.xviewtbs.LoadingInterceptor;
import com.jalralio.dianjiule.xviewtbs.X5WebView;
import com.jalralio.dianjiule.xviewtbs.x5webviewutil.UploadImageUtil;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class BaseWebActivity extends BaseActivity implements X5WebView.OnWebCallBack {

    /**
     * web视图（网页）
     */
    protected X5WebContainerView webView;

    protected Map<String, String > JsNameMap = new HashMap<>();
    protected JSONObject JsDataJsonObj;

    protected LoadingInterceptor loadingInterceptor = new LoadingInterceptor() {
        @Override
        public void interceptor(String loadingUrl) {
            Log.d("loadingUrl", loadingUrl);
            // Intercepted URLs are logged and loaded into the same container, which reads webView,
            // so initViews must have set it first.
            webView.loadUrl(loadingUrl);
        }
    };

    @Override
    public void setContentView() {
        setContentView(R.layout.base_web_view);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
    }

    @Override
    public void initViews() {
        webView = findViewById(R.id.x5_web_container);
        webView.setBackgroundColor(UIUtil.getColor(R.color.transparent));//透明色
        webView.getX5WebView().setOnWebCallBack(this);//获取url
        webView.setHorizontalScrollBarEnabled(false);//去掉水平滚动条
        webView.setVerticalScrollBarEnabled(false);//去掉垂直滚动条
    }

    @Override
    public void initListeners() {
            webView.addLoadingInterceptor(loadingInterceptor);
    }

    @Override
    public void initData() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onActivityResult runs before onResume when the picker returns, so a delivered result has
        // already cleared the callbacks; any still pending here, such as after a cancel, are
        // answered with null.
        recyclerUploadMessage();
    }

    /**
     * 回收上次未完成的上传
     */
    public void recyclerUploadMessage() {
        if (mUploadMessages != null) {
            mUploadMessages.onReceiveValue(null);
            mUploadMessages = null;
        }
        if (mUploadMessage != null) {
            mUploadMessage.onReceiveValue(null);
            mUploadMessage = null;
        }
    }

    /**
     * Static, so they are shared by every instance of this class and its subclasses; each is
     * answered once and then set back to null.
     */
    public static ValueCallback<Uri[]> mUploadMessages;// 5.0以上
    public static ValueCallback<Uri> mUploadMessage;// 5.0以下

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        photoChooserResultCode(requestCode, resultCode, data);
    }

    protected void photoChooserResultCode(int requestCode, int resultCode, Intent data) {
        // Only request code 111 with RESULT_OK is handled, and only the first path of the "result"
        // list is used: with two paths only the first is sent. If no content Uri is found, both
        // callbacks receive null.
        if (requestCode == 111 && resultCode == RESULT_OK) {
            if (data != null) {
                List<String> pathList = data.getStringArrayListExtra("result");
                if (pathList != null && pathList.size() > 0) {
                    File imageFile = new File(pathList.get(0));
                    Uri imageContentUri = UploadImageUtil.getImageContentUri(this, imageFile);
                    Uri[] imageContentUris = null;
                    if (imageContentUri != null) {
                        imageContentUris = new Uri[]{imageContentUri};
                    }
                    if (mUploadMessages != null)
                        mUploadMessages
                                .onReceiveValue(imageContentUris);
                    mUploadMessages = null;

                    if (mUploadMessage != null)
                        mUploadMessage.onReceiveValue(imageContentUri);
                    mUploadMessage = null;
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        //使用此Activity 才加入这段回收代码
        if (webView != null) {
            // The content is blanked and the history cleared, then the container is detached from
            // its parent. The inner view is destroyed last, and the field is set to null so later
            // key presses skip it.
            webView.getX5WebView().loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.getX5WebView().clearHistory();
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.getX5WebView().destroy();
            webView = null;
        }
        super.onDestroy();
    }

    @Override
    public void getTitle(String title) {
    }

    @Override
    public void openCameraPhoto() {
        new UploadImageUtil().openCameraPhoto(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back first walks the web history and only falls through to the double-press exit
                // when no page is left to go back to; the method returns false for every key and
                // never calls super.
                if (webView != null && webView.canGoBack()) {
                    webView.goBack();
                } else {
                    exitByDoubleClick();
                }
                break;
            default:
                break;
        }
        return false;
    }

    // 双击退出
    private boolean quit = false;

    /**
     * 双击退出
     */
    private void exitByDoubleClick() {
        // The first press shows a toast and sets quit, and a daemon Timer clears it 2000 ms later,
        // so only a second press within that time reaches onBackPressed and finish.
        if (!quit) {
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            new Timer(true).schedule(new TimerTask() {
                @Override
                public void run() {
                    quit = false;
                }
            }, 2000);
            quit = true;
        } else {
            super.onBackPressed();
            finish();
        }
    }
}
