/*
 * Shows a CommonAlertDialog inside its own transparent activity. start stores the dialog object
 * under a numeric key and launches the activity with that key. onCreate takes the object back,
 * moves its views into a new Dialog owned by this activity and shows it. Dismissing the dialog or
 * tapping the empty background finishes the activity, and when the caller asked for no animation,
 * both the opening and closing transitions are suppressed.
 */
package com.jalveDex.commonDialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import java.util.HashSet;
import java.util.WeakHashMap;

public class CommonAlertDialogActivity extends Activity implements View.OnClickListener, DialogInterface.OnDismissListener {
    public static int requestCounter = 0;
    /**
     * Hands the dialog object to the new activity within the process, since only the key travels
     * in the Intent. The map is weakly keyed, so its keys are also held in pendingKeys until
     * onCreate takes the entry; onCreate still checks for null.
     */
    public static WeakHashMap<String, CommonAlertDialog> dialogs = new WeakHashMap<>();
    private static final HashSet<String> pendingKeys = new HashSet<>();

    public static void start(Context context, CommonAlertDialog alertDialog, boolean in) {
        // The key is the counter's decimal value: the first call uses "0" and the next "1", so
        // each pending dialog gets its own entry.
        String key = String.valueOf(requestCounter);
        requestCounter++;

        dialogs.put(key, alertDialog);
        pendingKeys.add(key);

        Intent intent = new Intent(context, CommonAlertDialogActivity.class);
        intent.putExtra("key", key);
        intent.putExtra("INTENT_KEY_DISABLE_ANIMATION", in);
        context.startActivity(intent);

        // Removes the opening transition only when the starting context is an Activity.
        if (in && context instanceof Activity) {
            ((Activity) context).overridePendingTransition(0, 0);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A transparent full-window view serves as the background, and its click listener finishes
        // the activity.
        View ll = new View(this);
        ll.setOnClickListener(this);
        ll.setBackgroundColor(Color.TRANSPARENT);
        setContentView(ll);
        final Window window = getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        final String key = getIntent().getStringExtra("key");
        if (TextUtils.isEmpty(key)) {
            finish();
            return;
        }
        // Removing the entry hands the dialog object over; a missing entry ends the activity with
        // nothing shown.
        CommonAlertDialog half = dialogs.remove(key);
        pendingKeys.remove(key);
        if (half == null) {
            finish();
            return;
        }

        //展示对话框
        try {
            CommonAlertDialog builder = new CommonAlertDialog(this);
            builder.wrapDialog(half);
            // Set to false so show3 shows the Dialog here instead of starting another activity.
            builder.setUseActivity(false);
            // When the dialog is dismissed by any button or added view, the activity finishes with
            // it.
            builder.setOnDismissListener(this);
            builder.show3();
        } catch (Throwable tr) {
            // Any failure while rebuilding or showing the dialog is logged, and the activity is
            // closed so no empty screen stays open.
            Log.e("xxx", "", tr);
            finish();
        }
    }

    @Override
    public void onClick(View v) {

        finish();
    }

    @Override
    public void finish() {
        super.finish();
        // 禁用动画。
        Intent intent = getIntent();
        // Reads the same flag that start stored, to skip the closing transition as well.
        if (intent.getBooleanExtra("INTENT_KEY_DISABLE_ANIMATION", false)) {
            overridePendingTransition(0, 0);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        finish();
    }

}
