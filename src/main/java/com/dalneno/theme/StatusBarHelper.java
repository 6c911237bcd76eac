/*
 * A static entry point for status bar handling. A static initializer picks one StatusBarAdapter by
 * SDK level, and the colour, light-mode and setup calls go through it. The other helpers act on
 * windows and views directly: they make activities, dialogs and windows translucent, offset views
 * by statusBarHeight, detect a navigation bar and let a PopupWindow lay out over the whole screen.
 */
package com.dalneno.theme;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

import androidx.annotation.ColorInt;

import java.lang.reflect.Field;

/**
 * StatusBar 状态栏相关帮助类
 */
public class StatusBarHelper {
    /**
     * This is the shared offset for setViewTopMargin and addStatusBarPadding. While it is 0,
     * addStatusBarPadding changes no sizes and setViewTopMargin sets the top margin to 0.
     */
    public static int statusBarHeight;
    public static StatusBarAdapter adapter;

    static {
	    // The adapter is chosen once, when the class loads. The field is public, so assigning it
	    // later redirects every delegating call.
	    if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.R) {
		    adapter = new AndroidRStatusBarAdapter();
	    }else {
		    adapter = new LollipopStatusBarAdapter();
	    }
    }
    /**
     * 判断 虚拟导航栏是否存在
     */
    public static boolean hasNavigationBar(Context mContext) {
        Resources rs = mContext.getResources();
        // getIdentifier returns 0 when the framework has no such resource, and that case is
        // reported as no navigation bar.
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) {
            return rs.getBoolean(id);
        } else {
            return false;
        }
    }

    public static void setLightStatusBar(Activity activity, boolean isLightMode) {
    	if (activity != null) {
    		setWindowLightStatusBar(activity.getWindow(), isLightMode);
    	}
    }
    
    public static void setWindowLightStatusBar(Window window, boolean isLightMode) {
    	adapter.setLightStatusBarMode(window,isLightMode);
    }
    
    /**
     * 通过适配器设置Activity的状态栏颜色
     *
     * @param color
     */
    public static void setStatusBarColor2(Activity forApp, @ColorInt int color) {
		// Whether anything happens depends on the adapter: below Android 7.0 the Lollipop adapter
		// drops the request.
		adapter.setActivityStatusBarColor(forApp,color);
    }
    
    /**
     * 在contentView创建后修改状态栏的样式和颜色
     *
     * @param activity
     * @param color
     */
    public static void applyStatusBarColorOnContentCreated(Activity activity, final @ColorInt int color) {
        // The wrapper installs itself as the window callback in its constructor, so it need not be
        // stored. The listener runs on the first onContentChanged or onAttachedToWindow that
        // reaches the wrapper.
        new WindowContentViewCreatedListenerWrapper(activity, new ContentViewCreatedListener() {
            @Override
            public void onContentViewCreated(Activity act) {
                Window window = act.getWindow();
                // This replaces all other system UI visibility flags with layout-stable plus dark
                // status bar icons.
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                // setStatusBarColor only takes effect when FLAG_TRANSLUCENT_STATUS is off, so the
                // flag is cleared before the colour is set.
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.setStatusBarColor(color);
            }
        });
    }

    public static void setViewTopMargin(View view) {
        if (view == null) {
            return;
        }

        // Only margin-capable params are changed. topMargin is set to statusBarHeight rather than
        // increased, so repeated calls give the same margin.
        if (view.getLayoutParams() != null && (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).topMargin = statusBarHeight;
        }
    }

    public static void addStatusBarPadding(View view) {
        if (view == null) {
            return;
        }

        // Adds statusBarHeight to both top padding and a fixed height, so each call adds it again.
        // For example, height 120 with statusBarHeight 60 gives height 180 and top padding +60.
        // WRAP_CONTENT and MATCH_PARENT stay as they are; the padding alone grows a wrapped view.
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + statusBarHeight, view.getPaddingRight(), view.getPaddingBottom());

        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams.height >= 0) {
            layoutParams.height = layoutParams.height + statusBarHeight;
        }
        // The same params object is reassigned so the view lays out again with its new height.
        view.setLayoutParams(layoutParams);
    }

    /**
     * 为全透明的Activity的启用全透明StatusBar属性。
     * @param forApp
     */
    public static void setTranslucentActivity(Activity forApp) {
        setTranslucentWindow(forApp.getWindow());
    }

    /**
     * 为Dialog启用全透明StatusBar属性。
     * @param dialog
     */
    public static void setTranslucentDialog(Dialog dialog) {
        setTranslucentWindow(dialog.getWindow());
    }

    public static void enableLayoutInScreen(PopupWindow popupWindow) {
        if (popupWindow == null) {
            return;
        }

        //禁用Window屏幕限制
        try {
            // Clipping is turned off before the reflective step, so it stays off even if the field
            // lookup fails.
            popupWindow.setClippingEnabled(false);
            // Sets PopupWindow's private mLayoutInScreen flag by reflection. A missing field or
            // denied access only prints a stack trace.
            Field field = PopupWindow.class.getDeclaredField("mLayoutInScreen");
            field.setAccessible(true);
            field.set(popupWindow, true);
            field.setAccessible(false);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

    }

	public static void applyAdapterStatusBar(Activity activity) {
		// This has no effect when the Lollipop adapter is in use.
		adapter.setupStatusBar(activity.getWindow());
	}
	
	/**
     * 为全透明的Window启用全透明StatusBar属性。
     * @param window
     */
    public static void setTranslucentWindow(Window window) {
        // Unlike applyStatusBarColorOnContentCreated, this runs at once and keeps
        // FLAG_TRANSLUCENT_STATUS set alongside a transparent colour.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE|View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(android.graphics.Color.TRANSPARENT);
    }
}
