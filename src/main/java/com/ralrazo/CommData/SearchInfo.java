/*
 * Mutable search result row; tag carries whatever object the caller attached, so a reader must
 * cast it back to the type that was stored.
 */
package com.ralrazo.CommData;

/**
 * 搜索结果项：显示文字、备注、是否最近使用，tag 为对应的数据
 */
public class SearchInfo {
	private String text;
	private String note;
	private Object tag;
	/**
	 * False until setRecent marks the entry as recently used.
	 */
	private boolean recent;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public Object getTag() {
		return tag;
	}

	public void setTag(Object tag) {
		this.tag = tag;
	}

	public boolean isRecent() {
		return recent;
	}

	public void setRecent(boolean recent) {
		this.recent = recent;
	}
}
