package com.jalveDex.commonDialog;

import android.view.View;

// 回调
public class CommonCheckDialog$1 implements View.OnClickListener {
	public CommonCheckDialog dialog;

	@Override
	public void onClick(View view) {
		// Flips the stored state first, then pushes it to the box so both agree.
		CommonCheckDialog.setChecked(this.dialog, !CommonCheckDialog.isChecked(this.dialog));
        CommonCheckDialog.getCheckBox(this.dialog).setChecked(CommonCheckDialog.isChecked(this.dialog));
	}
}
