/*
 * Fields of one album-browse event. The boxed business_type, track_id and channel_id can stay
 * null, while album_id and browsed_at are primitives that default to 0.
 */
package com.dalneno.audioxm.param;

import com.ximalaya.ting.android.opensdk.util.XiMaDataSupport;

public class AlbumBrowseRecord extends XiMaDataSupport {
    // 专辑id
    public long album_id;
    // 业务类型
    public Integer business_type;
    // 声音id
    public Long track_id;
    // 频道Id
    public Integer channel_id;
    // 浏览时间
    public long browsed_at;
}
