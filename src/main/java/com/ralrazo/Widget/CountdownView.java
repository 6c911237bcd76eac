/*
 * Text view that counts down in whole seconds on its own message queue: startCountdown shows it
 * and posts tickRunnable, which reports each remaining value, decrements it and reposts itself
 * every 1000 ms until it reaches zero, then hides the view and calls onFinish. hide, cancel and
 * detaching from the window remove the pending tick, and hide and cancel never call onFinish.
 */
package com.ralrazo.Widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.View;

public class CountdownView extends AppCompatTextView {
    public CountdownListener listener;
    public int remaining;
    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CountdownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    public void hide() {
        setVisibility(View.GONE);
        remaining = -1;
        removeCallbacks(tickRunnable);
    }
    public void startCountdown(int milisecond){
        setVisibility(View.VISIBLE);
        remaining = milisecond;
        // Removing any pending tick first keeps a restart from running two chains that would each
        // decrement remaining.
        removeCallbacks(tickRunnable);
        post(tickRunnable);
    }
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(tickRunnable);
    }
    public void setCountdownListener(CountdownListener listener){
        this.listener  = listener ;
    }
    public  interface CountdownListener{
        void onFinish() ;
        void onTick(int leaveTime) ;
    }
    public Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            // With start(3), onTick gets 3, 2 and 1 one second apart, and the fourth run hides the
            // view and calls onFinish; a start value of zero or less finishes on the first run.
            if(remaining>0){
                if(listener!=null){
                    listener.onTick(remaining) ;
                }
                remaining -- ;
                postDelayed(this,1000);
            }else {
                setVisibility(View.GONE);
                if(listener!=null){
                    listener.onFinish();
                }
            }
        }
    };

    public void start(int count) {
        startCountdown(count);
    }

    // 停止并隐藏
    public void cancel() {
        hide();
    }
}
