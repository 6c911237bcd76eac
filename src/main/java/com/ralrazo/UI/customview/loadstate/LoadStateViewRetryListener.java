/*
 * Single no-argument callback for retry requests from a load-state view.
 */
package com.ralrazo.UI.customview.loadstate;

public interface LoadStateViewRetryListener {

	void onRetry();
}
