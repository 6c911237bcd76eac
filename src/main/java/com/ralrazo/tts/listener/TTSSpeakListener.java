/*
 * Receives speak outcomes: an error message, playback start and playback finish.
 */
package com.ralrazo.tts.listener;

public interface TTSSpeakListener{
    void onError(String s);
    void start();
    void onFinish();

}
