/*
 * RecyclerView decoration that draws a line in a given color along the top edge of the visible
 * rows. Each line is inset from the left by startOffset and from the right by endOffset.
 */
package com.jalveDex.ui.favorite;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class DividingLineItemDecoration extends RecyclerView.ItemDecoration {

    public Paint paint;

    public int startOffset;

    public int endOffset;

    public DividingLineItemDecoration(int startOffset, int endOffset,
                                      int lineColor) {
        this.startOffset = startOffset;
        this.endOffset = endOffset;

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(lineColor);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (parent.getChildCount() == 0) {
            return;
        }

        final int right = parent.getWidth();
        //在每一项顶部画线，列表的第一项除外
        for (int i = 0; i < parent.getChildCount(); i++) {
            final View child = parent.getChildAt(i);
            // Only the first visible child can be adapter position 0, so the check on i skips the
            // adapter lookup for every other row. When row 0 has scrolled off screen, the first
            // visible row still gets a line. For example, with a width of 1080 and offsets 36 and
            // 0, the line runs from x=36 to x=1080.
            if (i != 0 || parent.getChildAdapterPosition(child) != 0) {
                c.drawLine(startOffset, child.getTop(), right - endOffset, child
                        .getTop(), paint);
            }
        }
    }
}
