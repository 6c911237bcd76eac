/*
 * Shows a city's forty-day forecast as a scrollable list of cards, with a share button that
 * captures the list as one long image. onCreate builds the view holder, wires listeners, creates
 * the adapter and only then starts the load, so the adapter exists before any result arrives. The
 * city code comes from the launching intent and falls back to the first city in CityManager. The
 * retry button reruns the same load.
 */
package com.ralrazo.fortydays.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import com.ralrazo.ComFun.ScreenUtil;
import com.ralrazo.UI.R;
import com.ralrazo.UI.ViewHolder.auto_view_holder.FortyDaysActivityWeatherDetailViewHolder;
import com.ralrazo.UI.ViewHolder.auto_view_holder.ViewHolderActivity;
import com.ralrazo.card.BaseCardData;
import com.ralrazo.dataServer.fortyDaysWeather.FortyDaysWeatherHelper;
import com.ralrazo.dataServer.fortyDaysWeather.bean.BaseFortyDaysCardData;
import com.ralrazo.utils.DebounceClickUtil;
import com.ralrazo.utils.RecyclerViewShotHelper;
import com.ralrazo.weather.CityManager;
import com.ralrazo.weather.NewCityInfo;
import com.jalveDex.card.BaeQuickCardViewHolder;
import com.jalveDex.card.BaseQuickCardAdapter;
import com.jalveDex.card.PrepareShowUtil;
import com.jalveDex.card.normal.NativeAdCardData;
import com.dalneno.theme.StatusBarHelper;
import com.nd.android.snsshare.ShareContent;
import com.nd.android.snsshare.SharePopupWindow;

import java.util.ArrayList;
import java.util.List;

public class FortyDaysWeatherDetailActivity extends ViewHolderActivity<FortyDaysActivityWeatherDetailViewHolder> {
    public BaseQuickCardAdapter<BaseCardData>  adapter;



    public static Intent newIntent(Context context, String curSitus) {
        Intent intent = new Intent(context, FortyDaysWeatherDetailActivity.class);
        intent.putExtra("SITUS", curSitus);
        return intent;
    }

    /**
     * An empty or missing extra, for example from newIntent called with null, falls back to the
     * city at index 0 of CityManager.
     */
    public final String getSitus() {
        String situs = getIntent().getStringExtra("SITUS");
        if (!TextUtils.isEmpty(situs)) {
            return situs;
        }
        return CityManager.getInstance().getCityCode(0);
    }

    public final void setupAdapter() {
        String situs = getSitus();
        // The title stays unchanged when the code matches no known city.
        NewCityInfo city = CityManager.getInstance().findCity(situs);
        if (city != null) {
            viewHolder.titleBar.setTitle(city.getName());
        }
        adapter = new BaseQuickCardAdapter<BaseCardData>() {
            @Override
            public void convert(@NonNull BaeQuickCardViewHolder holder, BaseCardData data) {
                super.convert(holder, data);
                // Each card is prepared for display every time it is bound, not only when it is
                // created.
                PrepareShowUtil.prepareShow(holder.getCard());
            }
        };
        viewHolder.recyclerView.setAdapter(adapter);
    }

    public final void initListener() {
        viewHolder.titleBar.setBackClick((view)->onBackClick(view));
        // Debouncing stops rapid taps from capturing the list and opening the share window more
        // than once.
        DebounceClickUtil.setDebouncedClickListener(viewHolder.titleBar.getRightTextView(),(view)->onShareClick(view));
        viewHolder.loadStateView.setRetryListener(()->loadData());

    }
    private void onBackClick(View view) {
        finish();
    }

    private void onShareClick(View view) {
        List<Bitmap> imageList = new ArrayList<>();
        // The capture is a single bitmap, so the share content carries a one-element image list.
        imageList.add(RecyclerViewShotHelper.captureRecyclerView(viewHolder.recyclerView));

        // 长截图分享
        ShareContent content = ShareContent.createImageList("", "", imageList, true, 2);
        // The current title text, the city name set in setupAdapter when the city was found,
        // travels with the share as its extra field.
        content.extra = viewHolder.titleBar.getTitleTextView().getText().toString();

        SharePopupWindow.showForContent(view, content);
    }

    public final void loadData() {
        String situs = getSitus();

        viewHolder.loadStateView.showLoading();

        FortyDaysWeatherHelper.request4000Cards(situs, new FortyDaysWeatherHelper.RequestListener() {
            @Override
            public void onResult(boolean isSuccess, ArrayList<BaseFortyDaysCardData> data) {

                if (!isSuccess){
                    viewHolder.loadStateView.showFaild();
                    return;
                }
                // Copies the result into a new list so the ad card can be appended without
                // changing the list the helper returned.
                List<BaseCardData> cardDataList = new ArrayList<>(data);

                // 在列表末尾添加广告卡片
                if (!TextUtils.isEmpty("AD_PID_PLACEHOLDER")) {
                    NativeAdCardData dailyNativeAdCardData = new NativeAdCardData();
                    dailyNativeAdCardData.dalnenoAdPid="AD_PID_PLACEHOLDER";
                    cardDataList.add(dailyNativeAdCardData);
                }

                // The empty check below runs on the adapter after this call, so it counts the new
                // list including the ad card.
                adapter.setNewData(cardDataList);

                if (adapter.getItemCount() == 0){
                    viewHolder.loadStateView.showEmpty();
                }else {
                    viewHolder.loadStateView.hiddenLoading();
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarHelper.setStatusBarColor2(this, Color.parseColor("#ff5892e3"));
        setViewHolder(new FortyDaysActivityWeatherDetailViewHolder());
        initView();
        initListener();
        setupAdapter();
        loadData();
    }

    public final void initView(){
        viewHolder.titleBar.setRightTextVisible(true);
        // setCompoundDrawables uses the drawable's own bounds, so they are set first. The icon is
        // a square whose side comes from ScreenUtil.statusBarHeight(20.0F).
        Drawable drawable = getResources().getDrawable(R.drawable.icon_btn_share_main_white);
        int wh = ScreenUtil.statusBarHeight(20.0F);
        drawable.setBounds(0, 0, wh, wh);
        viewHolder.titleBar.getRightTextView().setCompoundDrawables(null,null,drawable,null);
        // Equal padding on all four sides enlarges the share button's touch area around the icon.
        int p = ScreenUtil.statusBarHeight(8.0F);
        viewHolder.titleBar.getRightTextView().setPadding(p,p,p,p);
    }

}
