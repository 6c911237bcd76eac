// Stand-in for the Ximalaya open SDK: play list modes (single track, or on through the list).
package com.ximalaya.ting.android.opensdk.player.service;

public class XmPlayListControl {
    public enum PlayMode {
        PLAY_MODEL_SINGLE, PLAY_MODEL_LIST
    }
}
