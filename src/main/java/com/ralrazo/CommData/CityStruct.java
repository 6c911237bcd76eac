/*
 * Mutable holder for a city with an optional province. The two-argument constructor fills name and
 * code and leaves provName null and selected false until they are set.
 */
package com.ralrazo.CommData;

/**
 * 城市：省名、城市名、城市代码及是否选中
 */
public class CityStruct {
	private String provName;
	private String name;
	private String code;
	private boolean selected;

	/**
	 * Leaves every field null or false, for filling through the setters.
	 */
	public CityStruct() {
	}

	public CityStruct(String name, String code) {
		this.name = name;
		this.code = code;
	}

	public String getProvName() {
		return provName;
	}

	public void setProvName(String provName) {
		this.provName = provName;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
