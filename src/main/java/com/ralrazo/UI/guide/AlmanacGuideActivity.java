/*
 * Full-screen overlay activity that shows one of two guides. Type 0 lets the user pick an almanac
 * theme from two previews; type 1 points to the calendar settings. showGuideIfNeeded starts at
 * most one guide per call and clears that guide's stored flag before launching it, so each guide
 * is offered once. Type 1 also requires shouldShowCalendarGuide to pass. When a type-0 guide
 * finishes, it stores the chosen theme and the close time, and shouldShowCalendarGuide later
 * compares against that time. Opening settings sets returnFromSettings, so the guide closes itself
 * when the user comes back.
 */
package com.ralrazo.UI.guide;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ralrazo.ComFun.ScreenUtil;
import com.ralrazo.ComFun.Setting;
import com.ralrazo.UI.R;
import com.ralrazo.UI.setting.UISettingCalendarAty;
import com.ralrazo.UI.theme.ProjectThemeManager;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.scenelib.activity.BaseActivity;
import com.ralrazo.utils.image.ImageUtil;

public class AlmanacGuideActivity extends BaseActivity {
    private static final String GUIDE_TYPE_KEY = "GUIDE_TYPE_KEY";
    private static final String NEED_SHOW_ALMANAC_GUIDE = "NeedShowAlmanacGuide";
    private static final String SHOW_ALMANAC_CALENDAR_GUIDE = "ShowAlmanacCalendarGuide";
    public boolean returnFromSettings = false;
    public View themeView;
    public View settingView;

    /**
     * The theme guide takes precedence. While NEED_SHOW_ALMANAC_GUIDE is unset or true, type 0 is
     * chosen and the calendar check below is skipped because intent is no longer null. Returns
     * whether a guide was started.
     */
    public static final boolean showGuideIfNeeded(Activity activity) {
        Intent intent = null;
        if (Setting.getBoolean(NEED_SHOW_ALMANAC_GUIDE, true)) {
            intent = new Intent(activity, AlmanacGuideActivity.class);
            intent.putExtra(GUIDE_TYPE_KEY, 0);
            Setting.setBoolean(NEED_SHOW_ALMANAC_GUIDE, false);
        }

        // Runs only when no theme guide was started in this call. For example, a call after the
        // theme guide has closed shows the calendar guide once at least 7 seconds have passed
        // since the saved close time.
        if (intent == null && Setting.getBoolean(SHOW_ALMANAC_CALENDAR_GUIDE, true) && shouldShowCalendarGuide()) {
            intent = new Intent(activity, AlmanacGuideActivity.class);
            intent.putExtra(GUIDE_TYPE_KEY, 1);
            Setting.setBoolean(SHOW_ALMANAC_CALENDAR_GUIDE, false);
        }

        if (intent != null) {
            // Zero transitions are requested around startActivity so the overlay appears without
            // the default activity animation.
            activity.overridePendingTransition(0, 0);
            activity.startActivity(intent);
            activity.overridePendingTransition(0, 0);
            return true;
        } else {
            return false;
        }
    }

    public static void saveGuideCloseTime() {
        // Stored in seconds since the epoch, the same unit that shouldShowCalendarGuide reads.
        long now = System.currentTimeMillis() / 1000L;
        Setting.setLong("CalendarThemeGuideCloseTime", now);
    }

    public static boolean shouldShowCalendarGuide() {
        long closeTime = Setting.getLong("CalendarThemeGuideCloseTime", 0L);
        long now = System.currentTimeMillis() / 1000L;
        // closeTime defaults to 0 when it was never saved, which makes delta equal to the current
        // epoch seconds, so the check passes. Because of abs, a saved time in the future is also
        // measured by its distance from now.
        long delta = Math.abs(closeTime - now);
        return delta >= 7L;
    }

    private void onBackgroundClick(View v) {
        // Background taps close only the calendar-settings guide. In the theme guide settingView
        // is GONE, so the user has to leave through the enter or close buttons.
        int visibility = settingView.getVisibility();
        if (visibility == View.VISIBLE) {
            finish();
        }
    }

    private void onCalendarGuideClick(View v) {
        finish();
    }

    private void onCloseClick(View v) {
        finish();
    }

    private void onGoToSettingsClick(View v) {
        Analytics.submitEvent(v.getContext(), 163032);
        Intent intent = new Intent(v.getContext(), UISettingCalendarAty.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        // Set after settings is started, so the next onResume of this activity, when the user
        // returns, finishes it.
        returnFromSettings = true;
    }

    private void onEnterClick(View v) {
        finish();
    }

    public final void initViews() {
        ViewGroup almanacGuideBg = (ViewGroup)findViewById(R.id.almanac_guide_bg);
        themeView = findViewById(R.id.guide_almanac_theme);
        settingView = findViewById(R.id.guide_calendar_setting);
        // Posted so the resize runs after layout, stretching the background to the full screen
        // size.
        almanacGuideBg.post(() -> {
            ViewGroup.LayoutParams lp = almanacGuideBg.getLayoutParams();
            lp.height = ScreenUtil.getScreenHeight(this);
            lp.width = ScreenUtil.getScreenWidth(this);
            almanacGuideBg.setLayoutParams(lp);
        });
        almanacGuideBg.setOnClickListener(this::onBackgroundClick);
        // The literal matches GUIDE_TYPE_KEY's value. A missing extra defaults to 0, which shows
        // the theme guide.
        int guideType = getIntent().getIntExtra("GUIDE_TYPE_KEY", 0);
        if (guideType == 0) {
            themeView.setVisibility(View.VISIBLE);
            settingView.setVisibility(View.GONE);
        } else {
            themeView.setVisibility(View.GONE);
            settingView.setVisibility(View.VISIBLE);
        }

        // The theme guide's views are wired in both modes, even though only one guide is visible.
        initThemeGuide();
        bindClickListeners();
    }

    public final void bindClickListeners() {
        // A tap anywhere on the settings guide closes it.
        settingView.setOnClickListener(this::onCalendarGuideClick);
        View ivClose = findViewById(R.id.ivClose);
        ivClose.setOnClickListener(this::onCloseClick);
        View goToSettings = findViewById(R.id.tvToCalendarSetting);
        goToSettings.setOnClickListener(this::onGoToSettingsClick);
    }

    public final void initThemeGuide() {
        View btnEnter = findViewById(R.id.almanac_guide_btn_enter);
        btnEnter.setOnClickListener(this::onEnterClick);
        int[] previewImgs = new int[]{R.drawable.almanac_theme_demo_0, R.drawable.almanac_theme_demo_1};
        View[] indicatorViews = new View[]{findViewById(R.id.layoutThemeWhite), findViewById(R.id.layoutThemeBlack)};
        RadioButton[] radioButtons = new RadioButton[]{(RadioButton)findViewById(R.id.radioButton_0), (RadioButton)findViewById(R.id.radioButton_1)};
        RadioGroup radioGroup = (RadioGroup)findViewById(R.id.radio_group);

        int i;
        // Index i pairs a preview image, an indicator layout and a radio button, so all three
        // arrays must stay the same length, two.
        for(i = 0; i < 2; ++i) {
            RadioButton rb = radioButtons[i];
            View view = indicatorViews[i];
            view.setOnClickListener(new CheckOnClickListener(radioGroup, rb));
            CheckListener checkListener = new CheckListener(view, previewImgs[i]);
            rb.setOnCheckedChangeListener(checkListener);
        }

        // Selects the first theme option at start. Its checked change runs CheckListener, so the
        // first title and preview are shown as selected.
        radioButtons[0].performClick();
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
            }
        });
    }

    @Override
    public void finish() {
        // In theme mode the theme is saved on every way out, including back. A checked
        // radioButton_0 maps to theme 0 and anything else to 1. The close time is saved only for
        // the theme guide.
        if (getIntent().getIntExtra("GUIDE_TYPE_KEY", 0) == 0) {
            int themeType = ((RadioButton)findViewById(R.id.radioButton_0)).isChecked() ? 0 : 1;
            ProjectThemeManager.setAlmanacTheme(themeType);
            saveGuideCloseTime();
        }

        super.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.almanac_guide_activity);
        this.initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cleared before finishing so the flag does not carry over.
        if (returnFromSettings) {
            returnFromSettings = false;
            finish();
        }

    }

    /**
     * Makes both the indicator layout and its radio button check the same button through the
     * group. The constructor also installs this object as the button's own click listener.
     */
    public class CheckOnClickListener implements View.OnClickListener {
        public RadioButton button;
        public RadioGroup group;

        public CheckOnClickListener(RadioGroup group, RadioButton button) {
            this.button = button;
            this.group = group;
            button.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            group.check(button.getId());
        }
    }

    /**
     * Copies the checked state onto the selected state of the title and preview views, so their
     * selector drawables can highlight the chosen theme.
     */
    public class CheckListener implements CompoundButton.OnCheckedChangeListener {
        public TextView titleView;
        public ImageView demoView;

        public CheckListener(View layout, int demoResId) {
            titleView = (TextView) layout.findViewById(R.id.radio_button_title);
            demoView = (ImageView) layout.findViewById(R.id.ivDemo);
            // Loads the demo image into ivDemo at its original size with rounded corners, using
            // the same resource as the placeholder.
            ImageUtil imageUtil = ImageUtil.withView(layout);
            imageUtil.overrideOriginalSize();
            imageUtil.placeholder2(demoResId);
            imageUtil.roundCorners(ScreenUtil.statusBarHeight(3F));
            imageUtil.setModel(demoResId);
            imageUtil.into2(demoView);
        }

        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
            titleView.setSelected(checked);
            demoView.setSelected(checked);
        }
    }
}
