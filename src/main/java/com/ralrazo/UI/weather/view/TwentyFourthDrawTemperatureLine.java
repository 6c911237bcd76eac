/*
 * Draws the 24-hour temperature curve as two stroked paths, each in its own colour. Points before
 * splitIndex form the history path and the rest form the future path. setItems must run after
 * maxTemp, minTemp, splitIndex and chartHeight are set, because it turns each item's temp into an
 * x,y point from them and stores the finished paths. draw only strokes what setItems built.
 * Neighbouring points are joined by addCurvePoint with a symmetric cubic curve or a straight line,
 * and the line runs one extra interval past the last item.
 */
package com.ralrazo.UI.weather.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.support.annotation.NonNull;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.SparseArray;

import com.ralrazo.ComFun.ScreenUtil;
import com.ralrazo.UI.R;
import com.ralrazo.UI.theme.ThemeConfig;
import com.ralrazo.UI.weather.TwentyFourthDraw;
import com.ralrazo.request.CityWeatherPageRequest.CityWeatherPageResult;

import java.util.ArrayList;

/**
 * 24小时逐小时预报 气温画线
 */
public class TwentyFourthDrawTemperatureLine extends TwentyFourthDraw {

    /**
     * 曲线画笔
     */
    public TextPaint mCurvePaint;

    /**
     * 曲线颜色
     */
    public int mCurveColor;

    /**
     * 点间距
     */
    public int mPointInterval;

    /**
     * Highest temperature of the list; a point at this temperature sits exactly at mBaseY, the top
     * of the curve band.
     */
    public int maxTemp;

    public int minTemp;
    /**
     * Vertical span of the band; a full maxTemp-to-minTemp drop moves the curve only half of this,
     * as worked out in setItems.
     */
    public int chartHeight;
    public int topPadding;
    /**
     * Index of the first item that goes on the future path; lower indices go on the history path.
     */
    public int splitIndex;
    public Path mFuturePath = new Path();
    public Path mHistoryPath = new Path();
    /**
     * Keyed by the index of each segment's start item; the last key, list.size() - 1, holds the
     * run-out segment past the final item.
     */
    public SparseArray<Path> mFillPaths = new SparseArray<>();
    /**
     * Y of the highest temperature, set once in the constructor from topPadding, so later changes
     * to topPadding do not move it.
     */
    public int mBaseY;
    public int mCurveHistroycolor;

    public TwentyFourthDrawTemperatureLine(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Defaults must be in place first because readAttributes passes each one as the fallback
        // to getDimension or getColor; initLinePaint comes after so the paint picks up an
        // attribute colour.
        initDefaults();

        readAttributes(context, attrs);

        initLinePaint();
        final int basePadding = TwentyFourthWeatherCurve.basePadding;
        mBaseY = topPadding + basePadding * 2;
        setVisible(true);
    }

    public final TextPaint createTextPaint() {
        TextPaint textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextAlign(Paint.Align.LEFT);
        return textPaint;
    }

    public final void readAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TwentyFourthWeatherCurve);
        int count = typedArray.getIndexCount();
        for (int i = 0; i < count; ++i) {
            int attr = typedArray.getIndex(i);
            // 属性在 R.styleable.TwentyFourthWeatherCurve 中的索引
            switch (attr) {
                case 3:
                    // Dimensions are truncated to whole pixels; the wind layer reads index 3 of
                    // the same styleable as its column width, so one attribute sets both spacings.
                    mPointInterval = (int) typedArray.getDimension(attr, mPointInterval);
                    break;
                case 13:
                    topPadding = (int) typedArray.getDimension(attr, topPadding);
                    break;
                case 5:
                    chartHeight = (int) typedArray.getDimension(attr, chartHeight);
                    break;
                case 7:
                    mCurveColor = typedArray.getColor(attr, mCurveColor);
                    break;
                case 6:
                    mCurveHistroycolor = typedArray.getColor(attr, mCurveHistroycolor);
                    break;
                default:
                    break;
            }
        }
        typedArray.recycle();
    }

    /**
     * 初始化画笔
     */
    public final void initLinePaint() {
        mCurvePaint = createTextPaint();
        mCurvePaint.setColor(mCurveColor);
        mCurvePaint.setStyle(Paint.Style.STROKE);
        // The colour set above is overwritten on every draw, so only the style and stroke width
        // here last.
        mCurvePaint.setStrokeWidth(getResources().getDimension(R.dimen.weather_hours_outer_curve_width));
    }

    public final void initDefaults() {
        mCurveColor = 0xFF5197FF;
        mCurveHistroycolor = 0x725197FF;
        mPointInterval = ScreenUtil.statusBarHeight(35.0F);
        chartHeight = ScreenUtil.statusBarHeight(68.0F);
        topPadding = getResources().getDimensionPixelSize(R.dimen.text_size_11);
    }

    @Override
    public int getLayoutType() {
        // Returns chartHeight for this layer; the wind layer returns its own band height from the
        // same override.
        return chartHeight;
    }

    @Override
    public void setItems(@NonNull ArrayList<CityWeatherPageResult.Response.Result.Items_Type_300.Items> list) {
        mFuturePath.reset();
        mHistoryPath.reset();
        mFillPaths.clear();
        // Paths are cleared before the empty check so an empty list leaves nothing to draw.
        if (list.size() == 0) {
            return;
        }
        int dataSize = list.size();
        int x = this.position;
        int y = mBaseY;
        int height = chartHeight;
        // Clamped to 1 so a flat day with max == min does not divide by zero.
        int diffTemp = Math.max(maxTemp - minTemp, 1);
        PointF tempPoint = new PointF(x, y);
        int preCondition = list.get(0).climate;
        int preDayType = list.get(0).dayType;
        boolean createHistoryPath = false;
        Path fillPath = null;
        boolean createFuturePath = false;
        int start = 0;
        for (int i = 0; i < dataSize; ++i) {
            CityWeatherPageResult.Response.Result.Items_Type_300.Items item = list.get(i);
            int diffY = maxTemp - list.get(i).temp;
            x = this.position + mPointInterval * i;
            // The integer division runs before the halving, so the curve uses the top half of
            // chartHeight. Example: chartHeight 136, max 30, min 20, temp 25 gives 136*5/10 = 68,
            // then /2.0 = 34, so y = mBaseY + 34. A temp above maxTemp lands above mBaseY.
            y = mBaseY + (int) (height * diffY / diffTemp / 2.0);
            //  画线
            if (i >= splitIndex) {
                // The future path starts at its first point, and an existing history path is
                // curved on to that same point so the two lines meet. With splitIndex 0 no history
                // path is made; with splitIndex at or past the list size every point is history.
                if (!createFuturePath) {
                    mFuturePath.moveTo(x, y);
                    if (createHistoryPath) {
                        addCurvePoint(mHistoryPath, x, y, tempPoint.x,
                                tempPoint.y);
                    }
                    createFuturePath = true;
                } else {
                    addCurvePoint(mFuturePath, x, y, tempPoint.x,
                            tempPoint.y);
                }
            } else {
                if (!createHistoryPath) {
                    mHistoryPath.moveTo(x, y);
                    createHistoryPath = true;
                } else {
                    addCurvePoint(mHistoryPath, x, y, tempPoint.x,
                            tempPoint.y);
                }
            }

            // From the second item on, a run closes when climate or dayType differs from the run's
            // start, or after six intervals. The run's fill shape is dropped to the bottom edge
            // chartHeight + mBaseY and closed, and the next segment starts a new shape.
            if (i > 0) {
                Path path = new Path();
                path.moveTo(tempPoint.x, tempPoint.y);
                if (fillPath == null) {
                    fillPath = new Path();
                }
                addCurvePoint(fillPath, x, y, tempPoint.x,
                        tempPoint.y);
                mFillPaths.put(i - 1, path);

                int condition = item.climate;
                int type = item.dayType;
                if (condition != preCondition
                        || preDayType != type || i - start >= 6) {
                    preCondition = condition;
                    preDayType = type;
                    start = i;

                    fillPath.lineTo(x, chartHeight + mBaseY);
                    fillPath.close();
                    fillPath = null;
                }
            }

            // The current point becomes the start of the next segment.
            tempPoint.x = x;
            tempPoint.y = y;
        }

        int diffY = maxTemp - list.get(list.size() - 1).temp;
        // After the last item the line runs one more interval to the right at the last item's
        // height. For example, 24 items end at position + 24 * mPointInterval.
        x = this.position + mPointInterval * (list.size());
        y = mBaseY + (int) (height * diffY / diffTemp / 2.0);
        // The run-out is a straight line on whichever path was built last.
        if (createFuturePath) {
            mFuturePath.lineTo(x, y);
        } else if (createHistoryPath) {
            mHistoryPath.lineTo(x, y);
        }

        // If the final run was just closed, a new fill shape is started from the bottom edge under
        // the last point.
        if (fillPath == null) {
            fillPath = new Path();
            fillPath.moveTo(tempPoint.x, chartHeight + mBaseY);
            fillPath.lineTo(tempPoint.x, tempPoint.y);

        }
        fillPath.lineTo(x, y);
        fillPath.lineTo(x, chartHeight + mBaseY);
        fillPath.close();

        Path path = new Path();
        path.moveTo(tempPoint.x, tempPoint.y);
        path.lineTo(x, y);
        mFillPaths.put(list.size() - 1, path);
    }

    /**
     * Appends a segment from (sx, sy) to (ex, ey). An empty path gets only a zero-length line at
     * the end point, and equal heights give a straight line. Otherwise the first control point
     * sits at half the x span and 30% of the y span, and the second mirrors it through the
     * segment's midpoint. Example: (0, 100) to (70, 40) gives controls (35, 82) and (35, 58).
     */
    public final void addCurvePoint(final Path path, final int ex, final int ey, final float sx, final float sy) {
        if (path.isEmpty()) {
            path.moveTo(ex, ey);
            path.lineTo(ex, ey);
        } else if (sy == ey) {
            path.lineTo(ex, ey);
        } else {
            // 两个控制点关于起止点的中心对称
            float controlX = (ex - sx) * 0.5F + sx;
            float controlY = (ey - sy) * 0.3F + sy;
            path.cubicTo(controlX, controlY, sx + ex - controlX, sy + ey - controlY, ex, ey);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // The colour is set on every draw because one paint serves both paths; this is also how
        // colours changed by applyTheme take effect.
        mCurvePaint.setColor(mCurveHistroycolor);
        canvas.drawPath(mHistoryPath, mCurvePaint);

        mCurvePaint.setColor(mCurveColor);
        canvas.drawPath(mFuturePath, mCurvePaint);

    }

    @Override
    public void applyTheme(ThemeConfig config) {
        // Only the colour fields change here, and the paint picks them up at the next draw.
        // parseColor throws on a malformed colour string.
        super.applyTheme(config);
        int textNormalColor = Color.parseColor(config.getWeatherPage().getTwentyFourthWeatherCard().getTempCurveColor());
        mCurveColor = textNormalColor;
        mCurveHistroycolor = Color.parseColor(config.getWeatherPage().getTwentyFourthWeatherCard().getTempCurveBeforeColor());
    }

    /**
     * setItems reads this and the other setter values at call time; changing them later does not
     * rebuild the paths.
     */
    public void setMaxTemp(int maxTemp) {
        this.maxTemp = maxTemp;
    }

    public void setMinTemp(int minTemp) {
        this.minTemp = minTemp;
    }

    public void setSplitIndex(int splitIndex) {
        this.splitIndex = splitIndex;
    }

    public void setChartHeight(int chartHeight) {
        this.chartHeight = chartHeight;
    }
}
