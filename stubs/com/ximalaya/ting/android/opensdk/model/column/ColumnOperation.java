// Stand-in for the Ximalaya open SDK: content of an operation column (content_type 1 albums, 2 tracks).
package com.ximalaya.ting.android.opensdk.model.column;

import com.google.gson.annotations.SerializedName;

public class ColumnOperation {
    @SerializedName("content_type")
    protected int contentType;
    protected int totalCount;

    public int getTotalCount() {
        return totalCount;
    }
}
