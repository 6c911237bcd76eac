/*
 * Fixed engine credentials and voice settings, read by BaiduTTS.initSynthesizer on its worker
 * thread before initTts; numeric settings are strings because setParam takes strings.
 */
package com.ralrazo.tts.baidu;

import com.baidu.tts.client.SpeechSynthesizer;
import com.baidu.tts.client.TtsMode;

public class BaiduTTSConfig {

    public static String getAppId(){
        return "YOUR_APP_ID";
    }

    public static String getApiKey() {return "YOUR_API_KEY";
    }

    public static String getSecretKey() {return "YOUR_SECRET_KEY";
    }

    /**
     * 音调
     */
    public static String getPitch(){
        return "4";
    }

    /**
     * 语速
     */
    public static String getSpeed(){
        return "4";
    }

    /**
     * 合成模式
     */
    private static final TtsMode ttsMode = TtsMode.ONLINE;
    /**
     * BaiduTTS passes this mode to initTts, so it is applied when the engine is initialized.
     */
    public static TtsMode getTtsMode(){
        return ttsMode;
    }

    private static final String mixMode = SpeechSynthesizer.MIX_MODE_DEFAULT;
    public static String getMixMode() {
        return mixMode;
    }

    /**
     * 音量
     */
    public static String getVolume(){
        return "9";
    }
}
