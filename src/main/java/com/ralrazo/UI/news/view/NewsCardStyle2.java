/*
 * Declares the style-2 news card type with a nested click listener, so a click on any view can be
 * forwarded to one card; each listener instance serves the single card held in its public field.
 */
package com.ralrazo.UI.news.view;

import android.view.View;

/**
 * 资讯卡片样式2，点击时按 ANewsCard.handleClick 打开
 */
public class NewsCardStyle2 extends ANewsCard {

    /**
     * card must be assigned before the first click. Delegates to handleClick.
     */
    public static class CardClickListener implements View.OnClickListener {

        public NewsCardStyle2 card;

        @Override
        public void onClick(View view) {
            this.card.handleClick();
        }
    }
}
