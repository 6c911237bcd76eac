/*
 * Event holding one int life-state value, exposed as a field and a getter.
 */
package com.ralrazo.UI.eventbus;

public class HomeActivityLifeEvent {
	public int lifeState;

	public HomeActivityLifeEvent(int lifeState) {
		this.lifeState = lifeState;
	}

	public int getLifeState() {
		return lifeState;
	}
}
