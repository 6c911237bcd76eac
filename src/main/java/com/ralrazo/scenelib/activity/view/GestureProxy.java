/*
 * Turns vertical scroll offsets into up or down swipe callbacks. SystemWebView feeds it touch
 * events through handleTouch and scroll offsets through onScrolled. The scrollStart and scrollEnd
 * fields hold the state: -1 means waiting for a start and -2 means the finger has lifted.
 * checkFling judges the distance between them.
 */
package com.ralrazo.scenelib.activity.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.peltaren.calendar.util.UiKit;

public class GestureProxy {

    public GestureControlCallBack gestureCallback;
    public int scrollEnd;
    public int scrollStart;
    public Context context;

    public GestureProxy(Context context) {
        this.context = context;
    }


    /**
     * Returns true only when a callback fired. Example: start 500 and end 380 give -120. The
     * near-top skip covers only positive moves, so if 120 reaches the scaled minimum fling
     * velocity, onScrollUp runs.
     */
    public final boolean checkFling() {
        int realDistance = this.scrollEnd - this.scrollStart;
        int dy = Math.abs(realDistance);
        final int NEAR_DISTANCE;
        final int FLING_DISTANCE;
        if (UiKit.dpToPx(context, 1) > 2) {
            NEAR_DISTANCE = 100;
            FLING_DISTANCE = 85;
        } else {
            NEAR_DISTANCE = 200;
            FLING_DISTANCE = 170;
        }
        if (realDistance > 0 && this.scrollStart < UiKit.dpToPx(context, NEAR_DISTANCE) && dy < UiKit.dpToPx(context, FLING_DISTANCE)) {
            return false;
        }
        if (dy < ViewConfiguration.get(this.context).getScaledMinimumFlingVelocity()) {
            return false;
        }
        if (realDistance < 0) {
            if (this.gestureCallback != null) {
                this.gestureCallback.onScrollUp();
                return true;
            }
        } else if (realDistance > 0 && this.gestureCallback != null) {
            this.gestureCallback.onScrollDown();
            return true;
        }
        return false;
    }

    /**
     * The first event after touch-down records the start, and later events set the end. A fired
     * swipe resets both to -1, so measuring restarts from the next position.
     */
    public void onScrolled(int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // -2: touch finished, -1: waiting for the first scroll position
        if (this.scrollStart > -2) {
            if (this.scrollStart < 0) {
                this.scrollStart = scrollY;
            } else {
                this.scrollEnd = scrollY;
                boolean flingSend = checkFling();
                if (flingSend) {
                    this.scrollEnd = -1;
                    this.scrollStart = -1;
                }
            }
        }
    }

    public boolean handleTouch(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                this.scrollStart = -1;
                this.scrollEnd = -1;

                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // With -2, onScrolled ignores scrolling after the finger lifts until the next
                // ACTION_DOWN.
                this.scrollStart = -2;
                break;
        }
        return false;
    }

    public void setGestureCallback(GestureControlCallBack gestureCallback) {
        this.gestureCallback = gestureCallback;
    }
}
