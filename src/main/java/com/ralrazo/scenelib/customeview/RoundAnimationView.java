/*
 * Draws a translucent white disc with a bitmap centred on it, and after startAnimation plays a
 * timed sequence driven by the wall clock. In phase 0 the disc grows from 0.8 to 1.2 of its base
 * radius over 350 ms. In phase 1 it shrinks to 1.0 over 300 ms, and phase 2 holds it steady. From
 * 350 ms an outer ring grows from 1.2 to 1.4 radii while fading over 1360 ms. Halfway through that
 * ring, a pulse starts and grows from 1.0 to 1.4 radii while fading. onDraw keeps calling
 * invalidate until all of these have finished.
 */
package com.ralrazo.scenelib.customeview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.ralrazo.UI.R;

public class RoundAnimationView extends View
{
    public Paint paint;

    public Bitmap icon;
    
    public int diameter = 0;
    
    public float radius = 0;
    
    public RoundAnimationView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        
        initResources();
    }
    
    public RoundAnimationView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        
        initResources();
    }
    
    public final void initResources()
    {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        
        // The cast requires this resource to be a bitmap drawable.
        Drawable logo = getContext().getResources().getDrawable(R.drawable.add_city_weather);
        
        icon = ((BitmapDrawable)logo).getBitmap();
    }

    public void startAnimation()
    {
        // Setting startTime to 0 makes onDraw stamp the real start on the first frame it draws, so
        // the timing starts when drawing does, not at this call.
        phase = 0;
        
        startTime = 0;
        
        expandDone = false;
        
        pulseReady = true;
        
        invalidate();
    }
    
    /**
     * -1表示初始状态，0表示动画开始，1表示恢复过程，2表示稳定状态
     */

    public int phase = -1;
    
    /**
     * 动画开始时间
     */
    public long startTime;
    
    /**
     * Starts true, so no outer ring is drawn before startAnimation.
     */
    public boolean expandDone = true;
    
    /**
     * True means no pulse is running and one may be started. It is false while a pulse plays.
     */
    public boolean pulseReady = true;
    
    public long pulseStartTime = 0;
    
    @Override
    public void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        
        // A view with no size has nothing to draw, and skipping it also stops the invalidate loop.
        if (getWidth() <= 0 || getHeight() <= 0)
        {
            return;
        }
        
        // The base radius is 35% of the shorter side. A 200 x 100 view has diameter 100 and radius
        // 35.
        diameter = getWidth() > getHeight() ? getHeight() : getWidth();
        
        radius = diameter * 0.35f;
        
        paint.setStyle(Paint.Style.FILL);
        
        float currentRadius = radius;
        // outer ring
        if (phase >= 1 && !expandDone)
        {
            // The outer ring's clock starts 350 ms after startTime. At 1030 ms the ratio is 680 /
            // 1360 = 0.5, the alpha is 40 and the radius is 1.3r. It is drawn before the middle
            // disc, which covers its centre.
            long duration = 1360;
            
            long start = 350;
            
            float ratio = ((float)(System.currentTimeMillis() - startTime - start)) / duration;
            
            if (ratio > 1f)
            {
                expandDone = true;
                ratio = 1;
            }
            else if (ratio > 0.5f)
            {
                // Only the first frame past halfway starts the pulse, because pulseReady becomes
                // false here.
                if (pulseReady)
                {
                    pulseReady = false;
                    pulseStartTime = System.currentTimeMillis();
                }
            }
            
            int a = (int)(80 * (1 - ratio));
            
            paint.setAlpha(a);
            
            currentRadius = radius * (0.2f * ratio + 1.2f);
            
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, currentRadius, paint);
        }
        
        // pulse
        if (phase >= 2 && !pulseReady)
        {
            // A pulse starts at about 1030 ms and ends at about 2390 ms, after the outer ring has
            // finished near 1710 ms. Because only the outer-ring block starts pulses, one pulse
            // runs per startAnimation.
            long duration = 1360;
            
            float ratio = ((float)(System.currentTimeMillis() - pulseStartTime)) / duration;
            
            if (ratio > 1f)
            {
                pulseReady = true;
                ratio = 1;
            }
            
            int a = (int)(80 * (1 - ratio));
            
            paint.setAlpha(a);
            
            currentRadius = radius * (1 + 0.4f * ratio);
            
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, currentRadius, paint);
        }
        
        // middle
        
        paint.setAlpha(180);
        
        // Phase 0 stamps startTime on its first frame. Halfway through, at 175 ms, the ratio is
        // 0.5 and the radius is 0.8r + 0.2r = 1.0r.
        if (phase == 0)
        {
            if (startTime == 0)
            {
                startTime = System.currentTimeMillis();
            }
            
            long duration = 350;
            
            float ratio = ((float)(System.currentTimeMillis() - startTime)) / duration;
            
            if (ratio > 1f)
            {
                phase = 1;
                ratio = 1;
            }
            
            currentRadius = radius * (0.8f + 0.4f * ratio);
        }
        else if (phase == 1)
        {
            // Phase 1 is timed from 350 ms after start. It reaches 1.0r at 650 ms and then moves
            // to phase 2.
            long duration = 300;
            
            long start = 350;
            
            float ratio = ((float)(System.currentTimeMillis() - startTime - start)) / duration;
            
            if (ratio > 1f)
            {
                phase = 2;
                ratio = 1;
            }
            
            currentRadius = radius * (1.2f - 0.2f * ratio);
        }
        else if (phase >= 2)
        {
            currentRadius = radius;
        }
        else if (phase == -1)
        {
            // Before any startAnimation call the disc stays at 0.8r, with no animation.
            currentRadius = radius * 0.8f;
        }
        
        paint.setAlpha(160);
        
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, currentRadius, paint);
        
        paint.setAlpha(255);
        
        // The bitmap is centred using integer division and drawn at full opacity.
        canvas.drawBitmap(icon, (getWidth() - icon.getWidth()) / 2, (getHeight() - icon.getHeight()) / 2, paint);
        
        // Redrawing continues until phase 2 is reached, the outer ring is done and the pulse has
        // ended. It never continues in phase -1.
        if (phase != -1 && (phase < 2 || !expandDone || !pulseReady))
        {
            invalidate();
        }
    }
    
}
