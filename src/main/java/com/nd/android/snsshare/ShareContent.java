/*
 * Holds one share request as public fields that the share popup reads and changes. Each static
 * factory fills only the fields for its kind of share: plain text, link and image; one image; a
 * web link; or several images. Fields a factory does not set keep their defaults. The copy
 * constructor copies a fixed subset of fields.
 */
package com.nd.android.snsshare;

import android.graphics.Bitmap;

import com.ralrazo.scenelib.activity.web.MiniProgram;

import java.util.ArrayList;
import java.util.List;

public class ShareContent {

    public String text = null;//分享文字
    public String url = null;//分享链接

    public Bitmap bitmap = null;//图片分享单张

    public String title;//链接分享标题、图文分享标题
    public String iconUrl = null;//链接分享图标

    //多图分享
    public List<Bitmap> bitmaps = null;//分享图片（多图）

    //为 true 时在弹窗中预览图片并生成分享图
    public boolean imageMode = false;
    //生成分享图时使用的类型
    public int shareMode = 0;
    /**
     * Defaults to an empty string rather than null. It goes with shareMode into
     * ImgTransUtil.createShareBitmapWithLocation when the popup builds the share image.
     */
    public String extra = "";//根据类型填写额外信息
    public MiniProgram miniProgram; //小程序分享

    public static ShareContent create(String text, String url, Bitmap bitmap) {
        ShareContent content = new ShareContent();
        content.text = text;
        content.url = url;
        content.bitmap = bitmap;
        return content;
    }

    /**
     * The single bitmap goes into a new one-element list in bitmaps, and the bitmap field stays
     * null. When imageMode is true, the popup later fills bitmap from bitmaps.get(0) in
     * buildShareImage.
     */
    public static ShareContent createImage(String title, String content, Bitmap bitmap, boolean imageMode, int shareMode) {
        ShareContent shareContent = new ShareContent();
        shareContent.title = title;
        shareContent.text = content;
        shareContent.bitmaps = new ArrayList<>();
        shareContent.bitmaps.add(bitmap);
        shareContent.imageMode = imageMode;
        shareContent.shareMode = shareMode;
        return shareContent;
    }

    public static ShareContent createWebLink(String title, String text, String iconUrl, String url) {
        ShareContent shareContent = new ShareContent();
        shareContent.title = title;
        shareContent.text = text;
        shareContent.iconUrl = iconUrl;
        shareContent.url = url;
        return shareContent;
    }

    /**
     * Stores the caller's list object itself. The popup's pager shows it and indexes it by page.
     */
    public static ShareContent createImageList(String title, String text, List<Bitmap> bitmaps, boolean imageMode, int shareMode) {
        ShareContent shareContent = new ShareContent();
        shareContent.title = title;
        shareContent.text = text;
        shareContent.bitmaps = bitmaps;
        shareContent.imageMode = imageMode;
        shareContent.shareMode = shareMode;
        return shareContent;
    }

    public ShareContent() {

    }

    /**
     * Copies text, url, bitmap, title, iconUrl, extra and miniProgram. The bitmaps, imageMode and
     * shareMode fields keep their defaults of null, false and 0.
     */
    public ShareContent(ShareContent r) {
        text = r.text;
        url = r.url;
        bitmap = r.bitmap;

        title = r.title;
        iconUrl = r.iconUrl;

        this.extra = r.extra;//根据类型填写额外信息
        this.miniProgram = r.miniProgram; //小程序分享
    }
}
