/*
 * Draws the divider lines of the hour list. getItemOffsets reserves lineWidth pixels under every
 * row except the last. onDraw then paints a horizontal line into each reserved gap, plus a
 * vertical line after the left column once setLeftWidth has given it a positive width.
 */
package com.peltaren.calendar.UI.huangli.other;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 时辰列表的分隔线：左栏与内容之间一条竖线，每行下方一条横线(最后一行除外)
 */
public class LunarHourDetailItemDecoration extends RecyclerView.ItemDecoration {
    private final Paint paint = new Paint();
    private final int lineWidth;
    /**
     * Stays 0 until setLeftWidth is called; while it is 0, no vertical line is drawn.
     */
    private int leftWidth;

    public LunarHourDetailItemDecoration(Context context, int color) {
        paint.setColor(color);
        // Half a dp in pixels, never below 1. Density 3.0 gives (int) 1.5 = 1, density 4.0 gives
        // 2, and density 1.5 gives 0, which is raised to 1.
        lineWidth = Math.max(1, (int) (context.getResources().getDisplayMetrics().density * 0.5f));
    }

    /** 左栏宽度(px)，竖线画在这里 */
    public void setLeftWidth(int leftWidth) {
        this.leftWidth = leftWidth;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        outRect.set(0, 0, 0, position < state.getItemCount() - 1 ? lineWidth : 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int right = parent.getWidth() - parent.getPaddingRight();
        int left = parent.getPaddingLeft();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int bottom = child.getBottom();
            if (leftWidth > 0) {
                // The vertical line starts right after the left column, offset by the parent's
                // left padding, and spans only this child's height.
                c.drawRect(left + leftWidth, child.getTop(), left + leftWidth + lineWidth, bottom, paint);
            }
            // Uses the same last-row test as getItemOffsets, so horizontal lines are painted
            // exactly into the gaps that were reserved.
            if (parent.getChildAdapterPosition(child) < state.getItemCount() - 1) {
                c.drawRect(left, bottom, right, bottom + lineWidth, paint);
            }
        }
    }
}
