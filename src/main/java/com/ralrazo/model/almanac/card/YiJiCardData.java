/*
 * Card data holding the day's suitable and unsuitable activity lists, taken from a YjcInfo in
 * bindData along with the date, for YiJiCard to render.
 */
package com.ralrazo.model.almanac.card;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.YjcInfo;

import java.util.ArrayList;

public class YiJiCardData extends BaseCalendarCardData {
	public ArrayList<String> yiList;
	public ArrayList<String> jiList;
	
	public YiJiCardData() {
		this.type = 90102;
	}
	
	
	@Override
	public void bindData(DateInfo dateInfo, YjcInfo yjcInfo) {
		this.yiList = yjcInfo.getArrayYi();
		this.jiList = yjcInfo.getArrayJi();
		this.setDateInfo(dateInfo);
	}

}
