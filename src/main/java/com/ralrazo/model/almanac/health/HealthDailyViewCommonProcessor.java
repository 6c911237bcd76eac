/*
 * Binds a daily health result to a container that holds a title, a content text and a
 * ProgressWheel, and switches between the loading and content states. bind stores the result and
 * fills the texts, while show, showLoading and hide change visibility. Clicking the container
 * opens the result's fetchUrl through JumpUrlControl, and first submits an Analytics event when an
 * event id has been set. The stored result is shared between bind and the click handler.
 */
package com.ralrazo.model.almanac.health;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.jzvd.R;

import com.ralrazo.Control.JumpUrlControl;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.request.HealthDailyRequest.HealthDailyResult;
import com.pnikosis.materialishprogress.ProgressWheel;

public class HealthDailyViewCommonProcessor
{

    public ViewGroup container;
    public TextView titleView;
    public TextView contentView;
    public ProgressWheel loadingWheel;
    /**
     * The last bound result, which the click handler reads at click time. While it is null, clicks
     * do nothing.
     */
    public HealthDailyResult.Response.Result result;

    public void hide()
    {
        container.setVisibility(View.GONE);
    }

    //==============================================
    //
    // 构造方法
    //
    //==============================================
    public HealthDailyViewCommonProcessor(ViewGroup viewGroup)
    {
        this.container = viewGroup;
        // With a null container, no views are looked up and no click listener is attached.
        if (this.container != null)
        {
            titleView = (TextView) this.container.findViewById(R.id.tv_title);
            contentView = (TextView) this.container.findViewById(R.id.tv_content);
            loadingWheel = (ProgressWheel) this.container.findViewById(com.ralrazo.UI.R.id.pw_loading);
            bindClickListener();
        }
        // -1 means no analytics event. The listener reads eventId only when clicked, so a later
        // setEventId still takes effect.
        eventId = -1;
    }

    public void bind(HealthDailyResult.Response.Result result)
    {
        this.result = result;
        // A null result leaves the previous texts on screen but clears the stored result, so
        // clicking stops navigating.
        if (result != null)
        {
            titleView.setText(result.title);
            contentView.setText(result.description);
        }
    }

    public TextView getContentView()
    {
        return contentView;
    }

    //==============================================
    //
    // Public methods
    //
    //==============================================
    public TextView getTitleView()
    {
        return titleView;
    }

    public void setVerticalPadding(int top, int bottom)
    {
        // Only the top and bottom padding change; the left and right padding are kept.
        this.container.setPadding(this.container.getPaddingLeft(), top, this.container.getPaddingRight(),
                bottom);
    }

    public final void bindClickListener()
    {

        this.container.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (result != null && !TextUtils.isEmpty(result.fetchUrl))
                {
                    String url = result.fetchUrl;
                    Context context = v.getContext();
                    if (!TextUtils.isEmpty(url))
                    {
                        // The event is submitted before the intent is built, so it is counted even
                        // when createIntentFromUrl returns null.
                        if (eventId != -1)
                        {
                            Analytics.submitEvent(context, eventId);
                        }
                        Intent intent = JumpUrlControl.createIntentFromUrl(context, url);
                        if (intent != null)
                            context.startActivity(intent);
                    }
                }
            }
        });
    }

    public void setEventId(int id)
    {
        this.eventId = id;
    }

    public int eventId;

    public void show()
    {
        this.container.setVisibility(View.VISIBLE);
        this.contentView.setVisibility(View.VISIBLE);
        titleView.setVisibility(View.VISIBLE);
        // The wheel is hidden with INVISIBLE, so it keeps its space in the layout.
        loadingWheel.setVisibility(View.INVISIBLE);
    }

    public void showLoading()
    {
        // Only a visible container switches to loading, so a card hidden by hide() stays hidden.
        // The texts become INVISIBLE so the container keeps its size.
        if (container.getVisibility() == View.VISIBLE)
        {
            loadingWheel.setVisibility(View.VISIBLE);
            contentView.setVisibility(View.INVISIBLE);
            titleView.setVisibility(View.INVISIBLE);
        }
    }
}
