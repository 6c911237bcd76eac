/*
 * Shows a list of recommended audio albums with a refresh control. attachContext builds the hidden
 * view once per card. setData clears dataLoaded, so the next prepareShow reads the new
 * Items_Type_800, sets the title texts and requests a guess-you-like list through
 * XmlyPlayerHelper. The result goes to onGuessLikeLoaded, which shows or hides the card and queues
 * one report item per album. Clicks open the item's action URL and report it, and the refresh
 * control re-sends the same request with a spinning icon.
 */
package com.ralrazo.UI.weather.view.card;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

import com.ralrazo.Control.JumpUrlControl;
import com.ralrazo.UI.ViewHolder.auto_view_holder.AudioXmlyRecommendViewHolder;
import com.ralrazo.UI.audio.XmlyPlayerHelper;
import com.ralrazo.UI.audio.bean.AudioItem;
import com.ralrazo.UI.audio.helper.XmlyCardReportHelper;
import com.ralrazo.UI.theme.ThemeConfig;
import com.ralrazo.UI.weather.bean.AudioRecommendItem;
import com.ralrazo.UI.weather.view.card.adapter.AudioRecommendAdapter;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.request.CityWeatherPageRequest.CityWeatherPageResult;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jalveDex.card.PrepareShowAble;

import java.util.List;

public class AudioXmlyRecommendCard extends BaseMainCard implements PrepareShowAble {

    public AudioXmlyRecommendViewHolder viewHolder;
    public AudioRecommendAdapter adapter;
    /**
     * 历史条目数，默认显示1个。
     */
    public int historyItemCount = 1;

    public final XmlyCardReportHelper reportHelper = new XmlyCardReportHelper(this);

    /**
     * {@link #prepareShow()} 初始化标志。
     */
    public boolean dataLoaded = false;

    /**
     * The callback and the click listener only forward to private methods of this card.
     */
    public XmlyPlayerHelper.LoadGuessUserLikeCallBack guessLikeCallback = new XmlyPlayerHelper.LoadGuessUserLikeCallBack() {
        @Override
        public void onGuessLoaded(List<AudioRecommendItem> albumList) {
            onGuessLikeLoaded(albumList);
        }
    };

    public BaseQuickAdapter.OnItemClickListener itemClickListener = new BaseQuickAdapter
            .OnItemClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            AudioXmlyRecommendCard.this.onItemClick(adapter, view, position);
        }
    };

    @Override
    public void prepareShow() {
        // Runs once per setData. The cast fails if the bound data is not an Items_Type_800, and
        // viewHolder must already exist, so attachContext comes first.
        if (!dataLoaded) {
            CityWeatherPageResult.Response.Result.Items_Type_800 items = (CityWeatherPageResult
                    .Response.Result.Items_Type_800) this.data;
            historyItemCount = items.showHistoryItemCount;
            viewHolder.titleText.setText(items.title);
            viewHolder.subtitleText.setText(items.subTitle);
            XmlyPlayerHelper.loadGuessUserLikeWithHistory(historyItemCount, guessLikeCallback);
            // The refresh text and icon are hidden when the history count is 3 and shown
            // otherwise.
            int visible = items.showHistoryItemCount == 3 ? View.GONE : View.VISIBLE;
            viewHolder.refreshText.setVisibility(visible);
            viewHolder.refreshIcon.setVisibility(visible);
            dataLoaded = true;
        }
    }

    private void onGuessLikeLoaded(List albumList) {
        // Pending report items are cleared on every load so they match the albums now shown; a
        // null or empty list hides the whole card.
        reportHelper.clearPending();
        if (albumList != null && albumList.size() != 0) {
            adapter.setNewData(albumList);
            viewHolder.rootView.setVisibility(View.VISIBLE);
            // Stops the refresh spin once a non-empty list arrives.
            viewHolder.refreshIcon.clearAnimation();
            for (int i = 0; i < adapter.getItemCount(); i++) {
                AudioItem audioItem = new AudioItem();
                audioItem.setAlbum(adapter.getItem(i).xmlyData);
                reportHelper.addPendingItem(audioItem);
            }
        } else {
            viewHolder.rootView.setVisibility(View.GONE);
        }
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        List<AudioRecommendItem> data = adapter.getData();
        AudioRecommendItem item = data.get(position);
        // Items without an action do nothing. A null intent skips only the navigation; the report
        // and the analytics event still fire, and the event is chosen by whether the item has a
        // top title tag.
        if (!TextUtils.isEmpty(item.act)) {
            Intent intent = JumpUrlControl.createIntentFromUrl(view.getContext(), item.act);
            if (intent != null) {
                view.getContext().startActivity(intent);
            }
            reportHelper.reportItemAt(position);
            if (TextUtils.isEmpty(item.topTitleTagName)) {
                Analytics.submitEvent(view.getContext(), 163188);
            } else {
                Analytics.submitEvent(view.getContext(), 163189);
            }
        }
    }

    @Override
    public void attachContext(Context context, final ViewGroup parentView) {
        super.attachContext(context, parentView);
        // The view holder and adapter are created once per card and reused on later calls. The
        // root starts hidden until a non-empty list loads.
        if (viewHolder == null) {
            viewHolder = new AudioXmlyRecommendViewHolder();
            viewHolder.createRootView(parentView, false);
            adapter = new AudioRecommendAdapter();
            viewHolder.recommendRecyclerView.setAdapter(adapter);
            adapter.setOnItemClickListener(itemClickListener);
            bindRefreshListener(viewHolder);
            viewHolder.rootView.setVisibility(View.GONE);
            view = viewHolder.rootView;
        }
    }

    @Override
    public void applyMainTheme(ThemeConfig config) {
        // Uses view and viewHolder, so attachContext must have run first.
        int cardBgColor = Color.parseColor(config.getWeatherPage().getCardBgColor());
        view.setBackgroundColor(cardBgColor);
        int textNormalColor = Color.parseColor(config.getWeatherPage().getTextNormalColor());
        int textNormalColor2 = Color.parseColor(config.almanacPage.normalTextColor2);
        viewHolder.titleText.setTextColor(textNormalColor);
        viewHolder.subtitleText.setTextColor(textNormalColor2);
        viewHolder.refreshText.setTextColor(textNormalColor2);
        adapter.setTitleColor(textNormalColor2);

    }

    /**
     * 填充数据，并重置初始化标志。
     */
    @Override
    public void setData(CityWeatherPageResult.Response.Result.Items data) {
        super.setData(data);
        dataLoaded = false;
    }

    public void bindRefreshListener(final AudioXmlyRecommendViewHolder viewHolder) {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.submitEvent(v.getContext(), 163190);
                XmlyPlayerHelper.loadGuessUserLikeWithHistory(historyItemCount, guessLikeCallback);
                // Spins the icon about its centre, one turn per second, repeating until
                // onGuessLikeLoaded clears it.
                Animation rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF,
                        0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                rotateAnimation.setRepeatCount(Animation.INFINITE);
                rotateAnimation.setDuration(1000L);
                viewHolder.refreshIcon.startAnimation(rotateAnimation);
            }
        };
        viewHolder.refreshText.setOnClickListener(listener);
        viewHolder.refreshIcon.setOnClickListener(listener);
    }
}
