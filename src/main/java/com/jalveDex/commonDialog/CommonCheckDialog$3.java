package com.jalveDex.commonDialog;

import android.view.View;

// 回调
public class CommonCheckDialog$3 implements View.OnClickListener {
	
	public View.OnClickListener listener;
	public CommonCheckDialog dialog;
	
	@Override
	public void onClick(View view) {
		// The caller's listener runs first, then the dialog always closes, even with no listener.
		if (listener != null) {
			listener.onClick(view);
		}
		CommonCheckDialog.getDialog(this.dialog).dismiss();
	}
}
