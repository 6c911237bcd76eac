/*
 * Lists the next few days on which a given yi or ji item applies, inside a container owned by the
 * detail page. The constructor keeps the page's bundle and loads at once. loadData reads the item
 * and the date from the bundle, and loadNextDates queries up to count days starting the day after
 * the date, or after today. When no days come back, the section's grandparent view is hidden;
 * otherwise renderDates inflates one row per day.
 */
package com.ralrazo.UI.huangli;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.HuangLiExplainInfo;
import com.ralrazo.CommData.HuangLiInfo;
import com.ralrazo.CommData.YjcInfo;
import com.ralrazo.Control.CalendarContext;
import com.ralrazo.UI.R;
import com.nd.calendar.util.CalendarInfo;

import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

public class YiJiNextDateView {
    public   View              itemView;
    public Context  context;
    public DateInfo date;
    public Bundle args;
    public CalendarContext calendarContext = null;
    public LinearLayout container;
    public GridView gridView = null;
    public Vector<DateInfo> dates = new Vector<>();
    public HuangLiExplainInfo explainInfo = null;
    /**
     * This is the largest number of days queryDayInfo is asked to return.
     */
    public  int count = 10;
    /**
     * Set from the constructor's full flag and passed to the query to include or leave out virtual
     * entries.
     */
    public Boolean includeVirtual = true;

    public YiJiNextDateView(Context context, LinearLayout container, Bundle args, Boolean full) {
        this.args = args;
        this.context = context;
        this.container = container;
        calendarContext = CalendarContext.getInstance(context);
        includeVirtual = full;
        loadData();
    }

    public void loadData() {
        int intentType = args.getInt("hlType");
        HuangLiInfo huangLiInfo = (HuangLiInfo) args.getSerializable("data");
        if (huangLiInfo == null) {
            return;
        }
        int huangliType = huangLiInfo.getHuangliType();
         date = (DateInfo) args.getSerializable("hlDate");
        String strDate = null;
        if (date != null){
            strDate = date.month + "月" + date.day + "日";
        }
        String content = huangLiInfo.getTitle();
        explainInfo = new HuangLiExplainInfo();
        calendarContext.getCoustoModule().isHuangLiValid(intentType, content, explainInfo);
        loadNextDates(huangLiInfo,includeVirtual,dates,gridView);
    }

    /**
     * The search starts one day after the page's date, so the page's own day is never part of the
     * list. The results are appended to the dates field passed in, which renderDates then reads.
     */
    public final void loadNextDates(HuangLiInfo huangLiInfo,Boolean includeVirtual,Vector<DateInfo> dates,GridView gridView){
        DateInfo dt = date;
        if (dt == null){
            dt = CalendarInfo.now();
        }
        Date javaDate = dt.toDate();
        Calendar calendar=Calendar.getInstance();
        calendar.setTime(javaDate);
        calendar.add(Calendar.DATE,1);
        Date nextDayD = calendar.getTime();
        DateInfo nextDay = new DateInfo(nextDayD);
        Vector<YjcInfo> listItem = new Vector<YjcInfo>();

        calendarContext.getCoustoModule().queryDayInfo(nextDay, huangLiInfo.getTitle(),includeVirtual,listItem,dates, count);
        if (dates.size()==0){
            // Hides the grandparent of the container, the whole section, so an empty list leaves
            // no blank header.
            ViewGroup root = (ViewGroup) container.getParent().getParent();
            root.setVisibility(View.GONE);
        } else {
            renderDates();
        }

    }
    /**
     * A row shows month-day unless its year is later than the last year seen, and then it shows
     * year-month-day once. For example, if the start year is Y and the rows are 12-30, 12-31, then
     * 1-2 of Y+1, the third row shows the full date and the rows after it go back to month-day.
     */
    public final void renderDates() {
        boolean needDate =false;
        // without a start date the list starts from today
        int  lastDate = (date == null ? CalendarInfo.now() : date).year;
        container.removeAllViews();
        
        for (int i = 0; i < dates.size(); i ++){
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            itemView = inflater.inflate(R.layout.hl_yiji_explain_item, null, false);
            TextView dateTime = (TextView) itemView.findViewById(R.id.hlDateTime);
            TextView dateWeek = (TextView) itemView.findViewById(R.id.hlWeekTime);
            DateInfo myItem = dates.get(i);
            String strDate = myItem.getMonth()+ "-" + myItem.getDay();
            if (myItem.year > lastDate){
                lastDate = myItem.year;
                needDate = true;
            }
            if (needDate){
                strDate = myItem.getYear()+ "-" + myItem.getMonth()+ "-" + myItem.getDay();
                needDate = false;
            }
            dateTime.setText(strDate);
            String week = CalendarInfo.getShortWeekName(myItem);
            dateWeek.setText(week);
            container.addView(itemView);
           
        }
    }

}
