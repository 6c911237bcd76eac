package com.ralrazo.UI.weather.view;

import android.view.View;

/**
 * Forwards a click on view to the owner's listener as it stands when run, and does nothing while
 * no listener is set.
 */
public class SixDayTemperatureView$1 implements Runnable {
	public SixDayTemperatureView owner;
	public View view;
	
	@Override
	public void run() {
		if (SixDayTemperatureView.getClickListener(owner) != null) {
			SixDayTemperatureView.getClickListener(owner).onClick(view);
		}
	}
}
