/*
 * Holds one widget skin's metadata, for both local and online skins. loadFromJson fills fields
 * from a server list entry keyed as nId, sName and so on, keeping current values for keys that are
 * absent. toJson writes the same keys back. Several getters and setters are second names for the
 * same field, so a write through one name is seen through the other.
 */
package com.ralrazo.Widget.skin;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Date;

/**
 * 描述：插件皮肤信息。本地皮肤来自皮肤目录下的 skin.xml，在线皮肤来自服务端列表(json)
 */
public class WidgetSkinInfo {
	/**
	 * -1 until a value is set or read from JSON.
	 */
	private int skinId = -1;
	private String name;
	private String title;
	private String author;
	private String mark;
	private String dimension;
	private String version;
	private String skinPath;
	private String previewName;
	private String previewPath;
	private String downloadPath;
	private String previewUrl;
	private String downloadUrl;
	private String activityTag;
	private Date publishDate;
	private float rating;
	private long size;
	private int downloadCount;
	private int sourceType;
	/**
	 * Read by isDownloaded and written by both setInstalled and setDownloaded.
	 */
	private boolean installed;
	private boolean valid;
	private boolean hasUpdate;
	/**
	 * Also written by setFromNetwork.
	 */
	private boolean online;
	//在线预览图的缓存键，没有设置时为预览图地址
	private String onlinePreviewKey;

	public int getSkinId() {
		return skinId;
	}

	public void setSkinId(int skinId) {
		this.skinId = skinId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getMark() {
		return mark;
	}

	public void setMark(String mark) {
		this.mark = mark;
	}

	public String getDimension() {
		return dimension;
	}

	public void setDimension(String dimension) {
		this.dimension = dimension;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getSkinPath() {
		return skinPath;
	}

	public void setSkinPath(String skinPath) {
		this.skinPath = skinPath;
	}

	public String getPreviewName() {
		return previewName;
	}

	public void setPreviewName(String previewName) {
		this.previewName = previewName;
	}

	public String getPreviewPath() {
		return previewPath;
	}

	public String getDownloadPath() {
		return downloadPath;
	}

	public String getPreviewUrl() {
		return previewUrl;
	}

	public void setPreviewUrl(String previewUrl) {
		this.previewUrl = previewUrl;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public String getActivityTag() {
		return activityTag;
	}

	public Date getPublishDate() {
		return publishDate;
	}

	public void setPublishDate(Date publishDate) {
		this.publishDate = publishDate;
	}

	public float getRating() {
		return rating;
	}

	public void setRating(float rating) {
		this.rating = rating;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public int getDownloadCount() {
		return downloadCount;
	}

	public int getSourceType() {
		return sourceType;
	}

	public boolean isDownloaded() {
		return installed;
	}

	public void setInstalled(boolean installed) {
		this.installed = installed;
	}

	public boolean isValid() {
		return valid;
	}

	public void setValid(boolean valid) {
		this.valid = valid;
	}

	public boolean hasUpdate() {
		return hasUpdate;
	}

	public void setHasUpdate(boolean hasUpdate) {
		this.hasUpdate = hasUpdate;
	}

	public boolean isOnline() {
		return online;
	}

	public void setOnline(boolean online) {
		this.online = online;
	}

	// 以下为同一项的其他叫法
	public int getId() {
		return skinId;
	}

	public void setId(int id) {
		skinId = id;
	}

	public String getLocalPath() {
		return skinPath;
	}

	public void setLocalPath(String path) {
		skinPath = path;
	}

	public void setSkinDir(String dir) {
		skinPath = dir;
	}

	public String getPreviewFileName() {
		return previewName;
	}

	public void setDownloaded(boolean downloaded) {
		installed = downloaded;
	}

	public void setScore(float score) {
		rating = score;
	}

	public void setFromNetwork(boolean fromNetwork) {
		online = fromNetwork;
	}

	public String getOnlinePreviewKey() {
		// Falls back to previewUrl, so the key is null only when both are unset.
		return onlinePreviewKey != null ? onlinePreviewKey : previewUrl;
	}

	public void setOnlinePreviewKey(String key) {
		onlinePreviewKey = key;
	}

	/**
	 * 读取服务端列表中的一项，缺少的项保持原值
	 */
	public void loadFromJson(JSONObject json) {
		// Each opt call takes the current field as its fallback, so loading a partial entry
		// updates only the keys it contains.
		skinId = json.optInt("nId", skinId);
		name = json.optString("sName", name);
		title = json.optString("sTitle", title);
		author = json.optString("sAuthor", author);
		mark = json.optString("sMark", mark);
		dimension = json.optString("sDimension", dimension);
		version = json.optString("sVersion", version);
		previewPath = json.optString("sPreviewPath", previewPath);
		downloadPath = json.optString("sDownloadPath", downloadPath);
		activityTag = json.optString("sActivityTag", activityTag);
		// Read as a double and narrowed to float.
		rating = (float) json.optDouble("fRating", rating);
		size = json.optLong("nSize", size);
		downloadCount = json.optInt("nDownloadCount", downloadCount);
		sourceType = json.optInt("nSourceType", sourceType);
		// Milliseconds since the epoch, as taken by Date. A value of 0, a negative value or a
		// missing key leaves publishDate unchanged.
		long publish = json.optLong("nPublishTime", 0);
		if (publish > 0) {
			publishDate = new Date(publish);
		}
	}

	// 与 loadFromJson 对应
	public JSONObject toJson() {
		// Writes only the keys that loadFromJson reads; previewUrl, downloadUrl, skinPath and the
		// status flags are not included.
		JSONObject json = new JSONObject();
		try {
			json.put("nId", skinId);
			// Null string fields drop out, because put with a null value removes the key instead
			// of storing it.
			json.put("sName", name);
			json.put("sTitle", title);
			json.put("sAuthor", author);
			json.put("sMark", mark);
			json.put("sDimension", dimension);
			json.put("sVersion", version);
			json.put("sPreviewPath", previewPath);
			json.put("sDownloadPath", downloadPath);
			json.put("sActivityTag", activityTag);
			// A NaN or infinite rating makes put throw. The catch logs it, and the object is
			// returned with only the keys written up to that point.
			json.put("fRating", rating);
			json.put("nSize", size);
			json.put("nDownloadCount", downloadCount);
			json.put("nSourceType", sourceType);
			// Left out when unset, matching loadFromJson, which ignores missing or non-positive
			// times.
			if (publishDate != null) {
				json.put("nPublishTime", publishDate.getTime());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
}
