/*
 * Shows scenes posted for the city currently targeted on the weather home screen, fetched 20 at a
 * time. A refresh task loads the first page from cursor 0, and a load-more task asks for the page
 * after lastTime, which is the create_time of the last item received. Both tasks start from
 * cancelRefresh and cancelLoadMore, after the base-class version has been called. Results reach
 * the adapter only through messageHandler, which replaces, clears or appends items. onResume
 * compares the targeted city's code with lastCityId and checks network state, then refetches,
 * keeps the list or shows a hint.
 */
package com.ralrazo.scenelib.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralrazo.UI.R;
import com.ralrazo.UI.weather.UIWeatherHomeAty;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.scenelib.business.ScenePrefManager;
import com.ralrazo.scenelib.business.ScenePro;
import com.ralrazo.scenelib.common.GlobalData;
import com.ralrazo.scenelib.model.SceneInfo;
import com.ralrazo.scenelib.thirdparty.pulltorefresh.PullToRefreshBase.Mode;
import com.ralrazo.scenelib.thirdparty.pulltorefresh.internal.LoadingLayout;
import com.ralrazo.weather.CityManager;
import com.nd.calendar.communication.http.HttpToolKit;

import java.util.ArrayList;

public class CityGridFragment extends BaseDataCol3ListFragment {

    /**
     * Set again in onActivityCreated and cleared at the end of every onResume, so it is true only
     * during the first resume after the activity is created.
     */
    public boolean firstLoad = true;
    /**
     * Code of the city whose list was last prepared or shown; a null or empty value forces a
     * reload on the next online resume.
     */
    public String lastCityId;

    // 0: replace the list, 1: clear the list, 2: append to the list
    public Handler messageHandler = new Handler() {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    adapter.setScenes((ArrayList<SceneInfo>) msg.obj);
                    adapter.notifyDataSetChanged();
                    break;
                case 1:
                    adapter.clearScenes();
                    adapter.notifyDataSetChanged();
                    break;
                case 2:
                    // Case 2 appends only when obj is an ArrayList; a null or other object still
                    // triggers notifyDataSetChanged without changing the data.
                    if (msg.obj != null) {
                        if (msg.obj instanceof ArrayList) {
                            adapter.addScenes((ArrayList<SceneInfo>) msg.obj);
                        }
                    }
                    adapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    /**
     * Delegates to cancelRefresh, which here also starts a new fetch for the targeted city.
     */
    public void refresh() {
        cancelRefresh();
    }

    /**
     * 场景被点赞后更新列表中的赞数
     */
    public void updateScene(SceneInfo info) {
        adapter.incrementFavor(info);
    }

    @Override
    public void cancelRefresh() {
        super.cancelRefresh();
        // The assignment refreshes cityInfo as a side effect; when the targeted index has no city,
        // no task is started and only the base-class call takes effect.
        if ((cityInfo = CityManager.getInstance().getCityInfo(UIWeatherHomeAty.getTargetCityIndex())) != null) {
            refreshTask = new GetCitySceneTask();
            refreshTask.execute();
        }
    }

    @Override
    public void cancelLoadMore() {
        super.cancelLoadMore();
        if ((cityInfo = CityManager.getInstance().getCityInfo(UIWeatherHomeAty.getTargetCityIndex())) != null) {
            loadMoreTask = new GetMoreCitySceneTask();
            loadMoreTask.execute();
            // The analytics event is sent only when a load-more task actually starts.
            Analytics.submitEvent(context, 460020);
        }
    }

    /**
     * Fetches the first page (cursor 0, up to 20 items) and replaces the list. scenes and cityKey
     * are set in onPreExecute on the UI thread, so the background call works on the city targeted
     * when the task started.
     */
    public class GetCitySceneTask extends AsyncTask<Void, Void, Integer> {
        public ArrayList<SceneInfo> scenes;
        public StringBuilder errorBuilder = new StringBuilder();
        public long startTime;
        public String cityKey;

        private GetCitySceneTask() {}

        @Override
        public Integer doInBackground(Void... params) {

            startTime = System.currentTimeMillis();
            return ScenePro.getInstance().loadCityScenes(getActivity(), scenes, cityKey, 1, 0, 20, errorBuilder);

        }


        @Override
        public void onPostExecute(Integer result) {
            super.onPostExecute(result);

            try {

                // loading is cleared and the pull indicator is stopped before the isAdded and
                // isCancelled checks, so both happen even when the result is then dropped.
                loading = false;
                pullListView.onRefreshComplete();

                if (!CityGridFragment.this.isAdded()) {

                    return;
                }

                if (isCancelled()) {

                    return;
                }

                boolean isResultOK = false;
                // 0 means success; any other code clears the list and shows the load-error hint. A
                // null result fails on unboxing and ends in the catch below.
                if (result == 0) {

                    isResultOK = true;
                    pullListView.getHeaderLayout().setLastUpdatedLabel(GlobalData.formatUpdateTime(startTime));

                    SharedPreferences sp = getActivity().getSharedPreferences("SCENE_UPDATE_TIME",
                            Context.MODE_MULTI_PROCESS);
                    Editor e = sp.edit();

                    // The refresh start time is stored under getUpdateTimeKey(), which is "city"
                    // here, in the shared SCENE_UPDATE_TIME preferences.
                    e.putLong(getUpdateTimeKey(), startTime);
                    e.commit();

                    if (!scenes.isEmpty()) {
                        pullListView.setMode(Mode.BOTH);

                        // create_time is multiplied by 1000L, so 1,600,000,000 becomes
                        // 1,600,000,000,000; the long literal keeps the product from overflowing
                        // int arithmetic.
                        pullListView.setTimePaneText(scenes.get(0).create_time * 1000L);
                        pullListView.setTimePanelNeedShow(isResultOK);
                        // The last item of the page becomes the load-more cursor, and the first
                        // item's create_time is remembered per city key.
                        lastTime = scenes.get(scenes.size() - 1).create_time;
                        ScenePrefManager.getInstance(context).saveCityLastScene(cityKey, scenes.get(0).create_time);
                    } else {

                        // An empty first page disables pulling from the end, and because
                        // isResultOK is false, showResult reports no data.
                        pullListView.setMode(Mode.PULL_FROM_START);
                        isResultOK = false;
                    }

                    // Any non-empty page counts as having more; only an empty one shows the
                    // no-more label.
                    hasMore = scenes.size() == 0 ? false : true;

                    pullListView.setTimePaneVisibility(View.GONE);

                    if (!hasMore) showNoMoreScene();

                    // The replacement is queued, so the adapter changes only after this method,
                    // including showResult below, has returned.
                    messageHandler.sendMessage(messageHandler.obtainMessage(0, scenes));

                    noDataHint.setText(R.string.scene_no_data);

                } else {

                    messageHandler.sendEmptyMessage(1);

                    noDataHint.setText(R.string.scene_get_data_error);

                    pullListView.setMode(Mode.PULL_FROM_START);
                }

                showResult(isResultOK);
                pullListView.setVisibility(View.VISIBLE);

            } catch (Exception e1) {
                e1.printStackTrace();
                try {
                    pullListView.setMode(Mode.PULL_FROM_START);
                    pullListView.setVisibility(View.VISIBLE);
                } catch (Exception e2) {
                    e2.printStackTrace();
                }

            }

        }


        @Override
        public void onPreExecute() {
            super.onPreExecute();
            loading = true;
            scenes = new ArrayList<SceneInfo>();
            cityKey = CityManager.getInstance().getCityCode(UIWeatherHomeAty.getTargetCityIndex());
        }


    }

    /**
     * Fetches up to 20 items after cursor lastTime and appends them. On a non-zero result nothing
     * is added and lastTime is unchanged, so the next attempt asks for the same page.
     */
    public class GetMoreCitySceneTask extends AsyncTask<Void, Void, Integer> {
        public ArrayList<SceneInfo> scenes;
        public StringBuilder errorBuilder = new StringBuilder();
        public String cityKey;

        private GetMoreCitySceneTask() {}

        @Override
        public Integer doInBackground(Void... params) {

            return ScenePro.getInstance().loadCityScenes(getActivity(), scenes, cityKey, 1, lastTime, 20, errorBuilder);

        }


        @Override
        public void onPostExecute(Integer result) {
            super.onPostExecute(result);
            try {

                loading = false;
                pullListView.onRefreshComplete();
                // Pulling from both ends is restored before the isAdded check, so it happens even
                // when the result is dropped.
                pullListView.setMode(Mode.BOTH);

                if (!CityGridFragment.this.isAdded()) return;

                if (isCancelled()) return;

                // The footer shows the same refreshing label in every pull state and no update
                // time.
                LoadingLayout l = pullListView.getFooterLayout();
                String label = getString(R.string.pull_to_refresh_from_bottom_refreshing_label);
                l.setRefreshingLabel(label);
                l.setReleaseLabel(label);
                l.setPullLabel(label);

                l.setLastUpdatedLabel(null);

                if (result == 0) {

                    // lastTime advances only on a non-empty page; an empty page keeps the cursor
                    // and sets hasMore to false.
                    if (!scenes.isEmpty()) {

                        lastTime = scenes.get(scenes.size() - 1).create_time;
                    }

                    hasMore = scenes.size() == 0 ? false : true;

                    if (!hasMore) showNoMoreScene();

                    messageHandler.sendMessage(messageHandler.obtainMessage(2, scenes));

                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }


        @Override
        public void onPreExecute() {
            super.onPreExecute();
            loading = true;
            scenes = new ArrayList<SceneInfo>();
            adapter.prepareLoadMore();
            cityKey = CityManager.getInstance().getCityCode(UIWeatherHomeAty.getTargetCityIndex());

        }

    }

    @Override
    public String getUpdateTimeKey() {
        // Key under which GetCitySceneTask stores its refresh time.
        return "city";
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        firstLoad = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.scene_fragment_city_datagrid, null);
    }

    @Override
    public void onDestroy() {
        if (messageHandler != null) {
            messageHandler.removeCallbacks(null);
        }
        if (pullListView != null) {
            pullListView.setOnPositionChangeListener(null);
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (HttpToolKit.isNetworkAvailable(getActivity())) {
            if ((cityInfo = CityManager.getInstance().getCityInfo(UIWeatherHomeAty.getTargetCityIndex())) != null) {
                pullListView.setVisibility(View.VISIBLE);
                // Reloads when no city was shown before, when the targeted city's code differs, or
                // when the adapter is empty. For example, lastCityId "A" with target "B" reloads,
                // while "A" with items already listed keeps the list untouched.
                if (TextUtils.isEmpty(lastCityId) || !lastCityId.equals(cityInfo.getCode()) || adapter.getCount() == 0) {

                    noDataHint.setVisibility(View.GONE);
                    setProgressVisible(true);
                    pullListView.setTimePanelNeedShow(false);
                    pullListView.getRefreshableView().setSelection(0);

                    LoadingLayout l = pullListView.getFooterLayout();

                    String label = getString(R.string.pull_to_refresh_from_bottom_refreshing_label);
                    l.setRefreshingLabel(label);
                    l.setReleaseLabel(label);
                    l.setPullLabel(label);
                    l.setLastUpdatedLabel(null);
                    Drawable d = getResources().getDrawable(R.drawable.scene_pull_to_refresh_rotate);
                    l.setLoadingDrawable(d);

                    pullListView.setMode(Mode.BOTH);
                    // The list stays invisible until a refresh task's onPostExecute makes it
                    // visible again.
                    pullListView.setVisibility(View.INVISIBLE);

                    // On the first resume no fetch is started here; later resumes start one
                    // through cancelRefresh.
                    if (!firstLoad) {
                        cancelRefresh();
                    }

                }

                // Recorded whether or not a reload happened, so the next resume compares against
                // the city now shown.
                lastCityId = cityInfo.getCode();
            } else {
                showEmptyView();
                pullListView.setVisibility(View.GONE);

                // Cleared so that resuming after a city has been added triggers a reload.
                lastCityId = null;

                noDataHint.setText(R.string.scene_please_add_city_first);

            }
        } else {
            cityInfo = CityManager.getInstance().getCityInfo(UIWeatherHomeAty.getTargetCityIndex());
            // Offline, the current list is kept while the same city is still targeted; otherwise
            // it is cleared and the connect-network hint is shown.
            if (cityInfo == null || TextUtils.isEmpty(lastCityId) || !lastCityId.equals(cityInfo.getCode())) {
                showEmptyView();

                noDataHint.setText(R.string.please_connect_network);

                if (cityInfo != null) {
                    // Recording the code avoids clearing again on further offline resumes; the
                    // cleared adapter is empty, so the next online resume still reloads.
                    lastCityId = cityInfo.getCode();
                }
            }
        }
        firstLoad = false;
    }

    /**
     * Clears the list through message 1, stops any pull indicator, shows the hint view and hides
     * the progress indicator; callers set the hint text afterwards.
     */
    public final void showEmptyView() {
        pullListView.onRefreshComplete();
        noDataHint.setVisibility(View.VISIBLE);
        messageHandler.sendEmptyMessage(1);

        setProgressVisible(false);
    }

}
