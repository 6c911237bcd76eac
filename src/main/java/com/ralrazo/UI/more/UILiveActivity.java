/*
 * Shows a life-service screen made of cards inside a pull-to-refresh scroll view, with a title bar
 * whose background fades in as the content scrolls up. onCreate sets up the views and listeners,
 * builds a first card list from empty data and calls loadData. Each successful response removes
 * all card views, hands the old cards back to cardManager and rebuilds the list from the response
 * items. Scroll changes call updateTitleAlpha, which turns the content's window position into an
 * alpha for setTitleAlpha; that method also switches the status bar icons and the title colors.
 * lastNetworkConnected, recorded in onPause, lets onResume reload after the network comes back.
 */
package com.ralrazo.UI.more;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ralrazo.ComFun.ScreenUtil;
import com.ralrazo.ComFun.ToastUtil;
import com.ralrazo.UI.R;
import com.ralrazo.UI.ViewHolder.auto_view_holder.ActivityLiveViewHolder;
import com.ralrazo.UI.ViewHolder.auto_view_holder.ViewHolderActivity;
import com.ralrazo.UI.setting.UISettingAty;
import com.ralrazo.UI.theme.ProjectThemeManager;
import com.ralrazo.Widget.pulltorefresh.PullToRefreshBase;
import com.ralrazo.Widget.pulltorefresh.ScrollChangeListener;
import com.ralrazo.Widget.pulltorefresh.ScrollListenerView;
import com.ralrazo.card.MainCardManager;
import com.ralrazo.card.dataProcess.CommonCardDataManager;
import com.ralrazo.card.dataProcess.LiveCardTransformProcessor;
import com.ralrazo.request.LifeServiceRequest.LifeServiceRequest;
import com.ralrazo.request.LifeServiceRequest.LifeServiceRequestParams;
import com.ralrazo.request.LifeServiceRequest.LifeServiceResult;
import com.ralrazo.scenelib.thirdparty.pulltorefresh.internal.ViewCompat;
import com.ralrazo.utils.DebounceClickUtil;
import com.ralrazo.utils.FontSizeUtil;
import com.ralrazo.utils.NewsUrlUtil;
import com.jalveDex.card.BaseCard;
import com.jalveDex.card.CardDataManager;
import com.jalveDex.card.CardManager;
import com.jalveDex.card.PrepareShowUtil;
import com.jalveDex.card.normal.card.BannerAdCard;
import com.jalveDex.card.normal.card.BusinessCard;
import com.jalveDex.util.ListUtil;
import com.jalveDex.util.MarginUtil;
import com.dalneno.sdk.common.statusbar.StatusBarUtils;
import com.dalneno.theme.StatusBarHelper;
import com.nd.calendar.common.ConfigHelper;
import com.nd.calendar.common.SystemVal;
import com.nd.calendar.communication.http.HttpToolKit;

import java.util.ArrayList;

/**
 * 生活服务
 */
public class UILiveActivity extends ViewHolderActivity<ActivityLiveViewHolder>
        implements View.OnClickListener {
    /**
     * Static, so it is shared by every instance of this activity; 1 means dark icons and black
     * title, 0 means light, and -1 means neither has been applied yet, so the first setTitleAlpha
     * call always applies one.
     */
    public static int lastStatusBarDark = -1;//状态栏颜色
    /**
     * Starts true so the first onResume after onCreate does not call loadData a second time, since
     * setupCards has already called it.
     */
    public boolean lastNetworkConnected = true;

    //卡片使用
    public CardManager cardManager;
    public CardDataManager cardDataManager;
    public ArrayList<BaseCard> cards = new ArrayList<>();

    //卡片所在的父布局
    public LinearLayout contentLayout;
    /**
     * -1 until updateTitleAlpha sets the reference Y that content positions are measured against.
     */
    public int contentStartY = -1;
    /**
     * 50dp converted to pixels; this is the upward scroll distance over which the title goes from
     * transparent to opaque.
     */
    public int titleBarHeight;

    /**
     * 需要在该方法中设置Context
     */
    @Override
    public void attachBaseContext(Context newBase) {
        // Wrapping the base context here, before onCreate, means resources and views of this
        // activity use the context returned by FontSizeUtil.
        super.attachBaseContext(FontSizeUtil.applyFontSize(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before initView and initListener, which both read fields of viewHolder.
        setViewHolder(new ActivityLiveViewHolder());
        titleBarHeight = ScreenUtil.dpToPx(this.getApplicationContext(), 50);
        //初始化界面和监听
        initView();
        initListener();
        //设置卡片
        setupCards();
        // Starts fully transparent; setTitleAlpha(0) already hides the title text because 0 is
        // below 15, and hideTitle repeats that.
        setTitleAlpha(0);
        hideTitle();
    }

    @Override
    public void onDestroy() {
        // cardManager is null if onCreate did not reach setupCards.
        if (null != cardManager) {
            cardManager.recycleAll();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Remembers whether the network was up when leaving, so onResume can detect a reconnect.
        lastNetworkConnected = HttpToolKit.isNetworkAvailable(this);
        super.onPause();
    }

    /**
     * 界面恢复：
     * 切换网络重新加载
     */
    @Override
    public void onResume() {
        super.onResume();
        // Reloads only on a change from offline at pause to online now, not on every resume.
        if (HttpToolKit.isNetworkAvailable(this) && !lastNetworkConnected) {
            loadData();
        }
    }

    /**
     * Left empty; the settings icon uses the debounced listener set in initListener.
     */
    @Override
    public void onClick(View v) {

    }

    public final void initListener() {
        DebounceClickUtil.setDebouncedClickListener(viewHolder.settingsIcon, v -> openSettings(v));
        viewHolder.scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollListenerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollListenerView> refreshView) {
                // When offline, the refresh is ended at once so the pull indicator does not keep
                // spinning with no request running.
                if (HttpToolKit.isNetworkAvailable(UILiveActivity.this)) {
                    loadData();
                } else {
                    // 网络未连接
                    ToastUtil.showToast(R.string.please_connect_network);
                    viewHolder.scrollView.onRefreshComplete();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollListenerView> refreshView) {
            }
        });
    }

    public final void initView() {
        StatusBarHelper.addStatusBarPadding(viewHolder.titleLayout);
        viewHolder.scrollView.setPullLoadEnabled(false);
        ScrollListenerView scrollView = viewHolder.scrollView.getRefreshableView();
        scrollView.setScrollChangeListener(scrollChangeListener);
        // A vertical LinearLayout, the only view this code adds to the scroll view, holds every
        // card view.
        contentLayout = new LinearLayout(this);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(contentLayout);
        MarginUtil.setBottomMargin(contentLayout, ScreenUtil.statusBarHeight(10));
        View view = viewHolder.scrollView.getHeaderLoadingLayout();
        // On supported devices the pull header's top is padded by the status bar height.
        if (ConfigHelper.isSupportedDevice()) {
            view.setPadding(view.getLeft(), view.getTop() + SystemVal.statusBarHeight, view.getRight(), view.getBottom());
        }
    }

    public ScrollChangeListener scrollChangeListener = new ScrollChangeListener() {
        @Override
        public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
            updateTitleAlpha();
        }
    };

    /**
     * 添加卡片
     */
    public final void addCard(LinearLayout container, BaseCard mainCard) {
        View view = null;
        // Cards whose getView2 returns null get no view in the container.
        if ((view = mainCard.getView2()) != null) {
            container.addView(view); // 添加新卡片
        }
    }

    public final void setupCards() {
        // Theme config is set before createCards, so the first cards are built with it.
        cardManager = new MainCardManager();
        cardManager.setThemeConfig(ProjectThemeManager.loadThemeConfigSyncWeather(getApplicationContext(), 0));
        cardDataManager = new CommonCardDataManager();
        // Registers LiveCardTransformProcessor, which process then applies to the input data.
        cardDataManager.addProcessorClass(LiveCardTransformProcessor.class);
        // The first card list comes from process(null), before any response has arrived; loadData
        // then replaces it.
        ListUtil.addAllIfNotEmpty(cards, cardManager.createCards(this,
                cardDataManager.process(null), contentLayout));
        for (BaseCard card : cards) {
            addCard(contentLayout, card);
        }
        loadData();
    }

    public void loadData() {
        //一次性加载所有数据
        LifeServiceRequest request = new LifeServiceRequest();
        String url = "https://weatherapi.example/api/page/lifeservice";
        // Adds supportToolCard=true to the query string of the request URL.
        url = NewsUrlUtil.appendKeyValue(url, "supportToolCard", Boolean.TRUE);
        request.setUrl(url);

        LifeServiceRequestParams param = new LifeServiceRequestParams();
        request.requestBackground(param, new LifeServiceRequest.LifeServiceOnResponseListener() {
            @Override
            public void onRequestFail(LifeServiceResult result) {
                // Ends the pull refresh on failure too; a toast is shown only when the result has
                // an error message.
                viewHolder.scrollView.onRefreshComplete();
                if (!TextUtils.isEmpty(result.getErrorMsg())) {
                    ToastUtil.showToast(UILiveActivity.this, result.getErrorMsg(), Toast.LENGTH_LONG);
                }
            }

            @Override
            public void onRequestSuccess(LifeServiceResult result) {
                //从头加载所有的卡片
                ArrayList data = new ArrayList<>();
                if (result != null && result.response != null && result.response.result != null) {
                    ListUtil.addAllIfNotEmpty(data, result.response.result.itemsList);
                }
                // All card views are removed first, so the old views are detached before their
                // cards go back to cardManager.
                contentLayout.removeAllViews();
                if (!cards.isEmpty()) {
                    // Old cards are passed back to cardManager, which createCards can then draw
                    // on.
                    cardManager.addRecycledCards(cards);
                }
                cards.clear();
                ListUtil.addAllIfNotEmpty(cards, cardManager.createCards(UILiveActivity.this,
                        cardDataManager.process(data), contentLayout));
                for (BaseCard card : cards) {
                    addCard(contentLayout, card);
                    // Called after the view is added to contentLayout.
                    PrepareShowUtil.prepareShow(card);
                    // Banner ad and business cards get an extra top margin.
                    if (card instanceof BannerAdCard || card instanceof BusinessCard) {
                        MarginUtil.setTopMargin(card.getView2(), ScreenUtil.statusBarHeight(5));
                    }
                }
                viewHolder.scrollView.onRefreshComplete();
            }
        });
    }

    private void openSettings(View v) {
        Intent mainIntent = new Intent(v.getContext(), UISettingAty.class);
        startActivity(mainIntent);
    }

    public final void updateTitleAlpha() {
        int[] originLocation = {0, 0};
        // contentStartY is resolved lazily on the first scroll: 0 on supported devices, otherwise
        // the title layout's Y in the window.
        if (contentStartY == -1) {
            if (ConfigHelper.isSupportedDevice()) {
                contentStartY = 0;
            } else {
                if (viewHolder.titleLayout != null) {
                    viewHolder.titleLayout.getLocationInWindow(originLocation);
                    contentStartY = originLocation[1];
                }
            }
        }
        contentLayout.getLocationInWindow(originLocation);
        int positionY = originLocation[1];
        // A window Y of exactly 0 is taken as unmeasured, and the layout's top within its parent
        // is used instead.
        if (positionY == 0) {
            positionY = contentLayout.getTop();
        }
        // If the title layout was null, contentStartY is still -1 and nothing is updated.
        if (contentStartY == -1) {
            return;
        }
        // Content below its start position means the view is pulled down: more than a status bar
        // height below hides the title text; less sets alpha 15.
        if (positionY > contentStartY) { //向下滑动
            if (positionY > contentStartY + SystemVal.statusBarHeight) {
                hideTitle();
            } else {
                setTitleAlpha(15);
            }
        } else {                        //向上滑动
            // The title text is made visible only while the content is less than 100px above the
            // top.
            if (positionY > -100) {
                showTitle();
            }

            if (contentStartY - positionY > titleBarHeight) { //只有上滑过titleBar高度
                setTitleAlpha(255);
            } else {
                // Example: titleBarHeight 150 and contentStartY 0; at positionY -75 alpha is 1 -
                // (150 - 75)/150 = 0.5, which times 255 gives 127; past 150px up the branch above
                // sets 255.
                float alpha = 1 - (float) (titleBarHeight - (contentStartY - positionY)) / (float) titleBarHeight;
                alpha *= 255;
                if (alpha < 0) {
                    alpha = 0;
                }
                setTitleAlpha((int) alpha);
            }
        }
    }

    public final void setTitleAlpha(int alpha) {
        // Clamps to 0 to 255; any value below 15 also hides the title text.
        if (alpha < 0) {
            alpha = 0;
        } else if (alpha > 255) {
            alpha = 255;
        }

        if (alpha < 15) {
            hideTitle();
        }
        // The current background drawable is changed in place; a ColorDrawable of
        // weather_home_title is made only when there is none.
        Drawable drawable = viewHolder.titleLayout.getBackground();
        if (null == drawable) {
            drawable = new ColorDrawable(this.getResources().getColor(
                    R.color.weather_home_title));
        }
        drawable.setAlpha(alpha);
        ViewCompat.setBackground(viewHolder.titleLayout, drawable);
        // Alpha 128 or more counts as dark: an opaque bar gets dark status bar icons, black text
        // and ic_settings_new.
        int darkStatus = alpha >= 128 ? 1 : 0;
        //状态栏变化
        if (darkStatus != lastStatusBarDark || alpha == 255) {
            if (darkStatus == 1) {
                StatusBarUtils.setDarkStatusBarIcons(this, true);
                viewHolder.titleText.setTextColor(0xff000000);
                viewHolder.settingsIcon.setImageResource(R.drawable.ic_settings_new);
            } else {
                StatusBarUtils.setDarkStatusBarIcons(this, false);
                viewHolder.titleText.setTextColor(0xffffffff);
                viewHolder.settingsIcon.setImageResource(R.drawable.ic_settings_press);
            }
            lastStatusBarDark = darkStatus;
        }
    }

    public final void showTitle() {
        viewHolder.titleText.setVisibility(View.VISIBLE);
    }

    public final void hideTitle() {
        viewHolder.titleText.setVisibility(View.INVISIBLE);
    }
}
