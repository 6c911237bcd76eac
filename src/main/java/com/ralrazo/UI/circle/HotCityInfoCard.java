/*
 * Pages hot scenes into a pull-to-refresh list. refresh resets the page count and footer and runs
 * GetHotSceneTask for the first page. loadMoreHotScenes runs GetMoreHotSceneTask, which asks for
 * the next 30 after the hot score and create time of the last scene received. Both tasks end in
 * bindData on the UI thread, which replaces or extends scenes, moves that cursor, notifies the
 * adapter and ends the pull through updateFooterState. The scenes list is the same instance handed
 * to PictureAdapter, so attachContext must run before any task.
 */
package com.ralrazo.UI.circle;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.ralrazo.ComFun.ScreenUtil;
import com.ralrazo.UI.R;
import com.ralrazo.UI.circle.adapter.PictureAdapter;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.scenelib.activity.sceneDetail.SceneDetailActivity;
import com.ralrazo.scenelib.adapter.SceneListCol2Adapter;
import com.ralrazo.scenelib.business.ScenePro;
import com.ralrazo.scenelib.model.IntentUtils;
import com.ralrazo.scenelib.model.SceneInfo;
import com.ralrazo.utils.image.ImageOptions;
import com.ralrazo.utils.image.ImageUtil;
import com.pullrefresh.lib.PullRefreshBase.ILoadingLayout;
import com.pullrefresh.lib.PullRefreshBase.LoadingLayout;
import com.pullrefresh.lib.Widget.PullRefreshLibListView;

import java.util.ArrayList;

public class HotCityInfoCard extends BaseCircleCard<ArrayList<SceneInfo>> implements SceneListCol2Adapter.OnSceneCol2ListItemClick {
    public ArrayList<SceneInfo> scenes;
    /**
     * Zero makes the next bindData replace the list instead of appending. For example, refresh
     * then 30 scenes gives 30, and a next page of 30 gives 60.
     */
    public int loadedCount; // 当前已添加显示的数量
    /**
     * Cursor taken from the last scene received and passed to loadHotScenes for the next page.
     */
    public int lastHotScore;
    public long lastCreateTime;
    /**
     * 图片列表
     **/
    public ListView listView;
    public PictureAdapter pictureAdapter; // 图片adapter
    /**
     * 是否还有更多
     **/
    public boolean hasMore = true;
    public PullRefreshLibListView pullRefreshListView;

    public HotCityInfoCard(View cardView, PullRefreshLibListView pullRefreshListView) {
        this.view = cardView;
        this.pullRefreshListView = pullRefreshListView;
    }

    @Override
    public void refresh() {
        // 刷新则重新加载数据;
        this.loadedCount = 0;
        // Resetting the footer clears an earlier no-more state.
        if (pullRefreshListView != null && pullRefreshListView.getFooterLoadingLayout() != null) {
            pullRefreshListView.getFooterLoadingLayout().setState(ILoadingLayout.State.RESET);
        }
        // 刷新热点
        GetHotSceneTask task = new GetHotSceneTask();
        task.execute();
    }

    @Override
    public void bindData(ArrayList<SceneInfo> data) {
        super.bindData(data);
        // Null only finishes the pull, leaving the list and cursor as they are.
        if (data != null) {
            int addCount = data.size();

            // A first-page result replaces what was shown.
            if (this.loadedCount == 0) {
                this.scenes.clear();
            }
            // 判断是否有更多
            if (!data.isEmpty()) {
                this.hasMore = true;
                // 重新设值
                SceneInfo lastItem = data.get(data.size() - 1);
                lastHotScore = lastItem.hotscore;
                lastCreateTime = lastItem.create_time;

            }

            this.scenes.addAll(this.scenes.size(), data);
            this.loadedCount = this.loadedCount + addCount;
        }

        // Runs for null too, so each task ends the pull.
        this.pictureAdapter.notifyDataSetChanged();
        updateFooterState();
    }

    @Override
    public void attachContext(Context context, ViewGroup root) {
        super.attachContext(context, root);
        listView = pullRefreshListView.getRefreshableView();
        listView.setSelector(R.color.transparent);
        listView.setDividerHeight(ScreenUtil.dip2px(context, 1));
        this.scenes = new ArrayList<>();
        ImageOptions options = new ImageOptions();
        options.setPlaceholder(R.drawable.bg_circle_scene);
        // The adapter gets the scenes list itself, so changes to it appear after
        // notifyDataSetChanged.
        this.pictureAdapter = new PictureAdapter(context, this.scenes, options);
        this.pictureAdapter.setItemClickListener(this);
        this.pullRefreshListView.setAdapter(this.pictureAdapter);
        // 设置滚动监听
        setupScrollListener();

    }

    public final void setupScrollListener() {
        this.pullRefreshListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                ImageUtil.updateVisibility(view, scrollState);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

    }


    public class GetHotSceneTask extends AsyncTask<Void, Void, Integer> {

        public StringBuilder resultMessage;
        public ArrayList<SceneInfo> sceneBuffer;


        /**
         * Creates a GetHotSceneTask
         */
        private GetHotSceneTask() {
            this.resultMessage = new StringBuilder();
        }


        @Override
        public Integer doInBackground(Void... params) {
            long begin = System.currentTimeMillis();
            // First page: cursor 0 and 0, size 30. onPostExecute treats a result of 0 as success.
            return ScenePro.getInstance().loadHotScenes(context, this.sceneBuffer, 0, 0,
                    30, resultMessage);
        }

        @Override
        public void onPreExecute() {
            // The buffer is created on the UI thread before doInBackground fills it.
            this.sceneBuffer = new ArrayList<SceneInfo>();
        }

        @Override
        public void onPostExecute(Integer result) {
            if (result == 0) {
                bindData(this.sceneBuffer);
            } else {
                // A failed refresh keeps the shown list, counted again so that later pages extend
                // it; bindData(null) only ends the pull-down.
                loadedCount = scenes.size();
                bindData(null);
            }
        }
    }

    public final boolean isFooterNotRefreshing() {
        // No footer counts as not refreshing, so a pull-down is completed.
        LoadingLayout footer = this.pullRefreshListView.getFooterLoadingLayout();
        if (footer == null) {
            return true;
        }
        return !footer.getState().equals(ILoadingLayout.State.REFRESHING);
    }

    public final void updateFooterState() {
        // A refreshing footer means this bind answers a pull-up; otherwise it answers a pull-down.
        if (this.isFooterNotRefreshing()) {
            this.pullRefreshListView.onPullDownRefreshComplete();
        } else {
            this.pullRefreshListView.onPullUpRefreshComplete();

            if (!hasMore) {
                this.pullRefreshListView.getFooterLoadingLayout().setState(ILoadingLayout.State.NO_MORE_DATA);
            }
        }
    }

    public class GetMoreHotSceneTask extends AsyncTask<Void, Void, Integer> {

        /**
         * 存放从网络请求到的Scene
         **/
        public ArrayList<SceneInfo> sceneBuffer;
        public StringBuilder resultMessage = new StringBuilder();

        private GetMoreHotSceneTask() {
        }

        @Override
        public Integer doInBackground(Void... params) {
            return ScenePro.getInstance().loadHotScenes(context, this.sceneBuffer, lastHotScore,
                    lastCreateTime, 30, resultMessage);
        }

        @Override
        public void onPreExecute() {
            this.sceneBuffer = new ArrayList<SceneInfo>();
            pictureAdapter.trimScenes();

        }

        @Override
        public void onPostExecute(Integer success) {
            // The result code is not checked, so an empty buffer ends the list whatever caused it.
            hasMore = this.sceneBuffer.size() == 0 ? false : true;
            bindData(sceneBuffer);
        }
    }

    public void loadMoreHotScenes() {
        GetMoreHotSceneTask getMoreHotScenes = new GetMoreHotSceneTask();
        getMoreHotScenes.execute();
    }

    @Override
    public void onItemClick(SceneInfo item) {
        if (item != null) {
            Intent sceneIntent = new Intent(context, SceneDetailActivity.class);
            IntentUtils.putObject(sceneIntent, item);
            IntentUtils.putObjectList(sceneIntent, scenes);
            // PARAM_FROM 2 marks this list as the source, where the city card sends 1. The whole
            // loaded list goes along with the tapped scene.
            sceneIntent.putExtra("PARAM_FROM", 2);

            context.startActivity(sceneIntent);
            Analytics.submitEvent(context.getApplicationContext(), 230031);
            Analytics.submitEvent(context.getApplicationContext(), 180003);
        }

    }
}
