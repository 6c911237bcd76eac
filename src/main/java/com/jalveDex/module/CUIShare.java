package com.jalveDex.module;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.ralrazo.scenelib.activity.web.MiniProgram;

/**
 * Sharing features supplied by the host app. In CUIShareDefault every share call but
 * share(Activity, View, String) does nothing, and compressBitmap and createShareBitmap return null
 * rather than a bitmap. Callers must check for null before drawing, saving or sharing a result.
 */
public interface CUIShare {

    /**
     * Sets up sharing for ctx. CUIShareDefault does nothing here.
     */
    void initShareSdk(Context ctx);

    /**
     * 分享到平台
     * @param ctx
     * @param from
     * @param title
     * @param content
     * @param thumb
     * @param link
     */
    void shareToPlatform(Context ctx, int from, String title, String content, String thumb ,String link);

    /**
     * 压缩图片
     * @param ctx
     * @param src
     * @return
     */
    Bitmap compressBitmap(Context ctx, Bitmap src);

    /**
     * 创建分享bitmap
     * @param ctx
     * @param src
     * @return
     */
    Bitmap createShareBitmap(Context ctx, Bitmap src);

    /**
     * 分享小程序
     */
    void shareMiniProgram(View parent, String title, String content, String url, String thumb, MiniProgram program);

    /**
     * 分享图片, 带文案
     * @param parent
     * @param title
     * @param content
     * @param url
     * @param thumb
     */
    void shareImage(View parent, String title, String content, String url, String thumb);

    /**
     * 分享bitmap
     * @param parent
     * @param bitmap
     */
    void shareBitmap(View parent, Bitmap bitmap);

    /**
     * 分享网页
     * @param activity
     * @param title
     * @param imgText
     * @param webUrl
     * @param imgUrl
     * @param program
     */
    void shareWebPage(Context activity, String title, String imgText, String webUrl, String imgUrl, MiniProgram program);

    /**
     * 分享view视图
     * @param activity
     * @param view
     * @param fileName
     */
    void shareView(Activity activity, View view, String fileName);

    /**
     * 保存VIEW为图片分享
     * @param view
     * @param filePath
     */
    void saveGroupAsImage(ViewGroup view, String filePath);

    /** 图片底部加上带二维码的横幅 **/
    Bitmap addBannerQrCode(Context ctx, Bitmap src);

    /** 图片右下角加上二维码 **/
    Bitmap addRightBottomQrCode(Context ctx, Bitmap src);

    /** 分享网页，shareContent为网页地址 **/
    void share(Activity activity, View view, String shareContent);

}
