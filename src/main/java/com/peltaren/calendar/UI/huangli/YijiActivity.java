/*
 * Shows the days in a date range that are good (yi) or bad (ji) for one activity, drawn as a list
 * under a header that explains the activity. onCreate reads the date, the yi/ji flag and the title
 * from the intent, builds the header, then creates and initializes a YijiPresenterImpl with this
 * activity as its view. The presenter's results arrive through showYiJi and showZodiac. User input
 * from the checkbox, the toggle, the date pickers and the zodiac pickers goes back to the
 * presenter through its setters. The isYi field is shared by the checkbox handler, the days label
 * and the zodiac row's visibility.
 */
package com.peltaren.calendar.UI.huangli;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.HuangLiExplainInfo;
import com.ralrazo.CommData.YjcInfo;
import com.ralrazo.utils.DateInfoUtil;
import com.peltaren.calendar.UI.ad.HuangliBottomAd;
import com.peltaren.calendar.UI.huangli.view.toggleButton.ToggleButton;
import com.peltaren.calendar.UI.theme.YijiActivityTheme;
import com.peltaren.calendar.base.AbstractActivity;
import com.peltaren.calendar.util.UiKit;
import com.jalveDex.CUIProxy;
import com.jalveDex.listener.DatePickerListener;
import com.jalveDex.module.CUIFortune;
import com.jalveDex.theme.SystemAppearance;
import com.jalveDex.theme.ThemeSafeUtil;
import com.jalveDex.theme.element.ColorElement;
import com.jalveDex.theme.element.ResElement;
import com.jalveDex.util.ResourceUtil;
import com.jalveDex.util.ThemeUtil;
import com.dalneno.calendar.almanac.R;

import java.util.Vector;

public class YijiActivity extends AbstractActivity<YijiContract.Presenter> implements YijiContract.View, View.OnClickListener {


    /**
     * Inflated in initViews; setHeaderMode moves it between the list header and listRoot.
     */
    public View headerView;
    public TextView zodiacManText;
    public TextView zodiacWomanText;
    public ViewGroup zodiacLayout;
    public View zodiacLine;

    /**
     * Logs the event and acts only when the checked state really changes. It stores the new mode,
     * tells the presenter, and re-evaluates the zodiac row, which can only show in yi mode.
     */
    private void onLuckyChecked(CompoundButton buttonView, boolean isChecked) {
        CUIProxy.onEvent(this, 10001);
        if (isYi != isChecked) {
            isYi = isChecked;
            getPresenter().setLuckyChecked(isYi);
            updateZodiacVisibility();
        }
    }


    /**
     * Fills the header texts from explainInfo, replaces the list adapter, and builds the days
     * label. A null explainInfo leaves the explanation texts as they were.
     */
    @Override
    public void showYiJi(HuangLiExplainInfo explainInfo, Vector<DateInfo> dates, Vector<YjcInfo> items) {

        if (explainInfo != null) {
            String stDetailDescribe = explainInfo.getDetailDescribe();
            String custom = getString(R.string.cui_custom);
            // The custom block is hidden when the detail text is empty or is only the custom
            // marker itself.
            if (TextUtils.isEmpty(stDetailDescribe) || custom.equals(stDetailDescribe)) {
                customLayout.setVisibility(View.GONE);
            } else {
                String temp = stDetailDescribe;
                // A leading custom marker is stripped. Because startsWith matched, index is 0. For
                // example, with marker "M" and detail "Mabc", the text shown is "abc".
                if (stDetailDescribe.startsWith(custom)) {
                    int index = stDetailDescribe.indexOf(custom);
                    temp = stDetailDescribe.substring(index + custom.length(),
                            stDetailDescribe.length());
                }
                customText.setText(temp);
            }


            // A null description or origin name shows as an empty string. The texts are trimmed
            // before display.
            String describe = explainInfo.getDescribe() != null ? explainInfo.getDescribe().trim()
                    : "";
            explainText.setText(describe);
            String origName = explainInfo.getOrigName() != null ? explainInfo.getOrigName().trim()
                    : "";
            originText.setText(origName);
            // This compares the untrimmed values, so the origin line is hidden only when it
            // exactly repeats the description.
            if (explainInfo.getDescribe() != null && explainInfo.getDescribe()
                    .equals(explainInfo.getOrigName())) {
                originText.setVisibility(View.GONE);
            }
        }

        // A new adapter is built on every call, replacing the previous one along with its data.
        adapter = new YijiAdapter(this, dates, items, getPresenter());
        listView.setAdapter(adapter);

        // With no items the list shows its empty view, so the header is moved out of the list into
        // listRoot (mode 1) to stay visible. With items it goes back into the list (mode 0).
        setHeaderMode(items.isEmpty() ? 1 : 0);

        String text = "";
        if (isYi) {
            text = getString(R.string.cui_calendar_huangli_yi) + title;
            isYi = true;
        } else {
            text = getString(R.string.cui_calendar_huangli_ji) + title;
            isYi = false;
        }
        // The formatted label contains the count, and the first occurrence of its digits is
        // styled. For example, with 12 dates, dayString is "12", start is its first index in
        // totalDays, and end is start + 2.
        String totalDays = getString(R.string.cui_days, text, dates.size());
        String dayString = String.valueOf(dates.size());
        int start = totalDays.indexOf(dayString);
        int end = start + dayString.length();
        SpannableString spannableString = new SpannableString(totalDays);
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // The true flag makes the size 23 in dip rather than pixels.
        spannableString.setSpan(new AbsoluteSizeSpan(23, true), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(numTextColor.getValue()), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


        daysText.setText(spannableString);

        // The presenter returns the begin text at index 0 and the end text at index 1.
        String[] strings = getPresenter().getDateRangeText();
        beginText.setText(strings[0]);
        endText.setText(strings[1]);
    }

    public DateInfo dateInfo;
    public View emptyView;
    public TextView originText;
    public TextView explainText;
    public TextView customText;
    public TextView daysText;
    public TextView beginText;
    public TextView endText;


    /**
     * The router receives the previous popup and returns the one to keep, so a single popup is
     * reused across picks.
     */
    public PopupWindow datePopup = null;

    /**
     * Opens a date picker anchored at the given view and seeded with the given date. isBeginTime
     * decides which end of the range a picked date replaces.
     */
    public final void showDatePicker(View anchor, final Boolean isBeginTime, DateInfo dates) {
        datePopup = CUIProxy.getRouter().showDatePicker(datePopup, this, anchor,
                dates, new DatePickerListener() {
                    @Override
                    public void onDatePicked(DateInfo date) {
                        // The range is read when the date is picked, not when the picker opens, so
                        // it reflects any change made in between.
                        DateInfo[] dates = getPresenter().getDateRange();
                        // Null or unsupported dates only show a toast, and the range stays
                        // unchanged.
                        if (date != null && DateInfoUtil.isSupported(date)) {
                            if (isBeginTime) {
                                // A new begin date later than the current end date (compareByDay
                                // returns 1) is rejected with a toast.
                                if (date.compareByDay(dates[1]) == 1 && dates != null
                                        && dates[1] != null) {
                                    Toast.makeText(YijiActivity.this, "开始时间大于结束时间，请求重新选择", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            } else {
                                // A new end date earlier than the current begin date (compareByDay
                                // returns -1) is rejected. Equal days pass both checks.
                                if (dates != null && dates[0] != null
                                        && date.compareByDay(dates[0]) == -1) {
                                    Toast.makeText(YijiActivity.this, "结束时间小于开始时间，请求重新选择", Toast.LENGTH_SHORT)
                                            .show();
                                    return;
                                }
                            }
                            getPresenter().setDateRange(date, isBeginTime);
                        } else {
                            Toast.makeText(YijiActivity.this, "对不起，不支持该日期查询！", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }


    /**
     * The zodiac row and its divider show only in yi mode and only when the presenter allows it.
     * Otherwise both are GONE.
     */
    public final void updateZodiacVisibility() {
        if (isYi && getPresenter().isZodiacVisible()) {
            zodiacLayout.setVisibility(View.VISIBLE);
            zodiacLine.setVisibility(View.VISIBLE);
        } else {
            zodiacLayout.setVisibility(View.GONE);
            zodiacLine.setVisibility(View.GONE);
        }
    }

    /**
     * Visibility is recomputed before the texts are set, because the row depends on isYi as well
     * as on the presenter.
     */
    @Override
    public void showZodiac(String manZodiac, String womanZodiac) {
        updateZodiacVisibility();
        zodiacManText.setText(manZodiac);
        zodiacWomanText.setText(womanZodiac);
    }


    /**
     * Applies the base theme first, then colors this screen from the system appearance and the
     * elements loaded in loadAppearance.
     */
    @Override
    public void applyTheme(Context context) {
        super.applyTheme(context);

        SystemAppearance systemAppearance = ThemeSafeUtil.getAppearance(this);
        ThemeUtil.applyBackgroundRes(luckyCheckBox, titleTabSelectorDrawable);
        ThemeUtil.applyBackgroundColor(headerView, systemAppearance.getSecondBoxBackgroundColor());
        ThemeUtil.applyBackgroundColor(emptyView, systemAppearance.getActivityBackgroundColor());
        ThemeUtil.applyBackgroundColor(findViewById(R.id.dividing_2), systemAppearance.getDividingLineColor());
        ThemeUtil.applyBackgroundColor(findViewById(R.id.lineZodiac), systemAppearance.getDividingLineColor());
        // The divider is replaced, with a 5dp height, only when the appearance supplies a dividing
        // line color. Otherwise the list keeps its existing divider.
        if (systemAppearance.getDividingLineColor() != null) {
            listView.setDivider(new ColorDrawable(systemAppearance.getDividingLineColor().getValue()));
            listView.setDividerHeight(UiKit.dpToPx(this, 5));
        }
        // Text uses three tiers: color 100 for titles, 75 for most header texts, and 56 for small
        // captions.
        ColorElement firstTitleTextColor = systemAppearance.getTextColor100();
        ColorElement secondTitleTextColor = systemAppearance.getTextColor75();
        ColorElement thirdTitleTextColor = systemAppearance.getTextColor56();

        ThemeUtil.applyTextColor(titleText, firstTitleTextColor);
        ThemeUtil.applyTextColor((TextView) headerView.findViewById(R.id.first_title2), firstTitleTextColor);

        ThemeUtil.applyTextColor((TextView) headerView.findViewById(R.id.tv_toggleTitle), secondTitleTextColor);
        ThemeUtil.applyTextColor((TextView) headerView.findViewById(R.id.sec_title4), secondTitleTextColor);

        ThemeUtil.applyTextColor(zodiacManText, secondTitleTextColor);
        ThemeUtil.applyTextColor(zodiacWomanText, secondTitleTextColor);
        ThemeUtil.applyTextColor(daysText, secondTitleTextColor);
        ThemeUtil.applyTextColor(beginText, secondTitleTextColor);
        ThemeUtil.applyTextColor(endText, secondTitleTextColor);
        ThemeUtil.applyTextColor(explainText, secondTitleTextColor);
        ThemeUtil.applyTextColor(originText, secondTitleTextColor);
        ThemeUtil.applyTextColor(customText, secondTitleTextColor);

        ThemeUtil.applyTextColor((TextView) headerView.findViewById(R.id.sec_title1), thirdTitleTextColor);
        ThemeUtil.applyTextColor((TextView) headerView.findViewById(R.id.sec_title2), thirdTitleTextColor);
        ThemeUtil.applyTextColor((TextView) headerView.findViewById(R.id.sec_title3), thirdTitleTextColor);
        ThemeUtil.applyTextColor((TextView) headerView.findViewById(R.id.third_title_1), thirdTitleTextColor);
        ThemeUtil.applyTextColor((TextView) headerView.findViewById(R.id.third_title_2), thirdTitleTextColor);


        // Both toggle colors are optional theme entries. They are null when no YIJI_ACTIVITY theme
        // item was loaded, and the toggle then keeps its own colors.
        if (toggleOffColor != null) {
            toggleButton.setOffColor(toggleOffColor.getValue());
        }
        if (toggleSpotColor != null) {
            toggleButton.setSpotColor(toggleSpotColor.getValue());
        }


    }


    /**
     * The begin and end rows open a picker anchored at their text and seeded with the current
     * range endpoint. The zodiac rows open the matching zodiac picker. Each branch logs its own
     * event code.
     */
    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.begin_root) {
            CUIProxy.onEvent(this, 10003);
            showDatePicker(beginText, true, getPresenter().getDateRange()[0]);
        } else if (i == R.id.end_root) {
            CUIProxy.onEvent(this, 10003);
            showDatePicker(endText, false, getPresenter().getDateRange()[1]);
        } else if (i == R.id.layoutZodiacMan) {
            CUIProxy.onEvent(this, 10007);
            openManZodiacPicker();

        } else if (i == R.id.layoutZodiacWoman) {
            CUIProxy.onEvent(this, 10008);
            openWomanZodiacPicker();

        }
    }


    /**
     * initViews runs before the intent is read and before the presenter is created, so every
     * header view exists by then. initView wires the listeners afterwards.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        initViews();

        getTitleBar().setTitleVisible(false);
        Intent intent = getIntent();

        if (intent != null) {
            // Without an intent, the fields keep their defaults: dateInfo and title are null, and
            // isYi is true. A missing is-yi extra also defaults to true.
            dateInfo = (DateInfo) intent.getSerializableExtra(INTENT_KEY_DATE);
            isYi = intent.getBooleanExtra(INTENT_KEY_IS_YI, true);
            title = intent.getStringExtra(INTENT_KEY_TITLE);
        }

        // The presenter is not kept in a local variable. The rest of the class reaches it through
        // getPresenter().
        new YijiPresenterImpl(this, dateInfo, title, isYi).initialize();
        initView();

        // The ad result arrives through a callback, and updateBottomAd adds or removes the footer
        // to match.
        bottomAd.loadAd(this, (show, bottomAd) -> updateBottomAd(show, bottomAd));

    }

    /**
     * The footer view is created once, on the first show, and reused. Showing adds it to the list
     * and binds the ad; hiding removes it.
     */
    private void updateBottomAd(boolean show, HuangliBottomAd bottomAd) {
        if (show) {
            if (footerView == null) {
                footerView = bottomAd.createAdView(this, null);
            }
            listView.addFooterView(footerView);
            bottomAd.bindAd(this, footerView);
        } else {
            listView.removeFooterView(footerView);
        }
    }

    /**
     * Finds the activity views, inflates the header, adds it to the list, caches its child views,
     * and sets this activity as the click listener for the four tappable header rows.
     */
    public final void initViews() {
        emptyView = findViewById(R.id.empty_view);
        listView = (ListView) findViewById(R.id.list);
        luckyCheckBox = (CheckBox) findViewById(R.id.lucky_checkbox);
        listRoot = (FrameLayout) findViewById(R.id.list_root);

        // Inflated without a parent, so the header has no layout params until it is added to a
        // container.
        headerView = LayoutInflater.from(this).inflate(R.layout.cui_view_header_yiji, null);
        listView.addHeaderView(headerView);
        explainText = (TextView) headerView.findViewById(R.id.explain);
        originText = (TextView) headerView.findViewById(R.id.orgin);
        customText = (TextView) headerView.findViewById(R.id.custom);
        customLayout = (LinearLayout) headerView.findViewById(R.id.custom_layout);

        zodiacLayout = (ViewGroup) headerView.findViewById(R.id.layoutZodiac);
        zodiacManText = (TextView) headerView.findViewById(R.id.tvZodiacMan);
        zodiacWomanText = (TextView) headerView.findViewById(R.id.tvZodiacWoman);
        zodiacLine = headerView.findViewById(R.id.lineZodiac);

        daysText = (TextView) headerView.findViewById(R.id.days);
        LinearLayout head1 = (LinearLayout) headerView.findViewById(R.id.head);
        beginText = (TextView) headerView.findViewById(R.id.begin);
        endText = (TextView) headerView.findViewById(R.id.end);
        toggleButton = (ToggleButton) headerView.findViewById(R.id.toggle);
        LinearLayout bottom = (LinearLayout) headerView.findViewById(R.id.bottom);
        titleText = (TextView) headerView.findViewById(R.id.tv_yiji_title);

        headerView.findViewById(R.id.layoutZodiacMan).setOnClickListener(this);
        headerView.findViewById(R.id.layoutZodiacWoman).setOnClickListener(this);
        headerView.findViewById(R.id.begin_root).setOnClickListener(this);
        headerView.findViewById(R.id.end_root).setOnClickListener(this);
        // On screens whose oriented size is below 1080, the date texts and their captions shrink
        // to 13. setTextSize with one argument uses sp.
        if (UiKit.getOrientedScreenSize(this) < 1080) {
            endText.setTextSize(13);
            beginText.setTextSize(13);
            TextView textLeft = (TextView) findViewById(R.id.third_title_1);
            TextView textMid = (TextView) findViewById(R.id.third_title_2);
            textLeft.setTextSize(13);
            textMid.setTextSize(13);
        }

    }

    /**
     * Starts at 0 because initViews has already added the header to the list.
     */
    public int headerMode = 0;
    /**
     * Holds the header in mode 1, on top of the list area.
     */
    public FrameLayout listRoot;

    // Mode 0 keeps the header inside the list; any other mode places it over the list root
    public final void setHeaderMode(int mode) {
        // A repeated mode is a no-op, so the header is not detached and re-added.
        if (headerMode == mode) {
            return;
        }

        // The header is detached from its current parent first, because a view can have only one
        // parent.
        if (headerMode == 0) {
            listView.removeHeaderView(headerView);
        } else {
            listRoot.removeView(headerView);
        }

        headerMode = mode;

        if (headerMode == 0) {
            // A header that was last in listRoot carries FrameLayout params. The ListView needs
            // AbsListView params, so they are replaced when the header moves back (mode 1 to 0).
            if (!(headerView.getLayoutParams() instanceof AbsListView.LayoutParams)) {
                headerView.setLayoutParams(
                        new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                                AbsListView.LayoutParams.WRAP_CONTENT));
            }
            listView.addHeaderView(headerView);
        } else {
            listRoot.addView(headerView,
                    new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * Logs the toggle event and passes the new state to the presenter.
     */
    private void onToggleChanged(boolean checked) {
        CUIProxy.onEvent(this, 10004);
        getPresenter().setToggleChecked(checked);
    }

    /**
     * Does nothing when no fortune module is available. A selection is applied only when the name
     * is non-empty, the shown text is non-empty, and the name differs from it; the text and the
     * presenter are then updated together.
     */
    public final void openManZodiacPicker() {
        CUIFortune module = CUIProxy.getFortune();
        if (module != null) {
            module.selectZodiac(this, new CUIFortune.SelectZodiacListener() {
                @Override
                public void onZodiacSelected(int index, String zodiacName) {
                    CharSequence text = zodiacManText.getText();
                    if (!TextUtils.isEmpty(zodiacName) && !TextUtils.isEmpty(text) && !zodiacName
                            .equals(text)) {
                        zodiacManText.setText(zodiacName);
                        getPresenter().setManZodiac(zodiacName);
                    }
                }
            });
        }
    }

    /**
     * Works like openManZodiacPicker, but for the woman's zodiac text and presenter setter.
     */
    public final void openWomanZodiacPicker() {
        CUIFortune module = CUIProxy.getFortune();
        if (module != null) {
            module.selectZodiac(this, new CUIFortune.SelectZodiacListener() {
                @Override
                public void onZodiacSelected(int index, String zodiacName) {
                    CharSequence text = zodiacWomanText.getText();
                    if (!TextUtils.isEmpty(zodiacName) && !TextUtils.isEmpty(text) && !zodiacName
                            .equals(text)) {
                        zodiacWomanText.setText(zodiacName);
                        getPresenter().setWomanZodiac(zodiacName);
                    }
                }
            });
        }
    }


    /**
     * Read from the intent. It is shown as the header title and appended to the yi/ji label in
     * showYiJi.
     */
    public String title;

    public TextView titleText;
    public ToggleButton toggleButton;
    public LinearLayout customLayout;
    public YijiAdapter adapter;

    /**
     * setChecked runs before the listener is attached, so setting the initial state does not call
     * onLuckyChecked or log an event.
     */
    public final void initView() {
        toggleButton.setOnToggleChanged(checked -> onToggleChanged(checked));

        listView.setEmptyView(emptyView);

        luckyCheckBox.setChecked(isYi);
        luckyCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> onLuckyChecked(buttonView, isChecked));

        titleText.setText(title);
    }

    /**
     * Extra keys for the date (a Serializable DateInfo), the title, and the yi/ji flag read in
     * onCreate.
     */
    private static final String INTENT_KEY_TITLE = "INTENT_KEY_TITLE";
    private static final String INTENT_KEY_DATE = "INTENT_KEY_DATE";
    private static final String INTENT_KEY_IS_YI = "INTENT_KEY_IS_YI";

    public YijiActivity() {
        // Passes the appearance key to the base activity.
        super("APPEARANCE_ALMANC");
    }

    public CheckBox luckyCheckBox;
    /**
     * True means the list shows good (yi) days, false means bad (ji) days. It defaults to true.
     */
    public boolean isYi = true;
    public ListView listView;
    /**
     * These are filled by loadAppearance. Without a theme item, only numTextColor gets a value and
     * the others stay null.
     */
    public ResElement titleTabSelectorDrawable;
    public ColorElement numTextColor;
    public ColorElement toggleOffColor;
    public ColorElement toggleSpotColor;

    public View footerView;
    public HuangliBottomAd bottomAd = new HuangliBottomAd();

    /**
     * Loads the screen's theme item. When it is missing, only the orange count color is set.
     * Otherwise the count color comes from the theme, falling back to orange.
     */
    @Override
    public void loadAppearance(Context context) {
        super.loadAppearance(context);
        YijiActivityTheme theme = (YijiActivityTheme) CUIProxy.getTheme().getThemeItem("YIJI_ACTIVITY");
        if (theme == null) {
            numTextColor = new ColorElement(ContextCompat.getColor(context, R.color.cui_orange));
            return;
        }
        titleTabSelectorDrawable = ResourceUtil.getDrawableElement(context,
                theme.getTitleTabSelectorDrawableId());
        numTextColor = ResourceUtil.toColorElementOrDefault(theme.getNumTextColor(),
                ContextCompat.getColor(this, R.color.cui_orange));

        toggleOffColor = ResourceUtil.toColorElement(theme.getToggleOffColor());
        toggleSpotColor = ResourceUtil.toColorElement(theme.getToggleSpotColor());
    }

    @Override
    public int getLayoutResId() {
        return R.layout.cui_activity_yiji;
    }
}
