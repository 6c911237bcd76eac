package com.dalneno.audioxm;

import android.support.annotation.Nullable;

import com.ximalaya.ting.android.opensdk.model.column.ColumnOperation;
import com.ximalaya.ting.android.opensdk.model.column.ColumnOperationTrack;

/**
 * Narrows column content to tracks: non-track content reaches callback as onSuccess(null).
 */
public final class XmlySdk$4 implements XmlySdk.DataCallBack<ColumnOperation>
{
    /**
     * This may be left null; both callbacks check it first, so results are then dropped.
     */
    public XmlySdk.DataCallBack callback;

    @Override
    public void onSuccess(@Nullable ColumnOperation columnOperation)
    {
        ColumnOperationTrack trackList = null;
        if((columnOperation instanceof ColumnOperationTrack))
        {
            trackList = (ColumnOperationTrack)columnOperation;
        }
        if((this.callback) != null)
        {
            this.callback.onSuccess(trackList);
        }
    }

    @Override
    public void onError(int i, String msg)
    {
        if((this.callback) != null)
        {
            this.callback.onError(i, msg);
        }
    }
}
