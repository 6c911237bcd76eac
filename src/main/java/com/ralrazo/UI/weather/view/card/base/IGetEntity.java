/*
 * Declares one call that takes a URL and an OnGetEntityListener to report to.
 */
package com.ralrazo.UI.weather.view.card.base;

public interface IGetEntity {
	void getEntityInfo(String url, OnGetEntityListener listener);
}
