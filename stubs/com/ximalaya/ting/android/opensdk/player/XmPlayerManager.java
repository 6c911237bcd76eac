// Stand-in for the Ximalaya open SDK player: plays the track list through android.media.MediaPlayer and reports to its listeners.
package com.ximalaya.ting.android.opensdk.player;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.player.service.IXmPlayerStatusListener;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayListControl;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayerException;
import com.ximalaya.ting.android.sdkdownloader.XmDownloadManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class XmPlayerManager {
    private static final long PROGRESS_INTERVAL = 1000;
    private static XmPlayerManager instance;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<IConnectListener> connectListeners = new ArrayList<>();
    private final List<IXmPlayerStatusListener> statusListeners = new ArrayList<>();
    private final List<Track> playList = new ArrayList<>();
    private XmPlayListControl.PlayMode playMode = XmPlayListControl.PlayMode.PLAY_MODEL_LIST;
    private XmDownloadManager downloadManager;
    private Notification notification;
    private int notificationId;
    private MediaPlayer player;
    private boolean connected;
    private boolean prepared;
    private int currentIndex = -1;

    public interface IConnectListener {
        void onConnected();
    }

    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (player != null && prepared && player.isPlaying()) {
                int pos = player.getCurrentPosition();
                int duration = player.getDuration();
                for (IXmPlayerStatusListener l : listeners()) {
                    l.onPlayProgress(pos, duration);
                }
                handler.postDelayed(this, PROGRESS_INTERVAL);
            }
        }
    };

    private XmPlayerManager(Context context) {
        this.context = context.getApplicationContext();
        // The player service is in this process: it is connected once the main looper runs.
        handler.post(new Runnable() {
            @Override
            public void run() {
                connected = true;
                for (IConnectListener l : new ArrayList<>(connectListeners)) {
                    l.onConnected();
                }
            }
        });
    }

    public static synchronized XmPlayerManager getInstance(Context context) {
        if (instance == null) {
            instance = new XmPlayerManager(context);
        }
        return instance;
    }

    public static synchronized void release() {
        if (instance != null) {
            instance.stopPlayer();
            instance.connected = false;
            instance.connectListeners.clear();
            instance.handler.removeCallbacksAndMessages(null);
            instance = null;
        }
    }

    public boolean isConnected() {
        return connected;
    }

    public void addOnConnectedListerner(IConnectListener l) {
        connectListeners.add(l);
    }

    public void removeOnConnectedListerner(IConnectListener l) {
        connectListeners.remove(l);
    }

    public void addPlayerStatusListener(IXmPlayerStatusListener l) {
        if (!statusListeners.contains(l)) {
            statusListeners.add(l);
        }
    }

    public void removePlayerStatusListener(IXmPlayerStatusListener l) {
        statusListeners.remove(l);
    }

    private List<IXmPlayerStatusListener> listeners() {
        return new ArrayList<>(statusListeners);
    }

    public void setPlayMode(XmPlayListControl.PlayMode mode) {
        playMode = mode;
    }

    public void setCommonBusinessHandle(XmDownloadManager downloadManager) {
        this.downloadManager = downloadManager;
    }

    public void init(int id, Notification notification) {
        this.notificationId = id;
        this.notification = notification;
    }

    public void setPlayList(List<Track> tracks, int startIndex) {
        playList.clear();
        playList.addAll(tracks);
        currentIndex = playList.isEmpty() ? -1 : Math.max(0, Math.min(startIndex, playList.size() - 1));
    }

    public void playList(List<Track> tracks, int startIndex) {
        PlayableModel last = getCurrSound();
        setPlayList(tracks, startIndex);
        if (currentIndex >= 0) {
            start(last);
        }
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public PlayableModel getCurrSound() {
        return currentIndex >= 0 && currentIndex < playList.size() ? playList.get(currentIndex) : null;
    }

    public boolean hasPreSound() {
        return currentIndex > 0;
    }

    public boolean hasNextSound() {
        return currentIndex >= 0 && currentIndex < playList.size() - 1;
    }

    public boolean isPlaying() {
        return player != null && prepared && player.isPlaying();
    }

    public void play(int index) {
        if (index < 0 || index >= playList.size()) {
            return;
        }
        PlayableModel last = getCurrSound();
        currentIndex = index;
        start(last);
    }

    public void play() {
        if (player != null && prepared) {
            player.start();
            onStarted();
        } else if (currentIndex >= 0) {
            start(null);
        }
    }

    public void pause() {
        if (isPlaying()) {
            player.pause();
            handler.removeCallbacks(progressTask);
            for (IXmPlayerStatusListener l : listeners()) {
                l.onPlayPause();
            }
        }
    }

    public void playPre() {
        if (hasPreSound()) {
            play(currentIndex - 1);
        }
    }

    public void playNext() {
        if (hasNextSound()) {
            play(currentIndex + 1);
        }
    }

    public void seekToByPercent(float percent) {
        if (player != null && prepared) {
            player.seekTo((int) (player.getDuration() * percent));
        }
    }

    private String sourceOf(Track track) {
        if (downloadManager != null && downloadManager.getSavePath() != null) {
            File local = new File(downloadManager.getSavePath(), track.getDataId() + ".mp3");
            if (local.exists()) {
                return local.getAbsolutePath();
            }
        }
        return track.getPlayUrl();
    }

    private void start(PlayableModel last) {
        stopPlayer();
        final Track track = playList.get(currentIndex);
        for (IXmPlayerStatusListener l : listeners()) {
            l.onSoundSwitch(last, track);
        }
        final MediaPlayer mp = new MediaPlayer();
        player = mp;
        mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer p) {
                prepared = true;
                for (IXmPlayerStatusListener l : listeners()) {
                    l.onBufferingStop();
                    l.onSoundPrepared();
                }
                p.start();
                onStarted();
            }
        });
        mp.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer p, int percent) {
                for (IXmPlayerStatusListener l : listeners()) {
                    l.onBufferProgress(percent);
                }
            }
        });
        mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer p, int what, int extra) {
                for (IXmPlayerStatusListener l : listeners()) {
                    if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                        l.onBufferingStart();
                    } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                        l.onBufferingStop();
                    }
                }
                return false;
            }
        });
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer p) {
                handler.removeCallbacks(progressTask);
                for (IXmPlayerStatusListener l : listeners()) {
                    l.onSoundPlayComplete();
                }
                if (playMode == XmPlayListControl.PlayMode.PLAY_MODEL_LIST && hasNextSound()) {
                    playNext();
                } else {
                    cancelNotification();
                }
            }
        });
        mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer p, int what, int extra) {
                reportError(new XmPlayerException(what, extra));
                return true;
            }
        });
        for (IXmPlayerStatusListener l : listeners()) {
            l.onBufferingStart();
        }
        try {
            mp.setDataSource(sourceOf(track));
            mp.prepareAsync();
        } catch (Exception e) {
            XmPlayerException error = new XmPlayerException(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            error.initCause(e);
            reportError(error);
        }
    }

    private void onStarted() {
        if (notification != null) {
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(notificationId, notification);
        }
        for (IXmPlayerStatusListener l : listeners()) {
            l.onPlayStart();
        }
        handler.removeCallbacks(progressTask);
        handler.post(progressTask);
    }

    private void reportError(XmPlayerException e) {
        stopPlayer();
        for (IXmPlayerStatusListener l : listeners()) {
            l.onError(e);
        }
    }

    private void cancelNotification() {
        if (notification != null) {
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(notificationId);
        }
    }

    private void stopPlayer() {
        handler.removeCallbacks(progressTask);
        if (player != null) {
            MediaPlayer mp = player;
            player = null;
            prepared = false;
            mp.release();
            cancelNotification();
            for (IXmPlayerStatusListener l : listeners()) {
                l.onPlayStop();
            }
        }
    }
}
