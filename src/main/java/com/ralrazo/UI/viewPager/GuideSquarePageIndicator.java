/*
 * Draws one small square per page in a centred row, with a highlighted square that follows the
 * ViewPager it listens to. setViewPager registers this view as the pager's page-change listener.
 * Depending on snap, either onPageScrolled or onPageSelected updates currentPage and pageOffset,
 * and onDraw reads those two fields. totalPage is set separately and is never read from the
 * pager's adapter, so callers have to keep it in step with the pages.
 */
package com.ralrazo.UI.viewPager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * 引导页方块指示器：每页一个小方块，当前页高亮
 */
public class GuideSquarePageIndicator extends View implements ViewPager.OnPageChangeListener {

    /**
     * Shared by the background squares and the highlight; onDraw sets its colour before each use.
     */
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public ViewPager viewPager;
    public int totalPage = 0;
    public int currentPage = 0;
    public float pageOffset = 0;
    // true 时只在翻页完成后切换高亮，false 时随滑动移动
    public boolean snap = false;

    public GuideSquarePageIndicator(Context context) {
        this(context, null);
    }

    public GuideSquarePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSnap(boolean snap) {
        this.snap = snap;
        invalidate();
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
        invalidate();
    }

    /**
     * Removes this listener from any earlier pager so that two pagers never drive the indicator.
     * currentPage is assigned directly because setCurrentItem may not report a page change when
     * the pager is already on that item.
     */
    public void setViewPager(ViewPager pager, int initialPosition) {
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
        viewPager = pager;
        viewPager.addOnPageChangeListener(this);
        viewPager.setCurrentItem(initialPosition);
        currentPage = initialPosition;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (totalPage <= 0) {
            return;
        }
        // The square side is the view height capped at 8dp. For example, density 2 and height 40
        // give 16px, and a zero height gives 0, so nothing shows. The gap between squares equals
        // the side.
        float size = getHeight() > 0 ? Math.min(getHeight(), 8 * getResources().getDisplayMetrics().density) : 0;
        float gap = size;
        float width = totalPage * size + (totalPage - 1) * gap;
        // Example: 3 pages of 16px give 3*16 + 2*16 = 80px, so in a 200px-wide view the row starts
        // at x = 60.
        float left = (getWidth() - width) / 2;
        float top = (getHeight() - size) / 2;
        paint.setColor(Color.argb(0x66, 0x99, 0x99, 0x99));
        for (int i = 0; i < totalPage; i++) {
            float x = left + i * (size + gap);
            canvas.drawRect(x, top, x + size, top + size, paint);
        }
        // Without snap the highlight slides between squares: position 1 with offset 0.5 gives 1.5,
        // so x = 60 + 1.5 * 32 = 108, halfway between squares 1 and 2.
        float pos = snap ? currentPage : currentPage + pageOffset;
        float x = left + pos * (size + gap);
        paint.setColor(Color.argb(0xff, 0xe8, 0x4c, 0x3d));
        canvas.drawRect(x, top, x + size, top + size, paint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (!snap) {
            currentPage = position;
            pageOffset = positionOffset;
            invalidate();
        }
    }

    @Override
    public void onPageSelected(int position) {
        if (snap) {
            currentPage = position;
            pageOffset = 0;
            invalidate();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
