/*
 * Renders an analog clock face into an offscreen bitmap, showing the current hour and minute read
 * at construction. createClockBitmap is the entry point: it draws the background, then the ring of
 * twelve node images, then the lines between them, then both hands, the hour labels and the center
 * cap, in that order. The draw steps share state through fields. drawBackground sets the size and
 * center, and drawBlackNodes sets nodeHeight, which the red lines, the text sizing and the label
 * radius all read. setData may supply per-slot symbols that swap the node and line images and
 * switch the labels to a 24-hour half-day.
 */
package com.ralrazo.Widget.astro;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;

import com.ralrazo.UI.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class ClockView
{
	public Paint paint;
	public Resources resources;
	public float centerX;
	public float centerY;
	public int width, height, nodeHeight;
	public int hour = 12;
	public int minute = 0;
	
	public ArrayList<String> firstList;
	public ArrayList<String> secondList;
	public HashMap<String, Integer> blackNodeMap = new HashMap<String, Integer>();
	public HashMap<String, Integer> redLineMap = new HashMap<String, Integer>();
	public int[] blackNodes;
	public int[] redLines;

	public String[] symbols;

	/**
	 * Reads the current hour and minute once here in init, so a later redraw still shows this time
	 * unless the hour and minute fields are changed.
	 */
	public ClockView(Context context)
	{
		resources = context.getResources();
		init();
	}

	/**
	 * The background bitmap fixes the canvas geometry, so this must run before any other draw
	 * step. For example, a 300×300 background gives a center of (150, 150).
	 */
	public final void drawBackground(Canvas canvas, Bitmap background)
	{
		Matrix matrix = new Matrix();
		canvas.drawBitmap(background, matrix, null);
		height = background.getHeight();
		width = background.getWidth();
		centerX = width/2.0F;
		centerY = height/2.0F;
	}

	public final void drawCenter(Canvas canvas)
	{
		BitmapDrawable hourloge = (BitmapDrawable)resources.getDrawable(R.drawable.clock_center);
		Bitmap bm = hourloge.getBitmap();
		int hourWidth = bm.getWidth();
		int hourHeight = bm.getHeight();
		// Offsetting by half the bitmap size puts the cap's center on the clock center.
		float hourX = centerX - hourWidth / 2.0F;
		float hourY = centerY - hourHeight / 2.0F;
		
		Rect rectSrc = new Rect(0, 0, hourWidth, hourHeight);
        RectF rectDst = new RectF(hourX, hourY, hourX + hourWidth, hourY + hourHeight);
		canvas.drawBitmap(bm, rectSrc, rectDst, paint);
	}
	
	public final void drawHourHand(Canvas canvas)
	{
		BitmapDrawable hourloge = (BitmapDrawable)resources.getDrawable(R.drawable.clock_hour);
		Bitmap bm = hourloge.getBitmap();
		int hourWidth = bm.getWidth();
		int hourHeight = bm.getHeight();
		// The hand image starts at the center and extends to the right, pointing at 3 o'clock, so
		// the rotation is measured from that direction.
		float hourX = centerX;
		float hourY = centerY - hourHeight / 2.0F;
		
        Rect rectSrc = new Rect(0, 0, hourWidth, hourHeight);
        RectF rectDst = new RectF(hourX, hourY, hourX + hourWidth, hourY + hourHeight);

		canvas.save();
		
		// Each hour is 30° and each minute adds 0.5°. At 15:30 the angle is (15−3)·30 + 15 = 375°,
		// which is the same as 15° past 3 o'clock. The 24-hour value works because full turns wrap
		// around.
		float rotate = (hour - 3) * 30 + minute /2.0F;
		canvas.rotate(rotate, centerX, centerY);
		canvas.drawBitmap(bm, rectSrc, rectDst, paint);
		canvas.restore();
	}
	
	public final void drawMinuteHand(Canvas canvas)
	{
		BitmapDrawable minuteloge = (BitmapDrawable)resources.getDrawable(R.drawable.clock_minute);
		Bitmap bm = minuteloge.getBitmap();
		int minuteWidth = bm.getWidth();
		int minuteHeight = bm.getHeight();
		float minuteX = centerX;
		float minuteY = centerY - minuteHeight / 2.0F;
		
        Rect rectSrc = new Rect(0, 0, minuteWidth, minuteHeight);
        RectF rectDst = new RectF(minuteX, minuteY, minuteX + minuteWidth, minuteY + minuteHeight);
		
		canvas.save();
		// Each minute is 6°, and subtracting 90 turns the rightward image up to 12. At minute 15
		// the angle is 0°, so the hand points at 3.
		float rotate = minute * 6 - 90;
		canvas.rotate(rotate, centerX, centerY);
		canvas.drawBitmap(bm, rectSrc, rectDst, paint);
		canvas.restore();
	}
	
	/**
	 * Draws twelve node images 10 px from the top edge, each turned 30° further around the center.
	 * The first image's size is used for every slot, and nodeHeight is stored here for the steps
	 * that follow.
	 */
	public final void drawBlackNodes(Canvas canvas)
	{
		initBlackNodes();
		BitmapDrawable blacknodeloge = (BitmapDrawable)resources.getDrawable(blackNodes[0]);
		Bitmap bm = blacknodeloge.getBitmap();
		int width = bm.getWidth();
		nodeHeight = bm.getHeight();
		// The returned text size is discarded here, because drawNumbers calls fitTextSize again.
		fitTextSize();
		for(int i = 0; i < 12; i++){
			blacknodeloge = (BitmapDrawable)resources.getDrawable(blackNodes[i]);
			bm = blacknodeloge.getBitmap();
			
			canvas.save();
			canvas.rotate(30 * i, this.width/2, this.height/2);
			
			Rect src = new Rect(0, 0, width, nodeHeight);
			Rect des = new Rect((this.width - width)/2, 10, (this.width + width)/2, 
					10+nodeHeight);
			canvas.drawBitmap(bm, src, des, null);
			canvas.restore();
		}
	}
	
	public final void drawRedLines(Canvas canvas)
	{
		initRedLines();
		BitmapDrawable blacknodeloge = (BitmapDrawable)resources.getDrawable(redLines[0]);
		Bitmap bm = blacknodeloge.getBitmap();
		int width = bm.getWidth();
		int height = bm.getHeight();
		// Centers each line vertically within the 10 px-offset node band, using nodeHeight from
		// drawBlackNodes.
		int top = (nodeHeight - height) / 2 + 10;
		for(int i = 0; i < 12; i++){
			blacknodeloge = (BitmapDrawable)resources.getDrawable(redLines[i]);
			bm = blacknodeloge.getBitmap();
			
			canvas.save();
			// The extra 15° places each line halfway between two adjacent nodes.
			canvas.rotate((i) * 30 + 15, this.centerX, this.centerY);
			
			Rect src = new Rect(0, 0, width, height);
			Rect des = new Rect((this.width - width)/2, top, (this.width + width)/2, 
					top + height);
			canvas.drawBitmap(bm, src, des, null);
			canvas.restore();
		}
	}
	
	public final void drawNumbers(Canvas canvas)
	{
		fitTextSize();
		String[] numbers;
		// With no data the labels are 1–12. With data, the face shows the 24-hour half that
		// contains the current hour. At 7–18 the labels are 12–18 on the right and 7–11 on the
		// left; otherwise they are 0–6 and 19–23.
		if(null == firstList){
			numbers = new String[]{"12", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11"};
		} else {
			if(hour >= 7 && hour < 19){
				numbers = new String[]{"12", "13", "14", "15", "16", "17", "18", "7", "8", "9", "10", "11"};
			} else {
				numbers = new String[]{"0", "1", "2", "3", "4", "5", "6", "19", "20", "21", "22", "23"};
			}
		}
		for(int i = 0; i < 12; i++){
			String symbol = numbers[i];
			
			// 计算字符的高度和宽度
			float[] charSize = getTextHalfSize(symbol);
			
			PointF point = getLabelPosition(i, numbers);
			// The half-size offsets center the text on the point. Adding the half height shifts
			// the baseline down so the glyphs straddle the point vertically.
			canvas.drawText(symbol, point.x - charSize[0], point.y + charSize[1], paint);
		}
	}
	
	public Bitmap createClockBitmap(boolean isMale)
	{
		Bitmap bitmap = null;
		try {
			// The isMale flag only picks which background drawable sets the canvas size and base
			// image.
			BitmapDrawable blacknodeloge = (BitmapDrawable)resources.getDrawable(isMale ? R.drawable.clock_bg_male : R.drawable.clock_bg);
			Bitmap bm = blacknodeloge.getBitmap();
			int bm_width = bm.getWidth();
			int bm_height = bm.getHeight();
			if(bm_width <= 0 || bm_height <= 0) {
				return null;
			}
			
			bitmap = Bitmap.createBitmap(bm_width, bm_height, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			PaintFlagsDrawFilter pdf = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
			canvas.setDrawFilter(pdf);
			drawBackground(canvas, bm);
			drawBlackNodes(canvas);
			drawRedLines(canvas);
			drawHourHand(canvas);
			drawMinuteHand(canvas);
			drawNumbers(canvas);
			drawCenter(canvas);
		} catch (OutOfMemoryError e) {
			Log.e("xxx", e.toString());
		} catch (Exception e) {
			Log.e("xxx", e.toString());
		}
		
		return bitmap;
	}
	
	public final float cosDegrees(int degrees)
	{
		return (float)Math.cos((degrees * Math.PI) / 180);
	}
	
	public final float sinDegrees(int degrees)
	{
		return (float)Math.sin((degrees * Math.PI) / 180);
	}
	
	public final void initRedLines()
	{
		// The default images are used for every slot. They stay in place when setData has not
		// supplied valid data.
		redLines = new int[]{R.drawable.clock_red_line, R.drawable.clock_red_line, R.drawable.clock_red_line, R.drawable.clock_red_line, 
				R.drawable.clock_red_line, R.drawable.clock_red_line, R.drawable.clock_red_line, R.drawable.clock_red_line, 
				R.drawable.clock_red_line, R.drawable.clock_red_line, R.drawable.clock_red_line, R.drawable.clock_red_line};
		if(null == firstList){
			return;
		}
		// Slot 0 (12 o'clock) and slot 11 share symbols[0]. Each symbols[i] for i = 1..5 fills
		// slots 2i−1 and 2i, so symbols[5] covers slots 9 and 10.
		redLines[0] = redLineMap.get(symbols[0]);
		redLines[11] = redLineMap.get(symbols[0]);
		for(int i = 1; i < 6; i++){
			redLines[2 * i - 1] = redLineMap.get(symbols[i]);
			redLines[2 * i] = redLineMap.get(symbols[i]);
		}
	}
	
	public final void initBlackNodes()
	{
		blackNodes = new int[]{R.drawable.clock_black_node, R.drawable.clock_black_node, R.drawable.clock_black_node, R.drawable.clock_black_node, 
				R.drawable.clock_black_node, R.drawable.clock_black_node, R.drawable.clock_black_node, R.drawable.clock_black_node, 
				R.drawable.clock_black_node, R.drawable.clock_black_node, R.drawable.clock_black_node, R.drawable.clock_black_node};
		if(null == firstList){
			return;
		}
		blackNodes[0] = blackNodeMap.get(symbols[0]);
		blackNodes[11] = blackNodeMap.get(symbols[0]);
		for(int i = 1; i < 6; i++){
			blackNodes[2 * i - 1] = blackNodeMap.get(symbols[i]);
			blackNodes[2 * i] = blackNodeMap.get(symbols[i]);
		}
	}
	
	/**
	 * Finds the text size at which the width of "12" first reaches nodeHeight when growing, or
	 * drops to nodeHeight when shrinking, starting from 20. It then sets the size 6 below that. An
	 * exact match at 20 gives 14, which is the same 20 − 6. It needs nodeHeight from
	 * drawBlackNodes.
	 */
	public final void fitTextSize()
	{
		int size = 20;
		paint.setTextSize(size);
		int textWidth = measureTextWidth(size);
		if(textWidth == nodeHeight){
			paint.setTextSize(14);
			return;
		}
		if(textWidth < nodeHeight){
			while(textWidth < nodeHeight){
				textWidth = measureTextWidth(++size);
			}
			
			paint.setTextSize(size - 6);
		} else {
			while(textWidth > nodeHeight){
				textWidth = measureTextWidth(--size);
			}
			
			paint.setTextSize(size - 6);
		}
	}
	
	/**
	 * Returns the half width and half height of the text's bounding box, used to center labels
	 * around a point.
	 */
	public final float[] getTextHalfSize(String text)
	{
		Rect rect = new Rect();
		paint.getTextBounds(text, 0, text.length(), rect);
		float width = (float)(rect.right - rect.left) / 2;
		float height = (float)(rect.bottom - rect.top) / 2;
		return new float[]{width, height};
	}
	
	public final int measureTextWidth(int size)
	{
		paint.setTextSize(size);
		Rect rect = new Rect();
		paint.getTextBounds("12", 0, 2, rect);
		return rect.right - rect.left;
	}
	
	public final void init()
	{
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.WHITE);
		
		Calendar c = Calendar.getInstance();
		hour = c.get(Calendar.HOUR_OF_DAY);
		minute = c.get(Calendar.MINUTE);
		
		blackNodeMap.put("凶", R.drawable.clock_black_node);
		blackNodeMap.put("吉", R.drawable.clock_red_node);
		redLineMap.put("凶", R.drawable.clock_black_line);
		redLineMap.put("吉", R.drawable.clock_red_line);
	}
	
	public final PointF getLabelPosition(int i, String[] numbers)
	{
		// The radius reaches the middle of the node band: half the height, less the 10 px top
		// margin, less half a node. Angles run clockwise from 12. At i = 3, sin 90° = 1 and cos
		// 90° = 0, giving (centerX + radius, centerY).
		float radius = height/2.0F - 10.0F - nodeHeight/2.0F;
		PointF point = new PointF();
		point.x = this.centerX + radius * sinDegrees(30 * i);
		point.y = centerY - radius * cosDegrees(30 * i);
		
		// Small pixel nudges to the left for particular slots and label strings.
		if(i == 1 || i == 11)
			point.x -= 2;
		
		if(i == 0)
			point.x -= 1;
		
		if("15161718".indexOf(numbers[i]) > 0 && !numbers[i].equals("1"))
			point.x -= 1;
		return point;
	}
	
	/**
	 * Picks six one-character symbols, each the character at index 3 of a list entry. The list and
	 * the entries used depend on the hour: before 7, after-7 up to 19, and 19 onward. Any failure,
	 * such as a short string, a missing index or a null list, clears firstList and secondList, so
	 * drawing falls back to the default images and the 1–12 labels.
	 */
	public void setData(ArrayList<String> firstList, ArrayList<String> secondList, ArrayList<String> thirdList)
	{
		this.firstList = firstList;
		this.secondList = secondList;
		try {
			if(hour < 7){
				this.symbols = new String[]{
						firstList.get(0).substring(3, 4), 
						this.firstList.get(1).substring(3, 4), 
						this.firstList.get(2).substring(3, 4), 
						this.firstList.get(3).substring(3, 4), 
						this.secondList.get(10).substring(3, 4), 
						this.secondList.get(11).substring(3, 4)
				};
			} else if(hour < 19){
				this.symbols = new String[]{
						firstList.get(6).substring(3, 4), 
						this.firstList.get(7).substring(3, 4), 
						this.firstList.get(8).substring(3, 4), 
						this.firstList.get(9).substring(3, 4), 
						this.firstList.get(4).substring(3, 4), 
						this.firstList.get(5).substring(3, 4)
				};
			} else {
				this.symbols = new String[]{
						thirdList.get(0).substring(3, 4), 
						thirdList.get(1).substring(3, 4), 
						thirdList.get(2).substring(3, 4), 
						thirdList.get(3).substring(3, 4), 
						this.firstList.get(10).substring(3, 4), 
						this.firstList.get(11).substring(3, 4)
				};
			}
		} catch (Exception e) {
			this.firstList = null;
			this.secondList = null;
		}
	}
}
