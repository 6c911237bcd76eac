/*
 * Paging parameters carrying a single long id, set directly or through setId.
 */
package com.dalneno.audioxm.param;

public class BrowseParam extends PageParam {

    public long id;

    public void setId(long id) {
        this.id = id;
    }
}
