/*
 * Shows a daily health tip card in the almanac list. Its content is loaded through
 * HealthDailyDataLoader and rendered by a HealthDailyViewCommonProcessor that wraps the card's
 * root view. attachContext inflates the layout and builds the processor. setData then starts a
 * load whose listener switches between the loading wheel and the bound title, content and
 * subtitle, or hides the whole card if the load fails. onApplyTheme recolours the texts and the
 * divider from the almanac page theme.
 */
package com.ralrazo.model.almanac.health;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrazo.UI.CommonUI;
import com.ralrazo.UI.R;
import com.ralrazo.UI.theme.ThemeConfig;
import com.ralrazo.model.almanac.AlmanacBaseCard;
import com.ralrazo.request.AlmanacAndFortuneRequest.AlmanacAndFortuneResult;
import com.ralrazo.request.HealthDailyRequest.HealthDailyResult;

public class HealthDailyStyle_1Card extends AlmanacBaseCard
{

    public TextView titleView;
    public View dividerView;
    public TextView checkView;

    public HealthDailyViewCommonProcessor processor;
    /**
     * Moves the card through its loading states. onLoadStart changes the header row only while the
     * card is visible, so a card already hidden by a failed load stays as it is.
     */
    public HealthDailyData.LoadHealthDataListener loadListener = new HealthDailyData.LoadHealthDataListener()
    {
        @Override
        public void onLoadStart()
        {
            if (view.getVisibility() == View.VISIBLE)
            {
                processor.showLoading();
                checkView.setVisibility(View.INVISIBLE);
                dividerView.setVisibility(View.INVISIBLE);
                titleView.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void onLoadSuccess()
        {
            // The result is read back from the loader rather than received as an argument. The
            // processor fills the title and content, and the card's own title takes the result's
            // subtitle.
            HealthDailyResult.Response.Result result = loader.getResult();
            processor.bind(result);
            processor.show();
            // The content view is passed to CommonUI.ellipsizeAfterLayout together with
            // checkView's current width.
            CommonUI.ellipsizeAfterLayout(processor.getContentView(), checkView.getWidth());
            checkView.setVisibility(View.VISIBLE);
            dividerView.setVisibility(View.VISIBLE);
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(result.subTitle);
        }

        @Override
        public void onLoadFail()
        {
            // The processor's container is view, so a failed load removes the whole card from
            // layout.
            processor.hide();
        }
    };

    public final HealthDailyData.HealthDailyDataLoader loader = new HealthDailyData.HealthDailyDataLoader();

    public final void inflateView(ViewGroup container)
    {
        // attachToRoot is false, so the container only supplies layout params and the view is not
        // added to it here.
        view = LayoutInflater.from(context).inflate(R.layout.hl_health_daily_style_1, container, false);
        titleView = (TextView) view.findViewById(R.id.tv_health_card_title);
        dividerView = view.findViewById(R.id.divider_line);
        checkView = (TextView) view.findViewById(R.id.tv_check);
        // The processor wraps the card's root view, so its show and hide toggle the whole card and
        // its click listener covers the whole card. The event id set next is submitted to
        // Analytics when the card is clicked.
        processor = new HealthDailyViewCommonProcessor((ViewGroup) view);
        this.processor.setEventId(163019);
    }

    public void applySecondaryTextColor(TextView view, ThemeConfig config)
    {
        // The colour is applied only when the theme string is non-empty; otherwise the layout's
        // colour stays. A non-empty value that Color.parseColor cannot read throws.
        if (!TextUtils.isEmpty(config.almanacPage.normalTextColor2))
        {
            int color = Color.parseColor(config.almanacPage.normalTextColor2);
            view.setTextColor(color);
        }
    }

    public void applyNormalTextColor3(TextView view, ThemeConfig config)
    {
        if (!TextUtils.isEmpty(config.almanacPage.normalTextColor))
        {
            int color = Color.parseColor(config.almanacPage.normalTextColor);
            view.setTextColor(color);
        }
    }

    @Override
    public void attachContext(Context context, ViewGroup parent)
    {
        // The base class runs first so that context is set before inflateView passes it to
        // LayoutInflater.
        super.attachContext(context, parent);
        this.inflateView(parent);
    }

    @Override
    public void setData(AlmanacAndFortuneResult.Response.Result.Almanacitems data)
    {
        loader.clearListener();
        super.setData(data);
        // data must be a HealthDailyData, or this cast throws. Each setData starts a fresh load
        // that reports to the same loadListener.
        HealthDailyData healthData = (HealthDailyData) data;
        loader.load(healthData.getUrl(), healthData.getDateInfo(), loadListener);

    }

    @Override
    public void onApplyTheme(ThemeConfig config)
    {
        super.onApplyTheme(config);

        ThemeConfig.AlmanacPage page = config.almanacPage;
        // Without an almanac page section, the card keeps its layout colours.
        if (page == null)
        {
            return;
        }
        int titleColor = Color.parseColor(config.almanacPage.normalTextColor);
        titleView.setTextColor(titleColor);
        applyNormalTextColor3(processor.getTitleView(), config);
        applySecondaryTextColor(processor.getContentView(), config);
        dividerView.setBackgroundColor(Color.parseColor(config.almanacPage.splitLineColor));

    }
}
