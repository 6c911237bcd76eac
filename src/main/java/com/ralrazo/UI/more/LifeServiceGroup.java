/*
 * Model of service groups and their items, with a parser that turns the response object into a
 * list of groups. Every parsed group has at least one item entry in the response.
 */
package com.ralrazo.UI.more;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 生活服务分组：分组标题及其服务项，由接口返回的 items 数组解析
 */
public class LifeServiceGroup {
	public String title;
	public ArrayList<ServiceItem> items = new ArrayList<ServiceItem>();

	public static class ServiceItem {
		public String name;
		public String icon;
		public String jumpUrl;
		public String extraLabel;
	}

	/**
	 * 没有服务项的分组被跳过；数据为空时返回空列表
	 */
	public static ArrayList<LifeServiceGroup> parse(JSONObject jsonObject) {
		ArrayList<LifeServiceGroup> list = new ArrayList<LifeServiceGroup>();
		// A null object, or an items key that is missing or not an array, gives the empty list.
		JSONArray groups = jsonObject == null ? null : jsonObject.optJSONArray("items");
		if (groups == null) {
			return list;
		}
		for (int i = 0; i < groups.length(); i++) {
			JSONObject jGroup = groups.optJSONObject(i);
			JSONArray jItems = jGroup == null ? null : jGroup.optJSONArray("items");
			if (jItems == null || jItems.length() == 0) {
				continue;
			}
			LifeServiceGroup group = new LifeServiceGroup();
			// optString turns a missing key into an empty string, so titles and item fields are
			// never null.
			group.title = jGroup.optString("title");
			for (int j = 0; j < jItems.length(); j++) {
				JSONObject jItem = jItems.optJSONObject(j);
				if (jItem == null) {
					continue;
				}
				ServiceItem item = new ServiceItem();
				item.name = jItem.optString("name");
				item.icon = jItem.optString("icon");
				// The response key act is stored as jumpUrl.
				item.jumpUrl = jItem.optString("act");
				item.extraLabel = jItem.optString("extraLabel");
				group.items.add(item);
			}
			// Example: groups [{items:[]}, {title:B, items:[x, null]}] give one group B holding
			// one item. The null entry is dropped, but its group is kept.
			list.add(group);
		}
		return list;
	}
}
