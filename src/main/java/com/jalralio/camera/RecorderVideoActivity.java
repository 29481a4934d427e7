/*
 * Records camera video with audio to a caller-given path and returns that path as an activity
 * result. start() passes the path as an extra, and onCreate reads it. onCreate also registers
 * surface callbacks, which open the camera and start the preview once the surface exists. One
 * button starts a MediaRecorder on the unlocked camera, then stops it, frees both and finishes.
 * release() is shared by surface teardown, failed starts and stopping, and nulls both fields so
 * repeated calls do nothing.
 */
package com.jalralio.camera;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.jalralio.dianjiule.R;

/**
 * 录像：相机预览，按钮开始/停止录制到给定路径；停止后以结果码666返回video_bundle里的video_file_path，返回键取消
 */
public class RecorderVideoActivity extends Activity implements SurfaceHolder.Callback, View.OnClickListener {

    /**
     * Result code that stopRecord sends back together with the recorded path.
     */
    public static final int RESULT_RECORDED = 666;
    private static final String EXTRA_PATH = "path";

    private String path;
    private SurfaceHolder holder;
    private Camera camera;
    private MediaRecorder recorder;
    private Button btnRecord;

    public static void start(Activity activity, String path, int requestCode) {
        Intent intent = new Intent(activity, RecorderVideoActivity.class);
        intent.putExtra(EXTRA_PATH, path);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recorder_video);
        path = getIntent().getStringExtra(EXTRA_PATH);
        holder = ((SurfaceView) findViewById(R.id.surface_view)).getHolder();
        holder.addCallback(this);
        btnRecord = findViewById(R.id.btn_record);
        btnRecord.setOnClickListener(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        try {
            openCamera();
            camera.setPreviewDisplay(surfaceHolder);
            camera.startPreview();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        release();
    }

    private void openCamera() {
        // Opens the camera only if it isn't open yet, so a tap after surfaceCreated reuses the
        // previewing camera.
        if (camera == null) {
            camera = Camera.open();
        }
    }

    @Override
    public void onClick(View v) {
        // A non-null recorder means recording is running, so the same button toggles between start
        // and stop.
        if (recorder == null) {
            startRecord();
        } else {
            stopRecord();
        }
    }

    private void startRecord() {
        try {
            openCamera();
            // The camera must be unlocked before MediaRecorder can take it over; release() locks
            // it back.
            camera.unlock();
            recorder = new MediaRecorder();
            recorder.setCamera(camera);
            // MediaRecorder needs its sources, then the output format, then the encoders and
            // output file, in this order, before prepare().
            recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            recorder.setOutputFile(path);
            recorder.setPreviewDisplay(holder.getSurface());
            recorder.prepare();
            recorder.start();
            btnRecord.setText("停止");
        } catch (Exception e) {
            e.printStackTrace();
            // Frees the half-built recorder and the camera, so the recorder stays null and the
            // next tap starts over.
            release();
            Toast.makeText(this, "录像失败", Toast.LENGTH_SHORT).show();
        }
    }

    private void stopRecord() {
        recorder.stop();
        release();
        Bundle bundle = new Bundle();
        bundle.putString("video_file_path", path);
        // The path is nested in a Bundle under video_bundle, so the caller reads the bundle extra
        // before the string.
        setResult(RESULT_RECORDED, new Intent().putExtra("video_bundle", bundle));
        finish();
    }

    private void release() {
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
        if (camera != null) {
            // Takes the camera back from the recorder before stopping the preview and releasing
            // it.
            camera.lock();
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }
}
