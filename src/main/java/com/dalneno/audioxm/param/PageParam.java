/*
 * Base for the paged parameter classes, starting every instance on page 1 with 30 items per page;
 * subclasses and callers change pageIndex and pageSize by writing the public fields.
 */
package com.dalneno.audioxm.param;

import com.ximalaya.ting.android.opensdk.util.XiMaDataSupport;

public class PageParam extends XiMaDataSupport {
    public static final int DEFAULT_PAGE_SIZE = 30;
    /**
     * 第一页是从1开始。
     */
    public static final int FIRST_PAGE_INDEX = 1;

    public int pageIndex = FIRST_PAGE_INDEX;
    public int pageSize = DEFAULT_PAGE_SIZE;
}
