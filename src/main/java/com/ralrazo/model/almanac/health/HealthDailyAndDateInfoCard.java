/*
 * Shows a card that combines the day's date, lunar and phenology text with a health tip fetched
 * over the network. attachContext inflates the layout and wraps it in a
 * HealthDailyViewCommonProcessor, which owns the loading, hidden and shown states of the health
 * part. setData first detaches the previous loader listener and binds the Gregorian date at once.
 * It then starts the lunar text on a background thread, starts the health request, and loads the
 * background image. onApplyTheme recolors backgrounds and texts from the theme's almanac page
 * settings.
 */
package com.ralrazo.model.almanac.health;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrazo.UI.R;
import com.ralrazo.UI.theme.ThemeConfig;
import com.ralrazo.model.almanac.AlmanacBaseCard;
import com.ralrazo.request.AlmanacAndFortuneRequest.AlmanacAndFortuneResult;
import com.ralrazo.request.HealthDailyRequest.HealthDailyResult;
import com.ralrazo.utils.image.ImageUtil;
import com.jalveDex.card.BaseCard;

public class HealthDailyAndDateInfoCard extends AlmanacBaseCard {

    /**
     * Owns the health section's states and is bound from the loader's stored result on success.
     */
    public HealthDailyViewCommonProcessor commonProcessor;

    public ViewGroup contentContainer;
    public ImageView bgImage;
    public TextView monthText;
    public TextView dayText;
    public TextView weekNameText;
    public TextView lunarDayTitleText;
    public TextView lunarDayText;

    /**
     * There is one loader per card, reused for every setData call; onLoadSuccess reads its stored
     * result back.
     */
    public final HealthDailyData.HealthDailyDataLoader dataLoader = new HealthDailyData.HealthDailyDataLoader();

    private void bindLunarInfo(HealthDailyAndDateInfoData data) {
        // Reads fields that loadLunarInfo fills off the main thread, so it is called only from
        // that method's main-thread callback.
        lunarDayTitleText.setText(data.lunarText);
        lunarDayText.setText(data.phenologyText);
    }

    public final void loadHealthData(HealthDailyAndDateInfoData data) {
        // A new listener is created on each call and replaces the previous one inside the loader.
        dataLoader.load(data.getUrl(), data.getDateInfo(), new HealthDailyData.LoadHealthDataListener() {
            @Override
            public void onLoadStart() {
                getCommonProcessor().showLoading();
            }

            @Override
            public void onLoadFail() {
                // On failure the health section is hidden entirely instead of showing an error.
                getCommonProcessor().hide();
            }

            @Override
            public void onLoadSuccess() {
                // The loader stores the result before it calls onLoadSuccess, so the result read
                // here is the one from this response.
                HealthDailyResult.Response.Result result = getDataLoader().getResult();
                getCommonProcessor().bind(result);
                getCommonProcessor().show();
            }
        });
    }

    public final void bindDateInfo(final HealthDailyAndDateInfoData data) {
        monthText.setText(data.getMonthText());
        dayText.setText(data.getDayText());
        weekNameText.setText(data.getDateText());
        // Month, day and week name are set synchronously, while the lunar and phenology texts
        // arrive later through this callback.
        data.loadLunarInfo(new HealthDailyAndDateInfoData.LoadLunarInfoListener() {
            @Override
            public void onLoaded() {
                bindLunarInfo(data);
            }
        });
    }

    @Override
    public void attachContext(Context context, ViewGroup parentView) {
        super.attachContext(context, parentView);
        // Inflated against parentView without attaching it, so its layout params are resolved for
        // that parent.
        view = LayoutInflater.from(context).inflate(R.layout.almanac_card_health_daily_and_date_info, parentView, false);
        commonProcessor = new HealthDailyViewCommonProcessor((ViewGroup) view);
        contentContainer = (ViewGroup) view.findViewById(R.id.ll_content_container);

        bgImage = (ImageView) getView2().findViewById(R.id.ivBg);
        monthText = (TextView) getView2().findViewById(R.id.tvMonth);
        dayText = (TextView) getView2().findViewById(R.id.tvDay);
        weekNameText = (TextView) getView2().findViewById(R.id.tvWeekName);
        lunarDayTitleText = (TextView) getView2().findViewById(R.id.tvLunarDayTitle);
        lunarDayText = (TextView) getView2().findViewById(R.id.tvLunarDayText);
    }

    @Override
    public void setData(AlmanacAndFortuneResult.Response.Result.Almanacitems almanacitems) {
        // Cleared first so that a pending callback arriving before loadHealthData installs the new
        // listener is dropped.
        dataLoader.clearListener();
        super.setData(almanacitems);
        HealthDailyAndDateInfoData data = (HealthDailyAndDateInfoData) almanacitems;
        bindDateInfo(data);
        loadHealthData(data);

        ImageUtil bgLoader = ImageUtil.withView(bgImage);
        bgLoader.placeholder2(R.drawable.health_daily_and_date_info_bg_date);
        bgLoader.setUrl(data.getImageUrl());
        bgLoader.intoBackground(bgImage);

        commonProcessor.setVerticalPadding(data.getPosition(), data.getOriginalPosition());
    }

    @Override
    public void onApplyTheme(ThemeConfig themeConfig) {
        super.onApplyTheme(themeConfig);
        ThemeConfig.AlmanacPage almanacPage = themeConfig.almanacPage;
        // Without almanacPage the card keeps its current look. The healthDailyAndDateInfoCard
        // section is read without a null check, so the theme must supply it whenever it supplies
        // almanacPage.
        if (almanacPage == null) {
            return;
        }
        // Drawable names from the theme are resolved to resource ids; one goes on the whole card
        // and the other on the health container.
        int lrDrawableId = BaseCard.getDrawableResId(context, themeConfig.almanacPage.healthDailyAndDateInfoCard.bgDrawable);
        getView2().setBackgroundResource(lrDrawableId);

        int healthDrawableId = BaseCard.getDrawableResId(context, themeConfig.almanacPage.healthDailyAndDateInfoCard.healthBgDrawable);
        contentContainer.setBackgroundResource(healthDrawableId);

        applyNormalTextColor(monthText, themeConfig);
        applyNormalTextColor(dayText, themeConfig);
        applyNormalTextColor(weekNameText, themeConfig);

        applyNormalTextColor(lunarDayTitleText, themeConfig);
        applyNormalTextColor2(lunarDayText, themeConfig);

        applyTitleColor(commonProcessor.getTitleView(), themeConfig);
        applyNormalTextColor2(commonProcessor.getContentView(), themeConfig);
    }

    public final void applyTitleColor(TextView view, ThemeConfig themeConfig) {
        ThemeConfig.AlmanacPage almanacPage = themeConfig.almanacPage;
        // Color.parseColor throws IllegalArgumentException on a string it cannot parse, so the
        // theme must supply a valid color here.
        int textColor = Color.parseColor(almanacPage.healthDailyAndDateInfoCard.healthTitleTextColor);
        view.setTextColor(textColor);
    }

    public HealthDailyViewCommonProcessor getCommonProcessor() {
        return commonProcessor;
    }

    public HealthDailyData.HealthDailyDataLoader getDataLoader() {
        return dataLoader;
    }
}
