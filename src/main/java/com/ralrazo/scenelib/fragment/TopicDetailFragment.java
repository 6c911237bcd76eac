/*
 * Shows one topic's detail: a header with cover picture, title, scene count, status and date range
 * sits above a two-column scene list that two background tasks fill. The topic is read from the
 * hosting SceneTopicActivity on first access and cached, and updateViews copies it into the header
 * views that initView looked up. cancelRefresh starts GetTopicTask, which fetches the first page
 * of up to 30 scenes and replaces the adapter contents. cancelLoadMore starts
 * GetMoreTopicSceneTask, which fetches from lastItemTime and appends. Both tasks share isLoading,
 * hasMore, lastItemTime, the adapter and the pull-to-refresh list inherited from the base
 * fragment.
 */
package com.ralrazo.scenelib.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrazo.ComFun.ScreenUtil;
import com.ralrazo.UI.R;
import com.ralrazo.UI.circle.adapter.PictureAdapter;
import com.ralrazo.scenelib.AutoResizeImageLoadingListener;
import com.ralrazo.scenelib.activity.BasePostSceneActivity;
import com.ralrazo.scenelib.activity.SceneTopicActivity;
import com.ralrazo.scenelib.adapter.SceneListCol2Adapter;
import com.ralrazo.scenelib.business.TopicPro;
import com.ralrazo.scenelib.common.GlobalData;
import com.ralrazo.scenelib.customeview.PullToRefreshTimeScrollListView;
import com.ralrazo.scenelib.http.SceneCom;
import com.ralrazo.scenelib.model.SceneInfo;
import com.ralrazo.scenelib.model.TopicDetailInfo;
import com.ralrazo.scenelib.model.TopicInfo;
import com.ralrazo.scenelib.thirdparty.pulltorefresh.PullToRefreshBase.Mode;
import com.ralrazo.scenelib.thirdparty.pulltorefresh.internal.LoadingLayout;
import com.ralrazo.utils.DateUtil;
import com.ralrazo.utils.image.ImageOptions;
import com.ralrazo.utils.image.ImageUtil;

import java.util.ArrayList;

public class TopicDetailFragment extends BaseDataCol2ListFragment {

    /**
     * Inflated in onCreateView and added to the list as a header; initView finds most of its child
     * views here, so it must be set before onActivityCreated runs.
     */
    public View headerView;
    public ImageView topicPic;

    public TextView titleView;
    public TextView stateView;
    public TextView timeView;
    public TextView sceneNumView;
    public View postButton;
    public View emptyLayout;
    public TextView descView;

    /**
     * Pixel width of the default display, taken in onCreateView and passed to buildPhotoFileName
     * so the cover URL is built for the screen width.
     */
    public int screenWidth;
    /**
     * Stays null until getTopicInfo reads it from a SceneTopicActivity host; once set it is not
     * read from the activity again.
     */
    public TopicInfo topicInfo = null;

    /**
     * Lets the inner tasks reach the outer fragment's lazily loaded topic.
     */
    public static TopicInfo topicInfoOf(TopicDetailFragment fragment) {
        return fragment.getTopicInfo();
    }

    /**
     * Needs headerView from onCreateView and a non-null getView(), because the post button is
     * looked up in the fragment's root view rather than in the header.
     */
    public final void initView() {
        topicPic = (ImageView) headerView.findViewById(R.id.topic_pic);
        titleView = (TextView) headerView.findViewById(R.id.tvTitle);
        sceneNumView = (TextView) headerView.findViewById(R.id.tvSceneNum);
        sceneNumView = (TextView) headerView.findViewById(R.id.tvSceneNum);
        stateView = (TextView) headerView.findViewById(R.id.tvState);
        timeView = (TextView) headerView.findViewById(R.id.tvTime);
        postButton = getView().findViewById(R.id.txt_postbtn);
        descView = (TextView) headerView.findViewById(R.id.topic_des_txt);
        emptyLayout = headerView.findViewById(R.id.layout_empty);

        // 根据图片尺寸设置imageView尺寸
        int width = topicPic.getMeasuredWidth();
        // Before layout the measured width is 0, so the picture is measured against the exact
        // screen width with unbounded height to get a usable width.
        if (width == 0) {
            int w = View.MeasureSpec.makeMeasureSpec(ScreenUtil.getScreenWidth(topicPic.getContext()),
                    View.MeasureSpec.EXACTLY);
            int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            topicPic.measure(w, h);
            width = topicPic.getMeasuredWidth();
        }
        ViewGroup.LayoutParams params = topicPic.getLayoutParams();
        // Keeps a 160:49 banner ratio; for example a width of 1080 gives 1080 * 49 / 160 = 330.75,
        // truncated to 330.
        params.height = (int) (width * 49d / 160d);
        topicPic.setLayoutParams(params);

        updateViews();
    }

    @Override
    public SceneListCol2Adapter getOrCreateAdapter(Context context, ArrayList<SceneInfo> scenes,
                                                   ImageOptions options) {
        // The adapter is built once; later calls return the same instance and ignore the passed
        // scenes and options.
        if (adapter == null) {
            adapter = new PictureAdapter(context, scenes, options);
        }
        return adapter;
    }

    @Override
    public void showResult(boolean hasData) {
        // 在这里显示数据
        setLoadingShown(false);
        if (hasData) {
            pullToRefreshList.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        } else {
            // The empty layout lives inside the header, which is part of the list, so the list's
            // own visibility is left as it is here.
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void cancelRefresh() {
        super.cancelRefresh();
        // The first-page request needs the topic's id and status, so without a topic no task is
        // started.
        if (getTopicInfo() != null) {
            refreshTask = new GetTopicTask();
            refreshTask.execute();
        }
    }

    @Override
    public void cancelLoadMore() {
        super.cancelLoadMore();
        // Started even without a topic; in that case the task's doInBackground returns 0 with no
        // scenes.
        loadMoreTask = new GetMoreTopicSceneTask();
        loadMoreTask.execute();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // By this point getView() returns the view built in onCreateView, which initView needs for
        // the post button; the header is filled before the base class's setup runs.
        initView();
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {

        // Inflated without a parent so it can be handed to the list as a header.
        headerView = inflater.inflate(R.layout.topic_header, null);
        View contentView = inflater.inflate(R.layout.scene_fragment_topic_grid, null);
        PullToRefreshTimeScrollListView gridView = (PullToRefreshTimeScrollListView) contentView
                .findViewById(R.id.data_grid);
        gridView.addHeader(headerView);

        screenWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        return contentView;
    }

    /**
     * Returns null while the host is not a SceneTopicActivity or has no topic yet; a null result
     * is retried on the next call.
     */
    public final TopicInfo getTopicInfo() {
        if (topicInfo == null) {
            if (getActivity() instanceof SceneTopicActivity) {
                topicInfo = ((SceneTopicActivity) getActivity()).getTopicInfo();
            }
        }
        return topicInfo;
    }

    /**
     * Redraws the header from the cached topic, then starts a new first-page load through
     * cancelRefresh.
     */
    public void refresh() {
        updateViews();
        cancelRefresh();
    }

    /**
     * Returns early when there is no topic or initView has not run yet (titleView is null), so it
     * may be called before the views exist.
     */
    public final void updateViews() {
        if (getTopicInfo() == null) {
            return;
        }
        if (titleView == null) {
            return;
        }
        titleView.setText(topicInfo.title);
        // Appending to an empty string selects the CharSequence overload of setText; an int
        // argument would be taken as a string resource id.
        sceneNumView.setText(topicInfo.topicNum + "");
        // An empty description leaves whatever text the view already had.
        if (!TextUtils.isEmpty(topicInfo.detailDesc)) {
            descView.setText(topicInfo.detailDesc);
        }

        // 活动状态
        if (1 == topicInfo.status) {
            // Status 1 shows the state label and the post button and hides the date range.
            stateView.setVisibility(View.VISIBLE);
            timeView.setVisibility(View.GONE);
            postButton.setVisibility(View.VISIBLE);

            // A BasePostSceneActivity host gets the post button and the topic.
            if (getActivity() instanceof BasePostSceneActivity) {
                ((BasePostSceneActivity) getActivity()).setPostButton(postButton);
                ((BasePostSceneActivity) getActivity()).setTopicInfo(topicInfo);
            }
        } else {
            // Any other status shows the range from createTime to endTime, both stored in seconds
            // and converted to milliseconds before formatting.
            stateView.setVisibility(View.GONE);
            timeView.setVisibility(View.VISIBLE);
            String startTime = DateUtil.formatMillis("yyyy年M月d日",
                    DateUtil.secondsToMillis(topicInfo.createTime));
            String endTime = DateUtil
                    .formatMillis("yyyy年M月d日", DateUtil.secondsToMillis(topicInfo.endTime));
            timeView.setText(startTime + "-" + endTime);
            // INVISIBLE keeps the button's space in the layout, unlike GONE.
            postButton.setVisibility(View.INVISIBLE);
        }

        SceneCom.getInstance(activity);
        String topicPicUrl = SceneCom.buildPhotoFileName(getTopicInfo().cover, screenWidth);

        ImageOptions options = new ImageOptions();
        options.setPlaceholderImage(R.drawable.bg_topic_banner);
        // The view is tagged with the URL it should show, and the same URL goes to the loading
        // listener.
        topicPic.setTag(topicPicUrl);

        // The placeholder is applied before the URL is set and the load is started by intoTarget.
        ImageUtil imageUtil = ImageUtil.withView(topicPic);
        imageUtil.applyOptions(options);
        imageUtil.setUrl(topicPicUrl);
        imageUtil.intoTarget(new AutoResizeImageLoadingListener(topicPic, topicPicUrl));
    }

    /**
     * Loads the first page of scenes and replaces everything in the adapter.
     */
    public class GetTopicTask extends AsyncTask<Void, Void, Integer> {

        public TopicDetailInfo topicDetail;
        public StringBuilder sceneBuffer = new StringBuilder();
        public long startTime = 0l;

        /**
         * Private, so instances come only from the enclosing fragment, through cancelRefresh.
         */
        private GetTopicTask() {}

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            isLoading = true;
            // A fresh result holder with an empty scene list, time 0 and total 0, so onPostExecute
            // can read scenes even when the fetch adds none.
            topicDetail = new TopicDetailInfo();
            topicDetail.scenes = new ArrayList<SceneInfo>();
            topicDetail.time = 0l;
            topicDetail.total = 0;
        }

        @Override
        public Integer doInBackground(Void... params) {
            // Taken before the request; on success it becomes the last-updated label and is stored
            // in preferences.
            startTime = System.currentTimeMillis();
            // Offset 0 and a page size of 30; a result of 0 is treated as success in
            // onPostExecute.
            return TopicPro.getInstance().fetchTopicDetail(getActivity(), topicDetail,
                    topicInfoOf(TopicDetailFragment.this).id, 0L, 30,
                    topicInfoOf(TopicDetailFragment.this).status, sceneBuffer);
        }

        @Override
        public void onPostExecute(final Integer result) {
            super.onPostExecute(result);
            try {
                // Loading state and the refresh indicator are reset before the isAdded and
                // isCancelled checks, so a detached or cancelled task still ends them.
                isLoading = false;
                pullToRefreshList.onRefreshComplete();

                if (!isAdded()) {
                    return;
                }
                if (isCancelled()) {
                    return;
                }

                boolean hasData = false;

                // A non-zero result empties the list, shows the error hint and allows only
                // pull-from-start.
                if (result.intValue() != 0) {
                    adapter.clearScenes();
                    adapter.notifyDataSetChanged();
                    noDataHint.setText(R.string.scene_get_data_error);
                    pullToRefreshList.setMode(Mode.PULL_FROM_START);
                } else {

                    pullToRefreshList.getHeaderLayout().setLastUpdatedLabel(
                            GlobalData.formatUpdateTime(startTime));
                    // Stored in the SCENE_UPDATE_TIME preferences under getTimeKey().
                    getActivity().getSharedPreferences("SCENE_UPDATE_TIME", Context.MODE_MULTI_PROCESS)
                            .edit().putLong(getTimeKey(), startTime).commit(); // 本地记录更新事件
                    ArrayList<SceneInfo> sceneList = topicDetail.scenes;
                    adapter.setScenes(sceneList);

                    // A non-empty page enables both pull directions and keeps topicDetail.time in
                    // lastItemTime as the cursor for the next load-more.
                    if (!sceneList.isEmpty()) {
                        pullToRefreshList.setMode(Mode.BOTH);
                        // create_time is in seconds; for example 1500 becomes 1,500,000
                        // milliseconds.
                        pullToRefreshList.setTimePaneText(sceneList.get(0).create_time * 1000l);
                        pullToRefreshList.setTimePanelNeedShow(true);
                        lastItemTime = topicDetail.time;

                        hasData = true;
                    } else {
                        pullToRefreshList.setMode(Mode.PULL_FROM_START);
                    }

                    // Any non-empty page counts as having more, even if it has fewer than 30
                    // scenes; only an empty page ends paging.
                    hasMore = sceneList.size() != 0;

                    pullToRefreshList.setTimePaneVisibility(View.GONE);
                    if (!hasMore) { // 没有更多数据，设置相关信息
                        showNoMoreLabel();
                    }
                    adapter.notifyDataSetChanged();// 更新界面
                    noDataHint.setText(R.string.scene_no_data);
                }

                // showResult hides the loading state and toggles the empty layout.
                showResult(hasData);
                pullToRefreshList.setVisibility(View.VISIBLE);

            } catch (Exception e) {
                e.printStackTrace();
                try {
                    // After any exception the list is still shown, with only pull-from-start
                    // allowed.
                    pullToRefreshList.setMode(Mode.PULL_FROM_START);
                    pullToRefreshList.setVisibility(View.VISIBLE);
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        }
    }

    @Override
    public String getTimeKey() {
        return "topic";
    }

    /**
     * Loads the page after lastItemTime and appends it to the adapter.
     */
    public class GetMoreTopicSceneTask extends AsyncTask<Void, Void, Integer> {

        public TopicDetailInfo topicDetail;
        public StringBuilder sceneBuffer = new StringBuilder();

        private GetMoreTopicSceneTask() {}

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            isLoading = true;
            adapter.trimScenes();
            topicDetail = new TopicDetailInfo();
            topicDetail.scenes = new ArrayList<SceneInfo>();
            topicDetail.time = 0l;
            topicDetail.total = 0;
        }

        @Override
        public Integer doInBackground(Void... params) {

            // With no topic, 0 is returned and scenes stay empty, which onPostExecute handles as a
            // successful empty page, so hasMore becomes false.
            if (topicInfoOf(TopicDetailFragment.this) != null) {
                // lastItemTime, taken from the previous page, is the cursor for this request.
                return TopicPro.getInstance().fetchTopicDetail(getActivity(), topicDetail,
                        topicInfoOf(TopicDetailFragment.this).id, lastItemTime, 30,
                        topicInfoOf(TopicDetailFragment.this).status, sceneBuffer);
            }

            return 0;
        }

        @Override
        public void onPostExecute(final Integer result) {
            super.onPostExecute(result);
            try {
                isLoading = false;
                pullToRefreshList.onRefreshComplete();
                // Both pull directions are restored before the isAdded and isCancelled checks, so
                // this happens whatever the outcome.
                pullToRefreshList.setMode(Mode.BOTH);
                if (!isAdded()) {
                    return;
                }
                if (isCancelled()) {
                    return;
                }
                // Every footer label is set to the bottom-refreshing text and the last-updated
                // label is cleared.
                LoadingLayout layoutLoading = pullToRefreshList.getFooterLayout();
                final String label = getString(R.string.pull_to_refresh_from_bottom_refreshing_label);
                layoutLoading.setRefreshingLabel(label);
                layoutLoading.setReleaseLabel(label);
                layoutLoading.setPullLabel(label);
                layoutLoading.setLastUpdatedLabel(null);

                // 网络获取到的scene列表
                ArrayList<SceneInfo> sceneList = topicDetail.scenes;

                // A failed request leaves the adapter, lastItemTime and hasMore unchanged, so the
                // user can pull again.
                if (result.intValue() == 0) {
                    // 添加scene数据
                    if (!sceneList.isEmpty()) {
                        // The cursor moves forward only when the page has scenes.
                        lastItemTime = topicDetail.time;
                        adapter.addScenes(sceneList);
                    }
                    hasMore = sceneList.size() != 0;
                    if (!hasMore) { // 没有更多数据，设置相关信息
                        showNoMoreLabel();
                    }
                    adapter.notifyDataSetChanged();// 更新界面
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
}
