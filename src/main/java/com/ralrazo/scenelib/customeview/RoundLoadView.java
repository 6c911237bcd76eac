/*
 * Draws five white dots in a row as a loading indicator. A wave of swells passes along the row,
 * left to right and then back, repeating. Each dot grows and shrinks over 500 ms. Once its scale
 * passes 0.4 it starts the next idle dot in the current direction. When no dot was active at the
 * start of a frame, the direction flips and the wave restarts from that end. onDraw calls
 * invalidate every time, so drawing never stops while the view is drawn. Because the first frame
 * finds every dot idle, the wave starts from the right end even without startLoading.
 */
package com.ralrazo.scenelib.customeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

public class RoundLoadView extends View
{
    public Paint paint;
    
    public RoundLoadView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        
        initCircles();
    }
    
    public RoundLoadView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        
        initCircles();
    }
    
    public final void initCircles()
    {
        paint = new Paint();
        
        paint.setColor(Color.WHITE);
        
        paint.setStyle(Paint.Style.FILL);
        
        paint.setAntiAlias(true);
        
        circles = new ArrayList<Circle>();
        
        for (int i = 0; i < 5; i++)
        {
            Circle circle = new Circle();
            
            circles.add(circle);
        }
    }

    /**
     * 0表示从左向右扩散，转向时从左向右执行
     * 1表示从右向左扩散，转向时从右向左执行
     */
    public int direction = 0;
    
    /**
     * Starts the leftmost dot. With direction 0, the wave then runs to the right.
     */
    public void startLoading()
    {
        Circle circle = circles.get(0);
        
        circle.start();
        
        invalidate();
    }

    public ArrayList<Circle> circles;
    
    public int lastWidth;
    
    @Override
    public void onDraw(Canvas canvas)
    {
        // The row is split into five equal slots. getWidth() / 10 is integer division. A width of
        // 500 gives radius 50 and centres at x = 50, 150, 250, 350, 450, all at half the height.
        if (getWidth() != lastWidth)
        {
            for (int i = 0; i < 5; i++)
            {
                Circle circle = circles.get(i);
                
                float radius = getWidth() / 10;
                
                circle.radius = radius;
                
                circle.x = (int)(radius * i * 2 + radius);
                circle.y = getHeight() / 2;
            }
        }
        
        boolean isCircleExist = false;
        
        for (int i = 0; i < 5; i++)
        {
            Circle circle = circles.get(i);
            
            // This is checked before drawRing, so a dot that finishes during this frame still
            // counts as active until the next frame.
            if (circle.startTime > 0)
            {
                isCircleExist = true;
            }
            
            float scale = circle.drawRing(canvas);
            
            // Scale first passes 0.4 about 100 ms into a dot's swell. The startTime == 0 check
            // keeps an already running neighbour from being restarted.
            if (scale > 0.4f)
            {
                if (direction == 0)
                {
                    if (i < 4)
                    {
                        if (circles.get(i + 1).startTime == 0)
                        {
                            circles.get(i + 1).start();
                        }
                    }
                }
                else if (direction == 1)
                {
                    if (i > 0)
                    {
                        if (circles.get(i - 1).startTime == 0)
                        {
                            circles.get(i - 1).start();
                        }
                    }
                }
            }
        }
        
        // This runs only on a frame where no dot was active: the wave has reached the far end and
        // died out.
        if (!isCircleExist)
        {
            if (direction == 0)
            {
                direction = 1;
                circles.get(4).start();
            }
            else if (direction == 1)
            {
                direction = 0;
                circles.get(0).start();
            }
        }
        
        invalidate();
    }
    
    public class Circle
    {
        public float radius;
        public int x;
        public int y;
        
        /**
         * Zero means idle. Any other value is the wall-clock time the swell began.
         */
        public long startTime;
        
        private Circle()
        {
        }
        
        // min=0.6, max=1
        public float drawRing(Canvas canvas)
        {
            // Scale rises from 0 to 1 over the first 250 ms and falls back over the next 250 ms.
            // At 375 ms the ratio is 1.5, the scale is 0.5 and the radius is 0.8r. After 500 ms
            // the dot resets to idle, draws at 0.6r and returns 0.
            float scale = 0;
            
            if (startTime > 0)
            {
                long duration = 250;
                
                float ratio = ((float)(System.currentTimeMillis() - startTime)) / duration;
                
                if (ratio > 2f)
                {
                    startTime = 0;
                }
                else
                {
                    if (ratio > 1)
                    {
                        scale = 2 - ratio;
                    }
                    else
                    {
                        scale = ratio;
                    }
                }
                
                float currentRadius = radius * (0.6f + 0.4f * scale);
                
                canvas.drawCircle(x, y, currentRadius, paint);
            }
            else
            {
                canvas.drawCircle(x, y, radius * 0.6f, paint);
            }
            
            return scale;
        }
        
        public void start()
        {
            // Restarts the swell from now, even if the dot is already running.
            startTime =  System.currentTimeMillis();
        }
    }
}
