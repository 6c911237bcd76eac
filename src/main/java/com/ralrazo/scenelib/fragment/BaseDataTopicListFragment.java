/*
 * A base fragment that drives a pull-to-refresh list of topics, with a loading animation, an
 * empty-data hint and a back-to-top button. All of its views are looked up in onActivityCreated,
 * so every other method assumes that call has already run. Subclasses supply the preference key
 * for the last update time and run the loading through refreshTask and loadMoreTask; this class
 * only cancels those tasks. offset and hasMore track paging, and loading blocks a second load-more
 * request. Pulling down resets paging. Pulling up, or reaching the last item, asks for more until
 * hasMore is false, and then the footer shows a no-more label. Finger movement shows or hides the
 * top button, and a delayed task hides it after the finger lifts.
 */
package com.ralrazo.scenelib.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrazo.ComFun.ToastUtil;
import com.ralrazo.UI.R;
import com.ralrazo.scenelib.activity.SceneTopicActivity;
import com.ralrazo.scenelib.adapter.TopicAdapter;
import com.ralrazo.scenelib.common.GlobalData;
import com.ralrazo.scenelib.customeview.PullToRefreshTimeScrollListView;
import com.ralrazo.scenelib.customeview.TimeScrollListView;
import com.ralrazo.scenelib.model.IntentUtils;
import com.ralrazo.scenelib.model.TopicInfo;
import com.ralrazo.scenelib.thirdparty.pulltorefresh.PullToRefreshBase;
import com.ralrazo.scenelib.thirdparty.pulltorefresh.internal.LoadingLayout;
import com.ralrazo.utils.image.ImageOptions;
import com.ralrazo.utils.image.ImageUtil;
import com.nd.calendar.communication.http.HttpToolKit;

import java.util.ArrayList;

/**话题相关的基类*/
public abstract class BaseDataTopicListFragment extends Fragment implements AbsListView.OnScrollListener,
	TimeScrollListView.OnPositionChangedListener,PullToRefreshBase.OnRefreshListener2<ListView>,
	View.OnClickListener,View.OnTouchListener,PullToRefreshBase.OnLastItemVisibleListener,AdapterView.OnItemClickListener
{
	public PullToRefreshTimeScrollListView refreshListView;
	
	public Context context;
	/**
	 * The Y position of the previous touch event, set on each down and each move, so every move is
	 * measured against the event just before it and not against where the gesture started.
	 */
	public int lastTouchY;
	public ListView listView;
	public TopicAdapter adapter;
	public ImageOptions imageOptions;
	public TextView emptyHint;

	public AsyncTask<Void, Void, Integer> refreshTask;
	public AsyncTask<Void, Void, Integer> loadMoreTask;

	/**
	 * The paging offset. Pull-down resets it to 0; nothing in this class moves it forward.
	 */
	public long offset;
	/**
	 * Starts true, and pull-down sets it true again. While it is false, pull-up only shows the
	 * no-more footer and onLastItemVisible does nothing.
	 */
	public boolean hasMore = true;
	public View topButton;
	/**默认pos置零*/
	public int selectPosition;

	//点击item时记录话题id
	public int selectPositionId;

	/**
	 * Kept as one shared instance so onTouch can cancel, with removeCallbacks, a hide that
	 * ACTION_UP posted earlier.
	 */
	public Runnable hideTopButtonTask = new Runnable() {

		@Override
		public void run() {
			topButton.setVisibility(View.GONE);
		}
	};
	
	/**
	 * Only read in this class. While it is true, a pull-up or a last-item event does not start
	 * another load-more.
	 */
	public boolean loading;
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		
		// With no network the pull is ended at once and a toast is shown, so paging state and
		// tasks are left as they were.
		if(!HttpToolKit.isNetworkAvailable(getActivity())){
			refreshListView.onRefreshComplete();
			ToastUtil.makeTextRes(context, R.string.please_connect_network, Toast.LENGTH_LONG).show();
			return;
		}
		
		// The next load starts again from the first page.
		hasMore = true;
		offset = 0;
		
		// This only cancels the earlier refresh task; no new task is started here.
		cancelRefresh();
	}
	
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		if(!hasMore){
			refreshListView.onRefreshComplete();
			showNoMoreFooter();
			return ;
		}
		
		// While a load is running, a second pull-up does nothing; otherwise any earlier
		// loadMoreTask is cancelled.
		if(!loading){
			cancelLoadMore();
		}
	}
	
	@Override
	public void onLastItemVisible() {
		if (!hasMore || loading) {
			return;
        }

		// The mode is switched to PULL_FROM_END before setRefreshing, so the refresh that this
		// triggers runs from the footer and reaches onPullUpToRefresh.
		refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		refreshListView.setRefreshing();
	}
	
	/**
	 * Always stops the loading animation. With no data it shows the hint but leaves the list's own
	 * visibility as it was.
	 */
	public void showListOrEmpty(boolean hasData){
		setLoadingVisible(false);
		if(hasData){
			refreshListView.setVisibility(View.VISIBLE);
			emptyHint.setVisibility(View.GONE);
		}else{
			emptyHint.setVisibility(View.VISIBLE);
		}
	}
	
	public void cancelRefresh(){
		if(refreshTask != null) {
			refreshTask.cancel(true);
        }
	}
	
	public void cancelLoadMore(){
		if(loadMoreTask != null) {
			loadMoreTask.cancel(true);
        }
	}
	
	public void scrollToTop(){
		// Scrolls back to the top over about 500 ms, ticking every 100 ms and moving the selection
		// toward 0 in proportion to the time left. For example, if the first visible row is 50, a
		// tick with 400 ms left selects 50*400/500 = 40, one with 300 ms left selects 30, and any
		// tick at 200 ms or less selects 0. The multiplication is done in long before the
		// division, so the fraction is not cut to zero too early.
		final ListView list = listView;
		final int firstPositon = list.getFirstVisiblePosition();
		CountDownTimer timer = new CountDownTimer(500, 100) {
			@Override
			public void onTick(long millisUntilFinished) {
				if(millisUntilFinished > 200){
					list.setSelection((int)(firstPositon * millisUntilFinished / 500));
				}else{
					list.setSelection(0);
				}
			}
			@Override
			public void onFinish() {
				list.setSelection(0);
			}
		};
		timer.start();
	}
	
	/**
	 * Requires loadingImage, set in onActivityCreated, to hold an AnimationDrawable; any other
	 * drawable makes the cast throw.
	 */
	public void setLoadingVisible(boolean visible){
		if(visible){
			loadingImage.setVisibility(View.VISIBLE);
			((AnimationDrawable)loadingImage.getDrawable()).start();
		}else{
			loadingImage.setVisibility(View.GONE);
			((AnimationDrawable)loadingImage.getDrawable()).stop();	
		}
	}
	
	public ImageView loadingImage;
	public void showNoMoreFooter(){
        // Only acts when the adapter has items and the visible row span is no greater than the
        // item count. It then puts the no-more text on all three footer labels and clears the time
        // label and the spinner drawable.
        if(adapter.getCount() > 0 && listView.getLastVisiblePosition() - listView.getFirstVisiblePosition() <= adapter.getCount()){
            LoadingLayout endPage = refreshListView.getFooterLayout();
            String endText = getString(R.string.scene_no_more_scene);
            endPage.setRefreshingLabel(endText);
            endPage.setReleaseLabel(endText);
            endPage.setPullLabel(endText );
            endPage.setLastUpdatedLabel(null);
            endPage.setLoadingDrawable(null);
        }
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Cached as the activity so the toasts and item clicks can use it later.
		context = getActivity();
		topButton = getView().findViewById(R.id.btnTop);
		topButton.setOnClickListener(this);
		loadingImage = (ImageView) this.getView().findViewById(R.id.pb);
		// The animation runs until a subclass calls showListOrEmpty.
		setLoadingVisible(true);

		emptyHint = (TextView) this.getView().findViewById(R.id.tvNoDataHint);

		refreshListView = (PullToRefreshTimeScrollListView) getView().findViewById(R.id.data_grid);
		// The touch listener goes on the inner ListView, while the refresh, scroll and item
		// listeners go on the pull-to-refresh wrapper.
		listView = refreshListView.getRefreshableView();
		listView.setOnTouchListener(this);
		refreshListView.setOnRefreshListener(this);
		refreshListView.setOnPositionChangeListener(this);
		// The key comes from getUpdateTimeKey; a stored 0
		// means never updated, so the header keeps its default label.
		SharedPreferences sp = getActivity().getSharedPreferences("SCENE_UPDATE_TIME", Context.MODE_MULTI_PROCESS);
		long lastUpdateTime = sp.getLong(getUpdateTimeKey(), 0);
		if(lastUpdateTime != 0){
			refreshListView.getHeaderLayout().setLastUpdatedLabel(GlobalData.formatUpdateTime(lastUpdateTime));
		}
		refreshListView.setOnScrollListener(this);
		refreshListView.setOnLastItemVisibleListener(this);

		ArrayList<TopicInfo> sceneList = new ArrayList<TopicInfo>();
		imageOptions = new ImageOptions();
		imageOptions.setDefaultImage(R.drawable.bg_topic_banner);
		// The adapter starts with an empty list, so onResume sees a count of 0 until a subclass
		// loads data.
		adapter = new TopicAdapter(getActivity(), sceneList, imageOptions);

        // The screen width is passed to the adapter to size its topic images.
        int width = getActivity().getWindowManager().getDefaultDisplay().getWidth();;
        adapter.setImageSize(width);
        refreshListView.setAdapter(adapter);
		refreshListView.setOnItemClickListener(this);

		cancelRefresh();

		// Restores the two values that onSaveInstanceState stores under the same keys.
		if(savedInstanceState != null){
			selectPosition = savedInstanceState.getInt("select_position");

			selectPositionId = savedInstanceState.getInt("select_position_id");
		}
	}

	/**
	 * The key under which this list's last update time is read from the SCENE_UPDATE_TIME
	 * preferences.
	 */
	public abstract String getUpdateTimeKey();

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.btnTop){
			scrollToTop();
			v.setVisibility(View.GONE);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// getItem sits outside the try block, so only failures while building or starting the
		// intent are caught and printed.
		TopicInfo topicInfo = adapter.getItem(position);
		try{

			// The topic id is recorded before the activity opens, so it is saved with the instance
			// state.
			selectPositionId = topicInfo.id;
			Intent intent = new Intent(getActivity(), SceneTopicActivity.class);

			IntentUtils.putObject(intent, topicInfo);
			this.context.startActivity(intent);
		}catch(Exception e){

			e.printStackTrace();
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		
		// With no items the time panel is switched off; a non-empty list leaves it unchanged.
		if(adapter.getCount() == 0){
			refreshListView.setTimePanelNeedShow(false);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// These keys must match the ones read in onActivityCreated.
		outState.putInt("select_position", selectPosition);
		outState.putInt("select_position_id", selectPositionId);

		super.onSaveInstanceState(outState);
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Once scrolling stops at the top, the button is no longer needed.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& topButton.getVisibility() == View.VISIBLE
				&& listView.getFirstVisiblePosition() == 0) {
			topButton.setVisibility(View.GONE);
		}

        ImageUtil.updateVisibility(view, scrollState);
	}

	@Override
	public void onPositionChanged(TimeScrollListView listView,
			int currentPostion, View yearPanel) {
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int y = (int) event.getY();
		switch(event.getAction()){
			case MotionEvent.ACTION_DOWN:
				lastTouchY = y;
				break;
				
			case MotionEvent.ACTION_MOVE:
				// 下拉时显示回到顶部按钮，上推时隐藏
				topButton.removeCallbacks(hideTopButtonTask);
				// The threshold is 25 pixels per move event. From y 100, a move to 130 (+30)
				// counts as dragging down and shows the button unless the first row is already
				// visible; a move to 70 (-30) hides it; a move to 110 changes nothing.
				if (y - lastTouchY > 25) {
					if (listView.getFirstVisiblePosition() == 0) {
						topButton.setVisibility(View.GONE);
					} else if (topButton.getVisibility() == View.GONE) {
						topButton.setVisibility(View.VISIBLE);
					}
				} else if (y - lastTouchY < -25) {
					if (topButton.getVisibility() == View.VISIBLE) {
						topButton.setVisibility(View.GONE);
					}
				}
				lastTouchY = y;
				break;
				
			case MotionEvent.ACTION_UP:
				if (topButton.getVisibility() == View.VISIBLE) {
					if (listView.getFirstVisiblePosition() == 0) {
						topButton.setVisibility(View.GONE);
					} else {
						// If the button is still visible away from the top, it hides after 2000 ms
						// unless a later move cancels the hide.
						topButton.postDelayed(hideTopButtonTask, 2000);
					}
				}
				break;

		}
		// Returning false lets the list go on handling the touch for scrolling and clicks.
		return false;
	}
}
