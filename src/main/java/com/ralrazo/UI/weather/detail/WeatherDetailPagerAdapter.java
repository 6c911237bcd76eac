/*
 * Feeds the day-detail ViewPager. A list of daily items sets the page count, the tab labels and
 * each page's request URL, and a SparseArray caches fetched page results by position. setData must
 * supply non-null items before count, tabs or fragments are used, and pages read and fill the
 * cache through OnDataListener.
 */
package com.ralrazo.UI.weather.detail;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrazo.ComFun.ScreenUtil;
import com.ralrazo.UI.R;
import com.ralrazo.UI.weather.view.SixDayTemperatureView;
import com.ralrazo.request.CityWeatherDetailRequest.CityWeatherDetailResult;
import com.nd.calendar.common.UrlCoder;
import com.nd.calendar.module.WeatherModule;
import com.nd.calendar.util.CalendarInfo;
import com.nd.calendar.util.ComfunHelp;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class WeatherDetailPagerAdapter extends
        WeatherDetailIndicatorFragmentPagerAdapter implements
        WeatherDetailPager.OnDataListener {

    /**
     * Daily items from setData; pager and tab position i maps to item i.
     */
    private List<CityWeatherDetailResult.Response.Result.Daily.Items> mTabItemData;
    /**
     * Gives month and day without padding, separated by a dot, for the second tab line.
     */
    private final SimpleDateFormat DATE_FORMAT_MD = new SimpleDateFormat("M.d");

    /**
     * Page results keyed by position, filled by saveData from the fragments.
     */
    private final SparseArray<CityWeatherDetailResult.Response.Result> mPageData = new SparseArray<CityWeatherDetailResult.Response.Result>();

    // 城市详情url请求需要的生命参数
    private String actUrl;

    public WeatherDetailPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    private String getDateTime(int position) {
        // Returns null for a position outside the item list.
        if (position >= 0 && position < mTabItemData.size()) {
            return mTabItemData.get(position).date;
        }

        return null;
    }

    /**
     * Sets the URL's date parameter to the encoded day date. An existing "date=" value is replaced
     * up to the next '&' or the end, so "p?date=A&c=1" becomes "p?date=B&c=1". Otherwise the
     * parameter is appended after '?' or '&', so "p" becomes "p?date=B" and "p?c=1" becomes
     * "p?c=1&date=B".
     */
    public String createActUrl(int position) {
        StringBuilder builder = new StringBuilder();
        String isLoactionKey = "date=";
        builder.append(isLoactionKey).append(UrlCoder.encode(getDateTime(position)));
        String isLoactionValue = builder.toString();
        // The builder is emptied so it can assemble the result.
        builder.setLength(0);

        int pos = actUrl.indexOf(isLoactionKey);
        if (pos != -1) {
            int nextAmp = actUrl.indexOf('&', pos);
            if (nextAmp == -1) {
                nextAmp = actUrl.length();
            }
            builder.append(actUrl);
            builder.replace(pos, nextAmp, isLoactionValue);
        } else {
            builder.append(actUrl);
            if (builder.indexOf("?") == -1) {
                builder.append("?");
            } else {
                builder.append("&");
            }

            builder.append(isLoactionValue);
        }

        return builder.toString();
    }

    @Override
    public Fragment createFragment(int position) {
        return WeatherDetailPager.newInstance(position, createActUrl(position));
    }

    @Override
    public int getCount() {
        // Stays zero until setData supplies items.
        return mTabItemData != null ? mTabItemData.size() : 0;
    }

    @Override
    public CityWeatherDetailResult.Response.Result getData(int position) {
        // Returns null when no result is cached, which makes the page fetch its data.
        if (position >= 0 && position < mPageData.size()) {
            return mPageData.get(position);
        }
        return null;
    }

    @Override
    public View getViewForTab(int position, View tabView, ViewGroup container) {
        View view = tabView;
        // A new tab is inflated only when no tabView is passed in for reuse;
        // ScreenUtil.statusBarHeight(50.0F) gives its width.
        if (view == null) {
            view = LayoutInflater.from(container.getContext()).inflate(
                    R.layout.weather_tab_item, container, false);
            view.setLayoutParams(new ViewGroup.LayoutParams(
                    ScreenUtil.statusBarHeight(50.0F), ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        CityWeatherDetailResult.Response.Result.Daily.Items item = mTabItemData.get(position);
        Date date = ComfunHelp.parseYmd(item.date);
        TextView weekView = (TextView) view.findViewById(R.id.tv_week);
        String weekName = CalendarInfo.getWeekName(date);
        // Builds a two-line label: the relative day name worked out from the date and week name,
        // then the date.
        weekName = SixDayTemperatureView.getRelativeDayName(item.date,weekName) + "\n" + DATE_FORMAT_MD.format(date);
        weekView.setText(weekName);
        // Draws the weather icon in the bottom drawable slot, under the text.
        weekView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, WeatherModule
                .getWeatherAppIcon(item.code, false));
        return view;
    }

    @Override
    public void saveData(int position, CityWeatherDetailResult.Response.Result result) {
        // The first result saved for a position is kept, and later ones are ignored.
        if (mPageData.get(position) == null) {
            mPageData.put(position, result);
        }
    }

    public void setData(String ActUrl, List<CityWeatherDetailResult.Response.Result.Daily.Items> items) {
        // Null items leave the previous URL and items unchanged.
        if (items != null) {
            actUrl = ActUrl;
            mTabItemData = items;
        }
    }

}
