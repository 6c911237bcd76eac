/*
 * Draws divider lines over a RecyclerView's attached children after they are drawn. It picks row
 * lines, column lines or both from the layout manager type. All lines share one paint whose color
 * is fixed at construction, and the public offset fields shorten the lines at their ends.
 */
package com.ralrazo.combase;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.ColorInt;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ralrazo.ComFun.ScreenUtil;

public class ColorDividerItemDecoration extends RecyclerView.ItemDecoration {

    public Paint paint;
    public int leftOffset;
    public int rightOffset;
    public int topOffset;
    public int bottomOffset;

    public ColorDividerItemDecoration(@ColorInt int color) {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(color);
        paint.setStrokeWidth(ScreenUtil.statusBarHeight(0.5f));
    }

    /**
     * 绘制水平分割线
     *
     * @param childrenPerLine 每一行有多少个子view，等于1就是线型布局，大于1就是网格布局
     */
    public void drawHorizontalDividers(Canvas c, RecyclerView parent, RecyclerView.State state, int childrenPerLine) {
        final int parentWidth = parent.getWidth();
        // Stepping by childrenPerLine visits the first child of each row, which assumes children
        // are attached in row order. For example, span 3 with 7 children visits indexes 0, 3 and
        // 6, and each gets a line at its top.
        for (int i = 0; i < parent.getChildCount(); i += childrenPerLine) {
            View child = parent.getChildAt(i);
            // The top line of the first attached child is left out only when that child is adapter
            // item 0. Once the list has scrolled, that child gets a line too.
            if (i == 0) {
                int firstVisiblePosition = parent.getChildAdapterPosition(parent.getChildAt(0));
                if (firstVisiblePosition == 0) {
                    //第一个位置的item不绘制顶部分割线
                    continue;
                }
            }
            float startX = leftOffset;
            float stopX = parentWidth - rightOffset;
            float y = child.getTop();
            c.drawLine(startX, y, stopX, y, paint);
        }
    }

    /**
     * 绘制垂直分割线(网格布局)
     *
     * @param childrenPerLine 每一行有多少个子view，等于1就是线型布局，大于1就是网格布局
     */
    public void drawVerticalDividers(Canvas c, RecyclerView parent, RecyclerView.State state, int childrenPerLine) {
        final int parentHeight = parent.getHeight();
        // Only the first row's children are visited, but each line runs the full parent height. So
        // one line at each first-row child's left edge covers every row below it.
        for (int i = 0; i < childrenPerLine && i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (i == 0) {
                int firstVisiblePosition = parent.getChildAdapterPosition(parent.getChildAt(0));
                if (firstVisiblePosition == 0) {
                    //第一个位置的item不绘制左侧分割线
                    continue;
                }
            }
            float startY = topOffset;
            float stopY = parentHeight - bottomOffset;
            float x = child.getLeft();
            c.drawLine(x, startY, x, stopY, paint);
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (parent.getChildCount() == 0) {
            return;
        }
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager == null) {
            return;
        }
        // GridLayoutManager extends LinearLayoutManager, so it must be tested first or grids would
        // be handled as plain lists.
        if (layoutManager instanceof GridLayoutManager) {

            int spanCount = ((GridLayoutManager) layoutManager).getSpanCount();

            drawHorizontalDividers(c, parent, state, spanCount);
            drawVerticalDividers(c, parent, state, spanCount);

        } else if (layoutManager instanceof LinearLayoutManager) {
            int orientation = ((LinearLayoutManager) layoutManager).getOrientation();
            if (orientation == LinearLayoutManager.VERTICAL) {
                drawHorizontalDividers(c, parent, state, 1);
            } else {
                // Passing the child count gives every attached child a vertical line at its left
                // edge.
                drawVerticalDividers(c, parent, state, parent.getChildCount());
            }
        }
    }
}
