/*
 * Card data for one day holding hour labels and their matching text entries, both taken from the
 * given YjcInfo by bindData after the day is stored.
 */
package com.ralrazo.model.almanac.card;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.YjcInfo;

import java.util.ArrayList;

public class JiXiongData extends BaseCalendarCardData {

	public ArrayList<String> jiXiong;
	public String[] jiXiongHours;

	public JiXiongData() {
		type = 90106;
	}

	@Override
	public void bindData(DateInfo dateInfo, YjcInfo yjcInfo) {
		setDateInfo(dateInfo);
		jiXiongHours = yjcInfo.getArrayJiXHours();
		jiXiong = yjcInfo.getArrayJiXiong();
	}

}
