// Stand-in for the Baidu speech synthesis SDK: one piece of text to speak.
package com.baidu.tts.client;

public class SpeechSynthesizeBag {
    private String text;

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
