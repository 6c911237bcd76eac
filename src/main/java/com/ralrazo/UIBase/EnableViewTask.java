package com.ralrazo.UIBase;

import android.view.View;

/**
 * 恢复 view 的可点击状态
 */
public class EnableViewTask implements Runnable {
	public View view;

	@Override
	public void run() {
		view.setEnabled(true);
	}
}
