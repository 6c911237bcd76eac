/*
 * Holds thirteen buttons of the QA tool screen and routes each click to a matching callback.
 * inflateView inflates the layout and looks the buttons up in setRootView. It adopts the context
 * as OnViewsClickListener when the context implements that interface, then installs a
 * DoubleClickProtector. bindClickListeners gives each button a private handler, which passes the
 * view id to isClickAllowed and forwards to the listener only when that returns true.
 */
package com.ralrazo.UI.ViewHolder.auto_view_holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.ralrazo.UI.R;
import com.ralrazo.UI.ViewHolder.BaseViewHolder;
import com.ralrazo.UI.ViewHolder.DoubleClickProtector;

public class ActivityQaToolViewHolder extends BaseViewHolder {

    /**
     * Each field is filled from the tv_ id that its callback is named after; for example,
     * changeLocationButton comes from tv_change_location.
     */
    public Button changeLocationButton;
    public Button recoverLocationButton;
    public Button refreshLocationButton;
    public Button bdGpsOnlyButton;
    public Button clearLocationButton;
    public Button clearVideoButton;
    public Button locationInfoButton;
    public Button xmkyReleaseButton;
    public Button xmkyDebugButton;
    public Button testAdInterstitialButton;
    public Button testAdInterstitialIdButton;
    public Button testHtmlButton;
    public Button testStopLocationButton;

    /**
     * One callback per button, named onClick_ plus the button's view id. Each receives the clicked
     * view and is called only for clicks the protector allows.
     */
    public interface OnViewsClickListener {
        void onClick_tv_change_location(View view);

        void onClick_tv_recover_location(View view);

        void onClick_tv_refresh_location(View view);

        void onClick_tv_bd_gps_only(View view);

        void onClick_tv_clear_location(View view);

        void onClick_tv_clear_video(View view);

        void onClick_tv_location_info(View view);

        void onClick_tv_xmky_release(View view);

        void onClick_tv_xmky_debug(View view);

        void onClick_tv_test_ad_interstitial(View view);

        void onClick_tv_test_ad_interstitial_id(View view);

        void onClick_tv_test_html(View view);

        void onClick_tv_test_stop_location(View view);
    }

    public OnViewsClickListener viewsClickListener;

    @Override
    public void setRootView(ViewGroup rootView) {
        // Stores the root first, then fills every button field. The buttons must be non-null
        // before bindClickListeners runs, or setting their listeners fails.
        super.setRootView(rootView);

        testStopLocationButton = rootView.findViewById(R.id.tv_test_stop_location);
        testHtmlButton = rootView.findViewById(R.id.tv_test_html);
        testAdInterstitialIdButton = rootView.findViewById(R.id.tv_test_ad_interstitial_id);
        testAdInterstitialButton = rootView.findViewById(R.id.tv_test_ad_interstitial);
        xmkyDebugButton = rootView.findViewById(R.id.tv_xmky_debug);
        xmkyReleaseButton = rootView.findViewById(R.id.tv_xmky_release);
        locationInfoButton = rootView.findViewById(R.id.tv_location_info);
        clearVideoButton = rootView.findViewById(R.id.tv_clear_video);
        clearLocationButton = rootView.findViewById(R.id.tv_clear_location);
        bdGpsOnlyButton = rootView.findViewById(R.id.tv_bd_gps_only);
        refreshLocationButton = rootView.findViewById(R.id.tv_refresh_location);
        recoverLocationButton = rootView.findViewById(R.id.tv_recover_location);
        changeLocationButton = rootView.findViewById(R.id.tv_change_location);
    }

    @Override
    public ViewGroup inflateView(Context context, ViewGroup root, boolean attach) {
        View view = LayoutInflater.from(context).inflate(R.layout.activity_qa_tool, root, attach);
        ViewGroup self = (ViewGroup) view;
        // Must come before setViewsClickListener, which binds handlers on the button fields found
        // here.
        setRootView(self);
        // A host such as an activity that implements the interface is wired automatically; other
        // hosts call setViewsClickListener themselves.
        if (context instanceof OnViewsClickListener) {
            setViewsClickListener((OnViewsClickListener) context);
        }
        // Setting the protector after binding works because handlers consult it only at click
        // time. It starts disabled, so all clicks pass until enableClickProtect is called.
        setClickProtect(new DoubleClickProtector());
        return rootView;
    }

    public void bindClickListeners() {
        // A null listener leaves any earlier handlers in place.
        if (viewsClickListener == null) {
            return;
        }

        // Every handler is a method reference on this holder, so it reads viewsClickListener at
        // click time and follows later listener changes.
        changeLocationButton.setOnClickListener(this::onChangeLocationClicked);
        recoverLocationButton.setOnClickListener(this::onRecoverLocationClicked);
        refreshLocationButton.setOnClickListener(this::onRefreshLocationClicked);
        bdGpsOnlyButton.setOnClickListener(this::onBdGpsOnlyClicked);
        clearLocationButton.setOnClickListener(this::onClearLocationClicked);
        clearVideoButton.setOnClickListener(this::onClearVideoClicked);
        locationInfoButton.setOnClickListener(this::onLocationInfoClicked);
        xmkyReleaseButton.setOnClickListener(this::onXmkyReleaseClicked);
        xmkyDebugButton.setOnClickListener(this::onXmkyDebugClicked);
        testAdInterstitialButton.setOnClickListener(this::onTestAdInterstitialClicked);
        testAdInterstitialIdButton.setOnClickListener(this::onTestAdInterstitialIdClicked);
        testHtmlButton.setOnClickListener(this::onTestHtmlClicked);
        testStopLocationButton.setOnClickListener(this::onTestStopLocationClicked);
    }

    private void onChangeLocationClicked(View view) {
        // The clicked view's id is the key passed to the protector, so each button is judged on
        // its own id. Once the protector is enabled, with its 1000 ms interval, the decision rests
        // with ActionController.allowActionById.
        if (isClickAllowed(view.getId())) {
            viewsClickListener.onClick_tv_change_location(view);
        }
    }

    private void onRecoverLocationClicked(View view) {
        // Same pattern as the other handlers: check by id, then forward. A blocked click is
        // dropped with no callback.
        if (isClickAllowed(view.getId())) {
            viewsClickListener.onClick_tv_recover_location(view);
        }
    }

    private void onRefreshLocationClicked(View view) {
        if (isClickAllowed(view.getId())) {
            viewsClickListener.onClick_tv_refresh_location(view);
        }
    }

    private void onBdGpsOnlyClicked(View view) {
        if (isClickAllowed(view.getId())) {
            viewsClickListener.onClick_tv_bd_gps_only(view);
        }
    }

    private void onClearLocationClicked(View view) {
        if (isClickAllowed(view.getId())) {
            viewsClickListener.onClick_tv_clear_location(view);
        }
    }

    private void onClearVideoClicked(View view) {
        if (isClickAllowed(view.getId())) {
            viewsClickListener.onClick_tv_clear_video(view);
        }
    }

    private void onLocationInfoClicked(View view) {
        if (isClickAllowed(view.getId())) {
            viewsClickListener.onClick_tv_location_info(view);
        }
    }

    private void onXmkyReleaseClicked(View view) {
        if (isClickAllowed(view.getId())) {
            viewsClickListener.onClick_tv_xmky_release(view);
        }
    }

    private void onXmkyDebugClicked(View view) {
        if (isClickAllowed(view.getId())) {
            viewsClickListener.onClick_tv_xmky_debug(view);
        }
    }

    private void onTestAdInterstitialClicked(View view) {
        if (isClickAllowed(view.getId())) {
            viewsClickListener.onClick_tv_test_ad_interstitial(view);
        }
    }

    private void onTestAdInterstitialIdClicked(View view) {
        if (isClickAllowed(view.getId())) {
            viewsClickListener.onClick_tv_test_ad_interstitial_id(view);
        }
    }

    private void onTestHtmlClicked(View view) {
        if (isClickAllowed(view.getId())) {
            viewsClickListener.onClick_tv_test_html(view);
        }
    }

    private void onTestStopLocationClicked(View view) {
        if (isClickAllowed(view.getId())) {
            viewsClickListener.onClick_tv_test_stop_location(view);
        }
    }

    public void setViewsClickListener(OnViewsClickListener viewsClickListener) {
        // Binding is skipped when the same listener is passed again, so repeated calls do not
        // reinstall the thirteen handlers.
        if (viewsClickListener != this.viewsClickListener) {
            this.viewsClickListener = viewsClickListener;
            bindClickListeners();
        }
    }
}
