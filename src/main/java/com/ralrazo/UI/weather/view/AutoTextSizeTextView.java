/*
 * Shrinks the text size so the current text fits inside the view's padded box. On API 27 and later
 * it hands the min and max sizes to the platform's uniform auto-size. On older versions it builds
 * a list of candidate sizes, and after each layout autoFit binary-searches that list, using
 * fitsText to lay the text out with a copy of the paint. setText resets the size to the maximum so
 * each new text is fitted again.
 */
package com.ralrazo.UI.weather.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.RectF;
import android.os.Build;
import android.support.v7.widget.AppCompatTextView;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.blankj.utilcode.util.SizeUtils;
import com.ralrazo.UI.R;

/**
 * 自动适应字体大小的TextView ， 字号跟随 TextView 大小进行变化
 */
public class AutoTextSizeTextView extends AppCompatTextView {
    /**
     * When true, the platform handles resizing, so the hand-written path in this class stays
     * unused.
     */
    public static boolean sUniformAutoSizeSupport = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1;

    /** 文字大小变化的时候 小大步长 */
    public float stepGranularity = 1f;

    /** 字体最小值 */
    public float minTextSize = SizeUtils.sp2px(11.0f);

    /** 字体最大值 */
    public float maxTextSize = SizeUtils.sp2px(100.0f);

    /** 计算TextView大小的占位 */
    public TextPaint measurePaint;
    /** 默认的字体大小集合 */
    public int[] availableTextSizes;

    /** 用于自动适应大小的占位 maxWidth 和 maxHeight 板高fit 的最大大小 */
    public final RectF availableSpace = new RectF();

    public AutoTextSizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs, 0);
    }

    public AutoTextSizeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs, defStyleAttr);
    }

    /**
     * 初始化 TextView中的部分属性
     */
    public final void initAttributes(Context context, AttributeSet attrSet, int defStyle) {
        if (attrSet != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrSet, R.styleable.AutoTextSizeTextView);
            int attr = typedArray.getIndexCount();
            for (int i = 0; i < attr; i++) {
                int index = typedArray.getIndex(i);
                // 0: 最大字号, 1: 最小字号
                switch (index) {
                    case 0:
                        // Dimensions from XML are cut to whole pixels before they become the
                        // bounds.
                        maxTextSize = (int) typedArray.getDimension(index, maxTextSize);
                        break;
                    case 1:
                        minTextSize = (int) typedArray.getDimension(index, minTextSize);
                        break;
                }
            }
            typedArray.recycle();
        }
        if (sUniformAutoSizeSupport) {
            setAutoSizeTextTypeUniformWithConfiguration((int) minTextSize, (int) maxTextSize, (int) stepGranularity, TypedValue.COMPLEX_UNIT_PX);
        } else {
            // availableTextSizes is only built here, on the same path that is the only one calling
            // autoFit.
            buildTextSizes();
        }
    }
    /** 进行适配的方法 */
    public final void autoFit() {
        if (getMeasuredWidth() <= 0 || getMeasuredHeight() <= 0) {
            return;
        }
        // Total padding also covers compound drawables, and extended padding covers any vertical
        // gravity offset, so the box is the area the text can really use.
        int width = getMeasuredWidth() - getTotalPaddingLeft() - getTotalPaddingRight();
        int height = getMeasuredHeight() - getExtendedPaddingBottom() - getExtendedPaddingTop();
        if (width <= 0 || height <= 0) {
            return;
        }
        synchronized (availableSpace) {
            availableSpace.setEmpty();
            availableSpace.right = width;
            availableSpace.bottom = height;
            final float optimalTextSize = findBestSize(availableSpace);
            // Skipping an equal size avoids a needless resize and relayout.
            if (optimalTextSize != getTextSize()) {
                setTextSize(TypedValue.COMPLEX_UNIT_PX, optimalTextSize);
            }
        }
    }
    /**
     * lowIndex starts at 1, so index 0 is never tested and is only picked after index 1 fails. A
     * fit records lowIndex as the candidate and searches higher; a miss sets the candidate and
     * upper bound to mid - 1. Example with sizes 10, 11, 12: mid 1 fits (candidate 1), then mid 2
     * fits (candidate 2), giving 12. If 12 fails instead, the result is 11.
     */
    public final int findBestSize(RectF availabelSpace) {
        int lastBestTextSizeIndex = availableTextSizes.length - 1;
        if (lastBestTextSizeIndex < 0) {
            throw new IllegalStateException("No available text sizes to choose from.");
        }
        int bestTemtSizeIndex = 0;
        int lowIndex = 1;
        int highIndex = lastBestTextSizeIndex;
        int midIndex = 0;
        while (lowIndex <= highIndex) {
            midIndex = (lowIndex + highIndex) / 2;
            if (fitsText(availableTextSizes[midIndex], availabelSpace)) {
                bestTemtSizeIndex = lowIndex;
                lowIndex = midIndex + 1;
            } else {
                bestTemtSizeIndex = midIndex - 1;
                highIndex = bestTemtSizeIndex;
            }
        }
        return availableTextSizes[bestTemtSizeIndex];
    }

    /** 构建字体大小的集合 */
    public final void buildTextSizes() {
        // Example: bounds 30 and 300 px with step 1 give 271 sizes, running from 30 up to 300.
        final int textSizesCount = (int) Math.floor((maxTextSize - minTextSize) / stepGranularity) + 1;
        final int[] textSizes = new int[textSizesCount];
        for (int i = 0; i < textSizes.length; i++) {
            textSizes[i] = Math.round(minTextSize + i * stepGranularity);
        }
        availableTextSizes = textSizes;
    }
    /** 辅助 autofit 自动匹配合适的字体的方法 */
    public final boolean fitsText(int size, RectF availableSpace) {
        // Checks a size by laying the text out at the box width with the view's current paint and
        // that size. It fails on more lines than maxLines, where -1 means no limit, or on more
        // height than the box.
        final CharSequence text = getText();
        final int maxLines = getMaxLines();
        if (measurePaint == null) {
            measurePaint = new TextPaint();
        } else {
            measurePaint.reset();
        }
        measurePaint.set(getPaint());
        measurePaint.setTextSize(size);

        final StaticLayout layout;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            layout = StaticLayout.Builder.obtain(text, 0, text.length(), measurePaint, Math.round(availableSpace.right)).build();
        } else {
            layout = new StaticLayout(text, measurePaint, Math.round(availableSpace.right), Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
        }
        if (maxLines != -1 && layout.getLineCount() > maxLines) {
            return false;
        }
        if (layout.getHeight() > availableSpace.bottom) {
            return false;
        }
        return true;
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Layout is when the measured size is known, so fitting happens here on the older path.
        if (!sUniformAutoSizeSupport)
            autoFit();
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        // The maxTextSize > 0 check matters when this runs before the field initializers, as
        // during the superclass constructor, when the float is still zero.
        if (!sUniformAutoSizeSupport && maxTextSize > 0) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, maxTextSize);
        }
    }
}
