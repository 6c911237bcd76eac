/*
 * Holds the views of the air quality detail screen and routes its back and share clicks.
 * inflateView inflates the layout and looks up the views in setRootView. It then adopts the
 * context as OnViewsClickListener when the context implements that interface, and installs a
 * DoubleClickProtector. bindClickListeners wires the two buttons to private handlers, which pass
 * the clicked view's id to isClickAllowed before calling the listener.
 */
package com.ralrazo.UI.ViewHolder.auto_view_holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import com.ralrazo.UI.R;
import com.ralrazo.UI.ViewHolder.BaseViewHolder;
import com.ralrazo.UI.ViewHolder.DoubleClickProtector;
import com.ralrazo.UI.air.view.AirQualityIndicatorItemView;
import com.ralrazo.thidparty.progressbar.CircleProgressBar;

public class ActivityAirQualityDetailViewHolder extends BaseViewHolder {

    public ImageView backgroundImage;
    public FrameLayout titleLayout;
    public Button backButton;
    public TextView cityNameText;

    public ImageView shareButton;
    public TextView updateTimeText;
    public CircleProgressBar aqiProgressBar;
    public TextView aqiValueText;
    public TextView aqiLevelText;
    public TextView aqiHintText;

    /**
     * Six indicator items and the spacers between them, numbered 0 to 5 to match the item_N and
     * space_N ids.
     */
    public AirQualityIndicatorItemView aqiItem0;
    public Space aqiSpace0;
    public AirQualityIndicatorItemView aqiItem1;
    public Space aqiSpace1;
    public AirQualityIndicatorItemView aqiItem2;
    public Space aqiSpace2;
    public AirQualityIndicatorItemView aqiItem3;
    public Space aqiSpace3;
    public AirQualityIndicatorItemView aqiItem4;
    public Space aqiSpace4;
    public AirQualityIndicatorItemView aqiItem5;
    public Space aqiSpace5;
    public TextView rankText;
    public FrameLayout hourCardRoot;
    public FrameLayout dayCardRoot;
    public FrameLayout bottomBannerContainer;
    public FrameLayout rootLayout;

    /**
     * Callbacks for the back and share buttons; the host receives them only for clicks the
     * protector allows.
     */
    public interface OnViewsClickListener {
        void onBackClick(View view);

        void onShareClick(View view);
    }

    public OnViewsClickListener viewsClickListener;

    @Override
    public void setRootView(ViewGroup rootView) {
        super.setRootView(rootView);

        bottomBannerContainer = rootView.findViewById(R.id.fl_bottom_native_banner);
        dayCardRoot = rootView.findViewById(R.id.fl_day_card_root);
        hourCardRoot = rootView.findViewById(R.id.fl_24_hour_card_root);
        aqiHintText = rootView.findViewById(R.id.tv_aqi_hint);
        Space space6 = rootView.findViewById(R.id.space_6);
        aqiItem5 = rootView.findViewById(R.id.item_5);
        aqiSpace5 = rootView.findViewById(R.id.space_5);
        aqiItem4 = rootView.findViewById(R.id.item_4);
        aqiSpace4 = rootView.findViewById(R.id.space_4);
        aqiItem3 = rootView.findViewById(R.id.item_3);
        aqiSpace3 = rootView.findViewById(R.id.space_3);
        aqiItem2 = rootView.findViewById(R.id.item_2);
        aqiSpace2 = rootView.findViewById(R.id.space_2);
        aqiItem1 = rootView.findViewById(R.id.item_1);
        aqiSpace1 = rootView.findViewById(R.id.space_1);
        aqiItem0 = rootView.findViewById(R.id.item_0);
        aqiSpace0 = rootView.findViewById(R.id.space_0);
        rankText = rootView.findViewById(R.id.tv_rank);
        TextView hintText = rootView.findViewById(R.id.tv_hint);
        aqiLevelText = rootView.findViewById(R.id.tv_aqi_level);
        aqiValueText = rootView.findViewById(R.id.tv_aqi_value);
        aqiProgressBar = rootView.findViewById(R.id.cp_aqi);
        updateTimeText = rootView.findViewById(R.id.tv_update_time);
        cityNameText = rootView.findViewById(R.id.tv_city_name);
        shareButton = rootView.findViewById(R.id.btnShare);
        TextView titleText = rootView.findViewById(R.id.tvTitle);
        backButton = rootView.findViewById(R.id.btnBack);
        titleLayout = rootView.findViewById(R.id.rlTitle);
        backgroundImage = rootView.findViewById(R.id.iv_background);
        rootLayout = rootView.findViewById(R.id.root_layout);
    }

    @Override
    public ViewGroup inflateView(Context context, ViewGroup root, boolean attach) {
        // When attach is true and root is non-null, LayoutInflater returns root instead of the
        // inflated layout, so the lookups then search the whole container. The cast requires a
        // ViewGroup either way.
        View view = LayoutInflater.from(context).inflate(R.layout.activity_air_quality_detail, root, attach);
        ViewGroup self = (ViewGroup) view;
        // Must run before the listener is set, because bindClickListeners dereferences backButton
        // and shareButton.
        setRootView(self);
        if (context instanceof OnViewsClickListener) {
            setViewsClickListener((OnViewsClickListener) context);
        }
        // The protector starts disabled, so clicks pass until enableClickProtect is called.
        setClickProtect(new DoubleClickProtector());
        return rootView;
    }

    public void bindClickListeners() {
        // With no listener, the buttons keep whatever click handlers they already had.
        if (viewsClickListener == null) {
            return;
        }

        // The handlers are method references on this holder, so they read viewsClickListener at
        // click time and follow later listener changes.
        backButton.setOnClickListener(this::onBackClicked);
        shareButton.setOnClickListener(this::onShareClicked);
    }

    private void onBackClicked(View view) {
        // The protector is asked with this button's own id, so back and share are judged
        // separately.
        if (isClickAllowed(view.getId())) {
            viewsClickListener.onBackClick(view);
        }
    }

    private void onShareClicked(View view) {
        if (isClickAllowed(view.getId())) {
            viewsClickListener.onShareClick(view);
        }
    }

    public void setViewsClickListener(OnViewsClickListener viewsClickListener) {
        // Binding is redone only when the listener reference changes; passing the same one again
        // does nothing.
        if (this.viewsClickListener != viewsClickListener) {
            this.viewsClickListener = viewsClickListener;
            bindClickListeners();
        }
    }
}
