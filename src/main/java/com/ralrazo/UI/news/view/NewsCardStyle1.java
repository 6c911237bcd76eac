/*
 * News card style whose card area and two link areas get their own click listeners. The card area
 * goes through the base card's act handling, and each link area opens the card's own url with an
 * analytics event.
 */
package com.ralrazo.UI.news.view;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.ralrazo.Control.JumpUrlControl;
import com.ralrazo.analytics.Analytics;

public class NewsCardStyle1 extends ANewsCard {
    public String analyticsTag;
    public String url;

    /**
     * An empty url does nothing. Otherwise event 470001 is submitted with analyticsTag before the
     * intent is built, so it is counted even when createIntentFromUrl returns null.
     */
    public void openLink() {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Analytics.submitEvent(context, 470001,
                analyticsTag);
        Intent intent = JumpUrlControl.createIntentFromUrl(context, url);
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * The card field must be set before a click arrives, or onClick throws NullPointerException.
     */
    public static class CardClickListener implements View.OnClickListener {

        public NewsCardStyle1 card;

        @Override
        public void onClick(View view) {
            this.card.handleClick();
        }
    }

    /**
     * Both link listeners call openLink, so both open the same url.
     */
    public static class FirstLinkClickListener implements View.OnClickListener {

        public NewsCardStyle1 card;

        @Override
        public void onClick(View view) {
            this.card.openLink();
        }
    }

    public static class SecondLinkClickListener implements View.OnClickListener {

        public NewsCardStyle1 card;

        @Override
        public void onClick(View view) {
            this.card.openLink();
        }
    }
}
