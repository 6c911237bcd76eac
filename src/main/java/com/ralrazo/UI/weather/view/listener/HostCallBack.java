package com.ralrazo.UI.weather.view.listener;

public interface HostCallBack {

    void onStateChanged(boolean isLoad);
    void onHostRefresh();
}
