/*
 * Draws a multi-day temperature chart: daily highs and lows are copied from the weather result
 * into two int arrays, with Integer.MAX_VALUE marking a day without a reading. On each draw,
 * drawCurve scales both arrays against one shared min and max. It turns neighbouring readings into
 * points taken from a reusable pool and hands those lists to cached CatmullDrawMethod curves. It
 * then draws a dot and a degree label per reading, using yesterday colors for the first column
 * depending on dayOffset and showYesterday. onLayout drops the cached curves when the bounds
 * change, so the next draw rebuilds them.
 */
package com.ralrazo.UI.weather.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.ralrazo.Ctrl.CatmullDrawMethod;
import com.ralrazo.UI.R;
import com.ralrazo.UI.theme.ThemeConfig;
import com.ralrazo.request.CityWeatherPageRequest.CityWeatherPageResult;
import com.ralrazo.utils.TextHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class TemperatureCurve extends View{

     //高温 低温曲线画法
    public CatmullDrawMethod highTempCurve, lowTempCurve;
    public int dayOffset = 0;// 0 是  display的是 昨天、今天、 天数   1：  不需要显示昨天, 显示 : 明天 、 后天
    public boolean showYesterday = false; //依赖dayoffset 是显示昨天的曲线 还是只显示 今天和明天
	
    /**
     * Both arrays are indexed by column, starting at futureItems entry dayOffset;
     * Integer.MAX_VALUE means no reading and is skipped for scaling, curves and labels. Both are
     * null after a failed fill, which makes onDraw draw nothing.
     */
    public int highTemps[];//每天的最高温度
    public int lowTemps[];//每天的最低温度

    /**
     * Curve vertices rebuilt on every drawCurve; old entries go back to pointPool first.
     */
    public ArrayList<PointF> highPoints = new ArrayList<PointF>();
    public ArrayList<PointF> lowPoints = new ArrayList<PointF>();


    public Paint linePaint, splitLinePaint, textPaint;
    public Paint highYesterdayPointPaint, lowYesterdayPointPaint, highPointPaint, lowPointPaint;
    public Bitmap highNodeBitmap;
    public Bitmap lowNodeBitmap;
    public int highTempTextColor ;
    public int yesterdayTextColor;
    public int highTempColor;
    public int  lowTempColor;
    public int  highYesterdayColor;
    public int lowYesterdayColor;

    public List<CityWeatherPageResult.Response.Result.Items_Type_200.Future.Items> futureItems;
    public float pointRadius;
    public float density;

    /**
     * Spare PointF objects: recyclePoints pushes used points here and obtainPoint pops them, so
     * redraws reuse points instead of allocating new ones.
     */
    public Stack<PointF> pointPool = new Stack<PointF>();

    /**
     * dayOffSet shifts which futureItems entry fills column 0. Resources and screen density are
     * read once here, and applyTheme can later replace the two text colors.
     */
    public TemperatureCurve(Context context, CityWeatherPageResult.Response.Result.Items_Type_200 weather,int dayOffSet) {
        super(context);
        dayOffset = dayOffSet;

        Resources res = context.getResources();
        // Both node bitmaps come from the same drawable.
        highNodeBitmap = ((BitmapDrawable)res.getDrawable(R.drawable.templine_node)).getBitmap();
        lowNodeBitmap = ((BitmapDrawable)res.getDrawable(R.drawable.templine_node)).getBitmap();

        highYesterdayPointPaint = new Paint();
        highYesterdayPointPaint.setAntiAlias(true);
        highYesterdayPointPaint.setColor(res.getColor(R.color.hight_yesterday_point_color));
        highYesterdayPointPaint.setStyle(Paint.Style.FILL);
        
        lowYesterdayPointPaint = new Paint();
        lowYesterdayPointPaint.setAntiAlias(true);
        lowYesterdayPointPaint.setColor(res.getColor(R.color.low_yesterday_point_color));
        lowYesterdayPointPaint.setStyle(Paint.Style.FILL);
        
        highPointPaint=new Paint();
        highPointPaint.setAntiAlias(true);
        highPointPaint.setStyle(Paint.Style.FILL);
        highPointPaint.setColor(res.getColor(R.color.hight_temp_color));
        
        lowPointPaint = new Paint();
        lowPointPaint.setAntiAlias(true);
        lowPointPaint.setColor(res.getColor(R.color.low_temp_color));
        lowPointPaint.setStyle(Paint.Style.FILL);
        
        // Radius of the dot drawn at each reading.
        pointRadius = res.getDimension(R.dimen.weather_days_curve_circle_radius);

        futureItems = weather.future.items;

        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(res.getDimension(R.dimen.curve_line_width));
        

        splitLinePaint = new Paint();
        splitLinePaint.setColor(res.getColor(getLineColorId()));
        splitLinePaint.setStyle(Paint.Style.FILL);
        splitLinePaint.setStrokeWidth(res.getDimension(R.dimen.curve_splite_line_width));
        
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(res.getDimension(R.dimen.text_size_14));
        
        highTempColor = res.getColor(R.color.hight_temp_color);
        lowTempColor = res.getColor(R.color.low_temp_color);
        highYesterdayColor = res.getColor(R.color.hight_yesterday_line_color);
        lowYesterdayColor =res.getColor(R.color.low_yesterday_line_color);
        highYesterdayColor = res.getColor(R.color.hight_yesterday_point_color);
        res.getColor(R.color.hight_yesterday_point_color);
        res.getColor(R.color.low_yesterday_point_color);
        highTempTextColor = res.getColor(R.color.hight_temp_text_color);
        yesterdayTextColor = res.getColor(R.color.yestoday_text_color);

        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager)context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
        // Density scales the fixed offsets in drawCurve, such as the 20-unit gap for the low band
        // and the label offsets.
        density = dm.density;
        
        highTemps = new int[futureItems.size()];
        lowTemps = new int[futureItems.size()];
        try{
	        for(int i=0;i<futureItems.size();i++) {
	        	// Column i takes the entry dayOffSet positions later, so with dayOffSet 1, column
	        	// 0 shows the second item.
	        	CityWeatherPageResult.Response.Result.Items_Type_200.Future.Items.Temp temp = futureItems.get(dayOffSet + i).temp;
	        	if (temp != null) {
	        		// A zero high or low is not copied, leaving the slot at its default 0, which
	        		// is then drawn as 0°.
	        		if (temp.height != 0) {
	        			try {
	        				highTemps[i] = temp.height;
	        			}catch (Exception ex) {
		            		highTemps[i] = Integer.MAX_VALUE;
	        			}
	        		}
	        		if (temp.low != 0) {
	        			try {
	        				lowTemps[i] = temp.low;
	        			}catch (Exception ex) {
	        				lowTemps[i] = Integer.MAX_VALUE;
	        			}
	        		}
	        	}else{
	        		// A missing temp object marks both readings of this column as absent.
	        		highTemps[i] = Integer.MAX_VALUE;
            		lowTemps[i] = Integer.MAX_VALUE;
	        	}
	        }
        }catch(Exception ex){
        	// Any exception while filling nulls both arrays, and onDraw then skips drawing
        	// altogether.
        	highTemps=null;
        	lowTemps=null;
        }
    }

    /**
     * Moves every point of the list into the pool and empties the list, keeping the same list
     * object.
     */
    public final void recyclePoints(ArrayList<PointF> array) {
        pointPool.addAll(array);
        array.clear();
    }

    /**
     * Pops a pooled point and overwrites its coordinates, or allocates one when the pool is empty.
     */
    public final PointF obtainPoint(float x, float y) {
        if (pointPool.size() == 0) {
            return new PointF(x, y);
        } else {
            PointF point = pointPool.pop();
            point.set(x, y);
            return point;
        }
    }

    private int getLineColorId() {
        return R.color.temp_line_color;
    }
    public final void drawCurve(Canvas canvas) {
    	try{
            // The height is cut into eighths: highs start two eighths down plus 1 px, lows start
            // 20 density units above the four-eighths mark, and four eighths is the full
            // temperature range. With a height of 802, the eighth is 100, highTop 201 and
            // highBottom 400.
            int height = (getHeight()-2)/8;
            float highTop = height*2 + 1;
            float highBottom = height*4;
            float lowTop = highBottom - density*20;
            int width = getWidth();
            // Sentinels far outside real temperatures; min and max cover both highs and lows, so
            // the two curves share one scale.
            float min=10000, max=-10000;
            int len = highTemps.length;
            for(int i=0;i<len;i++) {
                if(highTemps[i]!=Integer.MAX_VALUE ){
                    max = Math.max(highTemps[i], max);
                    min = Math.min(highTemps[i], min);
                }
                if(lowTemps[i]!=Integer.MAX_VALUE ){
                    max = Math.max(lowTemps[i], max);
                    min = Math.min(lowTemps[i], min);
                }
            }
            
            // When every reading is equal, span becomes 1 instead of 0, so the divisions below
            // stay finite.
            float span = max==min?(max-(min-1)): (max-min);
            
            // Points from the previous draw go back to the pool before new ones are taken.
            recyclePoints(lowPoints);
            recyclePoints(highPoints);
            float lowX = 0, lowY = 0, highX = 0, highY = 0,oldlowX=0,oldhighX=0,oldlowY=0,oldhighY=0;

            for (int i = 0; i < len; i++) {
            	oldhighX = highX;
            	oldlowX  = lowX ;
            	oldhighY = highY;
            	oldlowY  = lowY ;
                // Column centers: width/len is integer division, so with width 1000 and 6 days
                // each column is 166 px and column 0 is centered at 83.
                highX = (float) (width /len * (i+0.5));
                lowX = highX;

                if(highTemps[i]!=Integer.MAX_VALUE){
                	linePaint.setColor(highTempColor);
                    if(i>=1&&i<=2){
                        if(i==1&&(dayOffset == 0 || showYesterday)){
                            linePaint.setColor(highYesterdayColor);
                        }
                    }
	                // The hottest reading maps to highTop and the coldest to highTop + highBottom;
	                // with max 30, min 10 and highBottom 400, a high of 20 lands at highTop + 200.
	                highY = ((max-highTemps[i])/span) * highBottom + highTop;               
	                // A point is added only when this day and the previous one both have readings,
	                // and day 0's point is added only together with day 1's, so an isolated
	                // reading gets no curve vertex.
	                if (i > 0&&highTemps[i-1]!=Integer.MAX_VALUE) {
	                	if(i==1){
	               		 linePaint.setStrokeWidth(getContext().getResources().getDimension(R.dimen.curve_line_width));
	               		 } 
	                	if(i==1){
                		highPoints.add(obtainPoint(oldhighX, oldhighY));
	                	}        
	                	highPoints.add(obtainPoint(highX, highY));
	                }
                }

                if(lowTemps[i]!=Integer.MAX_VALUE){
	                linePaint.setColor(lowTempColor);
	                if(dayOffset == 0 &&i ==1 ){
	                    linePaint.setColor(lowYesterdayColor);
	                }
	                // Lows use the same scale but start at lowTop instead of highTop, which moves
	                // the whole low curve down by that difference.
	                lowY = ((max-lowTemps[i])/span) * highBottom + lowTop;
	                if (i > 0&&lowTemps[i-1]!=Integer.MAX_VALUE) {
	                	if(i==1) 
	                		lowPoints.add(obtainPoint(oldlowX, oldlowY));
	                    // Uses highX because both curves share the column centers.
	                    lowPoints.add(obtainPoint(highX, lowY));
	                }
                }
            }

            if(highPoints.size()>0){
            	linePaint.setColor(highTempColor);
            	// The first vertex, normally column 0, gets the yesterday dot here, since the
            	// label loop below draws dots only from column 1 on.
            	canvas.drawCircle(highPoints.get(0).x, highPoints.get(0).y, pointRadius, highYesterdayPointPaint);//绘制昨天点
            	// The curve is built once from the point list and reused until onLayout resets it.
            	if (highTempCurve==null){
                    highTempCurve = new CatmullDrawMethod();
                    highTempCurve.setPoints(highPoints);
                }
            	highTempCurve.draw(canvas,linePaint);
            }
            if(lowPoints.size()>0){
	            linePaint.setColor(lowTempColor);
	            canvas.drawCircle(lowPoints.get(0).x, lowPoints.get(0).y, pointRadius, lowYesterdayPointPaint);
	            if (lowTempCurve==null){
	            	lowTempCurve = new CatmullDrawMethod();
	            	lowTempCurve.setPoints(lowPoints);
	            }
                lowTempCurve.draw(canvas,linePaint);            	
            }

            // Second pass draws dots and labels after the curves, so the lines do not cover them.
            for (int i=0;i<len;i++) {
                float x = (float) (width/len*(i+0.5));
                
                if(highTemps[i]!=Integer.MAX_VALUE){
	                int count = TextHelper.getTextWidth(textPaint, highTemps[i] + "°");
	                int textColor = highTempTextColor;
	                textPaint.setColor(textColor);
	                float y = (max-highTemps[i])/span * highBottom + highTop;
	                if(i>0){
	                    canvas.drawCircle(x, y, pointRadius, highPointPaint);
	                }else if(i==0 ){    
	                    // Column 0's high label takes the yesterday color when dayOffset is 0 or
	                    // showYesterday is set; the low label below checks dayOffset alone.
	                    if(dayOffset == 0 ||showYesterday){
	                        textPaint.setColor(yesterdayTextColor);
	                    }
	                }
	                
	                if(String.valueOf(highTemps[i]).length()==1){
	                	// The label is centered on the column by shifting left half its measured
	                	// width, and placed 9 density units above the dot.
	                	canvas.drawText(highTemps[i] + "°", x - (count/2), y - 9*density, textPaint);
	                }else{
	                	canvas.drawText(highTemps[i] + "°", x - (count/2), y - 9*density, textPaint);
	                }
                }
                if(lowTemps[i]!=Integer.MAX_VALUE){
	                int count = TextHelper.getTextWidth(textPaint, lowTemps[i]+"°");
	                textPaint.setColor(highTempTextColor);
	                float y = (max-lowTemps[i])/span * highBottom + lowTop;
	                if(i>0){
	                    canvas.drawCircle(x, y, pointRadius, lowPointPaint);
	                }  else if(i==0){
	                    if(dayOffset ==0 ){//昨天的颜色
	                        textPaint.setColor(yesterdayTextColor);
	                    }
	                }
	                
	                if(String.valueOf(lowTemps[i]).length()==1){
	                	// Low labels sit 20 density units below the dot.
	                	canvas.drawText(lowTemps[i] + "°", x - (count/2), y + 20*density, textPaint);
	                }else{
	                	canvas.drawText(lowTemps[i] + "°", x - (count/2), y + 20*density, textPaint);
	                }
                }
            }
    	}catch(Exception ex){
    		// Any drawing exception is logged and the rest of this frame is skipped.
    		Log.e("Exception", ex.toString());
    	}
    }

    /**
     * Only the two text colors follow the theme; nothing is invalidated here, so they show on the
     * next draw. Color.parseColor throws for a string it cannot parse.
     */
    public void applyTheme(ThemeConfig theme) {

        highTempTextColor = Color.parseColor(theme.getWeatherPage().getTextNormalColor());
        yesterdayTextColor = Color.parseColor(theme.getWeatherPage().getTextColor_3());

    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Both arrays are null when the constructor's fill failed.
        if(highTemps!=null&&lowTemps!=null){
        	drawCurve(canvas);        	
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // With the curves cleared, drawCurve builds new ones from the points computed for the new
        // size.
        if(changed) {
            highTempCurve = null;
            lowTempCurve = null;
        }
    }
}
