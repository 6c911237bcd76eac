/*
 * Shows a titled card with a horizontally scrolling list of featured posts taken from a type-1360
 * weather page item. bindData casts the item and builds one bean per post, holding cached author
 * info and a per-item jump link. It then toggles the "more" link and list footer, hands the beans
 * to the adapter, and hides the card root when there are no beans. attachContext must run first,
 * because it inflates the layout and footer and creates the views and adapter that every later
 * method uses. Author info that is not cached is fetched asynchronously and patched into its bean,
 * refreshing just that row.
 */
package com.ralrazo.UI.weather.view.card;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vellano.account.login.bean.OtherUserInfo;
import com.blankj.utilcode.util.SizeUtils;
import com.ralrazo.Control.JumpUrlControl;
import com.ralrazo.Module.OtherUserInfoLoader;
import com.ralrazo.UI.R;
import com.ralrazo.UI.theme.ThemeConfig;
import com.ralrazo.UI.weather.adapter.TimeSceneFeaturedAdapter;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.request.CityWeatherPageRequest.CityWeatherPageResult;
import com.ralrazo.request.PostInformationRequest.PostInformationResult;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.nd.calendar.communication.http.UrlParse;

import java.util.ArrayList;
import java.util.List;

public class TimeSceneFeaturedCard extends BaseMainCard {

    /**
     * Gives every item a 5dp left gap and no top gap. The last adapter position gets a wider right
     * gap only when the adapter has a footer and the list has already been measured, so the end of
     * the row does not sit flush against the edge.
     */
    public static class ItemDecoration extends RecyclerView.ItemDecoration {
        public final int spacing = SizeUtils.dp2px(5);

        private ItemDecoration() {}

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.left = spacing;
            outRect.top = 0;
            // Extra right margin on the last item when a footer is shown
            if (parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount() - 1
                    && ((TimeSceneFeaturedAdapter) parent.getAdapter()).getFooterLayoutCount() > 0
                    && parent.getMeasuredHeight() > 0) {
                // Right gap becomes 5dp + 4dp = 9dp, each converted to pixels.
                outRect.right = spacing + SizeUtils.dp2px(4);
            }
        }
    }

    public RecyclerView recyclerView;
    public TimeSceneFeaturedAdapter adapter;
    public TextView titleView;
    public TextView moreView;
    public TextView footerView;
    public View lineView;
    /**
     * Set by bindData; loadItems, updateFooter, openMore and the analytics calls all read it, so
     * none of them may run before the first bind.
     */
    public CityWeatherPageResult.Response.Result.Items_Type_1360 items;
    /**
     * Rebuilt as a new list on each bind; onItemClicked indexes it by the clicked adapter
     * position.
     */
    public List<TimeSceneFeaturedAdapter.TimeSceneFeaturedItemBean> itemBeans;

    @Override
    public void attachContext(Context context, ViewGroup parent) {
        super.attachContext(context, parent);
        // Inflation happens once; a repeated attach reuses the existing view, footer and adapter,
        // so listeners and the item decoration are not added twice.
        if (view == null) {
            final LayoutInflater inflater = LayoutInflater.from(context);
            view = inflater.inflate(R.layout.view_card_time_scene_featured, parent, false);
            footerView = (TextView) inflater.inflate(R.layout.view_card_time_scene_featured_footer, parent, false);
            initViews();
        }
    }

    @Override
    public void applyMainTheme(ThemeConfig theme) {
        // Requires initViews to have run; each theme string goes through Color.parseColor, which
        // throws IllegalArgumentException on a malformed value.
        view.setBackgroundColor(Color.parseColor(theme.getWeatherPage().getCardBgColor()));
        lineView.setBackgroundColor(Color.parseColor(theme.getWeatherPage().getCardLineColor()));
        titleView.setTextColor(Color.parseColor(theme.getWeatherPage().getTextNormalColor()));
        moreView.setTextColor(Color.parseColor(theme.almanacPage.normalTextColor2));
        footerView.setTextColor(Color.parseColor(theme.getWeatherPage().getTimeSceneCard().getFooterTextColor()));
        footerView.setBackgroundResource(ThemeConfig.getDrawable(context, theme.getWeatherPage().getTimeSceneCard().getFooterBgDrawableId()));
        int titleColor = Color.parseColor(theme.getWeatherPage().getTextNormalColor());
        int contentColor = Color.parseColor(theme.getWeatherPage().getTextColor_3());
        // Title and body colors are pushed to the adapter so the list rows follow the theme as
        // well.
        adapter.updateTextColors(titleColor, contentColor);
    }

    @Override
    public void bindData(CityWeatherPageResult.Response.Result.Items item) {
        super.bindData(item);
        // The cast assumes only type-1360 items are routed to this card; any other subtype throws
        // ClassCastException.
        this.items = (CityWeatherPageResult.Response.Result.Items_Type_1360) item;
        titleView.setText(items.title);
        // Order matters: loadItems fills itemBeans, updateFooter adds or removes the footer, and
        // only then does the adapter receive the new list.
        loadItems();
        updateFooter();
        adapter.setNewData(itemBeans);
        // An absent or empty post list hides the whole card rather than showing a title with
        // nothing under it.
        if (itemBeans == null || itemBeans.isEmpty()) {
            getView2().setVisibility(View.GONE);
        } else {
            getView2().setVisibility(View.VISIBLE);
        }
    }

    public final void initViews() {
        titleView = (TextView) view.findViewById(R.id.tv_title);
        moreView = (TextView) view.findViewById(R.id.tv_more);
        moreView.setOnClickListener(v -> onMoreClick(v));
        footerView.setOnClickListener(v -> onFooterClick(v));
        recyclerView = (RecyclerView) view.findViewById(R.id.tv_horizontal_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new TimeSceneFeaturedAdapter();
        setItemClickListener();
        recyclerView.addItemDecoration(new ItemDecoration());
        recyclerView.setAdapter(adapter);
        lineView = view.findViewById(R.id.viewLine);
    }

    private void onMoreClick(View v) {
        openMore();
    }

    private void onFooterClick(View v) {
        openMore();
    }

    /**
     * A null post list yields an empty itemBeans. Each bean takes cached author info when present;
     * otherwise a request is made and the bean is filled in later by onUserInfoLoaded.
     */
    public final void loadItems() {
        itemBeans = new ArrayList<>();
        if (items.items != null) {
            for (final PostInformationResult.Response.Result item : items.items) {
                final TimeSceneFeaturedAdapter.TimeSceneFeaturedItemBean bean = new TimeSceneFeaturedAdapter.TimeSceneFeaturedItemBean();
                bean.result = item;
                long uapUid = item.uapUid;
                bean.user = OtherUserInfoLoader.getInstance(context).getCachedInfo(uapUid);
                if (bean.user == null) {
                    // The callback captures this exact bean, so the reply lands on the item it was
                    // requested for.
                    OtherUserInfoLoader.getInstance(context).requestInfo(uapUid, info -> onUserInfoLoaded(bean, info));
                }
                buildJumpUrl(bean);
                itemBeans.add(bean);
            }
        }
    }

    private void onUserInfoLoaded(TimeSceneFeaturedAdapter.TimeSceneFeaturedItemBean bean, OtherUserInfo info) {
        bean.user = info;
        // If a later bind replaced the adapter's data, indexOf returns -1 and no row is refreshed,
        // although the old bean still receives the info.
        int position = adapter.getData().indexOf(bean);
        if (position != -1) {
            adapter.notifyItemChanged(position);
        }
    }

    public final void updateFooter() {
        // The footer is removed first so repeated binds never add it twice. It is added back, with
        // the more link made visible, only when a non-empty more action exists.
        adapter.removeFooterView(footerView);
        if (items.more != null && !TextUtils.isEmpty(items.more.act)) {
            moreView.setVisibility(View.VISIBLE);
            adapter.addFooterView(footerView, -1, RecyclerView.HORIZONTAL);
        } else {
            moreView.setVisibility(View.GONE);
        }
    }

    /**
     * Reached from both the more link and the footer, which are shown only when more.act is
     * non-empty. The analytics event is sent even if no intent can be built.
     */
    public final void openMore() {
        Analytics.submitEvent(context, items.reportInfo.moreClickId, items.title);
        final Intent intent = JumpUrlControl.createIntentFromUrl(context, items.more.act);
        if (intent != null) {
            context.startActivity(intent);
        }
    }

    /**
     * Stores the item's jump link in bean.text. It is empty when there is no more action.
     * Otherwise it is a fixed base link carrying the post id, plus subChannelName copied from the
     * more action's parameters when present. For post id 42 and a more action with
     * subChannelName=a, the link ends in id=42&subChannelName=a.
     */
    public void buildJumpUrl(TimeSceneFeaturedAdapter.TimeSceneFeaturedItemBean bean) {
        if (items.more == null || TextUtils.isEmpty(items.more.act)) {
            bean.text = "";
            return;
        }
        String base = "https://api.calendar.example?cAct=331&id=" + bean.result.id;
        UrlParse parse = new UrlParse(items.more.act);
        if (parse.hasKey("subChannelName")) {
            base += "&subChannelName=" + parse.getString("subChannelName");
        }
        bean.text = base;
    }

    /**
     * Uses the view's own context, and needs bindData to have set items first.
     */
    public void reportCardShow() {
        Analytics.submitEvent(view.getContext(), items.reportInfo.cardShowId, items.title);
    }

    public void setItemClickListener() {
        adapter.setOnItemClickListener((BaseQuickAdapter adapter, View view, int position) -> onItemClicked(adapter, view, position));
    }

    /**
     * The item-click event is sent even when bean.text is empty; in that case nothing is opened.
     */
    private void onItemClicked(BaseQuickAdapter adapter, View view, int position) {
        final TimeSceneFeaturedAdapter.TimeSceneFeaturedItemBean bean = itemBeans.get(position);
        Analytics.submitEvent(view.getContext(), items.reportInfo.itemClickId, items.title);
        if (!TextUtils.isEmpty(bean.text)) {
            final Intent intent = JumpUrlControl.createIntentFromUrl(view.getContext(), bean.text);
            if (intent != null) {
                view.getContext().startActivity(intent);
            }
        }
    }
}
