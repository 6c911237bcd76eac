/*
 * Shows a paged grid of VoiceInfo items fetched from the server and marks each as downloaded or
 * not by matching it against the locally stored list. Scrolling to the last cell calls loadPage,
 * which starts a NetThreadList; that thread appends results to voiceList and posts messages that
 * the handler applies on the UI thread. A broadcast for a download, a delete or a media mount
 * starts a RefreshDataThread, which reloads the local stateList and re-marks every shown item.
 * voiceList, stateList, loading, endReached and pageIndex are shared between the UI thread and
 * these worker threads. The receiver is registered in initViews and unregistered in onDestroy.
 */
package com.ralrazo.UI.Alarm;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralrazo.UI.R;
import com.ralrazo.UIBase.UIBaseAty;
import com.nd.calendar.common.ConfigHelper;
import com.nd.calendar.communication.http.HttpToolKit;

/*
 * 语音包下载 
 */
public class UIVoiceMgrListAty extends UIBaseAty implements AbsListView.OnScrollListener, View.OnClickListener,
		AdapterView.OnItemClickListener {

	public String logTag = "UIVoiceMgrAty";

	public LinearLayout tipsLayout;

	/**
	 * Last page a fetch has answered with a non-zero code; loadNextPage asks for pageIndex + 1,
	 * and reload resets it to 0.
	 */
	public int pageIndex = 0;

	/**
	 * Keeps one page fetch in flight at a time: loadPage sets it, and it is cleared by the offline
	 * branch or by the handler's message 1.
	 */
	public boolean loading = false;

	/**
	 * Starts true, so scrolling cannot page until reload sets it false; the worker sets it again
	 * when a page is short or the code is -4.
	 */
	public boolean endReached = true;

	public GridView gridView;

	public TextView tipsText;
	public ProgressBar progressBar;
	public TextView netTipView;

	public VoiceGridAdapter adapter;
	public VoiceInfoList voiceList;
	/**
	 * Items found on local storage, filled by DownVoiceManager.loadVoiceInfos; each access is made
	 * inside synchronized(stateList).
	 */
	public VoiceInfoList stateList;

	public DownVoiceManager downManager;
	
		
	@SuppressLint("HandlerLeak") 
	public Handler handler =  new Handler(){

		// Message 1 carries a page fetch result with the network code in arg1; messages 3 and 4
		// only redraw the grid.
		public void handleMessage(Message msg) {
			
			switch (msg.what) {
			case 1:
				{
					int nCode = msg.arg1;
					loading = false;
					progressBar.setVisibility(View.INVISIBLE);
					// A non-zero code shows the slide-up hint, and only code 1, which means rows
					// were added, redraws the grid; code 0 shows the failure text instead.
					if(nCode != 0){
						tipsText.setText(getString(R.string.wSkin_mgr_tips));
						tipsText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_arr_slideup, 0, 0, 0);
						if(nCode == 1){
							adapter.notifyDataSetChanged();
							Log.d(logTag, "notify change");
						}
					}
					else{
						tipsText.setText(getString(R.string.wSkin_mgr_list_failure));
						tipsText.setCompoundDrawables(null, null, null, null);
						tipsLayout.setVisibility(View.VISIBLE);
					}
					// After the last page the tip row is hidden, whatever the outcome of this
					// fetch.
					if(endReached){
						tipsLayout.setVisibility(View.GONE);
					}					
				}
				break;
			case 3:
			case 4:
				adapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
			
		};
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Any exception during setup is only printed, so the screen may stay partly set up.
		try{
			setContentView(R.layout.voice_list_mgr);
		initViews();	    
		initData();
		CommitOperatorLog("UIVoiceMgrListAty");
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(voiceChangeReceiver);		
		super.onDestroy();
	}

	public final void initData() {
		downManager = DownVoiceManager.getInstance(getApplicationContext());
		ConfigHelper.getInstance(getApplicationContext());
		voiceList = new VoiceInfoList();
		stateList = new VoiceInfoList();
		adapter = new VoiceGridAdapter(this);
		adapter.setVoiceList(voiceList);
		adapter.setShowProgress(false);
		// voiceList was just created and is empty, so loadInitialData takes its reload branch
		// whenever a network is present.
		loadInitialData();
	}
	
	/**
	 * 重新加载数据
	 */
	public void reload(){
		// Clears endReached so that onScroll may request further pages after page 0.
		voiceList.clear();
		pageIndex = 0;
		endReached = false;
		netTipView.setVisibility(View.GONE);
		loadPage(pageIndex);
	}

	public void initViews() {
		tipsLayout = (LinearLayout)findViewById(R.id.voice_mgr_ll_tips);
		gridView = (GridView)findViewById(R.id.voice_mgr_gridview);
		tipsText = (TextView)findViewById(R.id.voice_mgr_tips);		
		progressBar = (ProgressBar)findViewById(R.id.voice_mgr_progress);
		netTipView = (TextView)findViewById(R.id.voice_mgr_net);
		
		gridView.setOnItemClickListener(this);
		gridView.setOnScrollListener(this);
		
		findViewById(R.id.btn_back).setOnClickListener(this);
		
		IntentFilter voiceFilter = new IntentFilter();
		voiceFilter.addAction("com.ralrazo.voice.downloaded");
		voiceFilter.addAction("com.ralrazo.voice.delete");
		voiceFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);//接收内存卡变化消息
		// With a data scheme set, an intent matches this filter only if it carries a file URI.
		voiceFilter.addDataScheme("file");
		
		registerReceiver(voiceChangeReceiver, voiceFilter);
	}

	public void loadInitialData() {
		gridView.setAdapter(adapter);
		if (HttpToolKit.getActiveNetworkInfo(getApplicationContext()) != null) {
			if(voiceList.size() > 0){
				RefreshDataThread rt = new RefreshDataThread();
				rt.start();
			}
			else{
				reload();
			}						
		} else {
			netTipView.setVisibility(View.VISIBLE);
		}		
		// reload sets endReached false, so the tip row shows only when a fetch was started.
		if(!endReached){
			tipsLayout.setVisibility(View.VISIBLE);
		}	
	}

	public void onClick(View arg0) {
		if(arg0.getId() == R.id.btn_back){
			finish();
		}
		
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (parent.getId() == R.id.voice_mgr_gridview) {
			Object vi = view.getTag();
			if(vi != null){
			    if(vi instanceof VoiceInfo){
			    }
			}
		}
	}

	public void onScroll(AbsListView arg0, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Fires when the last cell is on screen: for example 0 + 8 == 8 with 8 rows loaded
		// triggers the next page, unless the end was reached or a fetch is running.
		if(totalItemCount > 0 && (firstVisibleItem + visibleItemCount == totalItemCount)){
			if(endReached)
				return;
			if(!loading)
				loadNextPage();
		}
	}

	public void onScrollStateChanged(AbsListView arg0, int arg1) {
		
	}
	
	/**
	 * Linear search by id: a match copies the preinstalled flag and marks the item downloaded; no
	 * match marks it not downloaded.
	 */
	public final void matchLocalVoice(VoiceInfo vi, VoiceInfoList list){
		for(VoiceInfo lv : list){						
			if(vi.getId() == lv.getId()){
				vi.setPreinstalled(lv.isPreinstalled());
				vi.setDownloaded(true);
				return;
			}	
		}
		vi.setDownloaded(false);
	}

	/**
	 * First refreshes stateList through syncVoiceList (without notifying), then marks each item of
	 * the given list while holding the stateList lock.
	 */
	public final void updateVoiceStates(Boolean clear, VoiceInfoList voiceList) {
		//syncVoiceList方法已经使用互斥锁
		syncVoiceList(clear, false, -1);
		
		synchronized(stateList){
		//从本地获取数据与服务器获取列表进行状态更新	
			
			for(VoiceInfo vi : voiceList){						
				matchLocalVoice(vi, stateList);
			}
		}
	}
	
	/**
	 * 
	 * @param index 当前显示的页
	 */
	public final void loadPage(int index) {
		if (loading)
			return;

		loading = true;
		
		if (index < 0){
			index = 0;
		}
		tipsLayout.setVisibility(View.VISIBLE);
		// 未链接网络
		if (HttpToolKit.getActiveNetworkInfo(getApplicationContext()) == null) {
			tipsText.setText("当前处于离线状态");
			loading = false;
			tipsText.setCompoundDrawables(null, null, null, null);			
			progressBar.setVisibility(View.INVISIBLE);
		} else {			
			progressBar.setVisibility(View.VISIBLE);
			tipsText.setText(getString(R.string.wSkin_mgr_waiting));
		    tipsText.setCompoundDrawables(null, null, null, null);
			NetThreadList threadList = new NetThreadList(index);
			threadList.start();
		}
	}
	
	/*
	 * 加载下页
	 */
	public final void loadNextPage(){
		loadPage(pageIndex + 1);
	}
	
	/*
	 * 获取网络数据
	 */
	public class NetThreadList extends Thread {
		public int page = 0;

		public NetThreadList (int page) {
			this.page = page;
		}

		public void run() {
			super.run();
			
			VoiceInfoList lst = new VoiceInfoList();
			// Requests 8 items per page; code 0 is a failure, 1 means rows came back, and -4 means
			// there are no more pages.
			int retNetCode = calendarContext.getHttpModule().getVoiceList(lst, page, 8);
			// On failure pageIndex does not move and no state update runs, so the same page is
			// asked for again on the next load.
			if(retNetCode == 0){
				Message msg = handler.obtainMessage(1, retNetCode, 0);
				handler.sendMessage(msg);
			}			
			else
			{
				if(retNetCode == 1)
				{
					Log.d(logTag, "Add Data");
					synchronized(voiceList){
						voiceList.addAll(lst);
						voiceList.setListName(lst.getListName());
					}
					
					// A short page is the last one: for example 5 rows, which is fewer than 8,
					// sets endReached.
					if(lst.size() < 8){
						endReached = true;
					}
				}
				else if(retNetCode == -4){
					endReached = true;
				}
				// Any non-zero code advances pageIndex, including -4.
				pageIndex = page;
				Message msg = handler.obtainMessage(1, retNetCode, 0);
				handler.sendMessage(msg);
				
				// Marks the new rows as downloaded or not, then posts message 3 so that the grid
				// shows those flags.
				updateVoiceStates(false, lst);
				msg = handler.obtainMessage(3, 0, 0);
				handler.sendMessage(msg);
			}
		}
	}	
	
	public class RefreshDataThread extends Thread {
		public int delay = 0;
		/**
		 * Defaults to true, so both constructors reload stateList from storage; enableClearFirst
		 * sets the same value.
		 */
		public boolean clear = true;

		public RefreshDataThread() {
			
		}

		public RefreshDataThread(int delay) {
			this.delay = delay;
		}
		
		public void enableClearFirst(){
			this.clear = true;
		}

		public void run() {
			super.run();
			if (delay > 0) {
				try {
					Thread.sleep(delay);
				} catch (InterruptedException e) {
					
				}
			}
			Log.d(logTag, "start refresh");
			// Holding voiceList keeps a NetThreadList from appending to it while its states are
			// being updated.
			synchronized(voiceList){
				updateVoiceStates(clear, voiceList);
			}
			
			handler.sendMessage(handler.obtainMessage(3, 0));
		}
	}

	public RefreshDataThread refreshThread = null;
	
	/**
	 * Each matching broadcast starts a fresh refresh that clears stateList, so the local list is
	 * read again from storage.
	 */
	public BroadcastReceiver voiceChangeReceiver = new BroadcastReceiver() {		
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction() != null) {
				Log.d(logTag, "action " + intent.getAction());		    
				refreshThread = new RefreshDataThread(0);
				refreshThread.enableClearFirst();
				refreshThread.start();
			}
		}
	};
	
	/**
	 * When clear is true, stateList is emptied; it is then reloaded only if it is empty, and
	 * updated records that reload. With notify false, as updateVoiceStates passes it, no message
	 * is posted. page travels in arg1 of message 3.
	 */
	public void syncVoiceList(Boolean clear, boolean notify, int page){
		boolean updated = false;
		synchronized(stateList){
			if(clear){
				stateList.clear();					
			}
			if(stateList.size() == 0){
				DownVoiceManager.loadVoiceInfos(stateList);
				updated = true;
			}
		}
		if(notify){
			Message msg = handler.obtainMessage(3, page, 0);
			handler.sendMessage(msg);
		}
		// Runs outside the stateList lock and receives both the local list and the shown list on
		// every call.
		downManager.updateVoiceInfos(stateList, voiceList);
		
		for (VoiceInfo vi : stateList){
			if(!vi.isPreinstalled())
				break;
		}
		
		if(updated && stateList.size()>0 && notify){
			Message msg = handler.obtainMessage(3, page, 0);
			handler.sendMessage(msg);
		}
	}
}
