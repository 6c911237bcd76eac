package com.ralrazo.UI.news.view;

import android.view.View;

/**
 * card must be assigned before the first click. Delegates to handleClick.
 */
public class NewsCardStyle1$1 implements View.OnClickListener {

    public NewsCardStyle1 card;

    @Override
    public void onClick(View view) {
        this.card.handleClick();
    }
}
