/*
 * Plain bean for one almanac term explanation. It has ten fields that are set and read through
 * matching accessor pairs, with no validation, defaults or derived values. Every string starts as
 * null and the URL type starts at 0 until a setter runs, so a reader must be ready for null from
 * any getter.
 */
package com.ralrazo.CommData;

/**
 * 黄历名词解释：原名、现代名、名词、解释、详细解释及链接
 */
public class HuangLiExplainInfo {
	private String mAutoCode;
	private String mContextId;
	private String mContextName;
	private String mDescribe;
	private String mDetailDescribe;
	private String mModernName;
	private String mNoun;
	private String mOrigName;
	private String mUrl;
	/**
	 * An integer kept next to the URL; this class never reads or interprets it.
	 */
	private int mUrlType;

	/**
	 * Getters return the stored values as they are, and setters accept null without complaint.
	 */
	public String getAutoCode() {
		return mAutoCode;
	}

	public void setAutoCode(String value) {
		this.mAutoCode = value;
	}

	public String getContextId() {
		return mContextId;
	}

	public void setContextId(String value) {
		this.mContextId = value;
	}

	public String getContextName() {
		return mContextName;
	}

	public void setContextName(String value) {
		this.mContextName = value;
	}

	public String getDescribe() {
		return mDescribe;
	}

	public void setDescribe(String value) {
		this.mDescribe = value;
	}

	public String getDetailDescribe() {
		return mDetailDescribe;
	}

	public void setDetailDescribe(String value) {
		this.mDetailDescribe = value;
	}

	public String getModernName() {
		return mModernName;
	}

	public void setModernName(String value) {
		this.mModernName = value;
	}

	public String getNoun() {
		return mNoun;
	}

	public void setNoun(String value) {
		this.mNoun = value;
	}

	public String getOrigName() {
		return mOrigName;
	}

	public void setOrigName(String value) {
		this.mOrigName = value;
	}

	public String getUrl() {
		return mUrl;
	}

	public void setUrl(String value) {
		this.mUrl = value;
	}

	public int getUrlType() {
		return mUrlType;
	}

	public void setUrlType(int value) {
		this.mUrlType = value;
	}
}
