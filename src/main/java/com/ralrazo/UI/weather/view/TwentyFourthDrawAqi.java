/*
 * Draws the air-quality band of the 24-hour card as a row of rounded bars, one per hourly item,
 * filled with the item's level color. setItems stores colors and titles by item index and clears
 * the cached bar paths. draw builds the paths once and fills them translucent, while drawOverlay
 * repaints one bar opaque and writes its title above it, shrunk for long titles and kept inside
 * the row. The inherited position and height give the row's left edge and top.
 */
package com.ralrazo.UI.weather.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.SparseIntArray;

import com.ralrazo.ComFun.ScreenUtil;
import com.ralrazo.UI.R;
import com.ralrazo.UI.theme.ThemeConfig;
import com.ralrazo.UI.weather.TwentyFourthDraw;
import com.ralrazo.request.CityWeatherPageRequest.CityWeatherPageResult;
import com.ralrazo.utils.TextHelper;

import java.util.ArrayList;

/**
 * 24 小时天气模块，空气质量部分绘制
 */

public class TwentyFourthDrawAqi extends TwentyFourthDraw {
    /**
     * Shared by bar fills and titles; its color and size are set before each use.
     */
    public TextPaint textPaint;
    public int barWidth;
    public int rectHeight;
    public int textSize;

    /**
     * These three come from ScreenUtil.statusBarHeight and are fixed after construction.
     */
    public final int horizontalPadding;
    public final int textOffsetY;
    public final int cornerRadius ;
    /**
     * Keyed by item index; an item without air data has no entry, and lookups default to 0, which
     * means its bar is not filled.
     */
    public final SparseIntArray levelColors = new SparseIntArray();
    /**
     * Cached bar outlines, empty after setItems until buildBarPaths runs.
     */
    public final SparseArray<Path> barPaths = new SparseArray<>();
    /**
     * One title per item, "" where air data is missing, so indices line up with levelColors.
     */
    public final ArrayList<String> titles = new ArrayList<>(30);
    /**
     * ORed into the title color; 0 leaves the bar color unchanged.
     */
    public int textColorFilter = 0;

    /**
     * Order matters: initDimens sets defaults, readAttributes replaces them with XML values, and
     * only then does initTextPaint read textSize.
     */
    public TwentyFourthDrawAqi(Context context, AttributeSet attrs) {
        super(context, attrs);
        horizontalPadding = ScreenUtil.statusBarHeight(1.5f);
        textOffsetY = -ScreenUtil.statusBarHeight(3f);
        cornerRadius = ScreenUtil.statusBarHeight(5f);
        initDimens(context);
        readAttributes(context, attrs);
        initTextPaint();
        setWidth(ScreenUtil.statusBarHeight(3f));
    }

    @Override
    public int getLayoutType() {
        // Reports rectHeight through this override.
        return rectHeight;
    }

    @Override
    public void draw(Canvas canvas) {
        if (!isVisible()) {
            return;
        }
        // Paths are built only when the cache is empty.
        buildBarPaths();
        for (int i = 0; i < titles.size(); i += 1) {
            int color = levelColors.get(i, 0);
            if (color != 0) {
                // Keeps the level's RGB and forces alpha to 0xa6, so bars look faded until
                // drawOverlay repaints one.
                textPaint.setColor(color & 0x00ffffff | 0xa6000000);
                Path bar = barPaths.get(i, null);
                if (bar != null) {
                    canvas.drawPath(bar, textPaint);
                }
            }
        }
    }

    @Override
    public void drawOverlay(Canvas canvas, int index) {
        if (!isVisible()) {
            return;
        }
        // An index with no stored color, including one past the items, draws neither bar nor
        // title.
        int color = levelColors.get(index, 0);
        RectF rect = new RectF(position, height, position + barWidth, height + rectHeight);
        if (color != 0) {
            // Full stored color, painted over the faded fill of the same bar.
            textPaint.setColor(color & 0xffffffff);
            Path bar = barPaths.get(index, null);
            if (bar != null) {
                canvas.drawPath(bar, textPaint);
            }

            // 重组 rect 宽度，计算文本起始位置
            rect.left = (float) (position + barWidth * index + horizontalPadding);
            rect.right = (float) (position + barWidth * (index + 1) - horizontalPadding);

            String text = titles.get(index);
            adjustTextSize(text);
            // A fixed sample glyph sets the vertical offset, so titles of one size share a
            // baseline.
            float textHeight = TextHelper.getTextHeight(textPaint, "级");
            // The paint is center aligned, so x is the title's center, pulled back inside the row
            // if the text would overflow an end.
            float x = clampCenterX(rect.centerX(), text);
            // A filter parsed from "#FFFFFF" sets every bit, so titles draw white; a filter of 0
            // keeps the bar color.
            textPaint.setColor(this.textPaint.getColor() | textColorFilter);
            // textOffsetY is negative, so the title sits above the bar top.
            canvas.drawText(titles.get(index), x, height + textOffsetY - textHeight / 2, this.textPaint);
        }
    }

    @Override
    public void applyTheme(ThemeConfig theme) {
        super.applyTheme(theme);
        // An empty or missing filter string resets the filter to 0.
        String colorString = theme.getWeatherPage().getTwentyFourthWeatherCard().aqiTextColorFilter;
        if (TextUtils.isEmpty(colorString)) {
            textColorFilter = 0;
        } else {
            textColorFilter = Color.parseColor(colorString);
        }
    }

    @Override
    public void setItems(ArrayList<CityWeatherPageResult.Response.Result.Items_Type_300.Items> items) {
        // All cached data is dropped, so the next draw rebuilds the paths for the new items.
        levelColors.clear();
        barPaths.clear();
        titles.clear();
        if (items == null || items.isEmpty()) {
            // A null or empty list hides the band.
            setVisible(false);
        } else {
            for (int index = 0; index < items.size(); index += 1) {
                CityWeatherPageResult.Response.Result.Items_Type_300.Items item = items.get(index);
                if (item.air != null) {
                    // With a non-empty list, visibility turns on once any item has air data and is
                    // otherwise left as it was.
                    setVisible(true);
                    int color = Color.parseColor(items.get(index).air.color);
                    levelColors.put(index, color);
                    String title = items.get(index).air.title;
                    if (title == null) {
                        title = "";
                    }
                    titles.add(title);
                } else {
                    // 没有空气数据时添加空项占位
                    titles.add("");
                }
            }
        }
    }

    /**
     * 分割每个柱子的背景框
     */
    public final void buildBarPaths() {
        if (barPaths.size() != 0) {
            return;
        }
        float cr = cornerRadius;
        // Radii come as x,y pairs for top-left, top-right, bottom-right and bottom-left, so only
        // the top corners are rounded.
        float[] radii = new float[] { cr, cr, cr, cr, 0, 0, 0, 0 };
        for (int index = 0; index < titles.size(); index += 1) {
            // Bar index fills one barWidth slot inset by horizontalPadding on each side; with
            // position 0, barWidth 100 and padding 4, bar 2 runs from 204 to 296.
            RectF rect = new RectF((float) (position + barWidth * index + horizontalPadding), (float) (height),
                    (float) (position + barWidth * (index + 1) - horizontalPadding),
                    (float) (height + rectHeight));

            Path path = new Path();
            path.addRoundRect(rect, radii, Path.Direction.CW);
            barPaths.put(index, path);
        }
    }

    /**
     * Keeps the center at least half the text width inside the row ends; with position 0 and a 120
     * px title, a center of 50 becomes 60.
     */
    public final float clampCenterX(float centerX, String text) {
        float textWidth = TextHelper.getTextWidth(textPaint, text);
        float position = centerX;
        if (position < (float) this.position + textWidth / 2) {
            position = (float) this.position + textWidth / 2;
        }
        if (position > (float) this.position + barWidth * titles.size() - textWidth / 2) {
            position = (float) this.position + barWidth * titles.size() - textWidth / 2;
        }
        return position;
    }


    public int getTextSize() {
        return textSize;
    }

    public final void adjustTextSize(String text) {
        // Titles longer than three characters use 9/14 of textSize and three-character titles
        // 11/14, in integer math: a textSize of 42 gives 27 and 33.
        if (text.length() > 3) {
            textPaint.setTextSize(textSize * 9 / 14);
        } else if (text.length() == 3) {
            textPaint.setTextSize(textSize * 11 / 14);
        } else {
            textPaint.setTextSize(textSize);
        }
    }

    public final TextPaint createTextPaint() {
        TextPaint textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        textPaint.setStyle(Paint.Style.FILL);
        // initTextPaint switches this to CENTER, which clampCenterX and drawOverlay rely on.
        textPaint.setTextAlign(Paint.Align.LEFT);
        return textPaint;
    }

    public final void readAttributes(Context context, AttributeSet attrs) {
        // Only attributes set in XML replace the values from initDimens.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TwentyFourthWeatherCurve);
        for (int i = 0, count = typedArray.getIndexCount(); i < count; i++) {
            int attr = typedArray.getIndex(i);
            switch (attr) {
                case R.styleable.TwentyFourthWeatherCurve_twentyFourth_rectHeight:
                    rectHeight = (int) typedArray.getDimension(attr, rectHeight);
                    break;
                case R.styleable.TwentyFourthWeatherCurve_twentyFourth_textSize:
                    textSize = (int) typedArray.getDimension(attr, textSize);
                    break;
                case R.styleable.TwentyFourthWeatherCurve_twentyFourth_barWidth:
                    barWidth = (int) typedArray.getDimension(attr, barWidth);
                    break;
                default:
                    break;
            }
        }
        typedArray.recycle();
    }

    public final void initTextPaint() {
        textPaint = createTextPaint();
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(textSize);
    }

    public final void initDimens(Context context) {
        // Defaults used when the XML sets no value.
        barWidth = ScreenUtil.statusBarHeight(35f);
        rectHeight = ScreenUtil.statusBarHeight(12f);
        textSize = context.getResources().getDimensionPixelSize(R.dimen.text_size_14);
    }
}
