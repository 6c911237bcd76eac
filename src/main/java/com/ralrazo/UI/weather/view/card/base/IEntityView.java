package com.ralrazo.UI.weather.view.card.base;

public interface IEntityView {
	void showLoading();

	void hideLoading();

	void showEntityInfo(String content);

	void onLoadFailed();
}
