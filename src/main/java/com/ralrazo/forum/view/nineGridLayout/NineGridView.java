/*
 * Lays out up to maxSize child views in rows of three. In NORMAL mode four items use a 2x2 grid
 * and one item uses a single cell. setAdapter registers an observer, so each data change rebuilds
 * the children through populateViews, which reuses the old child views. onMeasure derives a shared
 * item size from the available width and sizes the grid from rows and columns. onLayout places
 * children with those same fields, so calculateGrid must have run before measure and layout.
 */
package com.ralrazo.forum.view.nineGridLayout;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import java.util.LinkedList;

public class NineGridView extends ViewGroup {
    /**
     * Children detached by populateViews, handed back to the adapter as convertViews in last-in,
     * first-out order.
     */
    private LinkedList<View> recycledViews;

    private int rows;           //行数
    private int columns;        //列数
    private int maxSize = 9;   //最大图片数目

    private int itemWidth;      //每一个图片宽度
    private int itemHeight;     //每一个图片高度

    private int gridSpacing = 3;//图片间隙默认3，单位dp
    private int singleViewSize = 250;//如果一张图,默认显示大小
    private float singleViewRatio = 1f;//单张图时的宽高比
    private int layoutMode = LayoutMode.NORMAL;
    private NineGridViewAdapter adapter;

    public NineGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NineGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Only these defaults are converted from dp to pixels; setGridSpacing and
        // setSingleViewSize store whatever value they are given.
        gridSpacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, gridSpacing, dm);
        singleViewSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, singleViewSize, dm);
        recycledViews = new LinkedList<>();
    }

    public void setAdapter(@NonNull NineGridViewAdapter adapter) {
        this.adapter = adapter;
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                populateViews();
            }
        });
        populateViews();
    }

    protected void calculateGrid(int size) {
        // Ceiling division by three: 7 items give 2 + 1 = 3 rows.
        rows = size / 3 + (size % 3 == 0 ? 0 : 1);
        columns = 3;

        // Both special cases apply only in NORMAL mode; GRID mode keeps three columns even for one
        // or four items.
        if (layoutMode == LayoutMode.NORMAL && size == 4) {
            rows = 2;
            columns = 2;
        }
        if (layoutMode == LayoutMode.NORMAL && size == 1) {
            columns = 1;
        }
    }

    protected void calculateItemSize(int size, int width) {
        int swidth = width - getPaddingLeft() - getPaddingRight();
        if (size == 1 && layoutMode == LayoutMode.NORMAL) {
            // A lone image in NORMAL mode is singleViewSize wide, capped at the content width,
            // with height from the ratio: 250px at ratio 1.25 gives 200px high.
            this.itemWidth = singleViewSize <= swidth ? singleViewSize : swidth;
            this.itemHeight = (int) (itemWidth / singleViewRatio);
        } else {
            // Every other case, the 2x2 layout included, uses squares a third of the width minus
            // two gaps: 1000px content with 9px spacing gives (1000 - 18) / 3 = 327.
            this.itemWidth = this.itemHeight = (swidth - gridSpacing * 2) / 3;
        }
    }

    private View obtainView(int position) {
        if (recycledViews.size() > 0) {
            return adapter.getView(position, recycledViews.pop(), this);
        }
        return adapter.getView(position, null, this);
    }

    protected void populateViews() {
        if (adapter == null || adapter.getCount() == 0) {
            return;
        }
        setVisibility(VISIBLE);
        int count = adapter.getCount();
        // A maxSize of zero or less means no cap.
        if (maxSize > 0) {
            count = count > maxSize ? maxSize : count;
        }

        calculateGrid(count);

        // Each current child is pushed before removal, so the last child is the first one popped
        // for reuse.
        for (int i = 0; i < getChildCount(); i++) {
            View itemView = getChildAt(i);
            recycledViews.push(itemView);
        }
        removeAllViews();

        for (int i = 0; i < count; i++) {
            View view = obtainView(i);
            // A null view from the adapter stops adding, leaving fewer children than count.
            if (view == null) return;
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Relies on columns from the last calculateGrid call. Only the children that populateViews
        // added are laid out; it stops early at a null view.
        if (adapter == null || adapter.getCount() == 0) {
            return;
        }
        int count = adapter.getCount();
        if (maxSize > 0) {
            count = count > maxSize ? maxSize : count;
        }
        for (int i = 0; i < count && i < getChildCount(); i++) {
            int rowPosition = i / columns;
            int ColumnPosition = i % columns;
            int left = getPaddingLeft() + ColumnPosition * (itemWidth + gridSpacing);
            int top = getPaddingTop() + rowPosition * (itemHeight + gridSpacing);
            int right = left + itemWidth;
            int bottom = top + itemHeight;
            View itemView = getChildAt(i);
            itemView.layout(left, top, right, bottom);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);  //宽的尺寸
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);//高的尺寸

        int count;
        if (adapter == null || (count = adapter.getCount()) <= 0) {
            setMeasuredDimension(widthSize, heightSize);
            return;
        }

        // The uncapped count is passed, which gives the same result because calculateItemSize only
        // checks whether it is 1.
        calculateItemSize(count, widthSize);

        //根据子view数量确定宽高尺寸
        widthSize = columns * itemWidth + gridSpacing * (columns - 1) + getPaddingLeft() + getPaddingRight();
        heightSize = rows * itemHeight + gridSpacing * (rows - 1) + getPaddingTop() + getPaddingBottom();

        //根据确定好的item尺寸修改子view尺寸
        for (int i = 0; i < getChildCount(); i++) {
            LayoutParams params = getChildAt(i).getLayoutParams();
            params.width = itemWidth;
            params.height = itemHeight;
            getChildAt(i).setLayoutParams(params);
            measureChild(getChildAt(i), itemWidth, itemHeight);
        }
        //设置最终的尺寸
        setMeasuredDimension(widthSize, heightSize);
    }

    /**
     * Runs the same grid and item-size math to set this view's own layout params for a given count
     * and width, without waiting for a measure pass; the view must already have layout params.
     */
    public void updateLayoutParams(int size, int width) {
        calculateGrid(size);
        calculateItemSize(size, width);
        LayoutParams lp = getLayoutParams();
        lp.width = width;
        lp.height = itemHeight * rows + gridSpacing * (rows - 1) + getPaddingTop() + getPaddingBottom();
        setLayoutParams(lp);
    }

    public int getMaxSize() {
        return maxSize;
    }

    /**
     * Takes effect at the next populateViews; it does not rebuild the children by itself.
     */
    public void setMaxSize(int maxSize) {
        this.maxSize = maxSize;
    }

    public void setSingleViewSize(int singleViewSize) {
        Log.e("xxx", "singleViewSize " + this.singleViewSize);
        this.singleViewSize = singleViewSize;
    }

    public void setSingleViewRatio(float singleViewRatio) {
        this.singleViewRatio = singleViewRatio;
    }

    public void setGridSpacing(int gridSpacing) {
        this.gridSpacing = gridSpacing;
    }

    /**
     * Overrides ViewGroup.setLayoutMode, so the value means a grid mode here. Unknown or unchanged
     * values are ignored; a real change rebuilds the children when an adapter is set.
     */
    @Override
    public void setLayoutMode(int layoutMode) {
        if(layoutMode != LayoutMode.GRID && layoutMode != LayoutMode.NORMAL){
            return;
        }
        if(this.layoutMode == layoutMode){
            return;
        }
        this.layoutMode = layoutMode;
        if(adapter != null) {
            populateViews();
        }
    }

    public interface LayoutMode {
        int NORMAL = 1; //使用单图模式
        int GRID = 0; //始终使用grid模式
    }
}
