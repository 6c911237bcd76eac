/*
 * Adapts SpeechSynthesizer callbacks to a TTSSpeakListener, posting each event through the given
 * Handler, which BaiduTTS sets to the main thread's. It folds a multi-bag batch into one start by
 * counting speech starts against the bag count that BaiduTTS sets before each batchSpeak.
 */
package com.ralrazo.tts.baidu;

import android.os.Handler;

import com.baidu.tts.client.SpeechError;
import com.baidu.tts.client.SpeechSynthesizerListener;
import com.ralrazo.tts.listener.TTSSpeakListener;

public class BaiduTTSSpeakListener implements SpeechSynthesizerListener {

    Handler handler;
    TTSSpeakListener listener;


    public BaiduTTSSpeakListener(Handler handler) {
        this.handler = handler;
    }

    /**
     * expectedCount is the number of bags in the current batch; startCount counts onSpeechStart
     * calls since resetCount.
     */
    private int expectedCount = 1;
    private int startCount = 0;

    public void resetCount(){
        startCount = 0;
    }
    public void setExpectedCount(int count){
        this.expectedCount = count;
    }

    public void setListener(TTSSpeakListener listener){
        this.listener = listener;
    }

    @Override
    public void onError(String utteranceId, final SpeechError speechError) {
        if (handler==null || listener==null){
            return;
        }
        // The posted runnable reads the listener field when it runs, so a listener set in between
        // receives the event.
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onError(speechError.toString());
            }
        });
    }

    /**
     * 播放开始
     * @param utteranceId
     */
    @Override
    public void onSpeechStart(String utteranceId) {
        // Only the first start of a batch is forwarded: with 3 bags, counts 2 and 3 return here.
        startCount+=1;
        if (startCount>1){
            return;
        }

        if (handler==null || listener == null){
            return;
        }

        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.start();
            }
        });
    }

    /**
     * 播放进度回调接口
     * @param utteranceId
     * @param progress
     */
    @Override
    public void onSpeechProgressChanged(String utteranceId, int progress) {
    }

    @Override
    public void onSpeechFinish(String utteranceId) {
        // A finish is forwarded only once every bag has started: with 3 bags, finishes seen at
        // startCount 1 or 2 are dropped and one seen at 3 goes through.
        if (startCount<expectedCount){
            return;
        }
        if (handler==null || listener == null){
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onFinish();
            }
        });

    }

    @Override
    public void onSynthesizeStart(String utteranceId) {

    }

    /**
     * 合成数据
     * @param utteranceId
     * @param bytes
     * @param progress
     * @param engineType
     */
    @Override
    public void onSynthesizeDataArrived(String utteranceId, byte[] bytes, int progress, int engineType) {

    }

    /**
     * 文本合成完成
     * @param utteranceId
     */
    @Override
    public void onSynthesizeFinish(String utteranceId) {

    }

}
