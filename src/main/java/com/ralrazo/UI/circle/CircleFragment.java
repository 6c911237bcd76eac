/*
 * Drives a pull-to-refresh community screen. A header view holds four cards on a pull-refresh
 * list, surrounded by an avatar button, a message counter and a back-to-top button. onViewCreated
 * wires the views and listeners. refreshData then refreshes every card, reloads the message count
 * and requests the community config, whose banner ad id goes to the ad card. Visibility changes
 * from setUserVisibleHint are routed through onResume and onPause, which compare the current login
 * and network state with remembered values to choose between a full reload and lighter updates.
 * The login paths share the loginInProgress flag to ignore repeat taps, and set needsRefresh so
 * the next resume fetches a fresh message count.
 */
package com.ralrazo.UI.circle;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.vellano.account.login.bean.CurrentUserInfo;
import com.ralrazo.ComFun.ToastUtil;
import com.ralrazo.Module.LoginSdk;
import com.ralrazo.UI.R;
import com.ralrazo.UI.weather.view.PullRefreshSceneListView;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.request.CommunityConfigRequest.CommunityConfigRequest;
import com.ralrazo.request.CommunityConfigRequest.CommunityConfigRequestParams;
import com.ralrazo.request.CommunityConfigRequest.CommunityConfigResult;
import com.ralrazo.scenelib.activity.SceneMsgActivity;
import com.ralrazo.scenelib.activity.UserSceneActivity;
import com.ralrazo.scenelib.business.ScenePrefManager;
import com.ralrazo.scenelib.common.GetMsgCntTask;
import com.ralrazo.scenelib.common.GlobalData;
import com.jalveDex.card.BaseCard;
import com.jalveDex.commonDialog.CommonAlertDialog;
import com.dalneno.theme.StatusBarHelper;
import com.nd.calendar.common.ConfigHelper;
import com.nd.calendar.communication.http.HttpToolKit;
import com.nd.calendar.util.ComfunHelp;
import com.pullrefresh.lib.PullRefreshBase.PullRefreshBase;
import com.pullrefresh.lib.Widget.PullRefreshLibListView;

import java.util.ArrayList;
import java.util.List;

/**
 * The fragment is the click listener for the avatar, the message counter, the top button and the
 * network error view. It is also the touch listener for the list.
 */
public class CircleFragment extends Fragment implements View.OnClickListener, View.OnTouchListener {
    /**
     * Kept across view recreation: onCreateView inflates only while this is null and returns the
     * same view afterwards. setUserVisibleHint also checks it to tell whether views exist yet.
     */
    public View rootView;
    public Context context;

    public PullRefreshSceneListView sceneListView;
    public View networkErrorView;
    public View topButton;
    public ImageView avatarView;
    public TextView msgCountView;
    public ImageView msgCountIcon;
    public CitySceneCard cityCard;
    public ListView listView;
    public View headerView;
    public View postButton;
    /**
     * Set true when doLogin, loginFromMsg or openUserScene starts work. Cleared by their login
     * callbacks and by onResume, so a user scene opened from here can be opened again after
     * returning.
     */
    public boolean loginInProgress = false;

    /**
     * Set when the login state changes, when the city card reports a city change, or after a
     * login. onResume then calls refreshMsgCount instead of updateMsgCount, and refreshMsgCount
     * clears it.
     */
    public boolean needsRefresh = false;

    /**
     * Reset to false by every refreshData and set true on the first scroll change after that.
     */
    public Boolean scrollHandled = false;
    /**
     * Starts false and is compared with the current login state on each visible resume.
     */
    public boolean lastLoginState;
    /**
     * Snapshot taken in onPause while not visible. If it was false and the network is up on
     * resume, onResume does a full refreshData instead of only a city check.
     */
    public boolean networkAvailable = true;
    /**
     * Y of the previous touch event, used by onTouch to measure drag distance between consecutive
     * events.
     */
    public int lastTouchY;
    /**
     * Filled by createHeaderView in the order find, ad, city, hot. That order is the order
     * refreshData refreshes them and onDestroy recycles them.
     */
    public List<BaseCircleCard> cards = new ArrayList<BaseCircleCard>();
    /**
     * Static, so one flag is shared by every instance. A config request started by any instance
     * blocks new ones until its success or failure callback clears the flag.
     */
    public static boolean requestingCommunityConfig = false;

    /**
     * Also kept outside the list because the config response and the pull-up handler address these
     * two cards directly. Both stay null until createHeaderView runs.
     */
    public AdCircleCard adCard = null;
    public HotCityInfoCard hotCityCard = null;

    public PullRefreshLibListView pullListView;

    /**
     * Mirrors the last setUserVisibleHint value. onResume does nothing beyond the super call while
     * it is false.
     */
    public boolean userVisible = false;

    @Override public @Nullable View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.circle_fragment_circle, container, false);
            // The status bar margin is applied only at the first inflate, together with the
            // inflate itself.
            StatusBarHelper.setViewTopMargin(rootView.findViewById(R.id.layoutTitle));
        }
        // Refreshed on every call, so getAppContext returns null until the first onCreateView.
        context = rootView.getContext();
        return rootView;
    }

    @Override public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        postButton = view.findViewById(R.id.btnPost);
        networkErrorView = view.findViewById(R.id.layout_network_error);
        networkErrorView.setOnClickListener(this);

        topButton = view.findViewById(R.id.btnTop);
        topButton.setOnClickListener(this);

        sceneListView = (PullRefreshSceneListView)view.findViewById(R.id.mRefreshView);
        pullListView = sceneListView.getPullListView();
        listView = pullListView.getRefreshableView();
        // Because rootView is reused, this guard keeps a second header from being added. Without
        // it, createHeaderView would also append a duplicate set of cards to the list.
        if (headerView == null) {
            // pullListView must already be assigned here, since createHeaderView hands it to the
            // hot city card.
            headerView = createHeaderView();
            sceneListView.addItem(headerView);
        }

        pullListView.setOnScrollChangedListener(scrollListener);
        listView.setOnTouchListener(this);

        avatarView = (ImageView) view.findViewById(R.id.ivAvater1);
        avatarView.setOnClickListener(this);
        msgCountView = (TextView) view.findViewById(R.id.tv_msg_count);
        msgCountIcon = (ImageView) view.findViewById(R.id.iv_msg_count);
        msgCountView.setOnClickListener(this);

        // Both pull directions defer their work by 100 ms through a Handler created on the thread
        // running onViewCreated.
        sceneListView.getPullListView().setOnRefreshListener(new PullRefreshBase.OnRefreshListener<ListView>() {
            public Handler handler = new Handler();

            @Override
            public void onPullUpToRefresh(PullRefreshBase<ListView> refreshView) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Online, a pull-up asks the hot city card for more scenes. Offline, it
                        // shows a toast, ends the load-more state and marks the list with a
                        // network error.
                        if (HttpToolKit.isNetworkAvailable(getAppContext())) {
                            //联网请求，上拉
                            Analytics.submitEvent(getAppContext(), 180002);
                            if (hotCityCard != null) {
                                hotCityCard.loadMoreHotScenes();
                            }
                        } else {
                            ToastUtil.show(R.string.please_connect_network);
                            pullListView.onLoadMoreComplete();
                            pullListView.setNetError(true);
                        }
                    }
                }, 100);
            }

            @Override
            public void onPullDownToRefresh(PullRefreshBase<ListView> refreshView) {
                // A pull-down runs the same full reload as the initial load.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //下拉
                        refreshData();
                    }
                }, 100);

            }


        });

        // When logged in, the avatar loads and the stored current key for this user id is copied
        // into GlobalData. An empty key leaves GlobalData unchanged.
        if (LoginSdk.isLoginValid()) {
            updateAvatar();
            String currentKey = ScenePrefManager.getInstance(getAppContext()).getCurrentKey(context, LoginSdk.getUserId());
            if (!TextUtils.isEmpty(currentKey)) {
                GlobalData.getInstance().setCurrentKey(currentKey);
            }
        } else {
            // When the login is not valid but a cached user with a positive id exists and the
            // network is up, a silent login is tried. It neither opens the user scene nor shows a
            // failure toast.
            if (LoginSdk.getCurrentUser() != null && LoginSdk.getUserId() > 0 && HttpToolKit.isNetworkAvailable(getAppContext())) {
                // 静默登录
                doLogin(true);
            }
        }
        refreshData();
        showVisitorDialog();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Visibility is recorded before the rootView check, so onResume sees the right value once
        // the view exists.
        userVisible = isVisibleToUser;
        // Before the view is inflated, cityCard and the other views are still null, so the resume
        // and pause logic is skipped.
        if (rootView == null) {
            return;
        }
        if (isVisibleToUser) {
            // 相当于Fragment的onResume
            onResume();
        } else {
            // 相当于Fragment的onPause
            onPause();
        }


    }


    @Override
    public void onPause() {
        //如果处在可见状态
        if (userVisible) {
            super.onPause();
            return;
        }

        // The network snapshot is taken only while the fragment is not visible. A pause while
        // visible keeps the previous value.
        networkAvailable = HttpToolKit.isNetworkAvailable(getAppContext());
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        //如果不在可见状态，不执行数据重载
        if (!userVisible) {
            return;
        }

        // For example, on the first visible resume after logging in elsewhere, lastLoginState is
        // false and loginState is true. needsRefresh becomes true, so the message count is fetched
        // rather than read from the cache.
        final boolean loginState = LoginSdk.getLoginState();
        updateAvatar();
        // Returning here ends any user scene launch started by openUserScene, so the guard is
        // released.
        loginInProgress = false;
        if (loginState != lastLoginState) {
            lastLoginState = loginState;
            needsRefresh = true;
        }

        // Online after an offline snapshot, everything reloads, which includes the city card.
        // Otherwise, online or offline, only a city change is checked.
        if (HttpToolKit.isNetworkAvailable(getAppContext())) {
            if (!networkAvailable) {
                refreshData();
            } else {
                cityCard.checkCityChange();
            }

            // A pending refresh starts a new count task. Otherwise the cached count in GlobalData
            // is shown.
            if (needsRefresh) {
                refreshMsgCount();
            } else {
                updateMsgCount();
            }
        } else {
            cityCard.checkCityChange();
        }

        // If the error overlay is still showing and the network is back, a simulated click reaches
        // onClick's default branch, which calls sceneListView.refresh().
        if (null != networkErrorView && networkErrorView.getVisibility() == View.VISIBLE) {
            if (HttpToolKit.isNetworkAvailable(getAppContext())) {
                networkErrorView.performClick();
            }
        }
    }

    /**
     * Online, it shows the header and post button, hides the error view, refreshes each card and
     * the message count, re-enables pull-up loading and starts the config request. Offline, it
     * hides the header, makes the post button invisible (keeping its space), shows the error view
     * and a toast, and ends the pull-down refresh.
     */
    public void refreshData() {
        if (HttpToolKit.isNetworkAvailable(context)) {
            headerView.setVisibility(View.VISIBLE);
            networkErrorView.setVisibility(View.GONE);
            postButton.setVisibility(View.VISIBLE);
            for (int i = 0; i < cards.size(); i++) {
                BaseCircleCard card = cards.get(i);
                card.refresh();
            }
            refreshMsgCount();
            // Clearing no-more-data lets pull-up loading work again after an earlier load reached
            // the end.
            pullListView.setNoMoreData(false);
            scrollHandled = false;
            requestCommunityConfig();
        } else {
            headerView.setVisibility(View.GONE);
            postButton.setVisibility(View.INVISIBLE);
            networkErrorView.setVisibility(View.VISIBLE);
            ToastUtil.show(R.string.please_connect_network);
            pullListView.onRefreshComplete();
        }
    }

    /**
     * Returns when LoginSdk.isLoggedIn() is false. Otherwise the dialog appears while the
     * visitor_first_into_circle flag, default true, is still set. It cannot be cancelled, and both
     * buttons clear the flag, so it shows until one is pressed. The positive button also starts an
     * interactive login.
     */
    public void showVisitorDialog() {
        if (!LoginSdk.isLoggedIn()) {
            return;
        }
        final ConfigHelper config = ConfigHelper.getInstance(getAppContext());
        boolean needShowDialog = config.getBoolean("visitor_first_into_circle", true);
        if (needShowDialog) {
            CommonAlertDialog dialog = new CommonAlertDialog(context);
            dialog.inflateDefaultLayout();
            dialog.setCancelable(false);
            dialog.setTitle(getString(R.string.visiter_update_title));
            dialog.setMessage(getString(R.string.visiter_update_msg));
            dialog.setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    config.putBoolean("visitor_first_into_circle", false);
                }
            });
            dialog.setPositiveButton(getString(R.string.visiter_update_pos), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    config.putBoolean("visitor_first_into_circle", false);
                    doLogin(false);
                }
            });
            dialog.getMessageView().setGravity(Gravity.LEFT);
            dialog.getPositiveButton().setTextColor(getResources().getColor(R.color.common_almanac_item_golden));
            dialog.show3();
        }
    }

    /**
     * A call made while any request is pending is dropped. Only the banner ad pid is used from the
     * result. A null response, inner response, result, banner entry or ad card leaves the ad card
     * unchanged.
     */
    public final void requestCommunityConfig() {
        if (requestingCommunityConfig) {
            return;
        }
        requestingCommunityConfig = true;
        CommunityConfigRequest request = new CommunityConfigRequest();
        CommunityConfigRequestParams param = new CommunityConfigRequestParams();
        request.requestBackground(param, new CommunityConfigRequest.CommunityConfigOnResponseListener() {
            @Override
            public void onRequestSuccess(CommunityConfigResult response) {
                requestingCommunityConfig = false;
                if (null != response) {
                    if (null != response.response) {
                        CommunityConfigResult.Response.Result result = response.response.result;
                        if (null != result) {
                            if (null != result.sceneBannerAd && adCard != null) {
                                adCard.setData(result.sceneBannerAd.dalnenoAdPid);
                            }
                        }
                    }
                }
            }

            @Override
            public void onRequestFail(CommunityConfigResult arg0) {
                requestingCommunityConfig = false;
            }
        });
    }

    /**
     * With a current user, an asynchronous count task passes its count to setMsgCount. Without
     * one, the count shows as zero. needsRefresh is cleared at once, before the task finishes.
     */
    public final void refreshMsgCount() {
        if (LoginSdk.getCurrentUser() != null) {
            GetMsgCntTask task = new GetMsgCntTask(context);
            task.setOnGetMsgCntFinished(new GetMsgCntTask.OnGetMsgCntFinished() {
                @Override
                public void onFinished(int count) {
                    setMsgCount(count);
                }
            });
            task.start();
        } else {
            setMsgCount(0);
        }
        needsRefresh = false;
    }

    /**
     * For example, 0 or a negative count gives empty text and the no-messages icon, 42 shows "42",
     * and 100 or more shows "99+" with the has-messages icon.
     */
    public final void setMsgCount(int msgCount) {
        if (msgCount <= 0) {
            msgCountView.setText("");
            msgCountIcon.setImageResource(R.drawable.ic_circle_msg_no);
        } else {
            if (msgCount < 100) {
                msgCountView.setText("" + msgCount);
            } else {
                msgCountView.setText("99+");
            }
            msgCountIcon.setImageResource(R.drawable.ic_circle_msg_yes);
        }
    }

    public final Context getAppContext() {
        // Returns null when context is null, which is the case before onCreateView.
        return context != null ? context.getApplicationContext() : context;
    }

    /**
     * Animates over 500 ms with ticks every 100 ms. While more than 200 ms remain, the selection
     * is scaled by the remaining fraction. For example, from firstPos 20, ticks near 500, 400 and
     * 300 ms select 20, 16 and 12, then it jumps to 0. onFinish makes sure it ends at the top.
     */
    public final void scrollToTop() {
        final ListView listView = pullListView.getRefreshableView();
        final int firstPos = listView.getFirstVisiblePosition();
        new CountDownTimer(500, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (millisUntilFinished > 200)
                    listView.setSelection((int) (firstPos * (millisUntilFinished) / 500));
                else
                    listView.setSelection(0);
            }

            @Override
            public void onFinish() {
                listView.setSelection(0);
            }
        }.start();
    }

    public PullRefreshLibListView.OnScrollChangeListener scrollListener = new PullRefreshLibListView.OnScrollChangeListener() {
        public View topItem = null;
        // A threshold of 100 dp converted to pixels, compared against the top child's negative
        // offset.
        public int topOffset = ComfunHelp.dip2px(100);

        @Override
        public void onScrollChanged(int diff, int visibleCnt) {
            // With no children there is no top item to measure.
            if (sceneListView.getListView().getChildCount() == 0)
                return;
            View topItem = sceneListView.getListView().getChildAt(0);
            int topY = topItem.getTop();

            synchronized (scrollHandled) {
                if (!scrollHandled) {
                    scrollHandled = true;
                }
            }

            if (this.topItem == null || this.topItem != topItem) {
                this.topItem = topItem;
                if (topItem != null && topY <= -(topOffset)) {
                    //如果上一个位置不在屏幕中&&在屏幕下方就不处理

                } else if (topItem != null && topY > -(topOffset)) {
                }
            }

            if (this.topItem == topItem && topY > -(topOffset)) {

            }
        }
    };

    /**
     * Builds the header from one layout, with each card bound to its own sub-layout. A city change
     * marks needsRefresh for the next resume. Every card in the list is attached to the header's
     * context with a null second argument.
     */
    public final View createHeaderView() {
        ViewGroup.LayoutParams headparams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        LayoutInflater inflater = LayoutInflater.from(context);
        View hearerView = inflater.inflate(R.layout.activity_circle_item, null);
        hearerView.setLayoutParams(headparams);

        cityCard = new CitySceneCard(hearerView.findViewById(R.id.layout_scene));
        cityCard.setCityChangeListener(new CitySceneCard.ICityChangeListener() {

            @Override
            public void onCityChanged() {
                needsRefresh = true;
            }
        });

        adCard = new AdCircleCard(hearerView.findViewById(R.id.layout_ad));
        hotCityCard = new HotCityInfoCard(hearerView.findViewById(R.id.layout_hot), pullListView);
        cards.add(new FindCard(hearerView.findViewById(R.id.layout_find)));
        cards.add(adCard);
        cards.add(cityCard);
        cards.add(hotCityCard);
        for (int i = 0; i < cards.size(); i++) {
            cards.get(i).attachContext(hearerView.getContext(), null);
        }
        return hearerView;
    }

    /**
     * Uses a 25 px threshold between consecutive move events. For example, dragging down 30 px
     * while the first visible position is 5 shows the top button, and lifting the finger schedules
     * its hide after 2 s. Dragging up more than 25 px hides it. It returns false so the list still
     * receives the touch.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int y = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                // Each move cancels any pending hide, so the button stays up while the finger is
                // moving.
                topButton.removeCallbacks(hideTopRunnable);
                if (y - lastTouchY > 25) {
                    if (listView.getFirstVisiblePosition() != 0) {
                        if (topButton.getVisibility() == View.GONE) {
                            topButton.setVisibility(View.VISIBLE);
                        }
                    } else {
                        topButton.setVisibility(View.GONE);
                    }
                } else if (y - lastTouchY < -25) {
                    if (topButton.getVisibility() == View.VISIBLE) {
                        topButton.setVisibility(View.GONE);
                    }
                }
                lastTouchY = y;
                break;
            case MotionEvent.ACTION_UP:
                if (topButton.getVisibility() == View.VISIBLE) {
                    if (listView.getFirstVisiblePosition() == 0) {
                        topButton.setVisibility(View.GONE);
                    } else {
                        topButton.postDelayed(hideTopRunnable, 2000);
                    }
                }
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Posted on topButton by onTouch for the delayed 2 s hide, and removed on the next move.
     */
    public Runnable hideTopRunnable = new Runnable() {

        @Override
        public void run() {
            topButton.setVisibility(View.GONE);
        }
    };

    @Override
    public void onDestroy() {
        // Each non-null card is recycled and the list is emptied before the fragment is destroyed.
        for (int i = 0; cards != null && i < cards.size(); i++) {
            BaseCard card = cards.get(i);
            if (card == null) {
                continue;
            }
            card.recycle();
        }
        if (cards != null) {
            cards.clear();
        }
        super.onDestroy();
    }

    /**
     * avatarView is null before onViewCreated, so calls from early paths do nothing.
     */
    public final void updateAvatar() {
        if (avatarView != null) {
            LoginSdk.loadAvatar(getAppContext(), avatarView);
        }
    }

    /**
     * The default branch handles the network error view, the only other view registered with this
     * listener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivAvater1:
                openUserScene();
                break;
            case R.id.tv_msg_count:
                if (!LoginSdk.isLoggedIn()) {
                    loginFromMsg();
                } else {
                    Intent i = new Intent(context, SceneMsgActivity.class);
                    startActivity(i);
                }
                break;
            case R.id.btnTop:
                scrollToTop();
                // The button is hidden immediately while the scroll animation continues.
                v.setVisibility(View.GONE);
                break;
            default:
                sceneListView.refresh();
                break;
        }
    }

    /**
     * When not logged in, this starts an interactive login, which opens the user scene on success.
     * When logged in, the guard ignores repeat taps until onResume clears it.
     */
    public final void openUserScene() {
        if (!LoginSdk.isLoggedIn()) {
            doLogin(false);
        } else {
            if (loginInProgress) {
                return;
            }
            loginInProgress = true;

            Intent mIntent = new Intent(context, UserSceneActivity.class);
            startActivity(mIntent);
        }
    }

    /**
     * When the callback's prompt flag is true, it marks a refresh and opens the message screen if
     * online. Otherwise, with user info, it reloads the avatar and opens the user scene. Both
     * callbacks release the guard, and a failure shows a fixed-text toast.
     */
    public final synchronized void loginFromMsg() {
        if (loginInProgress) {
            return;
        }
        Analytics.submitEvent(getAppContext(), 188886);
        loginInProgress = true;

        LoginSdk.showLoginDialog(context, new LoginSdk.LoginCallBack() {
            @Override
            public void onLoginSuccess(CurrentUserInfo info, boolean prompt) {
                loginInProgress = false;
                if (prompt) {
                    needsRefresh = true;
                    if (!HttpToolKit.isNetworkAvailable(context)) {
                        ToastUtil.makeTextRes(context, R.string.please_connect_network, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Intent i = new Intent(context, SceneMsgActivity.class);
                    startActivity(i);
                } else if (info != null) {
                    LoginSdk.loadAvatar(context, avatarView);
                    needsRefresh = true;
                    Intent mIntent = new Intent(context, UserSceneActivity.class);
                    startActivity(mIntent);
                }
            }

            @Override
            public void onLoginFail(int arg0) {
                loginInProgress = false;
                ToastUtil.makeText(context, "登录失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Shows the count cached in GlobalData without a network request, or zero when no user is
     * present.
     */
    public final void updateMsgCount() {
        if (LoginSdk.getCurrentUser() != null) {
            setMsgCount(GlobalData.getInstance().getMsgCount());
        } else {
            setMsgCount(0);
        }
    }

    /**
     * On success the guard is released and needsRefresh is set. When the callback's boolean is
     * false, the avatar and message count are reloaded. A non-silent login then opens the user
     * scene. A failure toast appears only for non-silent logins.
     */
    public final synchronized void doLogin(final boolean silentLogin) {
        if (loginInProgress) {
            return;
        }
        loginInProgress = true;
        LoginSdk.doLogin(context, silentLogin, new LoginSdk.LoginCallBack() {
            @Override
            public void onLoginSuccess(CurrentUserInfo user, boolean success) {
                loginInProgress = false;
                needsRefresh = true;
                if (!success) {
                    LoginSdk.loadAvatar(context, avatarView);
                    refreshMsgCount();
                }
                if (!silentLogin) {
                    Intent mIntent = new Intent(context, UserSceneActivity.class);
                    startActivity(mIntent);
                }
            }

            @Override
            public void onLoginFail(int arg0) {
                loginInProgress = false;
                if (!silentLogin) {
                    ToastUtil.makeText(context, "登录失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
