/*
 * Shows today's fortune for the user's selected constellation inside an almanac card.
 * attachContext inflates the layout, keeps the views and collects the text views to theme, so it
 * must run before setData or loadFortune touch the view. setData creates the request once,
 * optionally points it at the item's fetch URL, then loads the saved constellation. loadFortune
 * binds a cached successful result when binding succeeds; otherwise it shows a loading state and
 * fetches in the background, binding on success or showing a retry state on failure. The
 * constellation changes through the edit popup, a ConstellationChangeEvent or a retry.
 */
package com.ralrazo.model.almanac.fortune.constellation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.Control.JumpUrlControl;
import com.ralrazo.Ctrl.FortuneGridLayout;
import com.ralrazo.UI.CalendarApp;
import com.ralrazo.UI.R;
import com.ralrazo.UI.eventbus.ConstellationChangeEvent;
import com.ralrazo.UI.fortune.ZodiacSelectWindow;
import com.ralrazo.UI.theme.ThemeConfig;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.model.Constellation.Constellation;
import com.ralrazo.model.almanac.AlmanacBaseCard;
import com.ralrazo.model.almanac.card.CardEventBusRegisterHelper;
import com.ralrazo.request.AlmanacAndFortuneRequest.AlmanacAndFortuneResult;
import com.ralrazo.request.ConstellationFortuneInfoRequest.ConstellationFortuneInfoRequest;
import com.ralrazo.request.ConstellationFortuneInfoRequest.ConstellationFortuneInfoRequestParams;
import com.ralrazo.request.ConstellationFortuneInfoRequest.ConstellationFortuneInfoResult;
import com.ralrazo.request.RequestResult;
import com.peltaren.calendar.widget.HuangliTextView;
import com.nd.calendar.util.CalendarInfo;

import java.util.ArrayList;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ConstellationFortuneCard extends AlmanacBaseCard implements View.OnClickListener, ZodiacSelectWindow.ZodiacSelectListener {

    /**
     * Created only once in setData; later calls reuse the same instance.
     */
    public ConstellationFortuneInfoRequest request;
    public CardView cardView;
    public TextView fortuneDescView;
    public RatingBar ratingBar;
    public LinearLayout contentLayout;
    /**
     * Filled by collectTextViews in attachContext and given the normal text color in onApplyTheme.
     */
    public ArrayList<TextView> textViews = new ArrayList<>();
    public TextView descriptionView;
    /**
     * Link from the last bound result, opened when the content area is tapped; null until a result
     * binds.
     */
    public String actionUrl;

    // Shows the cached fortune if possible, otherwise requests it from the server
    public final void loadFortune(final int constellationId) {
        ConstellationFortuneInfoRequestParams params = new ConstellationFortuneInfoRequestParams();
        params.setTarget(ConstellationProcessor.getTarget(constellationId));
        RequestResult requestResult = request.getCacheResult(params);
        // A cached success whose binding throws falls through to a fresh request instead of
        // returning.
        if (requestResult != null && requestResult.isRequestSuccess()) {
            if (bindFortuneResult((ConstellationFortuneInfoResult) requestResult, constellationId))
                return;
        }
        // The loading state replaces the content until one of the callbacks below runs.
        showLoading();
        request.requestBackground(params, new ConstellationFortuneInfoRequest.ConstellationFortuneInfoOnResponseListener() {
            @Override
            public void onRequestFail(ConstellationFortuneInfoResult arg) {
                showLoadError();
            }

            @Override
            public void onRequestSuccess(ConstellationFortuneInfoResult arg) {
                bindFortuneResult(arg, constellationId);
            }
        });
    }

    /**
     * Fills every view from the result and returns true. Any exception, such as a missing field or
     * a non-numeric score, is logged and yields false, and views set before the failure keep their
     * new values.
     */
    public final boolean bindFortuneResult(ConstellationFortuneInfoResult arg, int constellationId) {
        try {
            actionUrl = arg.response.result.act;
            view.findViewById(R.id.fortune_error_layout).setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
            // The overall score is out of 100, the rating bar has 5 stars
            float ratingCount = Integer.parseInt(arg.response.result.all) * 5.0F / 100.0F;
            ratingBar.setRating(ratingCount);
            if (!TextUtils.isEmpty(arg.response.result.summary)) {
                descriptionView.setText(arg.response.result.summary);
                descriptionView.setVisibility(View.VISIBLE);
            } else {
                descriptionView.setVisibility(View.GONE);
            }
            ImageView iconView = (ImageView) view.findViewById(R.id.iv_fortune_icon);
            iconView.setImageResource(ConstellationProcessor.getIconResId(constellationId));
            // The title uses the constellation's localized name, formatted as "(name) 今日运势".
            String title = String.format("(%s) 今日运势", CalendarApp.appContext.getText(Constellation.getNameResId(constellationId)));
            TextView descV = (TextView) view.findViewById(R.id.tv_fortune_desc);
            descV.setText(title);
            // The date shown is the device's current date, not one taken from the result.
            DateInfo today = CalendarInfo.now();
            String todayString = String.format(Locale.getDefault(), "%d年%d月%d日", today.year, today.month, today.day);
            TextView dateView = (TextView) view.findViewById(R.id.tv_date);
            dateView.setText(todayString);
            TextView tvComprehensive = (TextView) view.findViewById(R.id.tv_comprehensive_score);
            // The raw score string is shown with the 分 suffix.
            tvComprehensive.setText(String.format(Locale.getDefault(), "%s分", arg.response.result.all));
            HuangliTextView tvColor = (HuangliTextView) view.findViewById(R.id.htv_fortune_luck_color);
            tvColor.setContent(arg.response.result.color);
            HuangliTextView tvNumber = (HuangliTextView) view.findViewById(R.id.htv_fortune_luck_number);
            tvNumber.setContent(arg.response.result.number);

            // The view named for direction shows the health level; attachContext retitles it 健康运
            // to match.
            HuangliTextView tvDirection = (HuangliTextView) view.findViewById(R.id.htv_fortune_luck_direction);
            tvDirection.setContent(ConstellationProcessor.getLevelText(arg.response.result.health));

            HuangliTextView tvLove = (HuangliTextView) view.findViewById(R.id.htv_fortune_luck_love);
            tvLove.setContent(ConstellationProcessor.getLevelText(arg.response.result.love));

            HuangliTextView tvWealth = (HuangliTextView) view.findViewById(R.id.htv_fortune_luck_wealth);
            tvWealth.setContent(ConstellationProcessor.getLevelText(arg.response.result.money));

            HuangliTextView tvCareer = (HuangliTextView) view.findViewById(R.id.htv_fortune_luck_career);
            tvCareer.setContent(ConstellationProcessor.getLevelText(arg.response.result.work));


            // Each level item also gets a text color for its level, while color and number keep
            // the theme color set in onApplyTheme.
            tvDirection.setContentTextColor(ConstellationProcessor.getLevelColor(arg.response.result.health));
            tvLove.setContentTextColor(ConstellationProcessor.getLevelColor(arg.response.result.love));
            tvWealth.setContentTextColor(ConstellationProcessor.getLevelColor(arg.response.result.money));

            tvCareer.setContentTextColor(ConstellationProcessor.getLevelColor(arg.response.result.work));
            return true;
        } catch (Exception e) {
            Log.e("xxx", "", e);
            return false;
        }
    }

    /**
     * Returns the activity's content view when the card's context is an Activity, otherwise
     * getView2() itself, as the anchor for the zodiac popup.
     */
    public final View getPopupRoot() {
        if (getView2() != null && getView2().getContext() instanceof Activity) {
            return ((Activity) getView2().getContext()).findViewById(android.R.id.content);
        } else {
            return getView2();
        }
    }

    /**
     * Reuses the error layout with a failure message and the retry button. INVISIBLE keeps the
     * content's layout space, so the card keeps its size.
     */
    public final void showLoadError() {
        TextView errorHint = (TextView) view.findViewById(R.id.fortune_load_error_tips);
        errorHint.setText(R.string.fortune_request_fail);
        view.findViewById(R.id.fortune_retry_btn).setVisibility(View.VISIBLE);
        view.findViewById(R.id.fortune_error_layout).setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Shares the error layout with showLoadError, showing a loading message and hiding the retry
     * button so it cannot be tapped while the request runs.
     */
    public final void showLoading() {
        ratingBar.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.INVISIBLE);
        TextView errorHint = (TextView) view.findViewById(R.id.fortune_load_error_tips);
        errorHint.setText(R.string.fortune_request_loading);
        view.findViewById(R.id.fortune_retry_btn).setVisibility(View.INVISIBLE);
        view.findViewById(R.id.fortune_error_layout).setVisibility(View.VISIBLE);
    }

    // Collects the text views that take the theme's normal text color
    public void collectTextViews(ViewGroup group) {
        int childCount = group.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView) {
                // Retry, edit, date, score and description are skipped; edit, date and description
                // get the lighter color in onApplyTheme instead.
                if (child.getId() != R.id.fortune_retry_btn && child.getId() != R.id.fortune_edit && child.getId() != R.id.tv_date && child.getId() != R.id.tv_comprehensive_score && child.getId() != R.id.calendar_fortune_description) {
                    textViews.add((TextView) child);
                }
            } else if (child instanceof ViewGroup) {
                // Descends into nested groups so text views at any depth are collected.
                collectTextViews((ViewGroup) child);
            }
        }
    }

    @Override
    public void attachContext(Context context, ViewGroup group) {
        super.attachContext(context, group);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with a null parent, so root layout params from the XML are not applied here.
        view = inflater.inflate(R.layout.hl_constellation_fortune, null);
        fortuneDescView = view.findViewById(R.id.tv_fortune_desc);
        descriptionView = view.findViewById(R.id.calendar_fortune_description);
        ratingBar = view.findViewById(R.id.ComprehensiveRatingBar);
        contentLayout = view.findViewById(R.id.fortune_content_layout);
        contentLayout.setOnClickListener(this);
        view.findViewById(R.id.fortune_retry_btn).setOnClickListener(this);
        cardView = view.findViewById(cn.jzvd.R.id.cv_container);
        TextView fortuneEdit = view.findViewById(R.id.fortune_edit);
        fortuneEdit.setOnClickListener(this);
        // Cleared first so attaching again does not add the same views twice.
        textViews.clear();
        HuangliTextView firstItem = view.findViewById(R.id.htv_fortune_luck_direction);
        // The direction slot is retitled because bindFortuneResult fills it with the health level.
        firstItem.setTitle("健康运");
        collectTextViews((ViewGroup) view);
        // The window-attach listener is given this card. onMessageEvent receives events only while
        // the card is registered with EventBus.
        view.getViewTreeObserver().addOnWindowAttachListener(new CardEventBusRegisterHelper(this));
    }

    @Override
    public void onClick(View view) {
        // A content tap opens the result's link and logs an event. Retry reloads the saved
        // constellation. Edit logs an event and opens the zodiac popup.
        switch (view.getId()) {
            case R.id.fortune_content_layout:
                openActionUrl();
                Analytics.submitEvent(context, 163041);
                break;
            case R.id.fortune_retry_btn:
                loadFortune(ConstellationProcessor.getSelectedConstellation());
                break;
            case R.id.fortune_edit:
                Analytics.submitEvent(context, 163042);
                ZodiacSelectWindow.showConstellationSelect(getPopupRoot(), this);
                break;
        }
    }

    public void openActionUrl() {
        // A null intent means nothing is started.
        Intent it = JumpUrlControl.createIntentFromUrl(context, actionUrl);
        if (it != null) {
            context.startActivity(it);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ConstellationChangeEvent event) {
        loadFortune(event.getConstellation());
    }

    @Override
    public void onSelectZodia(int id) {
        // Saved before loading so retry and later setData calls use the new choice. Unlike the web
        // controller, no change event is posted here.
        ConstellationProcessor.saveSelectedConstellation(id);
        loadFortune(id);
    }

    @Override
    public void setData(AlmanacAndFortuneResult.Response.Result.Almanacitems almanacitems) {
        super.setData(almanacitems);
        // The cast assumes a type-1920 item; any other type throws ClassCastException.
        AlmanacAndFortuneResult.Response.Result.Almanacitems_Type_1920 data1920 = (AlmanacAndFortuneResult.Response.Result.Almanacitems_Type_1920) almanacitems;
        if (request == null)
            request = new ConstellationFortuneInfoRequest();
        // Without a fetch URL, the request keeps whatever URL it already has.
        if (!TextUtils.isEmpty(data1920.fetchUrl)) {
            request.setUrl(data1920.fetchUrl);
        }
        loadFortune(ConstellationProcessor.getSelectedConstellation());
    }

    @Override
    public void onApplyTheme(ThemeConfig theme) {

        super.onApplyTheme(theme);

        // Color.parseColor throws IllegalArgumentException for an unparsable theme color string.
        int colorTextNormal = Color.parseColor(theme.almanacPage.normalTextColor);
        int colorTextLight = Color.parseColor(theme.almanacPage.normalTextColor2);
        for (TextView tv :
                textViews) {
            tv.setTextColor(colorTextNormal);
        }

        TextView tvEdit = (TextView) view.findViewById(R.id.fortune_edit);

        tvEdit.setTextColor(colorTextLight);
        cardView.setCardBackgroundColor(Color.parseColor(theme.almanacPage.fortuneCard.fortuneBgColor));
        fortuneDescView.setTextColor(colorTextLight);

        TextView dateView = (TextView) view.findViewById(R.id.tv_date);
        dateView.setTextColor(colorTextLight);
        descriptionView.setTextColor(colorTextLight);

        HuangliTextView tvColor = (HuangliTextView) view.findViewById(R.id.htv_fortune_luck_color);
        HuangliTextView tvNumber = (HuangliTextView) view.findViewById(R.id.htv_fortune_luck_number);

        HuangliTextView tvDirection = (HuangliTextView) view.findViewById(R.id.htv_fortune_luck_direction);
        HuangliTextView tvLove = (HuangliTextView) view.findViewById(R.id.htv_fortune_luck_love);
        HuangliTextView tvWealth = (HuangliTextView) view.findViewById(R.id.htv_fortune_luck_wealth);
        HuangliTextView tvCareer = (HuangliTextView) view.findViewById(R.id.htv_fortune_luck_career);

        tvColor.setTitleTextColor(colorTextLight);
        tvNumber.setTitleTextColor(colorTextLight);
        tvDirection.setTitleTextColor(colorTextLight);
        tvLove.setTitleTextColor(colorTextLight);
        tvWealth.setTitleTextColor(colorTextLight);
        tvCareer.setTitleTextColor(colorTextLight);

        // Only the color and number contents are recolored here; the four level items keep their
        // level colors from bindFortuneResult.
        tvColor.setContentTextColor(colorTextNormal);
        tvNumber.setContentTextColor(colorTextNormal);
        FortuneGridLayout gridLayout = (FortuneGridLayout) view.findViewById(R.id.fgl_fortune);
        int gridBg = Color.parseColor(theme.almanacPage.fortuneCard.gridBgColor);

        gridLayout.setLineColor(Color.parseColor(theme.almanacPage.fortuneCard.fortuneBgColor));
        // A GradientDrawable background is recolored in place, keeping its shape, such as rounded
        // corners. Otherwise setBackgroundColor replaces the background.
        if (gridLayout.getBackground() instanceof GradientDrawable) {
            ((GradientDrawable) gridLayout.getBackground()).setColor(gridBg);
        } else {
            gridLayout.setBackgroundColor(gridBg);
        }
    }
}
