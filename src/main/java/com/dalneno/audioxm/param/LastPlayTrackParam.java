/*
 * Query fields keyed by album_id and track_id; it extends XiMaDataSupport directly rather than
 * PageParam, so it carries its own pageSize of 30 and no pageIndex.
 */
package com.dalneno.audioxm.param;

import com.ximalaya.ting.android.opensdk.util.XiMaDataSupport;

public class LastPlayTrackParam extends XiMaDataSupport {
    public long album_id;
    public Boolean contains_paid;
    public int pageSize = 30;
    public String sort;
    public long track_id;
}
