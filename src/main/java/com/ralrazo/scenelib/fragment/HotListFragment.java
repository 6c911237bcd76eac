/*
 * Lists hot scenes 30 at a time, paging with a two-part cursor kept in hotScore and lastItemTime:
 * the hotscore and create_time of the last item received. GetHotSceneTask starts from 0, 0 and
 * replaces the adapter contents, while GetMoreHotSceneTask passes the cursor and appends.
 * cancelRefresh and cancelLoadMore start these tasks after calling the base-class versions. The
 * adapter is changed directly in onPostExecute on the UI thread rather than through a handler, and
 * the refresh time is stored in SCENE_UPDATE_TIME under the key getTimeKey returns.
 */
package com.ralrazo.scenelib.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralrazo.UI.R;
import com.ralrazo.scenelib.business.ScenePro;
import com.ralrazo.scenelib.common.GlobalData;
import com.ralrazo.scenelib.model.SceneInfo;
import com.ralrazo.scenelib.thirdparty.pulltorefresh.PullToRefreshBase.Mode;
import com.ralrazo.scenelib.thirdparty.pulltorefresh.internal.LoadingLayout;
import com.nd.calendar.communication.http.HttpToolKit;

import java.util.ArrayList;

public class HotListFragment extends BaseDataCol2ListFragment {


    /**
     * Hotscore of the last item loaded; paired with lastItemTime as the load-more cursor, and
     * reset by each successful non-empty refresh.
     */
    public int hotScore;

    public class GetMoreHotSceneTask extends AsyncTask<Void, Void, Integer> {

        public ArrayList<SceneInfo> scenes;

        public StringBuilder errorBuilder = new StringBuilder();

        private GetMoreHotSceneTask() {}

        @Override
        public Integer doInBackground(Void... params) {

            return ScenePro.getInstance().loadHotScenes(getActivity(), scenes, hotScore,
                    lastItemTime, 30, errorBuilder);

        }


        @Override
        public void onPostExecute(Integer result) {
            super.onPostExecute(result);

            // Unlike the refresh task, the cancelled and detached checks come before isLoading is
            // cleared and the indicator is stopped.
            if (isCancelled()) return;

            if (!HotListFragment.this.isAdded()) {

                return;
            }

            isLoading = false;
            pullToRefreshList.onRefreshComplete();

            pullToRefreshList.setMode(Mode.BOTH);

            if (result == 0) {

                // The cursor and the list change only for a non-empty page; an empty one leaves
                // both as they were and sets hasMore to false.
                if (!scenes.isEmpty()) {

                    hotScore = scenes.get(scenes.size() - 1).hotscore;
                    lastItemTime = scenes.get(scenes.size() - 1).create_time;
                    adapter.addScenes(scenes);
                }

                hasMore = scenes.size() == 0 ? false : true;

                if (!hasMore) {

                    showNoMoreLabel();
                }

                adapter.notifyDataSetChanged();
            }

        }


        @Override
        public void onPreExecute() {
            super.onPreExecute();
            isLoading = true;

            scenes = new ArrayList<SceneInfo>();
            adapter.prepareLoadMore();

        }

    }

    public class GetHotSceneTask extends AsyncTask<Void, Void, Integer> {
        public ArrayList<SceneInfo> scenes;
        public StringBuilder errorBuilder = new StringBuilder();
        public long startTime;

        private GetHotSceneTask() {}

        @Override
        public Integer doInBackground(Void... params) {

            startTime = System.currentTimeMillis();
            // Cursor 0, 0 requests the first page.
            return ScenePro.getInstance().loadHotScenes(getActivity(), scenes, 0, 0, 30, errorBuilder);

        }


        @Override
        public void onPostExecute(Integer result) {
            super.onPostExecute(result);
            if (!HotListFragment.this.isAdded()) return;

            if (isCancelled()) {

                return;
            }

            isLoading = false;
            pullToRefreshList.onRefreshComplete();
            boolean isResultOK = false;
            if (result == 0) {

                isResultOK = true;
                pullToRefreshList.getHeaderLayout().setLastUpdatedLabel(GlobalData.formatUpdateTime(startTime));

                // Contents are replaced even when the page is empty, which leaves the list blank.
                adapter.setScenes(scenes);

                SharedPreferences sp = activity.getSharedPreferences("SCENE_UPDATE_TIME",
                        Context.MODE_MULTI_PROCESS);

                Editor e = sp.edit();

                // Same key that getTimeKey returns.
                e.putLong("hot", startTime);
                e.commit();

                if (!scenes.isEmpty()) {

                    pullToRefreshList.setMode(Mode.BOTH);

                    pullToRefreshList.setTimePaneText(scenes.get(0).create_time * 1000L);
                    pullToRefreshList.setTimePanelNeedShow(isResultOK);

                    hasMore = true;
                    hotScore = scenes.get(scenes.size() - 1).hotscore;
                    // The cursor comes from the last item of the page; for example, hotscore 87
                    // and create_time 1000 become the next request's hotScore and lastItemTime.
                    lastItemTime = scenes.get(scenes.size() - 1).create_time;

                } else {

                    pullToRefreshList.setMode(Mode.PULL_FROM_START);
                    isResultOK = false;

                }

                pullToRefreshList.setTimePaneVisibility(View.GONE);

                if (!hasMore) {

                    showNoMoreLabel();
                }

                adapter.notifyDataSetChanged();
            } else {

                // On failure the existing items stay in the adapter; only the pull mode and the
                // error hint change.
                pullToRefreshList.setMode(Mode.PULL_FROM_START);

                noDataHint.setText(R.string.scene_get_data_error);

            }

            showResult(isResultOK);
            pullToRefreshList.setVisibility(View.VISIBLE);

        }


        @Override
        public void onPreExecute() {
            super.onPreExecute();
            isLoading = true;
            scenes = new ArrayList<SceneInfo>();

        }


    }

    @Override
    public void cancelRefresh() {
        super.cancelRefresh();
        refreshTask = new GetHotSceneTask();
        refreshTask.execute();
    }

    @Override
    public void cancelLoadMore() {
        super.cancelLoadMore();

        loadMoreTask = new GetMoreHotSceneTask();
        loadMoreTask.execute();
    }

    @Override
    public String getTimeKey() {
        return "hot";
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        // The adapter is switched to hot mode once, before any data arrives, and the footer gets
        // the same refreshing label in every pull state.
        adapter.setHotMode(true);

        LoadingLayout l = pullToRefreshList.getFooterLayout();

        String label = getString(R.string.pull_to_refresh_from_bottom_refreshing_label);
        l.setRefreshingLabel(label);
        l.setReleaseLabel(label);
        l.setPullLabel(label);

        l.setLastUpdatedLabel(null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.scene_fragment_hot_list, null);

    }

    @Override
    public void onResume() {
        super.onResume();
        if (HttpToolKit.isNetworkAvailable(getActivity())) {
            // Enters the refreshing state only when online and nothing is listed, so returning to
            // a filled list keeps it as shown.
            if (adapter.getCount() == 0) pullToRefreshList.setRefreshing();
        }
    }

}
