/*
 * Lists posts whose upload failed and lets the user resend or discard each one. onCreate fills the
 * shared uploadings list through ScenePro and binds UploadingAdapter, which reads that same list
 * and tags each row's delete and repost views with the row position; onClick reads that tag back
 * to find the item. A broadcast receiver registered in onCreate and removed in onDestroy turns a
 * failure broadcast into a handler message that reloads the list in place.
 */
package com.ralrazo.scenelib.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrazo.ComFun.ToastUtil;
import com.ralrazo.Control.CalendarContext;
import com.ralrazo.UI.R;
import com.ralrazo.combase.MyBaseAdapter;
import com.ralrazo.scenelib.business.PostController;
import com.ralrazo.scenelib.business.ScenePro;
import com.ralrazo.scenelib.common.GlobalData;
import com.ralrazo.scenelib.dbreposit.OperUploading;
import com.ralrazo.scenelib.model.Uploading;
import com.ralrazo.utils.image.ImageUtil;
import com.nd.calendar.communication.http.HttpToolKit;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * 发布失败的帖子列表
 */
public class SceneUploadingActivity extends BaseSceneActivity implements View.OnClickListener {
	
	public ListView listView;

	
	/**
	 * 数据源
	 */
	public ArrayList<Uploading> uploadings = new ArrayList<Uploading>();
	/**
	 * 数据适配器
	 */
	public UploadingAdapter adapter;
	
	/**
	 * 设置listview的适配器
	 */
	public final void setupAdapter() {
		// The loader fills uploadings in place. A nonzero result returns before any adapter
		// exists, so the list stays blank until the handler's reload creates the adapter.
		if (ScenePro.getInstance().loadUploadingList(activityContext,
				uploadings) != 0) {
			return;
		}
		adapter = new UploadingAdapter();
		listView.setAdapter(adapter);
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btnBack:
			finish();
			break;
		case R.id.btnRepost: // 重新发布
			if(GlobalData.isFastClick()){
				return;
			}
			/** 首先检查一下网络状况 */
			if (!HttpToolKit.isNetworkAvailable(this)) {
				ToastUtil.makeTextRes(this, R.string.please_connect_network, Toast.LENGTH_LONG)
						.show();
				return;
			}
			// The tag is the row position set in getView. Removing the item and notifying the
			// adapter re-binds every row, so the remaining tags shift to match the shorter list.
			int position = (Integer) view.getTag();
			Uploading uploading = uploadings.get(position);
			// The item is dropped from the on-screen list as soon as it is handed to
			// PostController, without waiting for the upload result.
			PostController.getInstance(activityContext).upload(uploading);
			uploadings.remove(position);
			adapter.notifyDataSetChanged();
			break;
		case R.id.tvDelete:
			int p = (Integer) view.getTag();
			Uploading item = uploadings.get(p);
			// The item is removed both from the stored records and from GlobalData's copy, as well
			// as from the visible list.
			OperUploading.delete(item);
			GlobalData.getInstance().removeUploading(activityContext, item);
			uploadings.remove(p);
			adapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}

	public RefreshReceiver receiver;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scene_activity_uploading);

		listView = (ListView) findViewById(R.id.dataList);
		findViewById(R.id.btnBack).setOnClickListener(this);
		setupAdapter();
		CalendarContext.getInstance(this).checkViewOnDisplay(contentView,getWindowManager().getDefaultDisplay());
		
		IntentFilter intentFilter = new IntentFilter();
		if (receiver == null) {
			receiver = new RefreshReceiver();
		}
		intentFilter.addAction("com.ralrazo.scene.falied");
		intentFilter.addAction("com.ralrazo.scene.refresh");
		// Registering in onCreate pairs with unregisterReceiver in onDestroy, so the receiver
		// lives only as long as this activity.
		registerReceiver(receiver, intentFilter);
		CommitOperatorLog("SceneUploadingActivity");
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}

	public Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			// 重新加载发布失败列表
			case 1001:
			case 1002:
				// The list is cleared and refilled as the same object the adapter reads, so
				// notifying is enough once an adapter exists. The adapter is created here only
				// when setupAdapter returned early.
				uploadings.clear();
				ScenePro.getInstance().loadUploadingList(activityContext,	uploadings);
				if (adapter == null) {
					adapter = new UploadingAdapter();
					listView.setAdapter(adapter);
				} else {
					adapter.notifyDataSetChanged();
				}
				break;
			}
			return false;
		}
	});
	
	public class RefreshReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// The refresh action is received and ignored; only the failure action leads to a
			// reload.
			if (action.equals("com.ralrazo.scene.refresh")) {
				// 暂不处理
			} else if (action.equals("com.ralrazo.scene.falied")) {
				// Handing off to the handler runs the reload as a separate message after onReceive
				// returns.
				handler.sendEmptyMessage(1002);
			}
		}
	}
	
	public class UploadingAdapter extends MyBaseAdapter {

		public LayoutInflater inflater;

		public SimpleDateFormat dateFormat;

		private UploadingAdapter() {
			inflater = LayoutInflater.from(activityContext);
			// Formats post_time as year/month/day followed by 24-hour hours and minutes.
			dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");

		}

		@Override
		public int getCount() {
			return uploadings.size();
		}

		@Override
		public Object getItem(int position) {

			try {
				// An out-of-range position falls into the catch and returns null, which getView
				// treats as a reason to return the passed-in view unchanged.
				return (Object) uploadings.get(position);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View contentView, ViewGroup parent) {
			try {
				Object obj = getItem(position);
				if (obj == null) {
					return contentView;
				}
				Uploading item = (Uploading) obj;

				ViewHolder vh = null;
				// Child lookups happen once per inflated row and are cached in the view's tag;
				// recycled rows reuse the cached holder.
				if (contentView == null) {
					contentView = inflater.inflate(
							R.layout.scene_item_uploading, null);
					vh = new ViewHolder();
					vh.timeView = (TextView) contentView.findViewById(R.id.tvTime);
					vh.locationView = (TextView) contentView.findViewById(R.id.tvLocation);
					vh.deleteView = (TextView) contentView.findViewById(R.id.tvDelete);
					vh.picView = (ImageView) contentView.findViewById(R.id.ivPic);
					vh.repostButton = (Button) contentView.findViewById(R.id.btnRepost);
					vh.descView = (TextView) contentView.findViewById(R.id.tvDesc); 
					vh.deleteView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG );
					contentView.setTag(vh);
				} else {
					vh = (ViewHolder) contentView.getTag();
				}
				ImageUtil imageUtil = ImageUtil.withView(vh.picView);
				// The picture is loaded from the failed post's locally cached file, addressed with
				// the file scheme.
				imageUtil.setUrl("file://"+item.cache_path);
				imageUtil.into2(vh.picView);
				vh.descView.setText(item.desc);
				vh.locationView.setText(item.location);
				String time = dateFormat.format(item.post_time);
				vh.timeView.setText(time);
				vh.deleteView.setOnClickListener(SceneUploadingActivity.this);
				// Tags and listeners are reset on every bind because a recycled row may previously
				// have shown a different position.
				vh.deleteView.setTag(position);
				vh.repostButton.setTag(position);
				vh.repostButton.setOnClickListener(SceneUploadingActivity.this);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return contentView;
		}

		public class ViewHolder {
			
			public TextView timeView;
			public TextView descView;
			public TextView locationView;
			public ImageView picView;
			public TextView deleteView;
			public Button repostButton;

			private ViewHolder() {}
			
		}
	}
}
