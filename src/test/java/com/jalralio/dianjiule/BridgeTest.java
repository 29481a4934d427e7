/*
 * Robolectric tests for the JavaScript bridge object on the main page: phone calls behind a
 * runtime permission, opening a browser, the clipboard, moving the task to the back, opening a
 * chat app only when its package is installed, saving a downloaded image to the gallery, and
 * analytics calls. Each test opens the main page through Pages.openMain and calls bridge methods
 * directly, as the page's script would. It then checks the resulting intents, dialogs, toasts or
 * content-resolver inserts through Robolectric shadows. Image saving runs against a local
 * HttpServer, so its toasts are awaited by polling.
 */
package com.jalralio.dianjiule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.MediaStore;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BridgeTest {

    @Test
    public void jsCallPhoneCallsWhenGrantedAndShowsTipsWhenDenied() {
        MainActivity main = Pages.openMain();
        Pages.xview(main).jsCallPhone("10086");
        // Without the permission, jsCallPhone asks for it under request code 1 instead of starting
        // a call.
        assertEquals(1, shadowOf(main).getLastRequestedPermission().requestCode);
        // Feeding a denial back through the permission callback must show the tips dialog.
        main.onRequestPermissionsResult(1, new String[]{Manifest.permission.CALL_PHONE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

        // Once the permission is granted, the same call starts ACTION_CALL; the looper is idled so
        // that any posted start runs before the intent is read.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        Pages.xview(main).jsCallPhone("10086");
        shadowOf(Looper.getMainLooper()).idle();
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:10086", call.getDataString());
    }

    @Test
    public void browserClipboardAndExit() {
        MainActivity main = Pages.openMain();
        Pages.xview(main).openiPhoneApp("http://shop.example/");
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://shop.example/", view.getDataString());

        Pages.xview(main).copyTextToClipboard("邀请码 123");
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("邀请码 123", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        Pages.xview(main).exitApp();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(main).isTaskMovedToBack());
    }

    @Test
    public void pushQqOpensChatOnlyWhenQqIsInstalled() {
        MainActivity main = Pages.openMain();
        // An empty id returns without any toast. A non-empty id, with the package not installed,
        // shows the failure toast and starts nothing.
        Pages.xview(main).xviewPushQQ("");
        assertNull(ShadowToast.getLatestToast());
        Pages.xview(main).xviewPushQQ("12345");
        assertEquals("QQ应用未能启动", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());

        // Registering a fake package with the expected package name makes the same call start the
        // chat URI, with the id as uin.
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(main.getPackageManager()).installPackage(qq);
        Pages.xview(main).xviewPushQQ("12345");
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=12345&version=1",
                shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void saveImageToGalleryStoresDownloadOrToastsFailure() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        // Port 0 lets the system pick a free port. The handler serves the 4x4 PNG only for /a.png,
        // so any other path gets the server's not-found reply, which drives the failure toast.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/a.png", exchange -> {
            exchange.sendResponseHeaders(200, png.size());
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(png.toByteArray());
            }
        });
        server.start();
        try {
            MainActivity main = Pages.openMain();
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            Pages.xview(main).saveImageToGallery(base + "/a.png", "海报");
            assertEquals("保存图片到相册成功", awaitToast());
            // The success path must have inserted into the external images collection.
            assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    shadowOf(main.getContentResolver()).getInsertStatements().get(0).getUri());
            // The reset is needed because awaitToast stops at the first toast it finds; without
            // it, the earlier success text would be returned again.
            ShadowToast.reset();
            Pages.xview(main).saveImageToGallery(base + "/missing.png", "海报");
            assertEquals("图片保存失败", awaitToast());
        } finally {
            server.stop(0);
        }
    }

    /**
     * Polls up to 100 times. Each pass sleeps 50 ms of real time for the background download, then
     * advances the main looper 500 ms for posted work. After about 5 s of wall clock it returns
     * whatever toast exists, possibly null.
     */
    private static String awaitToast() throws InterruptedException {
        for (int i = 0; i < 100 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void umengAnalyticsReachesAgentWithoutError() {
        MainActivity main = Pages.openMain();
        // System.err is swapped for a buffer and restored in finally, so any stack trace printed
        // while the three payloads are handled makes the test fail.
        PrintStream err = System.err;
        ByteArrayOutputStream errors = new ByteArrayOutputStream();
        System.setErr(new PrintStream(errors));
        try {
            // The three calls cover the umengMethodType values view, event and account; the event
            // attributes are themselves a JSON string nested inside the JSON.
            Pages.xview(main).umengAnalytics("{\"umengMethodType\":\"view\",\"umengData\":{\"begin\":\"home\",\"end\":\"\"}}");
            Pages.xview(main).umengAnalytics("{\"umengMethodType\":\"event\",\"umengData\":"
                    + "{\"eventId\":\"share\",\"attributes\":\"{\\\"channel\\\":\\\"qq\\\"}\"}}");
            Pages.xview(main).umengAnalytics("{\"umengMethodType\":\"account\",\"umengData\":{\"puid\":\"u1\",\"provider\":\"QQ\"}}");
        } finally {
            System.setErr(err);
        }
        assertEquals("", errors.toString());
    }
}
