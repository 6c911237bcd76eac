/*
 * Contract for cards that return a list of views, such as NewWeatherCard's floating ad area.
 */
package com.ralrazo.UI.weather.view.card;

import android.view.View;

import java.util.List;

public interface ShareViewHider {
    List<View> getShareViews();
}
