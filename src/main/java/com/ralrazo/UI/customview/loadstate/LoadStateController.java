/*
 * Commands for a load-state display: show or hide loading, show a failure with its reason, or show
 * empty.
 */
package com.ralrazo.UI.customview.loadstate;

public interface LoadStateController
{
	void showLoading();
	void hiddenLoading();

	void showFaild(String failReason);

	void showEmpty();
}
