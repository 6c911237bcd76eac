/*
 * Holds one almanac display item: its type code (one of the TYPE_ constants), title, content,
 * context name and id, layout hints (max lines, spacing, title width), an extra object and two
 * flags. Instances are filled through setters, read back through getters, and can be passed around
 * as Serializable. The static helpers turn a type code and a festival flag into colors from the
 * app's Android resources, for an item's title, title background and body.
 */
package com.ralrazo.CommData;

import android.content.res.Resources;

import com.dalneno.calendar.almanac.R;

import java.io.Serializable;

/**
 *类描述: 黄历item
 */
public class HuangLiInfo implements Serializable {
	/**
	 * Java serialization compares this id when reading an item back, so changing it makes items
	 * written earlier unreadable.
	 */
	private static final long serialVersionUID = 313500420061641188L;
	/**
	 * Type codes kept in mHuangLiType; the color helpers give only TYPE_YI, TYPE_JI and TYPE_CHONG
	 * their own cases, while TYPE_FO_LI, TYPE_DAO_LI and any other value take the default branch.
	 */
	public static final int TYPE_DEFAULT = 0;
	public static final int TYPE_YI = 1;
	public static final int TYPE_JI = 2;
	public static final int TYPE_CHONG = 3;
	public static final int TYPE_FO_LI = 4;
	public static final int TYPE_DAO_LI = 5;
	
	/**
	 * setContextName and getContextName use mContextNameType, not this field; only
	 * setContextNameId and getContextNameId touch it.
	 */
	private String mContextNameId = null;
	//类型
	private String mContextNameType = null;
	//Id
	private String mId = null;
	//黄历类型
	private int mHuangLiType = TYPE_DEFAULT;
	private String mTitle;
	//内容
	private String mContent;
	//item显示最大行数
	private int mItemMaxLine = 0;
	//行间距
	private int mItemSpacing = 0;
	//Title width
	private int mTitleWidth = -1; 
	//设置扩展对象
	private Object mExtObject = null;
	
	//是否为虚拟数据
	private boolean mIsVirtual = false;
	
	//是否为有用数据
	private boolean mIsUseful = true;
	
	/**
	 * @return the mContextNameType
	 */
	public String getContextName() {
		return mContextNameType;
	}
	/**
	 * @param name the mContextNameType to set
	 */
	public void setContextName(String name) {
		this.mContextNameType = name;
	}
	/**
	 * @return the mTitle
	 */
	public String getTitle() {
		return mTitle;
	}
	/**
	 * @param title the mTitle to set
	 */
	public void setTitle(String title) {
		this.mTitle = title;
	}
	/**
	 * @return the mContent
	 */
	public String getContent() {
		return mContent;
	}
	/**
	 * @param content the mContent to set
	 */
	public void setContent(String content) {
		this.mContent = content;
	}
	/**
	 *设置Item最大行数
	 * @param aItemMaxLine
	 */
	public void setItemMaxLine(int aItemMaxLine) {
		this.mItemMaxLine = aItemMaxLine;
	}
	/**
	 *获取Item最大行数
	 */
	public int getItemMaxLine() {
		return mItemMaxLine;
	}
	
	/**
	 *设置Item行间距
	 * @param aItemSpacing
	 */
	public void setItemSpacing(int aItemSpacing) {
		this.mItemSpacing = aItemSpacing;
	}
	
	/**
	 *获取Item行间距
	 */
	public int getItemSpacing() {
		return mItemSpacing;
	}
	
	/**
	 * @param aExtObject the mExtObject to set
	 */
	public void setExtObject(Object aExtObject) {
		this.mExtObject = aExtObject;
	}
	/**
	 * @return the mExtObject
	 */
	public Object getExtObject() {
		return mExtObject;
	}
	/**
	 * @param id
	 */
	public void setId(String id) {
		this.mId = id;
	}
	/**
	 * @param huangLiType
	 */
	public void setHuangliType(int huangLiType) {
		this.mHuangLiType = huangLiType;
	}
	public String getId() {
		return mId;
	}
	public int getHuangliType() {
		return mHuangLiType;
	}
	/**
	 * @param contextNameId the contextNameId to set
	 */
	public void setContextNameId(String contextNameId) {
		this.mContextNameId = contextNameId;
	}
	/**
	 * @return the contextNameId
	 */
	public String getContextNameId() {
		return mContextNameId;
	}
	
	/**
	 * mTitleWidth starts at -1 until this is called, and no range check is made on the value.
	 */
	public void setTitleWidth(int aWidth) {
		mTitleWidth = aWidth;
	}
	
	public int getTitleWidth(){
		return mTitleWidth;
	}
	
	public boolean getIsVirtual() {
		return mIsVirtual;
	}
	
	public void setIsVirtual(boolean isVirtual) {
		mIsVirtual = isVirtual;
	}
	
	public boolean getIsUseful() {
		return mIsUseful;
	}
	public void setIsUseful(boolean isUseful) {
		mIsUseful = isUseful;
	}
	
	/**
	 * Every branch, default included, assigns t_v2_almanac_title, so the hl_other_text_color read
	 * first is always replaced and the result does not depend on type.
	 */
	public static int getTitleColorByType(Resources res, int type){
		int ret= res.getColor(R.color.hl_other_text_color);
		switch (type) {
		case TYPE_YI:
			ret = res.getColor(R.color.t_v2_almanac_title);
			break;
		case TYPE_JI:
			ret = res.getColor(R.color.t_v2_almanac_title);
			break;
		case TYPE_CHONG:
			ret = res.getColor(R.color.t_v2_almanac_title);
			break;	
		default:
			ret = res.getColor(R.color.t_v2_almanac_title);
			break;
		}
		return ret;
	}
	
	/**
	 * Yi, ji and chong get their own colors whatever isFestival is; any other type stays cui_gray
	 * unless isFestival is exactly 1, e.g. TYPE_FO_LI gives hl_title_bg_default_old for 1 and
	 * cui_gray for 0 or 2.
	 */
	public static int getTitleBackGroundColorByType(Resources res, int type, int isFestival){
		int ret = res.getColor(R.color.cui_gray);
		switch (type) {
		case TYPE_YI:
			ret = res.getColor(R.color.hl_yi_color);
			break;
		case TYPE_JI:
			ret = res.getColor(R.color.hl_ji_color);
			break;
		case TYPE_CHONG:
			ret = res.getColor(R.color.hl_chong_color);
			break;	
		default:
			if(1 == isFestival) ret = res.getColor(R.color.hl_title_bg_default_old);
			break;
		}
		return ret;
	}
	
	/**
	 * An isFestival of 1 switches each case to its _old color: TYPE_JI gives hl_ji_color_old for 1
	 * and hl_ji_color otherwise.
	 */
	public static int getContentColorByType(Resources res, int type, int isFestival){
		int ret = res.getColor(R.color.hl_exp_content_main);
		switch (type) {
		case TYPE_YI:
			ret = 1 == isFestival ? res.getColor(R.color.hl_yi_color_old) : res.getColor(R.color.hl_yi_color);
			break;
		case TYPE_JI:
			ret = 1 == isFestival ? res.getColor(R.color.hl_ji_color_old) : res.getColor(R.color.hl_ji_color);
			break;
		case TYPE_CHONG:
			ret = 1 == isFestival ? res.getColor(R.color.hl_chong_color_old) : res.getColor(R.color.hl_chong_color);
			break;	
		default:
			if(1 == isFestival) ret = res.getColor(R.color.hl_exp_content_old);
			break;
		}
		return ret;
	}
}
