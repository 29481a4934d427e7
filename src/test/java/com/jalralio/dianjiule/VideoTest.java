/*
 * Robolectric tests for the video bridge. recordVideo starts RecorderVideoActivity under request
 * code 666 and reports the recorded file with a thumbnail, or code -1 on cancel. uploadVideo sends
 * a multipart POST to a local HttpServer and hands the server's reply to the page. The upload test
 * also checks that files outside the video storage folder are not sent.
 */
package com.jalralio.dianjiule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;

import com.jalralio.camera.RecorderVideoActivity;
import com.jalralio.camera.storage.StorageType;
import com.jalralio.camera.storage.StorageUtil;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

@RunWith(RobolectricTestRunner.class)
public class VideoTest {

    @Test
    public void recordedVideoReachesPageWithThumbnailAndCancelGivesMinusOne() {
        MainActivity main = Pages.openMain();
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Pages.xview(main).recordVideo("{\"callback\":\"cb\"}");
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(666, started.requestCode);

        RecorderVideoActivity recorder = Robolectric.buildActivity(RecorderVideoActivity.class, started.intent)
                .setup().get();
        String path = started.intent.getStringExtra("path");
        // The recorder is given a target path under the app's external files video folder.
        assertTrue(path, path.startsWith(main.getExternalFilesDir(null) + "/video/"));
        // Registering a frame for that path lets the thumbnail step read a bitmap; the answer then
        // carries base64 image data and a name ending in .mp4.jpg.
        ShadowMediaMetadataRetriever.addFrame(path, 1, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        // Two clicks start and then stop recording, after which the recorder's result code is 666,
        // the same number as the request code.
        recorder.findViewById(R.id.btn_record).performClick();
        recorder.findViewById(R.id.btn_record).performClick();
        assertEquals(666, shadowOf(recorder).getResultCode());
        // The recorder's result is replayed into the main page by hand, since the two activities
        // are built separately.
        shadowOf(main).receiveResult(started.intent, 666, shadowOf(recorder).getResultIntent());
        String answer = Pages.lastUrl(main);
        assertTrue(answer, answer.startsWith("javascript:cb('{") && answer.contains("\"code\":\"0\"")
                && answer.contains("\"imagebase64\":\"") && answer.contains(".mp4.jpg\""));
        // The thumbnail is written beside the video, at the path plus .jpg.
        assertTrue(new File(path + ".jpg").length() > 0);

        // A cancelled result gives the page only code -1.
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        assertEquals("javascript:cb('{\"code\":\"-1\"}')", Pages.lastUrl(main));
    }

    @Test
    public void uploadVideoPostsRecordedFilesAndFieldsAndAnswersServerReplyButNoOtherFiles() throws Exception {
        // StringBuffer is synchronized because the handler appends on the server's thread while
        // the test reads on its own.
        StringBuffer received = new StringBuffer();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/upload", exchange -> {
            received.append(exchange.getRequestHeaders().getFirst("Content-Type") + "\n"
                    + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            byte[] reply = "{\"code\":0}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
        try {
            MainActivity main = Pages.openMain();
            File other = new File(main.getCacheDir(), "other.txt");
            File image = new File(StorageUtil.getDir(main, StorageType.TYPE_VIDEO), "a.jpg");
            File video = new File(StorageUtil.getDir(main, StorageType.TYPE_VIDEO), "a.mp4");
            Files.write(other.toPath(), "OTHER-BYTES".getBytes(StandardCharsets.UTF_8));
            Files.write(image.toPath(), "IMAGE-BYTES".getBytes(StandardCharsets.UTF_8));
            Files.write(video.toPath(), "VIDEO-BYTES".getBytes(StandardCharsets.UTF_8));
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/upload";
            // The first call points both image and video at a file in the cache folder, and those
            // bytes must never reach the server.
            Pages.xview(main).uploadVideo("{\"image\":\"" + other + "\",\"video\":\"" + other + "\",\"url\":\"" + url + "\",\"callback\":\"up\"}");
            // Idling lets whatever the first call posted run before the second call starts.
            shadowOf(Looper.getMainLooper()).idle();
            Pages.xview(main).uploadVideo("{\"image\":\"" + image + "\",\"video\":\"" + video + "\",\"url\":\""
                    + url + "\",\"callback\":\"up\",\"title\":\"旅行\"}");
            // The answer may arrive after the call returns, so the test polls up to 100 times, 50
            // ms apart, for a javascript:up URL; String.valueOf tolerates a null last URL.
            for (int i = 0; i < 100 && !String.valueOf(Pages.lastUrl(main)).startsWith("javascript:up"); i++) {
                Thread.sleep(50);
            }
            assertEquals("javascript:up('{\"code\":0}')", Pages.lastUrl(main));
            String body = received.toString();
            assertFalse(body, body.contains("OTHER-BYTES"));
            assertTrue(body, body.startsWith("multipart/form-data; boundary="));
            // Each file part carries the field name image or video, the file's own name,
            // application/octet-stream and CRLF line ends. Extra JSON keys such as title become
            // plain text fields.
            assertTrue(body, body.contains("name=\"image\"; filename=\"a.jpg\"\r\nContent-Type: application/octet-stream\r\n\r\nIMAGE-BYTES\r\n"));
            assertTrue(body, body.contains("name=\"video\"; filename=\"a.mp4\""));
            assertTrue(body, body.contains("VIDEO-BYTES"));
            assertTrue(body, body.contains("name=\"title\"\r\n\r\n旅行\r\n"));
        } finally {
            server.stop(0);
        }
    }
}
