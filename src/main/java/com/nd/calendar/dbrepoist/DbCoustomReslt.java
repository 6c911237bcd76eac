package com.nd.calendar.dbrepoist;

import android.database.Cursor;

import com.nd.calendar.util.LunarCalendar;
import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.HuangLiExplainInfo;
import com.ralrazo.CommData.YjcInfo;

import java.util.ArrayList;
import java.util.Vector;

/**
 * 自定义宜忌结果库(CustomResult.db)的查询。表结构：
 * YiJi(month 月支序号0-11, day 日干支序号0-59, yi, ji, jishen, xiongshen)，多项以空格分隔；
 * HuangLiExplain(type, noun, origname, modernname, describe, detaildescribe, url, urltype, contextid, contextname, autocode)；
 * KeyWord(name 用户输入词, simp 库中对应词)；YiJiCategory(category, name, value)。
 */
public class DbCoustomReslt {
	public IDatabaseRef dbRef = null;

	public void setDatabaseRef(IDatabaseRef dbRef) {
		this.dbRef = dbRef;
	}

	public IDatabaseRef getDatabaseRef() {
		return dbRef;
	}

	private Cursor query(String sql, String[] args) {
		return dbRef == null ? null : dbRef.rawQuery(sql, args);
	}

	private static ArrayList<String> split(String text) {
		ArrayList<String> list = new ArrayList<String>();
		if (text != null) {
			for (String s : text.trim().split("\\s+")) {
				if (s.length() > 0) {
					list.add(s);
				}
			}
		}
		return list;
	}

	// 当天的宜忌(按月支与日干支查)，查不到返回 false
	public boolean loadYiJi(DateInfo dt, YjcInfo info) {
		return load(dt, info, false);
	}

	// 宜忌及吉神、凶神
	public boolean loadYiJiDetail(DateInfo dt, YjcInfo info) {
		return load(dt, info, true);
	}

	private boolean load(DateInfo dt, YjcInfo info, boolean detail) {
		int month = LunarCalendar.getBranchIndex(LunarCalendar.getLunarYearText(dt).substring(1));
		int day = LunarCalendar.getDayIndex(dt);
		Cursor c = query("select yi, ji, jishen, xiongshen from YiJi where month=? and day=?",
				new String[]{String.valueOf(month), String.valueOf(day)});
		if (c == null) {
			return false;
		}
		try {
			if (!c.moveToFirst()) {
				return false;
			}
			info.setArrayYi(split(c.getString(0)));
			info.setArrayJi(split(c.getString(1)));
			if (detail) {
				info.setStrJiSheng(c.getString(2));
				info.setStrXiongSheng(c.getString(3));
			}
			return true;
		} finally {
			c.close();
		}
	}

	// 当天宜(isYi，其调用方 YijiActivity 等这样传)或忌的词中有 filter
	public boolean matchYiJi(DateInfo dt, YjcInfo info, String filter, boolean isYi) {
		if (!loadYiJi(dt, info)) {
			return false;
		}
		return (isYi ? info.getArrayYi() : info.getArrayJi()).contains(filter);
	}

	// 把用户输入词换成库中的词，找到则写入 strSimp
	public boolean convertKeyword(String key, StringBuffer strSimp) {
		Cursor c = query("select simp from KeyWord where name=?", new String[]{key});
		if (c == null) {
			return false;
		}
		try {
			if (c.moveToFirst()) {
				strSimp.append(c.getString(0));
				return true;
			}
			return false;
		} finally {
			c.close();
		}
	}

	private static void fill(Cursor c, HuangLiExplainInfo info) {
		info.setNoun(c.getString(c.getColumnIndex("noun")));
		info.setOrigName(c.getString(c.getColumnIndex("origname")));
		info.setModernName(c.getString(c.getColumnIndex("modernname")));
		info.setDescribe(c.getString(c.getColumnIndex("describe")));
		info.setDetailDescribe(c.getString(c.getColumnIndex("detaildescribe")));
		info.setUrl(c.getString(c.getColumnIndex("url")));
		info.setUrlType(c.getInt(c.getColumnIndex("urltype")));
		info.setContextId(c.getString(c.getColumnIndex("contextid")));
		info.setContextName(c.getString(c.getColumnIndex("contextname")));
		info.setAutoCode(c.getString(c.getColumnIndex("autocode")));
	}

	public boolean queryHuangLiExplain(int type, String key, HuangLiExplainInfo info) {
		Cursor c = query("select * from HuangLiExplain where type=? and noun=?", new String[]{String.valueOf(type), key});
		if (c == null) {
			return false;
		}
		try {
			if (c.moveToFirst()) {
				fill(c, info);
				return true;
			}
			return false;
		} finally {
			c.close();
		}
	}

	// 逐个词查解释(先按简称，查不到再按原词)，找到的加入 vHuangli
	public boolean queryHuangLiExplains(int type, String[] shortKeys, String[] keys, Vector<HuangLiExplainInfo> vHuangli) {
		for (int i = 0; i < keys.length; i++) {
			HuangLiExplainInfo info = new HuangLiExplainInfo();
			String shortKey = shortKeys != null && i < shortKeys.length ? shortKeys[i] : keys[i];
			if (queryHuangLiExplain(type, shortKey, info) || queryHuangLiExplain(type, keys[i], info)) {
				vHuangli.add(info);
			}
		}
		return !vHuangli.isEmpty();
	}

	// 宜忌分类：每行为 分类、名称、值
	public int loadYiJiData(Vector<String[]> vData) {
		Cursor c = query("select category, name, value from YiJiCategory", null);
		if (c == null) {
			return 0;
		}
		try {
			while (c.moveToNext()) {
				vData.add(new String[]{c.getString(0), c.getString(1), c.getString(2)});
			}
		} finally {
			c.close();
		}
		return vData.size();
	}
}
