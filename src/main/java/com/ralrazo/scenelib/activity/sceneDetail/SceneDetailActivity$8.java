package com.ralrazo.scenelib.activity.sceneDetail;

import android.content.DialogInterface;

/**
 * Confirmation dialog handler. The activity field must be set before a click arrives.
 */
public class SceneDetailActivity$8 implements DialogInterface.OnClickListener {
    public SceneDetailActivity activity;

    @Override
    public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_NEGATIVE:
                    dialog.dismiss();
                    break;
                // Deletes the current scene and closes the detail screen.
                case DialogInterface.BUTTON_POSITIVE:
                    activity.new DeleteTask().execute();
                    activity.finish();
                    break;
            }
    }
}
