/*
 * Draws a row of AQI values as a smooth curve, with dashed vertical guides and three axis labels.
 * setData scales each value into a 0..1 ratio between a minimum and maximum rounded to multiples
 * of 50, fills the value and axis labels, and rebuilds the path. onLayout rebuilds the path too,
 * because the geometry depends on the measured size. onDraw paints the grid first and then the
 * curve, dots and labels. setDarkColor swaps every paint colour between two resource sets.
 */
package com.ralrazo.UI.weather.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.annotation.Nullable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.ralrazo.ComFun.ScreenUtil;
import com.ralrazo.UI.R;
import com.ralrazo.request.CityWeatherPageRequest.CityWeatherPageResult;

import java.util.List;

/**
 * 天气页：城市天气 空气质量控件
 */
public class AqiCurveView extends View {
    public boolean darkMode;
    public float labelOffset = 20f, paddingTop = 20f;

    public int lineColor;
    public float smallTextSize = 0, dotRadius = 0, axisTextSize = 0;
    public TextPaint curvePaint, gridPaint, linePaint, valuePaint, dotFillPaint, highlightPaint, axisPaint;
    public int yesterdayIndex = -1;//昨日位置

    public int itemCount = 0;//项数

    public AqiCurveView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public AqiCurveView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    public final Path curvePath = new Path();
    /**
     * Each entry is one item's position within the axis range: 0 sits on the bottom guide and 1 on
     * the top.
     */
    public float[] ratios = new float[]{0, 0, 0, 0, 0, 0, 0, 0};



    public String[] valueLabels = new String[]{"0", "0", "0", "0", "0", "0", "0", "0"};

    public final String[] axisLabels = new String[]{"0", "100", "200"};

    public void setDarkColor(boolean present) {
        darkMode = present;
        updateColors();
        invalidate();
    }
    /**
     * Only stores the index; the change shows at the next draw.
     */
    public void setYesterdayPos(int n) {
        yesterdayIndex = n;
    }
    public void setData(List<CityWeatherPageResult.Response.Result.Items_Type_130.Items> data) {
        // Empty or null data clears the points and path, but axisLabels keeps whatever it last
        // held.
        if (data == null || data.size() == 0) {
            itemCount = 0;
            resetData();
            buildCurve();
            invalidate();
            return;
        }
        itemCount = data.size();
        resetData();
        int min = 500;
        int max = 0;
        int i;
        int aqi;
        for (i = 0; i < data.size(); i++) {
            aqi = data.get(i).aqi;
            if (max < aqi) {
                max = aqi;
            }
            if (min > aqi) {
                min = aqi;
            }
        }
        // Example: values 37 and 112 give min 0 and max 150, since 112 rounds up to 150.
        min = min / 50 * 50;
        max = (max + 50 - 1) / 50 * 50;
        // Equal bounds only arise when every value is the same multiple of 50. Widening by 50
        // keeps range from being zero in the division below, e.g. all 100 gives 50..100, and all 0
        // gives 0..50.
        if (max == min) {
            if (min == 0) {
                max = max + 50;
            } else {
                min = min - 50;
            }
        }
        int range = max - min;
        for (i = 0; i < data.size(); i++) {
            CityWeatherPageResult.Response.Result.Items_Type_130.Items aqiItem = null;
            // A null element in the list gets ratio 0 and an empty label.
            if (i < data.size()) {
                aqiItem = data.get(i);
            }
            if (aqiItem != null) {
                aqi = aqiItem.aqi;
                ratios[i] = 1f * (aqi - min) / range;
                valueLabels[i] = String.valueOf(aqi);
            } else {
                ratios[i] = 0f;
                valueLabels[i] = "";
            }
        }
        // With 0..150 the interval is 75, so the labels are 0, 75 and 150. start is 3 because max
        // is at least 100, so "0" and "75" each get one leading space, which roughly lines up the
        // right-aligned text.
        int interval = range / (axisLabels.length - 1);
        int start = max / 100 == 0 ? 2 : 3;
        for (i = 0; i < axisLabels.length; i++) {
            int value = min + (interval * i);
            String valueString = String.valueOf(value);
            if (valueString.length() < start) {
                valueString = " " + value;
            }
            axisLabels[i] = valueString;
        }
        buildCurve();
        invalidate();
    }

    public final void initPaints() {

        Resources resources = getResources();

        smallTextSize = resources.getDimension(R.dimen.text_size_11);
        dotRadius = ScreenUtil.statusBarHeight(3.0f);
        axisTextSize = resources.getDimension(R.dimen.text_size_10);

        // Both the top and bottom margins and the gap before the axis labels become one small-text
        // height, replacing the 20f defaults.
        paddingTop = labelOffset = smallTextSize;

        curvePaint = new TextPaint();
        curvePaint.setAntiAlias(true);
        curvePaint.setStyle(Paint.Style.STROKE);
        curvePaint.setStrokeWidth(resources.getDimension(R.dimen.curve_line_width));

        gridPaint = new TextPaint();
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setAntiAlias(true);
        gridPaint.setPathEffect(new DashPathEffect(new float[]{5, 5}, 0));
        gridPaint.setStrokeWidth(resources.getDimension(R.dimen.curve_line_width));
        gridPaint.setTextSize(resources.getDimension(R.dimen.text_size_10));

        linePaint = new TextPaint();
        linePaint.setAntiAlias(true);
        linePaint.setTextSize(resources.getDimension(R.dimen.text_size_14));

        dotFillPaint = new TextPaint();
        dotFillPaint.setAntiAlias(true);
        dotFillPaint.setStyle(Paint.Style.FILL);
        dotFillPaint.setTextSize(resources.getDimension(R.dimen.text_size_14));

        valuePaint = new TextPaint();
        valuePaint.setAntiAlias(true);
        valuePaint.setTextSize(smallTextSize);
        valuePaint.setTextAlign(Paint.Align.CENTER);

        highlightPaint = new TextPaint();
        highlightPaint.setAntiAlias(true);
        highlightPaint.setTextSize(smallTextSize);
        highlightPaint.setTextAlign(Paint.Align.CENTER);

        axisPaint = new TextPaint();
        axisPaint.setAntiAlias(true);
        axisPaint.setTextSize(axisTextSize);
        axisPaint.setTextAlign(Paint.Align.RIGHT);

        // Runs last because it colours the paints created above.
        updateColors();
    }

    /**
     * Resizes both arrays to itemCount, so drawPoints draws exactly one point per item.
     */
    public final void resetData() {
        float[] newRatios = new float[itemCount];
        String[] newValueLabels = new String[itemCount];
        for (int i = 0; i < itemCount; i++) {
            newRatios[i] = 0;
            newValueLabels[i] = "0";
        }
        ratios = newRatios;
        valueLabels = newValueLabels;
    }

    public final void buildCurve() {
        final float width = getItemWidth();
        // The plot height leaves paddingTop free at both the top and the bottom.
        final float height = getMeasuredHeight() - paddingTop * 2;

        curvePath.reset();

        if (ratios.length == 0) {
            return;
        }

        float startX = getPointX(width, 0);
        float startY = paddingTop + height * (1f - ratios[0]);
        curvePath.moveTo(startX, startY);

        for (int i = 1; i < ratios.length; i++) {
            float toX = startX + width;
            float toY = paddingTop + height * (1f - ratios[i]);

            float dx = toX - startX;
            float dy = toY - startY;

            // Both control points sit at the horizontal midpoint, and cp2 mirrors cp1 about the
            // segment's centre. Example: going from (0,100) to (40,40), dx is 40 and dy is -60, so
            // cp1 is (20,82) and cp2 is (20,58).
            float cp1x = startX + dx * 0.5f;
            float cp1y = startY + dy * 0.3f;

            float cp2x = startX + toX - cp1x;
            float cp2y = startY + toY - cp1y;

            curvePath.cubicTo(cp1x, cp1y, cp2x, cp2y, toX, toY);

            startX = toX;
            startY = toY;
        }

    }

    /**
     * The curve and the dot outlines share one colour resource. Both dot fills are transparent, so
     * only the inner circle drawn with linePaint shows.
     */
    public final void updateColors() {
        Resources resources = getResources();
        int textColor = resources.getColor(darkMode ? R.color.air_quality_dark_distribution_text : R.color.air_quality_light_distribution_text);
        int curveLineColor = resources.getColor(darkMode ? R.color.air_quality_dark_distribution_line : R.color.air_quality_light_distribution_line);
        int linesColor = resources.getColor(darkMode ? R.color.air_quality_dark_distribution_line : R.color.air_quality_light_distribution_line);
        int dottedLinesColor = resources.getColor(darkMode ? R.color.air_quality_dark_distribution_dotted_line : R.color.air_quality_light_distribution_dotted_line);

        curvePaint.setColor(curveLineColor);
        gridPaint.setColor(dottedLinesColor);

        linePaint.setColor(linesColor);

        valuePaint.setColor(textColor);

        dotFillPaint.setColor(Color.TRANSPARENT);
        highlightPaint.setColor(Color.TRANSPARENT);

        axisPaint.setColor(textColor);

        lineColor = linesColor;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawGrid(canvas);
        drawPoints(canvas);
    }
    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The path uses measured width and height, so it must be rebuilt once the view has a size.
        buildCurve();
    }
    /**
     * The division is done in ints before conversion. Example: width 1000, left padding 40 and 7
     * items give 137 per slot. With no items, the full width is one slot.
     */
    private float getItemWidth() {
        return itemCount == 0 ? getMeasuredWidth() - getPaddingLeft() : (getMeasuredWidth() - getPaddingLeft()) / itemCount;
    }

    public final float getPointX(float width, int index) {
        // Centres point i in its slot, e.g. slot width 137 and padding 40 put index 2 at 40 + 137
        // × 2.5 = 382.5.
        return getPaddingLeft() + width * (index + 0.5f);
    }


    public final void drawGrid(Canvas canvas) {
        final float width = getItemWidth();
        final float heigth = getMeasuredHeight() - paddingTop * 2;

        for (int i = 0; i < itemCount; i++) {
            canvas.drawLine(getPointX(width, i), paddingTop, getPointX(width, i), paddingTop + heigth, gridPaint);
        }
        int axis_len = axisLabels.length;
        float step = heigth / (axis_len - 1);
        // Labels are right-aligned just left of the first point. They start at the bottom guide,
        // nudged down a quarter of the text size, and climb one step each, so axisLabels[0] sits
        // at the bottom and the last label at the top.
        float x = getPointX(width, 0) - labelOffset;
        float y = paddingTop + heigth + axisTextSize / 4;
        for (int i = 0; i < axis_len; i++) {
            canvas.drawText(axisLabels[i], x, y, axisPaint);
            y -= step;
        }
    }

    public final void drawPoints(Canvas canvas) {
        final float width = getItemWidth();
        final float height = getMeasuredHeight() - paddingTop * 2;

        canvas.drawPath(curvePath, curvePaint);

        for (int i = 0; i < ratios.length; i++) {
            float x = getPointX(width, i);
            float y = paddingTop + height * (1f - ratios[i]);
            linePaint.setColor(lineColor);
            // The value normally sits above the dot. If that would cross the top margin, it flips
            // below the dot.
            float labelY = y - 10 - smallTextSize;
            if (labelY < paddingTop) {
                labelY = 20 + y + smallTextSize;
            }
            // The yesterday index only changes the paint of the outer circle; the inner dot and
            // the label are drawn the same way in both branches.
            if (i == yesterdayIndex) {
                canvas.drawCircle(x, y, dotRadius, highlightPaint);
                canvas.drawCircle(x, y, dotRadius - 1, linePaint);
                canvas.drawText(valueLabels[i], x, labelY, valuePaint);
            } else {
                canvas.drawCircle(x, y, dotRadius, dotFillPaint);
                canvas.drawCircle(x, y, dotRadius - 1, linePaint);
                canvas.drawText(valueLabels[i], x, labelY, valuePaint);
            }
        }
    }
}
