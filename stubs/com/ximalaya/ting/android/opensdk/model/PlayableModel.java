// Stand-in for the Ximalaya open SDK: something the player can play, known by its id.
package com.ximalaya.ting.android.opensdk.model;

public class PlayableModel {
    protected long dataId;

    public long getDataId() {
        return dataId;
    }
}
