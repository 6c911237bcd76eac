/*
 * Binds the main settings screen from the setting layout and routes clicks on 24 views, the back
 * button and 23 setting rows, to the 24 callbacks of OnViewsClickListener, one view per callback.
 * inflateView inflates the layout, binds the fields in setRootView, takes the Context as listener
 * when it implements the interface, then installs a DoubleClickProtector. setListener triggers
 * setupClickListeners, and every handler calls its callback only when isClickAllowed accepts the
 * clicked view's id. Several field names differ from their resource ids and from the callbacks
 * they feed, so the mapping has to be read from setRootView and the handlers rather than from
 * names.
 */
package com.ralrazo.UI.ViewHolder.auto_view_holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrazo.UI.R;
import com.ralrazo.UI.ViewHolder.BaseViewHolder;
import com.ralrazo.UI.ViewHolder.DoubleClickProtector;

public class SettingViewHolder extends BaseViewHolder {
    /**
     * Bound to R.id.commit_suggestion_new_flag and given no click handler.
     */
    public ImageView newAnswerDot;
    public LinearLayout setting_terms_service;
    public LinearLayout setting_privacy_policy;
    public LinearLayout setting_privacy_settings;
    public LinearLayout setting_clear_cache;
    public LinearLayout setting_open;
    public LinearLayout setting_about;
    public LinearLayout setting_share;
    public LinearLayout setting_submit_evaluation;
    public LinearLayout setting_submit_suggestion;
    public LinearLayout setting_calendar_manage;
    public LinearLayout setting_scene_msg;
    /**
     * Bound to R.id.setting_plug_autostarts, and its clicks go to onClickPlugAutoStarts, not to
     * any lock-screen callback.
     */
    public LinearLayout lockScreenSettingEntry;
    public LinearLayout setting_widget_unused_solution;
    /**
     * Bound to R.id.setting_clock_notify_state; it is display only, with no handler.
     */
    public TextView tvAlarmState;
    /**
     * Bound to R.id.setting_user_agreement; clicks reach onClickUserAgreement.
     */
    public LinearLayout userAgreementEntry;
    /**
     * Shown by the owner when system notifications are off; it has no click handler.
     */
    public View notificationDisabledTip;
    /**
     * Clicks on this row reach onClickAlarm.
     */
    public LinearLayout setting_whether_alarm;
    public LinearLayout setting_voice_manage;
    /**
     * Bound to R.id.tvFontScale, not to an id named tvFontSize.
     */
    public TextView tvFontSize;
    public LinearLayout setting_font_size;
    /**
     * Bound to R.id.tvThemeName_almanac, while tvThemeName below uses R.id.tvThemeName; keep the
     * two apart when editing.
     */
    public TextView tvColorThemeName;
    public LinearLayout setting_theme_almanac;
    public TextView tvThemeName;
    public LinearLayout setting_theme_weather;
    /**
     * Bound to R.id.setting_favorite; clicks go to onClickCui.
     */
    public LinearLayout favoriteEntry;
    public LinearLayout setting_message_notify;
    /**
     * Bound to R.id.setting_weather_notify_state; the row setting_weather_notify beside it feeds
     * onClickNotifyBarWeather.
     */
    public TextView tvNotifyWeatherState;
    public LinearLayout setting_weather_notify;
    public LinearLayout setting_plug_skin;

    /**
     * Wired to onClick_btn_back, the only callback that uses underscore naming.
     */
    public Button btn_back;
    /**
     * Gets no click handler in setupClickListeners.
     */
    public LinearLayout adContainer;
    /**
     * Null until setListener receives an object; each handler reads it when the click happens.
     */
    public OnViewsClickListener listener;

    /**
     * Every field used by setupClickListeners must be bound here first; an id missing from the
     * layout leaves findViewById returning null, and setupClickListeners would then throw on that
     * field.
     */
    @Override
    public void setRootView(ViewGroup rootView) {
        super.setRootView(rootView);
        setting_terms_service = (LinearLayout) rootView.findViewById(R.id.setting_terms_service);
        setting_privacy_policy = (LinearLayout) rootView.findViewById(R.id.setting_privacy_policy);
        setting_privacy_settings = (LinearLayout) rootView.findViewById(R.id.setting_privacy_settings);
        setting_clear_cache = (LinearLayout) rootView.findViewById(R.id.setting_clear_cache);
        setting_open = (LinearLayout) rootView.findViewById(R.id.setting_open);
        setting_about = (LinearLayout) rootView.findViewById(R.id.setting_about);
        setting_share = (LinearLayout) rootView.findViewById(R.id.setting_share);
        setting_submit_evaluation = (LinearLayout) rootView.findViewById(R.id.setting_submit_evaluation);
        newAnswerDot = (ImageView) rootView.findViewById(R.id.commit_suggestion_new_flag);
        setting_submit_suggestion = (LinearLayout) rootView.findViewById(R.id.setting_submit_suggestion);
        setting_calendar_manage = (LinearLayout) rootView.findViewById(R.id.setting_calendar_manage);
        setting_scene_msg = (LinearLayout) rootView.findViewById(R.id.setting_scene_msg);
        lockScreenSettingEntry = (LinearLayout) rootView.findViewById(R.id.setting_plug_autostarts);
        setting_widget_unused_solution = (LinearLayout) rootView.findViewById(R.id.setting_widget_unused_solution);
        userAgreementEntry = (LinearLayout) rootView.findViewById(R.id.setting_user_agreement);
        notificationDisabledTip = rootView.findViewById(R.id.notification_disabled_tip);
        tvAlarmState = (TextView) rootView.findViewById(R.id.setting_clock_notify_state);
        setting_whether_alarm = (LinearLayout) rootView.findViewById(R.id.setting_whether_alarm);
        setting_voice_manage = (LinearLayout) rootView.findViewById(R.id.setting_voice_manage);
        tvFontSize = (TextView) rootView.findViewById(R.id.tvFontScale);
        setting_font_size = (LinearLayout) rootView.findViewById(R.id.setting_font_size);
        tvColorThemeName = (TextView) rootView.findViewById(R.id.tvThemeName_almanac);
        setting_theme_almanac = (LinearLayout) rootView.findViewById(R.id.setting_theme_almanac);
        tvThemeName = (TextView) rootView.findViewById(R.id.tvThemeName);
        setting_theme_weather = (LinearLayout) rootView.findViewById(R.id.setting_theme_weather);
        favoriteEntry = (LinearLayout) rootView.findViewById(R.id.setting_favorite);
        setting_message_notify = (LinearLayout) rootView.findViewById(R.id.setting_message_notify);
        tvNotifyWeatherState = (TextView) rootView.findViewById(R.id.setting_weather_notify_state);
        setting_weather_notify = (LinearLayout) rootView.findViewById(R.id.setting_weather_notify);
        setting_plug_skin = (LinearLayout) rootView.findViewById(R.id.setting_plug_skin);
        TextView tv_title = (TextView) rootView.findViewById(R.id.tv_title);
        btn_back = (Button) rootView.findViewById(R.id.btn_back);
        FrameLayout rl_title = (FrameLayout) rootView.findViewById(R.id.rl_title);
        LinearLayout viewBkId = (LinearLayout) rootView.findViewById(R.id.viewbkId);
        // The field name and the resource id differ here: adContainer is bound to
        // R.id.bannerContainer.
        adContainer = (LinearLayout) rootView.findViewById(R.id.bannerContainer);
    }

    @Override
    public ViewGroup inflateView(Context context, ViewGroup parent, boolean attachToRoot) {
        // When attachToRoot is true and parent is non-null, inflate returns parent, so rootView
        // and every lookup in setRootView then start from the parent.
        rootView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.setting, parent, attachToRoot);
        setRootView(rootView);
        // Runs after setRootView because setListener may call setupClickListeners on the bound
        // fields.
        if (context instanceof OnViewsClickListener) {
            setListener((OnViewsClickListener) context);
        }
        setClickProtect(new DoubleClickProtector());
        return rootView;
    }

    public interface OnViewsClickListener {
        public void onClickTermsOfService(View v);

        public void onClickPersonalInfo(View v);

        public void onClickNotifyBarWeather(View v);

        public void onClickCui(View v);

        public void onClickTheme(View v);

        public void onClickColorTheme(View v);

        public void onClickFontSize(View v);

        public void onClickVoiceManager(View v);

        public void onClickAlarm(View v);

        public void onClickUserAgreement(View v);

        public void onClickWidgetUnusedSolution(View v);

        public void onClickPlugAutoStarts(View v);

        public void onClickSceneUserSetting(View v);

        public void onClickCalendarSetting(View v);

        public void onClickFeedback(View v);

        public void onClickMarket(View v);

        public void onClickShare(View v);

        public void onClickAbout(View v);

        public void onClick_btn_back(View v);

        public void onClickCleanCache(View v);

        public void onClickPrivacySetting(View v);

        public void onClickPrivacyPolicy(View v);

        public void onClickSkinManage(View v);

        public void onClickNotificationManager(View v);
    }

    public void setListener(OnViewsClickListener listener) {
        // Only a different object triggers re-registration, for example calling
        // setListener(activity) twice installs handlers once; null is stored and installs nothing.
        if (this.listener != listener) {
            this.listener = listener;
            setupClickListeners();
        }
    }

    public void setupClickListeners() {
        // Without a listener the views are left untouched; with one, each of the 24 views below
        // gets exactly one handler, replacing any earlier one.
        if (listener == null) {
            return;
        }
        // Several rows feed callbacks with other names: setting_plug_skin goes to
        // onClickSkinManage, setting_message_notify to onClickNotificationManager,
        // setting_submit_suggestion to onClickFeedback, setting_submit_evaluation to onClickMarket
        // and setting_scene_msg to onClickSceneUserSetting.
        btn_back.setOnClickListener(v -> handleBackClick(v));
        setting_plug_skin.setOnClickListener(v -> handlePlugSkinClick(v));
        setting_weather_notify.setOnClickListener(v -> handleWeatherNotifyClick(v));
        setting_message_notify.setOnClickListener(v -> handleMessageNotifyClick(v));
        favoriteEntry.setOnClickListener(v -> handleFavoriteClick(v));
        setting_theme_weather.setOnClickListener(v -> handleThemeWeatherClick(v));
        setting_theme_almanac.setOnClickListener(v -> handleThemeAlmanacClick(v));
        setting_font_size.setOnClickListener(v -> handleFontSizeClick(v));
        setting_voice_manage.setOnClickListener(v -> handleVoiceManageClick(v));
        setting_whether_alarm.setOnClickListener(v -> handleWhetherAlarmClick(v));
        userAgreementEntry.setOnClickListener(v -> handleUserAgreementClick(v));
        setting_widget_unused_solution.setOnClickListener(v -> handleWidgetUnusedSolutionClick(v));
        lockScreenSettingEntry.setOnClickListener(v -> handlePlugAutostartsClick(v));
        setting_scene_msg.setOnClickListener(v -> handleSceneMsgClick(v));
        setting_calendar_manage.setOnClickListener(v -> handleCalendarManageClick(v));
        setting_submit_suggestion.setOnClickListener(v -> handleSubmitSuggestionClick(v));
        setting_submit_evaluation.setOnClickListener(v -> handleSubmitEvaluationClick(v));
        setting_share.setOnClickListener(v -> handleShareClick(v));
        setting_about.setOnClickListener(v -> handleAboutClick(v));
        setting_open.setOnClickListener(v -> handleOpenClick(v));
        setting_clear_cache.setOnClickListener(v -> handleClearCacheClick(v));
        setting_privacy_settings.setOnClickListener(v -> handlePrivacySettingsClick(v));
        setting_privacy_policy.setOnClickListener(v -> handlePrivacyPolicyClick(v));
        setting_terms_service.setOnClickListener(v -> handleTermsServiceClick(v));
    }

    /**
     * Forwards a setting_plug_skin click to onClickSkinManage when isClickAllowed accepts its id;
     * the other handlers below follow the same gate.
     */
    private void handlePlugSkinClick(View v) {
        if (isClickAllowed(v.getId()))
            listener.onClickSkinManage(v);
    }

    /**
     * Fed by setting_weather_notify; the matching state text field is tvNotifyWeatherState.
     */
    private void handleWeatherNotifyClick(View v) {
        if (isClickAllowed(v.getId()))
            listener.onClickNotifyBarWeather(v);
    }

    private void handleMessageNotifyClick(View v) {
        if (isClickAllowed(v.getId()))
            listener.onClickNotificationManager(v);
    }

    /**
     * Fed by favoriteEntry, whose id is R.id.setting_favorite.
     */
    private void handleFavoriteClick(View v) {
        if (isClickAllowed(v.getId()))
            listener.onClickCui(v);
    }

    private void handleThemeWeatherClick(View v) {
        if (isClickAllowed(v.getId()))
            listener.onClickTheme(v);
    }

    /**
     * Fed by setting_theme_almanac; onClickTheme above belongs to setting_theme_weather instead.
     */
    private void handleThemeAlmanacClick(View v) {
        if (isClickAllowed(v.getId()))
            listener.onClickColorTheme(v);
    }

    private void handleFontSizeClick(View v) {
        if (isClickAllowed(v.getId()))
            listener.onClickFontSize(v);
    }

    private void handleVoiceManageClick(View v) {
        if (isClickAllowed(v.getId()))
            listener.onClickVoiceManager(v);
    }

    private void handleWhetherAlarmClick(View v) {
        if (isClickAllowed(v.getId()))
            listener.onClickAlarm(v);
    }

    private void handleUserAgreementClick(View v) {
        if (isClickAllowed(v.getId()))
            listener.onClickUserAgreement(v);
    }

    private void handleWidgetUnusedSolutionClick(View v) {
        if (isClickAllowed(v.getId()))
            listener.onClickWidgetUnusedSolution(v);
    }

    /**
     * Fed by lockScreenSettingEntry, whose id is R.id.setting_plug_autostarts.
     */
    private void handlePlugAutostartsClick(View v) {
        if (isClickAllowed(v.getId()))
            listener.onClickPlugAutoStarts(v);
    }

    private void handleSceneMsgClick(View v) {
        if (isClickAllowed(v.getId()))
            listener.onClickSceneUserSetting(v);
    }

    private void handleCalendarManageClick(View v) {
        if (isClickAllowed(v.getId()))
            listener.onClickCalendarSetting(v);
    }

    /**
     * The suggestion row maps to onClickFeedback and the evaluation row below maps to
     * onClickMarket.
     */
    private void handleSubmitSuggestionClick(View v) {
        if (isClickAllowed(v.getId()))
            listener.onClickFeedback(v);
    }

    private void handleSubmitEvaluationClick(View v) {
        if (isClickAllowed(v.getId()))
            listener.onClickMarket(v);
    }

    private void handleShareClick(View v) {
        if (isClickAllowed(v.getId()))
            listener.onClickShare(v);
    }

    private void handleAboutClick(View v) {
        if (isClickAllowed(v.getId()))
            listener.onClickAbout(v);
    }

    /**
     * Back button clicks pass the same isClickAllowed check as the rows, keyed by R.id.btn_back.
     */
    private void handleBackClick(View v) {
        if (isClickAllowed(v.getId()))
            listener.onClick_btn_back(v);
    }

    /**
     * setting_open maps to onClickPersonalInfo.
     */
    private void handleOpenClick(View v) {
        if (isClickAllowed(v.getId()))
            listener.onClickPersonalInfo(v);
    }

    private void handleClearCacheClick(View v) {
        if (isClickAllowed(v.getId()))
            listener.onClickCleanCache(v);
    }

    /**
     * setting_privacy_settings feeds onClickPrivacySetting and setting_privacy_policy below feeds
     * onClickPrivacyPolicy; the two ids differ only in their last word.
     */
    private void handlePrivacySettingsClick(View v) {
        if (isClickAllowed(v.getId()))
            listener.onClickPrivacySetting(v);
    }

    private void handlePrivacyPolicyClick(View v) {
        if (isClickAllowed(v.getId()))
            listener.onClickPrivacyPolicy(v);
    }

    /**
     * Fed by setting_terms_service, the last view registered in setupClickListeners.
     */
    private void handleTermsServiceClick(View v) {
        if (isClickAllowed(v.getId()))
            listener.onClickTermsOfService(v);
    }
}
