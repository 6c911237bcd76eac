/*
 * RecyclerView with nested scrolling turned off. Every touch event goes to NestScrollHelper first
 * and is then dispatched normally. An exception from dispatch is uploaded through CrabSDK and
 * logged, and the event is reported as unhandled.
 */
package com.ralrazo.UI.weather.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import com.baidu.crabsdk.CrabSDK;
import com.ralrazo.UI.weather.view.card.NestScrollHelper;

public class MyRecyclerView extends RecyclerView {

    public NestScrollHelper nestScrollHelper = new NestScrollHelper(this);


    public MyRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setNestedScrollingEnabled(false);
    }

    public MyRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setNestedScrollingEnabled(false);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // Called before dispatch, so the helper sees each event even when dispatch throws.
        nestScrollHelper.handleTouchEvent(ev);
        try {
            return super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            CrabSDK.uploadException(e);
            Log.e("xxx", "dispatchTouchEvent:", e);
        }
        return false;
    }

}
