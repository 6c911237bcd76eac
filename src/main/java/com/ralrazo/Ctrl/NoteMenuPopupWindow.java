/*
 * Shows a small three-item popup menu (full text, edit, delete) for one CalendarBusiness entry
 * next to an anchor view. The constructor inflates the menu. It wires each item to dismiss the
 * popup, log analytics event 162104 and then forward the click to the matching listener set by the
 * caller. Callers use bindItems first: it tags every item with the entry and shows the full-text
 * item only when the given TextView is ellipsized. They then call showAt, which measures the menu,
 * places it below or above the anchor and attaches it as the window content.
 */
package com.ralrazo.Ctrl;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.text.Layout;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralrazo.UI.R;
import com.ralrazo.analytics.Analytics;
import com.nd.todo.task.entity.CalendarBusiness;

public class NoteMenuPopupWindow extends PopupWindow {

    public View menuView;
    public View fullTextView;
    public View editView;
    public View deleteView;

    public View.OnClickListener deleteListener;
    public View.OnClickListener editListener;
    public View.OnClickListener fullTextListener;

    public NoteMenuPopupWindow(@NonNull Context mContext) {
        super(mContext);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(true);
        setFocusable(true);
        // A transparent ColorDrawable gives the window a non-null background, which PopupWindow
        // needs before outside touches can dismiss it.
        setBackgroundDrawable(new ColorDrawable());
        LayoutInflater inflater = LayoutInflater.from(mContext);
        menuView = inflater.inflate(R.layout.hl_note_menu, null);
        // The menu view is made focusable so that the back-key listener below receives key events
        // while the window holds focus.
        menuView.setFocusable(true);
        menuView.setFocusableInTouchMode(true);
        fullTextView = menuView.findViewById(R.id.itemFullText);
        editView = menuView.findViewById(R.id.itemEditText);
        deleteView = menuView.findViewById(R.id.itemDelete);
        fullTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each item dismisses before it forwards, so the caller's listener runs with the
                // popup already closed; with a null listener a click only dismisses and logs.
                dismiss();
                Analytics.submitEvent(v.getContext(), 162104);
                if (fullTextListener != null) fullTextListener.onClick(v);
            }
        });
        editView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                Analytics.submitEvent(v.getContext(), 162104);
                if (editListener != null) editListener.onClick(v);
            }
        });
        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                Analytics.submitEvent(v.getContext(), 162104);
                if (deleteListener != null) deleteListener.onClick(v);
            }
        });
        // Back consumes the event and dismisses; every other key returns false and goes on to
        // normal handling.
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

    /**
     * Returns true as soon as any line of the TextView's current layout has its ellipsis start
     * above zero; a TextView not yet laid out has no layout, so the result is false.
     */
    public final boolean hasEllipsis(TextView textView) {
        Layout layout = textView.getLayout();
        if (layout != null && textView != null) {
            int lineCount = layout.getLineCount();
            for (int i = 0; i < lineCount; i++) {
                if (layout.getEllipsisStart(i) > 0) {
                    return true;
                }
            }
        }
        return false;
    }

    public void bindItems(CalendarBusiness calendarBusiness, TextView textView){
        // The entry is stored as the tag of every item, so a forwarded listener can read it back
        // from the clicked view with getTag().
        fullTextView.setTag(calendarBusiness);
        editView.setTag(calendarBusiness);
        deleteView.setTag(calendarBusiness);
        if (hasEllipsis(textView)) {
            fullTextView.setVisibility(View.VISIBLE);
        } else {
            fullTextView.setVisibility(View.GONE);
        }
    }

    public void setDeleteListener(View.OnClickListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    public void setEditListener(View.OnClickListener editListener) {
        this.editListener = editListener;
    }

    public void setFullTextListener(View.OnClickListener listener) {
        this.fullTextListener = listener;
    }

    public void showAt(View anchor) {
        Analytics.submitEvent(anchor.getContext(), 162104);
        int yOff = 0;
        // measure(0, 0) passes UNSPECIFIED specs, so the menu reports its natural size, which then
        // fixes the window size.
        menuView.measure(0, 0);
        setHeight(menuView.getMeasuredHeight());
        setWidth(menuView.getMeasuredWidth());
        // Centres the menu under the anchor: a 300 px anchor and a 200 px menu give xOff 50; a
        // menu wider than the anchor gives a negative offset.
        int xOff = (anchor.getMeasuredWidth() - menuView.getMeasuredWidth()) / 2;
        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        // Space below the anchor inside its root view: root 1000 px, anchor top 800 and anchor
        // height 100 leave 100 px.
        int emptyHeight = anchor.getRootView().getMeasuredHeight() - location[1] - anchor.getMeasuredHeight();
        // If the space left after the menu is less than the main_tab_height dimension, the menu
        // flips above the anchor. With 100 px free and a 150 px menu the remainder is -50. yOff
        // becomes -100 - 150 = -250, which moves the menu's top from the anchor's bottom to 150 px
        // above its top.
        if (emptyHeight - menuView.getMeasuredHeight() < anchor.getContext().getResources().getDimensionPixelOffset(R.dimen.main_tab_height)) {
            yOff = 0 - anchor.getMeasuredHeight() - menuView.getMeasuredHeight();
            menuView.setBackgroundResource(R.drawable.bg_note_menu_down);
        } else {
            menuView.setBackgroundResource(R.drawable.bg_note_menu_up);
        }
        // The content view is attached only here, so the items and the back-key handling take
        // effect from the first showAt.
        setContentView(menuView);
        showAsDropDown(anchor, xOff, yOff);
    }
}
