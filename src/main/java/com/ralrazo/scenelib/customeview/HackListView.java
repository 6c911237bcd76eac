/*
 * ListView that catches IllegalStateException during layout, prints it and hands it to
 * AdapterViewUtil. It also keeps a pending selection, set through setToSelection and applied on
 * later size changes, and forwards each size change to an optional listener.
 */
package com.ralrazo.scenelib.customeview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.ralrazo.utils.AdapterViewUtil;

/**
 * ListView that catches IllegalStateException thrown while laying out its
 * children and passes it to AdapterViewUtil.
 */
public class HackListView extends ListView {
	public HackListView(Context context, AttributeSet attr) {
		super(context, attr);
	}

	public HackListView(Context context, AttributeSet attr, int defStle) {
		super(context, attr, defStle);
	}

	@Override
	public void layoutChildren() {
		try {
			super.layoutChildren();
		} catch (IllegalStateException e) {
			e.printStackTrace();
			AdapterViewUtil.handleLayoutException(this, e);
		}
	}

	public int pendingSelection = -1;

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Only positive positions are applied, so both -1 and 0 are skipped. The value is never
		// cleared here, so every later resize selects it again.
		if (pendingSelection > 0) {
			setSelection(pendingSelection);
		}
		// The listener runs after the superclass and any pending selection have handled the
		// resize.
		if (sizeChangeListener != null) {
			sizeChangeListener.onSizeChange(w, h, oldw, oldh);
		}
	}

	/**
	 * @param position
	 *            --- -1 means cleared<br>
	 *            >0 means the valid value
	 */
	public void setToSelection(int position) {
		pendingSelection = position;
	}

	public OnSizeChange sizeChangeListener;

	public void setOnSizeChage(OnSizeChange listener) {
		sizeChangeListener = listener;
	}

	public interface OnSizeChange {
		public void onSizeChange(int w, int h, int oldW, int oldH);
	}
}
