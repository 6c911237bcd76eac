/*
 * Plays Ximalaya audio tracks on a full-screen player screen with a scrollable playlist, using one
 * of three loading strategies chosen from the launch intent. Those are a fixed batch of track ids
 * when no album id is given, an album opened at the page holding one track, or an album paged from
 * the requested page. onCreate reads the extras and builds the player, adapter and refresh header,
 * then plugs the chosen LoadDataInterface into an XmDataLoadHelper that feeds the adapter. On
 * success the loader callbacks push tracks into the adapter, hand the adapter's list to
 * XmPlayerManager to play or just queue, and update scrolling, pull-to-refresh and the album
 * header. The player is released on finish or destroy, and static accessors let the inner and
 * anonymous classes reach the activity's private state.
 */
package com.ralrazo.UI.audio.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.blankj.utilcode.util.ActivityUtils;
import com.ralrazo.UI.R;
import com.ralrazo.UI.ViewHolder.BaseViewHolder;
import com.ralrazo.UI.ViewHolder.auto_view_holder.AudioActivityPlayerViewHolder;
import com.ralrazo.UI.ViewHolder.auto_view_holder.ViewHolderActivity;
import com.ralrazo.UI.audio.adapter.TrackAdapter;
import com.ralrazo.UI.audio.bean.AlbumPlayHistoryItem;
import com.ralrazo.UI.audio.helper.XmDataLoadHelper;
import com.ralrazo.UI.audio.helper.XmlyPlayHistoryHelper;
import com.ralrazo.UI.audio.listener.LogXmPlayerStatusListener;
import com.ralrazo.UI.audio.listener.OnPlayerSeekBarChangeListenerImpl;
import com.ralrazo.UI.audio.listener.PlayHistoryListener;
import com.ralrazo.UI.audio.listener.ViewPlayerStatusListener;
import com.ralrazo.UI.customview.LoadStateView;
import com.ralrazo.UI.customview.loadstate.LoadStateChangedListener;
import com.ralrazo.Widget.CountdownView;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.forum.view.RecycleViewLoadMoreView;
import com.ralrazo.utils.DebounceClickUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jalveDex.util.ListUtil;
import com.dalneno.audioxm.XmlySdk;
import com.dalneno.audioxm.param.LastPlayTrackParam;
import com.dalneno.audioxm.param.VoiceParam;
import com.dalneno.theme.StatusBarHelper;
import com.nd.calendar.communication.http.HttpToolKit;
import com.pullrefresh.lib.header.DefaultHeader;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.ximalaya.ting.android.opensdk.model.track.BatchTrackList;
import com.ximalaya.ting.android.opensdk.model.track.CommonTrackList;
import com.ximalaya.ting.android.opensdk.model.track.LastPlayTrackList;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.model.track.TrackList;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;
import com.ximalaya.ting.android.opensdk.player.service.IXmPlayerStatusListener;

import java.util.List;

/**
 * Launched through createAlbumIntent, createTrackIntent, createTrackListIntent or createIntent,
 * whose extras decide the loading mode.
 */
public class XmPlayerActivity extends ViewHolderActivity<AudioActivityPlayerViewHolder> {
    /**
     * Zero selects track-list mode (see isTrackListMode); any other value pages through that
     * album.
     */
    private long albumId = 0L;
    /**
     * Holds either one numeric track id or a comma-separated id list; it becomes null when the
     * intent has no such extra, which the TextUtils.isEmpty checks accept.
     */
    private String trackIdList = "";
    private TrackAdapter trackAdapter;
    /**
     * When true, finishing opens AudioTabActivity if none is already in the stack; the intent
     * extra overrides this default.
     */
    private boolean backToAudioTab = true;
    private XmDataLoadHelper<Track> dataLoadHelper;
    private LoadStateView loadStateView;
    private XmPlayerManager playerManager;
    private ViewPlayerStatusListener playerStatusListener;
    /**
     * Kept in a field so releasePlayer can remove the same instance it registered.
     */
    private IXmPlayerStatusListener logPlayerStatusListener = new LogXmPlayerStatusListener();
    /**
     * One-based album page the list starts at; it moves when the track-id lookup or a
     * previous-page load changes the loader's page number.
     */
    private int pageIndex = 1;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setViewHolder(new AudioActivityPlayerViewHolder());
        StatusBarHelper.setTranslucentActivity(this);
        StatusBarHelper.addStatusBarPadding(viewHolder.titleBar);
        readIntentExtras();
        initView();
        setupDataLoader();
        submitPageView();
    }
    /**
     * Needs playerManager already set, because TrackAdapter is built with it.
     */
    private void setupRecyclerView() {//对推荐,列表相关的信息进行展示
        trackAdapter = new TrackAdapter(playerManager);
        int pageOffset = getPageOffset();
        // Offsets the shown positions so numbering continues across album pages; refreshPageState
        // updates the offset when the start page changes.
        trackAdapter.setPositionOffset(pageOffset);
        trackAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Adapter positions map straight to player indexes because every playList and
                // setPlayList call here passes the adapter's data list.
                playerManager.play(position);
                Analytics.submitEvent(view.getContext(), 163169);
            }
        });

        // This empty view sits inside the list and is registered with the data loader alongside
        // the holder's own load state view, so both follow the same load state.
        loadStateView = new LoadStateView(this);
        loadStateView.setBgDrawable(R.color.transparent)
                .setHintTextColor(Color.WHITE);
        loadStateView.setRetryListener(() -> reloadData());
        trackAdapter.setEmptyView(loadStateView);
        trackAdapter.setLoadMoreView(new RecycleViewLoadMoreView());
        // Requests the next page once the list is scrolled to within 10 items of its end.
        trackAdapter.setPreLoadNumber(10);
        viewHolder.voiceRecyclerView.setAdapter(trackAdapter);
        // Turning off change animations stops the cross-fade RecyclerView would otherwise run
        // whenever an item is changed.
        if (viewHolder.voiceRecyclerView.getItemAnimator() instanceof DefaultItemAnimator) {
            ((DefaultItemAnimator) viewHolder.voiceRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        }
    }

    private void setupViewListeners() {
        viewHolder.enableClickProtect();
        viewHolder.setListener(new AudioActivityPlayerViewHolder.OnViewsClickListener() {
            @Override
            public void onTitleBarClick(View clickedView) {
                onBackPressed();
            }

            @Override
            public void onCountdownClick(View clickedView) {
                // Skipping the countdown hides it and clears the ad views; onFinish below clears
                // the ads the same way when time runs out.
                viewHolder.countdownView.hide();
                viewHolder.adContainer.removeAllViews();
            }

            @Override
            public void onPauseClick(View clickedView) {
                // Playback controls act only once the status listener reports the player prepared;
                // otherwise the tap is ignored and no event is logged. This handler resumes
                // playback, while onPlayClick below pauses it.
                if (getPlayerStatusListenerOf(XmPlayerActivity.this).isPrepared()) {
                    getPlayerManagerOf(XmPlayerActivity.this).play();
                    Analytics.submitEvent(clickedView, 163166, "播放");
                }
            }

            @Override
            public void onPlayClick(View clickedView) {
                if (getPlayerStatusListenerOf(XmPlayerActivity.this).isPrepared()) {
                    getPlayerManagerOf(XmPlayerActivity.this).pause();
                    Analytics.submitEvent(clickedView, 163166, "暂停");
                }
            }

            @Override
            public void onListClick(View clickedView) {
                // Opens the playlist panel; onCloseClick and onBackPressed hide it again.
                viewHolder.albumLayout.setVisibility(View.VISIBLE);
                Analytics.submitEvent(clickedView, 163165);
            }

            @Override
            public void onPreviousClick(View clickedView) {
                if (getPlayerStatusListenerOf(XmPlayerActivity.this).isPrepared()) {
                    getPlayerManagerOf(XmPlayerActivity.this).playPre();
                    Analytics.submitEvent(clickedView, 163168, "上一曲");
                }
            }

            @Override
            public void onNextClick(View clickedView) {
                if (getPlayerStatusListenerOf(XmPlayerActivity.this).isPrepared()) {
                    getPlayerManagerOf(XmPlayerActivity.this).playNext();
                    Analytics.submitEvent(clickedView, 163168, "下一曲");
                }
            }

            @Override
            public void onCloseClick(View clickedView) {
                viewHolder.albumLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Chooses the loader. Track-list mode always wins, even for a numeric id. An album with
     * exactly one numeric id (the \d+ pattern rejects comma lists) starts at that track's page.
     * Anything else loads the album from pageIndex.
     */
    private void setupDataLoader() {//构建可显示的数据加载器
        XmDataLoadHelper.LoadDataInterface loadHelper;
        if (isTrackListMode()) {
            loadHelper = new TrackLoadDataHelper();
        } else if (!TextUtils.isEmpty(trackIdList) && trackIdList.matches("\\d+")) {
            long trackId = Long.parseLong(trackIdList);
            loadHelper = new AlbumLoadWithTrackIdDataHelper(trackId);
        } else {
            loadHelper = new AlbumLoadDataHelper();
        }
        dataLoadHelper = new XmDataLoadHelper<>(trackAdapter, loadHelper);
        dataLoadHelper.setPageNumber(pageIndex);
        dataLoadHelper.addStateController(loadStateView);
        dataLoadHelper.addStateController(viewHolder.loadStateView);
        // The helper also serves as the adapter's load-more listener, so nearing the list end
        // requests the next page through the same strategy.
        trackAdapter.setOnLoadMoreListener(dataLoadHelper, viewHolder.voiceRecyclerView);
        reloadData();
    }
    private void readIntentExtras() {
        // A missing album id reads as 0, which means track-list mode.
        albumId = getIntent().getLongExtra("albumId", 0L);
        trackIdList = getIntent().getStringExtra("trackIdList");
        backToAudioTab = getIntent().getBooleanExtra("backToAudioTabActivity", backToAudioTab);
    }
    private void initView() {
        DebounceClickUtil.setOnDebounceClickListener(viewHolder.titleBar.getBackView(), v -> onBackClicked(v));
        viewHolder.countdownView.setCountdownListener(new CountdownView.CountdownListener() {
            @Override
            public void onTick(int seconds) {
                // The label counts down the seconds remaining.
                viewHolder.countdownView.setText("跳过 " + seconds);
            }

            @Override
            public void onFinish() {
                viewHolder.adContainer.removeAllViews();
            }
        });
        // setupPlayer has to precede setupRecyclerView, whose adapter takes playerManager.
        setupLoadStateView();
        setupViewListeners();
        setupPlayer();
        setupRecyclerView();
        setupRefresh();
    }

    private void setupLoadStateView() {
        // Retry on the holder's state view restarts the whole load, the same as the in-list empty
        // view does.
        viewHolder.loadStateView.setRetryListener(() -> reloadData());
        viewHolder.loadStateView.setBgDrawable(R.color.transparent)
                .setHintTextColor(Color.WHITE)
                .setStateChangedListener(new LoadStateChangedListenerImpl());
    }

    private void setupPlayer() {
        // A shared player manager obtained from the application context; releasePlayer later
        // releases it and drops the reference.
        playerManager = XmPlayerManager.getInstance(getApplication());
        XmlySdk.initPlayer(getApplication(), XmPlayerActivity.class);
        // One seek listener instance is shared by the seek bar and the status listener.
        OnPlayerSeekBarChangeListenerImpl onPlayerSeekBarChangeListener = new OnPlayerSeekBarChangeListenerImpl(playerManager);
        playerStatusListener = new ViewPlayerStatusListener(playerManager, viewHolder, onPlayerSeekBarChangeListener);
        playerManager.addPlayerStatusListener(logPlayerStatusListener);
        playerManager.addPlayerStatusListener(playerStatusListener);
        playerManager.addPlayerStatusListener(new PlayHistoryListener());//存播放历史记录
        viewHolder.progressSeekBar.setOnSeekBarChangeListener(onPlayerSeekBarChangeListener);
        viewHolder.progressSeekBar.setEnabled(false);
    }
    private void setupRefresh() {//下拉加载上一页
        // Track-list mode has no album pages, so no pull-down listener is installed.
        if (isTrackListMode()) {
            return;
        }
        RefreshHeader header = viewHolder.refreshLayout.getRefreshHeader();
        if (header instanceof DefaultHeader) {
            ((DefaultHeader) header).setTextColor(Color.WHITE);
        }

        viewHolder.refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Pulling down loads the page before the first one shown; RefreshLoadDataComplete
                // ends the animation and keeps the player index in step.
                dataLoadHelper.loadPreviousPage(new RefreshLoadDataComplete(refreshLayout));
            }
        });
    }


    @Override
    public void onBackPressed() {

        // While the playlist panel is open, back only collapses it; the activity closes on the
        // next back press.
        if (viewHolder.albumLayout.getVisibility() == View.VISIBLE) {
            //收起播放列表
            viewHolder.closeButton.performClick();
            return;
        }

        super.onBackPressed();

    }
    /**
     * True when no album id came in, so track ids come only from trackIdList.
     */
    private boolean isTrackListMode() {
        return albumId == 0;
    }

    /**
     * Plays the adapter's list starting at the requested track. When the id is absent, is a comma
     * list or is not loaded, it starts at the player's current index instead (floored at 0).
     */
    private void playFromStart() {
        //找不到传入的节目时,使用播放器当前的索引
        int trackIndex = findCurrentTrackIndex();
        if (trackIndex < 0) {
            trackIndex = Math.max(0, playerManager.getCurrentIndex());
        }

        // If the player service is not connected yet, playback waits for the connect callback.
        if (playerManager.isConnected()) {
            //如果已经连接，直接播放选中节目
            playerManager.playList(trackAdapter.getData(), trackIndex);
            scrollToPosition(trackIndex);
            updateRefreshFooter();
        } else {
            //先添加一个联接监听器,等连接成功之后再进行歌曲的播放,并保证滚动到有当前播放节目的位置
            int playIndex = trackIndex;
            playerManager.addOnConnectedListerner(new XmPlayerManager.IConnectListener() {
                @Override
                public void onConnected() {
                    // Bails out if the activity released its player before the connection came up;
                    // removing itself on first connect keeps later reconnects from restarting the
                    // list.
                    if (getPlayerManagerOf(XmPlayerActivity.this) == null) {
                        return;
                    }
                    getPlayerManagerOf(XmPlayerActivity.this).removeOnConnectedListerner(this);
                    getPlayerManagerOf(XmPlayerActivity.this).playList(getTrackAdapterOf(XmPlayerActivity.this).getData(), playIndex);
                    scrollListToPositionOf(XmPlayerActivity.this, playIndex);
                    updateRefreshFooterOf(XmPlayerActivity.this);
                }
            });
        }
    }
    private void reloadData() {
        dataLoadHelper.startLoading();
    }

    private void releasePlayer() {//为手机做一些资源回收的操作
        // A second call returns early because playerManager is set to null below, so both finish
        // and onDestroy can call this.
        if (playerManager == null) {
            return;
        }
        playerManager.removePlayerStatusListener(playerStatusListener);
        playerManager.removePlayerStatusListener(logPlayerStatusListener);
        XmPlayerManager.release();
        playerManager = null;
    }

    @Override
    public void onDestroy() {
        releasePlayer();
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        submitPageView();
    }

    private void submitPageView() {
        Analytics.submitEvent(this, 163164);
    }
    /**
     * Scrolls to the target plus the number of visible rows, capped at the last item, so moving
     * down brings the target well into view rather than to the bottom edge. Example: with rows 0
     * to 7 visible the count is 7; target 20 in a 25-item list scrolls to min(24, 27) = 24. This
     * does nothing for non-linear layout managers.
     */
    private void scrollToPosition(int position) {
        if (!(viewHolder.voiceRecyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        LinearLayoutManager layoutManager = (LinearLayoutManager) viewHolder.voiceRecyclerView.getLayoutManager();
        int itemCount = layoutManager.findLastVisibleItemPosition() - layoutManager.findFirstVisibleItemPosition();
        int showPos = Math.min(trackAdapter.getItemCount() - 1, position + itemCount);
        viewHolder.voiceRecyclerView.scrollToPosition(showPos);
    }
    /**
     * With autoPlay true, playback starts through playFromStart. With false, the adapter's list is
     * only queued at the player's current index (0 if negative) and the list jumps there. The
     * method returns early once the player is released.
     */
    private void applyPlayState(boolean autoPlay) {
        if (playerManager == null) {
            return;
        }
        if (autoPlay) {
            playFromStart();
        } else {
            int index = Math.max(0, playerManager.getCurrentIndex());
            scrollToPosition(index);
            playerManager.setPlayList(trackAdapter.getData(), index);
            updateRefreshFooter();
        }
        updateAlbumInfo();

    }
    private void updateAlbumInfo() {//显示专辑名和封面
        // Album title and cover come from the first loaded track; nothing changes while the list
        // is empty or that track has no album.
        Track track = trackAdapter.getItem(0);
        if (track == null || track.getAlbum() == null) {
            return;
        }

        String albumTitle = track.getAlbum().getAlbumTitle();
        viewHolder.albumNameText.setText(albumTitle);
        if (playerStatusListener != null) {
            playerStatusListener.loadCover(track.getCoverUrlLarge());
        }
    }
    /**
     * Counts the tracks before the starting page at 30 per page: page 1 gives 0 and page 3 gives
     * 60. The result is always 0 in track-list mode.
     */
    private int getPageOffset() {//当前起始页之前的节目数,每页30个
        int offset = 0;
        if (!isTrackListMode()) {
            offset = (pageIndex - 1) * 30;
        }
        return offset;
    }
    /**
     * Returns the adapter position of the single numeric id in trackIdList. It returns -1 when
     * that value is null, empty, a comma list or not found among the loaded tracks.
     */
    private int findCurrentTrackIndex() {
        if (TextUtils.isEmpty(trackIdList)) {
            return -1;
        }
        if (!trackIdList.matches("\\d+")) {
            return -1;
        }
        long trackId = Long.parseLong(trackIdList);
        for (int i = 0; i < trackAdapter.getItemCount(); ++i) {
            Track track = trackAdapter.getItem(i);
            if (track != null && track.getDataId() == trackId) {
                return i;
            }
        }
        return -1;
    }
    private void updateRefreshFooter() {
        // Pull-down is enabled only while the loader reports an earlier page to fetch.
        viewHolder.refreshLayout.setEnableRefresh(dataLoadHelper.hasPreviousPage());
    }
    /**
     * Copies the loader's page number into pageIndex and recomputes the adapter offset; called
     * after the track-id lookup jumps pages and after a previous page loads.
     */
    void refreshPageState() {
        pageIndex = dataLoadHelper.getPageNumber();
        int pageOffset = getPageOffset();
        trackAdapter.setPositionOffset(pageOffset);
    }
    private void onBackClicked(View view) {//接收到了点击返回动作
        onBackPressed();
    }

    @Override
    public void finish() {
        // The player is released first; AudioTabActivity is then started only when requested and
        // not already in the stack.
        releasePlayer();
        if (backToAudioTab && !ActivityUtils.isActivityExistsInStack(AudioTabActivity.class)) {
            startActivity(AudioTabActivity.createIntent(this));//跳转到另一个模块
        }
        super.finish();
    }
//下面使用了策略模式，实现如何从网络获取album信息
    public class AlbumLoadDataHelper implements XmDataLoadHelper.LoadDataInterface<Track> {
        @Override
        public void loadData(int page, final XmDataLoadHelper.LoadDataComplete<Track> callback) {
            // Pull-down stays off during the request; onTracksLoaded and onLoadError turn it back
            // on through updateRefreshFooter if an earlier page exists.
            viewHolder.refreshLayout.setEnableRefresh(false);
            VoiceParam voiceParam = new VoiceParam(albumId);
            voiceParam.pageIndex = page;
            XmlySdk.getTracks(voiceParam, new XmlySdk.DataCallBack<TrackList>() {
                @Override
                public void onSuccess(@Nullable TrackList trackList) {
                    // Logged only while the adapter is still empty, so later pages are not
                    // counted.
                    if (ListUtil.isEmpty(getTrackAdapterOf(XmPlayerActivity.this).getData())) {
                        Analytics.submitEvent(getApplicationContext(), 163197);
                    }
                    onTracksLoaded(callback, page, trackList);
                }

                @Override
                public void onError(int code, String message) {
                    onLoadError(callback, code, message);
                }


            });
        }
        protected void onLoadError(XmDataLoadHelper.LoadDataComplete<Track> callback, int code, String message) {
            Log.e("openTingSDK", "onError(code = " + code + ",hint=" + message + ")");
            callback.onFailure();
            updateRefreshFooterOf(XmPlayerActivity.this);
        }

        /**
         * A null list is reported as null tracks with hasMore left true. Otherwise hasMore
         * compares the page with the total: page 4 of 5 gives true and page 5 of 5 gives false.
         */
        void onTracksLoaded(XmDataLoadHelper.LoadDataComplete<Track> callback, int page, @Nullable CommonTrackList<Track> commonTrackList) {
            boolean hasMore = true;
            List<Track> tracks = null;
            if (commonTrackList != null) {
                hasMore = page < commonTrackList.getTotalPage();//简单的判断是不是到最后一页
                tracks = commonTrackList.getTracks();
            }
            callback.onSuccess(tracks, hasMore);//这里只是将获取的数据进行回调处理
            // Autoplays only when the loaded page equals the loader's current page number; other
            // pages just requeue the list at the player's index.
            applyPlayStateOf(XmPlayerActivity.this, page == getDataLoadHelperOf(XmPlayerActivity.this).getPageNumber());
            updateRefreshFooterOf(XmPlayerActivity.this);
            updateAlbumInfoOf(XmPlayerActivity.this);
        }
    }

    /**
     * Makes the first load fetch the album page holding trackId, then behaves like the plain album
     * loader.
     */
    public class AlbumLoadWithTrackIdDataHelper extends AlbumLoadDataHelper {
        private long trackId = 0;
         public AlbumLoadWithTrackIdDataHelper(long trackId) {
            this.trackId = trackId;

        }

        @Override
        public void loadData(int page, XmDataLoadHelper.LoadDataComplete<Track> callback) {

            // trackId is cleared after the lookup succeeds, after it returns nothing, or after it
            // fails while offline, so those later loads go through the plain album load.
            if (trackId != 0) {//如果跟踪id存在的话那么就需要根据前面的配置进行获取信息
                ((AudioActivityPlayerViewHolder) getRefreshHolderForTrackId(XmPlayerActivity.this)).refreshLayout.setEnableRefresh(false);
                LastPlayTrackParam lastPlayTrackParam = new LastPlayTrackParam();
                lastPlayTrackParam.album_id = getAlbumIdOf(XmPlayerActivity.this);
                lastPlayTrackParam.track_id = trackId;
                XmlySdk.getLastPlayTracks(lastPlayTrackParam, new XmlySdk.DataCallBack<LastPlayTrackList>() {

                    @Override
                    public void onSuccess(@Nullable LastPlayTrackList lastPlayTrackList) {
                        Analytics.submitEvent(getApplicationContext(), 163197);
                        if (lastPlayTrackList != null && !lastPlayTrackList.getTracks().isEmpty()) {
                            trackId = 0;//这个东西会执行一次,用来加载album的指定跟踪位置的信息
                            int pageid = lastPlayTrackList.getPageid();
                            // Both the requested and the current page become the returned page, so
                            // onTracksLoaded sees the current page and autoplays, and
                            // refreshPageState renumbers rows from there.
                            getDataLoadHelperOf(XmPlayerActivity.this).setRequestPage(pageid);
                            getDataLoadHelperOf(XmPlayerActivity.this).setPageNumber(pageid);
                            refreshPageStateOf(XmPlayerActivity.this);
                            onTracksLoaded(callback, pageid, lastPlayTrackList);

                        } else {
                            trackId = 0;
                            fallbackLoad();
                        }
                    }

                    // Loads the originally requested page through the plain album loader.
                    private void fallbackLoad() {
                        //如果加载跟踪id的时候失败了,直接调用父类的album加载
                        AlbumLoadWithTrackIdDataHelper.super.loadData(page, callback);
                    }

                    @Override
                    public void onError(int code, String message) {
                        // With the network up, trackId is kept, so the next load, such as a retry,
                        // tries the track lookup again.
                        if (!HttpToolKit.isNetworkAvailable(getApplicationContext())) {
                            trackId = 0;
                        }
                        fallbackLoad();
                    }
                });
                return;
            }
            super.loadData(page, callback);
        }
    }

    /**
     * Ignores the page number and fetches every id in trackIdList in one batch. It reports no
     * further pages and autoplays after each successful fetch.
     */
    public class TrackLoadDataHelper implements XmDataLoadHelper.LoadDataInterface<Track> {
        @Override
        public void loadData(int page, final XmDataLoadHelper.LoadDataComplete<Track> callback) {
            XmlySdk.getBatchTracks(getTrackIdListOf(XmPlayerActivity.this), new XmlySdk.DataCallBack<BatchTrackList>() {
                @Override
                public void onSuccess(@Nullable BatchTrackList batchTrackList) {
                    Analytics.submitEvent(getApplicationContext(), 163197);
                    List<Track> tracks = (batchTrackList != null) ? batchTrackList.getTracks() : null;
                    callback.onSuccess(tracks, false);
                    applyPlayStateOf(XmPlayerActivity.this, true);
                    updateAlbumInfoOf(XmPlayerActivity.this);
                }

                @Override
                public void onError(int code, String message) {
                    Log.e("openTingSDK", "onError(code = " + code + ",hint=" + message + ")");
                    // On error only the callback is told; the player and the album header are left
                    // untouched.
                    callback.onFailure();
                }
            });


        }
    }


    /**
     * Completion handler for a previous-page load started by pull-down; it ends the refresh
     * animation whether the load succeeds or fails.
     */
    public class RefreshLoadDataComplete implements XmDataLoadHelper.LoadDataComplete<Track> {
        @NonNull
        private RefreshLayout layout;

         public RefreshLoadDataComplete(@NonNull RefreshLayout layout) {
            this.layout = layout;
        }

        @Override
        public void onFailure() {
            layout.finishRefresh(false);


        }

        @Override
        public void onSuccess(List<Track> track, boolean hasNextPage) {
            layout.finishRefresh();
            refreshPageStateOf(XmPlayerActivity.this);
            int size = track == null ? 0 : track.size();
            if (size > 0 && getPlayerManagerOf(XmPlayerActivity.this) != null) {
                // The earlier page is prepended, so the current track moves down by that page's
                // size. For example, 30 new tracks with the player at index 5 gives 35, and the
                // list is requeued at that index.
                int pos = Math.max(0, size + getPlayerManagerOf(XmPlayerActivity.this).getCurrentIndex());
                scrollListToPositionOf(XmPlayerActivity.this, pos);
                getPlayerManagerOf(XmPlayerActivity.this).setPlayList(getTrackAdapterOf(XmPlayerActivity.this).getData(), pos);
            }
            updateRefreshFooterOf(XmPlayerActivity.this);
        }
    }

    public class LoadStateChangedListenerImpl implements LoadStateChangedListener {
        @Override
        public void onStateChanged(int state) {
            // Shows the player controls only for state 2 and hides them for states 1, 3 and 4; any
            // other value leaves them as they are. Each holder getter below returns the same view
            // holder.
            switch (state) {
                case 1:
                    ((AudioActivityPlayerViewHolder) getLoadingHolder(XmPlayerActivity.this)).playerLayout.setVisibility(View.GONE);
                    break;
                case 2:
                    ((AudioActivityPlayerViewHolder) getErrorHolder(XmPlayerActivity.this)).playerLayout.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    ((AudioActivityPlayerViewHolder) getEmptyHolder(XmPlayerActivity.this)).playerLayout.setVisibility(View.GONE);
                    break;
                case 4:
                    ((AudioActivityPlayerViewHolder) getEndHolder(XmPlayerActivity.this)).playerLayout.setVisibility(View.GONE);
                    break;
            }
        }
    }

    /**
     * Static accessors like this one give the inner and anonymous classes access to the activity's
     * private fields and methods.
     */
    private static BaseViewHolder getRefreshHolderForTrackId(XmPlayerActivity xmPlayerActivity) {
        return xmPlayerActivity.viewHolder;
    }

    public static void updateAlbumInfoOf(XmPlayerActivity xmPlayerActivity) {
        xmPlayerActivity.updateAlbumInfo();
    }

    public static void applyPlayStateOf(XmPlayerActivity xmPlayerActivity, boolean autoPlay) {
        xmPlayerActivity.applyPlayState(autoPlay);
    }

    public static String getTrackIdListOf(XmPlayerActivity xmPlayerActivity) {
        return xmPlayerActivity.trackIdList;
    }

    public static void updateRefreshFooterOf(XmPlayerActivity xmPlayerActivity) {
        xmPlayerActivity.updateRefreshFooter();
    }

    public static void scrollListToPositionOf(XmPlayerActivity xmPlayerActivity, int position) {
        xmPlayerActivity.scrollToPosition(position);
    }

    public static void refreshPageStateOf(XmPlayerActivity xmPlayerActivity) {
        xmPlayerActivity.refreshPageState();
    }

    private static BaseViewHolder getEndHolder(XmPlayerActivity xmPlayerActivity) {
        return xmPlayerActivity.viewHolder;
    }

    private static BaseViewHolder getEmptyHolder(XmPlayerActivity xmPlayerActivity) {
        return xmPlayerActivity.viewHolder;
    }

    private static BaseViewHolder getErrorHolder(XmPlayerActivity xmPlayerActivity) {
        return xmPlayerActivity.viewHolder;
    }

    private static BaseViewHolder getLoadingHolder(XmPlayerActivity xmPlayerActivity) {
        return xmPlayerActivity.viewHolder;
    }

    public static long getAlbumIdOf(XmPlayerActivity xmPlayerActivity) {
        return xmPlayerActivity.albumId;
    }

    public static TrackAdapter getTrackAdapterOf(XmPlayerActivity xmPlayerActivity) {
        return xmPlayerActivity.trackAdapter;
    }

    public static ViewPlayerStatusListener getPlayerStatusListenerOf(XmPlayerActivity xmPlayerActivity) {
        return xmPlayerActivity.playerStatusListener;
    }

    /**
     * Returns null after releasePlayer, which onConnected and RefreshLoadDataComplete check for.
     */
    private static XmPlayerManager getPlayerManagerOf(XmPlayerActivity xmPlayerActivity) {
        return xmPlayerActivity.playerManager;
    }

    public static XmDataLoadHelper getDataLoadHelperOf(XmPlayerActivity xmPlayerActivity) {
        return xmPlayerActivity.dataLoadHelper;
    }

    /**
     * Builds an album intent with no track id; createIntent may still add the album's last played
     * track from history.
     */
    public static Intent createAlbumIntent(Context context, long albumId) {
        return createIntent(context, 0L, albumId);
    }

    /**
     * albumId 0 makes the activity run in track-list mode with just this one id.
     */
    public static Intent createTrackIntent(Context context, long trackId) {
        return createIntent(context, trackId, 0);
    }

    /**
     * Joins the ids with commas, so [11, 22, 33] gives "11,22,33". No album id is set, so the
     * activity runs in track-list mode. Returns null for a null or empty list.
     */
    public static Intent createTrackListIntent(Context context, List<Long> trackIdList) {
        if (trackIdList == null || trackIdList.isEmpty()) {
            return null;
        }


        Intent intent = new Intent(context, XmPlayerActivity.class);
        StringBuilder builder = new StringBuilder();
        builder.append(trackIdList.get(0));
        for (int i = 1; i < trackIdList.size(); ++i) {
            builder.append(",");
            builder.append(trackIdList.get(i));
        }
        intent.putExtra("trackIdList", builder.toString());
        return intent;
    }

    /**
     * Passing false stops finish from opening AudioTabActivity.
     */
    public static void setBackToAudioTab(@NonNull Intent intent, boolean backToAudioTab) {
        intent.putExtra("backToAudioTabActivity", backToAudioTab);
    }

    /**
     * Returns null when both ids are 0. A nonzero trackId wins; otherwise a history entry for the
     * album with a nonzero track supplies the id, so the album opens on that track's page. albumId
     * is always stored, so a track-only intent carries 0 and selects track-list mode.
     */
    public static Intent createIntent(Context context, long trackId, long albumId) {
        if (trackId == 0 && albumId == 0) {
            return null;
        }

        Intent intent = new Intent(context, XmPlayerActivity.class);
        if (trackId != 0) {
            intent.putExtra("trackIdList", trackId + "");
        } else {
            //根据专栏id，主要是获取本地的专辑信息
            AlbumPlayHistoryItem historyItem = XmlyPlayHistoryHelper.loadItem(albumId);
            if (historyItem != null && historyItem.trackId != 0) {
                intent.putExtra("trackIdList", historyItem.trackId + "");
            }
        }
        intent.putExtra("albumId", albumId);
        return intent;
    }
}
