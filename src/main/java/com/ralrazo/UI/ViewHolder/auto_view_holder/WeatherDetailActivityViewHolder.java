/*
 * Binds the weather detail screen from weather_detail_activity: a title bar with back, share and
 * publish buttons, a tab indicator over a wrapping view pager, loading, failed and reload states,
 * and the header and status views. Back and share clicks reach an OnViewsClickListener, which
 * inflateView takes from the Context when it implements the interface and which must otherwise be
 * set later. setRootView has to run before any listener is set, because wiring the clicks
 * dereferences the bound buttons.
 */
package com.ralrazo.UI.ViewHolder.auto_view_holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrazo.UI.R;
import com.ralrazo.UI.ViewHolder.BaseViewHolder;
import com.ralrazo.UI.ViewHolder.DoubleClickProtector;
import com.ralrazo.UI.huangli.wrap_content_height_viewpage;
import com.shizhefei.view.indicator.ScrollIndicatorView;

public class WeatherDetailActivityViewHolder extends BaseViewHolder{
	public Button backButton;
	public ImageView shareButton;
	public TextView titleText;
	public wrap_content_height_viewpage viewPager;
	public View lineView;
	public ImageView publishButton;
	public ScrollIndicatorView tabIndicator;
	public LinearLayout loadingLayout;
	public ImageView loadingIcon;
	public LinearLayout failedLayout;
	public RelativeLayout reloadLayout;
	public LinearLayout headLayout;
	public View statusView;
	@Override
	public void setRootView(ViewGroup rootView) {
		super.setRootView(rootView);
		publishButton = (ImageView)rootView.findViewById(R.id.btnPublish);
		reloadLayout = (RelativeLayout)rootView.findViewById(R.id.layoutReload);
		failedLayout = (LinearLayout)rootView.findViewById(R.id.failed_layout);
		loadingIcon = (ImageView)rootView.findViewById(R.id.iv_loading);
		loadingLayout = (LinearLayout)rootView.findViewById(R.id.loading_layout);
		shareButton=(ImageView)rootView.findViewById(R.id.share);
		titleText = (TextView)rootView.findViewById(R.id.title_text);
		backButton= (Button)rootView.findViewById(R.id.title_back);
		FrameLayout titleLayout = (FrameLayout)rootView.findViewById(R.id.titleLayout);
		viewPager=(wrap_content_height_viewpage)rootView.findViewById(R.id.view_pager);
		lineView=rootView.findViewById(R.id.viewLine);
		tabIndicator=(ScrollIndicatorView)rootView.findViewById(R.id.tab_indicator);
		LinearLayout pagerLayout = (LinearLayout)rootView.findViewById(R.id.pager_layout);
		headLayout = (LinearLayout)rootView.findViewById(R.id.weather_detail_head);
		RecyclerView recyclerView = (RecyclerView)rootView.findViewById(R.id.recycler_view);
        statusView = rootView.findViewById(R.id.viewStatus);
		RelativeLayout detailLayout = (RelativeLayout)rootView.findViewById(R.id.weather_detail);
	}

	@Override
	public ViewGroup inflateView(Context context, ViewGroup root, boolean attachToRoot) {
		ViewGroup ret = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.weather_detail_activity, root,attachToRoot);
		this.rootView = ret;
		setRootView(ret);
		// The listener is attached only after setRootView, since setupClickListeners needs
		// backButton and shareButton to be bound.
		if (context instanceof OnViewsClickListener) {
			setListener((OnViewsClickListener) context);
        }
    	setClickProtect(new DoubleClickProtector());
    	return ret;
    }
	/**
	 * Receives back and share clicks; it stays null until setListener, directly or through
	 * inflateView, assigns it.
	 */
	public OnViewsClickListener listener;
	public void setListener(OnViewsClickListener listener) {
        // Passing the same listener again does nothing; a different one is stored and the buttons
        // are wired again.
        if (this.listener != listener) {
            this.listener = listener;
            setupClickListeners();
        }
    }
	/**
     * 定义所有View监听接口行为
     */
    public interface OnViewsClickListener {
        void onBackClick(View view);
        void onShareClick(View view);
    }
    /**
     * 响应返回按钮监听事件
     */
    private void onBackClicked(View view) {
        // The callback fires only when isClickAllowed returns true for this view's id; otherwise
        // the click is dropped.
        if (isClickAllowed(view.getId())) {
            listener.onBackClick(view);
        }
    }
    /**
     * 响应分享按钮监听事件
     */
    private void onShareClicked(View view) {
        if (isClickAllowed(view.getId())) {
            listener.onShareClick(view);
        }
    }
    /**
     * 设置点击监听事件
     */
    public void setupClickListeners() {
        // With no listener nothing is wired. The lambdas below read the listener field at click
        // time rather than capturing it.
        if (listener == null) {
            return;
        }
        backButton.setOnClickListener((view) -> onBackClicked(view));
        shareButton.setOnClickListener((view) -> onShareClicked(view));
    }
}
