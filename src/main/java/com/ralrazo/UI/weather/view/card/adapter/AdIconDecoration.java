/*
 * Spaces a row of icon items by treating each as a fixed width plus 15dp on each side. When all
 * items fit in the parent those 15dp margins are used; otherwise each side margin shrinks so the
 * items share the parent width evenly.
 */
package com.ralrazo.UI.weather.view.card.adapter;

import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.blankj.utilcode.util.SizeUtils;

public class AdIconDecoration extends RecyclerView.ItemDecoration {
    public final int sideSpacing;
    public final RecyclerView.Adapter adapter;
    public final int itemWidth;

    public AdIconDecoration(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
        sideSpacing = SizeUtils.dp2px(15);
        // Measured once at construction, so the item width stays fixed for the decoration's
        // lifetime.
        itemWidth = measureItemWidth();
    }

    /**
     * The width is the larger of SizeUtils.dp2px(60) and the rounded-up measured width of a
     * five-character sample at text size SizeUtils.dp2px(12).
     */
    public final int measureItemWidth() {
        final int minWidth = SizeUtils.dp2px(60);
        Paint paint = new Paint();
        paint.setTextSize(SizeUtils.dp2px(12));
        int textWidth = (int) Math.ceil(paint.measureText("福城福城福"));
        return Math.max(minWidth, textWidth);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int itemSpacing = sideSpacing * 2 + itemWidth;
        int sumSpacing = itemSpacing * adapter.getItemCount();
        int parentWidth = parent.getMeasuredWidth();
        if (sumSpacing < parentWidth) {
            outRect.left = outRect.right = sideSpacing;
        } else {
            // Example: 5 items, itemWidth 180px and parent 1000px give a 200px slot each, so (200
            // - 180) / 2 = 10px per side.
            outRect.left = outRect.right = (parentWidth / adapter.getItemCount() - itemWidth) / 2;
        }
    }
}
