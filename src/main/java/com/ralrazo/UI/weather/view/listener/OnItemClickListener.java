/*
 * Callback that receives the clicked view and its position in the list.
 */
package com.ralrazo.UI.weather.view.listener;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(View view, int position);
}
