/*
 * Draws a horizontally scrolling 24-hour weather chart: one column per forecast item, weather
 * icons over runs of up to six items that share climate and dayType, layered charts from the
 * TwentyFourthDraw list, hour labels with sunrise and sunset marks, and a floating bubble showing
 * temperature and weather name at the cursor column. setData copies the items and calls refresh,
 * which picks the current-hour column, groups runs, scales icons, lays out the layers and calls
 * computePoints to fill pointMap, linePaths and areaPaths, all keyed by item index. onDraw reads
 * those maps on every frame. scrollToX moves cursorX from the scroll offset using scaleFactor,
 * which setMinimumWidth derives from content width and screen width.
 */
package com.ralrazo.UI.weather.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.Nullable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;

import com.ralrazo.ComFun.MathUtil;
import com.ralrazo.ComFun.ScreenUtil;
import com.ralrazo.UI.R;
import com.ralrazo.UI.theme.ThemeConfig;
import com.ralrazo.UI.weather.TwentyFourthDraw;
import com.ralrazo.request.CityWeatherPageRequest.CityWeatherPageResult;
import com.ralrazo.utils.TextHelper;
import com.google.gson.Gson;
import com.nd.calendar.module.WeatherModule;
import com.nd.calendar.util.ComfunHelp;
import com.nd.todo.common.DateTimeFun;

import java.util.ArrayList;
import java.util.Date;

/**
 * 24小时天气指数曲线
 */
public class TwentyFourthWeatherCurve extends View {

    /**
     * Spacing unit from ScreenUtil.statusBarHeight(8f); it serves as the bubble padding, the
     * bubble corner radius and part of curveTop.
     */
    public static final int basePadding = ScreenUtil.statusBarHeight(8f);
    public Context context;

    /**
     * 坐标系基本Y值
     */
    public int curveTop;

    /**
     * 每小时记录的宽度
     */
    public int itemWidth;

    /**
     * Radius of the dot drawn where the cursor line meets the curve.
     */
    public int dotRadius;

    /**
     * icon图标的宽，高=宽
     */
    public int iconWidth;



    /*===============颜色属性===============*/
    public int indexTextColor;

    /**
     * Fill of the cursor bubble; sunPaint ends each frame in this color, so sunrise and sunset
     * labels are drawn in it too.
     */
    public int indexBgColor;

    /**
     * Fill used by itemPaint for run areas, and the last stop of the cursor line gradient.
     */
    public int itemNormalColor;

    /**
     * Text size for hour labels and sunrise/sunset marks; it also adds to the minimum height in
     * setTempHeight.
     */
    public int smallTextSize;

    /**
     * Bubble text size; refresh also uses it to place curveTop below the bubble space.
     */
    public int indexTextSize;

    /**
     * Fill (areaPaint) of the run area under the cursor column.
     */
    public int selectedColor;

    /**
     * Color of the cursor dot and of the top gradient stops.
     */
    public int tempCurveColor;

    /**
     * Third stop of the cursor line gradient.
     */
    public int tempCurveBeforeColor;

    /**
     * Hour label color for every label except the one reading NOW_TEXT.
     */
    public int textColor2;

    /**
     * Color of the hour label that getNowIndex renamed to NOW_TEXT.
     */
    public int nowTextColor;

    /**
     * 图例栏、时间轴
     */
    public int indexTextY;

    /**
     * Horizontal shift added to the left padding for every column x; refresh sets it to 0.
     */
    public int leftOffset;

    /**
     * Last object given to setData; may be null.
     */
    public CityWeatherPageResult.Response.Result.Items_Type_300 weatherData;
    /**
     * Working list the view draws from; getNowIndex may rename and swap its entries, and since
     * addAll copies references, renaming changes the caller's item objects as well.
     */
    public ArrayList<CityWeatherPageResult.Response.Result.Items_Type_300.Items> items = new ArrayList<>();

    /**
     * Keyed by the index of the first item of a run; the value is how many consecutive items share
     * climate and dayType, at most 6.
     */
    public SparseArray<Integer> runLengths = new SparseArray<>();
    /**
     * One icon per run, stored under the run's first index and already scaled to iconWidth square.
     */
    public SparseArray<Bitmap> icons = new SparseArray<>();
    /**
     * Each item index maps to the closed fill path of its run; all indices in one run share the
     * same Path instance.
     */
    public SparseArray<Path> areaPaths = new SparseArray<>();
    /**
     * Index i maps to the curve segment from point i to point i+1; the last index maps to a flat
     * segment ending at the extra right-edge point.
     */
    public SparseArray<Path> linePaths = new SparseArray<>();

    /**
     * Column of the current hour, set by refresh; it splits the temperature line and positions the
     * initial cursor.
     */
    public int nowIndex = -1;

    /**
     * All created by getPaint; their colors are re-set by initPaints and applyTheme.
     */
    public TextPaint itemPaint, namePaint, tempPaint, sunPaint, gradientPaint, areaPaint, bitmapPaint, dividerPaint;

    /**
     * 光标位置
     */
    public int cursorX = 0;

    /**
     * 当前索引对应的气温文字
     */
    public String tempText = "";

    /**
     * 高度、低点
     */
    public int minTemp;
    public int maxTemp;

    /**
     * List position is meaningful: getDraw(layoutType) indexes it, and layoutDraws stacks visible
     * layers top-down in this order.
     */
    public final ArrayList<TwentyFourthDraw> drawables = new ArrayList<>();

    public TwentyFourthDrawTemperatureLine temperatureLine;
    public TwentyFourthDrawAqi aqiDraw;

    /**
     * Height of the chart area; the baseline is curveTop + tempHeight, and temperatures occupy
     * only its upper half.
     */
    public int tempHeight;

    /**
     * Field initializers run before the constructor body, so every color here is still 0;
     * initPaints and applyTheme rebuild this array with real colors.
     */
    public int[] gradientColors = new int[]{tempCurveColor, tempCurveColor, tempCurveBeforeColor, itemNormalColor};

    /**
     * Gradient stops for the vertical cursor line: solid curve color to 60%, fading to
     * itemNormalColor at the baseline.
     */
    public float[] gradientPositions = new float[] { 0, 0.6f, 0.8f, 1};

    /**
     * Delegates with defStyleAttr 0.
     */
    public TwentyFourthWeatherCurve(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TwentyFourthWeatherCurve(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        // init reads attributes, builds the layers and paints, in that order.
        super(context, attrs, defStyleAttr);

        init(context, attrs);
    }

    /**
     * Index tempText was built for; -1 forces a rebuild, and setData resets it.
     */
    public int lastIndex = -1;
    /**
     * Filled by getLocalVisibleRect in drawCurrentIndex and scrollToX; clampToVisible keeps the
     * bubble inside it.
     */
    public Rect visibleRect = new Rect();
    /**
     * Snapshot of the last bubble drawn with a non-negative left edge, redrawn as-is when the
     * visible rect can't be used.
     */
    public Path lastAreaPath = null;
    public float[] lastPoint = new float[2];
    public RectF lastIndexRect =  new RectF();

    /**
     * 画温度当前索引
     */
    public final void drawCurrentIndex(Canvas canvas) {
        // Draws the bubble, dot and vertical line for the cursor column; with no items there is
        // nothing to index.
        if (items.isEmpty()) {
            return;
        }
        int basePadding = TwentyFourthWeatherCurve.basePadding;
        final int index = getIndex();

        // The text is rebuilt only when the column changes or after it was cleared, e.g. temp 33
        // gives "33° " followed by the weather name for the item's climate.
        if (lastIndex != index || TextUtils.isEmpty(tempText)) {
            CityWeatherPageResult.Response.Result.Items_Type_300.Items item = items.get(index);
            tempText = item.temp + "° " + WeatherModule.getWeatherName(item.climate);
            lastIndex = index;
        }

        int tempWidth = TextHelper.getTextWidth(tempPaint, tempText);
        // This local shadows the tempHeight field; the field is reached through this.tempHeight
        // below.
        int tempHeight = TextHelper.getTextHeight(tempPaint, tempText);

        // False when the view has no visible part or when the visible part's left edge is
        // negative.
        boolean visibleRectEnable = getLocalVisibleRect(visibleRect) && visibleRect.left >= 0;

        // Fallback: repeat the cached area, line, dot and bubble without measuring the curve
        // again.
        if (!visibleRectEnable && lastAreaPath != null) {

            if (lastAreaPath != null) {
                canvas.drawPath(lastAreaPath, areaPaint);
            }

            // The gradient runs from y 0 to the baseline with x changing by only 1, so its colors
            // vary almost only with height.
            LinearGradient gradient = new LinearGradient(0, 0, 1, curveTop + this.tempHeight,
                    gradientColors, gradientPositions, Shader.TileMode.CLAMP);
            gradientPaint.setShader(gradient);

            canvas.drawLine(lastPoint[0], lastPoint[1], lastPoint[0], curveTop + this.tempHeight, gradientPaint);

            // visibleRect may be empty here; clampToVisible then leaves the cached rect untouched.
            clampToVisible(lastIndexRect);

            sunPaint.setColor(tempCurveColor);
            canvas.drawCircle(lastPoint[0], lastPoint[1], dotRadius, sunPaint);

            sunPaint.setColor(indexBgColor);
            canvas.drawRoundRect(lastIndexRect, basePadding, basePadding, sunPaint);
            canvas.drawText(tempText, lastIndexRect.left + basePadding / 2, lastIndexRect.bottom - basePadding / 2,
                    tempPaint);
            return;
        }

        // Null until computePoints has run for the current items.
        Point point = pointMap.get(index);
        if (point == null) {
            return;
        }

        final int textY = point.y;
        // Bubble starts centered on cursorX with its bottom at the curve point, e.g. cursorX 200,
        // tempWidth 60, basePadding 16 gives left 162 and right 238.
        final int textX = cursorX - (tempWidth + basePadding) / 2;
        indexRect.set(textX, textY - tempHeight - basePadding, textX + tempWidth + basePadding, textY);

        // Right edge of the last column.
        int rightX = getPaddingLeft() + items.size() * itemWidth + leftOffset;
        float indexCenterX = (indexRect.right + indexRect.left) / 2;

        int minX = rightX - itemWidth / 2;
        // The x used to find the dot position never passes the center of the last column.
        indexCenterX = Math.min(indexCenterX, minX);
        float right = indexRect.right;
        // Push the bubble back inside the columns, keeping its width, whether it overruns the
        // right edge or starts left of leftOffset.
        if (right > rightX) {
            indexRect.right = rightX;
            indexRect.left -= right - rightX;
        }else if(indexRect.left < leftOffset){
            indexRect.left = leftOffset;
            indexRect.right = indexRect.left + tempWidth + basePadding;
        }

        // With the bubble within 100 px of the left edge, a visible rect starting beyond 200 px or
        // below 0 is shifted to start at 0 with the same width before clamping.
        if (visibleRect.left > 200 && indexRect.left < 100) {
            visibleRect.right -= visibleRect.left;
            visibleRect.left = 0;
        }else if (visibleRect.left < 0 && indexRect.left < 100) {
            visibleRect.right -= visibleRect.left;
            visibleRect.left = 0;
        }

        float rectLefOffset = indexRect.left - visibleRect.left;
        float rectRightOffset = indexRect.right - visibleRect.right;

        // A bubble starting less than the left padding past the visible left edge is moved to
        // start exactly at that edge.
        if (rectLefOffset < getPaddingLeft() && rectLefOffset > 0) {
            indexRect.left -= rectLefOffset;
            indexRect.right -= rectLefOffset;
        }

        // A bubble running past the visible right edge is moved left by the overrun.
        if (rectRightOffset > 0) {
            indexRect.left -= rectRightOffset;
            indexRect.right -= rectRightOffset;
        }

        // Segment from this column's point to the next; if none exists, pathMeasure keeps the path
        // it measured last.
        Path curvePath = linePaths.get(index, null);
        if (curvePath != null) {
            pathMeasure.setPath(curvePath, false);
        }

        // The segment's start and end x give its horizontal span; equal ends are widened by 1 to
        // avoid dividing by zero.
        pathMeasure.getPosTan(pathMeasure.getLength(), position, tangent);
        float maxX = position[0];
        pathMeasure.getPosTan(0, position, tangent);
        float minPositionX = position[0];
        if (minPositionX == maxX) {
            maxX = 1 + minPositionX;
        }
        // The cursor's share of that span maps to the same share of arc length, e.g. span 100 to
        // 135 and center 117.5 give percent 0.5, half the length; getPosTan pins out-of-range
        // distances to the segment ends.
        final float percent = (indexCenterX - minPositionX) / (maxX - minPositionX);
        float length  = pathMeasure.getLength() * percent;

        // Highlights the whole run containing the cursor column.
        Path areaPath = areaPaths.get(index, null);
        if (areaPath != null) {
            canvas.drawPath(areaPath, areaPaint);
        }
        pathMeasure.getPosTan(length, position, tangent);

        float rh = indexRect.height();
        // Moves the bubble so its bottom sits basePadding / 2 above the dot, keeping its height.
        indexRect.bottom = indexRect.bottom + (position[1] - textY) - basePadding / 2;
        indexRect.top = indexRect.bottom - rh;

        LinearGradient gradient = new LinearGradient(0, 0, 1, curveTop + this.tempHeight,
                gradientColors, gradientPositions, Shader.TileMode.CLAMP);
        gradientPaint.setShader(gradient);

        canvas.drawLine(position[0], position[1], position[0], curveTop + this.tempHeight, gradientPaint);

        clampToVisible(indexRect);

        sunPaint.setColor(tempCurveColor);
        canvas.drawCircle(position[0], position[1], dotRadius, sunPaint);

        sunPaint.setColor(indexBgColor);
        canvas.drawRoundRect(indexRect, basePadding, basePadding, sunPaint);
        canvas.drawText(tempText, indexRect.left + basePadding / 2, indexRect.bottom - basePadding / 2, tempPaint);

        // Only bubbles with a non-negative left edge are cached for the fallback branch.
        if (indexRect.left >= 0) {
            lastAreaPath = areaPath;
            lastPoint[0] = position[0];
            lastPoint[1] = position[1];
            lastIndexRect.set(indexRect);
        }
    }

    /**
     * Bubble rect reused across frames; drawCurrentIndex sets it afresh each time.
     */
    public RectF indexRect = new RectF();

    /**
     * Shared measurer; drawCurrentIndex relies on it keeping the last path when a segment is
     * missing.
     */
    public PathMeasure pathMeasure = new PathMeasure();

    public float[] position = new float[2];

    public float[] tangent = new float[2];

    /**
     * 画icon图标
     */
    public final void drawIcons(Canvas canvas) {
        // Walks run by run; the local lastIndex stops the loop if index ever fails to advance.
        int lastIndex = -1;
        int index = 0;
        int startX = getPaddingLeft() + leftOffset;
        // Icons sit with their bottom on the chart baseline.
        int iconTop = curveTop + tempHeight - iconWidth;

        while (index < items.size() && index != lastIndex) {
            lastIndex = index;
            // Items without a stored run count as a run of 1.
            int count = runLengths.get(index, 1);
                // Icon is centered over the run's span, e.g. startX 0, count 3, itemWidth 35,
                // iconWidth 30 gives left 37.
                int iconLeft = startX + count * itemWidth / 2 - iconWidth / 2;

            Bitmap iconDesc = icons.get(index, null);

            //draw weather icon
            if (iconDesc != null) {
                canvas.drawBitmap(iconDesc, iconLeft, iconTop, bitmapPaint);
            }

            //draw divider line
            Point point = pointMap.get(index, null);
            if (point != null) {
                float y = point.y;
                float x = point.x;
                canvas.drawLine(x, y + dividerPaint.getStrokeWidth(), x, curveTop + this.tempHeight, dividerPaint);
            }

            startX += itemWidth * count;

            // index jumps to the next run's start, and that run's area is filled with itemPaint.
            Path path = areaPaths.get((index += count), null);
            if (path != null) {
                canvas.drawPath(path, itemPaint);
            }
        }

        // Closing divider at the extra right-edge point stored under items.size().
        Point lastPoint = pointMap.get(items.size(), null);
        if (lastPoint != null) {
            float y = lastPoint.y;
            float x = lastPoint.x;
            canvas.drawLine(x, y, x, curveTop + this.tempHeight, dividerPaint);
        }
    }

    /**
     * Label getNowIndex gives the current-hour item; drawHourLabels colors it with nowTextColor.
     */
    private static final String NOW_TEXT = "现在";

    /**
     * 画时刻
     */
    public final void drawHourLabels(Canvas canvas) {
        int startTextX = getPaddingLeft() + leftOffset;
        String timeText;
        // One height, measured from NOW_TEXT, positions every label.
        final int textHeight = TextHelper.getTextHeight(namePaint, NOW_TEXT);

        //画日出日落
        for (int i = 0; i < items.size(); i++) {
            timeText = items.get(i).name;
            // Type 2 marks sunrise and type 3 sunset; other types get only the hour label.
            int type = items.get(i).type;

            if (NOW_TEXT.equals(timeText)) {
                namePaint.setColor(nowTextColor);
            } else {
                namePaint.setColor(textColor2);
            }

            int textPaintWidth = TextHelper.getTextWidth(namePaint, timeText);

            // Label centered in its column, baseline textHeight below indexTextY.
            canvas.drawText(timeText, startTextX + (itemWidth - textPaintWidth) / 2, indexTextY + textHeight, namePaint);

            int sunY = 0;
            // In the cursor column, with the AQI layer visible, the sunrise/sunset mark is raised
            // by the AQI text size plus a small gap.
            if (aqiDraw.isVisible() && i == getIndex()) {
                sunY -= aqiDraw.getTextSize() + ScreenUtil.statusBarHeight(2f);
            }

            if (type == 2) {
                int sunWidth = TextHelper.getTextWidth(sunPaint, "日出");
                canvas.drawText("日出", startTextX + (itemWidth - sunWidth) / 2,sunY + curveTop + tempHeight - textHeight / 2,  sunPaint);
            } else if (type == 3) {
                int sunWidth = TextHelper.getTextWidth(sunPaint, "日落");
                canvas.drawText("日落", startTextX + (itemWidth - sunWidth) / 2,sunY + curveTop + tempHeight - textHeight / 2,  sunPaint);
            }

            startTextX += itemWidth;
        }
    }

    public final void clampToVisible(RectF rectF) {
        // Slides rectF horizontally into visibleRect, keeping its width; when it can't fit, the
        // right edge wins. Example: visible 0..300, rect 280..340 becomes 240..300. An empty
        // visible rect leaves rectF unchanged.
        if (visibleRect.width() <= 0) {
            return;
        }

        float width = rectF.width();
        rectF.left = Math.max(rectF.left, visibleRect.left);
        rectF.right = rectF.left + width;

        rectF.right = Math.min(rectF.right, visibleRect.right);
        rectF.left = rectF.right - width;
    }

    public TwentyFourthDraw getDraw(int layoutType) {
        // Layers are looked up by list position; out-of-range values give null.
        if (layoutType < 0 || layoutType >= drawables.size()) {
            return null;
        }

        return drawables.get(layoutType);
    }

    public final void init(Context context, AttributeSet attrs) {
        // context must be set before initStyle reads resources, and createDraws must precede
        // initPaints because setTempHeight and edit-mode setData use the layers.
        this.context = context;
        initStyle(attrs);
        createDraws(context, attrs);
        initPaints();
    }

    public final void readAttributes(AttributeSet attrs) {
        // Only attributes actually set in XML are visited; each falls back to the value
        // initDefaults gave.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.TwentyFourthWeatherCurve);

        int count = array.getIndexCount();
        for (int i = 0; i < count; i++) {
            int attr = array.getIndex(i);

            // indices within R.styleable.TwentyFourthWeatherCurve
            switch (attr) {
                case 2:
                    iconWidth = (int) array.getDimension(attr, iconWidth);
                    break;

                case 3:
                    itemWidth = (int) array.getDimension(attr, itemWidth);
                    break;

                case 4:
                    itemNormalColor = array.getColor(attr, itemNormalColor);
                    break;

                case 5:
                    tempHeight = (int) array.getDimension(attr, tempHeight);
                    break;

                case 6:
                    tempCurveBeforeColor = array.getColor(attr, tempCurveBeforeColor);
                    break;

                case 7:
                    tempCurveColor = array.getColor(attr, tempCurveColor);
                    break;

                case 8:
                    textColor2 = array.getColor(attr, textColor2);
                    break;

                case 9:
                    nowTextColor = array.getColor(attr, nowTextColor);
                    break;

                case 10:
                    smallTextSize = (int) array.getDimension(attr, smallTextSize);
                    break;

                case 11:
                    selectedColor = array.getColor(attr, selectedColor);
                    break;

                case 12:
                    indexTextColor = array.getColor(attr, indexTextColor);
                    break;

                case 13:
                    indexTextSize = (int) array.getDimension(attr, indexTextSize);
                    break;

                case 14:
                    indexBgColor = array.getColor(attr, indexBgColor);
                    break;
            }
        }
        // TypedArray must be recycled after use.
        array.recycle();
    }

    public final void initStyle(AttributeSet attrs) {
        // Defaults go first so XML attributes override them.
        initDefaults();
        readAttributes(attrs);
    }

    public final void refresh() {
        // Rebuilds all derived state for the current items; empty data keeps the previous layout.
        if (items == null || items.isEmpty()) {
            return;
        }

        // Content width covers every column; setMinimumWidth also recomputes scaleFactor from it.
        int min = getPaddingLeft() + getPaddingRight() + leftOffset + items.size() * itemWidth;
        setMinimumWidth(min);
        requestLayout();

        // Must precede run grouping, since getNowIndex may rename and swap items.
        nowIndex = getNowIndex();
        temperatureLine.setSplitIndex(nowIndex);
        // Cursor starts at the center of the current column, e.g. no padding, itemWidth 35,
        // nowIndex 2 gives 87.
        cursorX = getPaddingLeft() + leftOffset + itemWidth / 2 + itemWidth * nowIndex;

        int cur = 0;
        int next = 1;
        // Extends a run while climate and dayType match and it has fewer than 6 items, e.g.
        // climates 2,2,2,15 give a run of 3 at index 0 and a new run at 3.
        while (next < items.size()) {
            CityWeatherPageResult.Response.Result.Items_Type_300.Items curItem = items.get(cur);
            CityWeatherPageResult.Response.Result.Items_Type_300.Items nextItem = items.get(next);
            if (curItem.climate == nextItem.climate && curItem.dayType == nextItem.dayType && (next - cur) < 6) {
                next++;
                continue;
            }

            runLengths.put(cur, next - cur);
            int dayType = items.get(cur).dayType;
            int climate = items.get(cur).climate;

            // Icon chosen by climate and whether dayType is 2; mutate before reading the bitmap,
            // which is then copied at iconWidth square.
            BitmapDrawable drawable =
                    (BitmapDrawable) getResources().getDrawable(WeatherModule.getWeatherAppIcon(climate, dayType == 2));
            drawable = (BitmapDrawable) drawable.mutate();
            Bitmap bitmap = drawable.getBitmap();
            bitmap = scaleBitmap(bitmap);
            icons.put(cur, bitmap);

            cur = next;
            next++;
        }

        // The loop exits before storing the final run, so it is closed here; a single item gives
        // one run of length 1.
        int last = items.size() - 1;
        runLengths.put(cur, last - cur + 1);
        int dayType = items.get(last).dayType;
        int climate = items.get(last).climate;

        BitmapDrawable drawable =
                (BitmapDrawable) getResources().getDrawable(WeatherModule.getWeatherAppIcon(climate, dayType == 2));
        drawable = (BitmapDrawable) drawable.mutate();
        Bitmap bitmap = drawable.getBitmap();
        bitmap = scaleBitmap(bitmap);
        icons.put(cur, bitmap);


        // Curve starts below room for the bubble: bubble text size plus two padding units.
        curveTop = indexTextSize + basePadding * 2;
        for (TwentyFourthDraw draw : drawables) {
            draw.setItems(items);
        }

        // Lays out the layers against the new curveTop and updates the minimum height.
        setTempHeight(tempHeight);
        leftOffset = indexTextSize * 0;

        // Must run after curveTop and leftOffset are final, since every point depends on them.
        computePoints();

        requestLayout();
        postInvalidate();
    }

    public final void createDraws(Context context, AttributeSet attrs) {
        temperatureLine = new TwentyFourthDrawTemperatureLine(context, attrs);
        aqiDraw = new TwentyFourthDrawAqi(context, attrs);
        drawables.add(temperatureLine);
        drawables.add(aqiDraw);
        drawables.add(new TwentyFourthDrawWind(context, attrs));
    }

    private int getNowIndex() {

        // Finds the column for the current hour, renaming that item to NOW_TEXT. Returns 1 when no
        // item matches.
        Date now = null;
        Date hour = null;
        int index = -1;
        int i = 0;

        while (i < items.size()) {
            CityWeatherPageResult.Response.Result.Items_Type_300.Items item = items.get(i);

            // The time zone offset is parsed once, from the first item's datetime, and added to
            // the device clock.
            if (now == null) {
                long offset = DateTimeFun.parseTimeZoneOffset(item.datetime);
                now = new Date(System.currentTimeMillis() + offset);
            }

            // Items whose datetime can't be parsed are skipped.
            hour = ComfunHelp.parseFlexibleDate(item.datetime);
            if (hour != null) {
                // First item later than now: the previous item is current, or item 0 if there is
                // none.
                if (hour.after(now)) {
                    index = i - 1;

                    if (index < 0) {
                        index = 0;
                    }
                    break;
                }
            } else {
                i++;
                continue;
            }

            // Same hour of day and less than an hour old marks the current item.
            if (now.getHours() == hour.getHours() && now.getTime() - hour.getTime() < 3600000) {
                String source = item.name;
                item.name = "现在";

                if (++i < items.size()) {
                    CityWeatherPageResult.Response.Result.Items_Type_300.Items nextItem = items.get(i);
                    String target = nextItem.name;
                    // A next item of another type, such as a sunrise or sunset entry, may fall
                    // inside the current hour.
                    boolean weatherValid = nextItem.type != 1;

                    // Both names need at least 5 characters and the same first two characters, as
                    // with "18:00" and "18:57".
                    boolean timeValid =
                            !(TextUtils.isEmpty(source) || TextUtils.isEmpty(target)) && source.length() >= 5
                                    && target.length() >= 5 && source.substring(0, 2).equals(target.substring(0, 2));

                    if (weatherValid && timeValid) {
                        // Minutes come from the next name after its third character, 0 if not
                        // numeric.
                        int oneHour = MathUtil.toIntOrDefault(target.substring(3), 0);

                        // Once those minutes have passed, e.g. 18:58 against "18:57", the current
                        // item takes the next item's dayType and the two swap, so the current
                        // column follows the event; before then it stays in place.
                        if (now.getMinutes() >= oneHour) {
                            items.get(i - 1).dayType = nextItem.dayType;
                            items.set(i - 1, nextItem);
                            items.set(i, item);
                            index = i;
                        } else {
                            index = i - 1;
                        }
                    } else {
                        index = i - 1;
                    }
                } else {
                    index = i - 1;
                }

                break;
            }
            i++;
        }

        return index >= 0 ? index : 1;
    }

    private int getIndex() {
        // Column under the cursor, clamped to valid indices, e.g. cursorX 87 with itemWidth 35
        // gives 2; itemWidth must not be 0.
        int offset = cursorX - leftOffset - getPaddingLeft();
        int index = offset / itemWidth;
        if (index >= items.size()) {
            index = items.size() - 1;
        } else if (index < 0) {
            index = 0;
        }
        return index;
    }

    public final void initPaints() {
        // Rebuilt now that the colors hold real values.
        gradientColors = new int[]{tempCurveColor, tempCurveColor, tempCurveBeforeColor, itemNormalColor};
        itemPaint = getPaint();
        itemPaint.setColor(itemNormalColor);

        namePaint = getPaint();
        namePaint.setColor(textColor2);
        namePaint.setTextSize(smallTextSize);

        tempPaint = getPaint();
        tempPaint.setColor(indexTextColor);
        tempPaint.setTextSize(indexTextSize);

        sunPaint = getPaint();
        sunPaint.setTextSize(smallTextSize);
        sunPaint.setColor(indexBgColor);

        gradientPaint = getPaint();
        gradientPaint.setColor(indexBgColor);
        gradientPaint.setStyle(Paint.Style.STROKE);
        gradientPaint.setStrokeWidth(ScreenUtil.statusBarHeight(2f));

        areaPaint = getPaint();
        areaPaint.setColor(selectedColor);

        bitmapPaint = getPaint();

        dividerPaint = getPaint();
        dividerPaint.setColor(Color.WHITE);
        dividerPaint.setStyle(Paint.Style.STROKE);
        dividerPaint.setStrokeWidth(getResources().getDimension(R.dimen.weather_hours_outer_curve_width));

        // Placeholder width of 25 columns until data arrives.
        setMinimumWidth(itemWidth * 25 + getPaddingLeft() + getPaddingRight() + leftOffset);

        setTempHeight(tempHeight);

        // In the layout editor preview, sample data parsed with Gson fills the chart.
        if (isInEditMode()) {
            final String weatherDataString =
                    "{\"condition\":\"\",\"gmt\":8,\"items\":[{\"climate\":2,\"dayType\":1,\"name\":\"14:00\",\"temp\":37,\"time\":\"2019-07-19 14:00:00\",\"type\":1},{\"climate\":2,\"dayType\":1,\"name\":\"15:00\",\"temp\":36,\"time\":\"2019-07-19 15:00:00\",\"type\":1},{\"climate\":2,\"dayType\":1,\"name\":\"16:00\",\"temp\":36,\"time\":\"2019-07-19 16:00:00\",\"type\":1},{\"climate\":15,\"dayType\":1,\"name\":\"17:00\",\"temp\":34,\"time\":\"2019-07-19 17:00:00\",\"type\":1},{\"climate\":2,\"dayType\":1,\"name\":\"18:00\",\"temp\":33,\"time\":\"2019-07-19 18:00:00\",\"type\":1},{\"climate\":2,\"dayType\":2,\"name\":\"18:57\",\"temp\":33,\"time\":\"2019-07-19 18:57:00\",\"type\":3},{\"climate\":2,\"dayType\":2,\"name\":\"19:00\",\"temp\":33,\"time\":\"2019-07-19 19:00:00\",\"type\":1},{\"climate\":1,\"dayType\":2,\"name\":\"20:00\",\"temp\":32,\"time\":\"2019-07-19 20:00:00\",\"type\":1},{\"climate\":2,\"dayType\":2,\"name\":\"21:00\",\"temp\":30,\"time\":\"2019-07-19 21:00:00\",\"type\":1},{\"climate\":2,\"dayType\":2,\"name\":\"22:00\",\"temp\":30,\"time\":\"2019-07-19 22:00:00\",\"type\":1},{\"climate\":2,\"dayType\":2,\"name\":\"23:00\",\"temp\":29,\"time\":\"2019-07-19 23:00:00\",\"type\":1},{\"climate\":2,\"dayType\":2,\"name\":\"00:00\",\"temp\":29,\"time\":\"2019-07-20 00:00:00\",\"type\":1},{\"climate\":2,\"dayType\":2,\"name\":\"01:00\",\"temp\":28,\"time\":\"2019-07-20 01:00:00\",\"type\":1},{\"climate\":2,\"dayType\":2,\"name\":\"02:00\",\"temp\":28,\"time\":\"2019-07-20 02:00:00\",\"type\":1},{\"climate\":2,\"dayType\":2,\"name\":\"03:00\",\"temp\":28,\"time\":\"2019-07-20 03:00:00\",\"type\":1},{\"climate\":2,\"dayType\":2,\"name\":\"04:00\",\"temp\":27,\"time\":\"2019-07-20 04:00:00\",\"type\":1},{\"climate\":2,\"dayType\":2,\"name\":\"05:00\",\"temp\":27,\"time\":\"2019-07-20 05:00:00\",\"type\":1},{\"climate\":2,\"dayType\":1,\"name\":\"05:22\",\"temp\":28,\"time\":\"2019-07-20 05:22:00\",\"type\":2},{\"climate\":2,\"dayType\":1,\"name\":\"06:00\",\"temp\":28,\"time\":\"2019-07-20 06:00:00\",\"type\":1},{\"climate\":2,\"dayType\":1,\"name\":\"07:00\",\"temp\":29,\"time\":\"2019-07-20 07:00:00\",\"type\":1},{\"climate\":7,\"dayType\":1,\"name\":\"08:00\",\"temp\":29,\"time\":\"2019-07-20 08:00:00\",\"type\":1},{\"climate\":7,\"dayType\":1,\"name\":\"09:00\",\"temp\":29,\"time\":\"2019-07-20 09:00:00\",\"type\":1},{\"climate\":7,\"dayType\":1,\"name\":\"10:00\",\"temp\":30,\"time\":\"2019-07-20 10:00:00\",\"type\":1},{\"climate\":2,\"dayType\":1,\"name\":\"11:00\",\"temp\":33,\"time\":\"2019-07-20 11:00:00\",\"type\":1},{\"climate\":7,\"dayType\":1,\"name\":\"12:00\",\"temp\":31,\"time\":\"2019-07-20 12:00:00\",\"type\":1},{\"climate\":2,\"dayType\":1,\"name\":\"13:00\",\"temp\":33,\"time\":\"2019-07-20 13:00:00\",\"type\":1}],\"now\":{\"desc\":{\"text\":\"\",\"title\":\"当前\"},\"temp\":\"36\"},\"temp\":{\"height\":37,\"low\":27},\"title\":\"24小时天气\",\"cityCode\":\"1012301033501210003\",\"cityName\":\"闽侯县\",\"type\":300}";
            Gson gson = new Gson();
            CityWeatherPageResult.Response.Result.Items_Type_300
                    items_type_300 =
                    gson.fromJson(weatherDataString, CityWeatherPageResult.Response.Result.Items_Type_300.class);
            setData(items_type_300);
        }
    }

    /**
     * Index i maps to the curve point at the left edge of column i; key items.size() holds an
     * extra point at the right edge.
     */
    public SparseArray<Point> pointMap = new SparseArray<>();

    /**
     * Maps scroll offset to cursor x; replaced whenever setMinimumWidth runs.
     */
    public double scaleFactor = 1.5;

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is forced to the minimum height set by setTempHeight; width is measured normally.
        super.onMeasure(widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(getMinimumHeight(), MeasureSpec.EXACTLY));
    }


    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Points are recomputed only when the bounds changed.
        if (!changed) {
            return;
        }
        for (TwentyFourthDraw draw : drawables) {
            draw.setItems(items);
        }

        computePoints();
        postInvalidate();
    }
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Order sets paint layering: icons and run fills first, then layers, labels, the cursor
        // bubble, and finally layer overlays for the cursor column.
        if (items == null) {
            return;
        }
        drawIcons(canvas);

        for (int i = 0; i < drawables.size(); i++) {
            drawables.get(i).draw(canvas);
        }

        drawHourLabels(canvas);

        drawCurrentIndex(canvas);

        int index = getIndex();
        for (int i = 0; i < drawables.size(); i++) {
            drawables.get(i).drawOverlay(canvas, index);
        }
    }

    public final void initDefaults() {
        Resources resources = context.getResources();

        // Sizes come from ScreenUtil.statusBarHeight; colors are ARGB values sharing one RGB with
        // different alpha.
        itemWidth = ScreenUtil.statusBarHeight(35f);
        dotRadius = ScreenUtil.statusBarHeight(3f);
        tempHeight = ScreenUtil.statusBarHeight(68f);
        iconWidth = ScreenUtil.statusBarHeight(30f);

        itemNormalColor = 0x0c5197ff;
        textColor2 = 0xff999999;
        smallTextSize = resources.getDimensionPixelSize(R.dimen.text_size_9);
        nowTextColor = 0xff000000;
        indexTextColor = 0xffffffff;
        indexTextSize = resources.getDimensionPixelSize(R.dimen.text_size_11);
        indexBgColor = 0xff5197ff;
        selectedColor = 0x195197ff;
        tempCurveColor = 0xff5197ff;
        tempCurveBeforeColor = 0x725197ff;
    }

    public final void layoutDraws() {
        // Stacks visible layers downward from curveTop; each layer's height is set from the
        // running top plus its getWidth, and the next top is its getHeight plus its getLayoutType.
        int startX = getPaddingLeft() + leftOffset;
        int top = curveTop;
        int visibleCount = 0;
        for (TwentyFourthDraw draw : drawables) {
            if (draw.isVisible()) {
                draw.setPosition(startX);
                draw.setHeight(top + draw.getWidth());
                top = draw.getHeight() + draw.getLayoutType();
                visibleCount++;
            }
        }

        // Hour labels sit below the last visible layer, with an extra gap when more than one layer
        // is visible.
        indexTextY = visibleCount > 1 ? top + ScreenUtil.statusBarHeight(3f) : top;
    }

    private TextPaint getPaint() {
        // Anti-aliased fill paint with left-aligned text; callers set color and size.
        TextPaint paint = new TextPaint();
        paint.setAntiAlias(true);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.LEFT);
        return paint;
    }

    public void setData(@Nullable CityWeatherPageResult.Response.Result.Items_Type_300 weather) {
        // Clears every derived cache before copying items, so stale runs, icons and paths never
        // mix with new data.
        weatherData = weather;
        items.clear();
        runLengths.clear();
        icons.clear();
        areaPaths.clear();
        linePaths.clear();

        if (weatherData != null && weatherData.items != null && weatherData.items.size() > 0) {
            items.addAll(weatherData.items);
        }

        // Without a temp block, earlier min and max temperatures stay in effect.
        if (weatherData != null && weatherData.temp != null) {
            maxTemp = weatherData.temp.height;
            minTemp = weatherData.temp.low;
            temperatureLine.setMaxTemp(maxTemp);
            temperatureLine.setMinTemp(minTemp);
        }

        // Forces the bubble text and fallback cache to be rebuilt for the new data.
        lastIndex = -1;
        lastAreaPath = null;
        refresh();
    }

    public final void computePoints() {
        // Builds the curve points and paths from item temperatures; must run after curveTop,
        // leftOffset, tempHeight and the temperature range are set.
        pointMap.clear();
        int curX;
        int curY;

        areaPaths.clear();
        linePaths.clear();

        if (items.size() == 0) {
            return;
        }

        curX = getPaddingLeft() + leftOffset;
        curY = curveTop;

        // At least 1 so equal max and min don't divide by zero.
        int tempRange = Math.max(maxTemp - minTemp, 1);

        float lastX = curX;
        float lastY = curY;
        int lastClimate = items.get(0).climate;
        int lastDayType = items.get(0).dayType;

        int pathIndex = 0;
        Path path = null;

        for (int i = 0; i < items.size(); i++) {
            CityWeatherPageResult.Response.Result.Items_Type_300.Items item = items.get(i);
            int temp = items.get(i).temp;
            // Max temperature sits at curveTop and min at half of tempHeight below it; the first
            // division is integer, e.g. tempHeight 136, max 37, min 27, temp 32 gives 680 / 10 =
            // 68, halved to 34.
            int y = (int) (tempHeight * (maxTemp - temp) / tempRange / 2.0) + curY;

            Point point = new Point(curX, y);
            pointMap.put(i, point);

            if (i > 0) {
                Path linePath = new Path();
                linePath.moveTo(lastX, lastY);

                // A new area path starts at the baseline under the previous point and rises to it.
                if (path == null) {
                    path = new Path();
                    path.moveTo(lastX, this.tempHeight + curveTop);
                    path.lineTo(lastX, lastY);
                }

                if (lastY == y) {
                    path.lineTo(curX, y);
                    linePath.lineTo(curX, y);
                } else {

                    // Both control points share the midpoint x; their y values sit at 30% and 70%
                    // of the rise, e.g. 10 to 20 gives 13 and 17, an S-shaped join with flat ends.
                    float controlX1 = lastX + (curX - lastX) * 0.5f;
                    float controlY1 = lastY + (y - lastY) * 0.3f;
                    float controlX2 = lastX + curX - controlX1;
                    float controlY2 = lastY + y - controlY1;

                    path.cubicTo(controlX1, controlY1, controlX2, controlY2, curX, y);
                    linePath.cubicTo(controlX1, controlY1, controlX2, controlY2, curX, y);
                }

                // The segment ending at point i belongs to the column it starts from.
                linePaths.put(i - 1, linePath);

                int climate = item.climate;
                int dayType = item.dayType;
                // A climate or dayType change, or a sixth item, closes the area down to the
                // baseline at point i and assigns it to every index of the finished run.
                if (!(climate == lastClimate && lastDayType == dayType && (i - pathIndex) < 6)) {
                    path.lineTo(curX, this.tempHeight + curveTop);
                    path.close();

                    while (pathIndex < i) {
                        areaPaths.put(pathIndex++, path);
                    }

                    lastClimate = climate;
                    lastDayType = dayType;
                    path = null;
                }
            }

            lastY = y;
            lastX = curX;
            curX += itemWidth;
        }

        // The extra right-edge point repeats the last temperature, so the final segment is flat.
        int temp = items.get(items.size() - 1).temp;
        int y = (int) (tempHeight * (maxTemp - temp) / tempRange / 2.0) + curY;
        Point point = new Point(curX, y);
        pointMap.put(items.size(), point);

        // Needed when the last run has a single item and no path was started.
        if (path == null) {
            path = new Path();
            path.moveTo(lastX, this.tempHeight + curveTop);
            path.lineTo(lastX, lastY);
        }

        path.lineTo(curX, y);
        path.lineTo(curX, this.tempHeight + curveTop);
        path.close();

        Path lastLinePath = new Path();
        lastLinePath.moveTo(lastX, lastY);
        lastLinePath.lineTo(curX, y);
        linePaths.put(items.size() - 1, lastLinePath);

        // Remaining indices share the final closed area.
        while (pathIndex < items.size()) {
            areaPaths.put(pathIndex++, path);
        }
    }

    public void applyTheme(ThemeConfig config) {
        // Color.parseColor throws IllegalArgumentException on a string it can't parse.
        itemNormalColor = Color.parseColor(config.getWeatherPage().getTwentyFourthWeatherCard().getItemNormalColor());
        textColor2 = Color.parseColor(config.getWeatherPage().getTextColor_2());
        nowTextColor = Color.parseColor(config.getWeatherPage().getTwentyFourthWeatherCard().getNowTextColor());

        indexTextColor =
                Color.parseColor(config.getWeatherPage().getTwentyFourthWeatherCard().getWeatherIndexTextColor());
        indexBgColor = Color.parseColor(config.getWeatherPage().getTwentyFourthWeatherCard().getWeatherIndexTextBgColor());
        selectedColor = Color.parseColor(config.getWeatherPage().getTwentyFourthWeatherCard().getItemSelectedColor());

        tempCurveColor = Color.parseColor(config.getWeatherPage().getTwentyFourthWeatherCard().getTempCurveColor());
        tempCurveBeforeColor = Color.parseColor(config.getWeatherPage().getTwentyFourthWeatherCard().getTempCurveBeforeColor());

        dividerPaint.setColor(Color.parseColor(config.getWeatherPage().getTwentyFourthWeatherCard().getIntervalColor()));

        // Rebuilt so the cursor gradient picks up the themed colors.
        gradientColors = new int[]{tempCurveColor, tempCurveColor, tempCurveBeforeColor, itemNormalColor};


        itemPaint.setColor(itemNormalColor);
        namePaint.setColor(textColor2);
        tempPaint.setColor(indexTextColor);
        sunPaint.setColor(indexBgColor);

        gradientPaint.setColor(indexBgColor);

        areaPaint.setColor(selectedColor);


        // Each layer applies the same theme.
        for (TwentyFourthDraw draw : drawables) {
            draw.applyTheme(config);
        }
    }

    public Bitmap scaleBitmap(Bitmap origin) {
        // Scales to iconWidth square regardless of aspect ratio, with filtering, e.g. 60x60 and
        // iconWidth 30 scale by 0.5.
        int width = origin.getWidth();
        int height = origin.getHeight();
        int newWidth = iconWidth;
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newWidth) / height;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);

        return Bitmap.createBitmap(origin, 0, 0, width, height, matrix, true);
    }

    public void scrollToX(int left) {
        // Cursor moves faster than the scroll, so it sweeps the columns as the viewport moves;
        // within two columns of the end the factor grows by 0.1.
        int x = (int) (left * scaleFactor);

        if (getMinimumWidth() - left < itemWidth * 2) {
            x = (int) (left * (scaleFactor + 0.1));
        }

        if (x < 0) {
            x = 0;
        }

        if (cursorX == x) {
            return;
        }

        // Updates only while the view is on screen; the cursor never falls left of the center of
        // the first visible column. Example: scaleFactor 1.6, left 100, no padding, itemWidth 35:
        // max(160, 117) gives 160.
        if (getLocalVisibleRect(visibleRect)) {
            cursorX = Math.max(x,
                    getPaddingLeft() + leftOffset + itemWidth / 2 + left);
            postInvalidate();
        }
    }

    public void setIconWidth(int iconWidth) {
        // Only icons scaled by a later refresh use the new width.
        this.iconWidth = iconWidth;
    }


    public void setTempHeight(int tempHeight) {
        // temperatureLine may still be null if this runs before createDraws.
        this.tempHeight = tempHeight;

        if (temperatureLine != null) {
            temperatureLine.setChartHeight(tempHeight);
        }

        layoutDraws();

        // Height reaches below the hour labels: bottom padding, label top, label size and one
        // padding unit.
        setMinimumHeight(getPaddingBottom() + indexTextY  + smallTextSize + basePadding);
    }

    @Override
    public void setMinimumWidth(int minWidth) {
        // Ratio of content width to its scrollable excess, minus 0.1, e.g. width 875 on a 360 px
        // screen gives 875 / 515 - 0.1, about 1.60.
        scaleFactor =  (minWidth) * 1.0 / (minWidth - ScreenUtil.getScreenWidth(context)) - 0.1;
        super.setMinimumWidth(minWidth);
    }
}
