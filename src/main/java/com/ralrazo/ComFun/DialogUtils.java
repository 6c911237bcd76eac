/*
 * Shows a cancelable, indeterminate progress dialog styled with the app's progress_dialog theme,
 * then clears the backgrounds around the dialog's custom content area.
 */
package com.ralrazo.ComFun;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.ralrazo.UI.R;

public class DialogUtils {
    public static ProgressDialog showProgressDialog(Context context, String msg) {
        ProgressDialog dialog = new ProgressDialog(context, R.style.progress_dialog);
        dialog.setMessage(msg);
        dialog.setIndeterminate(true);
        dialog.setCancelable(true);
        dialog.show();
        // Runs after show() because the AlertDialog layout, and with it the custom frame, is
        // inflated when the dialog is first shown.
        makeBackgroundTransparent(dialog);
        return dialog;
    }

    public static void makeBackgroundTransparent(Dialog dialog) {
        // Both the custom frame and its parent are made transparent; nothing happens when the
        // dialog has no such view.
        View groundView = dialog.getWindow().getDecorView().findViewById(android.R.id.custom);
        if (groundView != null) {
            View parentView = (View) groundView.getParent();
            groundView.setBackgroundColor(Color.TRANSPARENT);
            if (parentView != null) {
                parentView.setBackgroundColor(Color.TRANSPARENT);
            }
        }
    }
}
