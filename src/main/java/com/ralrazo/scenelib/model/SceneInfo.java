/*
 * Scene summary built from a hot-scene item, a city-scene item or a SceneMsg, each of which marks
 * it FROM_NET, or restored from a Parcel. Equality and hashing rest on id alone, so lists and sets
 * treat two objects with the same id as one scene. writeToParcel and the Parcel constructor share
 * a fixed field order that Uploading extends by appending its own fields.
 */
package com.ralrazo.scenelib.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.ralrazo.request.CitySceneRequest.CitySceneResult;
import com.ralrazo.request.HotSceneRequest.HotSceneResult;

public class SceneInfo  extends BaseModel implements Parcelable{
	//from_net
	public static int FROM_LOCAL =0;
	
	//hotscene and cityscene
	public static int FROM_NET =1;
	
	/**
	 * Stays FROM_LOCAL for the no-argument constructor; the three response-based constructors set
	 * FROM_NET and the Parcel constructor restores the written value.
	 */
	public int from_net = FROM_LOCAL ;
	
	public String id;//scene id
	
	public int photos;
	
	public String citycode;
	
	public String cityname;
	
	public String location;
	
	public int favor;
	
	public int see;
	
	public int hotscore;
	
	public String cover;
	
	public int recommend;
	
	public long creator;
	
	public int approve_stat;
	
	public long create_time;
	
	public String desc; // 简介
	
	public long topic_id;
	
	public int weather_stat; // 气象信息
	
	//channel id
	public long channel_id;
	
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof SceneInfo))
			return false;
		
		SceneInfo info = (SceneInfo)o;
		
		return info.id.equals(this.id);
		
	}

	@Override
	public int hashCode() {
		return id == null ? 0 : id.hashCode();
	}

	public SceneInfo(HotSceneResult.Response.Items obj)
	{
		this.id = obj.id;
		this.photos = obj.photos.num;
		this.cityname = obj.location.city;
		this.location = obj.location.address;
		this.hotscore = obj.hotscore;
		this.cover = obj.cover.id;
		this.recommend = obj.recommend.score;
		this.creator = obj.creator.id;		
		this.create_time = obj.create_time;
		this.from_net = FROM_NET;
		this.desc = obj.desc;
		// These parses run in order under one catch: if favors.num is "12" and see.num is "abc",
		// favor becomes 12 while see and weather_stat stay 0, and the error is only logged.
		try
		{
			this.favor = Integer.parseInt(obj.favors.num);
			this.see = Integer.parseInt(obj.see.num);	
			this.weather_stat = Integer.parseInt(obj.weather_stat);	
		}
		catch (Exception e) 
		{
			Log.e("", e.toString());
		}										
	}
	
	public SceneInfo(CitySceneResult.Response.Items obj)
	{
		this.id = obj.id;
		this.photos = obj.photos.num;
		this.cityname = obj.location.city;
		this.location = obj.location.address;
		this.cover = obj.cover.id;
		this.recommend = obj.recommend.score;
		this.creator = obj.creator.id;		
		this.create_time = obj.create_time;
		this.from_net = FROM_NET;
		this.desc = obj.desc;
		try
		{
			// Here hotscore arrives as a string and is parsed first, so a bad hotscore also leaves
			// favor, see and weather_stat at 0.
			this.hotscore = Integer.parseInt(obj.hotscore);
			this.favor = Integer.parseInt(obj.favors.num);
			this.see = Integer.parseInt(obj.see.num);	
			this.weather_stat = Integer.parseInt(obj.weather_stat);	
		}
		catch (Exception e) 
		{
			Log.e("", e.toString());
		}	
		
									
	}
	
	public SceneInfo(SceneMsg obj)
	{
		// A message supplies only scene id, city and photo id, so every other field keeps its
		// default.
		this.id = obj.scene_id;
		this.cityname = obj.city;
		this.cover = obj.photo_id;
		this.from_net = FROM_NET;
		
									
	}

	public SceneInfo()
	{
		
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The Parcel constructor reads fields in exactly this order; inserting or reordering a
		// write shifts every later read, including Uploading's fields that follow. approve_stat
		// and channel_id are not written and read back as 0.
		dest.writeString(id);
		dest.writeInt(photos);
		dest.writeString(citycode);
		dest.writeString(cityname);
		dest.writeString(location);
		dest.writeInt(favor);
		dest.writeInt(see);
		dest.writeInt(hotscore);
		dest.writeString(cover);
		dest.writeInt(recommend);
		dest.writeLong(creator);
		dest.writeLong(create_time);
		dest.writeInt(from_net);
		dest.writeString(desc);
		dest.writeLong(topic_id);
		dest.writeInt(weather_stat);
	}
	
	public static final Parcelable.Creator<SceneInfo > CREATOR = new Creator<SceneInfo>() {
		@Override
		public SceneInfo createFromParcel(Parcel source) {
			return new SceneInfo(source);
		}

		@Override
		public SceneInfo[] newArray(int size) {
			return new SceneInfo[size];
		}
	};

	public SceneInfo(Parcel src) {
		this.id = src.readString();
		this.photos = src.readInt();
		this.citycode = src.readString();
		this.cityname= src.readString();
		this.location = src.readString();
		this.favor = src.readInt();
		this.see = src.readInt();
		this.hotscore = src.readInt();
		this.cover = src.readString();
		this.recommend = src.readInt();
		this.creator = src.readLong();
		this.create_time = src.readLong();
		this.from_net = src.readInt();
		this.desc = src.readString();
		this.topic_id = src.readLong();
		this.weather_stat = src.readInt();
	}
}
