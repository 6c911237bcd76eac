package com.belnevio.mobomarket.download.helper;

import android.view.View;

public final class DownloadHelper$2 implements View.OnClickListener {

    public DownloadHelper.DownloadEventListener listener;

    @Override
    public void onClick(View v) {
        listener.onCancelled();
    }
}
