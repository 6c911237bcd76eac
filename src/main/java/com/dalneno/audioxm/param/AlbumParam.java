/*
 * Paging parameters that add categoryId, calcDimension and a containsPaid flag (false by default)
 * to the page index and size from PageParam.
 */
package com.dalneno.audioxm.param;

public class AlbumParam extends PageParam {
    public int categoryId;
    public int calcDimension;
    public boolean containsPaid;

    public AlbumParam(int categoryId, int calcDimension) {
        this.categoryId = categoryId;
        this.calcDimension = calcDimension;
    }

    /**
     * Leaves categoryId and calcDimension at 0 and paging at the PageParam defaults.
     */
    public AlbumParam() {
    }
}
