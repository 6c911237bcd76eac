package com.belnevio.mobomarket.download.helper;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.ralrazo.ComFun.ToastUtil;

public final class DownloadHelper$3 implements View.OnClickListener {

    public Context context;

    public DownloadHelper.DownloadEventListener listener;

    public String url;

    @Override
    public void onClick(View v) {
        ToastUtil.makeText(context, "正在下载...", Toast.LENGTH_SHORT).show();
        listener.onConfirmed();
        DownloadHelper.startDownloadTask(url);
    }
}
