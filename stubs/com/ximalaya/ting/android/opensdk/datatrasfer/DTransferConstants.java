// Stand-in for the Ximalaya open SDK: request parameter keys.
package com.ximalaya.ting.android.opensdk.datatrasfer;

public class DTransferConstants {
    public static final String PAGE = "page";
    public static final String COUNT = "count";
    public static final String ID = "id";
    public static final String IDS = "ids";
    public static final String CATEGORY_ID = "category_id";
    public static final String CALC_DIMENSION = "calc_dimension";
    public static final String CONTAINS_PAID = "contains_paid";
    public static final String LIKE_COUNT = "like_count";
    public static final String ALBUM_ID = "album_id";
    public static final String TRACK_ID = "track_id";
    public static final String SORT = "sort";
}
