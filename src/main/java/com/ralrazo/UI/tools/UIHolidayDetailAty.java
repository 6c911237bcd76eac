/*
 * Lists holiday dates in one of two modes, chosen from intent extras. When "year" is missing or
 * not positive, one named holiday (group plus info) is listed across years 1900 to 2100; otherwise
 * every lunar festival, solar term and solar festival of that year is listed, sorted by date.
 * initData sets the mode fields, the heading texts and the adapter view type (1 for all years, 2
 * for one year), then starts QueryProgress. Its doInBackground2 stores queryHolidays into the
 * items field, and onResult hands that list to the adapter. The StringBuilder sb is shared scratch
 * space for initData and both item builders.
 */
package com.ralrazo.UI.tools;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.LunarInfo;
import com.ralrazo.Control.HolidayAdapter;
import com.ralrazo.Ctrl.HolidayPopupWindow;
import com.ralrazo.UI.R;
import com.ralrazo.UIBase.UIBaseAty;
import com.nd.calendar.util.CalendarInfo;
import com.nd.calendar.util.ProgressTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * 节日详细内容
 */
public class UIHolidayDetailAty extends UIBaseAty implements Comparator<HolidayAdapter.HolidayItem>{

    /**
     * 标题栏返回事件
     */
    public View.OnClickListener backClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            finish();
        }

    };

    /**
     * 节日列表
     */
    public ListView listView;

    /**
     * 查询结果,指明哪一年的什么节日
     */
    public TextView resultDesc;

    /**
     * 年份
     */
    public TextView yearText;

    /**
     * 农历年
     */
    public TextView yearLunarText;

    /**
     * 年份布局
     */
    public LinearLayout yearLayout;

    /**
     * 查询进度
     */
    public ProgressBar progressBar;

    /**
     * 查询节日的过程描述
     */
    public TextView progressHint;

    /**
     * 列表适配器
     */
    public HolidayAdapter adapter;

    /**
     * 临时buffer
     */
    public StringBuilder sb = new StringBuilder();

    /**
     * 要查询的节日名称
     */
    public String info;

    /**
     * 节日分组
     */
    public int group;
    /**
     * 查询得到的数据
     */
    public ArrayList<HolidayAdapter.HolidayItem> items = null;
    /**
     * 要查询的年,-1表示查询所有的年
     */
    public int year = -1;

    /**
     * 初始化界面
     */
    public final void initView() {
        adaptViewFont( R.id.viewbkId);
        findViewById(R.id.btn_back).setOnClickListener(backClickListener);
        listView = (ListView) findViewById(R.id.lvData);
        resultDesc = (TextView) findViewById(R.id.tvResultDesc);
        yearText = (TextView) findViewById(R.id.tvYear);
        yearLunarText = (TextView) findViewById(R.id.tvYearLunar);
        yearLayout = (LinearLayout) findViewById(R.id.llYear);

        progressBar = (ProgressBar) findViewById(R.id.pbProgress);
        progressHint = (TextView) findViewById(R.id.tvProgressHint);
    }


    /**
     * 增加首尾数据
     */
    public final void addHeaderAndFooter() {
        try {
            // No header or footer is added when the query found nothing or failed.
            if (adapter == null || adapter.getCount() <= 0)
                return;

            TextView header = createHeaderView();
            // In all-years mode dayText is a yyyy-MM-dd string, so its first four characters are
            // the year. Items are built in ascending year order, so the header shows the earliest
            // year found and the footer the latest.
            header.setText(String.format("暂时只提供%s之后的数据!",
                    ((HolidayAdapter.HolidayItem) adapter.getItem(0)).dayText.substring(0, 4)));
            listView.addHeaderView(header);

            TextView footer = createHeaderView();
            footer.setText(String.format("暂时只提供%s之前的数据!",
                    ((HolidayAdapter.HolidayItem) adapter.getItem(adapter.getCount() - 1)).dayText.substring(0, 4)));
            listView.addFooterView(footer);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int compare(HolidayAdapter.HolidayItem lhs, HolidayAdapter.HolidayItem rhs) {
        // Plain string comparison of the zero-padded yyyy-MM-dd text gives date order; month 02
        // sorts before 11, where an unpadded 2 would sort after 11.
        return lhs.date.compareTo(rhs.date);
    }


    /**
     * 创建列表头部的文本视图
     */
    public final TextView createHeaderView() {
        TextView header = new TextView(this);
        header.setWidth(ListView.LayoutParams.MATCH_PARENT);
        header.setHeight(getResources().getDimensionPixelSize(R.dimen.holiday_item_height));
        header.setGravity(Gravity.CENTER);
        header.setTextColor(getResources().getColor(R.color.tool_lable_text_color));
        return header;
    }

    /**
     * 查询所有年份的节假日
     * group=节日的类型,info=具体的节日名称
     * @param group
     * @param info
     */
    public final ArrayList<HolidayAdapter.HolidayItem> queryAllHolidays(int group, String info) {
        ArrayList<HolidayAdapter.HolidayItem> items = new ArrayList<HolidayAdapter.HolidayItem>();
        try {
            // Only the year changes between iterations; the same DateInfo, fixed at month 12 day
            // 12, is reused. The loop stops early once the activity is finishing, and any
            // exception returns null instead of a partial list.
            DateInfo dateInfo = new DateInfo();
            dateInfo.setMonth(12);
            dateInfo.setDay(12);
            for (int year = 1900; year <= 2100 && !isFinishing(); year++) {
                dateInfo.setYear(year);
                HolidayAdapter.HolidayItem item = buildHolidayItem(group, dateInfo,
                        info);
                if (item != null)
                    items.add(item);
            }

            return items;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public final ArrayList<HolidayAdapter.HolidayItem> queryHolidays() {
        // Uses the same year <= 0 test as initData, so the query mode always matches the adapter
        // type.
        if (year <= 0) {
            return queryAllHolidays(group, info);
        }

        DateInfo dateInfo = new DateInfo();
        dateInfo.setYear(year);
        dateInfo.setMonth(12);
        // December 1 of the chosen year is the reference date passed to every festival lookup.
        dateInfo.setDay(1);
        return queryHolidaysForYear(dateInfo);
    }


    /**
     * 初始化
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.holiday_detail);

        initView();
        initData();
        CommitOperatorLog("HolidayDetail");
    }





    /**
     * 构建给定日期的节日条目
     *
     * @param group 分组类型,用以获取不同类型节日的名称
     * @param dateInfo 日期信息
     * @param info 节日名称
     * @return 返回节日条目
     */
    public final HolidayAdapter.HolidayItem buildHolidayDetailItem(int group, DateInfo dateInfo, String info){
        try {
            //获取给定日期的节日日期
            DateInfo holidayDate = CalendarInfo.getFestivalDate(group, info, dateInfo);


            //得到农历信息
            if (holidayDate.getYear() > 0) {
                // A returned year of 0 or less means the holiday was not found for this reference
                // date, and the method returns null.
                LunarInfo lunarInfo = CalendarInfo.getLunarInfoOf(holidayDate);
                HolidayAdapter.HolidayItem item = new HolidayAdapter.HolidayItem();
                // In this one-year mode dayText holds the holiday name, and weekText holds its
                // lunar month and day.
                item.dayText = info;

                sb.delete(0, sb.length());

                //当日农历文本
                sb.append(lunarInfo.getMonthname()).append("月").append(lunarInfo.getDayname());
                item.weekText = sb.toString();

                //获取公历时间
                item.date = String.format("%04d-%02d-%02d",
                        holidayDate.getYear(), holidayDate.getMonth(),
                        holidayDate.getDay());
                // item.date is zero-padded because compare sorts on it. sb is cleared again here;
                // weekText already took its own string through toString.
                sb.delete(0, sb.length());
                sb.append(item.date);
                sb.append("  ").append(
                        CalendarInfo.getShortWeekName(holidayDate)).append("\n");
                sb.append(CalendarInfo.getLunarYearText(holidayDate)).append("月  ");
                sb.append(CalendarInfo.getLunarDateString(holidayDate)).append("日");

                item.lunarText = sb.toString();
                return item;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Builds an all-years row: dayText is the padded solar date (read by addHeaderAndFooter),
     * weekText is the short weekday, and lunarText adds the stem-branch year line. item.date is
     * not set here, because this list is never sorted.
     */
    public final HolidayAdapter.HolidayItem buildHolidayItem(int group, DateInfo dateInfo,
                                                        String info) {
        try {
            DateInfo holidayDate = CalendarInfo.getFestivalDate(group, info,
                    dateInfo);
            if (holidayDate.getYear() > 0) {
                LunarInfo lunarInfo = CalendarInfo.getLunarInfoOf(holidayDate);
                HolidayAdapter.HolidayItem item = new HolidayAdapter.HolidayItem();
                item.dayText = String.format("%04d-%02d-%02d",
                        holidayDate.getYear(), holidayDate.getMonth(),
                        holidayDate.getDay());
                item.weekText = CalendarInfo.getShortWeekName(holidayDate);

                sb.delete(0, sb.length());
                sb.append(lunarInfo.getTiangan()).append(lunarInfo.getDizhi())
                        .append("年  ");
                sb.append(lunarInfo.getMonthname()).append("月")
                        .append(lunarInfo.getDayname());
                sb.append("\n");
                sb.append(CalendarInfo.getLunarYearText(holidayDate)).append("月  ");
                sb.append(CalendarInfo.getLunarDateString(holidayDate)).append("日");

                item.lunarText = sb.toString();
                return item;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Names with no date in the given year produce null and are skipped, so the list holds only
     * the holidays that were found.
     */
    public final void addHolidays(int group, DateInfo dateInfo, String[] names,
                             ArrayList<HolidayAdapter.HolidayItem> items) {
        for (String info : names) {
            HolidayAdapter.HolidayItem item = buildHolidayDetailItem(group, dateInfo, info);
            if (item != null)
                items.add(item);
        }
    }

    /**
     * 查询指定年份中的所有节日,按日期排序
     * @param dateInfo
     */
    public final ArrayList<HolidayAdapter.HolidayItem> queryHolidaysForYear(DateInfo dateInfo) {
        ArrayList<HolidayAdapter.HolidayItem> items = new ArrayList<HolidayAdapter.HolidayItem>();
        // The group number (0, 1 or 2) tells getFestivalDate how to read the names in the matching
        // array.
        addHolidays(0, dateInfo, HolidayPopupWindow.lunarFestivals, items);
        addHolidays(1, dateInfo, HolidayPopupWindow.solarTerms, items);
        addHolidays(2, dateInfo, HolidayPopupWindow.solarFestivals, items);

        int size = items.size();
        HolidayAdapter.HolidayItem[] array = new HolidayAdapter.HolidayItem[size];
        for (int k = 0; k < size; k++) {
            array[k] = items.get(k);
        }
        // Arrays.sort on objects is stable, so holidays with the same date keep their insertion
        // order: lunar festivals, then solar terms, then solar festivals.
        Arrays.sort(array, this);

        items.clear();
        // subList(0, size) spans the whole sorted array, so the list is refilled with every item
        // in sorted order.
        List<HolidayAdapter.HolidayItem> list = Arrays.asList(array).subList(0, size);
        items.addAll(list);

        return items;
    }

    /**
     * 初始化记录
     */
    public final void initData() {
        try {
            Intent intent = this.getIntent();
            this.year = intent.getIntExtra("year", -1); //初始为-1
            // 2 is the one-year adapter type; the all-years branch changes it to 1, which onResult
            // checks before adding the header and footer.
            int type = 2;

            if (this.year <= 0) {
                this.group = intent.getIntExtra("group", 0);
                this.info = intent.getStringExtra("info");
                this.resultDesc.setText("所有年份\n"+ this.info);
                this.yearLayout.setVisibility(View.GONE);
                type = 1;
            } else {
                this.resultDesc.setText("一年的所有节日 ");

                DateInfo dateInfo = new DateInfo();
                dateInfo.setYear(year);
                dateInfo.setMonth(12);
                dateInfo.setDay(1);
                // The lunar info for December 1 supplies the stem-branch year and the zodiac
                // animal shown beside the year.
                LunarInfo lunarInfo = CalendarInfo.getLunarInfoOf(dateInfo);

                yearText.setText(String.format("%04d", year));

                sb.delete(0, sb.length());
                sb.append(lunarInfo.getTiangan()).append(lunarInfo.getDizhi())
                        .append("年  ");
                sb.append(lunarInfo.getShenxiao());
                yearLunarText.setText(sb.toString());
                yearLayout.setVisibility(View.VISIBLE);
            }

            adapter = new HolidayAdapter(this, type);
            // Started only after the adapter exists, because onResult writes into it.
            QueryProgress query = new QueryProgress();
            query.start2();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 查询过程
     */
    public class QueryProgress extends ProgressTask {

        private QueryProgress() {
        }

        @Override
        public void onPreExecute2() {
            progressBar.setVisibility(View.VISIBLE);
            progressHint.setVisibility(View.VISIBLE);
        }

        @Override
        public int doInBackground2() {
            // The result goes into the outer items field so that onResult can read it; it is null
            // when queryAllHolidays hit an exception.
            items = queryHolidays();
            return 0;
        }

        @Override
        public void onProgress(int progress) {
        }

        @Override
        public void onResult(int value) {
            // When the activity is finishing, the result is dropped and no views are touched.
            if (!isFinishing()) {
                adapter.setItems(items);
                // Header and footer are added before setAdapter.
                if (adapter.getViewType() == 1)
                    addHeaderAndFooter();
                listView.setAdapter(adapter);
                progressBar.setVisibility(View.GONE);
                progressHint.setVisibility(View.GONE);
            }
        }

    }
}
