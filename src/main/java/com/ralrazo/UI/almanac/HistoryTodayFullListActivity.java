/*
 * Screen listing the entries for one month and day, taken from intent extras and defaulting to the
 * current date. onCreate builds the view holder, gathers eight digit views, reads extras, then
 * creates a presenter whose constructor hands itself back through setPresenter and starts loading.
 * The presenter reports back through showLoading, showItems, hideLoading and showError, all of
 * which drive one loading view or the list adapter. A new intent reuses that presenter with the
 * new date, and tapping a row opens the entry's URL.
 */
package com.ralrazo.UI.almanac;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.Control.JumpUrlControl;
import com.ralrazo.UI.R;
import com.ralrazo.UI.ViewHolder.auto_view_holder.ActivityHistoryTodayFullListViewHolder;
import com.ralrazo.UI.almanac.adapter.HistoryTodayFullListAdapter;
import com.ralrazo.UI.almanac.bean.HistoryTodayItemEntity;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.request.HistoryTodayRequest.HistoryTodayResult;
import com.ralrazo.utils.DateUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jalveDex.base.UICommonBaseActivity;
import com.jalveDex.theme.SystemAppearance;
import com.nd.calendar.util.CalendarInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class HistoryTodayFullListActivity extends UICommonBaseActivity implements HistoryTodayFullListContract.View {

    /**
     * Holds a Serializable DateInfo; readIntentExtras falls back to the current date when it is
     * absent.
     */
    public static final String KEY_DATE = "KEY_DATE";
    public static final String KEY_URL = "KEY_URL";
    public ActivityHistoryTodayFullListViewHolder viewHolder;
    public List<TextView> dateViews;
    public HistoryTodayFullListAdapter adapter = new HistoryTodayFullListAdapter();
    public HistoryTodayFullListContract.Presenter presenter;
    public DateInfo date;
    public String url;

    public HistoryTodayFullListActivity() {
        super("APPEARANCE_ALMANC");
    }

    public static void start(Context context, DateInfo dateInfo, String url) {

        Intent intent = createIntent(context, dateInfo, url);
        // Starting an activity from a non-activity context requires FLAG_ACTIVITY_NEW_TASK;
        // otherwise the platform rejects the call.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static Intent createIntent(Context context, DateInfo dateInfo, String url) {

        Intent intent = new Intent(context, HistoryTodayFullListActivity.class);
        intent.putExtra(HistoryTodayFullListActivity.KEY_DATE, dateInfo);
        intent.putExtra(HistoryTodayFullListActivity.KEY_URL, url);
        return intent;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_history_today_full_list;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void showItems(ArrayList<HistoryTodayResult.Response.Result.Items> list) {

        // A null list clears the adapter instead of keeping the old rows.
        if (list != null) {

            ArrayList<HistoryTodayItemEntity> displayItemList = new ArrayList<>();

            // only the first item of each year carries the year label
            String preYear = "unset";

            for (HistoryTodayResult.Response.Result.Items item : list) {

                if (!TextUtils.equals(preYear, item.year)) {

                    displayItemList.add(new HistoryTodayItemEntity(item.year, item.title, item.act));

                    preYear = item.year;
                } else {

                    displayItemList.add(new HistoryTodayItemEntity(null, item.title, item.act));
                }

            }

            adapter.setNewData(displayItemList);
        } else {
            adapter.setNewData(null);
        }

    }

    @Override
    public void showLoading(String text) {

        // The same view is reused for the error state, where showError sets hint text and stops
        // the animation.
        viewHolder.loadingRefreshView.startLoading(text);
        viewHolder.loadingRefreshView.setVisibility(View.VISIBLE);
    }

    @Override
    public void applyTheme(Context context) {
        super.applyTheme(context);

        SystemAppearance appearance = getAppearance();

        int itemTextColor = appearance.getTextColor75().getValue();
        adapter.setItemTextColor(itemTextColor);

        ((TextView) viewHolder.loadingRefreshView.findViewById(R.id.hintTextView)).setTextColor(appearance.getTextColor37().getValue());
    }

    @Override
    public void hideLoading() {
        viewHolder.loadingRefreshView.stopAnimation();
        // INVISIBLE rather than GONE keeps the loading view's layout space.
        viewHolder.loadingRefreshView.setVisibility(View.INVISIBLE);

    }

    @Override
    public void showError(String text) {
        viewHolder.loadingRefreshView.setHintText(text);
        viewHolder.loadingRefreshView.setVisibility(View.VISIBLE);
        viewHolder.loadingRefreshView.stopAnimation();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The holder must exist before initView reads its digit views, and readIntentExtras must
        // run before date is read below.
        this.viewHolder = new ActivityHistoryTodayFullListViewHolder();
        this.viewHolder.setRootView((ViewGroup) findViewById(android.R.id.content));
        initView();
        readIntentExtras();

        String request_date = DateUtil.formatTimeDigits(date.month, date.day);
        // The constructor calls setPresenter, so the presenter field is set here; onNewIntent
        // depends on that.
        HistoryTodayFullListPresenterImpl presenter = new HistoryTodayFullListPresenterImpl(this);
        // load checks connectivity first and shows an offline error instead of requesting.
        presenter.setDate(request_date).setUrl(url).load();

        setupRecyclerView();

        updateDateDigits();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without replacing the intent, readIntentExtras would reread the extras of the first
        // launch.
        this.setIntent(intent);
        readIntentExtras();

        // Builds the date the same way as onCreate. This request also
        // skips the network check.
        String request_date = DateUtil.formatTimeDigits(date.month, date.day);

        // Changing the presenter's date makes it discard any response still pending for the
        // previous date.
        presenter.setDate(request_date).setUrl(url).loadData();
        updateDateDigits();
    }

    public final void setupRecyclerView() {
        RecyclerView recyclerView = viewHolder.historyRecyclerView;
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Adapter data holds the entities built in showItems, so the cast matches.
                HistoryTodayItemEntity entity = (HistoryTodayItemEntity) adapter.getData().get(position);
                openEntry(entity);
            }
        });
    }

    public final void readIntentExtras() {
        date = (DateInfo) getIntent().getSerializableExtra(KEY_DATE);
        if (date == null) {
            date = CalendarInfo.now();
        }
        url = getIntent().getStringExtra(KEY_URL);
    }

    public final void openEntry(HistoryTodayItemEntity entity) {
        // openEntry logs the analytics event even when no intent can be built from the URL.
        Analytics.submitEvent(this, 163044);
        Intent intent = JumpUrlControl.createIntentFromUrl(this, entity.getUrl());
        // A URL the jump control cannot handle yields null, and the tap then does nothing.
        if (intent != null) {
            startActivity(intent);
        }
    }

    @Override
    public void setPresenter(HistoryTodayFullListContract.Presenter presenter) {
        this.presenter = presenter;
    }

    public void initView() {
        // List order sets digit position: index 0 is date1Text and index 7 is date8Text.
        this.dateViews = new ArrayList<>();
        dateViews.add(viewHolder.date1Text);
        dateViews.add(viewHolder.date2Text);
        dateViews.add(viewHolder.date3Text);
        dateViews.add(viewHolder.date4Text);
        dateViews.add(viewHolder.date5Text);
        dateViews.add(viewHolder.date6Text);
        dateViews.add(viewHolder.date7Text);
        dateViews.add(viewHolder.date8Text);
    }

    // shows the date as yyyyMMdd, one digit per text view
    public final void updateDateDigits() {
        // Padding always yields at least eight characters, for example year 5, month 3, day 7 give
        // "00050307". Digits beyond eight, from a five-digit year, are not shown.
        String dateMark = String.format(Locale.getDefault(), "%04d%02d%02d", date.year, date.month, date.day);
        for (int i = 0; i < dateViews.size(); i++) {
            if (i < dateMark.length()) {
                dateViews.get(i).setText(dateMark.substring(i, i + 1));
            }
        }
    }
}
