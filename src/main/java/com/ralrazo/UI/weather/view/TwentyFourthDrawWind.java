/*
 * Draws a row of rounded boxes under the hourly columns, each labelled with a wind scale followed
 * by 级. setItems groups consecutive hours into WindBean runs. draw turns each run into a box
 * spanning its columns from the left edge position, with the text centred inside. Visibility set
 * by setItems decides whether draw paints anything, and applyTheme recolours both paints directly.
 */
package com.ralrazo.UI.weather.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;

import com.ralrazo.ComFun.ScreenUtil;
import com.ralrazo.UI.R;
import com.ralrazo.UI.theme.ThemeConfig;
import com.ralrazo.UI.weather.TwentyFourthDraw;
import com.ralrazo.request.CityWeatherPageRequest.CityWeatherPageResult;
import com.ralrazo.utils.TextHelper;

import java.util.ArrayList;

public class TwentyFourthDrawWind extends TwentyFourthDraw {

    /**
     * Width of one hour column; a box spans columnWidth times its run length.
     */
    public int columnWidth;
    /**
     * Height of the box band; getLayoutType also returns it.
     */
    public int height2;
    public final ArrayList<WindBean> windBeans = new ArrayList<>();
    /**
     * Inset on each side of a box so that neighbouring boxes show a gap.
     */
    public final int barPadding = ScreenUtil.statusBarHeight(1.5f);
    public final int cornerRadius = ScreenUtil.statusBarHeight(5.0f);
    public int boxColor;
    public int textColor;
    public int textSize;
    public TextPaint boxPaint;
    public TextPaint textPaint;

    public TwentyFourthDrawWind(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDefaults(context);
        readAttributes(context, attrs);
        initPaints();
    }

    @Override
    public int getLayoutType() {
        return height2;
    }

    @Override
    public void draw(Canvas canvas) {
        if (!isVisible()) {
            return;
        }
        // The text height is measured on 级 and the label is centred vertically: baseline = top +
        // height2 - (height2 - textHeight) / 2. Example: height2 42 and textHeight 20 give dy 11,
        // so the baseline sits 31 px below the band top.
        int textHeight = TextHelper.getTextHeight(textPaint, "级");
        int dy = (height2 - textHeight) / 2;
        int baseY = height + height2 - dy;
        float centerX;
        // One rect is reused: only left and right change per bean, while top and bottom stay at
        // the inherited height and height + height2.
        RectF rectF = new RectF(position, height, position + columnWidth, height +
                height2);
        for (int i = 0; i < windBeans.size(); i++) {
            WindBean bean = windBeans.get(i);
            rectF.left = position + columnWidth * bean.startIndex + barPadding;
            rectF.right = position + columnWidth * bean.endIndex - barPadding;
            canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, boxPaint);
            centerX = rectF.centerX();
            // textPaint is centre-aligned, so drawing at centerX centres the label in its box.
            canvas.drawText(windBeans.get(i).text, centerX, baseY, textPaint);

        }

    }

    @Override
    public void applyTheme(ThemeConfig config) {
        super.applyTheme(config);
        int textNormalColor = Color.parseColor(config.getWeatherPage().getTextNormalColor());
        textPaint.setColor(textNormalColor);
        int cardLineColor = Color.parseColor(config.getWeatherPage().getCardLineColor());
        boxPaint.setColor(cardLineColor);
    }

    @Override
    public void setItems(ArrayList<CityWeatherPageResult.Response.Result.Items_Type_300.Items> list) {
        windBeans.clear();
        if (list == null || list.isEmpty()) {
            setVisible(false);
            return;
        }
        // Items with null wind are skipped without ending the current run, so a run can span hours
        // that have no wind. A new run starts when the scale differs or after six hours. Example:
        // scales 3,3,3,4,4 give [0,3) "3级" and [3,5) "4级"; eight hours all at 2 give [0,6) and
        // [6,8).
        boolean findWindItem = false;
        int width = -1;
        WindBean windBean;
        Integer scala = null;
        CityWeatherPageResult.Response.Result.Items_Type_300.Items.Wind wind;
        for (int i = 0; i < list.size(); i++) {
            wind = list.get(i).wind;
            if (wind == null) {
                continue;
            }
            if (width < 0) {
                scala = wind.scala;
                width = i;
            } else {
                if (scala != wind.scala || i - width == 6) {
                    windBean = new WindBean();
                    windBean.startIndex = width;
                    windBean.endIndex = i;
                    windBean.text = scala + "级";
                    windBeans.add(windBean);
                    scala = wind.scala;
                    width = i;
                }
            }
            findWindItem = true;
        }
        // The last run always closes at list.size(). When no item has wind, width stays -1 and
        // findWindItem stays false, so the layer is hidden and draw skips this run.
        windBean = new WindBean();
        windBean.startIndex = width;
        windBean.endIndex = list.size();
        windBean.text = scala + "级";
        windBeans.add(windBean);
        setVisible(findWindItem);
    }

    public final TextPaint createTextPaint() {
        TextPaint textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextAlign(Paint.Align.LEFT);
        return textPaint;
    }

    /**
     * Reads the same styleable as the temperature line; index 3 gives columnWidth here and the
     * point interval there.
     */
    public final void readAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TwentyFourthWeatherCurve);
        int count = typedArray.getIndexCount();
        for (int i = 0; i < count; ++i) {
            int attr = typedArray.getIndex(i);
            // 属性在 R.styleable.TwentyFourthWeatherCurve 中的索引
            switch (attr) {
                //通用
                case 3:
                    columnWidth = (int) typedArray.getDimension(attr, columnWidth);
                    break;
                case 16:
                    height2 = (int) typedArray.getDimension(attr, height2);
                    break;
                case 15:
                    boxColor = typedArray.getColor(attr, boxColor);
                    break;
                case 17:
                    textColor = typedArray.getColor(attr, textColor);
                    break;
                case 18:
                    textSize = (int) typedArray.getDimension(attr, textSize);
                    break;
            }
        }
        typedArray.recycle();
    }

    /**
     * Must run after readAttributes so attribute colours and text size reach the paints.
     */
    public final void initPaints() {
        boxPaint = createTextPaint();
        boxPaint.setColor(boxColor);
        textPaint = createTextPaint();
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
    }

    public final void initDefaults(Context context) {
        columnWidth = ScreenUtil.statusBarHeight(35.0F);
        height2 = ScreenUtil.statusBarHeight(21.0F);
        boxColor = 0xFFECEDF1;
        textColor = 0xff333333;
        textSize = context.getResources().getDimensionPixelSize(R.dimen.text_size_12);
        setWidth(ScreenUtil.statusBarHeight(6.0F));
    }

    /**
     * One box: startIndex is the first column it covers, endIndex is one past its last column, and
     * text is its label.
     */
    public static class WindBean {
        public String text;
        public int startIndex;
        public int endIndex;
    }
}
