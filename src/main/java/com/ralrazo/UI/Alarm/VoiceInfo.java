/*
 * Holds one voice package's catalog data and its local state, filling fields from JSON and writing
 * them back out as JSON in toString. parseJson reads catalog entries, and parseFileUrlJson reads
 * the download response for fileUrl; the string variants first turn text into a JSONObject with
 * StringHelp. downloadState (0 or 1), downloaded and preinstalled are set by the list adapter and
 * the download thread and are not written out as JSON.
 */
package com.ralrazo.UI.Alarm;

import com.nd.calendar.util.StringHelp;

import org.json.JSONException;
import org.json.JSONObject;

public class VoiceInfo
{
	private int id;
	private String name = "";
	private String downAct = "";// 下载url
	private String fileUrl = "";// 下载url
	private int size;
	private float star;// 评分
	private int hits;// 使用量
	private String verName;// 版本号
	private String icon; // 预览图标
	private int downloadState = 0;// 下载状态：1-下载-缓冲进度，0-未下载
	private boolean downloaded = false; // 是否在本地已下载
	private boolean preinstalled; // 是否为预装版本
	private int sex = 0; // 性别：0:女，1:男
	
	
	public void setId(int id)
	{
		this.id = id;
	}

	public void setSize(int size)
	{
		this.size = size;
	}

	public void setDownAct(String downAct)
	{
		this.downAct = downAct;
	}

	public void setFileUrl(String fileUrl)
	{
		this.fileUrl = fileUrl;
	}

	/**
	 * 解析请求的json字符串
	 * 
	 * @param jsonStr json字符串
	 * @return 解析成功返回true，解析失败则返回false
	 */
	public boolean parseJsonString(String jsonStr)
	{
		// Null input returns false at once.
		if (jsonStr == null)
		{
			return false;
		}
		
		try
		{
			// Any exception escaping the parse makes this return false.
			JSONObject skinObj = StringHelp.parseJson(jsonStr);
			
			this.parseJson(skinObj);
			
		} catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}

		return true;
	}

	/**
	 * 解析请求的json字符串
	 * 
	 * @param jsonStr json字符串
	 * @return 解析成功返回true，解析失败则返回false
	 */
	public boolean parseFileUrlString(String jsonStr)
	{
		// Null input returns false at once.
		if (jsonStr == null)
		{
			return false;
		}
		
		try
		{
			JSONObject skinObj = StringHelp.parseJson(jsonStr);
			
			this.parseFileUrlJson(skinObj);
			
		} catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}

		return true;
	}
	
	public int getHits() {
		return hits;
	}

	public int getDownloadState() {
		return downloadState;
	}

	public String getIcon() {
		return icon;
	}

	public String getName() {
		return name;
	}

	public float getStar() {
		return star;
	}
	
	public int getSex() {
		// Id 2 always reports 1 (male); for example id 2 with a stored sex of 0 gives 1. Other ids
		// return the stored value.
		if(this.id == 2){
			return 1;
		}
		return this.sex;
	}

	public String getVerName() {
		return verName;
	}

	public int getId()
	{
		return id;
	}

	public int getSize()
	{
		return size;
	}

	/**
	 * 返回downAct下载地址
	 * 
	 * @return downAct
	 */
	public String getDownAct()
	{
		return downAct;
	}

	/**
	 * 返回fileUrl
	 * 
	 * @return fileUrl
	 */
	public String getFileUrl()
	{
		return fileUrl;
	}

	
	
	/**
	 * @return 是否为预装版本
	 */
	public boolean isPreinstalled()
	{
		return preinstalled;
	}

	/**
	 * @return 是否在本地已下载
	 */
	public boolean isDownloaded()
	{
		return downloaded;
	}
	
	public void setHits(int hits) {
		this.hits = hits;
	}

	/**
	 * @param downloadState
	 *            the downloadState to set
	 */
	public void setDownloadState(int downloadState)
	{
		this.downloadState = downloadState;
	}

	/**
	 * @param icon the icon to set
	 */
	public void setIcon(String icon)
	{
		this.icon = icon;
	}

	/**
	 * 获取json对象的id子对象值
	 * 
	 * @param jsonObj json对象
	 * @return 正常获取，则返回true
	 */
	public boolean parseJson(JSONObject jsonObj)
	{
		try
		{
			// id, downAct and star use get methods, which throw when the key is missing or has the
			// wrong type, and then parseJson returns false. Fields assigned before the throw keep
			// their new values: a valid id with no downAct leaves id and name set. The other keys
			// use opt methods and fall back to an empty string or 0.
			this.setId(jsonObj.getInt("id"));
			this.setName(jsonObj.optString("name"));
			this.setDownAct(jsonObj.getString("downAct"));
			this.setStar((float) jsonObj.getDouble("star"));
			this.setSize(jsonObj.optInt("size"));
			this.setHits(jsonObj.optInt("hits"));
			this.setVerName(jsonObj.optString("verName"));
			this.setIcon(jsonObj.optString("icon"));
			this.setSex(jsonObj.optInt("sex"));
			
		} catch (Exception e)
		{
			return false;
		}

		return true;
	}

	/**
	 * 获取json对象的fileUrl子对象值
	 * 
	 * @param jsonObj json对象
	 * @return 正常获取，则返回true
	 */
	public boolean parseFileUrlJson(JSONObject jsonObj)
	{
		try
		{
			// A missing fileUrl returns false and leaves the old value.
			this.setFileUrl(jsonObj.getString("fileUrl"));
		} catch (Exception e)
		{
			return false;
		}

		return true;
	}

	/**
	 * 把参数转成json字符串
	 */
	@Override
	public String toString()
	{
		// hits, downloadState, downloaded and preinstalled are left out of the JSON.
		JSONObject jsonObj = new JSONObject();

		try
		{
			jsonObj.put("id", this.id);
			jsonObj.put("name", this.name);
			jsonObj.put("downAct", this.downAct);
			jsonObj.put("size", this.size);
			jsonObj.put("star", this.star);
			jsonObj.put("verName", this.verName);
			jsonObj.put("icon", this.icon);
			jsonObj.put("sex", this.sex);
			jsonObj.put("fileUrl", this.fileUrl);
		} catch (JSONException e)
		{
			e.printStackTrace();
		} finally
		{
			// Returning from finally gives whatever keys were put before any JSONException.
			return jsonObj.toString();
		}
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public void setPreinstalled(boolean preinstalled)
	{
		this.preinstalled = preinstalled;
	}


	public void setStar(float star)
	{
		this.star = star;
	}
	
	public void setDownloaded(boolean downloaded)
	{
		this.downloaded = downloaded;
	}

	public void setSex(int sex)
	{
		this.sex = sex;
	}

	public void setVerName(String verName)
	{
		this.verName = verName;
	}

}
