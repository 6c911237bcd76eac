/*
 * Shows, for one date, which of the twelve double-hour slots are lucky or unlucky, on a dial view
 * and in an item list. onCreate binds the views and listeners, then calls refreshDate with the
 * intent's "date" extra, or with now when there is none. refreshDate is the single rendering path:
 * it fetches a YjcInfo, turns its per-slot strings into boolean flags, and feeds both widgets.
 * Only when the date is today does it also fill the current-slot panel. The title-bar date picker
 * and the today button both re-enter refreshDate.
 */
package com.ralrazo.UI.tools;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.HuangLiExplainInfo;
import com.ralrazo.CommData.YjcInfo;
import com.ralrazo.Control.CalendarContext;
import com.ralrazo.Ctrl.DateLunarPopupWindow;
import com.ralrazo.UI.R;
import com.ralrazo.UI.huangli.ShichenItemList;
import com.ralrazo.UI.huangli.ShichenJixiongView;
import com.ralrazo.UI.huangli.UIHLiExplainAty;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.scenelib.activity.BaseActivity;
import com.nd.calendar.util.CalendarInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Vector;

public class UIHLShichenJixiongAty extends BaseActivity {

    public TextView dateText;

    public ShichenJixiongView zhuanpan;

    public ShichenItemList shichenItemList;

    public TextView currentHour;

    public TextView currentHourDetail;

    public TextView detailExplain;

    public LinearLayout currentHourLayout;

    public ImageView todayButton;

    public CalendarContext calendarContext;

    /**
     * 界面入口,用于查询某一天的
     * @param context
     * @param date 要查询的日期,如果为空,则使用"今天"
     */
    public static Intent createIntent(Context context, String date) {
        // The date travels as a serialized DateInfo parsed with the yyyy-MM-dd pattern; a null or
        // empty string adds no extra, so onCreate falls back to the current date.
        Intent ret = new Intent(context, UIHLShichenJixiongAty.class);
        if (!TextUtils.isEmpty(date)) {
            ret.putExtra("date", new DateInfo(date, "yyyy-MM-dd"));
        }
        return ret;
    }

    /**
     * Starts from an empty YjcInfo and lets isYiJiMatch fill it; the boolean result is ignored,
     * and refreshDate reads the per-slot strings and hour labels from the returned object.
     */
    public final YjcInfo getYjcInfo(DateInfo dateInfo) {
        YjcInfo yjcInfo = new YjcInfo();
        calendarContext.getCoustoModule().isYiJiMatch(dateInfo, yjcInfo);
        return yjcInfo;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.huangli_shichen_jixiong);

        // Must be set before refreshDate, because getYjcInfo and getHuangLiDescribe both go
        // through it.
        calendarContext = CalendarContext.getInstance(this);

        initViews();
        // Runs after initViews because the today listener is attached to the todayButton field.
        initListeners();

        Intent intent = getIntent();
        DateInfo date = CalendarInfo.now();
        if (intent.hasExtra("date")) {
            date = (DateInfo) intent.getSerializableExtra("date");
        }
        refreshDate(date);
    }

    public final String formatDate(DateInfo date) {
        // Nothing is zero-padded, so a single-digit month or day is shown as one digit.
        return date.getYear() + "年" + date.getMonth() + "月" + date.getDay() + "日";
    }

    public final void initViews() {
        dateText = (TextView)findViewById(R.id.date_textview);
        zhuanpan = (ShichenJixiongView)findViewById(R.id.jixiong_zhuanpan);
        shichenItemList = (ShichenItemList)findViewById(R.id.shichen_item_list);
        currentHour = (TextView)findViewById(R.id.current_hour);
        currentHourDetail = (TextView)findViewById(R.id.current_hour_detail);
        detailExplain = (TextView)findViewById(R.id.detail_explain);
        currentHourLayout = (LinearLayout)findViewById(R.id.current_hour_layout);
        todayButton = (ImageView)findViewById(R.id.calendar_today);
    }

    public final void initListeners() {
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.titlebar_clickarea).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showDatePicker(v);
            };
        });

        todayButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Analytics.submitEvent(todayButton.getContext(),
                        161002);
                refreshDate(CalendarInfo.now());
            }
        });
    }

    public final void showDatePicker(View v) {
        Analytics.submitEvent(this, 161001);
        DateLunarPopupWindow.show(this, null, v, new DateLunarPopupWindow.OnDateSelectedInterface() {

            @Override
            public void onDateSelected(DateInfo date) {
                refreshDate(date);
            };
        });
    }

    // 获取十二时辰的吉凶状态
    public final boolean[] getJiXiongFlags(YjcInfo info) {
        // Slot i is lucky only when the i-th string contains 吉; null strings, and slots past the
        // end of a list shorter than twelve, stay false.
        boolean[] jiXiongFlags = new boolean[12];
        ArrayList<String> jixiongDetail = info.getArrayJiXiong();
        for (int i = 0; i < 12
                && i < jixiongDetail.size(); i++) {
            String hour = jixiongDetail.get(i);
            jiXiongFlags[i] = (hour != null && hour.contains("吉"));
        }

        return jiXiongFlags;
    }

    public final String getFirstTwoChars(String string) {
        // Only strings longer than two characters give a prefix; a string of length two or less
        // returns an empty string.
        if (string.length() > 2) {
            return string.substring(0, 2);
        }
        return "";
    }

    public final String getHuangLiDescribe(String huangli) {
        Vector<HuangLiExplainInfo> dates = new Vector<HuangLiExplainInfo>();
        // Looks up explanation entries for the prefix and uses the first entry's description, or
        // an empty string when nothing is found.
        calendarContext.getCoustoModule().fillHuangLiList(13, huangli, dates);
        if (dates.size() != 0) {
            return dates.firstElement().getDescribe();
        }
        return "";
    }

    public final void refreshDate(final DateInfo date) {
        final YjcInfo yjcInfo = getYjcInfo(date);
        final boolean[] flags = getJiXiongFlags(yjcInfo);
        final String[] hours = yjcInfo.getArrayJiXHours();
        final ArrayList<String> jiXiongList = yjcInfo.getArrayJiXiong();
        // These stay -1 for any date other than today, and that -1 reaches zhuanpan.update and
        // getSelectedIndex.
        int hour = -1;
        int selectedIndex = -1;
        if (date.isToday()) {
            todayButton.setVisibility(View.GONE);
            currentHourLayout.setVisibility(View.VISIBLE);
            detailExplain.setVisibility(View.VISIBLE);

            Calendar cal = Calendar.getInstance();
            hour = cal.get(Calendar.HOUR_OF_DAY);
            // Maps the 24-hour clock to twelve two-hour slots, with slot 0 covering 23:00 to
            // 00:59. For example, hour 23 gives (24/2)%12 = 0, hour 0 gives 1/2 = 0, hour 2 gives
            // 3/2 = 1, and hour 13 gives 7.
            selectedIndex = (((hour % 24 + 1) / 2) % 12);
            // Guards a short list; hours[] is indexed with the same value, so it must be at least
            // as long as the list.
            if (selectedIndex < jiXiongList.size()) {
                currentHour.setText(hours[selectedIndex]);
                if (flags[selectedIndex]) {
                    currentHourDetail.setTextColor(getResources().getColor(
                            R.color.jixiong_hour_ji));
                } else {
                    currentHourDetail.setTextColor(getResources().getColor(
                            R.color.jixiong_hour_xiong));
                }
                currentHourDetail.setText(jiXiongList.get(selectedIndex));
                // The two-character prefix of the slot string is the key for the explanation
                // lookup.
                String huangli = getFirstTwoChars(jiXiongList
                        .get(selectedIndex));
                String explain = getHuangLiDescribe(huangli);
                detailExplain.setText(explain);
            }
        } else {
            todayButton.setVisibility(View.VISIBLE);
            currentHourLayout.setVisibility(View.GONE);
            detailExplain.setVisibility(View.GONE);
        }

        dateText.setText(formatDate(date));
        zhuanpan.update(flags, date.isToday(), hour);
        // Copied into a final local so the anonymous interface below can return it.
        final int selectedIndex2 = selectedIndex;
        shichenItemList
                .setupContent(new ShichenItemList.ShichenItemSetupInterface() {

                    @Override
                    public boolean isLucky(int index) {
                        // Each callback bounds-checks its index, so a list shorter than the
                        // widget's slot count gives false or an empty string instead of throwing.
                        if (index < flags.length)
                            return flags[index];
                        return false;
                    }

                    @Override
                    public String getHour(int index) {
                        if (index < hours.length) {
                            return hours[index];
                        }
                        return "";
                    }

                    @Override
                    public String getDetail(int index) {
                        if (index < jiXiongList.size()) {
                            return getFirstTwoChars(jiXiongList.get(index));
                        }
                        return "";
                    }

                    @Override
                    public int getSelectedIndex() {
                        return selectedIndex2;
                    }

                    @Override
                    public void onItemClick(int index) {
                        // Opens the explanation screen with the same date, the YjcInfo already
                        // computed, and the tapped slot index.
                        UIHLiExplainAty.startJiXiongList(
                                UIHLShichenJixiongAty.this, date,
                                yjcInfo, index);
                    }
                });
    }
}
