/*
 * Renders every adapter item of a RecyclerView, not just the visible ones, into one tall bitmap.
 * measureItems creates and binds a fresh view holder per position, measures it at the list's inner
 * width with unbounded height, and caches its drawing-cache bitmap with its offset under the
 * position's index. It also advances totalHeight as it goes. capture then allocates a bitmap of
 * the list's width and totalHeight, paints the background, and draws the cached bitmaps in index
 * order. The list must already be measured, and an instance is single-use because totalHeight and
 * drawnCount only grow and the bitmaps are recycled.
 */
package com.ralrazo.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextPaint;
import android.util.LruCache;
import android.view.View;
import android.view.ViewGroup;

/**
 * RecyclerView截图
 *
 */

public class RecyclerViewShotHelper {
    /**
     * Counts only items whose drawing cache was non-null; drawCachedBitmaps reads keys 0 to
     * drawnCount-1.
     */
    public int drawnCount = 0;
    public RecyclerView recyclerView;
    public RecyclerView.Adapter adapter;
    /**
     * LruCache's default sizeOf counts entries, so the limit is an entry count; a 256 MB heap
     * gives 262144/8 = 32768 entries.
     */
    public final LruCache<String, BitmapItem> bitmapCache;

    /**
     * Starts at the top padding, grows by each item's height plus its vertical margins, and gets
     * the bottom padding last.
     */
    public int totalHeight ;

    public static Bitmap captureRecyclerView(RecyclerView recyclerView) {
        return new RecyclerViewShotHelper(recyclerView).capture();
    }

    public RecyclerViewShotHelper(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        this.adapter = recyclerView.getAdapter();
        final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        final int cacheSize = maxMemory / 8;
        bitmapCache = new LruCache<>(cacheSize);
        totalHeight = recyclerView.getPaddingTop();
    }

    public Bitmap capture() {
        if (adapter == null) {
            return null;
        }

        measureItems();

        // A width or total height of 0 (an unmeasured list) makes createBitmap throw
        // IllegalArgumentException.
        Bitmap result = Bitmap.createBitmap(recyclerView.getMeasuredWidth(), totalHeight,
                Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(result);

        drawBackground(canvas);

        drawCachedBitmaps(canvas);
        return result;
    }

    /**
     * 创建并且调用onBindViewHolder
     */
    public final View createItemView(int position) {
        // Creating the holder against the list as parent gives the item view its layout params,
        // which getMargins reads.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(recyclerView, adapter.getItemViewType(position));
        adapter.onBindViewHolder(holder, position);
        return holder.itemView;
    }

    public final void drawBackground(Canvas canvas) {
        Drawable bgDrawable = recyclerView.getBackground();
        if (bgDrawable instanceof ColorDrawable) {
            canvas.drawColor(((ColorDrawable) bgDrawable).getColor());
        } else if (bgDrawable != null) {
            // mutate isolates the drawable's state, so setting bounds to the full shot size does
            // not change the on-screen background.
            bgDrawable = bgDrawable.mutate();
            bgDrawable.setBounds(0, 0, recyclerView.getMeasuredWidth(), totalHeight);
            bgDrawable.draw(canvas);
        }
    }

    public final void drawCachedBitmaps(Canvas canvas) {
        TextPaint paint = new TextPaint();
        for (int i = 0; i < drawnCount; i++) {
            BitmapItem item = bitmapCache.get(String.valueOf(i));
            // Each bitmap is recycled right after it is drawn, so calling capture again on the
            // same instance would draw recycled bitmaps.
            canvas.drawBitmap(item.bitmap, item.left, item.top, paint);
            item.bitmap.recycle();
        }
    }

    public final Rect getMargins(View v) {
        Rect margins = new Rect();
        ViewGroup.LayoutParams params = v.getLayoutParams();
        // Views without margin params get all-zero margins.
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) params;
            margins.left = marginParams.leftMargin;
            margins.top = marginParams.topMargin;
            margins.bottom = marginParams.bottomMargin;
            margins.right = marginParams.rightMargin;
        }

        return margins;
    }

    public final void measureItems() {
        int count = adapter.getItemCount();
        int recyclerWidth = recyclerView.getMeasuredWidth() - recyclerView.getPaddingLeft() -
                recyclerView.getPaddingRight();

        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

        //测量每个item
        for (int i = 0; i < count; i++) {
            View childView = createItemView(i);
            Rect margins = getMargins(childView);

            // Width is exact (inner width minus horizontal margins); height is UNSPECIFIED, so
            // each item takes its natural height.
            int widthSpec = View.MeasureSpec.makeMeasureSpec(recyclerWidth - margins.left - margins.right,
                    View.MeasureSpec.EXACTLY);
            childView.measure(widthSpec, unspecified);
            // Layout must come before buildDrawingCache, or the cache would be empty.
            childView.layout(0, 0, childView.getMeasuredWidth(), childView.getMeasuredHeight());

            childView.setDrawingCacheEnabled(true);
            childView.buildDrawingCache();
            Bitmap bitmap = childView.getDrawingCache();
            if (bitmap != null) {
                // Example: with top padding 10, margins 4/6 and height 100, item 0 sits at top 14
                // and totalHeight becomes 120; the x offset is the left margin alone.
                bitmapCache.put(String.valueOf(i), new BitmapItem(bitmap, margins.left, totalHeight+ margins.top));
                totalHeight += childView.getMeasuredHeight() + margins.top + margins.bottom;
                drawnCount++;
            }
        }

        totalHeight += recyclerView.getPaddingBottom();
    }

    public static class BitmapItem {
        public Bitmap bitmap;
        public int left;
        public int top;

        public BitmapItem() {
        }

        public BitmapItem(Bitmap bitmap, int left, int top) {
            this.bitmap = bitmap;
            this.left = left;
            this.top = top;
        }
    }
}
