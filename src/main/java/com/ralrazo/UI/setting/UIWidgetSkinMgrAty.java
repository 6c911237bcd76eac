/*
 * Shows widget skins in two tabs. The online tab is filled page by page from the HTTP module. The
 * local tab is built from a default entry plus the installed skins. Worker threads
 * (NetThreadSkinList for paging, RefreshDataThread for reloads) fetch and merge the data, then
 * post messages to messageHandler, which updates the tip row, the progress bar and the adapters on
 * the UI thread. Skins from each fetched page are matched against the local list by id to get
 * their installed flag and local path. The chosen tab is saved in onStop and restored in initData,
 * and download, delete and media-mounted broadcasts force a reload.
 */
package com.ralrazo.UI.setting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrazo.ComFun.ToastUtil;
import com.ralrazo.ComFun.WidgetSkinManager;
import com.ralrazo.Control.WidgetSkinGridAdapter;
import com.ralrazo.UI.CalendarApp;
import com.ralrazo.UI.CommonUI;
import com.ralrazo.UI.R;
import com.ralrazo.UIBase.UIBaseAty;
import com.ralrazo.Widget.skin.WidgetSkinInfo;
import com.ralrazo.Widget.skin.WidgetSkinList;
import com.nd.calendar.common.ConfigHelper;
import com.nd.calendar.communication.http.HttpToolKit;

public class UIWidgetSkinMgrAty extends UIBaseAty implements AbsListView.OnScrollListener, android.view.View.OnClickListener,
		AdapterView.OnItemClickListener {
	public String logTag = "UIWidgetSkinMgrAty";
	public Button refreshButton = null;
	public GridView skinGridView;
	public WidgetSkinManager skinManager;
	public WidgetSkinGridAdapter onlineAdapter;
	public WidgetSkinGridAdapter localAdapter;
	public WidgetSkinList onlineSkinList;
	public WidgetSkinList localSkinList;
	public TextView tipsView;
	public TextView netErrorView;
	public View switchLineView;
	public LinearLayout tipsLayout;
	/**
	 * Index 0 is the online button and index 1 the installed button; each index equals the tab
	 * number stored in its tag.
	 */
	public View[] sortButtons = new View[2];
	/**
	 * Index of the last page whose fetch returned a non-zero result.
	 */
	public int page = 0;
	public boolean loading = false;
	/**
	 * Starts true so the tip row stays hidden until reloadFirstPage clears it and paging begins.
	 */
	public boolean reachedEnd = true;
	public int tabMode = 0; // 0 在线 1 本地
	public Thread refreshThread = null;
	public ProgressBar progressBar;
	/**
	 * Message 1 carries the fetch result in arg1: 0 is failure, 1 means rows were appended, -4
	 * means the end was reached. Messages 3 and 4 choose the adapter by arg1: 0 notifies the
	 * online adapter and any other value the local one.
	 */
	public Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: // 读取皮肤列表结果
				int result = msg.arg1;
				// Clearing loading here reopens loadPage and onScroll for the next page.
				loading = false;
				progressBar.setVisibility(View.INVISIBLE);
				if (result == 0) {
					tipsView.setText(getString(R.string.wSkin_mgr_list_failure));
					tipsView.setCompoundDrawables(null, null, null, null);
					// The failure tip is shown only while the online tab is visible, since the
					// local tab keeps the tip row hidden.
					if (tabMode == 0) {
						tipsLayout.setVisibility(View.VISIBLE);
					}
				} else {
					tipsView.setText(getString(R.string.wSkin_mgr_tips));
					tipsView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_arr_slideup, 0, 0, 0);
					// Only result 1 appended rows, so only then does the online grid need a
					// redraw.
					if (result == 1 && tabMode == 0) {
						onlineAdapter.notifyDataSetChanged();
						Log.d(logTag, "notify change");
					}
				}
				// Once the last page is known, the tip row is hidden even if a branch above just
				// showed it.
				if (reachedEnd) {
					tipsLayout.setVisibility(View.GONE);
				}
				break;
			case 3: // 更新数据
			case 4:
				if (msg.arg1 == 0) {
					onlineAdapter.notifyDataSetChanged();
				} else {
					localAdapter.notifyDataSetChanged();
				}
				break;
			default:
				break;
			}
		}
	};

	public ConfigHelper configHelper;

	/**
	 * 根据设备上的皮肤列表同步皮肤的安装状态
	 * 
	 * @param destSkin
	 * @param sourceSkinList
	 */
	public final void syncSkinState(WidgetSkinInfo destSkin, WidgetSkinList sourceSkinList) {
		// Returns at the first source skin with the same id, and only if destSkin is valid: it
		// loads local info, copies that skin's local path and marks destSkin installed. If nothing
		// matches, including an empty source list, destSkin ends up not installed.
		for(WidgetSkinInfo iter : sourceSkinList){
			if (destSkin.isValid() && (destSkin.getId() == iter.getId())) {
				WidgetSkinManager.loadLocalSkinInfo(destSkin);
				destSkin.setLocalPath(iter.getLocalPath());
				destSkin.setInstalled(true);
				return;
			}
		}
		destSkin.setInstalled(false);
	}

	/**
	 * 按设备上的皮肤列表更新源列表中各皮肤的安装状态
	 * 
	 * @param resetList
	 * @param sourceSkinList
	 */
	public final void mergeSkinList(Boolean resetList, WidgetSkinList sourceSkinList) {
		// Passes notify false so no message is sent, which also makes the -1 mode unused. The
		// local list is rebuilt first so the match below sees current installs.
		refreshLocalSkins(resetList, false, -1);
		// Holding the lock while syncing keeps a concurrent rebuild from clearing localSkinList
		// mid-scan.
		synchronized (localSkinList) {
			for (WidgetSkinInfo iter : sourceSkinList) {
				syncSkinState(iter, localSkinList);
			}
		}
	}

	/**
	 * 更新设备上的皮肤列表
	 * 
	 * @param resetList
	 */
	public void refreshLocalSkins(Boolean resetList, boolean notify, int refreshMode) {
		boolean change = false;
		synchronized (localSkinList) {
			// The list is rebuilt only when it is empty, so resetList true is the way to force a
			// rescan; otherwise the cached list is kept.
			if (resetList) {
				localSkinList.clear();
			}
			if (localSkinList.size() == 0) {
				// The default skin is added before the installed ones, so it sits first in the
				// local grid.
				addDefaultSkin(localSkinList);
				WidgetSkinManager.loadInstalledSkins(localSkinList);
				// The adapter gets a new WidgetSkinList constructed from localSkinList rather than
				// the list object itself.
				localAdapter.setSkinList(new WidgetSkinList(localSkinList));
				change = true;
			}
		}
		if (notify) {
			// refreshMode becomes arg1 of message 3, so 0 redraws the online grid and any other
			// value the local grid.
			messageHandler.sendMessage(messageHandler.obtainMessage(3, refreshMode, 0));
		}
		if (change) {
			if (localSkinList.size() > 0) {
				// A second redraw follows only when refreshSkinInfo reports true after a rebuild.
				if (skinManager.refreshSkinInfo(localSkinList)) {
					if (notify) {
						messageHandler.sendMessage(messageHandler.obtainMessage(3, refreshMode, 0));
					}
				}
			}
		}
	}

	public BroadcastReceiver skinChangeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Any broadcast with an action starts a forced reload, with no delay, of whichever tab
			// is current.
			if (intent.getAction() != null) {
				Log.d(logTag, "action " + intent.getAction());
				pendingRefreshThread = new RefreshDataThread(0);
				pendingRefreshThread.requestForceReload();
				pendingRefreshThread.start();
			}
		}
	};

	public RefreshDataThread pendingRefreshThread = null;

	/**
	 * Reads tabMode once at start, so a tab switch during the run does not change which list it
	 * refreshes.
	 */
	public class RefreshDataThread extends Thread {
		public int delayMillis = 0;
		public boolean forceReload = false;

		public RefreshDataThread(int delay) {
			delayMillis = delay;
		}

		public RefreshDataThread() {
		}

		public void requestForceReload() {
			forceReload = true;
		}

		@Override
		public void run() {
			super.run();
			if (delayMillis > 0) {
				try {
					// An interrupt only ends the wait early; the refresh still runs.
					sleep(delayMillis);
				} catch (InterruptedException e) {
				}
			}
			Log.d(logTag, "start refresh");
			int tab = tabMode;
			if (tab == 0) {
				// Locks onlineSkinList, the same lock NetThreadSkinList takes while appending, so
				// a page cannot be added mid-merge.
				synchronized (onlineSkinList) {
					mergeSkinList(forceReload, onlineSkinList);
				}
				messageHandler.sendMessage(messageHandler.obtainMessage(3, tab, 0));
			} else {
				// Here tab is non-zero, so the notify messages redraw the local adapter.
				refreshLocalSkins(forceReload, true, tab);
			}
		}

	}

	/**
	 * 加载添加默认皮肤
	 * 
	 * @param skinList
	 */
	public final void addDefaultSkin(WidgetSkinList skinList) {
		WidgetSkinInfo skinInfo = new WidgetSkinInfo();
		skinInfo.setOnline(false);
		// The built-in entry uses id -1 and is marked installed without any file check.
		skinInfo.setId(-1);
		skinInfo.setSkinDir("skin1/");
		skinInfo.setPreviewName("preview.jpg");
		skinInfo.setAuthor("91");
		skinInfo.setName(CalendarApp.getAppName(this) + "官方风格");
		skinInfo.setScore(5.0f);
		skinInfo.setInstalled(true);
		skinList.add(skinInfo);
	}

	public final void initData() {
		skinManager = WidgetSkinManager.getInstance(getApplicationContext());
		configHelper = ConfigHelper.getInstance(getApplicationContext());
		onlineSkinList = new WidgetSkinList();
		localSkinList = new WidgetSkinList();
		onlineAdapter = new WidgetSkinGridAdapter(this);
		localAdapter = new WidgetSkinGridAdapter(this);
		onlineAdapter.setSkinList(onlineSkinList);
		onlineAdapter.setDownloadMode(false);
		localAdapter.setDownloadMode(true);
		// The new-skin badge shows once: the flag is read, then cleared and committed so later
		// visits hide it.
		boolean isNew = configHelper.getBoolean("widget_skin_new", false);
		findViewById(R.id.widget_skin_new_flag).setVisibility(isNew ? View.VISIBLE : View.GONE);
		if (isNew) {
			configHelper.putBoolean("widget_skin_new", false);
			configHelper.commitEdits();
		}
		// Defaults to the local tab; any stored value other than 0 opens the local tab.
		int tab = configHelper.getInt("WidgetSkinTab", 1);
		if (tab == 0) {
			switchTab(0);
		} else {
			switchTab(1);
		}
	}

	public void switchTab(int tab) {
		if (tab == 0) {
			showOnlineTab();
		} else {
			showLocalTab();
		}
	}

	public void showLocalTab() {
		tabMode = 1;
		skinGridView.setAdapter(localAdapter);
		// The thread is created only once per activity, so later visits reuse the cached list.
		// Fresh data comes from the refresh button or a broadcast.
		if (refreshThread == null) {
			refreshThread = new RefreshDataThread();
			refreshThread.start();
		}
		netErrorView.setVisibility(View.GONE);
		tipsLayout.setVisibility(View.GONE);
	}

	public void showOnlineTab() {
		tabMode = 0;
		skinGridView.setAdapter(onlineAdapter);
		// With cached rows, a non-forced refresh only updates installed states. With an empty
		// list, page 0 is fetched. With no network, the error view shows instead.
		if (HttpToolKit.getActiveNetworkInfo(getApplicationContext()) != null) {
			if (onlineSkinList.size() > 0) {
				new RefreshDataThread().start();
			} else {
				reloadFirstPage();
			}
		} else {
			netErrorView.setVisibility(View.VISIBLE);
		}
		if (!reachedEnd) {
			tipsLayout.setVisibility(View.VISIBLE);
		}
	}

	public void reloadFirstPage() {
		onlineSkinList.clear();
		page = 0;
		// Clearing reachedEnd re-enables paging from onScroll.
		reachedEnd = false;
		netErrorView.setVisibility(View.GONE);
		this.loadPage(page);
	}

	public final void loadNextPage() {
		this.loadPage(page + 1);
	}

	public final void loadPage(int pageIndex) {
		// loading allows one fetch at a time. It is cleared by handler message 1, or right here
		// when offline.
		if (loading) {
			return;
		}
		loading = true;
		if (pageIndex < 0) {
			pageIndex = 0;
		}
		tipsLayout.setVisibility(View.VISIBLE);
		if (HttpToolKit.getActiveNetworkInfo(getApplicationContext()) == null) {
			tipsView.setText("当前处于离线状态");
			loading = false;
			tipsView.setCompoundDrawables(null, null, null, null);
			progressBar.setVisibility(View.INVISIBLE);
		} else {
			progressBar.setVisibility(View.VISIBLE);
			tipsView.setText(getString(R.string.wSkin_mgr_waiting));
			tipsView.setCompoundDrawables(null, null, null, null);
			new NetThreadSkinList(pageIndex).start();
		}
	}

	public void initViews() {
		this.adaptViewFont(R.id.viewbkId);
		tipsLayout = (LinearLayout) findViewById(R.id.widget_skin_mgr_ll_tips);
		refreshButton = (Button) findViewById(R.id.widget_skin_mgr_btn_refresh);
		skinGridView = (GridView) findViewById(R.id.widget_skin_mgr_gridview);
		tipsView = (TextView) findViewById(R.id.widget_skin_mgr_tips);
		progressBar = (ProgressBar) findViewById(R.id.widget_skin_mgr_progress);
		netErrorView = (TextView) findViewById(R.id.widget_skin_mgr_net);
		switchLineView = findViewById(R.id.switch_line);
		sortButtons[0] = findViewById(R.id.widget_skin_mgr_btn_sort);
		sortButtons[1] = findViewById(R.id.widget_skin_mgr_btn_setuped);
		// Tags 0 and 1 are read in onClick and passed to switchTab and moveSwitchLine as tab
		// numbers.
		sortButtons[0].setTag(Integer.valueOf(0));
		sortButtons[1].setTag(Integer.valueOf(1));
		sortButtons[0].setOnClickListener(this);
		sortButtons[1].setOnClickListener(this);
		skinGridView.setOnItemClickListener(this);
		skinGridView.setOnScrollListener(this);
		refreshButton.setOnClickListener(this);
		findViewById(R.id.btn_back).setOnClickListener(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.ralrazo.skin.downloaded");
		filter.addAction("com.ralrazo.skin.delete");
		filter.addAction(android.content.Intent.ACTION_MEDIA_MOUNTED);
		// Because the filter declares a scheme, Android delivers only intents whose data uses the
		// file scheme, the custom skin actions included.
		filter.addDataScheme("file");
		registerReceiver(skinChangeReceiver, filter);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.widget_skin_mgr);
		// initViews must run first, because initData calls switchTab, which uses the grid and tip
		// views.
		initViews();
		initData();
		CommitOperatorLog("WidgetSkinMgr");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			this.finish();
			break;
		case R.id.widget_skin_mgr_btn_sort:
		case R.id.widget_skin_mgr_btn_setuped:
			final int tag = (Integer) v.getTag();
			CommonUI.moveSwitchLine(switchLineView, sortButtons, tag, new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// The tab changes only after the line animation ends.
					switchTab(tag);
				}

			});
			break;
		case R.id.widget_skin_mgr_btn_refresh:
			if (tabMode == 0) {
				// A refresh during a page fetch is refused, because loadPage would ignore it
				// anyway.
				if (loading) {
					ToastUtil.makeText(this, "正在读取数据，请稍后再刷新", Toast.LENGTH_SHORT).show();
				} else {
					tipsLayout.setVisibility(View.VISIBLE);
					reloadFirstPage();
				}
			} else {
				pendingRefreshThread = new RefreshDataThread();
				pendingRefreshThread.requestForceReload();
				pendingRefreshThread.start();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (tabMode != 0) {
			return;
		}
		if (totalItemCount > 0) {
			// The bottom is reached when the last row is visible. For example, first 4, visible 4
			// and total 8 gives 8 == 8, so page+1 is requested unless the end was hit or a fetch
			// is running.
			if ((firstVisibleItem + visibleItemCount) == totalItemCount) {
				// 已滚动到底部，加载下一页
				if (reachedEnd) {
					return;
				}
				if (!loading) {
					loadNextPage();
				}
			}
		}
	}

	@Override
	public void onDestroy() {
		// Pairs with registerReceiver in initViews.
		unregisterReceiver(skinChangeReceiver);
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		int parentId = parent.getId();
		if (parentId == R.id.widget_skin_mgr_gridview) {
			Object tag = view.getTag();
			if (tag != null && (tag instanceof WidgetSkinInfo)) {
				Intent mIntent = new Intent(this, UIWidgetSkinIntroAty.class);
				WidgetSkinInfo item = (WidgetSkinInfo) tag;
				// The intro screen gets the skin through the manager's current skin, not through
				// the intent.
				skinManager.setCurrentSkin(item);
				startActivity(mIntent);
			}
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		int saveTab = 0;
		if (tabMode == 0) {
			saveTab = 0;
		} else {
			saveTab = 1;
		}
		configHelper.putInt("WidgetSkinTab", saveTab);
		configHelper.commitEdits();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) { // 窗口获取焦点后，设置位移动画的开始位置
			try {
				ViewGroup.LayoutParams lp = switchLineView.getLayoutParams();
				// The line is two thirds of the first button's width, e.g. 180 px gives 120 px;
				// layout failures are ignored.
				lp.width = sortButtons[0].getMeasuredWidth() * 2 / 3;
				switchLineView.setLayoutParams(lp);
			} catch (Exception e) {
			}
			// Places the line under the current tab once sizes are known.
			CommonUI.moveSwitchLine(switchLineView, sortButtons, tabMode, null);
		}
	}

	public class NetThreadSkinList extends Thread {
		public int pageIndex = 0;

		public NetThreadSkinList(int index) {
			pageIndex = index;
		}

		@Override
		public void run() {
			super.run();
			WidgetSkinList resultList = new WidgetSkinList();
			// Fetches up to 8 skins for pageIndex into a fresh list.
			int result = calendarContext.getHttpModule().fetchSkinList(resultList, pageIndex, 8);
			// On failure only the result message is posted; page stays unchanged, so the same next
			// page is tried again.
			if (result == 0) {
				Message msg = messageHandler.obtainMessage(1, result, 0);
				messageHandler.sendMessage(msg);
			} else {
				if (result == 1) {
					Log.d(logTag, "Add Data");
					synchronized (onlineSkinList) {
						onlineSkinList.addAll(resultList);
						onlineSkinList.setBaseHost(resultList.getBaseHost());
					}
					// A short page means there is no more, e.g. 5 items out of 8.
					if(resultList.size() < 8){
						reachedEnd = true;
					}
				} else {
					if (result == -4) // 到底了
					{
						reachedEnd = true;
					}
				}
				// Any non-zero result, including -4, advances page to this index.
				page = pageIndex;
				Message msg = messageHandler.obtainMessage(1, result, 0);
				messageHandler.sendMessage(msg);
				// Installed states are set on the page's skins after the result message, and
				// message 3 then redraws the online grid with them.
				mergeSkinList(false, resultList);
				messageHandler.sendMessage(messageHandler.obtainMessage(3,0,0));
			}
		}
	}
}
