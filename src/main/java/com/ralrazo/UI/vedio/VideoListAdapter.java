/*
 * Supplies rows for the recommend list and loads its pages. loadVideos requests one page at a
 * time, sending the next-page address, page index and backData from the previous response, appends
 * the items to videoList and reports through OnRequestListDataCompleted. Each row view owns a
 * ViewHolderVideo, which is also a VideoPlayer driven by the PlayPresenter; binding fills title,
 * author and cover and either sets up the player with the item's playUrl or fetches that address
 * through loadPlayUrl. videoMap, keyed by fetch address, keeps a second fetch for the same video
 * from being sent and holds the item to update.
 */
package com.ralrazo.UI.vedio;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jzvd.JZUtils;
import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerStandard;

import com.ralrazo.UI.R;
import com.ralrazo.UI.vedio.play_listview.PlayPresenter;
import com.ralrazo.request.GetVideoListRequestRequest.GetVideoListRequestRequest;
import com.ralrazo.request.GetVideoListRequestRequest.GetVideoListRequestRequestParams;
import com.ralrazo.request.GetVideoListRequestRequest.GetVideoListRequestResult;
import com.ralrazo.request.GetVideoPlayUrlRequestRequest.GetVideoPlayUrlRequestRequest;
import com.ralrazo.request.GetVideoPlayUrlRequestRequest.GetVideoPlayUrlRequestRequestParams;
import com.ralrazo.request.GetVideoPlayUrlRequestRequest.GetVideoPlayUrlRequestResult;
import com.ralrazo.utils.image.ImageUtil;
import com.nd.calendar.common.SystemVal;

import java.util.ArrayList;
import java.util.HashMap;

/**
 *
 * 短视频数据适配器
 *
 */

public class VideoListAdapter extends BaseAdapter {

    /**
     * Sent as the vi parameter; reset to 0 on refresh and raised by one after each successful
     * page.
     */
    public int pageIndex = 0;
    /**
     * Set when a page request starts and cleared in both response paths; while set, further
     * loadVideos calls return at once.
     */
    public boolean isLoading = false;

    /**
     * 短视频集合
     */
    public ArrayList<GetVideoListRequestResult.Response.Data.List> videoList
            = new ArrayList<GetVideoListRequestResult.Response.Data.List>();
    /**
     * Fetch address to list item. Entries are only added, so each fetch address is requested at
     * most once for this adapter.
     */
    public HashMap<String, GetVideoListRequestResult.Response.Data.List_Style_7> videoMap
            = new HashMap<String, GetVideoListRequestResult.Response.Data.List_Style_7>();

    /**
     * 请求的短视频数据接口
     */
    public String recommendUrl;
    /**
     * 上一次请求返回的数据，用于下一次请求
     */
    public String backData;

    public PlayPresenter playPresenter;
    public LayoutInflater inflater;

    public interface OnRequestListDataCompleted {
        /**
         * Second argument is true when the request succeeded and false when it failed.
         */
        void onDataCompleted(boolean hasNext, boolean isDataRefresh);
    }

    public OnRequestListDataCompleted listDataCallback;

    public VideoListAdapter(final Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return videoList == null ? 0 : videoList.size();
    }

    @Override
    public Object getItem(int i) {
        if (i >= 0 && i < getCount()) {
            return videoList.get(i);
        }
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getViewTypeCount() {
        // Two types keep the playing row's view in its own recycle pool, so scrolling does not
        // hand that player view to another row.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Needs playPresenter set before the first getView.
        if (playPresenter.getPlayingIndex() == position) {
            //正在播放的item
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        int viewType = getItemViewType(i);
        // Both types use the same holder and layout; the type only separates recycling.
        if (viewType == 0 || viewType == 1) {
            ViewHolderVideo holderVideo;
            // A view without a holder tag gets a new holder, which tags its own view.
            if (view == null || view.getTag() == null) {
                holderVideo = new ViewHolderVideo(inflater);
                view = holderVideo.itemView;
                Log.e("xxx", "create holder ");
            } else {
                holderVideo = (ViewHolderVideo) view.getTag();
            }
            // Position is set before binding because bindView and loadPlayUrl read it.
            holderVideo.position = i;
            holderVideo.bindView(videoList.get(i));
        } else {
            Log.e("xxx", "get view is null");
        }
        return view;
    }

    synchronized public void loadVideos(final boolean isRefresh,
                                        final GetVideoListRequestResult.Response.Data.List_Style_7 firstVideo) {
        if (isLoading) {
            return;
        }

        isLoading = true;
        // A refresh or an empty list restarts paging from firstVideo's recommendUrl, or from the
        // request's own address when there is no first video.
        if (isRefresh || videoList.size() == 0) {
            pageIndex = 0;
            this.backData = "";
            recommendUrl = firstVideo != null ? firstVideo.recommendUrl : GetVideoListRequestRequest.URL;
        }

        final GetVideoListRequestRequest request = new GetVideoListRequestRequest();
        request.setUrl(recommendUrl);
        GetVideoListRequestRequestParams params = new GetVideoListRequestRequestParams()
                .setSerialNo(SystemVal.serialNumber);
        params.setVi("" + pageIndex);

        if (!TextUtils.isEmpty(backData)) {
            params.setBackdata(backData);
        } else {
            params.setBackdata("1");
        }

        request.requestBackground(params, new GetVideoListRequestRequest.GetVideoListRequestOnResponseListener() {
            @Override
            public void onRequestFail(GetVideoListRequestResult obj) {
                if (obj != null && !TextUtils.isEmpty(obj.getErrorMsg())) {
                    Log.e("xxx", obj.getErrorMsg());
                }
                // A failure always reports no further pages.
                listDataCallback.onDataCompleted(false ,false );
                isLoading = false;
            }

            @Override
            public void onRequestSuccess(GetVideoListRequestResult obj) {
                if (obj.response != null && obj.response.data != null &&
                        obj.response.data.listList != null) {

                    // The next address is stored before the emptiness check below reads it.
                    recommendUrl = obj.response.data.nextPage;

                    // Measured before firstVideo is inserted, so a refresh whose server page is
                    // empty still ends paging even though the first video is shown.
                    boolean isListDataEmpty = obj.response.data.listList.isEmpty();

                    if (isRefresh) {
                        videoList.clear();
                        // firstVideo, when there is one, is row 0 after a refresh, ahead of the server items.
                        if (firstVideo != null) {
                            obj.response.data.listList.add(0 , firstVideo);
                        }
                    }

                    backData = obj.response.data.backdata;
                    pageIndex++;
                    // On later pages items are appended after the existing rows.
                    videoList.addAll(obj.response.data.listList);
                    notifyDataSetChanged();
                    // Example: a page of 10 items with an empty nextPage reports hasNext false, so
                    // paging stops.
                    if (isListDataEmpty || TextUtils.isEmpty(recommendUrl)) {
                        listDataCallback.onDataCompleted(false ,true );
                    } else {
                        listDataCallback.onDataCompleted(true , true);
                    }
                }

                // Cleared whether or not the response carried a list; without a list no callback
                // is made.
                isLoading = false;
            }
        });
    }


    public void setListDataCallback(OnRequestListDataCompleted listDataCallback) {
        this.listDataCallback = listDataCallback;
    }

    public void setPlayPresenter(PlayPresenter playPresenter) {
        this.playPresenter = playPresenter;
    }




    /**
     * One per row view, stored as its tag. As a VideoPlayer it is the unit the PlayPresenter
     * starts, stops and queries, and its position follows whatever row it is bound to.
     */
    public class ViewHolderVideo extends VideoPlayer implements VideoPlayerView.IVideoStartListener , View.OnTouchListener {

        public int position = -1;

        public VideoPlayerView videoPlayer;
        public View itemView;
        public ImageView adIcon;
        public TextView fromText;
        public TextView titleText;
        public View maskView;


        public ViewHolderVideo(LayoutInflater inflater) {
            itemView = inflater.inflate(R.layout.recommend_item_vedio, null);
            itemView.setTag(this);
            videoPlayer = (VideoPlayerView) itemView.findViewById(R.id.videoplayer);
            adIcon = (ImageView) itemView.findViewById(R.id.ad_icon);
            fromText = (TextView) itemView.findViewById(R.id.from);
            titleText = (TextView) itemView.findViewById(R.id.tvTitle);
            maskView = itemView.findViewById(R.id.vMask);
            videoPlayer.setStartListener(this);
        }


        @Override
        public void onVideoStart(Context context, int positionInList) {
            // A manual start tells the presenter which row is now playing, using the
            // positionInList set in bindView.
            playPresenter.playManually(positionInList);
        }

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // The mask covers rows that are not playing; it consumes the whole gesture and starts
            // the player on finger up, so tapping a masked row starts that video.
            if (maskView.getVisibility() == View.VISIBLE) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    this.videoPlayer.startButton.performClick();
                }
                return true;
            }
            return false;
        }

        public void loadPlayUrl(int position) {
            // Expects the row's item to be a List_Style_7.
            final GetVideoListRequestResult.Response.Data.List_Style_7 listStyle7 = (GetVideoListRequestResult.Response.Data.List_Style_7) videoList.get
                    (position);

            final GetVideoPlayUrlRequestRequest request = new GetVideoPlayUrlRequestRequest();
            GetVideoPlayUrlRequestRequestParams params = new GetVideoPlayUrlRequestRequestParams();
            request.setUrl(listStyle7.fetchUrl);
            // This request sends the device name as serial number, unlike the list request.
            params.setSerialNo(SystemVal.deviceName);
            params.setExtData(listStyle7.extData);

            String url = request.getUrl();
            // An address already in the map has a fetch sent before, so nothing is requested
            // again.
            if (videoMap.get(url) != null) {
                return;
            }
            videoMap.put(url, listStyle7);
            request.requestBackground(params, new GetVideoPlayUrlRequestRequest
                    .GetVideoPlayUrlRequestOnResponseListener() {
                @Override
                public void onRequestFail(GetVideoPlayUrlRequestResult obj) {
                    // A failed fetch marks this holder as finished, which may pass completion to
                    // the presenter.
                    onPlayFinished();
                }

                @Override
                public void onRequestSuccess(GetVideoPlayUrlRequestResult obj) {
                    if (obj.response != null && obj.response.data != null) {
                        GetVideoListRequestResult.Response.Data.List_Style_7 olddata =
                                videoMap.get(request.getUrl());
                        if (olddata != null) {
                            // olddata is the listStyle7 stored above, so the play address is
                            // written onto the list item itself; the retry handler in VideoPlayer
                            // reads it from there.
                            olddata.playUrl = obj.response.data.cdn_url;

                            // The holder may have been rebound while the request ran; the player
                            // is set up only if its current row still has this fetch address.
                            Object current = VideoListAdapter.this.getItem(ViewHolderVideo.this.position);
                            if (current instanceof GetVideoListRequestResult.Response.Data.List_Style_7
                                    && request.getUrl().equals(((GetVideoListRequestResult.Response.Data.List_Style_7) current).fetchUrl)) {
                                videoPlayer.setUp(listStyle7.playUrl, 1, "");
                            }
                        }
                    }
                }
            });

        }

        //绑定item数据
        public void bindView(final GetVideoListRequestResult.Response.Data.List itemData) {
            GetVideoListRequestResult.Response.Data.List_Style_7 listStyle7 = (GetVideoListRequestResult.Response.Data
                    .List_Style_7) itemData;

            if (TextUtils.isEmpty(listStyle7.title)) {
                titleText.setVisibility(View.GONE);
            } else {
                titleText.setVisibility(View.VISIBLE);
                titleText.setText(listStyle7.title);
            }

            // Used by onVideoStart to report the row.
            videoPlayer.positionInList = position;
            // The thumbnail is cleared before the cover loads, so a recycled view does not show
            // the previous row's cover.
            videoPlayer.thumbImageView.setImageResource(R.color.transparent);
            videoPlayer.setDuration(VideoPlayerView.formatDuration(listStyle7.duration));
            ImageUtil coverImage = ImageUtil.withView(videoPlayer.thumbImageView);
            coverImage.placeholder2(R.color.transparent);
            coverImage.setUrl(listStyle7.cover);
            coverImage.into2(videoPlayer.thumbImageView);

            if (listStyle7.author != null && !TextUtils.isEmpty(listStyle7.author.name)) {
                fromText.setText(listStyle7.author.name);
                fromText.setVisibility(View.VISIBLE);
            } else {
                fromText.setText("");
                fromText.setVisibility(View.GONE);
            }

            if (listStyle7.author != null && !TextUtils.isEmpty(listStyle7.author.avatar)) {
                ImageUtil avatarImage = ImageUtil.withView(adIcon);
                avatarImage.placeholder2(R.color.transparent);
                avatarImage.setUrl(listStyle7.author.avatar);
                avatarImage.into2(adIcon);
                adIcon.setVisibility(View.VISIBLE);
            } else {
                adIcon.setVisibility(View.GONE);
            }

            // Only rows that are not playing are reset, so rebinding the playing row keeps its
            // retry and completion state.
            if (getItemViewType(position) == 1) {
                //非正在播放的item，重置播放状态
                reset();
            }

            // reset clears the info, player and holder view, so they are set again for this row.
            setVideoInfo(listStyle7);
            setPlayerView(this.videoPlayer);
            // The mask is hidden only on the playing row.
            maskView.setVisibility(getItemViewType(position) == 0 ? View.GONE : View.VISIBLE);
            maskView.clearAnimation();
            setHolderView(maskView);
            maskView.setOnTouchListener(this);
            // Without a play address it is fetched first; the player is set up when the fetch
            // returns.
            if (TextUtils.isEmpty(listStyle7.playUrl)) {
                loadPlayUrl(position);
            } else {
                videoPlayer.setUp(listStyle7.playUrl, 1, "");
            }
        }
    }
}
