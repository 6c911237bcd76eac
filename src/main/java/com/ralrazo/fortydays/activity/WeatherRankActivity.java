/*
 * Shows city weather rankings as tabbed pages built from the items returned by
 * CityWeatherRankRequest. The intent carries the city code and the tab to open. loadRank hands
 * that tab to the adapter before requesting. The response callback then fills the pager adapter,
 * refreshes the tab strip, and selects the tab if it exists.
 */
package com.ralrazo.fortydays.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.ralrazo.UI.ViewHolder.auto_view_holder.FortyDaysActivityRankViewHolder;
import com.ralrazo.UI.ViewHolder.auto_view_holder.ViewHolderActivity;
import com.ralrazo.fortydays.adapter.WeatherRankPagerAdapter;
import com.ralrazo.request.CityWeatherRankRequest.CityWeatherRankRequest;
import com.ralrazo.request.CityWeatherRankRequest.CityWeatherRankRequestParams;
import com.ralrazo.request.CityWeatherRankRequest.CityWeatherRankResult;
import com.dalneno.theme.StatusBarHelper;

public class WeatherRankActivity extends ViewHolderActivity<FortyDaysActivityRankViewHolder> {
    public WeatherRankPagerAdapter adapter;

    public static Intent newIntent(Context context, String curSitus, int pos) {
        Intent intent = new Intent(context, WeatherRankActivity.class);
        intent.putExtra("SITUS", curSitus);
        intent.putExtra("TAB_INDEX", pos);
        return intent;
    }


    public final void setupPager() {
        adapter = new WeatherRankPagerAdapter();
        viewHolder.viewPager.setAdapter(adapter);
        viewHolder.tabLayout.setViewPager(viewHolder.viewPager);
    }

    public final void initListener() {
        viewHolder.titleBar.setBackClick((view)->onBackClick(view));
        viewHolder.loadStateView.setRetryListener(()->loadRank());
    }
    private void onBackClick(View view) {
        finish();
    }

    public final void loadRank() {
        // pos defaults to 0, the first tab, when the extra is absent.
        viewHolder.loadStateView.showLoading();
        String situs = getIntent().getStringExtra("SITUS");
        int pos = getIntent().getIntExtra("TAB_INDEX", 0);
        // The requested tab is stored on the adapter before the request starts, while the pager
        // has no new data yet.
        adapter.setPendingPosition(pos);

        CityWeatherRankRequest request = new CityWeatherRankRequest();
        CityWeatherRankRequestParams params = new CityWeatherRankRequestParams();
        params.setSitus(situs);
        request.requestBackground(params, new CityWeatherRankRequest.CityWeatherRankOnResponseListener() {
            @Override
            public void onRequestFail(CityWeatherRankResult result) {
                // Failure shows the error view with its retry button, which reruns loadRank with
                // the same intent extras.
                viewHolder.loadStateView.showFaild();
            }

            @Override
            public void onRequestSuccess(CityWeatherRankResult result) {
                // A response missing any level leaves the adapter's previous data in place; the
                // count check below then decides between the empty view and the content.
                if(result!=null && result.response!=null && result.response.result!=null){
                    adapter.setData(result.response.result.items);
                    // Update tabs
                    viewHolder.tabLayout.notifyDataSetChanged();
                }
                if (adapter.getCount() == 0){
                    viewHolder.loadStateView.showEmpty();
                }else {
                    viewHolder.loadStateView.hiddenLoading();
                    // An out-of-range index, such as 5 with three pages, leaves the tab selection
                    // untouched.
                    if (pos >= 0 && pos < adapter.getCount()) {
                        viewHolder.tabLayout.setCurrentTab(pos);
                    }
                }
            }
        });

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarHelper.setStatusBarColor2(this, Color.WHITE);
        setViewHolder(new FortyDaysActivityRankViewHolder());
       initListener();
        // setupPager must come before loadRank, which calls adapter.setPendingPosition right away.
        setupPager();
        loadRank();
    }
}
