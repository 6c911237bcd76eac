/*
 * Shows scenes in a pull-to-refresh grid. It handles pull-down refresh, pull-up and end-of-grid
 * paging, opens a tapped scene's detail screen and drives a floating back-to-top button;
 * subclasses supply the preferences key for the last update time. onActivityCreated must run
 * first: it finds the views, registers this fragment as their listener, creates the empty
 * SceneAdapter and restores the selection, and the other methods rely on those fields. A tap goes
 * through onItemClick, which needs a network, to openSceneAt, which records the selection and
 * starts the detail screen. Paging state is kept in hasMore and loading, refreshTask and
 * loadMoreTask hold tasks for cancellation, and the touch, scroll and click handlers share
 * topButton and hideTopRunnable.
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
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrazo.ComFun.ToastUtil;
import com.ralrazo.Module.LoginSdk;
import com.ralrazo.UI.R;
import com.ralrazo.scenelib.activity.sceneDetail.SceneDetailActivity;
import com.ralrazo.scenelib.adapter.SceneAdapter;
import com.ralrazo.scenelib.common.GetMsgCntTask;
import com.ralrazo.scenelib.common.GlobalData;
import com.ralrazo.scenelib.customeview.PullToRefreshTimeScrollGridView;
import com.ralrazo.scenelib.customeview.TimeScrollGridView;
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

public abstract class BaseDataGridFragment extends Fragment implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener, TimeScrollGridView.OnPositionChangedListener, PullToRefreshBase.OnRefreshListener2<GridView>,
    View.OnClickListener, View.OnTouchListener, PullToRefreshBase.OnLastItemVisibleListener {
    /**
     * Refresh and load-more tasks, kept so that cancelRefresh and cancelLoadMore can stop them.
     * Null means there is none.
     */
    public AsyncTask<Void, Void, Integer> refreshTask;
    public AsyncTask<Void, Void, Integer> loadMoreTask;

    public PullToRefreshTimeScrollGridView pullGridView;
    public GridView gridView;
    public ImageView progressBar;
    public SceneAdapter adapter;
    public ImageOptions imageOptions;

    /**
     * Index and id of the last opened scene. openSceneAt sets them, and the saved-state bundle
     * keeps them across recreation.
     */
    public int selectPosition;
    public String selectId;
    public Context context;

    /**
     * Set while a page loads. The end-of-grid and pull-up callbacks then leave the current load
     * alone.
     */
    public boolean loading;
    /**
     * True until there is nothing more to load. Each pull-down sets it back to true.
     */
    public boolean hasMore = true;
    // 顶部提示按钮
    public View topButton ;

    @Override
    public void onPositionChanged(TimeScrollGridView gridView, int position, View view) {
        // The position comes from the grid, so the item is fetched through getCurrentAdapter.
        // Anything that is not a SceneInfo is ignored.
        Object item = getCurrentAdapter().getItem(position);
        if(!(item instanceof SceneInfo)) return;

        long createTime = ((SceneInfo)item).create_time;
        // create_time counts seconds and Date wants milliseconds, so a value of 60 becomes 60000.
        Date date = new Date(createTime * 1000L);
        // Both patterns use the default time zone: HH:mm gives 24-hour time, and MM/dd gives month
        // then day.
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
        TextView tvTime = (TextView) view.findViewById(R.id.tvTime);
        tvTime.setText(formatter.format(date));

        formatter = new SimpleDateFormat("MM/dd");
        TextView tvDate = (TextView) view.findViewById(R.id.tvDate);
        tvDate.setText(formatter.format(date));
    }

    // 下拉刷新监听
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
        // Offline, the refresh animation is ended and a toast is shown. hasMore and the tasks stay
        // as they are.
        if (!HttpToolKit.isNetworkAvailable(getActivity())){
            pullGridView.onRefreshComplete();
            ToastUtil.makeText(context, R.string.please_connect_network, Toast.LENGTH_LONG).show();
            return;
        }
        // hasMore goes back to true so paging can start over, and any held refresh task is
        // cancelled.
        hasMore = true;
        cancelRefresh() ;
        // The message-count task is started only for a logged-in user.
        if (LoginSdk.getCurrentUserInfo() != null) {
            final GetMsgCntTask task = new GetMsgCntTask(context);
            task.setOnGetMsgCntFinished(new GetMsgCntTask.OnGetMsgCntFinished() {
                @Override
                public void onFinished(int cnt) {

                }
            });
            task.start();
        }
    }

    // 上拉加载监听
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
        // Once hasMore is false, a pull-up just closes the footer and shows the no-more text.
        if (!hasMore) {
            pullGridView.onRefreshComplete();
            showNoMoreScene();
            return;
        }

        // loadMoreTask is cancelled only when no load is flagged as running.
        if (!loading) {
            cancelLoadMore();
        }
    }

    // 到达列表底部监听,需要自动加载下一页
    @Override
    public void onLastItemVisible() {
        // Reaching the end acts like a pull-up. The mode switches to pulling from the end, and the
        // footer enters its refreshing state.
        if (hasMore && !loading) {
            pullGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
            pullGridView.setRefreshing();
        }
    }

    /**
     * Public, so a scene can also be opened by index without a tap. An item that is not a
     * SceneInfo, including null, returns before the selection changes.
     */
    public final void openSceneAt(int index) {
        Object item = getCurrentAdapter().getItem(index);
        if(!(item instanceof SceneInfo)) return;

        try {
            // The selection is recorded before the intent is built, so it stays set even when
            // opening then fails in the catch below.
            selectPosition = index;
            SceneInfo sceneInfo = (SceneInfo)item;
            selectId = sceneInfo.id;

            Intent intent = new Intent(getActivity(), SceneDetailActivity.class);
            // Network scenes are put in as they are. Any other scene is cast to Uploading, whose
            // cached image file gives the scale.
            if(sceneInfo.from_net == SceneInfo.FROM_NET){
                IntentUtils.putObject(intent , sceneInfo);
            }
            else{
                IntentUtils.putObject(intent, (Uploading)sceneInfo);

                //设置列表图片高度和宽度的比例
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Only the bounds are decoded: outWidth and outHeight are filled and no bitmap is
                // allocated.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(((Uploading)sceneInfo).cache_path, options);
                // Height over width as a float; for example, 900 by 600 pixels gives 1.5.
                intent.putExtra("PARAM_IMAGE_SCALE" , (float)options.outHeight / (float)options.outWidth);
            }
            // The result returns to onActivityResult with request code 4097.
            startActivityForResult(intent, 4097);
        } catch (Exception e) {
            // Any error, such as a failed cast, is printed and no screen opens.
            e.printStackTrace();
        }
    }

    public final Adapter getCurrentAdapter() {
        // Uses whatever adapter the grid reports and falls back to the field adapter when that is
        // null.
        ListAdapter adapter = pullGridView.getAdapter();
        if (adapter == null) {
            adapter = this.adapter;
        }
        return adapter;
    }

    public void cancelRefresh() {
        if (refreshTask != null)
            refreshTask.cancel(true);
    }

    public void cancelLoadMore() {
        if (loadMoreTask != null)
            loadMoreTask.cancel(true);
    }

    /**
     * Subclass key into "SCENE_UPDATE_TIME" for the stored last update time shown in the header.
     */
    public abstract String getUpdateTimeKey();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Every view is found through getView(), so the view must already exist. The progress bar
        // is found before it is shown.
        context = getActivity();
        topButton = getView().findViewById(R.id.btnTop);
        topButton.setOnClickListener(this);
        progressBar = (ImageView) getView().findViewById(R.id.pb);
        setProgressVisible(true);
        TextView noDataHint = (TextView) getView().findViewById(R.id.tvNoDataHint);
        pullGridView = (PullToRefreshTimeScrollGridView) getView().findViewById(R.id.data_grid);
        gridView = pullGridView.getRefreshableView();
        gridView.setOnTouchListener(this);
        pullGridView.setOnRefreshListener(this);
        pullGridView.setOnPositionChangeListener(this);

        // Multi-process mode rereads the file, so a time saved by another process is picked up. A
        // value of 0 means no time is stored, and the label is left as it is.
        SharedPreferences sp = this.getActivity().getSharedPreferences("SCENE_UPDATE_TIME", Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
        long updateTime = sp.getLong(getUpdateTimeKey(), 0);
        if (updateTime != 0) {
            pullGridView.getHeaderLayout().setLastUpdatedLabel(GlobalData.formatTime(updateTime));
        }
        pullGridView.setOnItemClickListener(this);
        pullGridView.setOnScrollListener(this);
        pullGridView.setOnLastItemVisibleListener(this);

        ArrayList<SceneInfo> items = new ArrayList<SceneInfo>();
        imageOptions = new ImageOptions();
        // Cells show the scene_no_pic color until their image loads.
        imageOptions.setDefaultImage(R.color.scene_no_pic);
        adapter = new SceneAdapter(getActivity(), items, imageOptions);
        pullGridView.setAdapter(adapter);
        // Cancels any refresh task still held.
        cancelRefresh();

        if (savedInstanceState != null) {
            selectPosition = savedInstanceState.getInt("select_position");
            selectId = savedInstanceState.getString("select_position_id");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btnTop:
            // The button hides at once while the animated scroll carries on.
            scrollToTop();
            v.setVisibility(View.GONE);
            break;

        default:
            break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Opening a scene needs a network; without one, only a toast is shown.
        if(!HttpToolKit.isNetworkAvailable(context)){
            ToastUtil.makeText(context, R.string.please_connect_network, Toast.LENGTH_LONG).show();
            return ;
        }

        openSceneAt(position);
    }

    @Override
    public void onResume() {
        super.onResume();
        // An empty grid keeps its time panel hidden.
        if (adapter.getCount() == 0) {
            pullGridView.setTimePanelNeedShow(false);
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
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // At the top the button is hidden.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            if (topButton.getVisibility() == View.VISIBLE &&
                    gridView.getFirstVisiblePosition() == 0) {
                topButton.setVisibility(View.GONE);
            }
        }
        // ImageUtil receives every scroll state change from the grid.
        ImageUtil.updateVisibility(view, scrollState);
    }

    /**
     * Y of the last handled touch event, used to measure each move step.
     */
    public int lastY;
    /**
     * Hides the button. It is queued 2 seconds after a lift and dropped by the next move.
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
            // A move step of more than 25 px downward (for example from 200 to 240) shows the
            // button when the first row is out of view, and hides it at the top. A step of more
            // than 25 px upward hides it, and smaller steps change nothing.
            if (curY - lastY > 25) {
                if (gridView.getFirstVisiblePosition() != 0) {
                    if (topButton.getVisibility() == View.GONE) {
                        topButton.setVisibility(View.VISIBLE);
                    }
                } else {
                    topButton.setVisibility(View.GONE);
                }
            } else if ((curY - lastY < -25) && topButton.getVisibility() == View.VISIBLE) {
                topButton.setVisibility(View.GONE);
            }
            lastY = curY;
            break;
        case MotionEvent.ACTION_UP:
            // On lift, a visible button hides at once when the grid is at the top, otherwise after
            // 2 seconds.
            if (topButton.getVisibility() == View.VISIBLE) {
                if (gridView.getFirstVisiblePosition() == 0) {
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

    // 以渐变速度滚动到最上面
    public void scrollToTop() {
        // Over 500 ms with ticks every 100 ms, a scroll starting from row 40 selects rows 40, 32
        // and 24 at about 500, 400 and 300 ms left. After that the selection goes to 0.
        final GridView _gridView = gridView;
        final int from = _gridView.getFirstVisiblePosition();
        new CountDownTimer(500, 100) {
            @Override
            public void onTick(long l) {
                if (l > 200) {
                    _gridView.setSelection((int)(from * l / 500));
                } else {
                    _gridView.setSelection(0);
                }
            }

            @Override
            public void onFinish() {
                _gridView.setSelection(0);
            }
        }.start();
    }

    /**
     * The progress image's drawable must be an AnimationDrawable, because it is cast to one to
     * start and stop the animation.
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
        // With 8 items and rows 0 to 5 visible, 5 ≤ 8 holds. The footer's labels then turn into
        // the no-more text, with no last-updated label or loading image.
        if ((adapter.getCount() > 0) &&
                (gridView.getLastVisiblePosition() - gridView.getFirstVisiblePosition()
                        <= adapter.getCount())) {
            LoadingLayout footerLayout = pullGridView.getFooterLayout();
            String hint = getString(R.string.scene_no_more_scene);
            footerLayout.setRefreshingLabel(hint);
            footerLayout.setReleaseLabel(hint);
            footerLayout.setPullLabel(hint);
            footerLayout.setLastUpdatedLabel(null);
            footerLayout.setLoadingDrawable(null);
        }
    }

}
