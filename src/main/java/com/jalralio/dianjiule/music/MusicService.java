/*
 * Plays a list of Mp3Info URLs with one MediaPlayer, controlled by broadcasts. onStartCommand
 * installs the list and the reply Messenger and starts track 0. play resets the player and
 * prepares it asynchronously, and onPrepared starts playback. Each state change is reported
 * through sendState, with obj carrying isPlaying(). what is 2 after a track is prepared or fails
 * to load, and 3 after a play or pause broadcast.
 */
package com.jalralio.dianjiule.music;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

/**
 * 播放音乐：收到play、pause、next广播时播放、暂停、播放第position首，播放状态发给messenger（what 2或3，obj为Boolean）
 */
public class MusicService extends Service implements MediaPlayer.OnPreparedListener {

    public static final String ACTION_PLAY = "com.example.musicplayer.play";
    public static final String ACTION_PAUSE = "com.example.musicplayer.pause";
    public static final String ACTION_NEXT = "com.example.musicplayer.next";

    private final MediaPlayer mediaPlayer = new MediaPlayer();
    private List<Mp3Info> musicList = new ArrayList<>();
    private Messenger messenger;

    /**
     * Registered in onCreate and unregistered in onDestroy, so commands work only while the
     * service is alive.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ACTION_PLAY.equals(action)) {
                mediaPlayer.start();
                sendState(3);
            } else if (ACTION_PAUSE.equals(action)) {
                mediaPlayer.pause();
                sendState(3);
            } else if (ACTION_NEXT.equals(action)) {
                // The position defaults to 0, and values outside the list are ignored by play.
                play(intent.getIntExtra("position", 0));
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        mediaPlayer.setOnPreparedListener(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_PLAY);
        filter.addAction(ACTION_PAUSE);
        filter.addAction(ACTION_NEXT);
        registerReceiver(receiver, filter);
    }

    /**
     * 新的列表从第一首开始播放（next广播可能在服务注册前就发出了）
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            ArrayList<Mp3Info> list = intent.getParcelableArrayListExtra("music_list");
            if (list != null) {
                musicList = list;
            }
            // Replaced on every start, so a start without a messenger stops state reports.
            messenger = intent.getParcelableExtra("messenger");
            play(0);
        }
        // The system does not recreate the service after killing it.
        return START_NOT_STICKY;
    }

    private void play(int position) {
        // Out-of-range positions do nothing, and that includes every position when the list is
        // empty.
        if (position < 0 || position >= musicList.size()) {
            return;
        }
        try {
            // A reset is needed before setDataSource on a player that already holds a track.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(musicList.get(position).getUrl());
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            // The player was just reset, so isPlaying() is false in this report.
            sendState(2);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.start();
        sendState(2);
    }

    private void sendState(int what) {
        if (messenger == null) {
            return;
        }
        try {
            messenger.send(Message.obtain(null, what, mediaPlayer.isPlaying()));
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(receiver);
        mediaPlayer.release();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
