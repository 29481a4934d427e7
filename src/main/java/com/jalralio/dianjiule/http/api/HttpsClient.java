/*
 * Sends a multipart/form-data POST with HttpURLConnection on a new background thread. The response
 * goes to an HttpListener on the main thread through mainHandler. uploadFileList writes each text
 * field and then each file as one part via writePart, ends with the closing boundary, and reads
 * the reply with read. Codes below 400 go to onSucceed with the response body. Higher codes and
 * IOExceptions go to onFailed, carrying the error body or the exception text.
 */
package com.jalralio.dianjiule.http.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.jalralio.dianjiule.http.nohttp.HttpListener;
import com.yolanda.nohttp.rest.Response;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;

/**
 * 网络请求
 */
public class HttpsClient {

    private static final HttpsClient INSTANCE = new HttpsClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static HttpsClient getInstance() {
        return INSTANCE;
    }

    /**
     * multipart/form-data上传：每个文件一个part，每个参数一个字段；服务器返回的内容在主线程交给listener
     */
    public void uploadFileList(Context context, final String url, final Map<String, String> files,
                               final Map<String, String> params, final HttpListener<String> listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String body;
                boolean succeed;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    // A random UUID serves as the part boundary, so it is not expected to occur
                    // inside any content.
                    String boundary = UUID.randomUUID().toString();
                    connection.setDoOutput(true);
                    connection.setRequestMethod("POST");
                    connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
                    // Closing this stream on exit completes the request body before
                    // getResponseCode is called.
                    try (DataOutputStream out = new DataOutputStream(connection.getOutputStream())) {
                        for (Map.Entry<String, String> param : params.entrySet()) {
                            writePart(out, boundary, "name=\"" + param.getKey() + "\"",
                                    param.getValue().getBytes(StandardCharsets.UTF_8));
                        }
                        for (Map.Entry<String, String> file : files.entrySet()) {
                            File f = new File(file.getValue());
                            writePart(out, boundary, "name=\"" + file.getKey() + "\"; filename=\"" + f.getName()
                                    + "\"\r\nContent-Type: application/octet-stream", read(new FileInputStream(f)));
                        }
                        // The closing delimiter is the boundary followed by two dashes.
                        out.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
                    }
                    // For example, 200 reads the normal stream, while 404 or 500 read the error
                    // stream. That stream may be null, which gives an empty body.
                    succeed = connection.getResponseCode() < 400;
                    InputStream in = succeed ? connection.getInputStream() : connection.getErrorStream();
                    body = in == null ? "" : new String(read(in), StandardCharsets.UTF_8);
                    connection.disconnect();
                } catch (IOException e) {
                    succeed = false;
                    // The body becomes the exception text, so onFailed still has something to
                    // show.
                    body = e.toString();
                }
                final String result = body;
                final boolean ok = succeed;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The listener receives the body text, and what is always 0.
                        Response<String> response = () -> result;
                        if (ok) {
                            listener.onSucceed(0, response);
                        } else {
                            listener.onFailed(0, response);
                        }
                    }
                });
            }
        }).start();
    }

    private static void writePart(DataOutputStream out, String boundary, String disposition, byte[] content)
            throws IOException {
        // Each part is "--boundary", the Content-Disposition line (plus a Content-Type line for
        // files), a blank line, the raw bytes, and then CRLF.
        out.write(("--" + boundary + "\r\nContent-Disposition: form-data; " + disposition + "\r\n\r\n")
                .getBytes(StandardCharsets.UTF_8));
        out.write(content);
        out.write("\r\n".getBytes(StandardCharsets.UTF_8));
    }

    private static byte[] read(InputStream in) throws IOException {
        // Closes the given stream when done, whatever the outcome.
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int length;
            while ((length = input.read(buffer)) != -1) {
                out.write(buffer, 0, length);
            }
            return out.toByteArray();
        }
    }
}
