/*
 * Topic record filled either from a JSONObject through parse or from a Parcel through CREATOR. The
 * parcel layout follows a fixed order that differs from the field declarations, and
 * createFromParcel must read in that same order.
 */
package com.ralrazo.scenelib.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class TopicInfo implements Parcelable
{
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Order is cover, createTime, desc, detailDesc, disUploadStat, endTime, height, id,
		// topicNum, status, title, width; any change must be mirrored in createFromParcel.
		dest.writeString(this.cover);
		dest.writeLong(this.createTime);
		dest.writeString(this.desc);
		dest.writeString(this.detailDesc);
		dest.writeInt(this.disUploadStat);
		dest.writeLong(this.endTime);
		dest.writeInt(this.height);
		dest.writeInt(this.id);
		dest.writeInt(this.topicNum);
		dest.writeInt(this.status);
		dest.writeString(this.title);
		dest.writeInt(this.width);
	}

	public String title; // 标题
	public String cover; // 封面
	public String desc; // 介绍
	public long createTime;  // 创建时间
	public long endTime;// 活动结束时间
	public int width; // 图片宽
	public int height; // 图片高
	public String detailDesc; // 详情
	public int disUploadStat; // 上传开关 1:打开上传通道
	public int id;
	public int status; // 0 关闭  1 打开
	public int topicNum; // 数量
	
	public TopicInfo()
	{
		
	}
	
	/**
	 * json must not be null, since parse calls its getters directly.
	 */
	public TopicInfo(JSONObject json)
	{
		parse(json);
	}
	
	/**
	 * Can be called again on an existing object; it overwrites all twelve fields.
	 */
	public void parse(JSONObject json)
	{
		// The opt getters do not throw on missing keys: an absent string key yields an empty
		// string and an absent number yields 0, so a partial object still parses.
		this.cover = json.optString("cover");
		this.createTime = json.optLong("create_time");
		this.desc = json.optString("desc");
		this.detailDesc = json.optString("detail_desc");
		this.disUploadStat = json.optInt("dis_upload_stat");
		this.endTime = json.optLong("end_time");
		this.height = json.optInt("height");
		this.id = json.optInt("id");
		this.status = json.optInt("status");
		this.title = json.optString("title");
		this.topicNum = json.optInt("topic_num");
		this.width = json.optInt("width");
	}
	
	public static final Parcelable.Creator<TopicInfo> CREATOR = new Creator<TopicInfo>() {
		
		@Override
		public TopicInfo[] newArray(int size) {
			return new TopicInfo[size];
		}
		
		@Override
		public TopicInfo createFromParcel(Parcel source) {
			// Starts from the no-argument constructor and assigns fields in the write order.
			TopicInfo topic = new TopicInfo();
			topic.cover = source.readString();
			topic.createTime = source.readLong();
			topic.desc = source.readString();
			topic.detailDesc = source.readString();
			topic.disUploadStat = source.readInt();
			topic.endTime = source.readLong();
			topic.height = source.readInt();
			topic.id = source.readInt();
			topic.topicNum = source.readInt();
			topic.status = source.readInt();
			topic.title = source.readString();
			topic.width = source.readInt();
			return topic;
		}
	};
}
