/*
 * Callback that receives each new load state as an int code.
 */
package com.ralrazo.UI.customview.loadstate;

public interface LoadStateChangedListener {

	void onStateChanged(int newState);
}
