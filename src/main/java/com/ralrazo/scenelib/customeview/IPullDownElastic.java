/*
 * Contract for a pull-down view that reports pull height, resets, completes and animates.
 */
package com.ralrazo.scenelib.customeview;

import android.view.View;

public interface IPullDownElastic {
	/**
	 * @return The pull height.
	 */
	int getPullHeight();

	void resetPosition();

	void onComplete();

	View getContentView();

	void animateToHeight(int delta, boolean haveheader);
}
