// Stand-in for the PhotoView library (com.github.chrisbanes.photoview): fling seen by a PhotoView; returning true consumes it.
package com.github.chrisbanes.photoview;

import android.view.MotionEvent;

public interface OnSingleFlingListener {
    boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);
}
