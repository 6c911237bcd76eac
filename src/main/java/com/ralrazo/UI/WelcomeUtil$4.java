package com.ralrazo.UI;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

public final class WelcomeUtil$4 implements DialogInterface.OnDismissListener {
    public View.OnClickListener listener;
    public TextView textView;

    /**
     * Runs on any dismissal and reports textView as the clicked view. listener must be non-null.
     */
    @Override public void onDismiss(DialogInterface dialog) {
        listener.onClick(textView);
    }
}
