/*
 * Binds the privacy settings screen and routes five clicks, on the back button and the ad,
 * storage, location and phone-state rows, to an OnViewsClickListener. inflateView inflates
 * setting_activity_privacy, binds the fields in setRootView, and uses the Context as listener when
 * it implements the interface, before installing a DoubleClickProtector. The three state TextViews
 * are public fields with no click handlers. Every click goes through a handle method that calls
 * the callback only when isClickAllowed accepts the view's id.
 */
package com.ralrazo.UI.ViewHolder.auto_view_holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrazo.UI.R;
import com.ralrazo.UI.ViewHolder.BaseViewHolder;
import com.ralrazo.UI.ViewHolder.DoubleClickProtector;

public class SettingActivityPrivacyViewHolder extends BaseViewHolder {
    /**
     * Bound in setRootView to the ids of the same name; no click handler reads these three.
     */
    public TextView tvStorageState;
    public TextView tvLocationState;
    public TextView tvReadPhoneState;
    public LinearLayout layoutAdSetting;
    public LinearLayout layoutStorage;
    public LinearLayout layoutLocation;
    public LinearLayout layoutReadPhone;
    public Button btn_back;
    public OnViewsClickListener listener;

    @Override
    public void setRootView(ViewGroup rootView) {
        super.setRootView(rootView);
        TextView tvAdSetting = (TextView) rootView.findViewById(R.id.tvAdSetting);
        layoutAdSetting = (LinearLayout) rootView.findViewById(R.id.layoutAdSetting);
        tvStorageState = (TextView) rootView.findViewById(R.id.tvStorageState);
        layoutStorage = (LinearLayout) rootView.findViewById(R.id.layoutStorage);
        tvLocationState = (TextView) rootView.findViewById(R.id.tvLocationState);
        layoutLocation = (LinearLayout) rootView.findViewById(R.id.layoutLocation);
        tvReadPhoneState = (TextView) rootView.findViewById(R.id.tvReadPhoneState);
        layoutReadPhone = (LinearLayout) rootView.findViewById(R.id.layoutReadPhone);
        TextView tv_title = (TextView) rootView.findViewById(R.id.tv_title);
        btn_back = (Button) rootView.findViewById(R.id.btn_back);
        FrameLayout rl_title = (FrameLayout) rootView.findViewById(R.id.rl_title);
        LinearLayout viewBkId = (LinearLayout) rootView.findViewById(R.id.viewbkId);
    }

    @Override
    public ViewGroup inflateView(Context context, ViewGroup parent, boolean attachToRoot) {
        rootView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.setting_activity_privacy, parent, attachToRoot);
        setRootView(rootView);
        // The fields are bound just above, and setListener may call setupClickListeners, which
        // needs all five clickable views to be non-null.
        if (context instanceof OnViewsClickListener) {
            setListener((OnViewsClickListener) context);
        }
        setClickProtect(new DoubleClickProtector());
        return rootView;
    }

    public void setupClickListeners() {
        // Returns without touching the views when no listener is set; each setOnClickListener call
        // replaces any earlier handler on that view.
        if (listener == null) {
            return;
        }
        btn_back.setOnClickListener(v -> handleBackClick(v));
        layoutReadPhone.setOnClickListener(v -> handleReadPhoneClick(v));
        layoutLocation.setOnClickListener(v -> handleLocationClick(v));
        layoutStorage.setOnClickListener(v -> handleStorageClick(v));
        layoutAdSetting.setOnClickListener(v -> handleAdSettingClick(v));
    }

    public interface OnViewsClickListener {
        public void onClick_btn_back(View v);

        public void onClick_layoutReadPhone(View v);

        public void onClick_layoutLocation(View v);

        public void onClick_layoutStorage(View v);

        public void onClick_layoutAdSetting(View v);
    }

    public void setListener(OnViewsClickListener listener) {
        // Identity check: the same listener passed twice registers handlers once, and null is
        // stored while nothing is installed.
        if (this.listener != listener) {
            this.listener = listener;
            setupClickListeners();
        }
    }

    /**
     * Each handler re-reads the listener field at click time and forwards only if isClickAllowed
     * returns true for the view's id, for example R.id.btn_back here.
     */
    private void handleBackClick(View v) {
        if (isClickAllowed(v.getId()))
            listener.onClick_btn_back(v);
    }

    private void handleReadPhoneClick(View v) {
        if (isClickAllowed(v.getId()))
            listener.onClick_layoutReadPhone(v);
    }

    private void handleLocationClick(View v) {
        if (isClickAllowed(v.getId()))
            listener.onClick_layoutLocation(v);
    }

    private void handleStorageClick(View v) {
        if (isClickAllowed(v.getId()))
            listener.onClick_layoutStorage(v);
    }

    private void handleAdSettingClick(View v) {
        if (isClickAllowed(v.getId()))
            listener.onClick_layoutAdSetting(v);
    }
}
