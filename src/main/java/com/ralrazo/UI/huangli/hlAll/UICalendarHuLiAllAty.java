/*
 * Shows a pager of almanac day pages around a start date, with a header that tracks the page in
 * view. The start date comes from the intent, or today if none is given. The type value is passed
 * to the adapter through setYiJiMode. Leaving by the back view or the Back key first hands the
 * current page's date to UICalendarHuLiInfoAty.setPendingDate.
 */
package com.ralrazo.UI.huangli.hlAll;

import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.YjcInfo;
import com.ralrazo.Ctrl.CustomViewPager;
import com.ralrazo.UI.R;
import com.ralrazo.UI.huangli.UICalendarHuLiInfoAty;
import com.ralrazo.UIBase.UIBaseAty;
import com.nd.calendar.common.ConfigHelper;

import java.util.Date;

public class UICalendarHuLiAllAty extends UIBaseAty {

    public CustomViewPager pager;
    public HLDatePageAdapter adapter;
    public DateInfo dateInfo;
    public TextView dateText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.huangliinfo_all_aty);
        ConfigHelper.getInstance(getApplicationContext());

        // A missing dateInfo extra falls back to the current date below, and a missing hlType
        // extra gives 1.
        dateInfo = (DateInfo) getIntent().getSerializableExtra("dateInfo");
        int hlType = getIntent().getIntExtra("hlType", 1);
        new YjcInfo();
        if (dateInfo == null) {
            dateInfo = new DateInfo(new Date());
        }
        pager = (CustomViewPager) findViewById(R.id.vp_hl_all);
        dateText = (TextView) findViewById(R.id.calendar_year_month);
        adapter = new HLDatePageAdapter(this);
        adapter.setBaseDate(dateInfo);
        // The pattern zero-pads to a four-digit year, then a two-digit month and a two-digit day,
        // joined by dots. onPageChanged reuses the same pattern so the header format never changes
        // while paging.
        dateText.setText(dateInfo.getDateTime("%04d.%02d.%02d"));
        adapter.setYiJiMode(hlType);
        pager.setAdapter(adapter);
        // The pager opens on page 1000000. Every later date lookup turns the current page index
        // into a date through adapter.getDateAt.
        pager.setCurrentItem(1000000);

        findViewById(R.id.hlExplainbackId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pending date must be stored before finish(), so the info screen can pick up
                // the date the user paged to.
                UICalendarHuLiInfoAty.setPendingDate(adapter.getDateAt(pager.getCurrentPageIndex()));
                finish();
            }
        });

        Handler hd = new Handler();
        // The first setSelectedPage call runs 300 ms after onCreate instead of at once. Later
        // calls come from onPageChanged.
        hd.postDelayed(new Runnable() {
            @Override
            public void run() {
                adapter.setSelectedPage(pager.getCurrentPageIndex());
            }
        }, 300);
        pager.setOnPageChangeListener(new CustomViewPager.IOnPageChangeListener() {
            @Override
            public void onScrollStarted() {

            }

            @Override
            public void onPageChanged(int scrollX, int dirction) {
                // On each page change the new page is marked selected. The header then updates
                // only if the adapter returns a date, so a null keeps the previous text.
                adapter.setSelectedPage(pager.getCurrentPageIndex());
                DateInfo sDate = adapter.getDateAt(
                        pager.getCurrentPageIndex());
                if (sDate != null) {
                    dateText.setText(sDate.getDateTime("%04d.%02d.%02d"));
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The pending date is stored before the default Back handling closes the activity,
            // matching the back view's click path.
            UICalendarHuLiInfoAty.setPendingDate(adapter.getDateAt(pager.getCurrentPageIndex()));
        }
        return super.onKeyDown(keyCode, event);
    }

    public void setHuangliType(int hlType) {
        // Passes the current page index and the new type to the adapter.
        adapter.scrollOtherPages(pager.getCurrentPageIndex(), hlType);
    }
}
