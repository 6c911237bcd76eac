/*
 * Shows weather life-index items in a grid whose visible count depends on a hide flag kept in
 * WeatherIndexModule preferences. bindData hands the items and a minimum count to IndexAdapter,
 * hides the card when there are none, and syncs the adapter to the flag through updateIndexView. A
 * click on the switch layout toggles the flag and submits an analytics event. A preference
 * listener calls updateIndexView again whenever the preferences change, so other cards sharing the
 * flag stay in step.
 */
package com.ralrazo.UI.weather.view.card;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrazo.UI.R;
import com.ralrazo.UI.ViewHolder.auto_view_holder.WeatherCardLifeIndexViewHolder;
import com.ralrazo.UI.huangli.adapter.EasyBaseAdapter;
import com.ralrazo.UI.huangli.adapter.EasyViewHolder;
import com.ralrazo.UI.theme.ThemeConfig;
import com.ralrazo.UI.weather.bean.LifeIndexEntity;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.request.CityWeatherDetailRequest.CityWeatherDetailResult;
import com.ralrazo.utils.DebounceClickUtil;
import com.jalveDex.card.BaseCard;
import com.jalveDex.theme.BaseThemeConfig;
import com.nd.calendar.module.WeatherIndexModule;

public class LifeIndexCard extends BaseCard<LifeIndexEntity> {
    public final WeatherCardLifeIndexViewHolder viewHolder = new WeatherCardLifeIndexViewHolder();
    /**
     * Created with the card. Its constructor registers it with the module's preferences at once,
     * before any view exists.
     */
    public final LifeIndexCardHideChangeListenerImpl hideListener = new LifeIndexCardHideChangeListenerImpl();
    /**
     * Created only on the first attachContext; applyTheme and bindData dereference it, so they
     * need a prior attach.
     */
    public IndexAdapter adapter;

    public class LifeIndexCardHideChangeListenerImpl
            extends WeatherIndexModule.LifeIndexCardHideChangeListener
            implements ViewTreeObserver.OnWindowAttachListener
    {
        public LifeIndexCardHideChangeListenerImpl() {
            onWindowAttached();
        }

        @Override
        public void onHideChanged(boolean skipIfActivated) {
            // A preference change re-syncs the adapter with the hide flag. It then requests layout
            // because the grid's item count may have changed.
            refreshCard(LifeIndexCard.this);
            viewHolder.rootView.requestLayout();
        }

        /**
         * Registering on window attach and unregistering on detach ties preference callbacks to
         * the card's time on screen.
         */
        @Override
        public void onWindowAttached() {
            WeatherIndexModule.getPreferences().registerOnSharedPreferenceChangeListener(this);
        }

        @Override
        public void onWindowDetached() {
            WeatherIndexModule.getPreferences().unregisterOnSharedPreferenceChangeListener(this);
        }
    }

    private void onIndexClick(View v) {
        // The event id is chosen from the flag as read after the toggle, so it reports the new
        // state rather than the old one.
        WeatherIndexModule.toggleNeedHide();
        final int eventId;
        if (WeatherIndexModule.getNeedHide()) {
            eventId = 163193;
        } else {
            eventId = 163192;
        }
        Analytics.submitEvent(view.getContext(), eventId);
    }

    private void registerListener() {
        // Needs view to be non-null; attachContext posts this only after creating the view.
        view.getViewTreeObserver().addOnWindowAttachListener(hideListener);
    }

    @Override
    public void attachContext(Context context, ViewGroup parent) {
        super.attachContext(context, parent);
        if (view == null) {
            view = viewHolder.createRootView(parent, false);

            adapter = new IndexAdapter();
            DebounceClickUtil.setDebouncedClickListener(viewHolder.switchLayout, v -> onIndexClick(v));
            // The window-attach listener is added after a 16 ms delay on the view's queue rather
            // than during attach.
            view.postDelayed(() -> registerListener(), 16);
        }
        // The adapter and grid settings are reapplied on every attach, including when the existing
        // view is reused.
        viewHolder.gridView.setAdapter(adapter);
        viewHolder.gridView.setFocusable(false);
        viewHolder.gridView.setSelector(R.drawable.transparent);
    }

    @Override
    public void applyTheme(BaseThemeConfig baseTheme) {
        ThemeConfig theme = (ThemeConfig)baseTheme;
        int normalTextColor = Color.parseColor(theme.getWeatherPage().getTextNormalColor());
        view.setBackgroundColor(Color.parseColor(theme.getWeatherPage().getCardBgColor()));
        viewHolder.titleView.setTextColor(normalTextColor);
        // Colors are only stored on the adapter and used by later bindView calls. No notify is
        // made here, so rows already bound keep their old colors until they are rebound.
        adapter.textColor = normalTextColor;
        adapter.titleColor = Color.parseColor(theme.getWeatherPage().getTextColor_2());
    }

    @Override
    public void bindData(LifeIndexEntity data) {
        super.bindData(data);

        viewHolder.titleView.setText(data.title);

        // Visibility is judged by getSourceCount, the full item count, not by the capped getCount.
        // A card with items but minShowCount 0 stays visible with an empty grid.
        adapter.setData(data.lifeIndexItems);
        adapter.minShowCount = data.minNeedShowCount;
        if (adapter.getSourceCount() == 0) {
            viewHolder.rootView.setVisibility(View.GONE);
        } else {
            viewHolder.rootView.setVisibility(View.VISIBLE);
        }

        // Syncs the adapter flag with the stored hide state and notifies the grid, so the new data
        // and minimum count take effect.
        updateIndexView();
        viewHolder.rootView.requestLayout();
    }

    public final void updateIndexView() {
        viewHolder.switchLayout.setVisibility(View.GONE);
        // The module's hide flag sets adapter.expanded to true, which is the capped state.
        // notifyDataSetChanged makes the grid ask getCount again.
        if (WeatherIndexModule.getNeedHide()) {
            adapter.expanded = true;
            adapter.notifyDataSetChanged();
            viewHolder.switchText.setText("展开");
            viewHolder.switchIcon.setImageResource(R.drawable.ic_calendar_showall);
        } else {
            adapter.expanded = false;
            adapter.notifyDataSetChanged();
            viewHolder.switchText.setText("收起");
            viewHolder.switchIcon.setImageResource(R.drawable.ic_calendar_hide);
        }
    }

    public static class IndexAdapter extends EasyBaseAdapter<CityWeatherDetailResult.Response.Result.Indices.Items.SubItems> {
        public int minShowCount = 0;
        public boolean expanded = true;
        public int textColor;
        public int titleColor;

        /**
         * Starts with no data and binds each cell from the item_detail_life_indice layout.
         */
        public IndexAdapter() {
            super(null, R.layout.item_detail_life_indice);
        }

        public int getSourceCount() {
            // The full size of the data set, ignoring the cap applied in getCount.
            return super.getCount();
        }

        // while the flag is set, at most minShowCount items are shown
        @Override
        public int getCount() {
            // Example: with 10 items and minShowCount 6, this returns 6 while the flag is set and
            // 10 otherwise. With the default minShowCount of 0 it returns 0.
            if (expanded) {
                return Math.min(getSourceCount(), minShowCount);
            } else {
                return getSourceCount();
            }
        }

        @Override
        public void bindView(EasyViewHolder viewHolder, int position, CityWeatherDetailResult.Response.Result.Indices.Items.SubItems data) {
            TextView descTextView = (TextView) viewHolder.findView(R.id.tvDesc);
            TextView descTextView2 = (TextView) viewHolder.findView(R.id.tvName);
            ImageView indexIcon = (ImageView) viewHolder.findView(R.id.ivIcon);
            descTextView.setText(data.desc);
            descTextView2.setText(data.name);
            // The icon is picked by the item id through WeatherIndexModule; description and name
            // take the two theme colors stored by applyTheme.
            indexIcon.setImageResource(WeatherIndexModule.getIconRes(data.id));
            descTextView.setTextColor(textColor);
            descTextView2.setTextColor(titleColor);
        }
    }

    public static void refreshCard(LifeIndexCard card) {
        card.updateIndexView();
    }

    public static WeatherCardLifeIndexViewHolder getViewHolder(LifeIndexCard card) {
        return card.viewHolder;
    }
}
