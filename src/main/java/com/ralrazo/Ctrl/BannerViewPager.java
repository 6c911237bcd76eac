/*
 * Lets a horizontal banner pager keep a sideways swipe while it sits inside a parent that would
 * otherwise intercept the gesture. On each move it compares the horizontal and vertical distance
 * from the touch-down point. When the horizontal distance is larger and the pager has more than
 * one child, it asks the parent not to intercept the rest of the gesture.
 */
package com.ralrazo.Ctrl;

import android.content.Context;
import android.graphics.PointF;
import android.support.v4.view.ViewConfigurationCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class BannerViewPager extends WrapContentHeightViewPager {
    public PointF downPoint = new PointF();//保存按下瞬间的坐标
    public PointF currentPoint = new PointF();//保存当前点坐标

    public BannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewConfigurationCompat.getScaledPagingTouchSlop(ViewConfiguration.get(getContext()));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        currentPoint.x = ev.getX();
        currentPoint.y = ev.getY();
        // 判断是否要对这个事件进行拦截
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downPoint.x = ev.getX();
            downPoint.y = ev.getY();
        }


        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            float dx = (Math.abs(downPoint.x - currentPoint.x));
            float dy = (Math.abs(downPoint.y - currentPoint.y));
            // Both distances are truncated before comparing: dx 10.7 and dy 10.2 both become 10,
            // which is not greater, so no request is sent.
            if ((int) dx > (int) dy && getChildCount() > 1) {//横向滑动且有多页时，请求父控件不要拦截事件
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(ev);
    }
}
