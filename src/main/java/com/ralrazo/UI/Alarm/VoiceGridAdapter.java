/*
 * Backs a list of downloadable alarm voice packages, where each row shows a name, a size, a
 * preview image and one button whose label and action depend on whether the voice is downloaded,
 * in use, or downloading. Tapping download runs two threads in order: BeforeDownThread fetches the
 * file url for selectedVoice, and on success DownloadThread downloads the voice that
 * DownVoiceManager holds as current. DownloadThread reports back through a main-looper Handler,
 * which redraws the rows and, on success, calls finishDownload to save the voice as the configured
 * one and send broadcasts. The adapter, both threads and DownVoiceManager share the same VoiceInfo
 * objects, whose downloadState and downloaded flags decide what getView draws.
 */
package com.ralrazo.UI.Alarm;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.crabsdk.CrabSDK;
import com.ralrazo.ComFun.ToastUtil;
import com.ralrazo.UI.CalendarApp;
import com.ralrazo.UI.R;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.combase.MyBaseAdapter;
import com.ralrazo.utils.image.ImageUtil;
import com.nd.android.update.IProgressListener;
import com.nd.calendar.common.ConfigHelper;
import com.nd.calendar.communication.http.HttpToolKit;
import com.nd.calendar.communication.http.UrlParse;
import com.nd.calendar.util.FileHelp;
import com.nd.calendar.util.JsonUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.DecimalFormat;

/**
 * Adapter for the list of downloadable alarm voice packages.
 */
public class VoiceGridAdapter extends MyBaseAdapter
{
	/**
	 * Null until setVoiceList is called; getCount reports 0 rows until then.
	 */
	private VoiceInfoList voiceList;

	private LayoutInflater inflater = null;

	/**
	 * Application context, so the background threads and broadcasts do not hold the creating
	 * Activity.
	 */
	private Context context;
	
	private DownVoiceManager downVoiceManager;
	
	/**
	 * Voice last tapped or started. BeforeDownThread copies it when the thread object is
	 * constructed, so it must be set before that.
	 */
	private VoiceInfo selectedVoice;
	
	private DecimalFormat df = new DecimalFormat("###,###,###");

	/**
	 * Text colour for enabled buttons that are not in use.
	 */
	private int themeColor = Color.parseColor("#feb500");

	private ConfigHelper configHelper;
	
	/**
	 * True while a DownloadThread is running its download; startDownload refuses to start another
	 * while it is set.
	 */
	private boolean downloading = false;
	
	public VoiceGridAdapter(Context c)
	{
		context = c.getApplicationContext();

		// The inflater keeps the passed context rather than the application one, so inflated rows
		// use that context's theme.
		inflater = LayoutInflater.from(c);
		
		downVoiceManager = DownVoiceManager.getInstance(CalendarApp.appContext);
		// selectedVoice starts as the manager's current voice.
		selectedVoice = downVoiceManager.getVoiceInfo();
		configHelper = ConfigHelper.getInstance(c);
	}

	public void setShowProgress(boolean show)
	{
	}

	@Override
	public int getCount()
	{
		if (this.voiceList == null)
		{
			return 0;
		}

		return this.voiceList.size();
	}

	@Override
	public Object getItem(int position)
	{
		return position;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	/**
	 * Cached row views, stored on each row under the R.id.adapter_tag key.
	 */
	class ViewHolder{
		TextView titleView;
		TextView sizeView;
		ImageView previewImage;
		ProgressBar progressBar;
		Button downloadButton;
		Button downloadingButton;
		View lineView;
		public String iconUrl = "";
		public Bitmap bitmap = null;
		/**
		 * Shows the bitmap only when it is non-null, hiding the spinner; the second argument is
		 * not read.
		 */
		public void showBitmap(Bitmap previewBitmap, boolean backpressed){
			if(previewBitmap != null){
				progressBar.setVisibility(View.GONE);
				previewImage.setImageBitmap(previewBitmap);
				previewImage.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public View getView(int position, View view, ViewGroup viewgroup)
	{
		ViewHolder holder;
		
		if (view == null)
		{
			view = inflater.inflate(R.layout.voice_downlist_item, viewgroup, false);
			holder = new ViewHolder();
			holder.titleView = (TextView) view.findViewById(R.id.voice_intro_name);
			holder.sizeView = (TextView) view.findViewById(R.id.voice_intro_size);
			holder.previewImage = (ImageView) view.findViewById(R.id.voice_intro_preview);
			holder.progressBar = (ProgressBar) view.findViewById(R.id.voice_intro_progress);
			holder.downloadButton = (Button) view.findViewById(R.id.voice_intro_btn_download);
			holder.downloadingButton = (Button) view.findViewById(R.id.voice_intro_btn_downloading);
			holder.lineView = view.findViewById(R.id.line);
			// The keyed tag keeps the holder apart from the plain tag, which is later set to the
			// row's VoiceInfo, so the two don't overwrite each other.
			view.setTag(R.id.adapter_tag, holder);
		}else{
			holder = (ViewHolder) view.getTag(R.id.adapter_tag);
		}
		
		// Hides the divider under the last row only; with 4 voices, position 3 hides it and
		// positions 0 to 2 show it.
		if(position == getCount()-1){
			holder.lineView.setVisibility(View.INVISIBLE);
		}else{
			holder.lineView.setVisibility(View.VISIBLE);
		}
		
		final ProgressBar progressBar = holder.progressBar;
		
		// A position past the end of the list returns the row without binding it.
		if (position >= voiceList.size())
		{
			return view;
		}

		final VoiceInfo voice = voiceList.get(position);
		
		view.setTag(voice);
		synchronized (voice)
		{
			holder.titleView.setText(voice.getName());
			String sizeStr = FileHelp.formatFileSize(voice.getSize());
			holder.sizeView.setText(sizeStr);
			
			if (voice.isDownloaded() == true)
			{
				// the voice currently in use cannot be selected again
				int id = SaveConfig.readConfigInt();
				// The id stored through SaveConfig marks the voice in use; a match disables the
				// button and paints it yellow.
				if(voice.getId() == id){
					holder.downloadButton.setText("\u4f7f\u7528\u4e2d");
					holder.downloadButton.setEnabled(false);
					holder.downloadButton.setTextColor(Color.WHITE);
					holder.downloadButton.setBackgroundResource(R.drawable.btn_voice_state_yellow);
				}else{
					holder.downloadButton.setText("\u4f7f\u7528");
					holder.downloadButton.setEnabled(true);
					holder.downloadButton.setTextColor(themeColor);
					holder.downloadButton.setBackgroundResource(R.drawable.btn_voice_state_white);
				}
				holder.downloadButton.setVisibility(View.VISIBLE);
				holder.progressBar.setVisibility(View.GONE);
				holder.downloadingButton.setVisibility(View.GONE);
				
			}else if(voice.getDownloadState()==1){
				
				holder.downloadButton.setVisibility(View.INVISIBLE);
				holder.progressBar.setVisibility(View.VISIBLE);
				holder.downloadingButton.setVisibility(View.VISIBLE);
				
			}else{
				holder.downloadButton.setVisibility(View.VISIBLE);
				holder.downloadButton.setEnabled(true);
				holder.progressBar.setVisibility(View.GONE);
				holder.downloadingButton.setVisibility(View.GONE);
				holder.downloadButton.setText("\u4e0b\u8f7d");
				holder.downloadButton.setTextColor(themeColor);
				holder.downloadButton.setBackgroundResource(R.drawable.btn_voice_state_white);
			}
			
			holder.iconUrl = voice.getIcon();
			// Sex 1 picks the male placeholder and any other value the female one; getSex reports
			// 1 for id 2.
			int resId = voice.getSex() == 1 ? R.drawable.voice_preview_male : R.drawable.voice_preview_female;
			ImageUtil imageUtil = ImageUtil.withView(holder.previewImage);
			imageUtil.placeholder2(resId);
			imageUtil.setUrl(holder.iconUrl);
			imageUtil.into2(holder.previewImage);
			
			holder.downloadButton.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v)
				{
					
					// Taps are ignored while any download runs, so no voice state changes
					// mid-download.
					if(DownVoiceManager.isDownloading()){
						return;
					}
					
					selectedVoice = voice;
					
					if (voice.isDownloaded() == true)
					{
						
						int id = SaveConfig.readConfigInt();
						// Tapping the voice already in use sends the alarm receiver a broadcast
						// whose isStop extra is true while SoundManager.stopped is false.
						if(voice.getId() == id){
							Intent intent = new Intent();
							intent.putExtra("fromAlarm", false);
							if(!SoundManager.stopped){
							    intent.putExtra("isStop", true);
							    Analytics.submitEvent(context, 53000000, "" + voice.getId());
							}else{
							    intent.putExtra("isStop", false);
							    Analytics.submitEvent(context, 51000000, "" + voice.getId());
							}
							intent.setAction("com.ralrazo.new_weather.Alarm.AlarmReceivers");
							context.sendBroadcast(intent);
						}else{
							// Any other downloaded voice becomes the configured one: its id is
							// saved and committed, the rows are redrawn so the in-use label moves,
							// and VoiceCityDownload prepares for it.
							SaveConfig.writeConfig(String.valueOf(voice.getId()));
							configHelper.commitEdits();
							notifyDataSetChanged();
							VoiceCityDownload download = new VoiceCityDownload(context);
							download.prepareDownload(selectedVoice);
							Analytics.submitEvent(context, 50000000, "" + voice.getId());
						}
						
					}else{
						
						// State 1 only resets the flag to 0 and redraws. State 0 starts the
						// download and then sets 1, so the redraw shows the progress bar.
						switch(voice.getDownloadState()){
							case 1:
								voice.setDownloadState(0);
								notifyDataSetChanged();
								break;
							case 0:
								
								startDownload(voice, progressBar);
								
								voice.setDownloadState(1);
								notifyDataSetChanged();
								Analytics.submitEvent(context, 49000000, "" + voice.getId());
								break;
						}
					}
				}
			});

		}
		return view;
	}
	
	/**
	 * Checks in order whether the manager is busy, whether the SD card path is empty and whether
	 * this adapter is busy, each with a toast and an early return. It then sets the manager's
	 * current voice and selectedVoice and starts BeforeDownThread, whose success callback starts
	 * DownloadThread with the progress listener.
	 */
	public void startDownload(final VoiceInfo voice, ProgressBar progressBar){
		if(DownVoiceManager.isDownloading()){
			ToastUtil.makeText(context, "\u5df2\u6709\u8bed\u97f3\u5305\u5728\u4e0b\u8f7d\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5", Toast.LENGTH_SHORT).show();
			return;
		}
		// An SD card path of length 0 is taken as no card.
		long sdPathLength = FileHelp.getSdCardPath().length();
		if(sdPathLength <1){
			ToastUtil.makeText(context, "\u672a\u68c0\u6d4b\u5230SD\u5361\uff0c\u65e0\u6cd5\u4e0b\u8f7d", Toast.LENGTH_SHORT).show();
			return;
		}
		if(downloading){
			ToastUtil.makeText(context, "\u6b63\u5728\u4e0b\u8f7d\u4e2d...", Toast.LENGTH_SHORT).show();
			return;
		}
		ToastUtil.makeText(context, "\u4e0b\u8f7d\u4e2d\uff0c\u8bf7\u4e0d\u8981\u9000\u51fa", Toast.LENGTH_SHORT).show();
		downVoiceManager.setCurrentVoice(voice);
		// This must come before BeforeDownThread is created, because that thread reads
		// selectedVoice in its field initializer.
		selectedVoice = voice;
		// Held weakly, so the download does not keep a row's bar alive; once the bar is collected,
		// progress updates are dropped.
		final WeakReference<ProgressBar> progressBarRef = new WeakReference<ProgressBar>(progressBar);
		IProgressListener progressListener = new IProgressListener()
		{
			@Override
			public void onProgress(final int percent)
			{
				ProgressBar progressBar = progressBarRef.get();
				if(progressBar   != null ){
					// Progress may arrive off the main thread, so the bar's updates are posted to
					// the bar's thread.
					progressBar.post(new Runnable() {
						public void run() {
							progressBar.setVisibility(View.VISIBLE);
							// Progress shown has a floor of 5: a percent of 2 shows 5, and 40
							// shows 40.
							if (percent<5) {
								progressBar.setProgress(5);
							}else{
								progressBar.setProgress(percent);
							}
						}
					});
				}
			}
		};
		
		BeforeDownThread beforeDownThread = new BeforeDownThread(new OnRequestUrlListenter() {
			@Override
			public void onUrlReceived(VoiceInfo info) {
				// Runs on BeforeDownThread. The current voice is set again because DownloadThread
				// reads its voice from the manager, not from this callback.
				downVoiceManager.setCurrentVoice(voice);
				voice.setDownloadState(1);
				try
				{
					// The static field keeps a reference to the last started download thread.
					downloadThread = new DownloadThread(VoiceGridAdapter.this, context);
					((DownloadThread) downloadThread).setProgressListener(progressListener);
					downloadThread.start();
				} catch (IllegalStateException e)
				{
					// The exception is printed and uploaded for crash reporting.
					e.printStackTrace();
					CrabSDK.uploadException(e);
				}
			}

			@Override
			public void onUrlFailed(VoiceInfo info) {
				// The failure callback runs on the background thread, so resetting the state,
				// redrawing and the toast are posted to the main looper.
				new Handler(Looper.getMainLooper()).post(new Runnable() {  
		            @Override  
		            public void run() {
		            	voice.setDownloadState(0);
		            	notifyDataSetChanged();
		            	ToastUtil.makeText(context, "\u4e0b\u8f7d\u5931\u8d25", Toast.LENGTH_SHORT).show();  
		            }  
		        });
			}
		});
		
		beforeDownThread.start();
	}

	/**
	 * Requests the file url of the selected voice before the download starts.
	 */ 
	private class BeforeDownThread extends Thread {
		private OnRequestUrlListenter listener;
		/**
		 * Captured when the thread object is created, not when it runs.
		 */
		private VoiceInfo voice = selectedVoice;
		public BeforeDownThread(OnRequestUrlListenter listener){
			this.listener = listener;
		}
		@Override
		public void run() {
			super.run();
			HttpToolKit htk = new HttpToolKit(context);
			StringBuffer sbUrlXml = new StringBuffer();
			// Builds the request from the voice's downAct and adds the shared parameters.
			UrlParse urlParse = new UrlParse(voice.getDownAct());
			HttpToolKit.appendCommonParams(urlParse);
			
			int result = htk.requestUrl(urlParse.toString(), sbUrlXml);
			
			// On success the response is parsed into the voice's fileUrl before the callback; a
			// result other than success, failed or error calls neither callback.
			if (result==HttpToolKit.RESULT_SUCCESS)  {
				
				voice.parseFileUrlString(sbUrlXml.toString());
				listener.onUrlReceived(voice);
				
			} else if (result==HttpToolKit.RESULT_FAILED || result == HttpToolKit.RESULT_ERROR) {
				
				listener.onUrlFailed(voice);
				
			}
		}
		
	}

	/**
	 * Downloads the current voice package and reports the result through its handler.
	 */
	public static class DownloadThread extends Thread {
		/**
		 * The adapter is held weakly so it can be collected while the download runs; the passed
		 * context is used once it is gone.
		 */
		public DownloadThread(VoiceGridAdapter adapter, Context context){
			this.adapterRef = new WeakReference<VoiceGridAdapter>(adapter);
			this.context = context;
		}
		private Context context;
		private WeakReference<IProgressListener> progressListener;
		private WeakReference<VoiceGridAdapter> adapterRef;

		public void setProgressListener(IProgressListener progressListener)
		{
			this.progressListener = new WeakReference<IProgressListener>(progressListener);
		}

		@Override
		public void run() {
			super.run();
			// If the adapter has been collected, the downloading flag is left untouched and the
			// stored context is used.
			final VoiceGridAdapter adapter = adapterRef.get();
			DownVoiceManager manager = DownVoiceManager.getInstance(context);
			final VoiceInfo voice = manager.getVoiceInfo();
			if(adapter != null){
				adapter.downloading = true;
			}
			
			// Read before the download and sent as arg1: a voice already preinstalled gives 1,
			// which selects the update-failure text on failure; otherwise 0.
			boolean bIsUpdate = voice.isPreinstalled();
			
			Context c = adapter != null ? adapter.context : context;
			
			IProgressListener progressListener = null;
			if(this.progressListener != null){
				progressListener = this.progressListener.get();
			}
			
			// First refresh from the worker thread, so the row redraws in state 1.
			messageHandler.obtainMessage(MSG_REFRESH_ADAPTER).sendToTarget();
			// downloadVoice runs on this thread and returns whether the download succeeded.
			if(manager.downloadVoice(c, voice, null, progressListener)){
				if(bIsUpdate == false) 
				{
					voice.setPreinstalled(true);
				}
				voice.setDownloaded(true);
				messageHandler.sendMessage(messageHandler.obtainMessage(
						MSG_DOWNLOAD_SUCCESS, bIsUpdate?1:0, 0));
			}else{
				voice.setDownloadState(0);
				messageHandler.obtainMessage(MSG_REFRESH_ADAPTER).sendToTarget();
				messageHandler.sendMessage(messageHandler.obtainMessage(
						MSG_DOWNLOAD_FAILED, bIsUpdate?1:0, 0));
			}
			
			if(adapter != null){
				adapter.downloading = false;
			}
		}
		
		/**
		 * Bound to the main looper, so handleMessage runs on the UI thread whichever thread sends.
		 * It is created before the constructor body sets adapterRef and context, but reads them
		 * only when a message arrives.
		 */
		private Handler messageHandler = new Handler(Looper.getMainLooper()){

			@Override
			public void handleMessage(Message msg)
			{
				// A message that carries a ViewHolder shows that holder's cached bitmap before the
				// switch.
				if(msg.obj != null && msg.obj instanceof ViewHolder){
					ViewHolder viewHolder = (ViewHolder) msg.obj;
					viewHolder.showBitmap(viewHolder.bitmap, true);
				}
				// Exceptions from any case are printed, so they do not propagate on the main
				// thread.
				try
				{
					
					switch (msg.what)
					{
					case MSG_PREVIEW_BITMAP:
					{
						if(msg.obj != null){
							if(msg.obj instanceof Bitmap){
								final Bitmap bitmap = (Bitmap) msg.obj;
							}
						}
						break;
					}
					case MSG_DOWNLOAD_SUCCESS:
					{
						final int updateFlag = msg.arg1;
						// The current voice is read from the manager when the message is handled,
						// not when it was sent.
						VoiceInfo currentVoice = DownVoiceManager.getInstance(context).getVoiceInfo();
						VoiceGridAdapter adapter = adapterRef.get();
						finishDownload(updateFlag, adapter, context, currentVoice);
						break;
					}
					case MSG_DOWNLOAD_FAILED:
					{
						final int updateFlag = msg.arg1;
						String info = "";
						// arg1 of 1, meaning the voice was preinstalled before the attempt,
						// selects the first text.
						if(updateFlag == 1){
							info = "\u3000\u66f4\u65b0\u5931\u8d25\u3002\n\u82e5\u9519\u8bef\uff0c\u8bf7\u91cd\u65b0\u8bbe\u7f6e\u3002";
						}else{
							info = "\u4e0b\u8f7d\u5931\u8d25\uff0c\u5efa\u8bae\u4f7f\u7528wifi\u4e0b\u8f7d";
						}
						ToastUtil.makeText(context, info, Toast.LENGTH_SHORT).show();
						break;
					}
					case MSG_CURRENT_VOICE_IS_USING:
					{
						ToastUtil.makeText(context, "\u5f53\u524d\u8bed\u97f3\u5305\u6b63\u5728\u4f7f\u7528\u4e2d\uff0c\u5207\u6362\u81f3\u9ed8\u8ba4\u8bed\u97f3\u5305\u3002", Toast.LENGTH_SHORT).show();
						break;
					}
					case MSG_REFRESH_ADAPTER:
					{
						// Returns early when the adapter is gone; that return also skips
						// super.handleMessage.
						if(adapterRef == null) return;
						VoiceGridAdapter adapter = adapterRef.get();
						if(adapter == null) return;
						adapter.notifyDataSetChanged();
						break;
					}
					}
				} catch (Exception e)
				{
					e.printStackTrace();
				}
				super.handleMessage(msg);
				
				
			}
		
		};
	}
	private static Thread downloadThread = null;
	/**
	 * Runs on the main thread from the success message. Saves the voice's id as the configured
	 * voice, marks it downloaded, redraws the rows if the adapter is still there, and writes the
	 * voice through JsonUtils under voiceRootPath plus its id. It then broadcasts that a voice was
	 * downloaded, sends the alarm receiver the same isStop broadcast as tapping the voice in use,
	 * and has VoiceCityDownload prepare for the voice.
	 */
	private static void finishDownload(int updateFlag,
			VoiceGridAdapter voiceGridAdapter, Context context, VoiceInfo currentVoice)
	{
			SaveConfig.readConfigInt();
			SaveConfig.writeConfig(String.valueOf(currentVoice.getId()));
			
			currentVoice.setDownloaded(true);
			if(voiceGridAdapter != null){
				voiceGridAdapter.notifyDataSetChanged();
			}
			JsonUtils.writeJson(DownVoiceManager.voiceRootPath + currentVoice.getId() + File.separator, currentVoice, ""+currentVoice.getId());
			
			Intent intent = new Intent();
			intent.setAction("com.ralrazo.voice.downloaded");
			context.sendBroadcast(intent);
			
			Intent alarmIntent = new Intent();
			alarmIntent.putExtra("fromAlarm", false);
			if(!SoundManager.stopped){
			    alarmIntent.putExtra("isStop", true);
			}else{
			    alarmIntent.putExtra("isStop", false);
			}
			alarmIntent.setAction("com.ralrazo.new_weather.Alarm.AlarmReceivers");
			context.sendBroadcast(alarmIntent);

			VoiceCityDownload download = new VoiceCityDownload(context);
			download.prepareDownload(currentVoice);
	}
	/**
	 * Message codes for messageHandler's what field; each must stay distinct.
	 */
	public static final int MSG_DOWNLOAD_SUCCESS = 3;
	public static final int MSG_CURRENT_VOICE_IS_USING = 5;
	public static final int MSG_DOWNLOAD_FAILED = 4;
	public static final int MSG_PREVIEW_BITMAP = 2;
	public static final int MSG_REFRESH_ADAPTER = 6;

	/**
	 * Replaces the list without calling notifyDataSetChanged itself.
	 */
	public void setVoiceList(VoiceInfoList voiceList)
	{
		this.voiceList = voiceList;
	}

	/**
	 * Callback for the file url request of a voice package.
	 */ 
	private interface OnRequestUrlListenter{
		/**
		 * Called on BeforeDownThread after fileUrl has been parsed into the voice.
		 */
		public void onUrlReceived(VoiceInfo voice);
		/**
		 * Called on BeforeDownThread when the request result is failed or error.
		 */
		public void onUrlFailed(VoiceInfo voice);
	}
}
