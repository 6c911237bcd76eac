/*
 * Decides, touch by touch, whether a scrolling child or its parent should own a gesture. On down,
 * the parent is barred from intercepting. On each move or up, the vertical travel and the weighted
 * horizontal travel since the last change of vertical direction decide whether that bar is lifted.
 * The owner has to feed every touch event of targetView to handleTouchEvent.
 */
package com.ralrazo.Ctrl;

import android.support.annotation.NonNull;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

public class SlidingConflictHelper {
    public float lastX = 0;
    public float lastY = 0;
    public View targetView;
    public int horizontalDistance = 0;

    public int verticalDistance = 0;
    private static final int DIRECTION_UP = 0;
    private static final int DIRECTION_DOWN = 1;
    public int lastDirection = -1;

    public SlidingConflictHelper(@NonNull View targetView){
        this.targetView = targetView;
    }

    /**
     * Screen-raw coordinates are used, so the travel stays consistent even if targetView moves
     * during the gesture.
     */
    public void handleTouchEvent(MotionEvent ev){
        int x = (int) ev.getRawX();
        int y = (int) ev.getRawY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setParentDisallowIntercept(true);
                lastX = x;
                lastY = y;
                horizontalDistance = 0;
                verticalDistance = 0;
                lastDirection = -1;
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // Zero vertical movement counts as downward. Reversing vertical direction resets
                // both sums, so only travel in the current direction is compared.
                if (y >= lastY){
                    if (DIRECTION_DOWN != lastDirection){
                        horizontalDistance = 0;
                        verticalDistance = 0;
                    }
                    lastDirection = DIRECTION_DOWN;
                }else {
                    if (DIRECTION_UP != lastDirection){
                        horizontalDistance = 0;
                        verticalDistance = 0;
                    }
                    lastDirection = DIRECTION_UP;
                }
                // horizontal movement is weighted three times against vertical movement
                float deltaX = Math.abs(x - lastX) * 3;
                float deltaY = Math.abs(y - lastY);
                // The compound assignment casts the float sum back to int; because the coordinates
                // are whole pixels, no fraction is lost.
                horizontalDistance += deltaX;
                verticalDistance += deltaY;
                // Equal or greater vertical travel releases the gesture to the parent. A move of
                // 10 px across and 20 px down adds 30 against 20, so the child keeps the gesture.
                // A move of 5 px across and 20 px down adds 15 against 20, so the parent may
                // intercept.
                if (verticalDistance >= horizontalDistance) {
                    setParentDisallowIntercept(false);
                }else {
                    setParentDisallowIntercept(true);
                }
                lastX = x;
                lastY = y;
                break;
            default:
                break;
        }

    }

    /**
     * true asks the parent not to intercept later events and false allows it again; a view that
     * has no parent is skipped.
     */
    public final void setParentDisallowIntercept(boolean isInterceptTouch){
        ViewParent viewParent = targetView.getParent();
        if (viewParent != null) {
            viewParent.requestDisallowInterceptTouchEvent(isInterceptTouch);
        }
    }
}
