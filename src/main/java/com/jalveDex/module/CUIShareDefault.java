package com.jalveDex.module;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.ralrazo.scenelib.activity.web.MiniProgram;
import com.ralrazo.utils.ImgTransUtil;
import com.nd.android.snsshare.SharePopupWindow;
import com.nd.android.snsshare.ShareContent;

/**
 * Fallback used when the host provides no sharing. Every share and save call does nothing, except
 * the QR-code images and share(Activity, View, String), which go to the app's share layer.
 * compressBitmap and createShareBitmap return null rather than the source bitmap, so a caller that
 * draws or saves the result must check for null first.
 */
public class CUIShareDefault implements CUIShare {

    /**
     * Nothing is set up, so this may be called any number of times with no effect.
     */
    @Override
    public void initShareSdk(Context ctx) {}
    @Override
    public void shareToPlatform(Context ctx, int from, String title, String content, String thumb ,String link) {}
    /**
     * 压缩图片
     * @param ctx
     * @param src
     * @return
     */
    @Override
    public Bitmap compressBitmap(Context ctx, Bitmap src) { return null; }

    /**
     * 创建分享bitmap
     * @param ctx
     * @param src
     * @return
     */
    @Override
    public Bitmap createShareBitmap(Context ctx, Bitmap src) { return null; }

    /**
     * 分享小程序
     */
    @Override
    public void shareMiniProgram(View parent, String title, String content, String url, String thumb, MiniProgram program) {}

    /**
     * 分享图片, 带文案
     * @param parent
     * @param title
     * @param content
     * @param url
     * @param thumb
     */
    @Override
    public void shareImage(View parent, String title, String content, String url, String thumb) {}

    /**
     * 分享bitmap
     * @param parent
     * @param bitmap
     */
    @Override
    public void shareBitmap(View parent, Bitmap bitmap) {}

    /**
     * 分享网页
     * @param activity
     * @param title
     * @param imgText
     * @param webUrl
     * @param imgUrl
     * @param program
     */
    @Override
    public void shareWebPage(Context activity, String title, String imgText, String webUrl, String imgUrl, MiniProgram program) {}

    /**
     * 分享view视图
     * @param activity
     * @param view
     * @param fileName
     */
    @Override
    public void shareView(Activity activity, View view, String fileName) {}

    /**
     * 保存VIEW为图片分享
     * @param view
     * @param filePath
     */
    @Override
    public void saveGroupAsImage(ViewGroup view, String filePath) {}

    /** 交给应用的分享图片拼接 */
    @Override
    public Bitmap addBannerQrCode(Context ctx, Bitmap src) {
        return ImgTransUtil.createShareBitmap(ctx, src);
    }

    @Override
    public Bitmap addRightBottomQrCode(Context ctx, Bitmap src) {
        return ImgTransUtil.createRightBottomShareBitmap(ctx, src);
    }

    /** 交给应用的分享面板 */
    @Override
    public void share(Activity activity, View view, String shareContent) {
        SharePopupWindow.showForContent(view, ShareContent.createWebLink(String.valueOf(activity.getTitle()), null, null, shareContent));
    }

}
