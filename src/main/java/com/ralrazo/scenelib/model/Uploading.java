/*
 * Upload entry that adds a photo guid, a local cache path, coordinates, post time, tags and JSON
 * weather and watermark data to SceneInfo, and parcels them after the parent's fields. Its own
 * CREATOR makes a parceled Uploading come back as an Uploading, not a SceneInfo.
 */
package com.ralrazo.scenelib.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

//uploads 文件
public class Uploading extends SceneInfo {
	public String  pic_guid; //照片的guid 
	public String  cache_path; //照片 在本地的缓存路径
	public boolean isFinished = false;
	public String[]  tags ;
	public int album_stat = 0; 
	public double longitude;
	public double latitude;
	public long   post_time;
	public int c_comment_on;// 评论功能开关（ 1：打开 0、NULL：关闭 2：回复开启评论功能）
	public JSONObject weatherJson; // 气象信息
	public JSONObject watermarkJson; // 水印信息
	public boolean mark;	// 预加载标志
	@Override
	public boolean equals(Object o) {
		Uploading other = (Uploading)o;
		return other.pic_guid.equals(this.pic_guid);
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The parent's fields go first because the Parcel constructor calls super(src) before
		// reading these. weather_stat and topic_id are written again at the end and read again
		// there. isFinished, album_stat and mark are not written and come back as their defaults.
		super.writeToParcel(dest, flags);
		// An exception stops the remaining writes and is only printed.
		try {
			dest.writeString(this.pic_guid);
			dest.writeString(this.cache_path);
			dest.writeDouble(this.longitude);
			dest.writeDouble(this.latitude);
			dest.writeLong(this.post_time);
			// weatherJson and watermarkJson may be null; a null one is written as a null string.
			dest.writeString(this.weatherJson == null ? null : this.weatherJson.toString());
			dest.writeString(this.watermarkJson == null ? null : this.watermarkJson.toString());
			dest.writeStringArray(this.tags);
			dest.writeInt(this.c_comment_on);
			dest.writeInt(this.weather_stat);
			dest.writeLong(this.topic_id);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public Uploading() {
		super();
		this.isFinished = false;
		album_stat = 0;
	}
	
	public Uploading(Parcel src) {
		super(src);
		try {
			this.pic_guid = src.readString();
			this.cache_path = src.readString();
			this.longitude = src.readDouble();
			this.latitude = src.readDouble();
			this.post_time = src.readLong();
			// toJson turns a null string back into null. Text that is not valid JSON throws, and
			// the catch skips every read after it, so tags and c_comment_on stay at their
			// defaults.
			this.weatherJson = toJson(src.readString());
			this.watermarkJson = toJson(src.readString());
			this.tags = src.createStringArray();
			this.c_comment_on = src.readInt();
			this.weather_stat = src.readInt();
			this.topic_id = src.readLong();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private static JSONObject toJson(String s) throws JSONException {
		return s == null ? null : new JSONObject(s);
	}

	public static final Parcelable.Creator<Uploading> CREATOR = new Creator<Uploading>() {

		@Override
		public Uploading createFromParcel(Parcel source) {
			return new Uploading(source);
		}

		@Override
		public Uploading[] newArray(int size) {
			return new Uploading[size];
		}
	};
}
