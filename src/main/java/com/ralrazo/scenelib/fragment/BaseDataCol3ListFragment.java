/*
 * Shows scenes in a pull-to-refresh list with a three-column adapter. It handles pull-down
 * refresh, pull-up and end-of-list paging, opens a tapped scene's detail screen and drives a
 * floating back-to-top button; subclasses supply the preferences key for the last update time.
 * onActivityCreated must run first: it finds the views, registers this fragment as their listener,
 * creates the empty adapter and restores the selection, and the other methods read those fields.
 * Paging state lives in hasMore, loading and lastTime, which the refresh callbacks read and reset,
 * while refreshTask and loadMoreTask hold tasks for cancellation. Touch, scroll and click handlers
 * share topButton and hideTopRunnable to decide when the button shows and hides.
 */
package com.ralrazo.scenelib.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrazo.ComFun.ToastUtil;
import com.ralrazo.UI.R;
import com.ralrazo.scenelib.activity.sceneDetail.SceneDetailActivity;
import com.ralrazo.scenelib.adapter.SceneListCol3Adapter;
import com.ralrazo.scenelib.common.GlobalData;
import com.ralrazo.scenelib.customeview.PullToRefreshTimeScrollListView;
import com.ralrazo.scenelib.customeview.TimeScrollListView;
import com.ralrazo.scenelib.model.IntentUtils;
import com.ralrazo.scenelib.model.SceneInfo;
import com.ralrazo.scenelib.model.Uploading;
import com.ralrazo.scenelib.thirdparty.pulltorefresh.PullToRefreshBase;
import com.ralrazo.scenelib.thirdparty.pulltorefresh.internal.LoadingLayout;
import com.ralrazo.utils.image.ImageOptions;
import com.ralrazo.utils.image.ImageUtil;
import com.ralrazo.weather.NewCityInfo;
import com.nd.calendar.communication.http.HttpToolKit;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public abstract class BaseDataCol3ListFragment extends Fragment implements AbsListView.OnScrollListener, TimeScrollListView.OnPositionChangedListener, PullToRefreshBase.OnRefreshListener2<ListView>, View.OnClickListener,
    View.OnTouchListener, PullToRefreshBase.OnLastItemVisibleListener, SceneListCol3Adapter.OnSceneCol3ListItemClick
{
    /**
     * Handles of the refresh and load-more tasks. They are only cancelled here, through
     * cancelRefresh and cancelLoadMore, and null means there is nothing to cancel.
     */
    public AsyncTask<Void, Void, Integer> refreshTask;
    public AsyncTask<Void, Void, Integer> loadMoreTask;

    public PullToRefreshTimeScrollListView pullListView;
    public ListView refreshableListView;
    public ImageView progressBar;
    public TextView noDataHint;
    public SceneListCol3Adapter adapter;
    public ImageOptions imageOptions;

    /**
     * Selected row and its scene id. They are saved in onSaveInstanceState and restored in
     * onActivityCreated under the keys "select_position" and "select_position_id".
     */
    public int selectPosition;
    public String selectId;
    public Context context;
    public NewCityInfo cityInfo;

    /**
     * True while a page is being loaded. While it is set, onPullUpToRefresh and onLastItemVisible
     * leave the current load alone.
     */
    public boolean loading;
    /**
     * Starts true and is set back to true on every pull-down. Once false, a pull-up only ends the
     * footer animation and shows the no-more label.
     */
    public boolean hasMore = true;
    /**
     * Reset to 0 on pull-down, together with hasMore, so paging starts over.
     */
    public long lastTime ;
    // 顶部提示按钮
    public View topButton ;
    /**
     * Furthest last-visible position reached so far. onScroll only ever raises it, so scrolling
     * back up does not lower it.
     */
    public int lastVisiblePosition ;

    @Override
    public void onItemClick(SceneInfo sceneInfo) {
        try{
            // The whole current list goes into the intent next to the clicked scene, so the detail
            // screen receives both.
            ArrayList<SceneInfo> item = adapter.getItems();
            selectId = sceneInfo.id;

            Intent intent = new Intent(getActivity( ) , SceneDetailActivity.class);
            intent.putExtra("PARAM_FROM" , 1);

            // Network scenes are put in as they are. Any other scene is cast to Uploading, whose
            // image is a cached file; a failed cast ends in the catch below.
            if(sceneInfo.from_net == SceneInfo.FROM_NET){
                IntentUtils.putObject(intent , sceneInfo);
                IntentUtils.putObjectList(intent, item);
            }
            else{
                //设置列表图片高度和宽度的比例
                BitmapFactory.Options options = new BitmapFactory.Options();
                // With inJustDecodeBounds, decoding only fills outWidth and outHeight and loads no
                // pixels.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(((Uploading)sceneInfo).cache_path, options);
                // Float division keeps the fraction: an image 1200 high by 800 wide gives 1200 /
                // 800 = 1.5 as the height-to-width ratio.
                intent.putExtra("PARAM_IMAGE_SCALE" , (float)options.outHeight / (float)options.outWidth);

                IntentUtils.putObject(intent , (Uploading)sceneInfo);
                IntentUtils.putObjectList(intent, item);
            }
            // The detail screen's result comes back to onActivityResult with request code 4097.
            this.startActivityForResult(intent, 4097);
        }catch (Exception e){
            // Any failure while building the intent is only printed, so no screen opens and the
            // list stays as it is.
            e.printStackTrace();
        }
    }

    // 下拉刷新监听
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Without a network the pull-down ends at once and a toast asks the user to connect. The
        // list and paging state stay untouched.
        if (!HttpToolKit.isNetworkAvailable(getActivity())){
            pullListView.onRefreshComplete();
            ToastUtil.makeText(context, R.string.please_connect_network, Toast.LENGTH_LONG).show();
            return;
        }
        // Paging is reset so the list starts over, then refreshTask is cancelled if one is held.
        hasMore = true;
        lastTime  = 0;
        cancelRefresh() ;
    }

    @Override
    public void onPositionChanged(TimeScrollListView listView, int position, View view) {
        // The position comes from the view, so the item is looked up through getCurrentAdapter.
        // Items that are not scenes leave the time panel unchanged.
        Object item = getCurrentAdapter().getItem(position);
        if(!(item instanceof SceneInfo)) return;

        long createTime = ((SceneInfo)item).create_time;
        // create_time holds seconds and Date takes milliseconds, hence the factor 1000.
        Date date = new Date(createTime * 1000L);
        // Both patterns use the default time zone. HH is the 24-hour clock, so 2:05 pm shows as
        // 14:05.
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
        TextView tvTime = (TextView) view.findViewById(R.id.tvTime);
        tvTime.setText(formatter.format(date));

        formatter = new SimpleDateFormat("MM/dd");
        TextView tvDate = (TextView) view.findViewById(R.id.tvDate);
        tvDate.setText(formatter.format(date));
    }

    // 上拉加载监听
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // With nothing more to load, the footer is released right away and showNoMoreScene swaps
        // its labels.
        if (!hasMore) {
            pullListView.onRefreshComplete();
            showNoMoreScene();
            return;
        }
        // loadMoreTask is cancelled only when no load is flagged as running. While loading is set,
        // the call returns without touching the task.
        if (!loading) {
            cancelLoadMore();
        }
    }

    // 到达列表底部监听,需要自动加载下一页
    @Override
    public void onLastItemVisible() {
        // Reaching the last item puts the footer into its refreshing state, as if the user had
        // pulled up. This is skipped when everything is loaded or a load is already running.
        if (hasMore && !loading) {
            pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
            pullListView.setRefreshing();
        }
    }

    public void removeScene(final SceneInfo info) {
        adapter.removeScene(info);
    }

    public final Adapter getCurrentAdapter() {
        // Prefers the adapter the view reports and falls back to the field adapter when the view
        // returns null. Callers check the item type because getItem returns Object.
        ListAdapter adapter = pullListView.getAdapter();
        if (adapter == null) {
            adapter = this.adapter;
        }
        return adapter;
    }

    /**
     * Always stops the spinner. With results the list is shown and the hint hidden; otherwise only
     * the hint is shown and the list's visibility is left as it is.
     */
    public void showResult(boolean hasResult) {
        setProgressVisible(false);

        if (hasResult) {
            pullListView.setVisibility(View.VISIBLE);
            noDataHint.setVisibility(View.GONE);
        } else {
            noDataHint.setVisibility(View.VISIBLE);
        }
    }

    public PullToRefreshTimeScrollListView getPullToRefreshView() {
        return pullListView;
    }

    /**
     * cancel(true) may also interrupt the task's thread if it is running. A null task is skipped.
     */
    public void cancelRefresh() {
        if (refreshTask != null)
            refreshTask.cancel(true);
    }

    public void cancelLoadMore() {
        if (loadMoreTask != null)
            loadMoreTask.cancel(true);
    }

    public void removeLocalScene(SceneInfo info) {
        adapter.removeLocalScene(info);
    }

    /**
     * Key into the "SCENE_UPDATE_TIME" preferences where the last update time is stored. Each
     * subclass gives its own key, so their labels stay apart.
     */
    public abstract String getUpdateTimeKey();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Every view is found through getView(), so the fragment's view must already exist.
        // progressBar is found before setProgressVisible uses it.
        context = getActivity();
        topButton = getView().findViewById(R.id.btnTop);
        topButton.setOnClickListener(this);
        progressBar = (ImageView) getView().findViewById(R.id.pb);
        setProgressVisible(true);
        noDataHint = (TextView) getView().findViewById(R.id.tvNoDataHint);
        pullListView = (PullToRefreshTimeScrollListView) getView().findViewById(R.id.data_grid);
        refreshableListView  = pullListView.getRefreshableView();
        refreshableListView.setOnTouchListener(this);
        pullListView.setOnRefreshListener(this);
        pullListView.setOnPositionChangeListener(this);

        // MODE_MULTI_PROCESS makes the preferences reload from file, so a time written by another
        // process is seen.
        SharedPreferences sp = this.getActivity().getSharedPreferences(
            "SCENE_UPDATE_TIME", Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
        long updateTime = sp.getLong(getUpdateTimeKey(), 0);
        // A stored 0 (the default when the key is missing) leaves the header's last-updated label
        // unchanged.
        if (updateTime != 0) {
            pullListView.getHeaderLayout().setLastUpdatedLabel(GlobalData.formatTime(updateTime));
        }
        pullListView.setOnScrollListener(this);
        pullListView.setOnLastItemVisibleListener(this);

        // The adapter starts empty. It uses imageOptions, whose default image is shown as a
        // placeholder.
        ArrayList<SceneInfo> items = new ArrayList<SceneInfo>();
        imageOptions = new ImageOptions();
        imageOptions.setDefaultImage(R.drawable.bg_topic_details);
        adapter = new SceneListCol3Adapter(getActivity(), items, imageOptions);
        adapter.setOnSceneItemClickListener(this);
        pullListView.setAdapter(adapter);
        // Any refresh task still held from before is cancelled.
        cancelRefresh();

        // Only a recreated fragment has saved state; a fresh one keeps 0 and null.
        if (savedInstanceState != null) {
            selectPosition = savedInstanceState.getInt("select_position");
            selectId = savedInstanceState.getString("select_position_id");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btnTop:
            scrollToTop();
            // The button hides straight away while the list is still scrolling up.
            v.setVisibility(View.GONE);
            break;

        default:
            break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // With no items, the time panel beside the list is kept hidden.
        if (adapter.getCount() == 0) {
            pullListView.setTimePanelNeedShow(false);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt("select_position", selectPosition);
        outState.putString("select_position_id", selectId);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (view.getLastVisiblePosition() > lastVisiblePosition)
            lastVisiblePosition = view.getLastVisiblePosition();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Once scrolling stops at the top, the back-to-top button has no use.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            if (topButton.getVisibility() == View.VISIBLE &&
                    refreshableListView.getFirstVisiblePosition() == 0) {
                topButton.setVisibility(View.GONE);
            }
        }
        // Every scroll state change, not only idle, is passed on to ImageUtil with the scrolling
        // view.
        ImageUtil.updateVisibility(view, scrollState);
    }

    /**
     * Y of the previous touch event, in pixels within the list, used to measure each move step.
     */
    public int lastY;
    /**
     * Hides the back-to-top button. It is posted 2 seconds after a finger lift and removed again
     * by any later move.
     */
    public Runnable hideTopRunnable = new Runnable() {
        @Override
        public void run() {
            topButton.setVisibility(View.GONE);
        }
    };

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int curY = (int)event.getY();
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            lastY = curY;
            break;
        case MotionEvent.ACTION_MOVE:
            topButton.removeCallbacks(hideTopRunnable);
            // Each step is measured against the previous move, not the touch-down. A finger moving
            // down more than 25 px in one step (for example from 300 to 330) shows the button
            // unless the first row is visible, and then hides it instead. A move up of more than
            // 25 px hides it, and smaller steps keep its state.
            if (curY - lastY > 25) {
                if (refreshableListView.getFirstVisiblePosition() != 0) {
                    if (topButton.getVisibility() == View.GONE) {
                        topButton.setVisibility(View.VISIBLE);
                    }
                } else {
                    topButton.setVisibility(View.GONE);
                }
            } else if ((curY - lastY < -25) && topButton.getVisibility() == View.VISIBLE) {
                topButton.setVisibility(View.GONE);
            }
            // lastY follows every move, so the next step is measured from here.
            lastY = curY;
            break;
        case MotionEvent.ACTION_UP:
            // On lift, a visible button is hidden at once when the list is at the top. Otherwise
            // it hides after 2 seconds unless another move cancels that.
            if (topButton.getVisibility() == View.VISIBLE) {
                if (refreshableListView.getFirstVisiblePosition() == 0) {
                    topButton.setVisibility(View.GONE);
                } else {
                    topButton.postDelayed(hideTopRunnable, 2000L);
                }
            }
            break;
        default:
            break;
        }
        return false;        // must return false for other handler
    }
    
    public void notifyAdapterChanged() {
        adapter.notifyDataSetChanged();
    }

    // 以渐变速度滚动到最上面
    public void scrollToTop() {
        // Runs for 500 ms with 100 ms ticks. From row 50, the ticks at about 500, 400 and 300 ms
        // left select rows 50, 40 and 30. Later ticks and onFinish select row 0, so the last jump
        // is the largest.
        final ListView _listView = refreshableListView;
        final int from = _listView.getFirstVisiblePosition();
        new CountDownTimer(500, 100) {
            @Override
            public void onTick(long l) {
                if (l > 200) {
                    _listView.setSelection((int) (from * l / 500));
                } else {
                    _listView.setSelection(0);
                }
            }

            @Override
            public void onFinish() {
                _listView.setSelection(0);
            }
        }.start();
    }

    /**
     * The progress image's drawable must be an AnimationDrawable, since it is cast to one both to
     * start and to stop the animation.
     */
    public void setProgressVisible(boolean visible) {
        if (visible) {
            progressBar.setVisibility(View.VISIBLE);
            ((AnimationDrawable)progressBar.getDrawable()).start();
        } else {
            progressBar.setVisibility(View.GONE);
            ((AnimationDrawable)progressBar.getDrawable()).stop();
        }
    }

    public void showNoMoreScene() {
        // Needs at least one item. With 10 items and rows 2 to 8 visible, the span 6 ≤ 10 passes,
        // so the footer's labels all become the no-more text with no last-updated label or loading
        // image.
        if ((adapter.getCount() > 0) &&
                (refreshableListView.getLastVisiblePosition() - refreshableListView.getFirstVisiblePosition()
                        <= adapter.getCount())) {
            LoadingLayout footerLayout = pullListView.getFooterLayout();
            String hint = getString(R.string.scene_no_more_scene);
            footerLayout.setRefreshingLabel(hint);
            footerLayout.setReleaseLabel(hint);
            footerLayout.setPullLabel(hint);
            footerLayout.setLastUpdatedLabel(null);
            footerLayout.setLoadingDrawable(null);
        }
    }

}
