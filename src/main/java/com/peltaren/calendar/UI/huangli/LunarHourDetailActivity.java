/*
 * Shows details for the lunar hours of one date in a RecyclerView. onCreate finds the views and
 * sets up the adapter and divider decoration. It then creates LunarHourDetailPresenterImpl with
 * the intent date, or CalendarInfo.now(), and asks it to load. The loading, error and detail
 * methods implement the view contract, and showHourDetails scrolls the list to the entry marked
 * current. Once a bottom ad loads it becomes the adapter's footer view, and the share button
 * passes the main area to the presenter.
 */
package com.peltaren.calendar.UI.huangli;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import com.ralrazo.CommData.DateInfo;
import com.peltaren.calendar.UI.ad.HuangliBottomAd;
import com.peltaren.calendar.UI.almanac.view.LoadingRefreshView;
import com.peltaren.calendar.UI.huangli.adapter.LunarHourDetailAdapter;
import com.peltaren.calendar.UI.huangli.bean.LunarHourDetailItemEntity;
import com.peltaren.calendar.UI.huangli.other.LunarHourDetailItemDecoration;
import com.peltaren.calendar.base.AbstractActivity;
import com.jalveDex.theme.SystemAppearance;
import com.jalveDex.theme.ThemeSafeUtil;
import com.jalveDex.util.ThemeUtil;
import com.dalneno.calendar.almanac.R;
import com.nd.calendar.util.CalendarInfo;

import java.io.Serializable;
import java.util.List;

public class LunarHourDetailActivity extends AbstractActivity<LunarHourDetailContract.Presenter> implements LunarHourDetailContract.View {

    public LoadingRefreshView loadingView;
    public RecyclerView recyclerView;
    public LunarHourDetailAdapter adapter;
    public LunarHourDetailItemDecoration itemDecoration;
    public FrameLayout mainArea;

    /**
     * The date is optional. Without it, onCreate falls back to CalendarInfo.now().
     */
    public static Intent createIntent(Context context, DateInfo date) {
        Intent intent = new Intent(context, LunarHourDetailActivity.class);
        if (date != null) {
            intent.putExtra("KEY_DATE", date);
        }
        return intent;
    }

    private void onShareClicked(View view) {
        // Passes the main FrameLayout to the presenter's showShareCard.
        getPresenter().showShareCard(mainArea);
    }

    public HuangliBottomAd bottomAd = new HuangliBottomAd();

    public LunarHourDetailActivity() {
        super("APPEARANCE_ALMANC");
    }

    @Override
    public void showLoading(String message) {
        loadingView.startLoading(message);
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void applyTheme(Context themedContext) {
        super.applyTheme(themedContext);
        ThemeUtil.applyBackgroundColor(recyclerView, ThemeSafeUtil.getAppearance(this).getTitleBarColor());
    }

    @Override
    public int getLayoutResId() {
        return R.layout.cui_activity_hour_detail;
    }

    @Override
    public void hideLoading() {
        loadingView.stopAnimation();
        // INVISIBLE rather than GONE keeps the loading view's space in the layout.
        loadingView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void showError(String errorMessage) {
        // The view stays visible to show the message, but its animation is stopped.
        loadingView.setHintText(errorMessage);
        loadingView.setVisibility(View.VISIBLE);
        loadingView.stopAnimation();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();

        // Must run before loadData, since showHourDetails writes to the adapter created here.
        setupRecyclerView();

        Serializable dateParam = getIntent().getSerializableExtra("KEY_DATE");
        if (dateParam == null) {
            dateParam = CalendarInfo.now();
        }
        // A missing extra falls back to now; the cast relies on KEY_DATE holding a DateInfo, as
        // createIntent stores it.
        LunarHourDetailPresenterImpl pm = new LunarHourDetailPresenterImpl(this, (DateInfo) dateParam);
        pm.loadData();

        bottomAd.loadAd(this, (valid, huangliBottomAd) -> {
            updateAd(valid, huangliBottomAd);
        });
    }

    public final void initViews() {
        loadingView = (LoadingRefreshView) findViewById(R.id.loadingRefreshView);
        recyclerView = (RecyclerView) findViewById(R.id.rv_list);
        mainArea = (FrameLayout) findViewById(R.id.main_area);

        findViewById(R.id.iv_share).setOnClickListener(view -> {
            onShareClicked(view);
        });
    }

    public final void setupRecyclerView() {
        adapter = new LunarHourDetailAdapter(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        SystemAppearance appearance = ThemeSafeUtil.getAppearance(this);
        // When the appearance gives no dividing line color, the decoration uses the gray divider
        // resource; otherwise it takes the section dividing color.
        if (appearance.getDividingLineColor() == null) {
            itemDecoration = new LunarHourDetailItemDecoration(this, ContextCompat.getColor(this, R.color.cui_gray_divider));
        } else {
            itemDecoration = new LunarHourDetailItemDecoration(this, appearance.getSectionDividingColor().getValue());
        }
        // getDimension returns a float pixel size, and the cast drops its fraction.
        itemDecoration.setLeftWidth((int) getResources().getDimension(R.dimen.cui_cell_hour_detail_left_width));
        recyclerView.addItemDecoration(itemDecoration);
    }


    @Override
    public void showHourDetails(List<LunarHourDetailItemEntity> hourDetailItemList) {
        // Data is set before scrolling, so the target position already exists in the adapter.
        adapter.setNewData(hourDetailItemList);
        scrollToCurrentHour(hourDetailItemList);
    }

    public final void scrollToCurrentHour(List<LunarHourDetailItemEntity> hourDetailItemList) {
        // index of the current hour, or the list size when none is marked
        int position = 0;
        // Example: if the third entry is current, the loop stops with position at 2 and that row
        // is scrolled into view.
        for (LunarHourDetailItemEntity item : hourDetailItemList) {
            if (item.isCurrent()) {
                break;
            }
            position++;
        }
        recyclerView.scrollToPosition(position);
    }

    private void updateAd(boolean valid, HuangliBottomAd bottomAd) {
        // A new ad view is created on each callback and set as the adapter's footer.
        View adView = bottomAd.createAdView(this, null);
        adapter.setFooterView(adView);
        bottomAd.bindAd(this, adView);
    }
}
