package com.ralrazo.fortydays.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.ralrazo.ComFun.ScreenUtil;
import com.ralrazo.request.FortyDaysWeatherInfoRequest.FortyDaysWeatherInfoResult;

import java.util.ArrayList;

/**
 * 40天气温趋势：最高气温(红)和最低气温(蓝)两条折线，每天一个点，横向铺满控件
 */
public class FortyDaysTemperatureView extends View {
    public ArrayList<FortyDaysWeatherInfoResult.Response.Result.Daily> dailyItems = new ArrayList<>();
    public final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public FortyDaysTemperatureView(Context context) {
        this(context, null);
    }

    public FortyDaysTemperatureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(ScreenUtil.dip2px(context, 1.5f));
        textPaint.setColor(Color.GRAY);
        textPaint.setTextSize(ScreenUtil.dip2px(context, 10));
    }

    public void setData(ArrayList<FortyDaysWeatherInfoResult.Response.Result.Daily> items) {
        dailyItems = items == null ? new ArrayList<FortyDaysWeatherInfoResult.Response.Result.Daily>() : items;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = dailyItems.size();
        if (count == 0) {
            return;
        }
        int max = Integer.MIN_VALUE, min = Integer.MAX_VALUE;
        for (FortyDaysWeatherInfoResult.Response.Result.Daily d : dailyItems) {
            max = Math.max(max, d.tempMax);
            min = Math.min(min, d.tempMin);
        }
        float textH = textPaint.getTextSize();
        float top = textH * 1.5f, bottom = getHeight() - textH * 1.5f;
        float range = Math.max(1, max - min);
        float step = count > 1 ? (float) getWidth() / (count - 1) : 0;
        Path maxPath = new Path(), minPath = new Path();
        for (int i = 0; i < count; i++) {
            FortyDaysWeatherInfoResult.Response.Result.Daily d = dailyItems.get(i);
            float x = i * step;
            float yMax = bottom - (d.tempMax - min) / range * (bottom - top);
            float yMin = bottom - (d.tempMin - min) / range * (bottom - top);
            if (i == 0) {
                maxPath.moveTo(x, yMax);
                minPath.moveTo(x, yMin);
            } else {
                maxPath.lineTo(x, yMax);
                minPath.lineTo(x, yMin);
            }
        }
        linePaint.setColor(0xfff24141);
        canvas.drawPath(maxPath, linePaint);
        linePaint.setColor(0xff00a7ff);
        canvas.drawPath(minPath, linePaint);
        canvas.drawText(max + "℃", 0, textH, textPaint);
        canvas.drawText(min + "℃", 0, getHeight() - textH * 0.3f, textPaint);
    }
}
