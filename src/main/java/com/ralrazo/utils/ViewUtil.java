/*
 * Small view helpers: a synthetic center tap and a guarded start for frame animations.
 */
package com.ralrazo.utils;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.view.MotionEvent;
import android.view.View;

public class ViewUtil
{
	/**
	 * 模拟点击
	 *
	 * @param view 被点击的视图
	 */
	public static void simulateClick(@NonNull View view)
	{
		final long downTime = SystemClock.uptimeMillis();
		// Uses measured size, so an unmeasured view is tapped at 0,0; width 101 gives 50.5,
		// truncated to 50.
		final float x = (int) (0.5 * view.getMeasuredWidth());
		final float y = (int) (0.5 * view.getMeasuredHeight());

		long deltaTimeOut = downTime;
		MotionEvent downEvent = MotionEvent.obtain(downTime, deltaTimeOut, MotionEvent.ACTION_DOWN, x, y, 0);
		MotionEvent upEvent = MotionEvent.obtain(downTime, deltaTimeOut, MotionEvent.ACTION_UP, x, y, 0);

		// Down and up share one timestamp and are dispatched synchronously, reading as an instant
		// tap.
		view.dispatchTouchEvent(downEvent);
		view.dispatchTouchEvent(upEvent);
	}

	public static void startAnimationDrawable(Drawable drawable)
	{
		if(drawable != null && drawable instanceof AnimationDrawable)
			((AnimationDrawable) drawable).start();
	}
}
