package com.ralrazo.fortydays.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.ralrazo.ComFun.ScreenUtil;
import com.ralrazo.request.FortyDaysWeatherInfoRequest.FortyDaysWeatherInfoResult;

import java.util.ArrayList;

/**
 * 40天降水趋势：每天一格，有降水(precipitationType 为 5 或 6)的日子画柱，其余画浅色底线。
 * 每格宽度固定，随外层横向滚动平移
 */
public class FortyDaysRainView extends View {
    public ArrayList<FortyDaysWeatherInfoResult.Response.Result.Daily> dailyItems = new ArrayList<>();
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public int scrollOffset;
    public final int cellWidth;

    public FortyDaysRainView(Context context) {
        this(context, null);
    }

    public FortyDaysRainView(Context context, AttributeSet attrs) {
        super(context, attrs);
        cellWidth = ScreenUtil.dip2px(context, 12);
    }

    public void setData(ArrayList<FortyDaysWeatherInfoResult.Response.Result.Daily> items) {
        dailyItems = items == null ? new ArrayList<FortyDaysWeatherInfoResult.Response.Result.Daily>() : items;
        invalidate();
    }

    // 外层滚动的横向距离
    public void setScrollOffset(int scrollX) {
        scrollOffset = scrollX;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int h = getHeight();
        float gap = cellWidth / 4f;
        for (int i = 0; i < dailyItems.size(); i++) {
            float left = i * cellWidth - scrollOffset + gap;
            if (left > getWidth() || left + cellWidth < 0) {
                continue;
            }
            int type = dailyItems.get(i).precipitationType;
            if (type == 5 || type == 6) {
                paint.setColor(type == 5 ? 0xff00a7ff : 0xffa0c8ff);
                canvas.drawRect(left, h / 3f, left + cellWidth - 2 * gap, h, paint);
            } else {
                paint.setColor(0x33999999);
                canvas.drawRect(left, h - gap, left + cellWidth - 2 * gap, h, paint);
            }
        }
    }
}
