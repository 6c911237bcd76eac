/*
 * Draws a pill-shaped switch. The rounded background takes onColor or offColor according to
 * toggleOn, and a circle of spotColor sits at the right end when on and the left end when off. The
 * click listener set in the constructor flips toggleOn, redraws, and only then notifies
 * OnToggleChanged, so the listener always receives the new state. The state changes only through
 * clicks; colour setters redraw immediately.
 */
package com.peltaren.calendar.UI.huangli.view.toggleButton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 开关按钮：点击切换开/关，圆点在左为关、在右为开，切换时回调OnToggleChanged
 */
public class ToggleButton extends View {

    public interface OnToggleChanged {
        void onToggle(boolean on);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int onColor = Color.parseColor("#4EBA5C");
    private int offColor = Color.parseColor("#DADBDA");
    private int spotColor = Color.WHITE;
    private boolean toggleOn;
    private OnToggleChanged listener;

    public ToggleButton(Context context) {
        this(context, null);
    }

    public ToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The view registers its own click listener, so a later outside call to setOnClickListener
        // replaces the toggling.
        setOnClickListener(v -> {
            toggleOn = !toggleOn;
            invalidate();
            if (listener != null) {
                listener.onToggle(toggleOn);
            }
        });
    }

    public void setOffColor(int offColor) {
        this.offColor = offColor;
        invalidate();
    }

    public void setSpotColor(int spotColor) {
        this.spotColor = spotColor;
        invalidate();
    }

    public void setOnToggleChanged(OnToggleChanged listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // Asks for 50 x 30 dp. resolveSize lets an EXACTLY spec win and caps the size at an
        // AT_MOST limit.
        setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
                resolveSize((int) (30 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        // A corner radius of half the height turns both ends into semicircles.
        float radius = h / 2;
        rect.set(0, 0, getWidth(), h);
        paint.setColor(toggleOn ? onColor : offColor);
        canvas.drawRoundRect(rect, radius, radius, paint);
        // The spot is inset by h/15: for h = 90 px the radius is 45 and the spot radius is 45 - 6
        // = 39.
        float spotRadius = radius - h / 15;
        paint.setColor(spotColor);
        // The spot's centre sits one radius in from the chosen edge, so the circle stays inside
        // the rounded end.
        canvas.drawCircle(toggleOn ? getWidth() - radius : radius, radius, spotRadius, paint);
    }
}
