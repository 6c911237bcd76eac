/*
 * Sends links whose path ends in .mp4, .3gp or .m3u8 to a system video player and consumes them.
 * Any other link, or a failed launch, returns false so the web view loads it.
 */
package com.ralrazo.scenelib.activity.web.urlprocessor;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.ralrazo.scenelib.activity.view.IWebView;

/**
 * 视频文件地址交给系统播放器播放
 */
public class VideoUrlProcessor implements UrlOverrideLoadingProcessor {
    @Override
    public boolean processUrl(IWebView view, String url) {
        String path = Uri.parse(url).getPath();
        if (path == null) {
            return false;
        }
        path = path.toLowerCase();
        if (!path.endsWith(".mp4") && !path.endsWith(".3gp") && !path.endsWith(".m3u8")) {
            return false;
        }
        Context context = view.getContext();
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.parse(url), "video/*");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
