/*
 * Click handler that can report an analytics event and then opens its URL through JumpUrlControl.
 */
package com.ralrazo.combase;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.ralrazo.Control.JumpUrlControl;
import com.ralrazo.analytics.Analytics;

/**
 * 跳转到指定的url
 */
public class UrlJumpOnClickListener implements View.OnClickListener {
    public int analyticsEventId = -1;//提交到统计系统的事件id

    public String url;

    /**
     *
     * @param url 需要打开的url
     */
    public UrlJumpOnClickListener(String url) {
        this.url = url;
    }

    @Override
    public void onClick(View v) {
        Context context = v.getContext();

        // The event is sent before the URL checks, so a click with an empty URL or an unresolvable
        // one is still counted.
        if (analyticsEventId != -1) {
            Analytics.submitEvent(context, analyticsEventId);
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }

        Intent intent = JumpUrlControl.createIntentFromUrl(context, url);

        // No activity starts when JumpUrlControl cannot build an intent for the URL.
        if (intent == null) {
            return;
        }

        context.startActivity(intent);
    }
}
