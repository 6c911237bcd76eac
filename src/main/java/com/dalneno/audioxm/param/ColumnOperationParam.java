/*
 * Paging parameters for one columnId; the no-argument constructor leaves columnId at 0.
 */
package com.dalneno.audioxm.param;

public class ColumnOperationParam extends PageParam {
    public long columnId;

    public ColumnOperationParam(long columnId) {
        this.columnId = columnId;
    }

    public ColumnOperationParam() {
    }
}
