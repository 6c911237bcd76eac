/*
 * Plain mutable holder for one moon record: a type name, a type description, a character analysis,
 * angle text, a lunar date and an integer type index. It has no logic, so every String field stays
 * null and the index stays 0 until the matching setter is called.
 */
package com.ralrazo.CommData.moon;

public class MoonInfo {
	private String moonType;
	/**
	 * Stored next to moonType but never checked against it; whoever fills the object must keep the
	 * two consistent.
	 */
	private int moonTypeIndex;
	private String moonTypeDescription;
	private String characterAnalysis;
	private String angleInfo;
	private String lunarDay;//阴历日期，如农历闰八月廿一
	
	public String getLunarDay() {
		return lunarDay;
	}
	public String getAngleInfo() {
		return angleInfo;
	}
	public String getCharacterAnalysis() {
		return characterAnalysis;
	}
	public String getMoonType() {
		return moonType;
	}
	public String getMoonTypeDescription() {
		return moonTypeDescription;
	}
	public int getMoonTypeIndex() {
		return moonTypeIndex;
	}
	public void setAngleInfo(String angleInfo) {
		this.angleInfo = angleInfo;
	}
	public void setCharacterAnalysis(String characterAnalysis) {
		this.characterAnalysis = characterAnalysis;
	}
	public void setLunarDay(String lunarDay) {
		this.lunarDay =lunarDay;
	}
	public void setMoonType(String moonType) {
		this.moonType =moonType;
	}
	public void setMoonTypeDescription(String moonTypeDescription) {
		this.moonTypeDescription =moonTypeDescription;
	}
	public void setMoonTypeIndex(int moonTypeIndex) {
		this.moonTypeIndex =moonTypeIndex;
	}
}
