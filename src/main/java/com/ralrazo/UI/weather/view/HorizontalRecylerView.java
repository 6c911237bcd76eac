/*
 * Lets this horizontal list work inside a vertically scrolling parent. Each touch first asks the
 * parent not to intercept. On move, the distance from the down point decides the owner: a mostly
 * horizontal drag keeps the parent out, while a mostly vertical one lets the parent take the
 * gesture. Up and cancel restore the no-intercept request for the next gesture.
 */
package com.ralrazo.UI.weather.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 重新指定滑动事件分发机制
 */
public class HorizontalRecylerView extends RecyclerView {
    public int downX,downY;
    public HorizontalRecylerView(@NonNull Context context,@Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HorizontalRecylerView(@NonNull Context context,@Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()){
            case MotionEvent.ACTION_DOWN:
                downX = (int)ev.getX();
                downY = (int)ev.getY();
                //告诉父控件recyclerView需要拦截事件  不允许父控件拦截事件
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                int moveX = (int) ev.getX();
                int moveY = (int) ev.getY();
                int differenceX = Math.abs(moveX - downX);
                int differenceY = Math.abs(moveY - downY);
                // A tie counts as vertical, e.g. a 10 px drag in both directions hands the gesture
                // to the parent.
                if(differenceX > differenceY){
                    //左右滑动的时候我们让父Recyclerview不拦截事件
                    getParent().requestDisallowInterceptTouchEvent(true);
                }else{
                    //上下滑动的时候 我们让父Recyclerview继续拦截事件
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
            case MotionEvent.ACTION_UP:
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
