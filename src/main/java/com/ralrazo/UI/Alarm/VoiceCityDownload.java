/*
 * Downloads per-city audio for the selected voice item, one city at a time. selectVoice picks the
 * local voice whose id SaveConfig stores, and prepareDownload starts a BeforeDownThread that asks
 * the server which cities to fetch. On success the response is parsed into cityVoices, and
 * downloadNextCity starts a DownloadThread for the first city. The end of each unzip calls
 * downloadNextCity again, which chains through the list until it is empty. The downloading flag
 * and DownVoiceManager.isDownloading stop prepareDownload from starting a second chain.
 */
package com.ralrazo.UI.Alarm;

import android.content.Context;

import com.ralrazo.UI.CalendarApp;
import com.ralrazo.weather.CityManager;
import com.nd.calendar.common.ConfigHelper;
import com.nd.calendar.communication.http.HttpToolKit;
import com.nd.calendar.communication.http.UrlParse;
import com.nd.calendar.util.FileHelp;

public class VoiceCityDownload {

	public Context context;
	
	/**
	 * A comma-separated list of city ids such as "1,2,3"; when its length is 1 or less,
	 * fillUrlParams computes the cities itself.
	 */
	public String cityNames = "";
	
	public interface OnRequestUrlListenter{
		public void onSuccess(VoiceInfo vi);
		public void onFailure(VoiceInfo vi);
	}
	
	/**
	 * Builds the request from fillUrlParams plus the common params. Success replaces cityVoices
	 * with the parsed JSON and calls onSuccess; a failed or error result calls onFailure; any
	 * other code calls neither.
	 */
	public class BeforeDownThread extends Thread{
		public OnRequestUrlListenter listener;
		
		public BeforeDownThread(OnRequestUrlListenter lis){
			this.listener = lis;
		}
		
		@Override
		public void run() {
			super.run();
			HttpToolKit httpToolKit = new HttpToolKit(context);
			UrlParse url = new UrlParse("https://weatherapi.example/api/?act=203");
			fillUrlParams(url);
			HttpToolKit.appendCommonParams(url);
			String urlString = url.toString();
			
			StringBuffer response = new StringBuffer();	
			int httpRet = httpToolKit.requestUrl(urlString, response);
			if(httpRet == HttpToolKit.RESULT_SUCCESS){	
				cityVoices = new CityVoiceInfoList();
				cityVoices.SetJsonString(response.toString());				
				listener.onSuccess(currentVoice);	
			}
			else if(httpRet == HttpToolKit.RESULT_FAILED){
				listener.onFailure(currentVoice);
			}
			else if(httpRet == HttpToolKit.RESULT_ERROR){
				listener.onFailure(currentVoice);
			}
		}
	}
	
	public VoiceInfo currentVoice;
	public VoiceInfoList voiceList;
	public CityVoiceInfo currentCity;
	public boolean downloading = false;//当前状态是否处于下载中
	public DownVoiceManager downManager;
	public CityVoiceInfoList cityVoices;
	/**
	 * currentVoice starts as the manager's voice, and selectVoice keeps it when no local id
	 * matches.
	 */
	public VoiceCityDownload(Context context){
		this.context = context.getApplicationContext();
		downManager = DownVoiceManager.getInstance(CalendarApp.appContext);
		currentVoice = downManager.getVoiceInfo();
        ConfigHelper.getInstance(this.context);
	}
	
	public void selectVoice(String citysId){
		//实现城市的选择，以及调用下载,citysId ："1,2,3"形式		
		this.cityNames = citysId;
		
		voiceList = new VoiceInfoList();
		DownVoiceManager.loadVoiceInfos(voiceList);
		// With no voices stored locally there is nothing to attach city audio to.
		if(voiceList.size() == 0){
			return;
		}		
		int voiceId = SaveConfig.readConfigInt();
		for (VoiceInfo vi : voiceList) {
			if (vi.getId() == voiceId) {
				currentVoice = vi;
			}
		}
		
		if(currentVoice == null){
			return;
		}
		prepareDownload(currentVoice);		
	}
		
	public void prepareDownload(VoiceInfo vi){	
		// Stops if a download is already running globally, if no SD card path exists, or if this
		// instance is still downloading.
		if(DownVoiceManager.isDownloading())
			return;
		if(FileHelp.getSdCardPath().length() < 1)
			return;	
		if(downloading)
			return;	
		downManager.setCurrentVoice(vi);
		currentVoice = vi;
		BeforeDownThread thread = new BeforeDownThread(new OnRequestUrlListenter() {
			
			public void onSuccess(VoiceInfo info) {
				downManager.setCurrentVoice(vi);
				downloadNextCity();
			}
			
			// A failed city list request ends the attempt silently.
			public void onFailure(VoiceInfo info) {
			}
		});
		thread.start();
	}
	
	/**
	 * Static, so it holds the most recent download thread across all instances.
	 */
	public static Thread downloadThread;
	public class DownloadThread extends Thread{			
		
		private DownloadThread(){
		}
		
		public void run(){
			super.run();
			// downloading stays true for the whole downloadCityVoice call, which blocks
			// prepareDownload meanwhile.
			downloading = true;
			
			DownVoiceManager.OnUnzipListenter unzipLsn = new DownVoiceManager.OnUnzipListenter() {				
				@Override
				public void onUnzipStart(VoiceInfo vi) {
				}				
				@Override
				public void onUnzipEnd(VoiceInfo vi) {
					downloadNextCity();
				}
			};
			Context c = context;
			downManager.downloadCityVoice(c, currentCity, currentVoice, unzipLsn);	
			downloading = false;
		}
	}

	/**
	 * currentCity is set before the thread starts so the thread reads the right city; the head is
	 * then removed. For [A, B], A starts and [B] is left, and the end of A's unzip starts B.
	 */
	public void downloadNextCity(){
		if(cityVoices == null || cityVoices.size() <= 0)
			return;
		CityVoiceInfo cityVoice = cityVoices.get(0);
		if(cityVoice == null)
			return;
		currentCity = cityVoice;
		downloadThread = new DownloadThread();
		downloadThread.start();		
		cityVoices.remove(0);
	}
	public void fillUrlParams(UrlParse urlparse) {

		urlparse.addIntParam("id", this.currentVoice.getId());
		urlparse.addParam("verName", this.currentVoice.getVerName());
		// A preset list longer than one character, such as "1,2", is sent unchanged; otherwise
		// each managed city whose mp3 is missing under the voice's /city/<sex> folder is added.
		// For example, two missing codes give "101,102,", with the trailing comma.
		if(cityNames.length()>1)
		{
			urlparse.addParam("citys", cityNames);
		}else
		{
			String cityid = "";
			int num = CityManager.getInstance().getCount();
			for(int i = 0; i < num; i++)
			{
				int id = SaveConfig.readConfigInt();//当前语音包的id
				VoiceInfo vi = DownVoiceManager.loadVoice(""+id);//当前语音包对象
				// If the saved voice id cannot be loaded, that city is left out of the list.
				if(vi != null)
				{
					String path = FileHelp.getVoicePath()+ "/city/"+vi.getSex();
					String file = CityManager.getInstance().getCity(i).getCityCode()+".mp3";
					java.io.File voice = FileHelp.findFile(file, path);//对应的语音包下有没有这个城市
					if(voice == null )
					{
						cityid += CityManager.getInstance().getCity(i).getCityCode()+",";
					}
				}
			}
			urlparse.addParam("citys", cityid);
		}
		urlparse.addIntParam("sex", this.currentVoice.getSex());
	}
	
}
