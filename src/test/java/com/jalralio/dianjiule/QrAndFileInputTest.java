/*
 * Robolectric tests for the QR scanner screen and the web view's file input. openScan opens the
 * main page once per test instance and grants camera and storage. It then asks the bridge to scan
 * and builds QRCodeActivity from the intent that was started. A scan success, a camera error and
 * decoding a picked image must each answer the callback. The file chooser must receive a
 * media-store content Uri, or null on cancel.
 */
package com.jalralio.dianjiule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder;

import com.jalralio.dianjiule.ui.activity.QRCodeActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class QrAndFileInputTest {

    /**
     * Set by the first openScan and reused afterwards, so repeated scans in one test answer the
     * same page.
     */
    private MainActivity main;

    private QRCodeActivity openScan() {
        if (main == null) {
            main = Pages.openMain();
            shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        Pages.xview(main).xviewScanBarcode("{\"callback\":\"cb\"}");
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Each call builds a fresh scanner activity from the newly started intent.
        return Robolectric.buildActivity(QRCodeActivity.class, intent).setup().get();
    }

    @Test
    public void scanResultAndCameraErrorReachPage() {
        QRCodeActivity scan = openScan();
        scan.onScanQRCodeSuccess("http://pay.example/1");
        // Slashes in the scanned URL arrive in the loaded URL as two backslashes and a slash.
        assertEquals("javascript:cb('{\"code\":\"0\",\"result\":\"http:\\\\/\\\\/pay.example\\\\/1\"}')",
                Pages.lastUrl(main));
        assertTrue(scan.isFinishing());
        // A second scanner for the same page reports a camera failure as code -1 through the same
        // callback.
        openScan().onScanQRCodeOpenCameraError();
        assertTrue(Pages.lastUrl(main).startsWith("javascript:cb('{\"code\":\"-1\""));
    }

    @Test
    public void torchTogglesWithIcon() {
        QRCodeActivity scan = openScan();
        View light = scan.findViewById(R.id.iv_qr_light);
        light.performClick();
        // The light icon's selected state and the static isOpenLight flag change together on each
        // click.
        assertTrue(light.isSelected() && QRCodeActivity.isOpenLight);
        light.performClick();
        assertFalse(light.isSelected() || QRCodeActivity.isOpenLight);
    }

    @Test
    public void pickedImageIsDecoded() throws Exception {
        // A 200 px code encoded from text must decode back to that text, while a blank image gives
        // code -1.
        assertEquals("{\"code\":\"0\",\"result\":\"券123\"}", decodePicked(QRCodeEncoder.syncEncodeQRCode("券123", 200)));
        String blank = decodePicked(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888));
        assertTrue(blank, blank.startsWith("{\"code\":\"-1\""));
    }

    private String decodePicked(Bitmap image) throws Exception {
        QRCodeActivity scan = openScan();
        File file = new File(scan.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        AtomicReference<String> result = new AtomicReference<>();
        // The static callback captures the decode answer directly as raw JSON, without a
        // javascript: wrapper.
        QRCodeActivity.setQRCodeCallback(result::set);
        // Menu item 0 starts the picker for a result under request code 111, the same code
        // UploadImageUtil.openCameraPhoto uses.
        shadowOf(scan).clickMenuItem(0);
        ShadowActivity.IntentForResult picker = shadowOf(scan).getNextStartedActivityForResult();
        assertEquals(111, picker.requestCode);
        // The picker's result is a string-list extra named result that holds the chosen path.
        shadowOf(scan).receiveResult(picker.intent, Activity.RESULT_OK, chosen(file));
        // The loop sleeps in real time and idles the looper up to 100 times, about 5 s, because
        // the answer can arrive after posted or background work.
        for (int i = 0; i < 100 && result.get() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return result.get();
    }

    private static Intent chosen(File file) {
        return new Intent().putStringArrayListExtra("result", new ArrayList<>(Collections.singletonList(file.getPath())));
    }

    @Test
    public void fileInputGetsContentUriOrNullWhenCancelled() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity page = controller.get();
        AtomicReference<Uri[]> received = new AtomicReference<>();
        // Calls the registered chrome client's onShowFileChooser directly, passing a callback that
        // records the Uri array it is given.
        shadowOf(Pages.page(page)).getWebChromeClient().onShowFileChooser(Pages.page(page), received::set, null);
        ShadowActivity.IntentForResult picker = shadowOf(page).getNextStartedActivityForResult();
        File image = new File(page.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(page).receiveResult(picker.intent, Activity.RESULT_OK, chosen(image));
        // A picked file becomes a content Uri under the external images collection, in the form
        // getImageContentUri returns.
        assertTrue(received.get()[0].toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/"));

        // Presetting a non-null empty array proves that the cancel path overwrites it with null.
        received.set(new Uri[0]);
        shadowOf(Pages.page(page)).getWebChromeClient().onShowFileChooser(Pages.page(page), received::set, null);
        picker = shadowOf(page).getNextStartedActivityForResult();
        shadowOf(page).receiveResult(picker.intent, Activity.RESULT_CANCELED, null);
        // The null is checked only after a pause and resume, so delivery on resume also satisfies
        // the assertion.
        controller.pause().resume();
        assertNull(received.get());
    }
}
