/*
 * One exposure event of an album or track in a given place of the app, with its list position,
 * time and how many seconds it was shown.
 */
package com.dalneno.audioxm.param;

import com.ximalaya.ting.android.opensdk.util.XiMaDataSupport;

public class ExposureRecord extends XiMaDataSupport {
    /**
     * Values for business_type; the numbering follows the list in the business_type comment, so 3
     * is the home list and 5 and 6 are the album and track detail suggestions.
     */
    public static final int EXPOSURE_TYPE_BANNER = 1;
    public static final int EXPOSURE_TYPE_GUESS = 2;
    public static final int EXPOSURE_TYPE_LIST = 3;
    public static final int EXPOSURE_TYPE_SEARCH = 4;
    public static final int EXPOSURE_TYPE_RECOMMEND_BY_ALBUM = 5;
    public static final int EXPOSURE_TYPE_RECOMMEND_BY_TRACK = 6;
    // 业务类型(1:banner，2:猜你喜欢，3:首页列表，4:搜索结果，5:专辑详情猜你喜欢，6:声音详情猜你喜欢)
    public Integer business_type;
    // 专辑Id
    public long album_id;
    // 声音id
    public Long track_id;
    // 排序位置
    public Integer position;
    // 曝光时间
    public long exposure_at;
    // 曝光秒数
    public Double exposure_secs;
}
