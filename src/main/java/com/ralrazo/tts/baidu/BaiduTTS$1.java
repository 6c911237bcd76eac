package com.ralrazo.tts.baidu;

import com.baidu.tts.client.SpeechSynthesizer;

/**
 * Stops playback before releasing; synthesizer must be assigned before run is called.
 */
class BaiduTTS$1 implements Runnable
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
