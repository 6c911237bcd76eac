/*
 * Callback that is handed the CityStruct chosen in a dialog.
 */
package com.ralrazo.Control;

import com.ralrazo.CommData.CityStruct;

public interface OnMyDialogClickListener {
	public void onCitySelected(CityStruct city);
}
