/*
 * Renders share images off screen by placing an image bitmap into an inflated share layout and
 * optionally styling a title line of location and today's date. The detached view is sized to the
 * screen width with free height, and SNSModule turns it into a bitmap. Every builder goes through
 * layoutAndMeasureView, because a view inflated without a parent has no size until it is measured
 * and laid out, so skipping that step would capture an empty image.
 */
package com.ralrazo.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ralrazo.ComFun.ScreenUtil;
import com.ralrazo.ComFun.Setting;
import com.ralrazo.Ctrl.ResizableImageView;
import com.ralrazo.Module.SNSModule;
import com.ralrazo.UI.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class ImgTransUtil
{
    public static String getCurrentDateText()
    {
        Calendar cd = Calendar.getInstance(Locale.CHINESE);
        cd.setTime(new Date());
        // Month and day are zero padded, so 7 March becomes "03月07日".
        return new SimpleDateFormat("MM月dd日").format(cd.getTime());
    }

    public static Bitmap createShareBitmapWithLocation(Context ctx,
            Bitmap imgBitmap, String location, int flag, boolean recycleBitmap)
    {
        int maxWidth = ScreenUtil.getScreenWidth(ctx);
        int maxHeight = ScreenUtil.getScreenHeight(ctx);

        View v = LayoutInflater.from(ctx).inflate(R.layout.share_joint, null, false);
        ((ResizableImageView) v.findViewById(R.id.screenshot)).setImageBitmap(imgBitmap);
        TextView titleView = (TextView) v.findViewById(R.id.locationAndDate);
        v.findViewById(R.id.viewholder).setVisibility(View.GONE);

        // flag 0 shows the viewholder area, 1 uses dark text with no shadow, 2 uses white text
        // with a light shadow, and 3 hides the whole title layout. Any other value keeps the
        // layout's own text style with the viewholder hidden.
        switch (flag)
        {
            case 0:
                v.findViewById(R.id.viewholder).setVisibility(View.VISIBLE);
                break;
            case 1:
                titleView.setTextColor(ctx.getResources().getColor(R.color.share_text_dark));
                titleView.setShadowLayer(0, 0, 0, 0);
                break;
            case 2:
                titleView.setTextColor(ctx.getResources().getColor(android.R.color.white));
                titleView.setShadowLayer(2, 0, 0, ctx.getResources().getColor(R.color.common_70_transparent_white));
                break;
            case 3:
                v.findViewById(R.id.titleLayout).setVisibility(View.GONE);
                break;
        }
        // An empty location falls back to the saved current city. If that is empty too the title
        // holds only the date, otherwise the city and date joined by one space.
        if (TextUtils.isEmpty(location))
        {
            location = Setting.getString("SETTING_NORMAL_GROUP",
                    "currentcity");
        }
        if (TextUtils.isEmpty(location))
        {
            titleView.setText(getCurrentDateText());
        }
        else
        {
            titleView.setText(location + " " + getCurrentDateText());
        }

        layoutAndMeasureView(v, maxWidth, maxHeight);

        // Unlike createShareBitmapFromLayout, this path uses the scaled capture and passes
        // recycleBitmap through to it.
        return SNSModule.getInstance(ctx).captureViewScaled(v, recycleBitmap);
    }

    public static Bitmap createShareBitmap(Context ctx, Bitmap imgBitmap)
    {
        return createShareBitmapFromLayout(ctx, imgBitmap, R.layout.share_joint);
    }

    /**
     * layoutId must contain a ResizableImageView with id screenshot, because the cast and
     * setImageBitmap run on whatever findViewById returns.
     */
    public static Bitmap createShareBitmapFromLayout(Context ctx, Bitmap imgBitmap, int layoutId)
    {
        int maxWidth = ScreenUtil.getScreenWidth(ctx);
        int maxHeight = ScreenUtil.getScreenHeight(ctx);

        View v = LayoutInflater.from(ctx).inflate(layoutId, null, false);
        ((ResizableImageView) v.findViewById(R.id.screenshot)).setImageBitmap(imgBitmap);

        layoutAndMeasureView(v, maxWidth, maxHeight);

        return SNSModule.getInstance(ctx).captureView(v);
    }

    public static Bitmap createRightBottomShareBitmap(Context ctx, Bitmap imgBitmap)
    {
        return createShareBitmapFromLayout(ctx, imgBitmap, R.layout.share_joint_right_bottom);
    }

    /**
     * 布局并且测量View
     * @param view
     * @param maxWidth
     * @param maxHeight
     */
    public static void layoutAndMeasureView(View view, int maxWidth, int maxHeight)
    {
        view.layout(0, 0, maxWidth, maxHeight);
        // height is unspecified so the view can be as tall as its content needs
        view.measure(View.MeasureSpec.makeMeasureSpec(maxWidth, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(maxHeight, View.MeasureSpec.UNSPECIFIED));
        // The second layout resizes the view to its measured size, so the result is exactly screen
        // width wide and as tall as its content, which may exceed maxHeight. For example, on a
        // 1080 by 1920 screen, 2600 pixels of content give a 1080 by 2600 view.
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
    }
}
