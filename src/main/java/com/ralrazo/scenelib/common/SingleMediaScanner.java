package com.ralrazo.scenelib.common;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

import java.io.File;

public class SingleMediaScanner implements MediaScannerConnection.MediaScannerConnectionClient
{

    public MediaScannerConnection mMs;
    public File                   file;

    public SingleMediaScanner(Context context, File file)
    {
        this.file = file;
        mMs = new MediaScannerConnection(context, this);
        mMs.connect();
    }

    @Override
    public void onMediaScannerConnected()
    {
        mMs.scanFile(file.getAbsolutePath(), null);
    }

    @Override
    public void onScanCompleted(String path, Uri uri)
    {
        mMs.disconnect();
    }

}
