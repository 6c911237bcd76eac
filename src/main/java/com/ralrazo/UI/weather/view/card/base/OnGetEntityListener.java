package com.ralrazo.UI.weather.view.card.base;

public interface OnGetEntityListener {
	void onSuccess(String content);
	void onFailure();
}
