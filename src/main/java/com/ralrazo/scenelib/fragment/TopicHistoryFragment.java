/*
 * Lists topics in pages of 20 in a pull-to-refresh list, using the list, adapter and paging state
 * of the base topic-list fragment. cancelRefresh starts GetTopicListTask, which fetches from
 * offset 0 and replaces the adapter's topics. cancelLoadMore starts GetMoreTopicTask, which
 * fetches from offset and appends. The createTime of the last topic received becomes the offset
 * for the next page, and an empty page sets hasMore to false and shows the no-more footer. Both
 * tasks set loading while they run and clear it when they finish.
 */
package com.ralrazo.scenelib.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralrazo.UI.R;
import com.ralrazo.scenelib.business.TopicPro;
import com.ralrazo.scenelib.common.GlobalData;
import com.ralrazo.scenelib.model.TopicInfo;
import com.ralrazo.scenelib.thirdparty.pulltorefresh.PullToRefreshBase.Mode;
import com.ralrazo.scenelib.thirdparty.pulltorefresh.internal.LoadingLayout;

import java.util.ArrayList;

public class TopicHistoryFragment extends BaseDataTopicListFragment {

    @Override
    public void cancelRefresh() {
        super.cancelRefresh();
        // Unlike the topic detail screen, no topic is needed, so the first-page task always
        // starts.
        refreshTask = new GetTopicListTask();
        refreshTask.execute();
    }

    @Override
    public void cancelLoadMore() {
        super.cancelLoadMore();
        loadMoreTask = new GetMoreTopicTask();
        loadMoreTask.execute();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {

        // Uses the same grid layout as the topic detail screen, but no header is added.
        View contentView = inflater.inflate(R.layout.scene_fragment_topic_grid, null);
        getActivity().getWindowManager().getDefaultDisplay().getWidth();
        return contentView;
    }

    /**
     * Loads the first page of topics and replaces the adapter contents.
     */
    public class GetTopicListTask extends AsyncTask<Void, Void, Integer> {

        public ArrayList<TopicInfo> topics;
        public StringBuilder builder = new StringBuilder();
        public long startTime = 0l;

        private GetTopicListTask() {}

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            loading = true;
            // A fresh list for fetchTopicList to fill, so an empty response leaves it empty rather
            // than null.
            topics = new ArrayList<TopicInfo>();
        }

        @Override
        public Integer doInBackground(Void... params) {
            startTime = System.currentTimeMillis();
            // Offset 0 and at most 20 topics; a result of 0 counts as success in onPostExecute.
            return TopicPro.getInstance().fetchTopicList(getActivity(), topics, 0L,
                    20, 0, builder);
        }

        @Override
        public void onPostExecute(final Integer result) {
            super.onPostExecute(result);
            try {
                loading = false;
                // Loading and the refresh indicator are reset before the isAdded and isCancelled
                // checks, so they end even when the result is dropped.
                refreshListView.onRefreshComplete();

                if (!isAdded()) {
                    return;
                }
                if (isCancelled()) {
                    return;
                }
                // The loading view is hidden only when the fragment is attached and the task was
                // not cancelled.
                setLoadingVisible(false);

                boolean hasData = false;

                // A non-zero result empties the list, shows the error hint and allows only
                // pull-from-start.
                if (result.intValue() != 0) {
                    adapter.clearTopics();
                    adapter.notifyDataSetChanged();
                    emptyHint.setText(R.string.scene_get_data_error);
                    refreshListView.setMode(Mode.PULL_FROM_START);

                } else {

                    // 本地记录更新事件
                    refreshListView.getHeaderLayout().setLastUpdatedLabel(GlobalData.formatUpdateTime(startTime));
                    // Same preferences file as the topic detail screen but key history_topic, so
                    // the two screens keep separate times.
                    getActivity().getSharedPreferences("SCENE_UPDATE_TIME", Context.MODE_MULTI_PROCESS)
                            .edit().putLong(getUpdateTimeKey(), startTime).commit();
                    // 数据处理
                    adapter.setTopics(topics);
                    if (!topics.isEmpty()) {
                        refreshListView.setMode(Mode.BOTH);
                        hasData = true;
                        // The last topic's createTime becomes the next offset; if it is 5000, the
                        // next load-more asks from 5000.
                        offset = topics.get(topics.size() - 1).createTime;
                    } else {
                        refreshListView.setMode(Mode.PULL_FROM_START);
                    }
                    // Any non-empty page counts as having more; only an empty page ends paging.
                    hasMore = topics.size() != 0;

                    refreshListView.setTimePaneVisibility(View.GONE);
                    if (!hasMore) { // 没有更多数据，设置相关信息
                        showNoMoreFooter();
                    }
                    adapter.notifyDataSetChanged();// 更新界面
                    emptyHint.setText(R.string.scene_no_data);
                }
                // Chooses between the list and the empty hint.
                showListOrEmpty(hasData);
                refreshListView.setVisibility(View.VISIBLE);

            } catch (Exception e) {
                e.printStackTrace();
                try {
                    // After any exception the list is still shown, with only pull-from-start
                    // allowed.
                    refreshListView.setMode(Mode.PULL_FROM_START);
                    refreshListView.setVisibility(View.VISIBLE);
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        }

    }

    @Override
    public String getUpdateTimeKey() {
        return "history_topic";
    }

    /**
     * Loads the page after offset and appends it to the adapter.
     */
    public class GetMoreTopicTask extends AsyncTask<Void, Void, Integer> {

        public ArrayList<TopicInfo> topics;
        public StringBuilder builder = new StringBuilder();

        private GetMoreTopicTask() {}

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            loading = true;
            topics = new ArrayList<TopicInfo>();
            // trimTopics runs on the UI thread before the request starts.
            adapter.trimTopics();
        }

        @Override
        public Integer doInBackground(Void... params) {

            return TopicPro.getInstance().fetchTopicList(getActivity(), topics, offset,
                    20, 0, builder);
        }

        @Override
        public void onPostExecute(final Integer result) {
            super.onPostExecute(result);
            try {
                loading = false;
                refreshListView.onRefreshComplete();
                // Both pull directions are restored before the isAdded and isCancelled checks, so
                // this happens whatever the outcome.
                refreshListView.setMode(Mode.BOTH);
                if (!isAdded()) {
                    return;
                }
                if (isCancelled()) {
                    return;
                }
                setLoadingVisible(false);

                // Every footer label is set to the bottom-refreshing text and the last-updated
                // label is cleared.
                LoadingLayout layoutLoading = refreshListView.getFooterLayout();
                final String label = getString(R.string.pull_to_refresh_from_bottom_refreshing_label);
                layoutLoading.setRefreshingLabel(label);
                layoutLoading.setReleaseLabel(label);
                layoutLoading.setPullLabel(label);
                layoutLoading.setLastUpdatedLabel(null);

                // A failed request leaves the adapter, offset and hasMore unchanged.
                if (result.intValue() == 0) {
                    // 添加scene数据
                    if (!topics.isEmpty()) {
                        // The offset moves forward only when the page has topics.
                        offset = topics.get(topics.size() - 1).createTime;
                        adapter.addTopics(topics);
                    }
                    hasMore = topics.size() != 0;
                    if (!hasMore) { // 没有更多数据，设置相关信息
                        showNoMoreFooter();
                    }
                    adapter.notifyDataSetChanged();// 更新界面
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

}
