/*
 * Stands in for a while as an activity window's Window.Callback to learn when the content view is
 * set or attached. The constructor saves the current callback and installs itself. Each callback
 * method forwards to the saved callback, returning false or null when there is none. The first
 * onContentChanged or onAttachedToWindow forwards as usual, restores the saved callback and then
 * calls the listener with the activity, so afterwards the window no longer calls the wrapper.
 */
package com.dalneno.theme;

import android.annotation.TargetApi;
import android.app.Activity;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SearchEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;

/**
 * 在ContentView创建或改变之后的监听回调对象包装器
 * <p/>
 */
public class WindowContentViewCreatedListenerWrapper implements android.view.Window.Callback {
    
    /**
     * This is the callback that was installed before the wrapper. It may be null, which is why
     * every forwarder checks it.
     */
    public Window.Callback originalCallback;
    
    public ContentViewCreatedListener listener;
    
    public Activity activity;
    
    public Window window;
    
    /**
     * The activity must already have a window. The wrapper takes effect at once, so events that
     * arrive before content is set pass through it.
     */
    public WindowContentViewCreatedListenerWrapper(Activity activity, ContentViewCreatedListener listener) {
        
        this.activity = activity;
        
        this.window = activity.getWindow();
        
        this.listener = listener;
        
        // This must be read before setCallback below. In the other order the saved callback would
        // be the wrapper itself, and every forwarder would call itself without end.
        this.originalCallback = this.window.getCallback();
        
        this.window.setCallback(this); /* set wrapper to window */
    }
    
    public final void notifyContentViewCreated() {
        
        // Restoring first means the listener runs with the original callback back in place, and
        // any later content change goes straight to that callback instead of firing the listener
        // again.
        this.window.setCallback(originalCallback); /* reset the original callback */
        
        if (null != listener) {
            listener.onContentViewCreated(activity);
        }
    }
    
    /**
     * The input dispatch forwarders report an event as unhandled when there is no original
     * callback.
     */
    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent event) {
        return null != originalCallback ? originalCallback.dispatchGenericMotionEvent(event) : false;
    }
    
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return null != originalCallback ? originalCallback.dispatchKeyEvent(event) : false;
    }
    
    @Override
    public boolean dispatchKeyShortcutEvent(KeyEvent event) {
        return null != originalCallback ? originalCallback.dispatchKeyShortcutEvent(event) : false;
    }
    
    @Override
    public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
        return null != originalCallback ? originalCallback.dispatchPopulateAccessibilityEvent(event) : false;
    }
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return null != originalCallback ? originalCallback.dispatchTouchEvent(event) : false;
    }
    
    @Override
    public boolean dispatchTrackballEvent(MotionEvent event) {
        return null != originalCallback ? originalCallback.dispatchTrackballEvent(event) : false;
    }
    
    @Override
    public void onActionModeFinished(ActionMode mode) {
        if (null != originalCallback) {
            originalCallback.onActionModeFinished(mode);
        }
    }
    
    @Override
    public void onActionModeStarted(ActionMode mode) {
        if (null != originalCallback) {
            originalCallback.onActionModeStarted(mode);
        }
    }
    
    @Override
    public void onAttachedToWindow() {
        if (null != originalCallback) {
            originalCallback.onAttachedToWindow();
        }
        // The listener is notified after forwarding, so the activity's own attach handling has
        // already run when the listener changes the window.
        notifyContentViewCreated();
    }
    
    /**
     * Whichever of this method and onAttachedToWindow arrives first fires the listener, and the
     * other one then goes to the original callback directly.
     */
    @Override
    public void onContentChanged() {
        if (null != originalCallback) {
            originalCallback.onContentChanged();
        }
        // (用户调用Activity的setContentView时，会触发onContentChanged,可以重写该方法监听ContentView改变的事件)
        notifyContentViewCreated();
    }
    
    /**
     * Without an original callback, the panel and menu forwarders return false or null, so no
     * panel or menu is created or shown.
     */
    @Override
    public boolean onCreatePanelMenu(int featureId, Menu menu) {
        return null != originalCallback ? originalCallback.onCreatePanelMenu(featureId, menu) : false;
    }
    
    @Override
    public View onCreatePanelView(int featureId) {
        return null != originalCallback ? originalCallback.onCreatePanelView(featureId) : null;
    }
    
    @Override
    public void onDetachedFromWindow() {
        if (null != originalCallback) {
            originalCallback.onDetachedFromWindow();
        }
    }
    
    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        return null != originalCallback ? originalCallback.onMenuItemSelected(featureId, item) : false;
    }
    
    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        return null != originalCallback ? originalCallback.onMenuOpened(featureId, menu) : false;
    }
    
    @Override
    public void onPanelClosed(int featureId, Menu menu) {
        if (null != originalCallback) {
            originalCallback.onPanelClosed(featureId, menu);
        }
    }
    
    @Override
    public boolean onPreparePanel(int featureId, View view, Menu menu) {
        return null != originalCallback ? originalCallback.onPreparePanel(featureId, view, menu) : false;
    }
    
    @Override
    public boolean onSearchRequested() {
        return null != originalCallback ? originalCallback.onSearchRequested() : false;
    }
    
    @Override
    public void onWindowAttributesChanged(WindowManager.LayoutParams attrs) {
        if (null != originalCallback) {
            originalCallback.onWindowAttributesChanged(attrs);
        }
    }
    
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (null != originalCallback) {
            originalCallback.onWindowFocusChanged(hasFocus);
        }
    }
    
    /**
     * Without an original callback, the result is null, so this callback starts no action mode.
     */
    @Override
    public ActionMode onWindowStartingActionMode(ActionMode.Callback callback) {
        return null != originalCallback ? originalCallback.onWindowStartingActionMode(callback) : null;
    }
    
    /**
     * These two overloads exist only from API 23, hence the target annotation; the framework does
     * not call them on older devices.
     */
    @TargetApi(23)
    @Override
    public boolean onSearchRequested(SearchEvent searchEvent) {
        return null != originalCallback ? originalCallback.onSearchRequested(searchEvent) : false;
    }
    
    @TargetApi(23)
    @Override
    public ActionMode onWindowStartingActionMode(ActionMode.Callback callback, int type) {
        return null != originalCallback ? originalCallback.onWindowStartingActionMode(callback, type) : null;
    }
}
