package com.jalveDex.commonDialog;

import android.app.Dialog;
import android.widget.Button;
import android.widget.CheckBox;

/**
 * Holds the check state and the views used by the CommonCheckDialog$N listeners. The checked
 * field, not the box, is the source of truth.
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

}
