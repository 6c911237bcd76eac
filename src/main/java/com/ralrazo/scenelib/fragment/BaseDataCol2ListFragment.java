/*
 * Base for two-column scene list screens: it wires a pull-to-refresh list to a
 * SceneListCol2Adapter, opens the scene detail screen when an item is tapped, and shows or hides a
 * back-to-top button from touch and scroll events. Subclasses supply the preferences key for the
 * last-update label. hasMore, isLoading and lastItemTime hold the paging state shared by the pull
 * callbacks, while the refresh and load-more tasks are only cancelled here, never started.
 * onActivityCreated must run before the callbacks, since it finds the views and creates the
 * adapter they use.
 */
package com.ralrazo.scenelib.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrazo.ComFun.ScreenUtil;
import com.ralrazo.ComFun.ToastUtil;
import com.ralrazo.UI.CalendarApp;
import com.ralrazo.UI.R;
import com.ralrazo.scenelib.activity.sceneDetail.SceneDetailActivity;
import com.ralrazo.scenelib.adapter.SceneListCol2Adapter;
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
import com.nd.calendar.communication.http.HttpToolKit;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public abstract class BaseDataCol2ListFragment extends Fragment implements AbsListView.OnScrollListener,
        TimeScrollListView.OnPositionChangedListener, PullToRefreshBase.OnRefreshListener2<ListView>,
        View.OnClickListener, View.OnTouchListener, PullToRefreshBase.OnLastItemVisibleListener,
        SceneListCol2Adapter.OnSceneCol2ListItemClick {

    /**
     * Saved as select_position and select_position_id in onSaveInstanceState and read back in
     * onActivityCreated; selectSceneId is set to the tapped scene's id.
     */
    public int selectPosition;
    public String selectSceneId;

    public SceneListCol2Adapter adapter;// 填充条目的适配器
    public TextView noDataHint;
    public View topButton;
    public PullToRefreshTimeScrollListView pullToRefreshList;
    public ListView listView;
    public Context activity;
    public ImageOptions imageOptions;
    public ImageView loadingImage;
    /**
     * A pull-down resets it to true; while it is false, pulling up only ends the gesture and shows
     * the no-more label.
     */
    public boolean hasMore = true;
    /**
     * While true, reaching the last item or pulling up leaves the load-more task alone.
     */
    public boolean isLoading;
    /**
     * Reset to 0 by each pull-down refresh made with a network.
     */
    public long lastItemTime;
    public AsyncTask<Void, Void, Integer> refreshTask;
    public AsyncTask<Void, Void, Integer> loadMoreTask;

    /**
     * Y of the previous touch event in view pixels, compared with each move to tell its direction.
     */
    public int lastTouchY;

    /**
     * Posted 2000 ms after a finger lift and removed on every move, so the button hides only once
     * the list is left alone.
     */
    public Runnable hideTopButtonTask = new Runnable() {

        @Override
        public void run() {
            topButton.setVisibility(View.GONE);
        }
    };

    @Override
    public void onItemClick(SceneInfo scene) {
        // Any exception, such as a failed cast, is printed and no detail screen opens.
        try {
            selectSceneId = scene.id;
            ArrayList<SceneInfo> scenes = adapter.getScenes();
            Intent intent = new Intent(getActivity(), SceneDetailActivity.class);
            // Network scenes go into the intent as they are; any other scene is treated as
            // Uploading and its cached file's height-to-width ratio is added, e.g. a 1080x1920
            // image gives 1920/1080 ≈ 1.78.
            if (scene.from_net == SceneInfo.FROM_NET) {
                IntentUtils.putObject(intent, scene);
                IntentUtils.putObjectList(intent, scenes);
            } else {
                BitmapFactory.Options opts = new BitmapFactory.Options();
                // Only the bounds are decoded, filling outWidth and outHeight without loading
                // pixels.
                opts.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(((Uploading)scene).cache_path, opts);
                float imageScale = (float)opts.outHeight / (float)opts.outWidth;
                intent.putExtra("PARAM_IMAGE_SCALE", imageScale);
                IntentUtils.putObject(intent, (Uploading)scene);
                IntentUtils.putObjectList(intent, scenes);
            }
            startActivityForResult(intent, 4097);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Offline, the pull is ended at once with a toast and the paging state is left as it was.
        if (!HttpToolKit.isNetworkAvailable(getActivity())) {
            pullToRefreshList.onRefreshComplete();
            ToastUtil.makeText(activity, R.string.please_connect_network, Toast.LENGTH_LONG).show();
            return;
        }
        // Paging restarts with hasMore true and lastItemTime 0, and any running refresh task is
        // cancelled.
        hasMore = true;
        lastItemTime = 0;
        cancelRefresh();
    }

    @Override
    public void onPositionChanged(TimeScrollListView view, int firstVisibleItem, View firstView) {
        Object item = getCurrentAdapter().getItem(firstVisibleItem);
        // Items that are not scenes leave the floating time panel as it is.
        if (!(item instanceof SceneInfo))
            return;
        SceneInfo scene = (SceneInfo)item;
        // create_time is in seconds, so it is scaled to milliseconds: 1,500,000,000 becomes
        // 1,500,000,000,000.
        long currentTimeMillis = scene.create_time * 1000L;
        Date date = new Date(currentTimeMillis);

        // Both formats use the device's default locale and time zone.
        SimpleDateFormat formatTime = new SimpleDateFormat("HH:mm");
        TextView tvTime = (TextView)firstView.findViewById(R.id.tvTime);
        tvTime.setText(formatTime.format(date));

        SimpleDateFormat formatDate = new SimpleDateFormat("MM/dd");
        TextView tvDate = (TextView)firstView.findViewById(R.id.tvDate);
        tvDate.setText(formatDate.format(date));
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // With no more data the pull ends at once; when a load is already running nothing is
        // cancelled.
        if (!hasMore) {
            pullToRefreshList.onRefreshComplete();
            showNoMoreLabel();
            return;
        }
        if (!isLoading) {
            cancelLoadMore();
        }
    }

    /**
     * 获取当前的 {@link Adapter}
     * 
     * @return 如果列表没有设置适配器则返回默认的
     */
    public final Adapter getCurrentAdapter() {
        Adapter currentAdapter = pullToRefreshList.getAdapter();
        return null == currentAdapter ? adapter : currentAdapter;
    }

    public SceneListCol2Adapter getOrCreateAdapter(Context context,
            ArrayList<SceneInfo> userInfos, ImageOptions imageOptions) {
        // An existing adapter is kept, and the list and options passed in are then ignored.
        if (null == adapter) {
            adapter = new SceneListCol2Adapter(context, userInfos, imageOptions);
        }
        return adapter;
    }

    public abstract String getTimeKey();

    public void showResult(boolean success) {
        setLoadingShown(false);
        // Failure only reveals the no-data hint and leaves the list's visibility unchanged.
        if (success) {
            pullToRefreshList.setVisibility(View.VISIBLE);
            noDataHint.setVisibility(View.GONE);
        } else {
            noDataHint.setVisibility(View.VISIBLE);
        }
    }

    public void cancelRefresh() {
        if (refreshTask != null) {
            refreshTask.cancel(true);
        }
    }

    public void cancelLoadMore() {
        if (loadMoreTask != null) {
            loadMoreTask.cancel(true);
        }
    }

    public void scrollToTop() {
        final ListView list = listView;
        final int length = list.getFirstVisiblePosition();
        final int intervalTime = 500;
        // Steps the selection toward row 0 over 500 ms in 100 ms ticks, in proportion to the time
        // left: starting at row 50, a tick with 400 ms left selects row 40, and at 200 ms or less
        // it jumps to 0.
        CountDownTimer countDownTimer = new CountDownTimer(intervalTime, 100) {

            @Override
            public void onTick(long arg0) {
                if (arg0 > 200) {
                    list.setSelection((int)(length * arg0 / intervalTime));
                } else {
                    list.setSelection(0);
                }
            }

            @Override
            public void onFinish() {
                list.setSelection(0);
            }
        };
        countDownTimer.start();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        activity = getActivity();

        topButton = getView().findViewById(R.id.btnTop);
        topButton.setOnClickListener(this);

        loadingImage = (ImageView)getView().findViewById(R.id.pb);
        // The loading animation runs until setLoadingShown(false), which showResult calls.
        setLoadingShown(true);

        noDataHint = (TextView)getView().findViewById(R.id.tvNoDataHint);
        pullToRefreshList = (PullToRefreshTimeScrollListView)getView().findViewById(R.id.data_grid);
        listView = pullToRefreshList.getRefreshableView();
        // A ColorDrawable with no color is transparent, so the 1 dp divider shows as a gap.
        listView.setDivider(new ColorDrawable());
        listView.setDividerHeight(ScreenUtil.dip2px(CalendarApp.appContext, 1.0F));
        listView.setOnTouchListener(this);
        pullToRefreshList.setOnRefreshListener(this);
        pullToRefreshList.setOnPositionChangeListener(this);
        String timeKey = getTimeKey();
        // MODE_MULTI_PROCESS makes the preferences reread values written by other processes; each
        // subclass reads its own key from getTimeKey.
        SharedPreferences userInfoSP = getActivity().getSharedPreferences("SCENE_UPDATE_TIME",
                Context.MODE_MULTI_PROCESS);

        // 设置上次更新时间
        long lastUpdate = userInfoSP.getLong(timeKey, 0);
        // 0 means no update time was stored, so the header keeps its current label.
        if (0 != lastUpdate) {
            String label = GlobalData.formatUpdateTime(lastUpdate);
            pullToRefreshList.getHeaderLayout().setLastUpdatedLabel(label);
        }
        pullToRefreshList.setOnScrollListener(this);
        pullToRefreshList.setOnLastItemVisibleListener(this);
        ArrayList<SceneInfo> userInfos = new ArrayList<SceneInfo>();
        imageOptions = new ImageOptions();
        imageOptions.setPlaceholder(R.drawable.bg_topic_details);
        // The adapter starts on an empty list; an adapter created earlier is reused.
        adapter = getOrCreateAdapter(getActivity(), userInfos, imageOptions);
        adapter.setItemClickListener(this);
        pullToRefreshList.setAdapter(adapter);
        cancelRefresh();
        // Restores the selection saved by onSaveInstanceState when the fragment is recreated.
        if (null != savedInstanceState) {
            selectPosition = savedInstanceState.getInt("select_position");
            selectSceneId = savedInstanceState.getString("select_position_id");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btnTop:
            scrollToTop();
            // The button hides at once, without waiting for the scroll to finish.
            v.setVisibility(View.GONE);
            break;
        default:
            break;
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // With nothing to show, the list's time panel is turned off.
        if (adapter.getCount() == 0) {
            pullToRefreshList.setTimePanelNeedShow(false);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt("select_position", selectPosition);
        outState.putString("select_position_id", selectSceneId);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            // At rest on the first row the top button is no longer needed and is hidden.
            if (topButton.getVisibility() == View.VISIBLE && listView.getFirstVisiblePosition() == 0) {
                topButton.setVisibility(View.GONE);
            }
        }

        ImageUtil.updateVisibility(view, scrollState);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int y = (int)event.getY();
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            lastTouchY = y;
            break;
        case MotionEvent.ACTION_MOVE:
            // Any move cancels a pending delayed hide.
            topButton.removeCallbacks(hideTopButtonTask);
            // A finger moving down more than 25 px since the last event (y 300 to 330 is +30)
            // shows the button unless the list is already at the top; moving up more than 25 px
            // hides it.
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
            // lastTouchY follows every move, so the 25 px check compares consecutive events, not
            // the distance from the first press.
            lastTouchY = y;
            break;
        case MotionEvent.ACTION_UP:
            // On lift a visible button hides at once at the top, otherwise two seconds later.
            if (topButton.getVisibility() == View.VISIBLE) {
                if (listView.getFirstVisiblePosition() == 0) {
                    topButton.setVisibility(View.GONE);
                } else {
                    topButton.postDelayed(hideTopButtonTask, 2000);
                }
            }
            break;
        }
        // Returning false lets the list still receive every touch and scroll normally.
        return false;
    }

    public void setLoadingShown(boolean loadingShown) {
        // The loading image's drawable must be an AnimationDrawable, or the cast throws.
        if (loadingShown) {
            loadingImage.setVisibility(View.VISIBLE);
            ((AnimationDrawable)loadingImage.getDrawable()).start();
        } else {
            loadingImage.setVisibility(View.GONE);
            ((AnimationDrawable)loadingImage.getDrawable()).stop();
        }
    }

    @Override
    public void onLastItemVisible() {
        // Reaching the end starts a pull-from-end refresh programmatically, only while more data
        // is expected and nothing is loading.
        if (hasMore && !isLoading) {
            pullToRefreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
            pullToRefreshList.setRefreshing();
        }
    }

    public void showNoMoreLabel() {
        // The no-more text replaces every footer label, and the footer's update label and icon are
        // removed, only for a non-empty list whose visible span fits its count: rows 3 to 7 of 10
        // give 4 ≤ 10.
        if (adapter.getCount() > 0
                && listView.getLastVisiblePosition() - listView.getFirstVisiblePosition() <= adapter
                        .getCount()) {
            LoadingLayout endLabels = pullToRefreshList.getFooterLayout();
            String no_more_data = getString(R.string.scene_no_more_scene);
            endLabels.setRefreshingLabel(no_more_data);
            endLabels.setReleaseLabel(no_more_data);
            endLabels.setPullLabel(no_more_data);
            endLabels.setLastUpdatedLabel(null);
            endLabels.setLoadingDrawable(null);
        }
    }
}
