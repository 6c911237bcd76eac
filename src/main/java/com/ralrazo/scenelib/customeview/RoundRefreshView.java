/*
 * Draws a circular refresh indicator. A white dot swells and settles, two translucent rings expand
 * and fade, and then an icon fades in while turning once. restart() arms the sequence. Each onDraw
 * derives every size and alpha from the time elapsed since the first frame, advances state as
 * phases end, and calls invalidate() until everything has finished.
 */
package com.ralrazo.scenelib.customeview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.ralrazo.UI.R;

public class RoundRefreshView extends View
{

    public Paint paint;
    public Bitmap bitmap;
    /**
     * Phase: -1 is idle with a small dot and no animation, 0 is the dot growing, 1 is the dot
     * shrinking back, and 2 or more is settled with the icon shown.
     */
    public int state = -1;
    /**
     * Set by the first state-0 frame rather than by restart(); every phase time counts from it.
     */
    public long startTime;
    public int size = 0;
    public float radius = 0;
    /**
     * fadeDone ends the first ring. pulseReady is true while the second ring is not running, and
     * it gates both starting and drawing that ring.
     */
    public boolean fadeDone = true;
    public boolean pulseReady = true;
    public long pulseStartTime = 0;

    public RoundRefreshView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initResources();
    }

    public RoundRefreshView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initResources();
    }

    public final void initResources()
    {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);

        // The cast requires this resource to be a BitmapDrawable; otherwise construction throws
        // here.
        BitmapDrawable bd = (BitmapDrawable)getContext().getResources().getDrawable(R.drawable.refresh_weather_big);
        this.bitmap = bd.getBitmap();

    }

    public void restart(){
        state = 0;
        // Zero tells onDraw to stamp the real start time on the first frame it draws.
        startTime = 0;
        fadeDone = false;
        pulseReady = true;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        // Nothing is drawn or scheduled until the view has a nonzero width and height.
        if (getWidth() > 0 && getHeight() > 0)
        {

        }
        else
        {
            return;
        }

        if (getWidth() > getHeight())
        {
            this.size = getHeight();
        }
        else
        {
            this.size = getWidth();
        }

        // Example: a 200x300 view gives size 200 and radius 70, so the idle dot is 56 px and the
        // dot peaks at 84 px.
        this.radius = size * 0.35f;

        paint.setStyle(Paint.Style.FILL);

        float pointRad = radius;

        // first expanding ring, fading out
        if (state >= 1 && !fadeDone)
        {

            // The first ring starts 350 ms in and lasts 1360 ms. It grows from 1.2 to 1.4 radius
            // while alpha drops from 80 to 0. Halfway, at about 1030 ms, it starts the second
            // ring.
            float fadeRate = (System.currentTimeMillis() - startTime - 350) / 1360f;

            if (fadeRate > 1)
            {
                fadeRate = 1;
                fadeDone = true;
            }
            else if (fadeRate > 0.5f && pulseReady){
                pulseReady = false;
                pulseStartTime = System.currentTimeMillis();
            }
            paint.setAlpha((int)((1-fadeRate)*80));

            float rad = radius*(1.2f + fadeRate*(1.4f - 1.2f));
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, rad, paint);
        }


        // second ring, started halfway through the first one
        if (state >= 2 && !pulseReady){

            // The second ring grows from 1.0 to 1.4 radius over 1360 ms, ending about 2390 ms
            // after the start.
            float fadeRate = (System.currentTimeMillis() - pulseStartTime) /1360f;

            if (fadeRate > 1)
            {
                fadeRate = 1;
                pulseReady = true;
            }

            paint.setAlpha((int)((1-fadeRate)*80));
            float rad = radius*(1f + fadeRate*(1.4f - 1f));
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, rad, paint);
        }





        paint.setAlpha(180);

        if (state == 0)
        {
            if (startTime == 0)
                startTime = System.currentTimeMillis();

            float addRate = (System.currentTimeMillis() - startTime) / 350f;
            if (addRate > 1)
            {
                addRate = 1;

                state = 1;
            }

            pointRad = radius * (0.8f + addRate * (1.2f - 0.8f));
        }
        else if (state == 1)
        {
            // Between 350 and 650 ms the dot shrinks from 1.2 to 1.0 radius, and then state
            // becomes 2.
            float minusRate = (System.currentTimeMillis() - startTime - 350) / 300f;

            if (minusRate > 1)
            {
                minusRate = 1;
                state = 2;
            }

            pointRad = radius * (1.2f - minusRate * (1.2f - 1f));

        }
        else if(state >=2){
            pointRad = radius;
        }
        else if(state == -1){
            pointRad = radius*0.8f;
        }

        paint.setAlpha(160);
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, pointRad, paint);

        if (state >= 2)
        {

            // Once the dot settles at 650 ms, the icon fades in to alpha 180 and turns 360 degrees
            // over 1000 ms, then holds.
            float rate = (System.currentTimeMillis() - startTime - 350 - 300) / 1000f;

            if (rate > 1)
            {
                rate = 1;
            }
            paint.setAlpha((int)(180*rate));
            canvas.save();
            canvas.rotate(360*rate, getWidth() / 2, getHeight() / 2);
            canvas.drawBitmap(bitmap, (getWidth() - bitmap.getWidth()) / 2, (getHeight() - bitmap.getHeight()) / 2, paint);
            canvas.restore();

        }

        // Redraws continue until the view is idle, or until the dot has settled and both rings are
        // finished.
        if(!(state==-1||(state>=2&&fadeDone&&pulseReady))){
            invalidate();
        }
    }

}
