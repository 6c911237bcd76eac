/*
 * Builds and shows Toasts through many aliases that reduce to three paths. The makeText overloads
 * wrap Toast.makeText for text or a resource id; showToast with a context builds and shows; the
 * context-free methods use CalendarApp.appContext with LENGTH_SHORT, except showLongToast, which
 * uses LENGTH_LONG. The make* methods return a Toast that is not yet shown, so the caller must
 * call show.
 */
package com.ralrazo.ComFun;

import android.content.Context;
import android.widget.Toast;

import com.ralrazo.UI.CalendarApp;

/**
 * Toast 提示；不带 Context 的方法使用应用的 Context 并直接显示
 */
public class ToastUtil {

    public static Toast makeText(Context context, CharSequence text, int duration) {
        // Toast.makeText needs a thread with a Looper, normally the main thread, so every method
        // here inherits that rule.
        return Toast.makeText(context, text, duration);
    }

    public static Toast makeText(Context context, int resId, int duration) {
        return Toast.makeText(context, resId, duration);
    }

    public static Toast makeToast(Context context, CharSequence text, int duration) {
        return makeText(context, text, duration);
    }

    public static Toast makeToastText(Context context, CharSequence text, int duration) {
        return makeText(context, text, duration);
    }

    public static Toast makeResText(Context context, int resId, int duration) {
        return makeText(context, resId, duration);
    }

    public static Toast makeTextById(Context context, int resId, int duration) {
        return makeText(context, resId, duration);
    }

    public static Toast makeTextFromRes(Context context, int resId, int duration) {
        return makeText(context, resId, duration);
    }

    public static Toast makeTextRes(Context context, int resId, int duration) {
        return makeText(context, resId, duration);
    }

    public static Toast makeToastRes(Context context, int resId, int duration) {
        return makeText(context, resId, duration);
    }

    // 显示并返回
    public static Toast showToast(Context context, CharSequence text, int duration) {
        // Returning the shown Toast lets the caller cancel it.
        Toast toast = makeText(context, text, duration);
        toast.show();
        return toast;
    }

    public static void showToast(CharSequence text) {
        showToast(CalendarApp.appContext, text, Toast.LENGTH_SHORT);
    }

    public static void showToast(int resId) {
        // The resource is resolved to text first, so an unknown id throws
        // Resources.NotFoundException here.
        showToast(CalendarApp.appContext.getString(resId));
    }

    public static void showToastRes(int resId) {
        showToast(resId);
    }

    public static void show(CharSequence text) {
        showToast(text);
    }

    public static void show(int resId) {
        showToast(resId);
    }

    public static void showText(CharSequence text) {
        showToast(text);
    }

    public static void showTip(CharSequence text) {
        showToast(text);
    }

    public static void showMessage(CharSequence text) {
        showToast(text);
    }

    public static void showError(CharSequence text) {
        showToast(text);
    }

    public static void showLongToast(CharSequence text) {
        showToast(CalendarApp.appContext, text, Toast.LENGTH_LONG);
    }
}
