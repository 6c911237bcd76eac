/*
 * Shows one day's weather detail as a ViewPager page: a header with publish info, temperature,
 * icon, feel grid, city ranking and calendar line, above a list of cards built by a card manager.
 * The fragment is created through newInstance with a page position and request URL, and the host
 * context must implement both listener interfaces, which onAttach checks. Once the view exists,
 * initView either takes a cached result from OnDataListener or fetches one in the background,
 * caches it back and renders it through refreshView. Cards are recycled on each rebuild and when
 * the view is destroyed, and their show preparation waits until the page is both visible and
 * populated.
 */
package com.ralrazo.UI.weather.detail;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ralrazo.ComFun.ScreenUtil;
import com.ralrazo.CommData.DateInfo;
import com.ralrazo.UI.R;
import com.ralrazo.UI.ViewHolder.auto_view_holder.WeatherDetailPagerHeaderViewHolder;
import com.ralrazo.UI.ViewHolder.auto_view_holder.WeatherDetailPagerViewHolder;
import com.ralrazo.UI.theme.ProjectThemeManager;
import com.ralrazo.UI.theme.ThemeConfig;
import com.ralrazo.card.CardShowReportHelper;
import com.ralrazo.card.MainCardManager;
import com.ralrazo.card.dataProcess.common.WeatherIndexDataTransformProcessor;
import com.ralrazo.request.CityWeatherDetailRequest.CityWeatherDetailRequest;
import com.ralrazo.request.CityWeatherDetailRequest.CityWeatherDetailRequestParams;
import com.ralrazo.request.CityWeatherDetailRequest.CityWeatherDetailResult;
import com.ralrazo.request.CityWeatherPageRequest.CityWeatherPageResult;
import com.ralrazo.utils.DateInfoFormatterUtil;
import com.jalveDex.CUIProxy;
import com.jalveDex.card.BaseCard;
import com.jalveDex.card.CardDataManager;
import com.jalveDex.card.CardManager;
import com.jalveDex.card.PrepareShowUtil;
import com.jalveDex.card.normal.NativeAdCardData;
import com.nd.calendar.module.WeatherModule;
import com.nd.calendar.util.ComfunHelp;
import com.nd.calendar.util.LunarUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class WeatherDetailPager extends Fragment implements View.OnClickListener {

    private WeatherDetailPagerHeaderViewHolder pagerHeaderViewHolder;

    private WeatherDetailPagerViewHolder pagerViewHolder;

    /**
     * Formats hours and minutes only; refreshView uses it to add the publish time after the
     * publisher name.
     */
    private final SimpleDateFormat DATE_FORMAT_MD = new SimpleDateFormat(
            "HH:mm");
    private final CardManager cardManager = new MainCardManager();
    /**
     * Cards currently shown in the cards layout. Each addCards call replaces them, and they are
     * handed back to cardManager for reuse before being cleared.
     */
    private ArrayList<BaseCard> baseCards = new ArrayList<>();
    private CardDataManager cardDataManager;
    public CardShowReportHelper cardShowReportHelper = new CardShowReportHelper();
    /**
     * Set once prepareShowCard has run and never reset here, so preparation happens at most once
     * per fragment instance.
     */
    private boolean prepareCard;
    private Animation mRotateAnim;

    public ThemeConfig weatherDefaultTheme = ProjectThemeManager.loadThemeConfigSyncAlmanac(CUIProxy.getContext(), 0);
    public ThemeConfig weatherDarkTheme = ProjectThemeManager.loadThemeConfigSyncAlmanac(CUIProxy.getContext(), 1);

    {
        // This runs before any constructor body, so the card manager already carries the default
        // theme when onCreateView reads its list background color. The data manager gets the
        // weather index processor so indices data is transformed before cards are created.
        cardManager.setThemeConfig(weatherDefaultTheme);
        CardDataManager cardDataManager = new CardDataManager();
        cardDataManager.addProcessor(new WeatherIndexDataTransformProcessor());
        this.cardDataManager = cardDataManager;
    }

    /**
     * Page index read from the arguments in initView; it also selects this page's day in
     * result.daily.items.
     */
    public int mPosition;

    /**
     * Acts only while the loading layout is visible. A failure layout already shown without
     * loading stays as it is.
     */
    private void closeLoadingPage() {
        if (isLoading()) {
            pagerViewHolder.loadingIcon.clearAnimation();
            pagerViewHolder.loadingLayout.setVisibility(View.GONE);
            pagerViewHolder.failedLayout.setVisibility(View.GONE);
        }
    }

    private void initView() {
        try {

            // showLoadingPage uses this animation to spin the loading icon.
            mRotateAnim = AnimationUtils.loadAnimation(getActivity(),
                    R.anim.detail_rotate);

            mPosition = getArguments().getInt("position");
            // A non-null result means this position was fetched before, so the page renders at
            // once without a request.
            CityWeatherDetailResult.Response.Result mResult = listener.getData(mPosition);
            if (mResult != null) {
                refreshView(mResult);
            } else {
                CityWeatherDetailRequestParams params = new CityWeatherDetailRequestParams();
                params.setCardVer(1);
                CityWeatherDetailRequest request = new CityWeatherDetailRequest();
                // The URL comes from newInstance, where the adapter builds one per day.
                request.setUrl(getArguments().getString("requestUrl"));
                request.requestBackground(params,
                        new CityWeatherDetailRequest.CityWeatherDetailOnResponseListener() {

                            @Override
                            public void onRequestFail(
                                    CityWeatherDetailResult result) {
                                showLoadFailed();
                            }

                            @Override
                            public void onRequestSuccess(
                                    CityWeatherDetailResult result) {
                                try {
                                    // A response missing any level is not treated as a failure:
                                    // nothing is rendered, but the loading layout is still closed.
                                    if(result != null && result.response != null && result.response.result != null) {
                                        CityWeatherDetailResult.Response.Result mResult = result.response.result;

                                        // Caching before rendering lets a recreated page for the
                                        // same position render from getData without a new request.
                                        if (WeatherDetailPager.this.listener != null)
                                            WeatherDetailPager.this.listener.saveData(mPosition, mResult);
                                        refreshView(result.response.result);
                                    }
                                    closeLoadingPage();
                                } catch (Exception e) {
                                    // Any exception while caching or rendering switches the page
                                    // to the failure layout.
                                    showLoadFailed();
                                }

                            }

                        });
            }
        } catch (Exception ex) {
            // Errors here, such as missing arguments, are only logged.
            ex.printStackTrace();
        }
    }

    /**
     * Position and request URL travel in the arguments Bundle, and initView reads them back from
     * there.
     */
    public static WeatherDetailPager newInstance(int i, String requestUrl) {
        Bundle bundle = new Bundle();
        bundle.putInt("position", i);
        bundle.putString("requestUrl", requestUrl);
        WeatherDetailPager pager = new WeatherDetailPager();
        pager.setArguments(bundle);
        return pager;
    }

    private void prepareShowCard() {
        // Needs the page visible, cards present and no earlier run. Both setUserVisibleHint and
        // addCards call this, so whichever of the two happens last triggers the preparation.
        if (!getUserVisibleHint() || baseCards.isEmpty() || prepareCard) {
            return;
        }
        prepareCard = true;
        for (BaseCard baseCard : baseCards) {
            PrepareShowUtil.prepareShow(baseCard);
        }
    }

    private void refreshView(CityWeatherDetailResult.Response.Result mResult) {
        try {
            // The publish line is chosen in order: a non-empty publish string wins; otherwise the
            // publisher is followed by pubTime formatted as HH:mm and a fixed suffix, so a pubTime
            // parsed to 08:05 gives the publisher, then "08:05", then the suffix; with neither,
            // the view is hidden.
            if (!TextUtils.isEmpty(mResult.weather.publish)) {
                pagerHeaderViewHolder.publishView.setText(mResult.weather.publish);
            } else if (!TextUtils.isEmpty(mResult.weather.publisher)
                    && !TextUtils.isEmpty(mResult.weather.pubTime)) {
                Date mDate = ComfunHelp.parseFlexibleDate(mResult.weather.pubTime);
                pagerHeaderViewHolder.publishView.setText(new StringBuilder(mResult.weather.publisher).append(
                        DATE_FORMAT_MD.format(mDate)).append("发布").toString());
            } else {
                pagerHeaderViewHolder.publishView.setVisibility(View.GONE);
            }

            pagerHeaderViewHolder.tempView.setText(mResult.weather.temperature);
            pagerHeaderViewHolder.weatherView.setText(mResult.weather.text);
            int resId = WeatherModule.getWeatherAppIcon(mResult.weather.code,false);
            pagerHeaderViewHolder.weatherIcon.setImageResource(resId);

            pagerHeaderViewHolder.gridView.setAdapter(new FeelsAdapter(mResult.feels));
            showWeatherRankInfo(mResult);
            addCards(pagerHeaderViewHolder.cardsLayout, mResult);

            // Clicks on the reload layout reach onClick, which forwards them to reloadListener.
            pagerViewHolder.reloadLayout.setOnClickListener(this);
            //农历信息
            initAlmanacInfo(mResult);
        } catch (Exception ex) {
            // Any failure, such as a missing weather or daily field or a position beyond the daily
            // items, skips the remaining render steps and is only logged.
            ex.printStackTrace();
        }
    }

    private void showLoadFailed() {
        pagerViewHolder.loadingIcon.clearAnimation();
        pagerViewHolder.loadingLayout.setVisibility(View.GONE);
        pagerViewHolder.failedLayout.setVisibility(View.VISIBLE);
    }

    private void showLoadingPage() {
        if (!isLoading()) {
            pagerViewHolder.loadingLayout.setVisibility(View.VISIBLE);
            pagerViewHolder.failedLayout.setVisibility(View.GONE);
            pagerViewHolder.loadingIcon.clearAnimation();
            pagerViewHolder.loadingIcon.startAnimation(mRotateAnim);
        }
    }

    /**
     * Rebuilds the cards from scratch. Pending show reports and old views are cleared, and the
     * sources are gathered in a fixed order: indices, the xianxing item, then native ad data.
     * cardDataManager processes them into card data before cardManager creates the cards.
     */
    public void addCards(LinearLayout container, CityWeatherDetailResult.Response.Result result) {
        cardShowReportHelper.clearPendingCards();
        container.removeAllViews();
        ArrayList<Object> list = new ArrayList<Object>();
        CityWeatherDetailResult.Response.Result.Indices indices = result.indices;
        if (indices != null) {
            list.add(indices);
        }
        CityWeatherPageResult.Response.Result.Items_Type_204 item = result.xianxing;
        if(item != null) {
            list.add(item);
        }
        String adPid = "102239";
        if(!TextUtils.isEmpty(adPid)) {
            NativeAdCardData nativeAdCardData = new NativeAdCardData();
            nativeAdCardData.dalnenoAdPid = adPid;
            list.add(nativeAdCardData);
        }

        // Old cards go back to the manager before new ones are created, so createCards can reuse
        // them.
        cardManager.addRecycledCards(baseCards);
        baseCards.clear();

        baseCards = cardManager.createCards(container.getContext(), cardDataManager
                .process(list), container);
        // The same params object is shared by every card.
        LinearLayout.LayoutParams iParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // ScreenUtil.statusBarHeight(10.0F) gives the top margin that spaces each card from the
        // one above it.
        iParam.topMargin = ScreenUtil.statusBarHeight(10.0F);
        for (BaseCard card : baseCards) {
            if (card != null && card.getView2() != null) {
                container.addView(card.getView2(), iParam);
            }
            // Every card is registered for show reporting, including one whose null view was not
            // added.
            cardShowReportHelper.addPendingCard(card);
        }
        // Preparation runs here if the page is already visible to the user.
        prepareShowCard();
    }


    public void initAlmanacInfo(CityWeatherDetailResult.Response.Result mResult) {
        // Daily items are indexed by page position, so page 2 shows daily item 2's date. The text
        // is the formatted date, two spaces, then the lunar date name.
        CityWeatherDetailResult.Response.Result.Daily.Items items = mResult.daily.items.get(mPosition);
        Date date = ComfunHelp.parseYmd(items.date);
        DateInfo dateInfo = new DateInfo(date);
        StringBuffer sBuff = new StringBuffer();
        //补上日历信息
        sBuff.append(DateInfoFormatterUtil.formatChineseDate(dateInfo)).append("  ")
                .append(LunarUtil.getLunarDateName(dateInfo));

        pagerHeaderViewHolder.almanacView.setText(sBuff.toString());
        pagerHeaderViewHolder.almanacView.setVisibility(View.VISIBLE);
    }

    /**
     * Loading means the loading layout is visible. pagerViewHolder must already exist, so this
     * works only after onCreateView.
     */
    public boolean isLoading() {
        return pagerViewHolder.loadingLayout.getVisibility() == View.VISIBLE;
    }


    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // Both checks throw IllegalArgumentException, so a host lacking either interface fails at
        // attach rather than later on a null listener.
        if (activity instanceof WeatherDetailPagerReloadListener) {
            reloadListener = (WeatherDetailPagerReloadListener) activity;
        } else {
            throw new IllegalArgumentException(activity
                    + " must be WeatherDetailPagerReloadListener");
        }

        if (activity instanceof OnDataListener)
            listener = (OnDataListener) activity;
        else
            throw new IllegalArgumentException(activity
                    + " must be OnGetDataListener");

    }

    /**
     * For the host to call as the cards scroll, so cards that have come on screen get reported.
     */
    public void onCardScrolled() {
        cardShowReportHelper.reportVisibleCards();
    }

    @Override
    public void onClick(View view) {
        reloadListener.onReload(view);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The holders are fields kept across onDestroyView. A recreated view reuses the same
        // views, and the header is added to the container only once.
        if(pagerViewHolder == null) {
            pagerViewHolder =  new WeatherDetailPagerViewHolder();
            pagerViewHolder.createView(container.getContext());
        }

        if(pagerHeaderViewHolder == null) {
            pagerHeaderViewHolder = new WeatherDetailPagerHeaderViewHolder();
            pagerHeaderViewHolder.createView(container.getContext());
            ThemeConfig config = (ThemeConfig) cardManager.getThemeConfig();
            // The list background color comes from the theme set in the instance initializer.
            int color = Color.parseColor(config.getWeatherPage().getListViewBgColor());
            pagerHeaderViewHolder.cardsLayout.setBackgroundColor(color);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);

            pagerViewHolder.containerLayout.addView(pagerHeaderViewHolder.rootView, params);
        }

        pagerHeaderViewHolder.gridView.setFocusable(false);
        return pagerViewHolder.rootView;
    }

    @Override
    public void onDestroyView() {
        // Cards return to the manager for reuse because their views are going away. Emptying
        // baseCards also makes prepareShowCard return early until cards are rebuilt.
        cardManager.addRecycledCards(baseCards);
        baseCards.clear();
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // initView needs the holders from onCreateView. After it runs, reloadListener receives
        // this position and the root view.
        initView();
        if (reloadListener != null)
            reloadListener.onViewCreated(mPosition, pagerViewHolder.rootView);

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Becoming hidden does nothing; only becoming visible can trigger card preparation.
        if (isVisibleToUser) {
            prepareShowCard();
        }
    }

    public void showWeatherRankInfo(CityWeatherDetailResult.Response.Result result) {
        // Clearing first removes a ranking left from an earlier render, so a ranking appears only
        // on today's page and only when cityRanking is present.
        pagerHeaderViewHolder.rankInfoLayout.setVisibility(View.GONE);
        pagerHeaderViewHolder.rankInfoLayout.removeAllViews();
        CityWeatherDetailResult.Response.Result.Daily.Items items = result.daily.items.get(mPosition);
        Date date = ComfunHelp.parseYmd(items.date);
        DateInfo dateInfo = new DateInfo(date);
        if (dateInfo.isToday() && result.cityRanking != null) {
            BaseCard baseCard = cardManager.obtainCard(getContext(),result.cityRanking, pagerHeaderViewHolder.rankInfoLayout);
            if(baseCard != null) {
                baseCard.applyTheme(weatherDarkTheme);
                // The rank view is lifted out of the card's own layout and detached from its
                // current parent first, because Android allows a view only one parent and addView
                // would otherwise throw.
                View rankView = baseCard.getView2().findViewById(R.id.layoutRank);
                if(rankView.getParent() != null) {
                    ((ViewGroup)(rankView.getParent())).removeView(rankView);
                }
                pagerHeaderViewHolder.rankInfoLayout.addView(rankView);
                pagerHeaderViewHolder.rankInfoLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Host callbacks: onReload receives the reload layout click, and onViewCreated receives the
     * position and root view after initView.
     */
    public interface WeatherDetailPagerReloadListener {

        public void onReload(View view);

        public void onViewCreated(int i, View view);
    }

    public OnDataListener listener;
    private WeatherDetailPagerReloadListener reloadListener;

    /**
     * Result cache keyed by page position. When getData returns null the page requests the data,
     * and saveData stores the fetched result.
     */
    public static interface OnDataListener {
        public void saveData(int position, CityWeatherDetailResult.Response.Result result);

        public CityWeatherDetailResult.Response.Result getData(int position);
    }

}
