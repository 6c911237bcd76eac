/*
 * Builds share payloads from screen captures and calendar text, and sends them either through the
 * share popup or through an Android send chooser. The capture methods turn a view into a Bitmap.
 * showSharePopup wraps the bitmap, text and link into ShareContent for SharePopupWindow, while
 * sendShare writes the bitmap to a temporary JPEG and attaches it by content Uri. The singleton's
 * shareImageName remembers the last written file so the next save can delete it first.
 * buildLunarShareText formats a header with the Gregorian date, weekday and lunar fields for the
 * text parts.
 */
package com.ralrazo.Module;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.ralrazo.ComFun.ToastUtil;
import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.LunarInfo;
import com.ralrazo.CommData.YjcInfo;
import com.ralrazo.Control.CalendarContext;
import com.ralrazo.Control.ICalendarContext;
import com.ralrazo.UI.CalendarApp;
import com.ralrazo.UI.R;
import com.ralrazo.utils.FileProviderUtil;
import com.nd.android.snsshare.ShareChannelByShareSDK;
import com.nd.android.snsshare.ShareContent;
import com.nd.android.snsshare.SharePopupWindow;
import com.nd.calendar.util.CalendarInfo;
import com.nd.calendar.util.ComfunHelp;
import com.nd.calendar.util.FileHelp;

public class SNSModule {
    public static SNSModule instance;

    public Context context;

    /**
     * Name of the last saved share image; saveShareImage replaces it with a timestamped name on
     * each save.
     */
    public String shareImageName = "tmpShareImage.jpeg";

    /**
     * Creates the single instance lazily; every call replaces its context with the application
     * context derived from the argument.
     */
    public static SNSModule getInstance(Context context){
        if ( SNSModule.instance == null ) {
            SNSModule.instance = new SNSModule();
        }
        SNSModule.instance.context = ComfunHelp.getAppContext(context);
        return SNSModule.instance;
    }

    public void shareSceneView(View view, String detail) {
        // The view must already be laid out, because Bitmap.createBitmap throws on a zero width or
        // height. RGB_565 drops alpha and uses two bytes per pixel.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.RGB_565);
        view.draw(new Canvas(bitmap));
        // scene_share_text is a format string whose placeholder receives detail.
        shareBitmap(view, bitmap, String.format(view
                .getContext()
                .getString(R.string.scene_share_text), detail));
    }

    /**
     * 分享截图
     *
     * @param bitmap
     * @param text
     */
    public final void shareBitmap(View view, Bitmap bitmap, String text) {
        showSharePopup(view, bitmap, text, null);
    }

    /**
     * 显示分享弹出窗口
     *
     * @param text
     * @param url
     */
    public final void showSharePopup(View view, Bitmap bitmap, String text, String url) {
        SharePopupWindow.showForContent(view, ShareContent.create(text, url, bitmap));
    }

    public void shareView(View view, String text) {
        shareViewWithTitle(view, text, null);
    }

    public void shareViewWithTitle(View view, String text, String title) {
        Bitmap bitmap = captureView(view);
        if (bitmap != null) {
            showSharePopup(view, bitmap, text, title);
        }
    }

    public void deleteShareImage() {
        FileHelp.deleteFile(FileHelp.getFilePath(shareImageName));
    }

    public Bitmap captureView(View view) {
        return captureViewScaled(view, false);
    }

    /**
     * Returns null for a null view, a failed capture or an out-of-memory error, showing a toast in
     * the last two cases; shareViewWithTitle skips the popup when it gets null.
     */
    public Bitmap captureViewScaled(View view, boolean scaleTooLongImage) {
        if (view == null) {
            return null;
        }

        Bitmap bigBitmap = null;
        try {
            bigBitmap = CalendarContext.captureView(view);
            // Runs only when scaleTooLongImage is set; captureView always passes false, so
            // captures taken through shareView keep their full height.
            if (scaleTooLongImage) {
                // 压缩过长的图片
                bigBitmap = CalendarContext.limitBitmapHeight(bigBitmap);
            }
            if (bigBitmap != null) {
                return bigBitmap;
            } else {
                ToastUtil.makeText(view.getContext(), "生成截图失败，请重试！",
                        Toast.LENGTH_LONG).show();
                System.gc();
            }
        } catch (OutOfMemoryError error) {
            if (bigBitmap != null) {
                bigBitmap.recycle();
            }
            System.gc();
            ToastUtil.makeText(view.getContext(), "系统内存不足，请退出软件后重试！",
                    Toast.LENGTH_LONG).show();
        }

        return null;
    }

    /**
     * Deletes the previously saved image, then writes the bitmap under a fresh name of the form
     * tmpShareImage-<millis>.jpeg, so each share points at a new file. The path is returned only
     * if the file exists afterwards. With a null bitmap the old file is still deleted and null is
     * returned.
     */
    public final String saveShareImage(Bitmap bigBitmap) {

        deleteShareImage();

        if (bigBitmap != null) {
            shareImageName = "tmpShareImage-" + System.currentTimeMillis() + ".jpeg";
            FileHelp.saveBitmap(bigBitmap, shareImageName);

            String shareImagePath = FileHelp.getFilePath(shareImageName);
            if (FileHelp.fileExists(shareImagePath)) {
                return shareImagePath;
            }
        }

        return null;
    }

    public void shareLuckyDirection(ICalendarContext calendarContext, View childAt, DateInfo fullInfo, YjcInfo yjcInfo) {
        // The header uses the detailed lunar fields with the tiangan/dizhi tail. The caishen,
        // fushen and xishen values from yjcInfo are then spliced into a fixed sentence that ends
        // with the app name.
        String shareContent = buildLunarShareText("吉神方位", fullInfo, LUNAR_INFO_DETAIL, true);
        shareContent += "  今日吉神方位：财神在" + yjcInfo.getStrCaiShen()
                + "，玩牌可以考虑坐这位置；"
                + "福星在" + yjcInfo.getStrFuShen()
                + "，想实现愿望或目标，这个方位可以帮到您；"
                + "喜神在" + yjcInfo.getStrXiShen()
                + "，想要升职加薪关注这个方位..."
                + "下载“" + CalendarApp.getAppName(context) + "”"
                + "随时准确把握吉神方位。";

        shareView(childAt, shareContent);
    }

    private static final int LUNAR_INFO_DETAIL = 0;
    private static final int LUNAR_INFO_SIMPLE = 1;
    private static final int LUNAR_INFO_TINY = 2;

    /**
     * The header is 【prefix】year/month/day, two spaces, the short weekday and the lunar property,
     * with month and day zero padded, so month 3 and day 5 print as 03 and 05. A null prefix gives
     * empty brackets. Every known type starts with 闰 for a leap month; SIMPLE adds the month name,
     * DETAIL adds the month and day names, and TINY adds nothing more. The tiangan/dizhi tail,
     * appended only when showGanZhiLunarDate is true, shrinks the same way, and any other type
     * leaves both parts empty.
     */
    public static String buildLunarShareText(String prefix, DateInfo fullInfo, int lunarInfoType, boolean showGanZhiLunarDate) {
        String title = prefix == null ? "" : prefix;
        LunarInfo lunarInfo = CalendarInfo.getLunarInfoOf(fullInfo);
        String lunarProperty = "";
        String ganZhiLunarDate = "";

        switch (lunarInfoType) {
            case LUNAR_INFO_SIMPLE:
                lunarProperty = lunarInfo.isLeepMonth() ? "闰" : "";
                lunarProperty += (lunarInfo.getMonthname() + "月");
                ganZhiLunarDate = " " + lunarInfo.getTiangan() + lunarInfo.getDizhi()
                        + "年 " + CalendarInfo.getLunarYearText(fullInfo)
                        + "月 " + lunarInfo.shenxiao;
                break;
            case LUNAR_INFO_TINY:
                lunarProperty = lunarInfo.isLeepMonth() ? "闰" : "";
                ganZhiLunarDate = " " + lunarInfo.getTiangan() + lunarInfo.getDizhi()
                        + "年 " + lunarInfo.shenxiao;
                break;
            case LUNAR_INFO_DETAIL:
                lunarProperty = lunarInfo.isLeepMonth() ? "闰" : "";
                lunarProperty += (lunarInfo.getMonthname() + "月" + lunarInfo.getDayname());
                ganZhiLunarDate = " " + lunarInfo.getTiangan() + lunarInfo.getDizhi()
                        + "年 " + CalendarInfo.getLunarYearText(fullInfo)
                        + "月 " + CalendarInfo.getLunarDateString(fullInfo)
                        + "日 " + lunarInfo.shenxiao;
                break;
            default:
                break;
        }

        String shareContent = String.format("【%s】%d/%02d/%02d  %s %s", title, fullInfo.getYear(), fullInfo.getMonth(), fullInfo.getDay()
                , CalendarInfo.getShortWeekName(fullInfo), lunarProperty);
        if (showGanZhiLunarDate) {
            shareContent += ganZhiLunarDate;
        }
        return shareContent;
    }

    /**
     * Shares through the system chooser instead of the popup. The type starts as text/plain and
     * switches to image/jpeg only when the bitmap was saved and a Uri attached; if saving fails,
     * the share goes out as text alone.
     */
    public void sendShare(Context mContext, ShareContent content) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // A link goes out with its title and address, as the share channels send it.
        String shareText = TextUtils.isEmpty(content.url) ? content.text : ShareChannelByShareSDK.textOf(content);
        Bitmap shareImage = content.bitmap;
        if (shareImage != null) {
            String imagePath = saveShareImage(shareImage);
            if (imagePath != null) {
                // FileProviderUtil turns the file path into a content Uri, which is what gets
                // attached instead of the raw path.
                Uri imageUri = FileProviderUtil.getUriForPath(mContext, imagePath);
                intent.putExtra(Intent.EXTRA_STREAM, imageUri);
                intent.setType("image/jpeg");
            }
        }
        intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
        intent.putExtra(Intent.EXTRA_TEXT, shareText);
        // sms_body carries the same text for messaging apps that read that extra instead of
        // EXTRA_TEXT.
        intent.putExtra("sms_body", shareText);

        mContext.startActivity(Intent.createChooser(intent, CalendarApp.getAppName(mContext) + "分享"));
    }
}
