/*
 * Paging parameters for one albumId; the no-argument constructor leaves albumId at 0.
 */
package com.dalneno.audioxm.param;

public class VoiceParam extends PageParam {
    public long albumId;

    public VoiceParam(long albumId) {
        this.albumId = albumId;
    }

    public VoiceParam() {
    }
}
