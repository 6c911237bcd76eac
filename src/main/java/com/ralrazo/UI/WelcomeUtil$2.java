package com.ralrazo.UI;

import android.app.AlertDialog;
import android.view.View;

public final class WelcomeUtil$2 implements View.OnClickListener {
    public AlertDialog dialog;
    public View.OnClickListener listener;

    /**
     * Clears the dismiss callback first, so dismissing here does not also run it.
     */
    @Override public void onClick(View v) {
        dialog.setOnDismissListener(null);
        dialog.dismiss();
        if (listener != null) listener.onClick(v);
    }
}
