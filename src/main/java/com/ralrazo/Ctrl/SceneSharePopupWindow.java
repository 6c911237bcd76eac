/*
 * Shows a two-item popup menu (share, delete) anchored to a view. Each item dismisses the popup
 * and forwards its click to the caller's listener. setItemTags puts one object on both items so
 * the listener can read it from the clicked view. showAt logs analytics event 162104, measures the
 * menu, aligns it to the anchor's right edge and flips it above the anchor when it would not fit
 * below.
 */
package com.ralrazo.Ctrl;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.ralrazo.UI.R;
import com.ralrazo.analytics.Analytics;

public class SceneSharePopupWindow extends PopupWindow {

    public View menuView;
    public View shareView;
    public View deleteView;

    public View.OnClickListener deleteListener;
    public View.OnClickListener shareListener;

    public SceneSharePopupWindow(@NonNull Context mContext) {
        super(mContext);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(true);
        setFocusable(true);
        // A transparent, non-null background lets PopupWindow dismiss the menu on outside touches.
        setBackgroundDrawable(new ColorDrawable());
        LayoutInflater inflater = LayoutInflater.from(mContext);
        menuView = inflater.inflate(R.layout.scene_item_menu, null);
        menuView.setFocusable(true);
        menuView.setFocusableInTouchMode(true);
        shareView = menuView.findViewById(R.id.itemShare);
        deleteView = menuView.findViewById(R.id.itemDelete);
        shareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first means the forwarded listener runs with the popup closed; unlike
                // the note menu, item clicks here log no analytics event.
                dismiss();
                if (shareListener != null) shareListener.onClick(v);
            }
        });
        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (deleteListener != null) deleteListener.onClick(v);
            }
        });
        // Only the back key is consumed, dismissing the popup; other keys pass through.
        menuView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dismiss();
                    return true;
                }
                return false;
            }
        });
    }

    public void setDeleteListener(View.OnClickListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    public void setShareListener(View.OnClickListener editListener) {
        this.shareListener = editListener;
    }

    public void setItemTags(Object obj) {
        shareView.setTag(obj);
        deleteView.setTag(obj);
    }

    public void showAt(View anchor) {
        Analytics.submitEvent(anchor.getContext(), 162104);
        int yOff = 0;
        // UNSPECIFIED measure specs give the menu's natural size, which is then used for the
        // window size and for placement.
        menuView.measure(0, 0);
        int popHeight = menuView.getMeasuredHeight();
        setHeight(popHeight);
        setWidth(menuView.getMeasuredWidth());
        // Aligns the menu's right edge with the anchor's right edge: a 300 px anchor and a 120 px
        // menu give xOff 180.
        int xOff = anchor.getMeasuredWidth() - menuView.getMeasuredWidth();

        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        int emptyHeight = anchor.getRootView().getMeasuredHeight() - location[1] - anchor.getMeasuredHeight();
        // Flips above only when the space under the anchor is smaller than the menu. yOff =
        // -(anchor height + menu height), so -(100 + 150) = -250 puts the menu's bottom at the
        // anchor's top.
        if (emptyHeight < popHeight) {
            yOff = 0 - anchor.getMeasuredHeight() - popHeight;
        }
        setContentView(menuView);
        showAsDropDown(anchor, xOff, yOff);
    }
}
