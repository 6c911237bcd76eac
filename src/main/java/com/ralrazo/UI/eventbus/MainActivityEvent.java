/*
 * Carries a single int event type in a public field, set at construction.
 */
package com.ralrazo.UI.eventbus;

/**
 * 首页的事件
 */
public class MainActivityEvent {
	public int eventType;

	public MainActivityEvent(int eventType) {
		this.eventType = eventType;
	}
}
