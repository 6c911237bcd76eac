/*
 * Draws a week of luck values as a bar chart bitmap, with one bar and one weekday label per day.
 * The constructor sizes everything from the shorter screen side, and buildCurveBitmap does the
 * drawing. When the data reports error type 999, the method draws only the error text instead.
 * Bars are drawn either as stacked rectangles or by cropping a block-strip drawable, chosen by
 * useRects. While drawing, the method records today's level for getTodayLuck.
 */
package com.ralrazo.Widget.astro;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;

import com.ralrazo.CommData.fortune.WeeklyLuck;
import com.ralrazo.UI.R;
import com.nd.calendar.util.CalendarInfo;
import com.nd.calendar.util.ComfunHelp;

public class LuckCurveView {
	
	public int unitHeight; // 每个小格高度
	public int barWidth;
	public int width;
	public int height;
	public int baseline;
	public Paint barPaint;
	public Paint textPaint;
	public Paint fillPaint;
	public int dayCount;
	public Context context;
	
	public boolean useRects = true;
	
	public LuckCurveView(Context context) {
		this.context = context;
		initSizes();
		initPaints();
	}
	
	/**
	 * Returns half the text width and the full text height, which callers use for horizontal
	 * centering and baseline placement.
	 */
	public final int[] measureText(String text, Paint paint) {
		int[] ret = new int[2];
		Rect rect = new Rect();
		paint.getTextBounds(text, 0, text.length(), rect);
		ret[0] = (rect.right - rect.left) / 2;
		ret[1] = (rect.bottom - rect.top);
		
		return ret;
	}
	
	public final String[] getWeekLabels(WeeklyLuck fortune) {
		String week = "周一,周二,周三,周四,周五,周六,周日";
		// 用当前星期来替换周几
		String curWeek = CalendarInfo.getShortWeekName(CalendarInfo.now());
		String today = context.getResources().getString(R.string.today);
		week = week.replace(curWeek, today);
		
		return week.split(",");
	}
	
	/**
	 * Values 1–5 pass through unchanged. Any other value is bucketed by 20: 45 gives 3, 85 gives
	 * 5, and 0 or a negative value gives 1.
	 */
	public final int toLevel(int luck) {
		if(luck <= 5 && luck >0) {
			return luck;
		}
		else if (luck < 20) {
			return 1;
		} else if (luck < 40) {
			return 2;
		} else if (luck < 60) {
			return 3;
		} else if (luck < 80) {
			return 4;
		} else {
			return 5;
		}
	}
	
	public int todayLuck;
	public Bitmap buildCurveBitmap(WeeklyLuck fortune) {
		// Reset on every build, so getTodayLuck returns 0 when no label contains 今 or when the
		// error text is drawn.
		todayLuck = 0;
		Bitmap dst = null;
		// On a screen whose shorter side is 1080, height is 216, outerWidth is 1026, barWidth is
		// 48, and each of the seven columns is 146 wide with a 49 px lead-in. Bar i then starts at
		// 1026·i/7 + 49.
		height = width / 5;
		int outerWidth = width * 19 / 20;
		
		try {
			dst = Bitmap.createBitmap(outerWidth
					, height, Bitmap.Config.ARGB_8888);
			Canvas drawCanvas = new Canvas(dst);
			
			if(fortune.iErrType == 999) {
				textPaint.setAntiAlias(true);
		        textPaint.setColor(0xFFE4BD8F);
		        textPaint.setStyle(Paint.Style.FILL);
		        textPaint.setStrokeWidth(1);
		        textPaint.setTextSize(ComfunHelp.dipToPx(17));
				String cause = fortune.sCause;
				int[] size = measureText(cause, textPaint);
				int x = outerWidth / 2 - size[0];
				int y = height / 2 + size[1] / 2;
				
				drawCanvas.drawText(cause, x, y, textPaint);
			}
			else {
				barWidth = outerWidth / 21;
				dayCount = fortune.vecJxValue == null ? 0 : fortune.vecJxValue.size();
				
				int[] level = new int[dayCount];
				for(int i = 0;i < dayCount;i++) {
					level[i] = toLevel(fortune.vecJxValue.get(i).iFlowMingGValue);
				}
				
				float[] barX = new float[dayCount];
				float slit = (outerWidth / 7 - barWidth) / 2;
				String[] weeks= getWeekLabels(fortune);
				
				barPaint = new Paint();
				barPaint.setAntiAlias(true);
		        barPaint.setColor(0xFFE4BD8F);
		        barPaint.setStyle(Paint.Style.FILL);
		        barPaint.setStrokeWidth(1);
		        
		        textPaint.setAntiAlias(true);
		        textPaint.setColor(0xFFE4BD8F);
		        textPaint.setStyle(Paint.Style.FILL);
		        textPaint.setStrokeWidth(1);
		        textPaint.setTextSize(ComfunHelp.dipToPx(13));
		        
				for(int i = 0;i < dayCount; i++) {
					// Bar positions always come from the seven-column layout, so a dayCount above
					// 7 would place bars past outerWidth.
					barX[i] = outerWidth * i / 7 + slit + 0;
					drawBar(barX[i], level[i], drawCanvas, barPaint);
					
					int size[] = measureText(weeks[i], textPaint);
					int lablewidth = size[0];
					// Labels sit 5 px below the bar baseline plus the text height. Subtracting the
					// half width and adding half the bar width centers each label under its bar.
					float labelY = baseline + size[1] + 5;
					
					if(weeks[i].indexOf("今") != -1) {
						textPaint.setColor(useRects
								? 0xFF00FF00
								: 0xFFFE83FD);
						todayLuck = toLevel(fortune.vecJxValue.get(i).iFlowMingGValue);
					} else {
						textPaint.setColor(0xFFFFFFFF);
					}
					drawCanvas.drawText(weeks[i], barX[i] - lablewidth + barWidth / 2 , 
							labelY, textPaint);
				}
			}
		} catch (OutOfMemoryError e) {
		} catch (Exception e) {
		}
		
		return dst;
	}

	public int getTodayLuck() {
		return todayLuck;
	}
	
	public final void drawBar(float startX, int level, Canvas canvas, Paint paint) {
		if(useRects) {
			// Stacks level blocks upward from baseline, each unitHeight tall. The extra −i leaves
			// a 1 px gap between blocks, so block 2 has its bottom at baseline − 2·unitHeight − 2.
			for(int i = 0;i < level; i++) {
	            RectF rect = new RectF();
	            rect.left = startX;
	            rect.right = barWidth + startX;
	            int bottom = baseline - i * unitHeight;
				rect.bottom = bottom - i;
				rect.top = rect.bottom - unitHeight;
	            canvas.drawRect(rect, paint);
			}
		}
		else {
			Bitmap blocks;
			try {
				blocks = ((BitmapDrawable)context.getResources().getDrawable(R.drawable.widget_blocks)).getBitmap();
				int stripHeight = blocks.getHeight();
				int stripWidth = blocks.getWidth();
				if(level > 5) {
					level = 5;
				}
				if(level < 0) {
					level = 0;
				}
				// Crops the bottom level/5 of the strip. With a strip 100 high, level 3 gives cropTop
				// = 40.
				int cropTop = stripHeight - stripHeight * level / 5;
				
				Rect src = new Rect(0, cropTop, stripWidth, stripHeight);
				RectF dstF = new RectF();
				dstF.left = startX;
				dstF.right = startX + barWidth;
				dstF.bottom = baseline;
				// The bar's height is level/5 of baseline. This matches the cropped fraction of
				// the strip, so the blocks keep their proportions.
				dstF.top = baseline - level * baseline / 5;
				canvas.drawBitmap(blocks, src, dstF, paint);
			} catch (Exception e) {
				e.printStackTrace();
			} catch (OutOfMemoryError e) {
			}
		}
	}

	/**
	 * The shorter screen dimension is used, so the chart size does not change between portrait and
	 * landscape.
	 */
	public final void initSizes() {
		DisplayMetrics metric = context.getResources().getDisplayMetrics();
		width = metric.widthPixels;
		int h = metric.heightPixels;
		if(h < width) {
			width = h;
		}
		unitHeight = ComfunHelp.dipToPx(7);
		baseline = ComfunHelp.dipToPx(40);
	}
	
	public final void initPaints() {
		fillPaint = new Paint();
		fillPaint.setAntiAlias(true);
        fillPaint.setColor(0xFFE4BD8F);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setStrokeWidth(1);
		
		// Starts with STROKE style. buildCurveBitmap switches textPaint to FILL with its own color
		// and size before drawing any text.
		textPaint = new Paint();
		textPaint.setAntiAlias(true);
        textPaint.setColor(0xFFFFFFFF);
        textPaint.setStyle(Paint.Style.STROKE);
        textPaint.setStrokeWidth(1);
	}

	public void setUseRects(boolean useRects) {
		this.useRects = useRects;
	}
}
