/*
 * Shows the details of one widget skin, passed in through the skin manager's current-skin slot,
 * and lets the user download or update it, apply it to the widget, or delete it. onCreate takes
 * the skin, fills the views, and chooses which buttons to show. It does this by comparing the
 * skin's path with the widget's current skin path from WidgetGlobal. Downloads run on a
 * SkinDownloadThread, which reports back by sending numbered messages to the UI handler built in
 * bindSkinInfo. Deletes run through DeleteSkinTask, which shows progress dialog 0 while it works.
 */
package com.ralrazo.UI.setting;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrazo.ComFun.ToastUtil;
import com.ralrazo.ComFun.WidgetSkinManager;
import com.ralrazo.UI.CalendarApp;
import com.ralrazo.UI.R;
import com.ralrazo.UIBase.UIBaseAty;
import com.ralrazo.Widget.WidgetGlobal;
import com.ralrazo.Widget.skin.WidgetSkinInfo;
import com.ralrazo.analytics.Analytics;
import com.jalveDex.commonDialog.CommonAlertDialog;
import com.nd.calendar.util.FileHelp;
import com.nd.calendar.util.ProgressTask;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;

public class UIWidgetSkinIntroAty extends UIBaseAty implements View.OnClickListener {

	/**
	 * The skin shown on this screen; onCreate finishes the activity when it is null, so every
	 * other method assumes it is set.
	 */
	private WidgetSkinInfo skinInfo;
	private WidgetSkinManager skinManager;
	private TextView toolBarTitle;
	private Button downloadButton;
	private Button applyButton;
	private Button deleteButton;
	private ImageView previewImage;
	private TextView stateText;
	private TextView previewInfo;
	private ProgressBar progressBar;
	/**
	 * Set true when a download thread starts and false when it ends; onClick checks it so this
	 * screen does not start a second download.
	 */
	private Thread downloadThread;
	private String tag = "UIWidgetSkinIntroAty";
	private boolean downloading = false;
	private TextView authorText;
	private TextView markText;
	private TextView dimensionText;
	private TextView sizeText;
	private RatingBar ratingBar;
	private TextView publishText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.widget_skin_introduction);
		adaptViewFont(R.id.viewbkId);
		Context context = getApplicationContext();
		skinManager = WidgetSkinManager.getInstance(context);
		// The manager's current skin is read and then cleared, so the handed-over skin is used
		// only once.
		skinInfo = skinManager.getCurrentSkin();
		skinManager.setCurrentSkin(null);
		// Returning here matters because initViews and bindSkinInfo dereference skinInfo.
		if (skinInfo == null) {
			finish();
			return;
		}
		// initViews must run first, since bindSkinInfo writes into the view fields it assigns.
		initViews();
		bindSkinInfo();
	}

	private void bindSkinInfo() {

		// A rating of zero or less hides the bar instead of showing empty stars.
		if (skinInfo.getRating() > 0)
			ratingBar.setRating(skinInfo.getRating());
		else
			ratingBar.setVisibility(View.GONE);

		if (skinInfo.getPublishDate() != null) {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			publishText.setText(format.format(skinInfo.getPublishDate()));
		} else
			findViewById(R.id.wsi_publish_row).setVisibility(View.GONE);

		String style = skinInfo.getDimension();
		if (style != null && style.length() > 0)
			dimensionText.setText(style);
		else
			findViewById(R.id.wsi_dimension_row).setVisibility(View.GONE);

		String mark = skinInfo.getMark();
		if (mark != null && mark.length() > 0)
			markText.setText(mark);

		// The size is divided by 1024 and formatted with grouping and a K suffix, e.g. 2621440
		// becomes 2560 and shows as "2,560K"; a size of zero or less hides the whole row.
		if (skinInfo.getSize() > 0) {
			DecimalFormat format = new DecimalFormat("###,###K");
			sizeText.setText(format.format(skinInfo.getSize() / 1024));
		} else
			findViewById(R.id.wsi_size_row).setVisibility(View.GONE);

		String prev;
		// An online skin not yet on disk uses its remote preview URL; otherwise the skin path and
		// preview name are joined directly, with no separator added.
		if (skinInfo.isOnline() && !skinInfo.isDownloaded()) {
			prev = skinInfo.getPreviewUrl();
		} else
			prev = skinInfo.getSkinPath() + skinInfo.getPreviewName();

		// The loader may return a bitmap at once; a null result shows the progress bar until
		// imageLoadListener delivers the image as message 2.
		Bitmap image = skinManager.loadPreviewImage(skinInfo.getSkinId(),prev, imageLoadListener);
		showPreview(image, false);
		updateApplyButton();

		if (skinInfo.getTitle() != null)
			toolBarTitle.setText(skinInfo.getTitle());
		authorText.setText(skinInfo.getAuthor());
		// Message codes: 2 is a loaded preview bitmap, 3 a finished download (arg1 1 means it was
		// an update), 4 a failed download (arg1 1 means a failed update), 5 the notice that the
		// skin in use is being replaced.
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				try {
					switch (msg.what) {
					case 2:
						// A message without a Bitmap leaves the preview unchanged.
						if (msg.obj != null && msg.obj instanceof Bitmap) {
							showPreview((Bitmap) msg.obj, true);
						}
						break;
					case 3:
						Analytics.submitEvent(getApplicationContext(), 250107, skinInfo.getName() + " " + skinInfo.getTitle());
						callShowApplyResult(msg.arg1);
						break;
					case 4:
						String error;
						if (msg.arg1 == 1) {
							error = "　插件皮肤更新失败。\n若皮肤错误，请重新设置。";
						} else {
							error = "皮肤下载失败，请稍后再试";
						}
						ToastUtil.makeText(getApplicationContext(), error,Toast.LENGTH_SHORT).show();
						break;
					case 5:
						ToastUtil.makeText(getApplicationContext(),
								"当前皮肤正在使用中，切换至默认皮肤。",Toast.LENGTH_SHORT).show();
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		};
	}

	/**
	 * Forwards each loaded preview to the handler as message 2, so the views change only in
	 * handleMessage.
	 */
	private WidgetSkinManager.OnImageLoadListener imageLoadListener = new WidgetSkinManager.OnImageLoadListener() {

		@Override
		public void onImageLoaded(Bitmap bitmap, String url) {
			handler.sendMessage(handler.obtainMessage(2, bitmap));
		}
	};
	private Handler handler;

	private void initViews() {
		applyButton = (Button) findViewById(R.id.widget_skin_intro_btn_app);
		stateText = (TextView) findViewById(R.id.widget_skin_intro_state);
		previewImage = (ImageView) findViewById(R.id.widget_skin_intro_preview);
		progressBar = (ProgressBar) findViewById(R.id.widget_skin_intro_progress);
		previewInfo = (TextView) findViewById(R.id.widget_skin_intro_preview_info);
		toolBarTitle = (TextView) findViewById(R.id.widget_skin_intro_toolBar_title);
		ratingBar = (RatingBar) findViewById(R.id.widget_skin_intro_rating);
		authorText = (TextView) findViewById(R.id.widget_skin_intro_author);
		markText = (TextView) findViewById(R.id.widget_skin_intro_mark);
		dimensionText = (TextView) findViewById(R.id.widget_skin_intro_dimension);
		sizeText = (TextView) findViewById(R.id.widget_skin_intro_size);
		publishText = (TextView) findViewById(R.id.widget_skin_intro_publish);
		deleteButton = (Button) findViewById(R.id.widget_skin_intro_btn_del);

		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.widget_skin_intro_btn_help).setOnClickListener(this);

		applyButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
		Spanned spanned = Html.fromHtml(getString(R.string.widget_clear_tips));
		((TextView)findViewById(R.id.clear_tips)).setText(spanned);
		
		// downloadButton is looked up only for online skins. callShowApplyResult uses it, and is
		// reached only after a download started from that button.
		if (skinInfo.isOnline()) {
			downloadButton = (Button) findViewById(R.id.widget_skin_intro_btn_download);
			if (skinInfo.isDownloaded()) {
				stateText.setVisibility(View.VISIBLE);
				deleteButton.setVisibility(View.VISIBLE);
				stateText.setText("已下载");
				// 判断这个皮肤是否为91桌面
				if (skinInfo.getSkinId()<0) {
					stateText.setText("91桌面主题");
				}
				if (skinInfo.hasUpdate()) {
					stateText.setText("更新");
					downloadButton.setText("更新");
					downloadButton.setVisibility(View.VISIBLE);
					downloadButton.setOnClickListener(this);
				}
			} else {
				// A skin not yet downloaded cannot be applied, so only the download button is
				// offered.
				downloadButton.setVisibility(View.VISIBLE);
				downloadButton.setOnClickListener(this);
				applyButton.setVisibility(View.GONE);
			}
		}
	}
	
	
	

	/**
	 * Hides apply when the widget already uses this skin's path, or when a skin is set and this
	 * one has no path. Otherwise apply is shown only for downloaded skins, e.g. current "a/" with
	 * this skin at "b/" and downloaded shows the button.
	 */
	private void updateApplyButton() {
		String skinName = WidgetGlobal.getCurrentSkinPath(this);
		if (!TextUtils.isEmpty(skinName)) {
			String infoName = skinInfo.getSkinPath();
			if (TextUtils.isEmpty(infoName) || skinName.equals(infoName)) {
				applyButton.setVisibility(View.GONE);
				return;
			}
		}

		if (skinInfo.isDownloaded())
			applyButton.setVisibility(View.VISIBLE);
		else
			applyButton.setVisibility(View.GONE);
	}

		
	/* 显示删除确认*/
	private void showDeleteConfirm() {
		// Skins with a negative id are refused here with a toast, and no dialog is shown.
		if(skinInfo.getSkinId()<0){
			ToastUtil.makeText(getApplicationContext(),
					"该皮肤是91桌面主题，请在91桌面的主题管理中进行操作。",Toast.LENGTH_LONG).show();
			return;
		}
		CommonAlertDialog dialog= new CommonAlertDialog(UIWidgetSkinIntroAty.this); 
		dialog.inflateDefaultLayout();
		dialog.setMessage("确认删除？");
		dialog.setTitle("提示");
		dialog.setPositiveButton(R.string.ok, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				new DeleteSkinTask().start2();
			}
		});
		dialog.setNegativeButton(android.R.string.cancel, null);
		dialog.show3();		
	}

	/**
	 * Runs after a successful download: shows the state and delete views and hides download. It
	 * then applies the same current-path rule as updateApplyButton, without the downloaded check.
	 */
	private void callShowApplyResult(int flag) {
		stateText.setVisibility(View.VISIBLE);
		deleteButton.setVisibility(View.VISIBLE);
		downloadButton.setVisibility(View.GONE);
		applyButton.setVisibility(View.VISIBLE);
		if (flag == 1) {
			ToastUtil.makeText(getApplicationContext(),
					"　插件皮肤更新成功。\n若皮肤错误，请重新设置。",Toast.LENGTH_LONG).show();
		}
		
		String skinName = WidgetGlobal.getCurrentSkinPath(this);
		if (!TextUtils.isEmpty(skinName)) {
			String infoName = skinInfo.getSkinPath();
			if (TextUtils.isEmpty(infoName) || skinName.equals(infoName)) {
				Log.d(tag, "GONE");
				applyButton.setVisibility(View.GONE);
				return;
			}
		}

		Log.d(tag, "visiable");
		applyButton.setVisibility(View.VISIBLE);
	}

	/**
	 * Three states: a bitmap shows the image; null from a finished load shows the info text; null
	 * while loading shows the progress bar.
	 */
	private void showPreview(Bitmap image, boolean isDownload) {
		if (image != null) {
			progressBar.setVisibility(View.GONE);
			previewImage.setImageBitmap(image);
			previewImage.setVisibility(View.VISIBLE);
		} else {
			if (isDownload) {
				progressBar.setVisibility(View.GONE);
				previewImage.setVisibility(View.GONE);
				previewInfo.setVisibility(View.VISIBLE);
			} else {
				progressBar.setVisibility(View.VISIBLE);
				previewImage.setVisibility(View.GONE);
				previewInfo.setVisibility(View.GONE);
			}
		}
	}

	public class SkinDownloadThread extends Thread {
		
		public void run() {
			super.run();
			downloading = true;
			final Context appContext = getApplicationContext();
			// hasUpdate is read before downloading because success clears it, and it decides arg1
			// for messages 3 and 4.
			final boolean isUpdata = skinInfo.hasUpdate();
			final String currentName;
			
			// When the skin in use is being updated, clear the current skin
			// while unzipping and restore it afterwards.
			WidgetSkinManager.OnUnzipListenter unzipListener;
			// The unzip listener is built only when updating the skin currently in use. It blanks
			// the current path during unzip, posts message 5, and restores the path once unzipping
			// ends.
			if (isUpdata && !TextUtils.isEmpty(currentName = WidgetGlobal.getCurrentSkinPath(getApplicationContext())) && currentName.equals(skinInfo.getSkinPath()))
				unzipListener = new WidgetSkinManager.OnUnzipListenter() {
					
					@Override
					public void onUnzipStart(WidgetSkinInfo skinInfo) {
						WidgetGlobal.setCurrentSkinPath(appContext, "");
						handler.sendEmptyMessage(5);
					}
					
					@Override
					public void onUnzipEnd(WidgetSkinInfo skinInfo) {
						WidgetGlobal.setCurrentSkinPath(appContext, currentName);
					}
				};
			else
				unzipListener = null;
			// On success the update flag is cleared, the manager is told, and the skin is marked
			// downloaded before message 3. A broadcast then carries the preview file as a file
			// URI.
			if (skinManager.downloadSkin(appContext, skinInfo, unzipListener)) {
				if (isUpdata)
					skinInfo.setHasUpdate(false);
				WidgetSkinManager.onSkinDownloaded(skinInfo);
				skinInfo.setDownloaded(true);
				handler.sendMessage(
						handler.obtainMessage(3, isUpdata?1:0, 0));
				Uri data = Uri.parse("file://" + skinInfo.getSkinPath()
						+ skinInfo.getPreviewName());
				Intent intent = new Intent();
				intent.setAction("com.ralrazo.skin.downloaded");
				intent.setData(data);
				sendBroadcast(intent);
			} else
				handler.sendMessage(handler.obtainMessage(
					4, isUpdata?1:0, 0));
			// Reached on both the success and the failure branch, so a failed download does not
			// block later attempts from this screen.
			downloading = false;
		}
	};

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.widget_skin_intro_btn_app:
			Analytics.submitEvent(getApplicationContext(), 250108, skinInfo.getName() + " " + skinInfo.getTitle());
			// The path is written only when a widget exists; otherwise a dialog explains how to
			// add one, and nothing is changed.
			if (WidgetGlobal.isWidgetAdded(getApplicationContext())) {
				WidgetGlobal.setCurrentSkinPath(this, skinInfo.getSkinPath());
				applyButton.setVisibility(View.GONE);
				ToastUtil.makeText(this, "插件皮肤设置成功！\n若需要跟随91桌面主题换肤，请返回“桌面插件管理”设置。",Toast.LENGTH_SHORT).show();
			} else {
				String appName= CalendarApp.getAppName(this);
				String info = "您的桌面还未使用“"+appName+"插件”，请手动添加：\n"+
								 getResources().getString(R.string.widget_tips);
				CommonAlertDialog dialog = new CommonAlertDialog(this);
				dialog.inflateDefaultLayout();
				dialog.setMessage(info);
				dialog.setTitle("设置提示");
				dialog.setPositiveButton(R.string.cancel, null);
				dialog.setPositiveButton("确认", null);
				dialog.show3();
			}
			break;
		case R.id.widget_skin_intro_btn_del:
			showDeleteConfirm();
			break;
		case R.id.btn_back:
			finish();
			break;
		case R.id.widget_skin_intro_btn_download:
			// Checks run in order: any download in the manager, then an empty SD card path, then
			// this screen's own flag; each stops with a toast.
			if (WidgetSkinManager.isDownloading()) {
				ToastUtil.makeText(this, "已有皮肤正在下载，请稍后再试",Toast.LENGTH_SHORT).show();
				return;
			}
			if (FileHelp.getSdCardPath().length() < 1) {
				ToastUtil.makeText(this, "未检测到SD卡，无法下载",Toast.LENGTH_SHORT).show();
				return;
			}
			if (downloading) {
				ToastUtil.makeText(this, "正在下载中...",Toast.LENGTH_SHORT).show();
				return;
			}
			ToastUtil.makeText(getApplicationContext(), "皮肤下载中，请不要退出",Toast.LENGTH_SHORT).show();
			Log.d(tag, "start download");
			downloadThread = new SkinDownloadThread();
			downloadThread.start();
			break;
		}
	}

	public class DeleteSkinTask extends ProgressTask {

		@Override
		public int doInBackground2() {
			String strSkinName = skinInfo.getName();
			if (WidgetSkinManager.deleteSkinByName(strSkinName)) {
				// After a successful delete of the skin in use, the current skin path is reset to empty.
				String currentPath = WidgetGlobal.getCurrentSkinPath(getApplicationContext());
				if (!TextUtils.isEmpty(currentPath) && currentPath.equals(skinInfo.getSkinPath()))
					WidgetGlobal.setCurrentSkinPath(getApplicationContext(), "");
				return 1;
			}
			return 0;
		}

		@Override
		public void onProgress(int progress) {
		}

		@Override
		public void onResult(int realValue) {
			// Closes dialog 0, which onPreExecute2 opened through onCreateDialog.
			dismissDialog(0);
			String info = "删除失败";
			if (realValue == 1) {
				skinInfo.setDownloaded(false);
				// After finish the activity's context is still used to send the delete broadcast
				// and the success toast.
				finish();
				Uri data = Uri.parse("file://" + skinInfo.getSkinPath()
						+ skinInfo.getPreviewName());
				Intent intent = new Intent();
				intent.setAction("com.ralrazo.skin.delete");
				intent.setData(data);
				sendBroadcast(intent);
				info = "删除成功";
			}
			ToastUtil.makeText(UIWidgetSkinIntroAty.this, info,Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onPreExecute2() {
			showDialog(0);
		}

	}



	@Override
	public Dialog onCreateDialog(int id) {
		switch (id) {
		case 0:
			ProgressDialog dialog = new ProgressDialog(this);
			dialog.setMessage("正在删除，请稍后...");
			dialog.setIndeterminate(true);
			dialog.setCancelable(true);
			return dialog;
		default:
			return null;
		}
	}
}
