// Stand-in for the UltraViewPager library (com.tmall.ultraviewpager): dot indicator of an UltraViewPager.
package com.tmall.ultraviewpager;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

public class UltraViewPagerIndicator extends View implements ViewPager.OnPageChangeListener {
    private final UltraViewPager parent;
    private final ViewPager viewPager;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int radius;
    private int spacing;
    private int focusColor;
    private int normalColor;
    private int gravity;
    private int marginLeft, marginTop, marginRight, marginBottom;
    private UltraViewPager.Orientation orientation = UltraViewPager.Orientation.HORIZONTAL;

    UltraViewPagerIndicator(UltraViewPager parent, ViewPager viewPager) {
        super(parent.getContext());
        this.parent = parent;
        this.viewPager = viewPager;
    }

    /** Spacing between dots. */
    public UltraViewPagerIndicator setIndicatorPadding(int indicatorPadding) {
        spacing = indicatorPadding;
        return this;
    }

    /** Color of the current page's dot. */
    public UltraViewPagerIndicator setFocusColor(int focusColor) {
        this.focusColor = focusColor;
        return this;
    }

    /** Gravity of the indicator inside the pager. */
    public UltraViewPagerIndicator setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    public UltraViewPagerIndicator setOrientation(UltraViewPager.Orientation orientation) {
        this.orientation = orientation;
        return this;
    }

    /** Dot radius. */
    public UltraViewPagerIndicator setRadius(int radius) {
        this.radius = radius;
        return this;
    }

    /** Color of the other dots. */
    public UltraViewPagerIndicator setNormalColor(int normalColor) {
        this.normalColor = normalColor;
        return this;
    }

    public UltraViewPagerIndicator setMargin(int left, int top, int right, int bottom) {
        marginLeft = left;
        marginTop = top;
        marginRight = right;
        marginBottom = bottom;
        return this;
    }

    public void build() {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        int h = gravity & Gravity.HORIZONTAL_GRAVITY_MASK, v = gravity & Gravity.VERTICAL_GRAVITY_MASK;
        lp.addRule(h == Gravity.LEFT ? RelativeLayout.ALIGN_PARENT_LEFT : h == Gravity.RIGHT ? RelativeLayout.ALIGN_PARENT_RIGHT : RelativeLayout.CENTER_HORIZONTAL);
        lp.addRule(v == Gravity.TOP ? RelativeLayout.ALIGN_PARENT_TOP : v == Gravity.BOTTOM ? RelativeLayout.ALIGN_PARENT_BOTTOM : RelativeLayout.CENTER_VERTICAL);
        lp.setMargins(marginLeft, marginTop, marginRight, marginBottom);
        viewPager.removeOnPageChangeListener(this);
        viewPager.addOnPageChangeListener(this);
        if (getParent() == null) {
            parent.addView(this, lp);
        } else {
            setLayoutParams(lp);
        }
    }

    private int count() {
        return viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int n = count();
        int along = n == 0 ? 0 : n * radius * 2 + (n - 1) * spacing;
        boolean horizontal = orientation == UltraViewPager.Orientation.HORIZONTAL;
        setMeasuredDimension(horizontal ? along : radius * 2, horizontal ? radius * 2 : along);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int n = count();
        boolean horizontal = orientation == UltraViewPager.Orientation.HORIZONTAL;
        for (int i = 0; i < n; i++) {
            paint.setColor(i == viewPager.getCurrentItem() ? focusColor : normalColor);
            float along = radius + i * (radius * 2 + spacing);
            canvas.drawCircle(horizontal ? along : radius, horizontal ? radius : along, radius, paint);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        requestLayout();
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
