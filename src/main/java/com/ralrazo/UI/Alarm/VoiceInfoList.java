/*
 * An ArrayList of VoiceInfo that fills itself from a JSON array string, one VoiceInfo per array
 * object, and carries a list name; GetType and ToJsonObject return fixed values.
 */
package com.ralrazo.UI.Alarm;

import com.ralrazo.CommData.ICommData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class VoiceInfoList extends ArrayList<VoiceInfo> implements ICommData
{

	private String listName = "";

	@Override
	public boolean SetJsonString(String jsonStr)
	{
		// Null input returns false and leaves the list unchanged. Otherwise the list is cleared
		// first, so a parse error partway through leaves only the entries read before it.
		if (jsonStr == null)
		{
			return false;
		}

		// 先清空列表
		this.clear();

		try
		{
			// 创建jsonArray
			JSONArray jsonArray = new JSONArray(jsonStr);

			for (int i = 0; i < jsonArray.length(); i++)
			{
				JSONObject jsonObj = jsonArray.getJSONObject(i);

				VoiceInfo skinInfo = new VoiceInfo();
				// Each entry is added whatever parseJson returns.
				skinInfo.parseJson(jsonObj);

				this.add(skinInfo);
			}

		} catch (Exception e)
		{
			return false;
		}

		return true;
	}

	@Override
	public int GetType()
	{
		return 0;
	}

	@Override
	public JSONObject ToJsonObject()
	{
		return null;
	}

	/**
	 * @param listName
	 *            the listName to set
	 */
	public void setListName(String listName)
	{
		this.listName = listName;
	}

	/**
	 * @return the listName
	 */
	public String getListName()
	{
		return listName;
	}

}
