/*
 * Drives the SpeechSynthesizer engine behind BaseTTS. init starts a worker HandlerThread that
 * configures the engine from BaiduTTSConfig and then posts it to the main thread, where the
 * synthesizer field is set. A speak call made before that point is parked in pendingText and
 * replayed when the engine arrives. Each text is cut into bags at punctuation and every 60
 * characters and sent with batchSpeak. One shared BaiduTTSSpeakListener counts those bags, so the
 * caller sees one start and a finish only once the last bag has started.
 */
package com.ralrazo.tts.baidu;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.tts.client.SpeechSynthesizeBag;
import com.baidu.tts.client.SpeechSynthesizer;
import com.ralrazo.tts.BaseTTS;
import com.ralrazo.tts.listener.TTSSpeakListener;

import java.util.ArrayList;
import java.util.List;

public class BaiduTTS implements BaseTTS{

    private Context context;

    private String pendingText;
    private int pendingMode;

    private SpeechSynthesizer synthesizer;

    private BaiduTTSSpeakListener speakListener;
    private Handler mainHandler;
    private Handler ttsHandler;
    private HandlerThread handlerThread;

    @Override
    public void init(Context context) {
        this.context=context;
        if (!initialized){
            initialized=true;
            setupThreads();
            initSynthesizer();
        }
    }

    @Override
    public void speak(String text, int ttsMode, TTSSpeakListener listener) {
        // The speaker code is stored before the readiness check, so a parked text also uses it; 1
        // maps to "1" and anything else to "0".
        speaker = toSpeakerCode(ttsMode);

        // One listener is built once with mainHandler and serves every call, so init must run
        // first: with a null handler it drops every callback. Each speak replaces the caller's
        // listener, so an earlier caller stops receiving events.
        if (this.speakListener == null){
            speakListener = new BaiduTTSSpeakListener(mainHandler);
        }
        speakListener.setListener(listener);

        if (synthesizer!=null){
            speakText(text);
        }
        else{
            // Before the engine is ready only the latest text is kept; a second early speak
            // overwrites the first.
            pendingText = text;
            pendingMode = 0;
        }
    }

    private void speakText(String text) {
        synthesizer.setParam(SpeechSynthesizer.PARAM_SPEAKER,speaker);
        synthesizer.setSpeechSynthesizerListener(speakListener);
        List<SpeechSynthesizeBag> bags = splitText(text);

        // Counts are reset before batchSpeak so the listener's first-start and finish checks apply
        // to this batch alone.
        speakListener.resetCount();
        speakListener.setExpectedCount(bags.size());

        int ret = synthesizer.batchSpeak(bags);
        // A nonzero return code is only logged; the caller gets no error callback from it.
        reportError(ret, "speak:" + text);
    }

    private List<SpeechSynthesizeBag> splitText(String text){
        List<SpeechSynthesizeBag> bags = new ArrayList<>();

        // text must not be null. Example: "Hi, there!" splits into "Hi" and " there", giving two
        // bags; the marks are dropped, and empty pieces between adjacent marks are skipped by the
        // loop below.
        String[] segments = text.split("[,，。、:：；;?？!！]");
        for (String segment : segments){
            String rest = segment;
            // 每段最多 60 个字符
            while (!TextUtils.isEmpty(rest)){
                // A 130-character piece becomes bags of 60, 60 and 10 characters.
                if (rest.length() <= 60){
                    addBag(bags, rest);
                    rest = null;
                }else{
                    addBag(bags, rest.substring(0, 60));
                    rest = rest.substring(60);
                }
            }
        }
        return bags;
    }

    private void addBag(List<SpeechSynthesizeBag> bags, String text){
        if (TextUtils.isEmpty(text)){
            return;
        }
        SpeechSynthesizeBag bag = new SpeechSynthesizeBag();
        bag.setText(text);
        bags.add(bag);
    }

    @Override
    public void pause() {
        if (synthesizer != null){
            synthesizer.pause();
        }
    }

    @Override
    public void resume() {
        if (synthesizer != null){
            synthesizer.resume();
        }
    }

    @Override
    public void stop() {
        if (synthesizer!=null){
            synthesizer.stop();
        }
        // Clearing pendingText keeps a text parked before readiness from playing later.
        pendingText = null;
    }


    private void setupThreads() {
        mainHandler = new Handler(Looper.getMainLooper());
        handlerThread = new HandlerThread("TTS-Syntherizer-thread");
        handlerThread.start();
        // ttsHandler runs engine setup off the main thread; mainHandler carries the ready engine
        // and listener callbacks back to it.
        ttsHandler = new Handler(handlerThread.getLooper());
    }

    private boolean initialized;



    private String speaker="0";

    private String toSpeakerCode(int ttsMode){
        switch (ttsMode){
            case 0: default:
                return "0";
            case 1:
                return "1";
        }
    }

    private void initSynthesizer(){
        ttsHandler.post(new Runnable() {

            @Override
            public void run() {
                // setAppId, setApiKey and initTts return codes are only logged when nonzero; setup
                // continues, and onSynthesizerReady still runs after a failure.
                final SpeechSynthesizer speechSynthesizer = SpeechSynthesizer.getInstance();
                speechSynthesizer.setContext(context);

                int ret = speechSynthesizer.setAppId(BaiduTTSConfig.getAppId());
                reportError(ret, "setAppId");
                ret = speechSynthesizer.setApiKey(BaiduTTSConfig.getApiKey(), BaiduTTSConfig.getSecretKey());
                reportError(ret, "setApiKey");
                speechSynthesizer.setParam(SpeechSynthesizer.PARAM_VOLUME, BaiduTTSConfig.getVolume());
                speechSynthesizer.setParam(SpeechSynthesizer.PARAM_SPEED, BaiduTTSConfig.getSpeed());
                speechSynthesizer.setParam(SpeechSynthesizer.PARAM_PITCH, BaiduTTSConfig.getPitch());
                speechSynthesizer.setParam(SpeechSynthesizer.PARAM_MIX_MODE, BaiduTTSConfig.getMixMode());
                speechSynthesizer.setParam(SpeechSynthesizer.PARAM_SPEAKER,speaker);
                ret = speechSynthesizer.initTts(BaiduTTSConfig.getTtsMode());
                reportError(ret, "initTts");

                mainHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        onSynthesizerReady(speechSynthesizer);
                    }
                });
            }
        });
    }


    private void logMessage(String msg){
        Log.i("QZS_TTS",msg);
    }
    private void reportError(int ret, String prefix){
        if (ret != 0){
            logMessage("error code :" + ret + " method:" + prefix);
        }
    }
    private void onSynthesizerReady(SpeechSynthesizer synthesizer){
        this.synthesizer = synthesizer;

        // pendingText is cleared whether or not it was spoken, so a parked text plays at most
        // once.
        if (pendingText!=null){
            if (pendingMode==0){//start immediately
                speakText(pendingText);
            }
            pendingText=null;
        }

    }


    static class StopAndReleaseTask implements Runnable
    {
        SpeechSynthesizer synthesizer;

        @Override
        public void run()
        {
            //stop and release this instance.
            synthesizer.stop();
            synthesizer.release();
        }
    };
}
