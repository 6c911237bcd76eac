/*
 * Shows a pull-to-refresh list of recommended videos, optionally led by a video passed in the
 * intent as JSON. onCreate parses that first video, binds the error container and title, then
 * initView wires the list, the VideoListAdapter and a PlayPresenter and starts the first load. The
 * adapter reports each finished request through its callback, which switches between the list and
 * the error container and ends the refresh indicators. Lifecycle and back handling pass pause and
 * resume to the PlayPresenter and release every player when leaving.
 */
package com.ralrazo.UI.vedio;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ListView;
import android.widget.TextView;

import cn.jzvd.JZVideoPlayer;

import com.ralrazo.ComFun.NetUtil;
import com.ralrazo.ComFun.ToastUtil;
import com.ralrazo.UI.R;
import com.ralrazo.UI.vedio.play_listview.PlayPresenter;
import com.ralrazo.UIBase.UIBaseAty;
import com.ralrazo.Widget.pulltorefresh.PullToRefreshBase;
import com.ralrazo.Widget.pulltorefresh.PullToRefreshListView;
import com.ralrazo.request.GetVideoListRequestRequest.GetVideoListRequestResult;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

/**
 * 推荐视频列表页面
 */

public class RecommendVideoListActivity extends UIBaseAty implements View.OnClickListener {
    /**
     * 视频列表控件
     */
    public PullToRefreshListView pullToRefreshListView;
    public ListView listView;

    /**
     * 网络加载错误处理
     */
    public View refreshContainer;
    public TextView hintTextView;
    public View rotateView;

    public VideoListAdapter adapter;
    /**
     * 播放控制
     */
    public PlayPresenter playPresenter;


    public GetVideoListRequestResult.Response.Data.List_Style_7 firstVideo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend_vedio_list);
        findViewById(R.id.btnBack).setOnClickListener(this);

        // Must run before the title is set and before initView, because both read firstVideo and
        // the first load uses its recommendUrl.
        parseFirstVideo()  ;

        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pulltorefreshlv);
        pullToRefreshListView.setReadyPullUpCount(3);

        refreshContainer = findViewById(R.id.refreshContianer);
        rotateView = findViewById(R.id.rototateView);
        hintTextView = (TextView) findViewById(R.id.hintTextView);
        refreshContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Made unfocusable while a retry runs; showNetworkErrorHint makes it focusable
                // again when the load fails.
                refreshContainer.setFocusable(false);
                startLoading();
            }
        });

        TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
        // The title comes from the first video's category names, otherwise the fixed default text.
        if (firstVideo != null && !TextUtils.isEmpty(firstVideo.catNames)) {
            tvTitle.setText(firstVideo.catNames);
        }else{
            tvTitle.setText("推荐");
        }

        initView();
    }

    public final void parseFirstVideo() {
        // The extra holds the first video as JSON; if it is absent Gson yields null and firstVideo
        // stays null.
        String sFirstVideo = getIntent().getStringExtra("param_first");
        Gson gson = new Gson();
        try {
            GetVideoListRequestResult.Response.Data.List_Style_7 video = gson.fromJson(sFirstVideo, GetVideoListRequestResult.Response.Data.List_Style_7.class);
            // A parsed video is kept only when it already has a playUrl, so without one the list
            // loads as if no video was passed.
            if (video != null && !TextUtils.isEmpty(video.playUrl)) {
                this.firstVideo = video;
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }

    public void initView() {
        // Offline, the error screen is shown at once, but setup continues and the first load is
        // still attempted below.
        if (!NetUtil.isNetworkAvailable(this)) {
            refreshContainer.setVisibility(View.VISIBLE);
            pullToRefreshListView.setVisibility(View.GONE);
            showNetworkErrorHint();
        }

        //设置
        pullToRefreshListView.setPullLoadEnabled(false);
        pullToRefreshListView.setScrollLoadEnabled(true);
        listView = pullToRefreshListView.getRefreshableView();
        listView.setCacheColorHint(1);
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (NetUtil.isNetworkAvailable(RecommendVideoListActivity.this)) {
                    // Pull-down always restarts paging, from firstVideo's recommendUrl when there
                    // is one.
                    adapter.loadVideos(true , firstVideo);
                } else {
                    ToastUtil.showToast(R.string.please_connect_network);
                    // No request is made offline, so no callback will arrive; the indicator is
                    // ended here instead.
                    pullToRefreshListView.onRefreshComplete();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (NetUtil.isNetworkAvailable(RecommendVideoListActivity.this)) {
                    adapter.loadVideos(false, firstVideo);
                    // Players are released before the next page is shown, so no row keeps playing
                    // while the list grows.
                    JZVideoPlayer.releaseAllVideos();
                } else {
                    ToastUtil.showToast(R.string.please_connect_network);
                    pullToRefreshListView.onRefreshComplete();
                }
            }
        });

        // Starts with no further pages until the first response reports hasNext.
        pullToRefreshListView.setHasMoreData(false);

        adapter = new VideoListAdapter(this);
        adapter.setListDataCallback(new VideoListAdapter.OnRequestListDataCompleted() {

            @Override
            public void onDataCompleted(boolean hasNext , boolean isSuccess) {
                pullToRefreshListView.setHasMoreData(hasNext);

                // A failure always arrives with hasNext false, so every failed request shows the
                // error screen first.
                if (!isSuccess ) {
                    if (!hasNext) {
                        showNetworkErrorHint();
                    }
                }

                // The list is shown again when items already exist. Example: a failed second page
                // with 10 rows loaded hides the list in showNetworkErrorHint, then count 10 brings
                // it back, so the error screen stays only when the list is empty.
                if(isSuccess || adapter.getCount() > 0)
                {
                    pullToRefreshListView.setVisibility(View.VISIBLE);
                    refreshContainer.setVisibility(View.GONE);
                }

                // Both the pull-down and the load-more indicators are ended after each request.
                pullToRefreshListView.onRefreshComplete();
                pullToRefreshListView.onLoadMoreComplete(hasNext);

            }
        });

        listView.setAdapter(adapter);
        // The presenter is attached to the list and receives its scroll events; it must be given
        // to the adapter before the load, because getItemViewType asks it for the playing row.
        playPresenter = new PlayPresenter();
        playPresenter.attach(listView);
        pullToRefreshListView.setOnScrollListener(playPresenter.getScrollListener());
        adapter.setPlayPresenter(playPresenter);

        // First page, with firstVideo as row 0 when present.
        adapter.loadVideos(true , firstVideo);
    }

    public final void startLoading() {
        // While the rotate animation is set a load is already running, so repeated taps start
        // nothing; showNetworkErrorHint clears the animation to allow the next retry.
        Animation animation = rotateView.getAnimation();
        if (animation == null) {
            Animation rotate = AnimationUtils.loadAnimation(this, R.anim.detail_rotate);
            rotateView.setAnimation(rotate);
            hintTextView.setText("加载中~~~");
            adapter.loadVideos(true , firstVideo);
        }
    }

    /**
     * 提示网络错误
     */
    public final void showNetworkErrorHint() {
        if (rotateView != null) {
            rotateView.clearAnimation();
        }
        refreshContainer.setVisibility(View.VISIBLE);
        pullToRefreshListView.setVisibility(View.GONE);
        refreshContainer.setFocusable(true);
        hintTextView.setText("无网络\n请连接网络重新刷新下试试");
    }

    @Override
    public void onBackPressed() {
        // When the player library consumes the back press, the screen stays open.
        if (cn.jzvd.JZVideoPlayer.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btnBack) {
            // Players are released before leaving through the title-bar back button.
            JZVideoPlayer.releaseAllVideos();
            onBackPressed();
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        // Playback state is handed to the presenter on return to the screen.
        playPresenter.releaseIfPlaying();

    }

    @Override
    public void onPause() {
        playPresenter.onPause();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        cn.jzvd.JZVideoPlayer.releaseAllVideos();
        // The user-action listener is set through a static setter in VideoPlayer, so it is cleared
        // here to stop it referring to rows of this screen.
        cn.jzvd.JZVideoPlayer.setJzUserAction(null);
        super.onDestroy();
    }


}
