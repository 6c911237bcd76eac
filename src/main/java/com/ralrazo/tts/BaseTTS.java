/*
 * Speech engine contract: init with a Context before speak; pause, resume and stop control
 * playback.
 */
package com.ralrazo.tts;

import android.content.Context;

import com.ralrazo.tts.listener.TTSSpeakListener;

public interface BaseTTS {
    void init(Context context);

    void speak(String text, int ttsMode, TTSSpeakListener listener);

    void pause();

    void resume();

    void stop();
}
