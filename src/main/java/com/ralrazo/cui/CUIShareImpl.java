package com.ralrazo.cui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.dalneno.share.ShareSdkHelper;
import com.ralrazo.Module.SNSModule;
import com.ralrazo.scenelib.activity.web.MiniProgram;
import com.ralrazo.utils.BitmapUtil;
import com.ralrazo.utils.ImgTransUtil;
import com.jalveDex.module.CUIShare;
import com.nd.android.snsshare.ShareChannelByShareSDK;
import com.nd.android.snsshare.ShareChannelFactory;
import com.nd.android.snsshare.ShareContent;
import com.nd.android.snsshare.SharePopupWindow;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 外部接口：分享，交给应用的分享面板和分享渠道
 */
public class CUIShareImpl implements CUIShare {

    @Override
    public void initShareSdk(Context ctx) {
        ShareSdkHelper.initSdk();
    }

    /**
     * from：1微信好友 2朋友圈 3QQ好友 4QQ空间 5微博；QQ空间经QQ应用分享
     */
    @Override
    public void shareToPlatform(Context ctx, int from, String title, String content, String thumb, String link) {
        int channelId = from == 5 ? ShareChannelFactory.CHANNEL_WEIBO
                : (from == 3 || from == 4) ? ShareChannelFactory.CHANNEL_QQ : from;
        for (ShareChannelByShareSDK channel : ShareChannelFactory.createAll(ctx, false)) {
            if (channel.channelId == channelId) {
                channel.shareContent(ShareContent.createWebLink(title, content, thumb, link), null);
            }
        }
    }

    /**
     * 压缩过长的图片
     */
    @Override
    public Bitmap compressBitmap(Context ctx, Bitmap src) {
        return BitmapUtil.limitHeight(src);
    }

    @Override
    public Bitmap createShareBitmap(Context ctx, Bitmap src) {
        return ImgTransUtil.createShareBitmap(ctx, src);
    }

    @Override
    public void shareMiniProgram(View parent, String title, String content, String url, String thumb, MiniProgram program) {
        ShareContent shareContent = ShareContent.createWebLink(title, content, thumb, url);
        shareContent.miniProgram = program;
        SharePopupWindow.showForContent(parent, shareContent);
    }

    /**
     * 截取parent为图片，带标题和文案分享
     */
    @Override
    public void shareImage(View parent, String title, String content, String url, String thumb) {
        Bitmap bitmap = SNSModule.getInstance(parent.getContext()).captureView(parent);
        if (bitmap != null) {
            ShareContent shareContent = ShareContent.createImage(title, content, bitmap, true, 3);
            shareContent.url = url;
            shareContent.iconUrl = thumb;
            SharePopupWindow.showForContent(parent, shareContent);
        }
    }

    @Override
    public void shareBitmap(View parent, Bitmap bitmap) {
        SNSModule.getInstance(parent.getContext()).shareBitmap(parent, bitmap, null);
    }

    @Override
    public void shareWebPage(Context activity, String title, String imgText, String webUrl, String imgUrl, MiniProgram program) {
        ShareContent shareContent = ShareContent.createWebLink(title, imgText, imgUrl, webUrl);
        shareContent.miniProgram = program;
        SharePopupWindow.showForContent(((Activity) activity).findViewById(android.R.id.content), shareContent);
    }

    @Override
    public void shareView(Activity activity, View view, String fileName) {
        SNSModule.getInstance(activity).shareView(view, null);
    }

    /**
     * 把view截图保存为PNG文件filePath
     */
    @Override
    public void saveGroupAsImage(ViewGroup view, String filePath) {
        Bitmap bitmap = SNSModule.getInstance(view.getContext()).captureView(view);
        if (bitmap == null) {
            return;
        }
        try {
            FileOutputStream out = new FileOutputStream(filePath);
            try {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public Bitmap addBannerQrCode(Context ctx, Bitmap src) {
        return ImgTransUtil.createShareBitmap(ctx, src);
    }

    @Override
    public Bitmap addRightBottomQrCode(Context ctx, Bitmap src) {
        return ImgTransUtil.createRightBottomShareBitmap(ctx, src);
    }

    /** 分享网页，shareContent为网页地址 */
    @Override
    public void share(Activity activity, View view, String shareContent) {
        SharePopupWindow.showForContent(view, ShareContent.createWebLink(String.valueOf(activity.getTitle()), null, null, shareContent));
    }
}
