/*
 * Runs a QR scanning screen that reports one result to a statically registered callback and then
 * closes. Results come from the live camera view through the delegate methods, from a camera
 * error, or from an image picked through the photo chooser and decoded on a background task. Each
 * of these paths ends in returnQrResult, which wraps a status code and text into JSON, hands it to
 * the callback, clears the callback and finishes. The camera runs between onStart and onStop.
 */
package com.jalralio.dianjiule.ui.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zxing.QRCodeDecoder;

import com.jalralio.dianjiule.R;
import com.jalralio.dianjiule.common.BaseActivity;
import com.jalralio.dianjiule.util.QrCodeImageUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 调用发现二维码
 */
public class QRCodeActivity extends BaseActivity implements View.OnClickListener, QRCodeView.Delegate {

    private static final String TAG = QRCodeActivity.class.getSimpleName();
    private QRCodeView mQRCodeView;
    private JSONObject mQRjsonResult;
    /**
     * Static, so every instance shares it; onStop resets it, so each start begins with the torch
     * off.
     */
    public static boolean isOpenLight = false;
    private ImageView ivQrLight;
    private MyAsyncTask myAsyncTask;
    public static final int REQUEST_IMAGE = 112;
    /**
     * Static, so a caller registers it before starting this screen; it is cleared once a result is
     * handed on.
     */
    private static QRCodeCallBack qrCodeCallBack;


    public interface QRCodeCallBack {
        void scanBarcodeCallBack(String result);
    }

    public static void setQRCodeCallback(QRCodeCallBack callback) {
        qrCodeCallBack = callback;
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_qrcode);
    }

    @Override
    public void initViews() {
        mQRCodeView = findViewById(R.id.zxingview);
        ivQrLight = findViewById(R.id.iv_qr_light);

        initTitle("扫一扫");
    }

    @Override
    public void initListeners() {

        mQRCodeView.setDelegate(this);
        ivQrLight.setOnClickListener(this);
    }

    @Override
    public void initData() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_qr_light:
                qrLightState();
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add("相册").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any item opens the chooser; the album entry added in onCreateOptionsMenu is the only
        // item.
        openPhotos();
        return true;
    }

    private void openPhotos() {
        new QrCodeImageUtil().openCameraPhoto(this);
    }

    private void qrLightState() {
        if (!isOpenLight) {
            mQRCodeView.openFlashlight();
            isOpenLight = true;
        } else {
            mQRCodeView.closeFlashlight();
            isOpenLight = false;
        }
        ivQrLight.setSelected(isOpenLight);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mQRCodeView.startCamera();
        mQRCodeView.startSpot();
    }

    @Override
    protected void onStop() {
        mQRCodeView.stopCamera();
        // Stopping the camera turns the torch off.
        isOpenLight = false;
        ivQrLight.setSelected(false);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        mQRCodeView.onDestroy();
        super.onDestroy();
        // Cancelling a running decode keeps onPostExecute, and with it returnQrResult, from
        // running after the screen is destroyed.
        if (myAsyncTask != null && !myAsyncTask.isCancelled() && myAsyncTask.getStatus() == AsyncTask.Status.RUNNING) {
            myAsyncTask.cancel(true);
            myAsyncTask = null;
        }
    }

    private void vibrate() {
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        vibrator.vibrate(200);
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        vibrate();
        returnQrResult("0", result);
    }

    /**
     * Code is "0" on success and "-1" on error; for example, a scan of ABC delivers a JSON string
     * with code "0" and result "ABC".
     */
    private void returnQrResult(String code, String result) {
        try {
            mQRjsonResult = new JSONObject();
            mQRjsonResult.put("code", code);
            mQRjsonResult.put("result", result);
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            if (qrCodeCallBack != null) {
                qrCodeCallBack.scanBarcodeCallBack(mQRjsonResult.toString());
            }
            // Cleared so a later screen opened without a new registration delivers nothing to the
            // old receiver.
            qrCodeCallBack = null;
            finish();
        }
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        returnQrResult("-1", "打开相机出错");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Restores the scan frame after coming back from the chooser, before any decode starts.
        mQRCodeView.showScanRect();

        photoChooserResultCode(requestCode, resultCode, data);

    }

    protected void photoChooserResultCode(int requestCode, int resultCode, Intent data) {
        // 111: request code of the photo chooser
        if (requestCode == 111 && resultCode == RESULT_OK && data != null) {
            List<String> images = data.getStringArrayListExtra("result");
            if (images != null && images.size() > 0) {
                myAsyncTask = new MyAsyncTask();
                // Only the first picked image is decoded, and the decoding runs off the main
                // thread.
                myAsyncTask.execute(images.get(0));
            } else {
                returnQrResult("-1", "图片没找到");
            }
        }
    }

    class MyAsyncTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            return QRCodeDecoder.syncDecodeQRCode(params[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            // A null or empty decode result means no code was found in the picked image.
            if (TextUtils.isEmpty(result)) {
                returnQrResult("-1", "二维码没找到");
            } else {
                returnQrResult("0", result);
            }
        }
    }

}
