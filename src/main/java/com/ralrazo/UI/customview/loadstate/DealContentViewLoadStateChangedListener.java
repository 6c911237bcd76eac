/*
 * Shows or hides one content view as the load state changes; with no view assigned, state changes
 * are ignored.
 */
package com.ralrazo.UI.customview.loadstate;

import android.view.View;

public class DealContentViewLoadStateChangedListener implements LoadStateChangedListener {

	public View contentView;

	@Override
	public void onStateChanged(int newState) {
		if (contentView != null) {
			// Only state 2 shows the content view
			switch (newState) {
			case 2:
				contentView.setVisibility(View.VISIBLE);
				break;
			default:
				contentView.setVisibility(View.GONE);
				break;
			}
		}
	}

}
