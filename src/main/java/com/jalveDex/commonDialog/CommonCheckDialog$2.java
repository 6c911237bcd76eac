package com.jalveDex.commonDialog;

import android.widget.CompoundButton;

// 回调
public class CommonCheckDialog$2 implements CompoundButton.OnCheckedChangeListener {
	public CommonCheckDialog dialog;

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean checked) {
		// A box change that differs from the stored state is reverted to it. Only a matching
		// change enables or disables the button.
		if(CommonCheckDialog.isChecked(this.dialog) != checked){
			CommonCheckDialog.getCheckBox(this.dialog).setChecked(CommonCheckDialog.isChecked(this.dialog));
		}else{
			// The button may be null.
			if (CommonCheckDialog.getButton(this.dialog) != null) {
                CommonCheckDialog.getButton(this.dialog).setEnabled(checked);
            }
		}
	}
}
