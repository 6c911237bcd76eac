/*
 * Shows the plain-style health daily card: a header with title and check views above content
 * managed by a HealthDailyViewCommonProcessor. attachContext inflates the layout through
 * initViews. setData detaches the loader's old listener, starts a load for the item's URL and date
 * using the single shared loadListener, and sets padding from the item's positions. That listener
 * shows loading only while the root view is visible and hides the section on failure. On success
 * it binds the result, reveals the header and sets the subtitle. onApplyTheme recolors the
 * container and texts when the theme has an almanac page.
 */
package com.ralrazo.model.almanac.health;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrazo.ComFun.ScreenUtil;
import com.ralrazo.UI.CommonUI;
import com.ralrazo.UI.R;
import com.ralrazo.UI.theme.ThemeConfig;
import com.ralrazo.model.almanac.AlmanacBaseCard;
import com.ralrazo.request.AlmanacAndFortuneRequest.AlmanacAndFortuneResult;
import com.ralrazo.request.HealthDailyRequest.HealthDailyResult;

public class HealthDailyStyle_0Card extends AlmanacBaseCard {

    public HealthDailyViewCommonProcessor processor;

    public ViewGroup contentContainer;
    public TextView titleView;
    public TextView checkView;

    public final HealthDailyData.HealthDailyDataLoader dataLoader = new HealthDailyData.HealthDailyDataLoader();

    /**
     * One listener instance serves the card for its whole life; each setData installs it again
     * after clearListener.
     */
    public HealthDailyData.LoadHealthDataListener loadListener = new HealthDailyData.LoadHealthDataListener() {
        @Override
        public void onLoadStart() {
            // Loading is shown only when the card is visible. Title and check are made INVISIBLE
            // rather than GONE, so they keep their space.
            if (getRootView().getVisibility() == View.VISIBLE) {
                getProcessor().showLoading();
                getCheckView().setVisibility(View.INVISIBLE);
                getTitleView().setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void onLoadFail() {
            // On failure the title and check keep their current state; only the content section is
            // hidden.
            getProcessor().hide();
        }

        @Override
        public void onLoadSuccess() {
            HealthDailyResult.Response.Result result = getDataLoader().getResult();
            getProcessor().bind(result);
            getProcessor().show();

            getCheckView().setVisibility(View.VISIBLE);
            getTitleView().setVisibility(View.VISIBLE);

            getTitleView().setText(result.subTitle);
            // The content text is shortened after layout, with the check view's current width
            // passed as the argument.
            CommonUI.ellipsizeAfterLayout(getProcessor().getContentView(), getCheckView().getWidth());
        }
    };

    private View getRootView() {
        return view;
    }

    public final void initViews(ViewGroup parentView) {
        view = LayoutInflater.from(context).inflate(R.layout.hl_health_daily, parentView, false);
        titleView = (TextView) view.findViewById(R.id.tv_health_card_title);
        contentContainer = (ViewGroup) view.findViewById(R.id.ll_content_container);
        checkView = (TextView) view.findViewById(R.id.tv_check);
        processor = new HealthDailyViewCommonProcessor((ViewGroup) view);
        processor.setEventId(163019);
    }

    @Override
    public void attachContext(Context context, ViewGroup parentView) {
        super.attachContext(context, parentView);
        initViews(parentView);
    }

    @Override
    public void setData(AlmanacAndFortuneResult.Response.Result.Almanacitems almanacitems) {
        dataLoader.clearListener();
        super.setData(almanacitems);
        HealthDailyData data = (HealthDailyData) almanacitems;
        dataLoader.load(data.getUrl(), data.getDateInfo(), loadListener);

        processor.setVerticalPadding(data.getPosition(), data.getOriginalPosition());
    }

    @Override
    public void onApplyTheme(ThemeConfig themeConfig) {
        super.onApplyTheme(themeConfig);
        if (themeConfig.almanacPage == null) {
            return;
        }

        applyCardBackground2(contentContainer, themeConfig);
        applyPrimaryTextColor(processor.getTitleView(), themeConfig);
        applySecondaryTextColor(processor.getContentView(), themeConfig);
    }

    public void applyPrimaryTextColor(TextView textView, ThemeConfig themeConfig) {

        // An empty color string leaves the current color unchanged, while a non-empty one must be
        // a color that Color.parseColor accepts.
        if (!TextUtils.isEmpty(themeConfig.almanacPage.normalTextColor)) {
            textView.setTextColor(Color.parseColor(themeConfig.almanacPage.normalTextColor));
        }
    }

    public void applySecondaryTextColor(TextView textView, ThemeConfig themeConfig) {

        if (!TextUtils.isEmpty(themeConfig.almanacPage.normalTextColor2)) {
            textView.setTextColor(Color.parseColor(themeConfig.almanacPage.normalTextColor2));
        }
    }

    public void applyCardBackground2(View view, ThemeConfig themeConfig) {

        if (themeConfig.almanacPage.healthDailyCard != null) {
            Drawable bg = view.getBackground();
            // A shape background is recolored in place, keeping an outline in the stroke color.
            // Any other kind of background is replaced by a flat solid color.
            if (bg instanceof GradientDrawable) {
                GradientDrawable gradientDrawable = (GradientDrawable) bg;
                gradientDrawable.setColor(Color.parseColor(themeConfig.almanacPage.healthDailyCard.bgSolidColor));
                gradientDrawable.setStroke(ScreenUtil.statusBarHeight(1.0F), Color.parseColor(themeConfig.almanacPage.healthDailyCard.bgStrokeColor));
            } else {
                view.setBackgroundColor(Color.parseColor(themeConfig.almanacPage.healthDailyCard.bgSolidColor));
            }
        }
    }

    private HealthDailyData.HealthDailyDataLoader getDataLoader() {
        return dataLoader;
    }

    private HealthDailyViewCommonProcessor getProcessor() {
        return processor;
    }

    private TextView getCheckView() {
        return checkView;
    }

    private TextView getTitleView() {
        return titleView;
    }
}
