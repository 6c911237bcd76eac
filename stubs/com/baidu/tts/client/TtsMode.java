// Stand-in for the Baidu speech synthesis SDK: engine mode.
package com.baidu.tts.client;

public enum TtsMode {
    ONLINE
}
