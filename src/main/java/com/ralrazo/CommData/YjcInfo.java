/*
 * Serializable record of one almanac day, filled through setters and read through getters. The yi
 * and ji lists start empty and non-null and are also offered as space-joined text. The week
 * caption is stored as text and can be read back as a number. Five integers hold god directions.
 * All other strings start null, except the tai-shen text, which is empty and has no setter.
 */
package com.ralrazo.CommData;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 黄历宜忌信息：宜、忌、冲煞、干支、农历、神位方位、时辰吉凶等
 */
public class YjcInfo implements Serializable {
	/**
	 * Starts as an empty list, so getStrYi returns an empty string before any setter runs;
	 * setArrayYi replaces the reference, and a null list also makes getStrYi return an empty
	 * string.
	 */
	private ArrayList<String> arrayYi = new ArrayList<String>();
	/**
	 * Same rule as the yi list: empty at first, replaced by reference in setArrayJi, and null is
	 * read as empty text.
	 */
	private ArrayList<String> arrayJi = new ArrayList<String>();
	//十二时辰
	private String[] arrayJiXHours;
	//十二时辰吉凶
	private ArrayList<String> arrayJiXiong;
	//第几周的说明文字
	private String strWeekInYear;
	private String yearShenXiao;
	private String str28Star;
	private String strBaZi;
	private String strCaiShen;
	private String strChineseEra;
	private String strChong;
	private String strDateXin;
	private String strFuShen;
	private String strJiSheng;
	private String strJianChu;
	private String strJieQi;
	private String strMenVIP;
	private String strNoliInfo;
	private String strNongliDay;
	private String strNongliMonth;
	private String strNongliYear;
	private String strPenZu;
	private String strTaiSheng = "";	// 胎神占方：无数据，留空(黄历解释按它查询，不能为 null)
	private String strTianGanDay;
	private String strTianGanMonth;
	private String strTianGanTime;
	private String strTianGanYear;
	private String strWeekDay;
	private String strWomenVIP;
	private String strWuXing;
	private String strXiShen;
	private String strXiongSheng;
	private String strZhiShen;
	//神位方位
	private int nCaiShenDirection;
	private int nFuShenDirection;
	private int nMenShenDirection;
	private int nWomenShenDirection;
	private int nXiShenDirection;

	/**
	 * Returns the live list, not a copy, so items a caller adds here show up in the next getStrYi.
	 */
	public ArrayList<String> getArrayYi() {
		return arrayYi;
	}

	public void setArrayYi(ArrayList<String> arrayYi) {
		this.arrayYi = arrayYi;
	}

	public ArrayList<String> getArrayJi() {
		return arrayJi;
	}

	public void setArrayJi(ArrayList<String> arrayJi) {
		this.arrayJi = arrayJi;
	}

	// 宜的各项以空格连接
	public String getStrYi() {
		return join(arrayYi);
	}

	// 忌的各项以空格连接
	public String getStrJi() {
		return join(arrayJi);
	}

	/**
	 * Builds the text in one pass, putting a single space between items and none at either end;
	 * for example, items 嫁娶 and 出行 give 嫁娶 出行, and an empty or null list gives an empty string.
	 */
	private static String join(ArrayList<String> list) {
		StringBuilder sb = new StringBuilder();
		if (list != null) {
			for (String s : list) {
				// Tests the builder length rather than the loop index, so if the first item is an
				// empty string the second item gets no space in front of it.
				if (sb.length() > 0) {
					sb.append(' ');
				}
				sb.append(s);
			}
		}
		return sb.toString();
	}

	/**
	 * Returns the array itself, so changes a caller makes to it show up in this record; it stays
	 * null until set.
	 */
	public String[] getArrayJiXHours() {
		return arrayJiXHours;
	}

	public void setArrayJiXHours(String[] arrayJiXHours) {
		this.arrayJiXHours = arrayJiXHours;
	}

	/**
	 * Unlike the yi and ji lists this one starts null, so callers must check for null before
	 * iterating.
	 */
	public ArrayList<String> getArrayJiXiong() {
		return arrayJiXiong;
	}

	public void setArrayJiXiong(ArrayList<String> arrayJiXiong) {
		this.arrayJiXiong = arrayJiXiong;
	}

	public String getStrWeekInYear() {
		return strWeekInYear;
	}

	/**
	 * Stores the caption text; the matching String getter is getStrWeekInYear, while getWeekOfYear
	 * returns the number parsed from this text.
	 */
	public void setWeekOfYear(String strWeekInYear) {
		this.strWeekInYear = strWeekInYear;
	}

	// 取说明文字中的周数，没有数字时为0
	public int getWeekOfYear() {
		// Reads only the first run of ASCII digits; for example, 第12周 gives 12, 第3周共52周 gives 3, a
		// caption written in Chinese numerals gives 0, and a very long digit run wraps around the
		// int range.
		int week = 0;
		if (strWeekInYear != null) {
			boolean found = false;
			for (int i = 0; i < strWeekInYear.length(); i++) {
				char c = strWeekInYear.charAt(i);
				if (c >= '0' && c <= '9') {
					week = week * 10 + (c - '0');
					found = true;
				} else if (found) {
					break;
				}
			}
		}
		return week;
	}

	public String getYearShenXiao() {
		return yearShenXiao;
	}

	public void setYearShenXiao(String yearShenXiao) {
		this.yearShenXiao = yearShenXiao;
	}

	public String getStr28Star() {
		return str28Star;
	}

	public void setStr28Star(String str28Star) {
		this.str28Star = str28Star;
	}

	public String getStrBaZi() {
		return strBaZi;
	}

	public void setStrBaZi(String strBaZi) {
		this.strBaZi = strBaZi;
	}

	public String getStrCaiShen() {
		return strCaiShen;
	}

	public void setStrCaiShen(String strCaiShen) {
		this.strCaiShen = strCaiShen;
	}

	public String getStrChineseEra() {
		return strChineseEra;
	}

	public void setStrChineseEra(String strChineseEra) {
		this.strChineseEra = strChineseEra;
	}

	public String getStrChong() {
		return strChong;
	}

	public void setStrChong(String strChong) {
		this.strChong = strChong;
	}

	public String getStrDateXin() {
		return strDateXin;
	}

	public void setStrDateXin(String strDateXin) {
		this.strDateXin = strDateXin;
	}

	public String getStrFuShen() {
		return strFuShen;
	}

	public void setStrFuShen(String strFuShen) {
		this.strFuShen = strFuShen;
	}

	public String getStrJiSheng() {
		return strJiSheng;
	}

	public void setStrJiSheng(String strJiSheng) {
		this.strJiSheng = strJiSheng;
	}

	public String getStrJianChu() {
		return strJianChu;
	}

	public void setStrJianChu(String strJianChu) {
		this.strJianChu = strJianChu;
	}

	public String getStrJieQi() {
		return strJieQi;
	}

	public void setStrJieQi(String strJieQi) {
		this.strJieQi = strJieQi;
	}

	public String getStrMenVIP() {
		return strMenVIP;
	}

	public void setStrMenVIP(String strMenVIP) {
		this.strMenVIP = strMenVIP;
	}

	public String getStrNoliInfo() {
		return strNoliInfo;
	}

	public void setStrNoliInfo(String strNoliInfo) {
		this.strNoliInfo = strNoliInfo;
	}

	public String getStrNongliDay() {
		return strNongliDay;
	}

	public void setStrNongliDay(String strNongliDay) {
		this.strNongliDay = strNongliDay;
	}

	public String getStrNongliMonth() {
		return strNongliMonth;
	}

	public void setStrNongliMonth(String strNongliMonth) {
		this.strNongliMonth = strNongliMonth;
	}

	public String getStrNongliYear() {
		return strNongliYear;
	}

	public void setStrNongliYear(String strNongliYear) {
		this.strNongliYear = strNongliYear;
	}

	public String getStrPenZu() {
		return strPenZu;
	}

	public void setStrPenZu(String strPenZu) {
		this.strPenZu = strPenZu;
	}

	/**
	 * This class has no setter for this field, so it keeps the empty string it is declared with.
	 */
	public String getStrTaiSheng() {
		return strTaiSheng;
	}

	public String getStrTianGanDay() {
		return strTianGanDay;
	}

	public void setStrTianGanDay(String strTianGanDay) {
		this.strTianGanDay = strTianGanDay;
	}

	public String getStrTianGanMonth() {
		return strTianGanMonth;
	}

	public void setStrTianGanMonth(String strTianGanMonth) {
		this.strTianGanMonth = strTianGanMonth;
	}

	public String getStrTianGanTime() {
		return strTianGanTime;
	}

	public void setStrTianGanTime(String strTianGanTime) {
		this.strTianGanTime = strTianGanTime;
	}

	public String getStrTianGanYear() {
		return strTianGanYear;
	}

	public void setStrTianGanYear(String strTianGanYear) {
		this.strTianGanYear = strTianGanYear;
	}

	public String getStrWeekDay() {
		return strWeekDay;
	}

	public void setStrWeekDay(String strWeekDay) {
		this.strWeekDay = strWeekDay;
	}

	public String getStrWomenVIP() {
		return strWomenVIP;
	}

	public void setStrWomenVIP(String strWomenVIP) {
		this.strWomenVIP = strWomenVIP;
	}

	public String getStrWuXing() {
		return strWuXing;
	}

	public void setStrWuXing(String strWuXing) {
		this.strWuXing = strWuXing;
	}

	public String getStrXiShen() {
		return strXiShen;
	}

	public void setStrXiShen(String strXiShen) {
		this.strXiShen = strXiShen;
	}

	public String getStrXiongSheng() {
		return strXiongSheng;
	}

	public void setStrXiongSheng(String strXiongSheng) {
		this.strXiongSheng = strXiongSheng;
	}

	public String getStrZhiShen() {
		return strZhiShen;
	}

	public void setStrZhiShen(String strZhiShen) {
		this.strZhiShen = strZhiShen;
	}

	/**
	 * The direction integers are 0 until their Set method runs; this class stores them without
	 * checking or interpreting the value.
	 */
	public int GetCaiShenDirection() {
		return nCaiShenDirection;
	}

	public void SetCaiShenDirection(int direction) {
		this.nCaiShenDirection = direction;
	}

	public int GetFuShenDirection() {
		return nFuShenDirection;
	}

	public void SetFuShenDirection(int direction) {
		this.nFuShenDirection = direction;
	}

	public int GetMenShenDirection() {
		return nMenShenDirection;
	}

	public void SetMenShenDirection(int direction) {
		this.nMenShenDirection = direction;
	}

	public int GetWomenShenDirection() {
		return nWomenShenDirection;
	}

	public void SetWomenShenDirection(int direction) {
		this.nWomenShenDirection = direction;
	}

	public int GetXiShenDirection() {
		return nXiShenDirection;
	}

	public void SetXiShenDirection(int direction) {
		this.nXiShenDirection = direction;
	}
}
