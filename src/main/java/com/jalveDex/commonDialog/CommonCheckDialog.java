package com.jalveDex.commonDialog;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

/**
 * Holds the check state and the views used by the nested listeners below. The checked field, not
 * the box, is the source of truth.
 */
public class CommonCheckDialog {
    /** 是否已勾选**/
    public boolean checked;
    public Dialog dialog;
    public CheckBox checkBox;
    public Button button;

    public static boolean isChecked(CommonCheckDialog dialog) {
        return dialog.checked;
    }

    /**
     * Returns the value it stored, so a caller can set and test it in one expression.
     */
    public static boolean setChecked(CommonCheckDialog dialog, boolean checked) {
        dialog.checked = checked;
        return checked;
    }

    public static CheckBox getCheckBox(CommonCheckDialog dialog) {
        return dialog.checkBox;
    }

    public static Button getButton(CommonCheckDialog dialog) {
        return dialog.button;
    }

    public static Dialog getDialog(CommonCheckDialog dialog) {
        return dialog.dialog;
    }

    // 回调
    public static class CheckToggleClickListener implements View.OnClickListener {
        public CommonCheckDialog dialog;

        @Override
        public void onClick(View view) {
            // Flips the stored state first, then pushes it to the box so both agree.
            CommonCheckDialog.setChecked(this.dialog, !CommonCheckDialog.isChecked(this.dialog));
            CommonCheckDialog.getCheckBox(this.dialog).setChecked(CommonCheckDialog.isChecked(this.dialog));
        }
    }

    // 回调
    public static class CheckBoxChangeListener implements CompoundButton.OnCheckedChangeListener {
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

    // 回调
    public static class FirstDismissClickListener implements View.OnClickListener {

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

    // 回调
    public static class SecondDismissClickListener implements View.OnClickListener {
        public View.OnClickListener listener;
        public CommonCheckDialog dialog;

        @Override
        public void onClick(View view) {
            // The caller's listener runs first, then the dialog always closes, even with no listener.
            if (this.listener != null) {
                this.listener.onClick(view);
            }
            CommonCheckDialog.getDialog(this.dialog).dismiss();
        }
    }

    // 回调
    public static class ThirdDismissClickListener implements View.OnClickListener {
        public View.OnClickListener listener;
        public CommonCheckDialog dialog;

        @Override
        public void onClick(View view) {
            // The caller's listener runs first, then the dialog always closes, even with no listener.
            if (this.listener != null) {
                this.listener.onClick(view);
            }
            CommonCheckDialog.getDialog(this.dialog).dismiss();
        }
    }

    // 回调
    public static class FourthDismissClickListener implements View.OnClickListener {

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
}
