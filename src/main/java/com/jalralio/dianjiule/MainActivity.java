/*
 * Hosts the app's web page and turns calls from its JavaScript, made through an interface
 * registered as "xview", into native work: calls, location, QR scanning, video recording and
 * upload, image saving, clipboard, analytics, push aliases, payment and background music. Most
 * requests store the page's callback name first, either in the JsName field or in JsNameMap under
 * the request's key. The result comes back later from a thread, a broadcast, an activity result or
 * a Handler message. The replies sent here go through callBackJSData or a callBackJS overload,
 * which post to mHandler, check the name against CALLBACK_NAME and escape the payload before
 * loading it as a javascript: URL. Permission requests complete only because
 * onRequestPermissionsResult forwards results to MPermissionUtils.
 */
package com.jalralio.dianjiule;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.umeng.analytics.MobclickAgent;
import com.jalralio.camera.RecorderVideoActivity;
import com.jalralio.camera.storage.StorageType;
import com.jalralio.camera.storage.StorageUtil;
import com.jalralio.dianjiule.broadcast.MyLocationReceiver;
import com.jalralio.dianjiule.common.BaseWebActivity;
import com.jalralio.dianjiule.common.Html5Activity;
import com.jalralio.dianjiule.common.MPermissionUtils;
import com.jalralio.dianjiule.http.api.HttpApi;
import com.jalralio.dianjiule.http.api.HttpsClient;
import com.jalralio.dianjiule.http.bean.JPushEventMessage;
import com.jalralio.dianjiule.http.bean.RecordVideoModel;
import com.jalralio.dianjiule.http.nohttp.HttpListener;
import com.jalralio.dianjiule.image.DownLoadImageService;
import com.jalralio.dianjiule.image.ImageDownLoadCallBack;
import com.jalralio.dianjiule.music.Mp3Info;
import com.jalralio.dianjiule.music.MusicService;
import com.jalralio.dianjiule.music.SpTools;
import com.jalralio.dianjiule.service.LocationService;
import com.jalralio.dianjiule.ui.activity.QRCodeActivity;
import com.jalralio.dianjiule.util.AppUtils;
import com.jalralio.dianjiule.util.ImgUtils;
import com.jalralio.dianjiule.util.JsonUtil;
import com.jalralio.dianjiule.util.SharedPreferencesUtil;
import com.jalralio.dianjiule.util.StringUtil;
import com.jalralio.dianjiule.util.ToastUtil;
import com.jalralio.dianjiule.util.maputil.Constants;
import com.jalralio.dianjiule.yintong.pay.LianLian;
import com.jalralio.sdk.sdkapi.LogUtils;
import com.jalralio.sdk.sdkapi.SocialApi;
import com.jalralio.sdk.sdkapi.XviewApi;
import com.jalralio.sdk.sdkapi.XviewCallBackApi;
import com.yolanda.nohttp.rest.Response;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements three callbacks: XviewApi results arrive in callBackJSData, location broadcasts in
 * disposeUpdateDataAction and scan results in scanBarcodeCallBack, and each forwards to the page.
 */
public class MainActivity extends BaseWebActivity implements XviewCallBackApi.CallBackJSData,
        MyLocationReceiver.LoctionCallBack, QRCodeActivity.QRCodeCallBack {
    private XviewApi mXviewApi;
    private SocialApi mSocialApi;
    /**
     * Pending page callback name, shared by the XviewApi bridge call and the location request. The
     * single-argument callBackJS consumes and clears it, and the two-argument one clears it when
     * sending to the same name.
     */
    private String JsName;
    /**
     * Last raw string from the page; jsCallPhone keeps the phone number here until the CALL_PHONE
     * permission is granted.
     */
    private String JsData;
    private MyLocationReceiver myLocationReceiver;
    private ImageView imgSplash;
    /**
     * Message codes for the image-save result; codes 2 and 3 instead carry a boolean play state in
     * msg.obj.
     */
    private static final int MSG_VISIBLE = 0;
    private static final int MSG_ERROR = -1;
    /**
     * Files of the latest recording: tempFilePath first holds the path handed to the recorder,
     * then the path the recorder returns, and tempImageFile is its thumbnail.
     */
    private File tempImageFile;
    private File tempFile;
    private String tempFilePath;
    //将服务和线程和Handler连接在同一个纽带上
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // mHandler is created with the activity, so what is posted or sent to it runs on the
            // activity's thread; bridge methods use it before touching the WebView, and
            // MusicService gets it wrapped in a Messenger.
            switch (msg.what) {
                case MSG_VISIBLE:
                    ToastUtil.show("保存图片到相册成功");
                    break;
                case MSG_ERROR:
                    ToastUtil.show("图片保存失败");
                    break;
                case 2:
                    // Storing the reported state lets playMusic and stopMusic skip broadcasts that
                    // would not change anything.
                    mIsPlaying = (boolean) msg.obj;//拿到歌曲的播放状态
                    refreshMusicUI(mIsPlaying);
                    break;
                case 3:
                    mIsPlaying = (boolean) msg.obj;//拿到音乐播放的状态
                    refreshMusicUI(mIsPlaying);
            }
            super.handleMessage(msg);
        }
    };

    //MainActivity与WebView交互
    final class AndroidJSInterface {
        private Activity mActivity;

        /**
         * Registered under the name "xview" in initData, so the page calls these methods as
         * xview.name(...) with plain strings.
         */
        public AndroidJSInterface(Activity activity) {
            this.mActivity = activity;
        }

        @JavascriptInterface
        public void xviewPhoneWithAppDataWithCallbackMethodWithType(String data, String name, String type) {
            // Stores the callback name in the shared JsName field before dispatch; type must be a
            // decimal integer string, since it is parsed with Integer.valueOf.
            JsName = name;
            JsData = data;
            // Turns the SDK's debug logging off on each call.
            LogUtils.debug = false;
            mXviewApi.xviewCallbackMethodWithType(data, name, Integer.valueOf(type));
        }

        @JavascriptInterface
        public void xviewPushQQ(final String jsData) {
            if (!TextUtils.isEmpty(jsData)) {
                xViewJumpQQChat(jsData);
            }
        }

        @JavascriptInterface
        public void jiGuangTuiSong(final String alias) {
            if (!TextUtils.isEmpty(alias)) {
                // Sets the device's JPush alias to the given value; the result is only logged, so
                // the page gets no reply.
                JPushInterface.setAlias(MainActivity.this, alias, new TagAliasCallback() {
                    @Override
                    public void gotResult(int code, String alias, Set<String> tags) {
                        Log.i("JPush", "alias = " + alias);
                    }
                });
            }
        }

        @JavascriptInterface
        public void cancelJPushAlias() {
            // Sets the alias to an empty string; as in jiGuangTuiSong, the result only reaches the
            // log.
            JPushInterface.setAlias(MainActivity.this, "", new TagAliasCallback() {
                @Override
                public void gotResult(int code, String alias, Set<String> tags) {
                    Log.i("JPush", "alias = " + alias);
                }
            });
        }

        /**
         * 支付回调类型 是去连连支付
         *
         * @param JsmethodName
         * @param info
         */
        @JavascriptInterface
        public void lianLianpay(String JsmethodName, String info) {
            // Payment is handed to LianLian together with the page's callback name; any reply to
            // the page comes from that class.
            LianLianPay(JsmethodName, info);
        }

        /**
         * 获取地理位置
         *
         * @param data
         */
        @JavascriptInterface
        public void geographyLocationCallbackMethod(String data) {
            // The location request reuses JsName, so a pending XviewApi callback name is replaced;
            // the answer goes out when a location broadcast reaches disposeUpdateDataAction.
            JsName = data;
            getLocation();
        }

        /**
         * 调用手机打电话的方法
         *
         * @param phoneNumber
         */
        @JavascriptInterface
        public void jsCallPhone(String phoneNumber) {
            // The number waits in JsData because the permission callback runs later.
            JsData = phoneNumber;
            callPhonePermission();
        }

        /**
         * 调起浏览器
         *
         * @param url_address 链接
         */
        @JavascriptInterface
        public void openiPhoneApp(final String url_address) {
            // Any URI the page gives is opened with ACTION_VIEW and the system picks the handling
            // app, for example a browser for an http link.
            Uri uri = Uri.parse(url_address);
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(it);
        }

        /**
         * 打开新的Activity,显示网页
         *
         * @param url_address 网页链接
         */
        @JavascriptInterface
        public void goToHtml5Activity(String title, final String url_address) {
            // Opens the link in a separate Html5Activity with the given title instead of the main
            // web view.
            Html5Activity.start(MainActivity.this, title, url_address);
        }

        @JavascriptInterface
        public void saveImageToGallery(String imgUrl, String shareTitle) {
            //保存图片到相册
            onDownLoadSaveImage(imgUrl, shareTitle);
        }

        /**
         * 退出手机应用程序
         */
        @JavascriptInterface
        public void exitApp() {
            //退出应用程序
            exitAppBefore();
        }

        /**
         * 服务器返回的文字写到粘贴板上
         */
        @JavascriptInterface
        public void copyTextToClipboard(String copyText) {
            copyText2Clipboard(copyText);
        }

        /**
         * 扫一扫二维码
         */
        @JavascriptInterface
        public void xviewScanBarcode(String data) {
            try {
                if (!TextUtils.isEmpty(data)) {
                    // Stores the parsed request in the shared JsDataJsonObj and its callback name
                    // in JsNameMap before scanning, so scanBarcodeCallBack can find it; empty data
                    // or a missing "callback" key means no scan starts.
                    JsDataJsonObj = new JSONObject(data);

                    JsNameMap.put("xviewScanBarcode", JsDataJsonObj.getString("callback"));
                    scanBarcode();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * 录制视频
         */
        @JavascriptInterface
        public void recordVideo(String data) {
            try {
                // There is no empty check here; an empty or malformed string ends in the caught
                // JSONException and recording never starts.
                JSONObject jsonObject = new JSONObject(data);
                // onRecorderResult reads this name back to reply.
                JsNameMap.put("recordVideo", jsonObject.getString("callback"));
                recorderVideo();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * 文件上传到服务器
         * {"image":"image path","video":"video path",
         * "url":"http://upload.example/api/","callback":"jsCallbackMethod"}
         */
        @JavascriptInterface
        public void uploadVideo(String data) {
            try {
                if (!TextUtils.isEmpty(data)) {
                    JsDataJsonObj = new JSONObject(data);
                    // Captured in a final local because JsDataJsonObj is shared and another bridge
                    // call may replace it before the posted runnable runs.
                    final JSONObject uploadData = JsDataJsonObj;
                    JsNameMap.put("uploadVideo", JsDataJsonObj.getString("callback"));
                    // Upload setup runs on mHandler's thread rather than on the thread that made
                    // the JavaScript call.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            uploadVideoServer(uploadData);
                        }
                    });
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * url对应的音乐文件 状态state:play/stop要保存状态
         */
        @JavascriptInterface
        public void musicManage(String data) {
            try {
                JSONObject jsonObject = new JSONObject(data);
                JsNameMap.put("musicManage", jsonObject.getString("callback"));
                String url = jsonObject.getString("url");
                // musicUrl starts empty, so the first call with a non-empty url takes the else
                // branch and starts the service. For the same url, state "stop" pauses and any
                // other state, such as "play", resumes.
                if (musicUrl.equals(url)) {
                    String state = jsonObject.getString("state");
                    if (state.equals("stop")) {
                        stopMusic();
                    } else {
                        playMusic();
                    }
                } else {//这个是下一首的
                    // A new url replaces the one-item playlist, restarts the service with it, then
                    // broadcasts next.
                    musicUrl = url;
                    startMusicService();
                    nextMusic();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * 友盟系统化整理
         */
        @JavascriptInterface
        public void umengAnalytics(String buriedPointJson) {
            if (!TextUtils.isEmpty(buriedPointJson)) {
                openUmengAnalytics(buriedPointJson);
            }
        }
    }

    /**
     * Replies to the stored musicManage callback with the text "true" or "false".
     */
    private void refreshMusicUI(boolean mIsPlaying) {
        if (null != webView) {
            callBackJS(JsNameMap.get("musicManage"), mIsPlaying + "");
        }
    }

    @Override
    public void initListeners() {
        super.initListeners();
        // The receiver calls back into this activity for Constants.INTENT_ACTION_UPDATE_DATA
        // broadcasts and stays registered until onDestroy.
        myLocationReceiver = new MyLocationReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Constants.INTENT_ACTION_UPDATE_DATA);
        registerReceiver(myLocationReceiver, intentFilter);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Full-size splash image laid over the web view while the page loads; initData removes it
        // five seconds later.
        imgSplash = new ImageView(context);
        imgSplash.setLayoutParams(lp);
        imgSplash.setBackgroundResource(R.mipmap.img_splash);
        webView.addView(imgSplash);
    }

    @Override
    public void initData() {
        // The guide opens on top only while the "is_usre_guide_showed" flag is false; the page
        // still loads underneath.
        if (!SharedPreferencesUtil.getBoolean("is_usre_guide_showed", false)) {
            startActivity(new Intent(this, GuideActivity.class));
        }
        AndroidJSInterface aj = new AndroidJSInterface(this);
        // Registered before loadUrl so the first page load can already reach the bridge.
        webView.getX5WebView().addJavascriptInterface(aj, "xview");
        webView.loadUrl(HttpApi.WWW_URL);
        if (webView.getX5WebView().getX5WebViewExtension() != null) {
            Log.d("X5WebView", webView.getX5WebView().getX5WebViewExtension().toString());
        }
        // Must run before any recording, since recordVideoOnPermissionSuccess and
        // uploadVideoServer take their paths from StorageUtil.
        StorageUtil.init(this, null);//初始化录像的存储路径
        mSocialApi = SocialApi.get(this.getApplicationContext());
        // This activity is passed as the CallBackJSData listener, so XviewApi results arrive in
        // callBackJSData.
        mXviewApi = XviewApi.get(this, mSocialApi, this);
        //延迟移除启动图
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Skips the removal when the splash no longer has a parent.
                if (imgSplash != null && imgSplash.getParent() != null) {
                    ((ViewGroup) imgSplash.getParent()).removeView(imgSplash);
                }
            }
        }, 5000);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // JPush lifecycle hooks, paired with the one in onPause.
        JPushInterface.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
    }

    @Override
    public void callBackJSData(final String msg, final String jsName) {
        // Replies can come from any thread; posting to mHandler makes loadUrl run on the
        // activity's thread.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Names that are not plain or dotted identifiers are dropped without a reply, e.g.
                // "app.onResult" passes while "f();g" does not.
                if (isCallbackName(jsName)) {
                    webView.loadUrl("javascript:" + jsName + "('" + escapeJs(msg) + "')");
                }
            }
        });
    }

    @Override
    public void scanBarcodeCallBack(String resultJson) {
        // QRCodeActivity hands the scan result here as JSON text, and it goes to the name stored
        // by xviewScanBarcode.
        callBackJS(JsNameMap.get("xviewScanBarcode"), resultJson);
    }

    /**
     * 打开qq聊天窗口
     *
     * @param chatUserUn 用户的qq账号
     */
    private void xViewJumpQQChat(String chatUserUn) {
        // Builds a chat deep link for the given account number; it opens only when the package
        // checked below is installed, otherwise a toast is shown.
        String chatQQ = "mqqwpa://im/chat?chat_type=wpa&uin=" + chatUserUn + "&version=1";
        if (AppUtils.checkApkExist(context, "com.tencent.mobileqq")) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(chatQQ)));
        } else {
            ToastUtil.show("QQ应用未能启动");
        }
    }

    /**
     * 打开友盟数据采集
     *
     * @param buriedPoint 友盟相关参数
     */
    private void openUmengAnalytics(String buriedPoint) {
        try {
            // The request overwrites the shared JsDataJsonObj; "umengMethodType" chooses view,
            // event or account, and any other value records nothing.
            JsDataJsonObj = new JSONObject(buriedPoint);
            String method = JsDataJsonObj.getString("umengMethodType");
            JSONObject params = JsDataJsonObj.getJSONObject("umengData");
            switch (method) {
                case "view":
                    statisticsView(params);
                    break;
                case "event":
                    statisticsEvent(params);
                    break;
                case "account":
                    statisticsAccount(params);
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 账号相关的统计
     *
     * @param params 统计相关的参数
     */
    private void statisticsAccount(JSONObject params) {
        try {
            // Both keys are required; a missing one throws JSONException and no sign-in is
            // recorded.
            String puid = params.getString("puid");
            String provider = params.getString("provider");
            MobclickAgent.onProfileSignIn(provider, puid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 事件类型的统计
     *
     * @param params 统计相关的参数
     */
    private void statisticsEvent(JSONObject params) {
        try {
            // attributes is itself a JSON string, turned into a string map for the event; any
            // failure, including a bad attributes string, is caught and the event is skipped.
            String attributesStr = params.getString("attributes");

            String eventId = params.getString("eventId");
            MobclickAgent.onEvent(this, eventId, JsonUtil.parseJson2MapString(attributesStr));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 浏览页面的统计
     *
     * @param params 统计相关的参数
     */
    private void statisticsView(JSONObject params) {
        try {
            // Both keys must exist, because getString throws when one is missing; empty values are
            // then skipped one by one. Example: {"begin":"home","end":""} only starts "home",
            // while a missing "end" records nothing at all.
            String beginView = params.getString("begin");
            String endView = params.getString("end");
            if (!TextUtils.isEmpty(beginView))
                MobclickAgent.onPageStart(beginView);
            if (!TextUtils.isEmpty(endView))
                MobclickAgent.onPageEnd(endView);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 上传jpg/png/video文件到服务器
     */
    private void uploadVideoServer(JSONObject uploadData) {
        try {
            String image = uploadData.getString("image");
            String video = uploadData.getString("video");
            //只上传录像目录里的文件
            String videoDir = StorageUtil.getDir(this, StorageType.TYPE_VIDEO).getCanonicalPath() + File.separator;

            // Both paths must be non-empty and their canonical forms must lie inside the video
            // directory, otherwise nothing is uploaded and the page gets no reply. The trailing
            // separator keeps .../video2 from matching .../video, and with directory /d/v/, the
            // path /d/v/../x.mp4 resolves to /d/x.mp4 and is rejected.
            if (!TextUtils.isEmpty(image) && !TextUtils.isEmpty(video)
                    && new File(image).getCanonicalPath().startsWith(videoDir) && new File(video).getCanonicalPath().startsWith(videoDir)) {
                Map<String, String> files = new HashMap<>();
                files.put("image", image);
                files.put("video", video);
                // Files go under the form names "image" and "video"; the url and the fourth
                // argument both come from the whole request object.
                HttpsClient.getInstance().uploadFileList(this, uploadData.getString("url"), files, JsonUtil.toHashMap(uploadData), new HttpListener<String>() {
                    @Override
                    public void onSucceed(int what, Response<String> response) {
                        // Success and failure both hand the response body to the same callback, so
                        // the page must tell them apart from the body.
                        uploadVideoServerCallback(response.get());
                    }

                    @Override
                    public void onFailed(int what, Response<String> response) {
                        uploadVideoServerCallback(response.get());
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void uploadVideoServerCallback(String result) {
        callBackJS(JsNameMap.get("uploadVideo"), result);
    }

    /**
     * 扫一扫二维码
     */
    private void scanBarcode() {
        // The static callback is set before QRCodeActivity starts so its result reaches
        // scanBarcodeCallBack.
        QRCodeActivity.setQRCodeCallback(this);
        //检查拍照和写入存储的权限
        MPermissionUtils.requestPermissionsResult(MainActivity.this, 3, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, new MPermissionUtils.OnPermissionListener() {
            @Override
            public void onPermissionGranted() {
                startActivity(new Intent(context, QRCodeActivity.class));
            }

            @Override
            public void onPermissionDenied() {
                //注意如果按放弃则不允许拍照，只有选择设置，这样可以在setting里面去开启权限
                MPermissionUtils.showTipsDialog(MainActivity.this);
            }
        });
    }

    /**
     * 服务器返回的文字写到粘贴板上
     */
    private void copyText2Clipboard(String copyText) {
        // The label text is fixed; only copyText is what other apps paste.
        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // 将文本内容放到系统剪贴板里
        ClipData mClipData = ClipData.newPlainText("Label", copyText);
        cm.setPrimaryClip(mClipData);

    }

    /**
     * 退出手机应用程序
     */
    private void exitAppBefore() {
        // moveTaskToBack(true) sends the whole task to the background instead of finishing the
        // activity, so the page stays loaded for a return.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                moveTaskToBack(true);
            }
        });
    }

    /**
     * 保存下载图片到相册
     */
    private void onDownLoadSaveImage(final String url, final String shareTitle) {
        // The download runs on its own thread; its callbacks send messages to mHandler so the
        // toast shows on the activity's thread.
        DownLoadImageService service = new DownLoadImageService(this.getApplicationContext(), url, shareTitle, new ImageDownLoadCallBack() {
            // Each result toast is delayed by 500 ms.
            long delayTime = 500;

            // Only the Bitmap variant posts a success message; this File variant posts nothing.
            @Override
            public void onDownLoadSuccess(File file) {
            }

            @Override
            public void onDownLoadSuccess(Bitmap bitmap) {
                Message message = new Message();
                message.what = MSG_VISIBLE;
                mHandler.sendMessageDelayed(message, delayTime);
            }

            @Override
            public void onDownLoadFailed() {
                Message message = new Message();
                message.what = MSG_ERROR;
                mHandler.sendMessageDelayed(message, delayTime);
            }
        });
        new Thread(service).start();
    }

    /**
     * 连连支付去微信,去支付宝,去银联
     *
     * @param JsmethodName js回调的方法
     * @param info         支付相关的参数
     */
    private void LianLianPay(String JsmethodName, String info) {
        new LianLian(MainActivity.this, JsmethodName).doPay(info, MainActivity.this);
    }

    /**
     * Request code 1 belongs to the phone call and MPermissionUtils matches it again in
     * onRequestPermissionsResult; on grant the number held in JsData is dialled.
     */
    private void callPhonePermission() {
        //检查打电话的权限
        MPermissionUtils.requestPermissionsResult(MainActivity.this, 1, new String[]{Manifest.permission.CALL_PHONE}, new MPermissionUtils.OnPermissionListener() {
            @Override
            public void onPermissionGranted() {
                callPhone(JsData);
            }

            @Override
            public void onPermissionDenied() {
                MPermissionUtils.showTipsDialog(MainActivity.this);
            }
        });
    }

    /**
     * 打电话
     *
     * @param phone 电话号码
     */
    private void callPhone(final String phone) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // ACTION_CALL places the call directly without a dialer step, which is why
                // CALL_PHONE is requested first.
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
                startActivity(intent);
            }
        });
    }


    /**
     * Request code 2; on grant LocationService is started, and nothing replies to the page from
     * here.
     */
    public void getLocation() {
        //检查定位权限
        MPermissionUtils.requestPermissionsResult(MainActivity.this, 2, new String[]{
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE}, new MPermissionUtils.OnPermissionListener() {
            @Override
            public void onPermissionGranted() {
                Intent intent = new Intent(context, LocationService.class);
                startService(intent);
            }

            @Override
            public void onPermissionDenied() {
                MPermissionUtils.showTipsDialog(MainActivity.this);
            }
        });
    }

    @Override
    public void disposeUpdateDataAction(Intent data) {
        // A reply goes out only while a location callback name is pending, so broadcasts with no
        // request waiting are dropped.
        if (data != null) {
            String locationData = data.getStringExtra(Constants.INTENT_ACTION_UPDATE_DATA_KEY);
            if (!TextUtils.isEmpty(JsName)) {
                callBackJS(locationData);
            }
        }
    }

    /**
     * Answers the shared JsName and then clears it, even when the name failed the check, so each
     * stored name is answered at most once.
     */
    public void callBackJS(final String postData) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (isCallbackName(JsName)) {
                    webView.loadUrl("javascript:" + JsName + "('" + escapeJs(postData) + "')");
                }
                JsName = null;
            }
        });
    }

    /**
     * The parameter JsName shadows the field, which is reached as MainActivity.this.JsName; this
     * overload also waits until webView exists.
     */
    public void callBackJS(final String JsName, final String postData) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (isCallbackName(JsName) && webView != null) {
                    webView.loadUrl("javascript:" + JsName + "('" + escapeJs(postData) + "')");
                    // Clearing a matching field keeps a later location broadcast from answering
                    // the same callback again.
                    if (JsName.equals(MainActivity.this.JsName)) MainActivity.this.JsName = null;
                }
            }
        });
    }

    /**
     * One identifier or several joined by dots: a letter, _ or $ first, then letters, digits, _ or
     * $. "window.app.done" matches; "done()" and "a..b" do not.
     */
    private static final Pattern CALLBACK_NAME =
            Pattern.compile("[\\p{L}_$][\\p{L}\\p{N}_$]*(\\.[\\p{L}_$][\\p{L}\\p{N}_$]*)*");

    /**
     * js回调方法名只能是标识符或以点分隔的标识符
     */
    private static boolean isCallbackName(String name) {
        // Null is rejected, and matches() requires the whole name to fit the pattern.
        return name != null && CALLBACK_NAME.matcher(name).matches();
    }

    /**
     * 转义放进js单引号字符串里的参数
     */
    private static String escapeJs(String value) {
        // A null value passes through, and string concatenation then writes the text null inside
        // the quotes.
        if (value == null) {
            return null;
        }
        // Backslashes are doubled first so the ones added for quotes and line breaks are not
        // doubled again; a'b\c becomes a\'b\\c.
        return value.replace("\\", "\\\\")
                .replace("'", "\\'")
                .replace("\n", "\\n")
                .replace("\r", "\\r");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Recorder results are checked first, then the social SDK gets every result once it
        // exists.
        super.onActivityResult(requestCode, resultCode, data);
        //录像回调
        onRecorderResult(requestCode, resultCode, data);

        if (null != mSocialApi) {
            mSocialApi.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 跳转的方法
     */
    private void redirectTo() {
        // Forwards a push message carried in the JPUSH_MESSAGE extra to the page's
        // postNotification function; in this class only onNewIntent calls this.
        Intent intent = getIntent();
        if (intent.hasExtra("JPUSH_MESSAGE")) {
            String message = intent.getStringExtra("JPUSH_MESSAGE");
            callBackJSData(message, "postNotification");
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent comes first so getIntent in redirectTo returns the new intent, not the one the
        // activity started with.
        setIntent(intent);
        redirectTo();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiverEventBus(JPushEventMessage msg) {
        // Runs on the main thread; the push text goes to the page's listenInMessage function.
        callBackJSData(msg.message, "listenInMessage");

    }

    /**
     * Limits registration to the first onStart, since EventBus refuses a second register of the
     * same subscriber.
     */
    private boolean eventBusFlag = true;

    @Override
    public void onStart() {
        super.onStart();
        if (eventBusFlag) {
            EventBus.getDefault().register(this);
            eventBusFlag = false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registrations from initListeners and onStart, stops MusicService and resets
        // the stored "music_play_pause" flag to false.
        unregisterReceiver(myLocationReceiver);
        Intent intent = new Intent(this, MusicService.class);
        stopService(intent);
        SpTools.setBoolean(getApplicationContext(), "music_play_pause", false);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Results must reach MPermissionUtils for the granted or denied listeners above to run.
        MPermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //控制返回键的操作===============与页面保持一致============================================================
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (null != webView) {
                // The back key is reported to the page's webBack function instead of closing the
                // activity; the activity finishes only when no web view exists, and false is
                // returned for every key.
                callBackJS("webBack", "");
                recyclerUploadMessage();
            } else {
                finish();
            }
        }
        //控制返回键的操作===============与页面保持一致=============end=============================================
        return false;
    }

    private void recorderVideo() {
        //检查录音，拍照、写入内存得权限
        MPermissionUtils.requestPermissionsResult(MainActivity.this, RECORD_VIDEO_REQUEST_CODE, new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, new MPermissionUtils.OnPermissionListener() {
            @Override
            public void onPermissionGranted() {
                recordVideoOnPermissionSuccess();
            }

            @Override
            public void onPermissionDenied() {
                //注意如果按放弃则不允许拍照，只有选择设置，这样可以在setting里面去开启权限
                MPermissionUtils.showTipsDialog(MainActivity.this);
            }
        });
    }

    /**
     * 0x42 (66) is only the permission request code; the recorder itself is started with 666,
     * which onRecorderResult checks.
     */
    public static final int RECORD_VIDEO_REQUEST_CODE = 0x42;

    private void recordVideoOnPermissionSuccess() {
        // Without enough room nothing starts and the page gets no reply.
        if (StorageUtil.hasEnoughSpaceForWrite(this, StorageType.TYPE_VIDEO, true)) {
            // A fresh UUID name keeps each recording in its own file under the video directory.
            String uuid = StringUtil.get36UUID();
            tempFilePath = StorageUtil.getWritePath(this, uuid, StorageType.TYPE_VIDEO);
            tempFile = new File(tempFilePath);
            RecorderVideoActivity.start(MainActivity.this, tempFilePath, 666);
        }
    }

    /***
     * 获取录像之后的回调
     */
    public void onRecorderResult(int requestCode, int resultCode, Intent data) {
        // A recording returned with data replies code "0" with the video path, the thumbnail path
        // and the base64 thumbnail; any other result replies code "-1".
        if (requestCode == 666) {
            RecordVideoModel recordVideoModel = new RecordVideoModel();
            String callback = JsNameMap.get("recordVideo");
            if (resultCode == RecorderVideoActivity.RESULT_RECORDED && data != null) {
                Bundle videoBundle = data.getBundleExtra("video_bundle");
                tempFilePath = videoBundle.getString("video_file_path");
                // An empty returned path ends here without replying to the page.
                if (TextUtils.isEmpty(tempFilePath)) return;
                // The thumbnail path appends .jpg to the video path, e.g. /v/abc.mp4 gives
                // /v/abc.mp4.jpg, so for a video in the video directory it also passes the
                // directory check in uploadVideoServer.
                tempImageFile = new File(tempFilePath + ".jpg");
                Bitmap bitmap = ImgUtils.getLocalVideoThumbnail(tempFilePath);
                String imagebase64 = ImgUtils.bitmapToBase64String(bitmap);

                // The same bitmap is saved to disk and, above, encoded as base64 for the reply.
                ImgUtils.savePNG(bitmap, tempImageFile);
                recordVideoModel.code = "0";
                recordVideoModel.image = tempImageFile.getAbsoluteFile().toString();
                recordVideoModel.video = tempFilePath;
                recordVideoModel.imagebase64 = imagebase64;
            } else {
                recordVideoModel.code = "-1";
            }
            try {
                callBackJS(callback, JsonUtil.parseObj2Json(recordVideoModel));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Url of the current track; empty until the first musicManage call with a new url.
     */
    private String musicUrl = "";
    private List<Mp3Info> mMusic_list;

    private void nextMusic() {
        sendBroadcast(MusicService.ACTION_NEXT, 0);
    }

    private void stopMusic() {
        // Pause and play broadcasts are skipped when mIsPlaying already matches the request.
        if (mIsPlaying) {
            sendBroadcast(MusicService.ACTION_PAUSE, 0);
        }
    }

    private boolean mIsPlaying;

    private void playMusic() {
        if (!mIsPlaying) {
            sendBroadcast(MusicService.ACTION_PLAY, 0);
        }
    }

    /**
     * Always leaves exactly one entry, the current musicUrl: a non-empty list is cleared,
     * otherwise a new one is made, so the ArrayList cast below holds.
     */
    private void startMusicService() {
        if (null != mMusic_list && mMusic_list.size() > 0) {
            mMusic_list.clear();
        } else {
            mMusic_list = new ArrayList<>();
        }
        Mp3Info mp3Info = new Mp3Info();
        mp3Info.setUrl(musicUrl);
        mMusic_list.add(mp3Info);
        Intent intent = new Intent();
        intent.setClass(this.getApplicationContext(), MusicService.class);
        intent.putParcelableArrayListExtra("music_list", (ArrayList<? extends Parcelable>) mMusic_list);
        // The Messenger wraps mHandler so the service can send play-state messages back to this
        // activity.
        intent.putExtra("messenger", new Messenger(mHandler));
        startService(intent);
    }

    private void sendBroadcast(String action) {
        Intent intent = new Intent();
        intent.setAction(action);
        sendBroadcast(intent);
    }

    /**
     * Every call here passes position 0; the sendBroadcast(intent) below resolves to Context's
     * Intent overload, not to these String ones.
     */
    private void sendBroadcast(String action, int position) {
        Intent intent = new Intent();
        intent.putExtra("position", position);
        intent.setAction(action);
        sendBroadcast(intent);
    }
}
