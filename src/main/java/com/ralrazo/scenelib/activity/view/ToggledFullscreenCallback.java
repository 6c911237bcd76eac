/*
 * Receives true on entering web fullscreen, false on leaving.
 */
package com.ralrazo.scenelib.activity.view;

/**
 * Web中全屏事件回调
 */
public interface ToggledFullscreenCallback {
    void onFullscreenToggled(boolean enterFullscreen);
}
