/*
 * Seek bar that draws its progress as a percentage label, which moves sideways with the progress.
 * Construction runs init, which builds the text paint and applies the stored padding. onDraw then
 * recomputes the label text and its position on every draw.
 */
package com.ralrazo.UI.setting;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

public class TextMoveSeekBar extends SeekBar {
	public String text;

	public Paint paint;
	public float textWidth;
	// 默认textSize 为13
	public int textSize = 13;

	public int paddingTop;

	public int paddingLeft;

	public int paddingRight;

	public int paddingBottom;

	public TextMoveSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public TextMoveSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private float getTextHei() {
		Paint.FontMetrics mpaint = paint.getFontMetrics();
		// The baseline y is the font's top-to-descent height rounded up, plus two pixels.
		return (float) Math.ceil(mpaint.descent - mpaint.top) + 2;
	}

	public final void init() {
		initPaint();
		// Field initializers have run by now but the padding fields are still zero, so
		// construction sets all four paddings to zero and replaces any padding from the layout
		// attributes.
		applyPadding();
	}

	public final void initPaint() {
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTypeface(Typeface.DEFAULT);
		paint.setTextSize(textSize);
		// Transparent by default, so the label stays invisible until setTextColor is called.
		paint.setColor(Color.TRANSPARENT);
	}

	public void setTextPadding(int paddingLeft, int paddingTop,
			int paddingRight, int paddingBottom) {
		this.paddingTop = paddingTop;
		this.paddingLeft = paddingLeft;
		this.paddingRight = paddingRight;
		this.paddingBottom = paddingBottom;
		// The values are also kept for applyPadding, and paddingLeft shifts the label's x in
		// onDraw.
		setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
	}

	public final void applyPadding() {
		setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
	}

	public int getTextsize() {
		return textSize;
	}

	@Override
	public synchronized void onDraw(Canvas canvas) {
		try {
			super.onDraw(canvas);

			// Integer percentage: progress 37 with max 200 gives 3700 / 200 = 18, so "18%". A max
			// of zero throws inside the try, and the label is then skipped.
			text = getProgress() * 100 / getMax() + "%";
			textWidth = paint.measureText(text);
			Drawable proDrawable = getProgressDrawable();
			// Progress times drawable width over max uses integer math. Progress 50, width 300 and
			// max 100 give 150; a 20-pixel label with paddingLeft 0 starts at x 140, centred on
			// that point.
			float textX = getProgress() * proDrawable.getBounds().width()
					/ getMax() - textWidth / 2 + paddingLeft;
			float textHei = getTextHei();
			canvas.drawText(text, textX, textHei, paint);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	public void setTextColor(int color) {
		paint.setColor(color);
	}

	public void setTextSize(int i) {
		textSize = i;
		// Updates both the field and the paint; changing the field alone would not change the
		// drawn text.
		paint.setTextSize(i);
	}
}
