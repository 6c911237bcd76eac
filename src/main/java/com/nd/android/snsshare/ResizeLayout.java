/*
 * Forwards every size change, after the superclass handles it, to one optional listener, so a
 * screen can react when its root area shrinks or grows.
 */
package com.nd.android.snsshare;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class ResizeLayout extends LinearLayout {
	public OnResizeListener resizeListener;
	
	public interface OnResizeListener {
		public abstract void OnResize(int w, int h, int oldW, int oldH);
	}

	public ResizeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		OnResizeListener listener = this.resizeListener;
		// With no listener set, a resize only updates the layout.
		if (listener != null) {
			listener.OnResize(w, h, oldw, oldh);
		}
	}

	public void setOnResizeListener(OnResizeListener listener) {
		this.resizeListener = listener;
	}
}
