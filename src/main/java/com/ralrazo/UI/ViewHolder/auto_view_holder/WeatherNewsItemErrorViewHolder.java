/*
 * Shows the error row of a news list and turns taps on its error layout into
 * OnViewsClickListener.onErrorClick calls. inflateView binds the views, registers the Context as
 * listener when it implements the interface, then adds a DoubleClickProtector; a listener set
 * later through setListener wires the layout the same way.
 */
package com.ralrazo.UI.ViewHolder.auto_view_holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrazo.UI.R;
import com.ralrazo.UI.ViewHolder.BaseViewHolder;
import com.ralrazo.UI.ViewHolder.DoubleClickProtector;
import com.ralrazo.scenelib.customeview.RoundRefreshView;

public class WeatherNewsItemErrorViewHolder extends BaseViewHolder {
	public LinearLayout errorLayout ;

	@Override
	public void setRootView(ViewGroup rootView) {
		super.setRootView(rootView);
		TextView refreshTip = (TextView)rootView.findViewById(R.id.refresh_tip);
		RoundRefreshView refreshButton = (RoundRefreshView)rootView.findViewById(R.id.refresh_btn);
		errorLayout = (LinearLayout)rootView.findViewById(R.id.error_layout);
	}

	@Override
	public ViewGroup inflateView(Context context, ViewGroup root, boolean attachToRoot) {
		ViewGroup ret = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.weather_news_item_error, root,attachToRoot);
		this.rootView = ret;
		setRootView(ret);
		// Runs after setRootView because setupClickListener dereferences errorLayout.
		if (context instanceof OnViewsClickListener) {
			setListener((OnViewsClickListener) context);
        }
    	setClickProtect(new DoubleClickProtector());
    	return ret;
    }
	public OnViewsClickListener listener;
	public void setListener(OnViewsClickListener listener) {
        // Setting the same listener twice does nothing; a new one is stored and errorLayout is
        // wired again.
        if (this.listener != listener) {
            this.listener = listener;
            setupClickListener();
        }
    }
	/**
     * 定义所有View监听接口行为
     */
    public interface OnViewsClickListener {
        void onErrorClick(View view);
    }
    /**
     * 响应错误布局点击事件
     */
    private void onErrorClicked(View view) {
        // Forwards the tap only when isClickAllowed returns true for the layout's id.
        if (isClickAllowed(view.getId())) {
            listener.onErrorClick(view);
        }
    }
    /**
     * 设置点击监听事件
     */
    public void setupClickListener() {
        // Without a listener, errorLayout gets no click handler.
        if (listener == null) {
            return;
        }
        errorLayout.setOnClickListener((view) -> onErrorClicked(view));
    }
}
