/*
 * Shows a weather detail screen driven by an "act" URL passed in the intent, with one tab per day
 * in a view pager. onCreate builds the view, reads the date and situs from that URL, and starts a
 * background request. On success, the daily items fill the tab pager and the tab whose date
 * matches the requested date is selected. The full result is cached, and the community channel of
 * the response is stored in SceneBean. Once community login has finished and data is loaded, the
 * head layout is moved into a RecyclerView of community posts as its first header. A data observer
 * then adds a title header and a scroll-driven publish button when posts arrive.
 */
package com.ralrazo.UI.weather.detail;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.ralrazo.ComFun.ScreenUtil;
import com.ralrazo.Module.CommunityLoginModule;
import com.ralrazo.UI.R;
import com.ralrazo.UI.ViewHolder.auto_view_holder.FortyDaysCardTitleViewHolder;
import com.ralrazo.UI.ViewHolder.auto_view_holder.WeatherDetailActivityViewHolder;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.forum.activity.BaseCommunityActivity;
import com.ralrazo.forum.activity.PostUploadActivity;
import com.ralrazo.forum.adapter.CommunityPostListAdapter;
import com.ralrazo.forum.bean.CommunityCommentCardData;
import com.ralrazo.forum.helper.CommunityDataChangeManager;
import com.ralrazo.request.CityWeatherDetailRequest.CityWeatherDetailRequest;
import com.ralrazo.request.CityWeatherDetailRequest.CityWeatherDetailRequestParams;
import com.ralrazo.request.CityWeatherDetailRequest.CityWeatherDetailResult;
import com.ralrazo.request.CommunityChannelsRequest.CommunityChannelsResult;
import com.ralrazo.utils.BitmapUtil;
import com.ralrazo.utils.DebounceClickUtil;
import com.ralrazo.utils.FontSizeUtil;
import com.ralrazo.weather.CityManager;
import com.ralrazo.weather.NewCityInfo;
import com.jalveDex.card.CardFactory;
import com.jalveDex.util.ListUtil;
import com.dalneno.theme.StatusBarHelper;
import com.nd.android.snsshare.ShareContent;
import com.nd.android.snsshare.SharePopupWindow;
import com.nd.calendar.util.ComfunHelp;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.ScrollIndicatorView;
import com.shizhefei.view.indicator.slidebar.DrawableBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity wrapper for weather detail.
 */
public class WeatherDetailActivity extends BaseCommunityActivity implements View.OnClickListener, WeatherDetailPager.WeatherDetailPagerReloadListener,
        WeatherDetailPager.OnDataListener {
    /**
     * Intent extra key for the act URL; createIntent writes it and getIntentData reads it back.
     */
    public static final String PARAM_ACT = "act";
    private String actUrl;
    /**
     * The "date" query parameter of the act URL, which getPosition compares against each daily
     * item's date to choose the opening tab; it stays null if the parameter is absent or parsing
     * failed.
     */
    private String date;
    public ScrollIndicatorView indicator;
    public Context _ctx = null;
    private IndicatorViewPager mIndicatorViewPager;
    private WeatherDetailPagerAdapter mPagerAdapter;
    private Animation mRotateAnim;
    /**
     * Holds the situs and location flag taken from the intent, plus the channel fetch URL, id and
     * title taken from the response scene; initRecycleView and the upload intent read it.
     */
    private final SceneBean sceneBean = new SceneBean();
    private WeatherDetailActivityViewHolder activityViewHolder;
    private CommunityPostListAdapter communityPostListAdapter;
    private FortyDaysCardTitleViewHolder titleViewHolder;
    /**
     * Daily items of the latest successful response; it is cleared before each refill so a reload
     * replaces the tabs instead of appending, and while it is empty onCommunityLoginFinish does
     * nothing.
     */
    private final List<CityWeatherDetailResult.Response.Result.Daily.Items> mTabItemData = new ArrayList<>();
    /**
     * Set when the publish button first appears, so the shown event is submitted at most once per
     * activity.
     */
    private boolean communityCardShowd = false;

    /**
     * Acts only while the loading layout is visible; a failed layout shown without loading is left
     * as it is.
     */
    private void closeLoadingPage() {
        if (isLoading()) {
            activityViewHolder.loadingIcon.clearAnimation();
            activityViewHolder.loadingLayout.setVisibility(View.GONE);
            activityViewHolder.failedLayout.setVisibility(View.GONE);
        }
    }

    public static Intent createIntent(Context context, String act) {
        Intent intent = new Intent(context, WeatherDetailActivity.class);
        intent.putExtra(PARAM_ACT, act);
        return intent;
    }

    /**
     * Any exception while parsing is caught and printed, leaving date and situs unchanged; the
     * local flag is overwritten only when CityManager finds a city for the situs, otherwise it
     * keeps its default of true.
     */
    private void getIntentData() {
        actUrl = getIntent().getStringExtra(PARAM_ACT);
        try {
            Uri uri = Uri.parse(actUrl);
            date = uri.getQueryParameter("date");

            SceneBean.setSitus(sceneBean, uri.getQueryParameter("situs"));

            NewCityInfo city = CityManager.getInstance().findCity(SceneBean.getSitus(sceneBean));
            if (city != null) {
                SceneBean.setLocal(sceneBean, city.isLocation());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the index of the first item whose date equals the requested date, or -1 for an empty
     * list, a null date or no match; for example, if items[2] carries the requested date the
     * result is 2.
     */
    private int getPosition(List<CityWeatherDetailResult.Response.Result.Daily.Items> tabItemData) {
        if (!ListUtil.isNotEmpty(tabItemData)) {
            return -1;
        }
        for (int i = 0, len = tabItemData.size(); i < len; i++) {
            CityWeatherDetailResult.Response.Result.Daily.Items item = tabItemData.get(i);
            if (date != null && date.equals(item.date)) {
                return i;
            }

        }
        return -1;
    }

    /**
     * Called both from the request success path and from login finish; synchronized and guarded by
     * the adapter null check so the list is built only once.
     */
    private synchronized void initRecycleView() {
        if (communityPostListAdapter != null) {
            return;
        }
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        communityPostListAdapter = new CommunityPostListAdapter();
        communityPostListAdapter.setReportSource("");
        communityPostListAdapter.setupRecyclerView(recyclerView, false);
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(communityPostListAdapter);

        // The head layout has to be detached from its current parent before the adapter can attach
        // it as header 0, because a view can have only one parent.
        ViewGroup parent = (ViewGroup) activityViewHolder.headLayout.getParent();
        parent.removeView(activityViewHolder.headLayout);
        communityPostListAdapter.setHeaderView(activityViewHolder.headLayout, 0);
        recyclerView.setVisibility(View.VISIBLE);
        recyclerView.addOnScrollListener(new PageOnScrollListener());
        // Without a fetch URL the list shows only the head layout and no observer is registered,
        // so the title header and publish button never appear.
        if (TextUtils.isEmpty(SceneBean.getFetchUrl(sceneBean))) {
            return;
        }
        // Posts are loaded only when the card factory knows a card type for community comment
        // data.
        if (isCommunityCardEnable()) {
            communityPostListAdapter.setListParam(SceneBean.getFetchUrl(sceneBean));
            communityPostListAdapter.registerAdapterDataObserver(new CommunityPostListAdapterDataObserver(recyclerView));
        }
    }

    /**
     * Must run after setContentView has created the view holder and before requestData, which
     * relies on mRotateAnim and mPagerAdapter created here.
     */
    private void initView() {
        _ctx = getApplicationContext();
        StatusBarHelper.addStatusBarPadding(activityViewHolder.statusView);
        activityViewHolder.lineView.setVisibility(View.INVISIBLE);
        // Set up tab indication.
        indicator = activityViewHolder.tabIndicator;
        indicator.setScrollBar(new DrawableBar(this, R.drawable.tab_indicator_bk));
        int colorSelect = getResources().getColor(android.R.color.white);
        int colorUnSelect = getResources().getColor(R.color.common_60_transparent_white);
        indicator.setOnTransitionListener((new OnTransitionTextListener()).setColor(colorSelect, colorUnSelect));
        activityViewHolder.viewPager.setOffscreenPageLimit(1);
        mIndicatorViewPager = new IndicatorViewPager(indicator, activityViewHolder.viewPager);
        mPagerAdapter = new WeatherDetailPagerAdapter(getSupportFragmentManager());
        //Set up rotate animation
        mRotateAnim = AnimationUtils.loadAnimation(this, R.anim.detail_rotate);
        FontSizeUtil.applyFontSize(indicator, getApplicationContext(), ComfunHelp.dipToPx(72.0F));

        activityViewHolder.backButton.setOnClickListener(this);
        activityViewHolder.reloadLayout.setOnClickListener(this);

        activityViewHolder.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onShare();
            }
        });

        activityViewHolder.titleText.setText(getString(R.string.weather_detail));
    }

    private boolean isCommunityCardEnable() {
        return CardFactory.getCardType(new CommunityCommentCardData()) != CardFactory.invalidType;
    }

    /**
     * Captures the head layout as a bitmap and opens the share popup anchored to it, with the
     * current title text as extra; any failure in capture or sharing is caught and printed.
     */
    private void onShare() {
        Analytics.submitEvent(getApplicationContext(), 7000021);
        try {
            LinearLayout share = activityViewHolder.headLayout;
            List<Bitmap> list = new ArrayList<>();
            list.add(BitmapUtil.captureViewWithContext(this, share));
            ShareContent shareContent = ShareContent.createImageList("", "", list, true, 2);
            shareContent.extra = activityViewHolder.titleText.getText() + "";
            SharePopupWindow.showForContent(share, shareContent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Used by onCreate and onReload; loading is shown first so that isLoading reports the request
     * as in flight until success or failure.
     */
    private void requestData() {
        showLoadingPage();
        CityWeatherDetailRequestParams params = new CityWeatherDetailRequestParams();
        params.setCardVer(1);
        CityWeatherDetailRequest request = new CityWeatherDetailRequest();
        request.setUrl(actUrl);
        request.requestBackground(params, new CityWeatherDetailRequest.CityWeatherDetailOnResponseListener() {
            @Override
            public void onRequestFail(CityWeatherDetailResult cityWeatherDetailResult) {
                Log.d("requateData", cityWeatherDetailResult != null ? cityWeatherDetailResult.toString() : "onRequestFail");
                showLoadFailed();
            }

            @Override
            public void onRequestSuccess(final CityWeatherDetailResult result) {
                try {
                    // A result missing response or result skips the update but still closes the
                    // loading page, keeping the previous tabs; a null daily throws and ends in
                    // showLoadFailed through the catch.
                    if (result != null && result.response != null && result.response.result != null) {
                        mTabItemData.clear();
                        ListUtil.addAllIfNotEmpty(mTabItemData, result.response.result.daily.items);
                        if (ListUtil.isNotEmpty(mTabItemData)) {
                            activityViewHolder.lineView.setVisibility(View.VISIBLE);
                        }
                        int position = getPosition(mTabItemData);
                        // Caches the whole result under the tab index of the requested date, so
                        // getData for that index returns it without another request.
                        saveData(position, result.response.result);
                        setPager(actUrl, mTabItemData);
                        setSceneData(result.response.result.scene);
                        if (!TextUtils.isEmpty(result.response.result.situsName)) {
                            activityViewHolder.titleText.setText(result.response.result.situsName);
                        }
                    }
                    closeLoadingPage();
                    // isLoginFinish comes from the base activity; if login is not finished yet,
                    // onCommunityLoginFinish builds the list later. Posting to the head layout
                    // defers the build to that view's message queue.
                    if (isLoginFinish) {
                        activityViewHolder.headLayout.post(()-> initRecycleView());
                    }
                } catch (Exception e) {
                    showLoadFailed();
                }
            }
        });
    }

    /**
     * The adapter is set again on every success, then the pager jumps without animation to the tab
     * of the requested date.
     */
    private void setPager(String act, List<CityWeatherDetailResult.Response.Result.Daily.Items> data) {
        mPagerAdapter.setData(act, data);
        mIndicatorViewPager.setAdapter(mPagerAdapter);
        int position = getPosition(data);
        mIndicatorViewPager.setCurrentItem(position, false);
    }

    /**
     * Prefers the first sub-channel and falls back to the scene's own fetch URL, id and title when
     * there are no sub-channels; a null scene leaves earlier values in place.
     */
    private void setSceneData(CommunityChannelsResult.Response.Result.Items result) {
        if (result != null) {
            if (ListUtil.isNotEmpty(result.subChannels)) {
                SceneBean.setFetchUrl(sceneBean, result.subChannels.get(0).fetchUrl);
                SceneBean.setChannelId(sceneBean, result.subChannels.get(0).id);
                SceneBean.setTitle(sceneBean, result.subChannels.get(0).title);
            } else {
                SceneBean.setFetchUrl(sceneBean, result.fetchUrl);
                SceneBean.setChannelId(sceneBean, result.id);
                SceneBean.setTitle(sceneBean, result.title);
            }
        }
    }

    /**
     * Replaces the loading layout with the failed one whether or not loading was visible; the
     * failed layout's reload area leads back to requestData.
     */
    private void showLoadFailed() {
        activityViewHolder.loadingIcon.clearAnimation();
        activityViewHolder.loadingLayout.setVisibility(View.GONE);
        activityViewHolder.failedLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Skips when already loading, so a repeated reload does not restart the rotation animation.
     */
    private void showLoadingPage() {
        if (!isLoading()) {
            activityViewHolder.loadingLayout.setVisibility(View.VISIBLE);
            activityViewHolder.failedLayout.setVisibility(View.GONE);
            activityViewHolder.loadingIcon.clearAnimation();
            activityViewHolder.loadingIcon.startAnimation(mRotateAnim);
        }
    }

    @Override
    public CityWeatherDetailResult.Response.Result getData(int position) {
        if (mPagerAdapter != null) {
            return mPagerAdapter.getData(position);
        }
        return null;
    }

    /**
     * Loading state is read from the visibility of the loading layout; there is no separate flag.
     */
    public boolean isLoading() {
        return activityViewHolder.loadingLayout.getVisibility() == View.VISIBLE;
    }

    @Override
    public void onClick(View v) {
        // Only the back button and the reload layout register this listener, so any id other than
        // reload is treated as back.
        if (v.getId() == R.id.layoutReload) {
            onReload(v);
        } else {
            this.finish();
        }
    }

    @Override
    public void onCommunityDataChanged() {
        CommunityDataChangeManager.getInstance().refreshAdapter(communityPostListAdapter);
    }


    @Override
    public void onCommunityLoginFinish(boolean success) {
        // Ignores the success flag; when login finishes during loading, the success path of the
        // request builds the list instead.
        if (isLoading() || mTabItemData.isEmpty()) {
            return;
        }
        initRecycleView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /**设置状态栏透明**/
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // The view holder must exist before getIntentData, initView and requestData, all of which
        // use it.
        activityViewHolder = new WeatherDetailActivityViewHolder();
        setContentView(activityViewHolder.createView(this));
        getIntentData();
        initView();
        requestData();
        Analytics.submitEvent(getApplicationContext(), 7000018);
    }

    @Override
    public void onReload(View view) {
        requestData();
    }

    @Override
    public void onViewCreated(int position, View view) {
        // Adds each page view the pager reports to the view pager under its position.
        activityViewHolder.viewPager.addChildView(view, position);
    }

    @Override
    public void saveData(int key, CityWeatherDetailResult.Response.Result data) {
        if (mPagerAdapter != null) {
            mPagerAdapter.saveData(key, data);
        }
    }

    /**
     * State for the community channel of the scene, accessed only through static helpers that take
     * the instance; each setter returns the value it stores.
     */
    public static class SceneBean {
        private String fetchUrl;
        private int channelId;
        private String title;
        private String situs;
        /**
         * Stays true unless getIntentData finds a matching city and copies its location flag.
         */
        private boolean local = true;

        public static int getChannelId(SceneBean s) {
            return s.channelId;
        }

        public static int setChannelId(SceneBean s, int c) {
            s.channelId = c;
            return c;
        }

        public static String getFetchUrl(SceneBean s) {
            return s.fetchUrl;
        }

        public static String setFetchUrl(SceneBean s, String url) {
            s.fetchUrl = url;
            return url;
        }

        public static String getSitus(SceneBean s) {
            return s.situs;
        }

        public static String setSitus(SceneBean s, String situs) {
            s.situs = situs;
            return situs;
        }

        public static String getTitle(SceneBean s) {
            return s.title;
        }

        public static String setTitle(SceneBean s, String title) {
            s.title = title;
            return title;
        }

        public static boolean isLocal(SceneBean s) {
            return s.local;
        }

        public static boolean setLocal(SceneBean s, boolean b) {
            s.local = b;
            return b;
        }
    }

    /**
     * Waits for the first non-empty change of the post list, then adds the title header and the
     * publish-button scroll behaviour once.
     */
    public class CommunityPostListAdapterDataObserver extends RecyclerView.AdapterDataObserver {
        public RecyclerView recyclerView;

        public CommunityPostListAdapterDataObserver(@NonNull RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
        }

        /**
         * Opens the post upload screen for the scene channel, with the location flag and situs,
         * after community login.
         */
        private void onUploadClick(RecyclerView recyclerView, View v) {
            Analytics.submitEvent(recyclerView.getContext(), 163117);
            Intent intent = PostUploadActivity.createIntentWithSitus(recyclerView.getContext(), SceneBean.getChannelId(sceneBean), SceneBean.isLocal(sceneBean), SceneBean.getSitus(sceneBean));
            CommunityLoginModule.startActivityAfterLogin(recyclerView.getContext(), intent);
        }

        /**
         * The title goes in as header 1, below the head layout at header 0; its height comes from
         * ScreenUtil.statusBarHeight(38) and a 1 px bottom margin separates it from the first
         * post.
         */
        public final void setupTitleHeader(CommunityPostListAdapter adapter, String title) {
            titleViewHolder = new FortyDaysCardTitleViewHolder();
            titleViewHolder.createView(recyclerView.getContext());
            titleViewHolder.moreText.setVisibility(View.GONE);
            titleViewHolder.titleText.setText(title);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtil.statusBarHeight(38.0F));
            params.bottomMargin = 1;
            titleViewHolder.rootView.setLayoutParams(params);
            titleViewHolder.rootView.setBackgroundColor(getResources().getColor(R.color.white));
            adapter.setHeaderView(titleViewHolder.rootView, 1);

        }

        /**
         * The publish button appears once the title header's top rises above half the screen
         * height and hides when it drops below two thirds; between the two it keeps its state, so
         * it does not flicker. On a 1920 px screen it shows below y 960 and hides beyond y 1280.
         */
        public final void bindScrollListener(RecyclerView recyclerView) {
            DebounceClickUtil.setDebouncedClickListener(activityViewHolder.publishButton, (v) -> onUploadClick(recyclerView, v));
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                public int topThreshold = ScreenUtil.getScreenHeight(WeatherDetailActivity.this) / 2;
                public int bottomThreshold = ScreenUtil.getScreenHeight(WeatherDetailActivity.this) * 2 / 3;
                // Reused on every scroll to receive the on-screen x and y of the title header.
                public int[] screenLocation = new int[2];

                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    titleViewHolder.rootView.getLocationOnScreen(screenLocation);
                    if (screenLocation[1] < topThreshold) {
                        if (activityViewHolder.publishButton.getVisibility() == View.GONE) {
                            activityViewHolder.publishButton.setVisibility(View.VISIBLE);
                            recordCardShown();
                        }
                    } else if (screenLocation[1] > bottomThreshold) {
                        if (activityViewHolder.publishButton.getVisibility() == View.VISIBLE) {
                            activityViewHolder.publishButton.setVisibility(View.GONE);
                        }
                    }
                }
            });
        }

        public final void recordCardShown() {
            if (!communityCardShowd) {
                communityCardShowd = true;
                Analytics.submitEvent(recyclerView.getContext(), 163195);
            }
        }

        @Override
        public void onChanged() {
            super.onChanged();
            // A non-null titleViewHolder means setup has already run; only the general onChanged
            // callback triggers setup, not the range callbacks.
            if (titleViewHolder != null || communityPostListAdapter.getItemCount() <= 0) {
                return;
            }
            setupTitleHeader(communityPostListAdapter, SceneBean.getTitle(sceneBean));
            bindScrollListener(recyclerView);
        }
    }

    /**
     * Forwards every scroll of the post list to the current pager page when that page is a
     * WeatherDetailPager.
     */
    public class PageOnScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            Fragment fragment = mPagerAdapter.getCurrentFragment();
            if (fragment instanceof WeatherDetailPager) {
                ((WeatherDetailPager) fragment).onCardScrolled();
            }
        }
    }

}
