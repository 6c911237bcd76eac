/*
 * Runs the normal welcome flow, then tells SceneActivity that a camera action is pending.
 */
package com.ralrazo.UI;

import android.os.Bundle;

import com.ralrazo.scenelib.activity.SceneActivity;

public class UIShortCutWelcome extends UIWelcome {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SceneActivity.setPendingCamera(true);
    }
}
