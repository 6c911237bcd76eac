/*
 * Draws a dial with a rotatable pointer and twelve 吉/凶 labels placed on a circle just outside it.
 * The constructor inflates the dial layout, then posts a task. That task reads the dial's height
 * to set radius and adds a transparent BackgroundView overlay. update stores the flags, rotates or
 * hides the pointer and redraws the overlay. The overlay shares the outer view's flags, radius and
 * paint. update may run before the overlay exists; the overlay reads the stored flags when it is
 * first drawn.
 */
package com.ralrazo.UI.huangli;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ralrazo.UI.R;

public class ShichenJixiongView extends RelativeLayout {

	public BackgroundView backgroundView;
	public ImageView pointer;
	public Paint paint = new Paint();
	/**
	 * Stays 0 until the posted task measures the dial; it is half the dial's height.
	 */
	public float radius = 0;
	public int sectorCount = 12;
	/**
	 * Stays null until update succeeds; onDraw draws nothing while it is null.
	 */
	public boolean[] flags = null;

	public ShichenJixiongView(Context context, AttributeSet attrs) {
		super(context, attrs);
		final ViewGroup container = (ViewGroup) View.inflate(context, R.layout.shichen_jixiong_view, null);
		addView(container, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		pointer = container.findViewById(R.id.zhizhen);
		// Deferred through the message queue so the dial's height is read after it has had a
		// chance to be laid out; a height still 0 then leaves radius at 0.
		this.postDelayed(new Runnable() {
			@Override public void run() {
				View zhuanpan = container.findViewById(R.id.zhuanpan);
				// Integer division comes first: a height of 301 gives 150, then 150.0f.
				radius = zhuanpan.getHeight() / 2;
				RelativeLayout.LayoutParams p = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				p.addRule(CENTER_IN_PARENT);
				ShichenJixiongView.this.backgroundView = new BackgroundView(context);
				backgroundView.setBackgroundColor(Color.TRANSPARENT);
				container.addView(backgroundView, p);
			}
		}, 1);
	}

	public final void rotate(View v, float degree) {
		v.setRotation(degree);
	}

	public void update(boolean[] flags, boolean isShowZhizhen, int shichen) {
		// An array whose length is not 12 is ignored completely, leaving the flags and the pointer
		// unchanged.
		if (flags.length != sectorCount) {
			return;
		}
		this.flags = flags;
		if (isShowZhizhen) {
			pointer.setVisibility(View.VISIBLE);
			// Integer math gives 15 degrees per unit, two units per 30-degree sector: shichen 5 →
			// 5*360=1800, /12=150, /2=75 degrees; 13 → 195 degrees.
			rotate(pointer, shichen % 24 * 360 / 12 / 2);
		} else {
			pointer.setVisibility(View.GONE);
		}
		// The overlay may not exist yet; once it does, its first draw reads the stored flags.
		if (backgroundView != null) {
			backgroundView.invalidate();
		}
	}

	public class BackgroundView extends View {
		public float textSizeDp = 17;

		public BackgroundView(Context context) {
			super(context);
		}

		/**
		 * The gaps and the text size are given in dp and scaled by density; at density 2, inner is
		 * 12px, outer 16px and text 34px.
		 */
		public final float getInnerGap() {
			return 6 * getResources().getDisplayMetrics().density;
		}

		public final float getOuterGap() {
			return 8 * getResources().getDisplayMetrics().density;
		}

		public final float getTextSizePx() {
			return textSizeDp * getResources().getDisplayMetrics().density;
		}

		@Override public void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			if (flags == null) {
				return;
			}
			final int cx = getMeasuredWidth() / 2;
			final int cy = getMeasuredHeight() / 2;
			final float innerGap = getInnerGap();
			final float textSizePx = getTextSizePx();
			final float outerGap = getOuterGap();
			// Labels sit beyond the dial edge by half the text size plus the outer gap; radius 150
			// at density 2 gives r = 150+17+16 = 183.
			float r = radius + textSizePx / 2 + outerGap;
			paint.setAntiAlias(true);
			paint.setTypeface(Typeface.DEFAULT);
			paint.setTextAlign(Paint.Align.CENTER);
			paint.setTextSize(textSizePx);
			for (int i = 0; i < 12; i++) {
				// i*30 degrees: index 0 is at the top and indices advance clockwise, because sin
				// gives x and -cos gives y in downward screen coordinates; i=3 lands at 90
				// degrees, on the right.
				double radian = i * 15 * 2 * Math.PI / 180.0;
				float x = (float) (r * Math.sin(radian));
				// drawText places text above its y baseline, so shifting each label down by
				// innerGap brings it nearer to its point on the circle.
				float y = -(float) (r * Math.cos(radian)) + innerGap;
				if (flags[i]) {
					paint.setColor(getResources().getColor(R.color.jixiong_hour_ji));
					canvas.drawText("吉", cx + x, cy + y, paint);
				} else {
					paint.setColor(getResources().getColor(R.color.jixiong_hour_xiong));
					canvas.drawText("凶", cx + x, cy + y, paint);
				}
			}
		}
	}
}
