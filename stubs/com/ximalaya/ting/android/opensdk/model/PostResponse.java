// Stand-in for the Ximalaya open SDK: answer to an upload, saying how many records were taken.
package com.ximalaya.ting.android.opensdk.model;

public class PostResponse {
    private final int count;

    public PostResponse(int count) {
        this.count = count;
    }
}
