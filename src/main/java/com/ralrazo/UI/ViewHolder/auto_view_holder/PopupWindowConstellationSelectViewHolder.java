/*
 * Holds the views of the constellation selection popup and forwards two clicks, on the cancel
 * button and on the bottom area, to an OnViewsClickListener. inflateView inflates the layout,
 * binds btn_cancel and bottom_root in setRootView, and adopts the Context as listener when it
 * implements the interface. setListener installs the view click handlers, and each handler passes
 * a click on only when isClickAllowed accepts the view's id. The twelve zodiac cells and the grid
 * get no handlers here.
 */
package com.ralrazo.UI.ViewHolder.auto_view_holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;

import com.ralrazo.UI.R;
import com.ralrazo.UI.ViewHolder.BaseViewHolder;
import com.ralrazo.UI.ViewHolder.DoubleClickProtector;

public class PopupWindowConstellationSelectViewHolder extends BaseViewHolder {
    public Button btn_cancel;
    public RelativeLayout bottom_root;
    /**
     * Both handlers read this field when the click happens; it stays null unless setListener is
     * given an object.
     */
    public OnViewsClickListener listener;

    @Override
    public void setRootView(ViewGroup rootView) {
        super.setRootView(rootView);
        btn_cancel = (Button) rootView.findViewById(R.id.btn_cancel);
        LinearLayout tv_zodiac12 = (LinearLayout) rootView.findViewById(R.id.tv_zodiac12);
        LinearLayout tv_zodiac11 = (LinearLayout) rootView.findViewById(R.id.tv_zodiac11);
        LinearLayout tv_zodiac10 = (LinearLayout) rootView.findViewById(R.id.tv_zodiac10);
        LinearLayout tv_zodiac9 = (LinearLayout) rootView.findViewById(R.id.tv_zodiac9);
        LinearLayout tv_zodiac8 = (LinearLayout) rootView.findViewById(R.id.tv_zodiac8);
        LinearLayout tv_zodiac7 = (LinearLayout) rootView.findViewById(R.id.tv_zodiac7);
        LinearLayout tv_zodiac6 = (LinearLayout) rootView.findViewById(R.id.tv_zodiac6);
        LinearLayout tv_zodiac5 = (LinearLayout) rootView.findViewById(R.id.tv_zodiac5);
        LinearLayout tv_zodiac4 = (LinearLayout) rootView.findViewById(R.id.tv_zodiac4);
        LinearLayout tv_zodiac3 = (LinearLayout) rootView.findViewById(R.id.tv_zodiac3);
        LinearLayout tv_zodiac2 = (LinearLayout) rootView.findViewById(R.id.tv_zodiac2);
        LinearLayout tv_zodiac1 = (LinearLayout) rootView.findViewById(R.id.tv_zodiac1);
        TableLayout gl_zodiac_grid = (TableLayout) rootView.findViewById(R.id.gl_zodiac_grid);
        bottom_root = (RelativeLayout) rootView.findViewById(R.id.bottom_root);
    }

    @Override
    public ViewGroup inflateView(Context context, ViewGroup parent, boolean attachToRoot) {
        rootView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.popup_window_constellation_select, parent, attachToRoot);
        setRootView(rootView);
        // setRootView must run before this, since setListener reaches setupClickListeners, which
        // dereferences btn_cancel and bottom_root.
        if (context instanceof OnViewsClickListener) {
            setListener((OnViewsClickListener) context);
        }
        setClickProtect(new DoubleClickProtector());
        return rootView;
    }

    public void setupClickListeners() {
        // With no listener no handlers are installed; calling this again later replaces each
        // view's single OnClickListener rather than adding another.
        if (listener == null) {
            return;
        }
        bottom_root.setOnClickListener(v -> handleBottomRootClick(v));
        btn_cancel.setOnClickListener(v -> handleCancelClick(v));
    }

    public interface OnViewsClickListener {
        public void onCancelClick(View v);

        public void onBottomRootClick(View v);
    }

    public void setListener(OnViewsClickListener listener) {
        // Passing the same object again does nothing, so handlers are set once per distinct
        // listener; passing null stores null and setupClickListeners returns early.
        if (this.listener != listener) {
            this.listener = listener;
            setupClickListeners();
        }
    }

    private void handleBottomRootClick(View v) {
        if (isClickAllowed(v.getId()))
            listener.onBottomRootClick(v);
    }

    private void handleCancelClick(View v) {
        if (isClickAllowed(v.getId()))
            listener.onCancelClick(v);
    }
}
