/*
 * Base activity that keeps at most one blocking progress dialog, wraps soft keyboard show and hide
 * calls, and tracks visibility between resume and pause. It opens an analytics session at creation
 * and on each resume and closes it on each pause. The dialog is dismissed on destroy so it does
 * not outlive the activity.
 */
package com.ralrazo.scenelib.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.ralrazo.UI.R;
import com.ralrazo.analytics.Analytics;

public class BaseActivity extends FragmentActivity {

	/**
	 * Holds only the dialog currently shown; showLoading clears any earlier one first, so calls
	 * never stack dialogs.
	 */
	public ProgressDialog pogressDialog;
	public Context mContext;
	private boolean isVisible = false;

	public void CommitOperatorLog(String viewName) {
	}

	/**
	 * Can be called with no dialog showing, and any exception from cancel is swallowed, so callers
	 * need no checks.
	 */
	public void hideLoading() {
		try {
			if (pogressDialog != null) {
				pogressDialog.cancel();
				pogressDialog = null;
			}
		} catch (Exception e) {
		}
	}

	public void hideSoftInput() {
		try {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// With no focused view, getCurrentFocus returns null; the resulting
			// NullPointerException is caught and printed, and the keyboard stays as it is.
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * True only between onResume and the next onPause.
	 */
	public boolean isVisible() {
		return isVisible;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;

		Analytics.onStartSession(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Runs after super.onDestroy so a dialog still showing is cancelled and not left attached
		// to a finished activity.
		hideLoading();
	}

	@Override
	public void onPause() {
		super.onPause();
		isVisible = false;
		Analytics.onStopSession(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		isVisible = true;

		Analytics.onStartSession(this);
	}

	public void showLoading(String msg) {
		hideLoading();
		// Indeterminate and not cancelable, so the user cannot dismiss it; only hideLoading,
		// another showLoading or destroy removes it.
		pogressDialog = new ProgressDialog(this, R.style.dialog);
		pogressDialog.setMessage(msg);
		pogressDialog.setIndeterminate(true);
		pogressDialog.setCancelable(false);
		pogressDialog.show();
	}

	public void showSoftInput(EditText et) {
		try {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(et, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
