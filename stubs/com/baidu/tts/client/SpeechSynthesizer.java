// Stand-in for the Baidu speech synthesis SDK: no speech device; each utterance is reported spoken in turn, taking time by its length.
package com.baidu.tts.client;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SpeechSynthesizer {
    public static final String PARAM_SPEAKER = "per";
    public static final String PARAM_VOLUME = "vol";
    public static final String PARAM_SPEED = "spd";
    public static final String PARAM_PITCH = "pit";
    public static final String PARAM_MIX_MODE = "mix_mode";
    public static final String MIX_MODE_DEFAULT = "DEFAULT";
    private static final long MS_PER_CHAR = 150;
    private static SpeechSynthesizer instance;

    private final Map<String, String> params = new HashMap<>();
    private final ArrayDeque<String> queue = new ArrayDeque<>();
    private Context context;
    private String appId;
    private String apiKey;
    private String secretKey;
    private TtsMode mode;
    private SpeechSynthesizerListener listener;
    private HandlerThread thread;
    private Handler handler;
    private boolean paused;
    private boolean speaking;
    private int nextId;

    public static synchronized SpeechSynthesizer getInstance() {
        if (instance == null) {
            instance = new SpeechSynthesizer();
        }
        return instance;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public int setAppId(String appId) {
        this.appId = appId;
        return 0;
    }

    public int setApiKey(String apiKey, String secretKey) {
        this.apiKey = apiKey;
        this.secretKey = secretKey;
        return 0;
    }

    /**
     * The values are stored but never read, so speaker, volume, speed and pitch change nothing
     * here, unlike in the SDK.
     */
    public synchronized int setParam(String key, String value) {
        params.put(key, value);
        return 0;
    }

    /**
     * This always returns 0 and never checks the app id or keys, whereas the SDK's initTts
     * authenticates and returns a nonzero code on failure.
     */
    public synchronized int initTts(TtsMode mode) {
        this.mode = mode;
        if (thread == null) {
            thread = new HandlerThread("tts-stand-in");
            thread.start();
            handler = new Handler(thread.getLooper());
        }
        return 0;
    }

    public void setSpeechSynthesizerListener(SpeechSynthesizerListener listener) {
        this.listener = listener;
    }

    public synchronized int batchSpeak(List<SpeechSynthesizeBag> bags) {
        if (handler == null) {
            return -1;
        }
        for (SpeechSynthesizeBag bag : bags) {
            queue.add(bag.getText());
        }
        if (!speaking && !paused) {
            next();
        }
        return 0;
    }

    private synchronized void next() {
        final String text = queue.poll();
        speaking = text != null;
        if (text == null) {
            return;
        }
        final String id = String.valueOf(nextId++);
        final SpeechSynthesizerListener l = listener;
        // onSynthesizeDataArrived and onError are never called, because no audio is made, whereas
        // the SDK streams audio through the first and reports failures through the second.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (l != null) {
                    l.onSynthesizeStart(id);
                    l.onSynthesizeFinish(id);
                    l.onSpeechStart(id);
                }
            }
        });
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (l != null) {
                    l.onSpeechProgressChanged(id, text.length());
                    l.onSpeechFinish(id);
                }
                synchronized (SpeechSynthesizer.this) {
                    speaking = false;
                    if (!paused) {
                        next();
                    }
                }
            }
        }, text.length() * MS_PER_CHAR);
    }

    public synchronized int pause() {
        paused = true;
        return 0;
    }

    public synchronized int resume() {
        paused = false;
        if (!speaking) {
            next();
        }
        return 0;
    }

    public synchronized int stop() {
        queue.clear();
        paused = false;
        speaking = false;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        return 0;
    }

    public synchronized int release() {
        stop();
        if (thread != null) {
            thread.quit();
            thread = null;
            handler = null;
        }
        return 0;
    }
}
