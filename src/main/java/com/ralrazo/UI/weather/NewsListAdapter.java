package com.ralrazo.UI.weather;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jzvd.JZUtils;
import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerStandard;
import com.ralrazo.UI.vedio.VideoPlayerView;

import com.ralrazo.ComFun.ScreenUtil;
import com.ralrazo.Control.JumpUrlControl;
import com.ralrazo.UI.AD.nativead.NativeAdCard;
import com.ralrazo.UI.R;
import com.ralrazo.UI.ViewHolder.auto_view_holder.CellAudioItemViewHolder;
import com.ralrazo.UI.audio.XmlyPlayerHelper;
import com.ralrazo.UI.audio.bean.AudioItem;
import com.ralrazo.UI.news.DefaultOnItemAnalyticsObserver;
import com.ralrazo.UI.news.adpter.NewsBaseAdapter;
import com.ralrazo.UI.news.bean.NewsCardInfo;
import com.ralrazo.UI.news.manager.SohuInformationManager;
import com.ralrazo.UI.news.manager.VideoInformationManager;
import com.ralrazo.UI.tools.UrlExposureTool;
import com.ralrazo.UI.weather.view.card.tool.SubmitViewShowTool;
import com.ralrazo.UI.weather.view.listener.HostCallBack;
import com.ralrazo.UI.weather.view.listener.ListViewHelper;
import com.ralrazo.UI.weather.view.listener.OnItemAnalyticsObserver;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.request.GetVideoListRequestRequest.GetVideoListRequestResult;
import com.ralrazo.request.GetVideoPlayUrlRequestRequest.GetVideoPlayUrlRequestRequest;
import com.ralrazo.request.GetVideoPlayUrlRequestRequest.GetVideoPlayUrlRequestRequestParams;
import com.ralrazo.request.GetVideoPlayUrlRequestRequest.GetVideoPlayUrlRequestResult;
import com.ralrazo.utils.image.ImageUtil;
import com.ralrazo.utils.image.RealSizeImageTarget;
import com.jalveDex.card.BaseCard;
import com.jalveDex.card.CardFactory;
import com.belnevio.mobomarket.download.helper.StringUtil;
import com.nd.calendar.common.ConfigHelper;
import com.nd.calendar.common.SystemVal;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class NewsListAdapter extends NewsBaseAdapter implements View.OnClickListener {
    /**
     * Supplies the item click listener. It is also checked once when each holder is created, so
     * holders created before it is set never get a click listener on their root view.
     */
    public ListViewHelper listViewHelper;
    public Context context;
    public LayoutInflater layoutInflater = null;
    /**
     * Holds the most recently created footer holder (view type 8). Every footer method is a no-op
     * while it is null, that is, before the footer row has been created at least once.
     */
    public ViewHolderLoadMoreCard loadMoreHolder;
    /**
     * When true, getCount adds one extra last row. getItem returns null for that row and
     * getItemViewType maps it to footer type 8.
     */
    public boolean showFooter = false;
    /**
     * Only setLoadEnabled can set this back to true; showLoading and showLoadError clear it.
     * canLoadMore requires it to be false.
     */
    public boolean loadEnabled = true;
    public HostCallBack hostCallBack;
    /**
     * In this class only showNoMoreFooter changes this, and only to false.
     */
    public boolean hasMore = true;
    /**
     * Set by showLoadError and cleared by resetLoadMoreFooter; while true, canLoadMore returns
     * false.
     */
    public boolean loadError = false;
    public OnGetViewObserver viewObserver;
    /**
     * Guards reportExposure so the exposure is sent at most once per adapter, until
     * setReported(false) re-arms it.
     */
    public boolean reported = false;
    /**
     * The value -1 means no analytics event is submitted together with the exposure.
     */
    public int eventId = -1;

    /**
     * Read by every holder's applyTheme and by needsFetch, where it makes style-1 cards count as
     * still needing a fetch.
     */
    public boolean newStyle = false;

    public NewsListAdapter(Context context, List<NewsCardInfo> cards) {
        this(context, cards, false);
    }

    /**
     * The list is stored by reference, not copied, so changes the caller makes to it later are
     * visible through getCount and getItem.
     */
    public NewsListAdapter(Context context, List<NewsCardInfo> cards, boolean showFooter) {
        this.context = context;
        this.cards = cards;
        layoutInflater = LayoutInflater.from(context);
        this.showFooter = showFooter;
    }

    /**
     * Each of the four bindCard*Media helpers forwards the same arguments to setupMediaTag; each
     * holder calls the one that matches its layout.
     */
    public static void bindCard4Media(View mediaView, NewsCardInfo card) {
        setupMediaTag(mediaView, card);
    }

    public static void bindCard2Media(View mediaView, NewsCardInfo card) {
        setupMediaTag(mediaView, card);
    }

    public static void bindCard3Media(View mediaView, NewsCardInfo card) {
        setupMediaTag(mediaView, card);
    }

    public static void bindCard4EmptyMedia(View view, NewsCardInfo info) {
        setupMediaTag(view, info);
    }

    @NonNull
    public static NewsListAdapter copyAdapter(NewsListAdapter source, boolean isFirstPage) {
        NewsListAdapter adapter = new NewsListAdapter(source.context, new ArrayList<NewsCardInfo>());
        adapter.setShowFooter(source.showFooter);
        adapter.setListViewHelper(source.listViewHelper);

        adapter.setVideoManager(source.getVideoManager());
        adapter.setAdManager(source.getAdManager());
        adapter.setNewStyle(source.newStyle);
        adapter.setHostCallBack(source.hostCallBack);
        adapter.setEventId(source.eventId);
        return adapter;
    }

    public void setReported(boolean reported) {
        this.reported = reported;
    }

    /**
     * Restores the footer to wrap-content height with a visible progress wheel and clears
     * loadError. loadEnabled and hasMore are left untouched.
     */
    public void resetLoadMoreFooter() {
        BaseViewHolder holder = loadMoreHolder;
        if (holder != null) {
            loadError = false;
            // Reuses the footer's existing layout params and changes only the height, so any other
            // layout settings on the footer are kept.
            ViewGroup.LayoutParams params = holder.cardView.getLayoutParams();
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            loadMoreHolder.cardView.setLayoutParams(params);
            loadMoreHolder.progressWheel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the error state on the footer. It calls reset first so the footer gets back its
     * wrap-content height after showLoading shrank it to 0, then it sets loadEnabled to false and
     * loadError to true and hides the wheel.
     */
    public void showLoadError() {
        if (loadMoreHolder != null) {
            resetLoadMoreFooter();

            loadEnabled = false;
            loadError = true;
            loadMoreHolder.progressWheel.setVisibility(View.GONE);
            // A fixed Chinese network-failure message is written directly here. The other footer
            // texts come from string resources.
            loadMoreHolder.hintView.setText("网络错误，请求失败");
        }
    }

    /**
     * Marks that there are no more pages and shows the no-more text. The reset call comes before
     * the null check, but reset does its own null check, so an absent footer only means nothing
     * changes.
     */
    public void showNoMoreFooter() {
        resetLoadMoreFooter();
        if (loadMoreHolder != null) {
            hasMore = false;
            loadMoreHolder.progressWheel.setVisibility(View.GONE);
            loadMoreHolder.hintView.setText(R.string.pushmsg_center_no_more_msg);
        }
    }


    /**
     * Submits the card's click page at most once. isClick is set only when a page is actually
     * submitted, so a card without HTML or without an onClick value is checked again on every
     * click. reportStatistics runs on every call, whatever the flag says.
     */
    public final void reportClick(NewsCardInfo card) {
        if (card != null && !card.isClick) {
            NewsCardInfo.MyWebView webView = card.webView;
            if (webView != null && !TextUtils.isEmpty(webView.html) && !TextUtils.isEmpty(card.onClick)) {
                card.isClick = true;
                SubmitViewShowTool.showHtmlPage(card.webView.html, card.onClick);
            }
        }
        card.reportStatistics();

    }

    /**
     * Same one-time rule as reportClick, using isShow and onShow. It is called on each bind of a
     * non-footer row, so the flag is what stops repeat submissions when views are recycled.
     */
    public final void reportShow(NewsCardInfo card) {
        if (card != null && !card.isShow) {
            NewsCardInfo.MyWebView webView = card.webView;
            if (webView != null && !TextUtils.isEmpty(webView.html) && !TextUtils.isEmpty(card.onShow)) {
                card.isShow = true;
                SubmitViewShowTool.showHtmlPage(card.webView.html, card.onShow);
            }
        }
    }

    /**
     * The extras depend on the target component. An intent aimed at the news list activity gets
     * the default URLs of the Sohu and video managers, when those managers exist. Any other intent
     * gets the card's tagId and, if present, its navColor.
     */
    public final void fillIntentExtras(Intent result, NewsCardInfo card) {
        if (result.getComponent() != null
                && result.getComponent().getClassName().equals("com.ralrazo.UI.news.NewsListActivity")) { // 针对新闻列表的特殊处理
            SohuInformationManager manager = getSohuManager();
            if (manager != null) {
                result.putExtra("SOHU_DEFAULT_URL", manager.getUrl());
            }
            VideoInformationManager videoManager = getVideoManager();
            if (videoManager != null) {
                result.putExtra("VIDEO_DEFAULT_URL", videoManager.getUrl());
            }
        } else {
            result.putExtra("tagId", card.tagId);
            if (!TextUtils.isEmpty(card.navColor)) {
                result.putExtra("navColor", card.navColor);
            }

        }
    }

    /**
     * Shared binding step used by both getView and the RecyclerView path. It first does the
     * reporting, then binds the data, then notifies the observer.
     */
    public void bindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Reporting skips the footer row. It also waits until the card no longer needs fetching,
        // so cards shown as hidden rows are not counted as shown.
        if (!showFooter || position != getCount() - 1) {
            NewsCardInfo card = getItem(position);
            if (card != null && !needsFetch(card)) {
                reportShow(card);
                // The card_report switch defaults to true when it is absent. Because of the
                // reported flag, only the first qualifying bind per adapter sends an exposure.
                if (ConfigHelper.getInstance(viewHolder.itemView.getContext())
                        .getBoolean("card_report", true)) {
                    reportExposure();
                }
            }
        }

        NewsCardInfo info = null;
        // With no footer, every position is bound. With a footer, the last position is skipped.
        // For example, with 3 cards plus a footer, getCount is 4, positions 0 to 2 are bound and
        // position 3 keeps whatever the footer methods set.
        if (!showFooter || position < getCount() - 1) {
            // For an empty list this passes null to the type-4 placeholder holder, whose bindData
            // ignores its argument.
            info = cards != null && cards.size() > 0 ? cards.get(position) : null;
            BaseViewHolder baseViewHolder = (BaseViewHolder) viewHolder;
            // Stores the position on the holder as a fallback for getItemPosition when the holder
            // has no adapter position, as on the getView path.
            baseViewHolder.position = position;
            baseViewHolder.bindData(info);
        }

        // The observer is notified for every position, including the footer row that was not
        // bound.
        if (viewObserver != null) {
            viewObserver.onItemBound(position);
        }
    }

    public boolean canLoadMore() {
        // True only when loadEnabled is false, more pages remain and no error is shown. After
        // showLoading this gives false, true, false, so it returns true; after showLoadError
        // loadError is true, so it returns false until resetLoadMoreFooter runs.
        return !loadEnabled && hasMore && !loadError;
    }

    /**
     * An empty list still counts as one row, the placeholder. Examples: 0 cards with a footer
     * gives 2; 5 cards with a footer gives 6; 5 cards without a footer gives 5.
     */
    @Override public int getCount() {
        int count;
        if (cards != null && cards.size() == 0) {
            count = 1;
        } else {
            count = cards.size();
        }

        if (showFooter) {
            count++;
        }

        return count;
    }

    /**
     * ListView-style recycling: a convertView is reused only when its tag holds a holder. Both
     * BaseViewHolder constructors set that tag, so any view created here qualifies on its next
     * reuse.
     */
    @Override public View getView(int position, View convertView, ViewGroup parent) {

        BaseViewHolder holder;
        int type = getItemViewType(position);

        if (convertView == null || convertView.getTag() == null) {
            // There is no parent here, so the layout is inflated without a parent and the holder's
            // own root view becomes the row view.
            holder = createViewHolder(null, type);
            convertView = holder.cardView;
        } else {
            holder = (BaseViewHolder) convertView.getTag();
        }

        bindViewHolder(holder, position);

        return convertView;
    }

    @Override public int getItemViewType(int position) {
        // The footer check comes first, so the last row is always the footer whenever showFooter
        // is set, whatever card data exists.
        if (showFooter && position == getCount() - 1) {
            return 8;
        }

        if (cards != null && cards.size() > 0) {
            // A type from CardFactory takes precedence, so cards it recognises skip the
            // style-based mapping entirely.
            int cardType = CardFactory.getCardType(getItem(position));
            if (cardType != CardFactory.invalidType) {
                return cardType;
            }

            NewsCardInfo card = getItem(position);
            // Style 0 is changed to 1 on the card itself, so every later read of card.style,
            // including getItemAct, sees 1.
            if (card.style == 0) {
                card.style = 1;
            }

            // 处理"二次请求"的项
            if (needsFetch(card)) {
                return 7;
            }

            if (card.style == 13) {
                Log.d("NewsList", "getItemViewType: ");
            }

            // Row type is the style minus one. For example, style 1 becomes 0 (ViewHolderCard1),
            // style 3 becomes 2 (ViewHolderCard3), style 7 becomes 6 (ViewHolderVideo) and style
            // 14 becomes 13 (ViewHolderCard14). Values with no case in createViewHolder fall
            // through to CardFactory.
            return card.style - 1;
        }
        Log.d("position---", "4");
        // Reached only when the list is empty; type 4 creates the ViewHolderCard5 placeholder.
        return 4;
    }

    /**
     * Removes the card stored in the clicked view's tag; ViewHolderCard2 puts the card there on
     * its ad close button. The card is found with indexOf, so equals decides which entry is
     * removed, and a card that is not found leaves the list unchanged.
     */
    public final void removeItem(View v) {
        Object tag = v.getTag();
        if (tag == null || !(tag instanceof NewsCardInfo)) {
            return;
        }

        NewsCardInfo card = (NewsCardInfo) v.getTag();
        if (cards == null) {
            return;
        }

        int index = cards.indexOf(card);
        if (index >= 0) {
            cards.remove(index);
            notifyItemRemoved(index);
        }
    }

    /**
     * parent is null when the call comes from getView. Types that have no case here are handed to
     * CardFactory, whose card view is then wrapped in a CardHolder.
     */
    public BaseViewHolder createViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder viewHolder = null;
        switch (viewType) {
            case 0:
                viewHolder = new ViewHolderCard1(parent, layoutInflater);
                break;
            case 1:
                viewHolder = new ViewHolderCard2(parent, layoutInflater);
                break;
            case 2:
                viewHolder = new ViewHolderCard3(parent, layoutInflater);
                break;
            case 3:
                viewHolder = new ViewHolderCard4(parent, layoutInflater);
                break;
            case 4:
                viewHolder = new ViewHolderCard5(parent, layoutInflater);
                break;
            case 6:
                viewHolder = new ViewHolderVideo(parent, layoutInflater);
                break;
            case 7:
                viewHolder = new ViewHolderHideCard(parent, layoutInflater);
                break;
            case 8:
                // Records the footer holder so that the footer methods can change it later.
                viewHolder = loadMoreHolder = new ViewHolderLoadMoreCard(parent, layoutInflater);
                break;
            case 13:
                viewHolder = new ViewHolderCard14(parent, layoutInflater);
                break;
            default:
                BaseCard card = CardFactory.createCardByType(context, viewType, parent);
                // When CardFactory cannot build a card for the type, viewHolder stays null.
                viewHolder = card != null ? new CardHolder(card) : null;
        }

        // The root click listener is the adapter itself. onClick reads the holder back from the
        // root view's tag to find the position.
        if (listViewHelper != null) {
            viewHolder.cardView.setOnClickListener(this);
        }

        return viewHolder;
    }

    /**
     * Style-1 cards take their action from more.act, or "" when there is no more block; all other
     * styles use card.act. The position must be a valid index into cards.
     */
    public final String getItemAct(int position) {
        int style = cards.get(position).style;
        String act;
        if (1 == style) {
            act = cards.get(position).more != null ? cards.get(position).more.act : "";
        } else {
            act = cards.get(position).act;
        }
        return act;
    }

    public Context getAdapterContext() {
        return context;
    }

    /**
     * After the base handling, a leading card that still needs fetching is dropped when at least
     * one other card follows it. For example, [pending, a, b] becomes [a, b], while a lone
     * [pending] is kept. The removal applies to the list passed in, because the parameter hides
     * the field of the same name.
     */
    @Override public void onCardsLoaded(List<NewsCardInfo> cards) {
        super.onCardsLoaded(cards);
        if (cards != null && cards.size() > 1 && needsFetch(cards.get(0))) {
            cards.remove(0);
        }
    }

    public HostCallBack getHostCallBack() {
        return hostCallBack;
    }

    @Override public NewsCardInfo getItem(int position) {
        // Returns null for the footer row and for the empty-list placeholder; otherwise the card
        // at that index.
        return showFooter && position == getCount() - 1 ? null : (cards != null && cards.size() != 0 ? cards.get(position) : null);
    }

    /**
     * The id is just the position, so ids do not stay with a card when items are removed or
     * inserted.
     */
    @Override public long getItemId(int position) {
        return position;
    }

    @Override public int getViewTypeCount() {
        // Row types must stay in the range 0 to 13. getItemViewType's built-in values (4, 7, 8 and
        // style minus one) must fit that range for getView recycling.
        return 14;
    }

    @Override public void onClick(View v) {
        // A tap on the ad close button removes the card. Any other view is treated as an item
        // click at the position of the holder in its tag.
        switch (v.getId()) {
            case R.id.ivClose:
                removeItem(v);
                break;
            default:
                ListViewHelper helper = listViewHelper;
                // Stays -1 when the clicked view's tag is not a holder; the listener still
                // receives that -1.
                int position = -1;
                Object tag = v.getTag();
                if (v.getTag() != null) {
                    if (v.getTag() instanceof BaseViewHolder) {
                        BaseViewHolder holder = (BaseViewHolder) tag;
                        position = holder.getItemPosition();
                    }
                }
                if (helper != null && helper.getOnItemClickListener() != null) {
                    helper.getOnItemClickListener().onItemClick(v, position);
                }
        }
    }

    public void setHostCallBack(HostCallBack hostCallBack) {
        this.hostCallBack = hostCallBack;
    }

    public void setNewStyle(boolean newStyle) {
        this.newStyle = newStyle;
    }

    public void setListViewHelper(ListViewHelper listViewHelper) {
        this.listViewHelper = listViewHelper;
    }

    public void setLoadEnabled(boolean loadEnabled) {
        this.loadEnabled = loadEnabled;
    }

    public void setShowFooter(boolean showFooter) {
        this.showFooter = showFooter;
    }

    /**
     * Collapses the footer to zero height, sets the loading text and clears loadEnabled. With
     * hasMore true and loadError false, this makes canLoadMore return true.
     */
    public void showLoading() {
        if (loadMoreHolder != null) {
            loadEnabled = false;
            ViewGroup.LayoutParams params = loadMoreHolder.cardView.getLayoutParams();
            params.height = 0;
            loadMoreHolder.cardView.setLayoutParams(params);
            loadMoreHolder.hintView.setText(R.string.pull_refresh_header_hint_loading);
        }
    }

    /**
     * Sends the fixed exposure URL once, and submits the analytics event only when an event id has
     * been set. Setting reported before the calls means a second call made during the first also
     * returns early.
     */
    public final void reportExposure() {
        if (!reported) {
            reported = true;
            UrlExposureTool.reportExposure("https://link.example/IrEZF3");
            if (eventId != -1) {
                Analytics.submitEvent(context, eventId);
            }
        }
    }

    /**
     * Handles an item tap by reporting analytics, navigating and then reporting the click. The
     * null check uses the raw position, while the card and its act are read at the position
     * adjusted for header rows.
     */
    public void handleItemClick(final View v, int position, int headerCount, OnItemAnalyticsObserver observer) {
        Context ctx = v.getContext();

        if (cards == null || cards.size() == 0) {
            return;
        }

        if (getItem(position) == null) {
            return;
        }
        // Converts a list position that includes header rows into an index into cards.
        int index = computeItemPosition(position, headerCount);
        String act = getItemAct(index);

        if (null == observer) {
            // When no observer is passed in, a default analytics observer records the tap.
            observer = new DefaultOnItemAnalyticsObserver();
        }

        NewsCardInfo card = cards.get(index);

        observer.onItemAnalytics(position, card);

        // Navigation order: a card with a link opens the Sohu news page, an audio card starts
        // playback, and any other card resolves its act URL into an intent. An act that yields no
        // intent does nothing.
        if (!TextUtils.isEmpty(card.link)) {
            openSohuNews(ctx, card);
        } else if (card.audioItem != null) {
            XmlyPlayerHelper.playAudio(v.getContext(), card.audioItem);
        } else {
            Intent intent = null;
            intent = JumpUrlControl.createIntentFromUrl(v.getContext(), act);

            if (intent != null) {
                fillIntentExtras(intent, card);
                // Android requires FLAG_ACTIVITY_NEW_TASK when the starting Context is not an
                // Activity, and the view's context is used here without checking its type.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ctx.startActivity(intent);
            }

        }

        // The click is reported after every navigation branch, including when no intent was
        // produced.
        reportClick(cards.get(index));
    }

    /**
     * Subtracts the header count and clamps the result at 0. For example, position 3 with 2
     * headers gives 1, and position 1 with 2 headers gives -1, which is clamped to 0.
     */
    public final int computeItemPosition(int position, int headerCount) {
        if (headerCount > 0) {
            position = position - headerCount;
        }
        return position < 0 ? 0 : position;
    }

    public boolean isNewStyle() {
        return newStyle;
    }

    /**
     * Extends the base rule: in new style a style-1 card also counts as still needing a fetch.
     * getItemViewType then turns it into a hidden row, and onCardsLoaded may drop it when it comes
     * first.
     */
    @Override public boolean needsFetch(NewsCardInfo card) {
        if (super.needsFetch(card)) {
            return true;
        }

        if (isNewStyle() && card.style == 1) {
            return true;
        }

        return false;
    }

    public void setViewObserver(OnGetViewObserver viewObserver) {
        this.viewObserver = viewObserver;
    }

    public void setEventId(int eventId) {
        this.eventId = eventId;
    }

    /**
     * Header row for style-1 cards. It shows a title, an optional logo and one of three layouts
     * for the optional more block.
     */
    public class ViewHolderCard1 extends BaseViewHolder {
        public RelativeLayout rvCard1;
        public RelativeLayout rvCard2;
        public TextView topBgView;
        public TextView titleView;
        public TextView moreView;
        public TextView moreTextView;
        public ImageView logoView;

        public ViewHolderCard1(ViewGroup root, LayoutInflater inflater) {
            super(root, inflater, R.layout.weather_card_1);
            rvCard1 = (RelativeLayout) cardView.findViewById(R.id.rv_new_card1);
            rvCard2 = (RelativeLayout) cardView.findViewById(R.id.rv_new_card2);
            this.topBgView = (TextView) cardView.findViewById(R.id.weater_top_bg);
            this.titleView = (TextView) cardView.findViewById(R.id.title);
            this.moreView = (TextView) cardView.findViewById(R.id.more);
            this.moreTextView = (TextView) cardView.findViewById(R.id.tv_more);
            this.logoView = (ImageView) cardView.findViewById(R.id.logo);
        }

        @Override public void bindData(NewsCardInfo card) {
            if (!TextUtils.isEmpty(card.title)) {
                this.titleView.setVisibility(View.VISIBLE);
                this.titleView.setText(card.title);
            } else {
                this.titleView.setVisibility(View.GONE);
            }

            if (this.moreView != null) {
                NewsCardInfo.MoreInfo more;
                // Three layouts. With no more block, the plain header (rvCard1) and its top
                // background are shown. A centred more block shows rvCard2 with the more title.
                // Otherwise the header is shown with the more title on the moreView link.
                if (card.more == null) {
                    this.moreView.setVisibility(View.GONE);
                    rvCard2.setVisibility(View.GONE);
                    topBgView.setVisibility(View.VISIBLE);
                    rvCard1.setVisibility(View.VISIBLE);
                } else if ((more = card.more).isCenter) {
                    topBgView.setVisibility(View.GONE);
                    this.moreView.setVisibility(View.GONE);
                    rvCard2.setVisibility(View.VISIBLE);
                    rvCard1.setVisibility(View.GONE);
                    if (!TextUtils.isEmpty(card.more.title)) {
                        this.moreTextView.setText(card.more.title);
                        this.moreTextView.setVisibility(View.VISIBLE);
                        moreTextView.setVisibility(View.VISIBLE);
                    } else {
                        this.moreTextView.setVisibility(View.GONE);
                    }

                    if (!TextUtils.isEmpty(card.more.color)) {
                        // Color.parseColor throws IllegalArgumentException for text it cannot
                        // parse, so more.color must be a colour string it accepts, such as
                        // #RRGGBB.
                        moreTextView.setTextColor(Color.parseColor(card.more.color));
                    }

                } else {
                    topBgView.setVisibility(View.VISIBLE);
                    rvCard2.setVisibility(View.GONE);
                    rvCard1.setVisibility(View.VISIBLE);
                    this.moreTextView.setVisibility(View.GONE);
                    if (!TextUtils.isEmpty(card.more.title)) {
                        this.moreView.setVisibility(View.VISIBLE);
                        this.moreView.setText(card.more.title);
                    } else {
                        this.moreView.setVisibility(View.GONE);
                    }
                }

                // The logo is handled only inside the moreView branch, so a layout without a
                // moreView never updates its logo view.
                if (!TextUtils.isEmpty(card.logo)) {
                    this.logoView.setVisibility(View.VISIBLE);
                    ImageUtil util = ImageUtil.with(this.logoView);
                    util.dontAnimate();
                    util.placeholder(R.color.transparent);
                    util.load(card.logo);
                    util.show(this.logoView);
                } else {
                    this.logoView.setVisibility(View.GONE);
                }
            }

        }
    }

    /**
     * Regular news row for style-2 cards. It has two sub-layouts: a native ad layout used when
     * adIndex is positive, and a text content layout with an optional image, bottom line, ad badge
     * and close button.
     */
    public class ViewHolderCard2 extends BaseViewHolder {
        public TextView titleView;
        public TextView contentView;
        public TextView sourceView;
        public TextView timeView;
        public ImageView imageView;
        public View bottomLayout;
        public ImageView adIconView;
        public ImageView closeButton;
        public View lineView;
        public ViewGroup adLayout;
        public ViewGroup contentLayout;
        public ViewHolderCard2Ad adHolder;
        public View mediaLayout;

        public ViewHolderCard2(ViewGroup parent, LayoutInflater inflater) {
            super(parent, inflater, R.layout.weather_card_2);
            titleView = (TextView) cardView.findViewById(R.id.title);
            contentView = (TextView) cardView.findViewById(R.id.content);
            sourceView = (TextView) cardView.findViewById(R.id.from);
            timeView = (TextView) cardView.findViewById(R.id.time);
            imageView = (ImageView) cardView.findViewById(R.id.image);
            bottomLayout = cardView.findViewById(R.id.bottom_layout);
            adIconView = (ImageView) cardView.findViewById(R.id.ad_icon);
            closeButton = (ImageView) cardView.findViewById(R.id.ivClose);
            lineView = cardView.findViewById(R.id.ic_weather_item_line);
            adLayout = (ViewGroup) cardView.findViewById(R.id.layoutAd);
            contentLayout = (ViewGroup) cardView.findViewById(R.id.layoutContent);
            mediaLayout = cardView.findViewById(R.id.layoutMedia);

            // The ad holder wraps adLayout, the same view that bindData shows or hides, and it
            // writes its own views into it.
            adHolder = new ViewHolderCard2Ad(adLayout);

            applyTheme();

        }

        @Override public void bindData(NewsCardInfo card) {
            // Ad cards show only the ad layout, or nothing at all once the ad has been closed. The
            // content layout is hidden and the method returns before any content binding.
            if (card.adIndex > 0) {
                adHolder.holder = this;
                // The ad holder gets this holder as its outer holder and a copy of the position.
                // Its getItemPosition then uses this holder's position, which its close callback
                // needs for notifyItemChanged.
                adHolder.position = getItemPosition();

                if (!card.isAdClosed) {
                    adLayout.setVisibility(View.VISIBLE);
                    adHolder.bindData(card);
                } else {
                    adLayout.setVisibility(View.GONE);
                }
                contentLayout.setVisibility(View.GONE);
                return;
            }
            adLayout.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
            // The theme is applied again on each bind, so a change to newStyle is picked up by
            // recycled rows.
            applyTheme();

            if (TextUtils.isEmpty(card.body)) {
                contentView.setVisibility(View.GONE);
            } else {
                contentView.setVisibility(View.VISIBLE);
                contentView.setText(card.body);
            }

            lineView.setVisibility(View.VISIBLE);

            if (titleView != null) {
                if (TextUtils.isEmpty(card.text)) {
                    titleView.setVisibility(View.GONE);
                } else {
                    titleView.setVisibility(View.VISIBLE);
                    titleView.setText(card.text);
                }
            }

            if (imageView != null) {
                if (TextUtils.isEmpty(card.logo)) {
                    imageView.setVisibility(View.GONE);
                } else {
                    imageView.setImageResource(R.color.transparent);
                    ImageUtil util = ImageUtil.with(imageView);
                    util.originalSize();
                    util.dontAnimate();
                    util.load(card.logo);
                    util.intoTarget(new RealSizeImageTarget(imageView));
                }
            }

            if (bottomLayout != null) {
                // A missing bottom block hides the source/time row; when a bottom block exists,
                // its left and right texts go into the source and time views.
                if (card.bottom == null) {
                    bottomLayout.setVisibility(View.GONE);
                } else {
                    if (sourceView != null) {
                        sourceView.setText(card.bottom.left);
                    }
                    if (timeView != null) {
                        timeView.setText(card.bottom.right);
                    }
                }
            }

            // An ad logo replaces the time with the ad badge and shows the close button. The
            // button's tag is the card, which removeItem reads.
            if (card.ad != null && card.ad.logo != null) {
                timeView.setVisibility(View.GONE);
                adIconView.setVisibility(View.VISIBLE);
                closeButton.setVisibility(View.VISIBLE);
                closeButton.setTag(card);
                // The close button's id is ivClose, so the adapter's onClick sends the tap to
                // removeItem rather than to the item click listener.
                closeButton.setOnClickListener(NewsListAdapter.this);
                adIconView.setImageResource(R.color.transparent);
                ImageUtil util = ImageUtil.with(adIconView);
                util.dontAnimate();
                util.originalSize();
                util.load(card.ad.logo);
                util.show(adIconView);
            } else {
                adIconView.setVisibility(View.GONE);
                closeButton.setVisibility(View.GONE);
            }
            bindCard2Media(mediaLayout, card);

        }

        /**
         * Refreshes the ad view style first, then sets the background, text and divider colours
         * for the current style. The bindData that follows then fills in the content.
         */
        public final void applyTheme() {

            Resources resources = cardView.getResources();
            if (adHolder != null) {
                ViewHolderCard2Ad.refreshAd(adHolder);
            }

            if (isNewStyle()) {
                cardView.setBackgroundResource(R.drawable.weather_card_bg_color_white);
                titleView.setTextColor(resources.getColor(R.color.news_item_title_text_color_new));
                contentView.setTextColor(resources.getColor(R.color.news_item_text_color_new));
                sourceView.setTextColor(resources.getColor(R.color.news_item_text_color_new));
                timeView.setTextColor(resources.getColor(R.color.news_item_text_color_new));
                lineView.setBackgroundResource(R.color.weather_card_line_color_new);
            } else {
                cardView.setBackgroundResource(R.drawable.transparent);
                titleView.setTextColor(resources.getColor(R.color.news_item_title_text_color_white));
                contentView.setTextColor(resources.getColor(R.color.news_item_text_color_white));
                sourceView.setTextColor(resources.getColor(R.color.news_item_text_color_white));
                timeView.setTextColor(resources.getColor(R.color.news_item_text_color_white));
                lineView.setBackgroundResource(R.color.weather_card_line_color_white);
            }
        }
    }

    /**
     * Fills the ad layout with a native ad view looked up by the card's uuid. The ad view's style
     * follows the adapter's newStyle.
     */
    public class ViewHolderCard2Ad extends BaseViewHolder {
        public BaseViewHolder holder;
        public View adView;

        public ViewHolderCard2Ad(ViewGroup parent) {
            // Uses the View-based constructor, so the ad layout becomes this holder's root view
            // and its tag now points to this holder.
            super(parent);

            refreshAdStyle();
        }

        public static void refreshAd(ViewHolderCard2Ad viewHolder) {
            viewHolder.refreshAdStyle();
        }

        /**
         * Uses the outer card holder's position when one is attached, because this holder is never
         * bound by the adapter itself.
         */
        @Override public int getItemPosition() {
            return holder == null ? super.getItemPosition() : holder.getItemPosition();
        }

        @Override public void bindData(final NewsCardInfo info) {

            // When the ad manager has no card for this uuid, nothing changes and the layout keeps
            // its previous contents.
            NativeAdCard nativeAdCard = getAdManager().getNativeAdCards().get(info.uuid);
            if (nativeAdCard != null) {

                // Closing the ad sets isAdClosed on the card and refreshes the row. On the next
                // bind the outer holder hides the ad layout.
                nativeAdCard.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        info.isAdClosed = true;

                        // The row refresh is posted to the Handler of the current thread's looper
                        // instead of running inside the click callback.
                        new Handler().post(new Runnable() {
                            @Override public void run() {
                                notifyItemChanged(getItemPosition());
                            }
                        });
                    }
                });

                // The ad card builds a view for the current closed state and position. All
                // existing children of the ad layout are removed before it is added, so only one
                // ad view is shown at a time.
                adView = nativeAdCard.createHolderView(info.isAdClosed, getItemPosition(), cardView, (ViewGroup) cardView);
                ((ViewGroup) cardView).removeAllViews();
                ((ViewGroup) cardView).addView(adView);

                refreshAdStyle();
            }
        }

        /**
         * Applies the current style to the ad view through the NativeAdCard.HolderAdBase in its
         * tag. It does nothing until an ad view exists or when the tag is of another type.
         */
        public final void refreshAdStyle() {
            View view = adView;
            if (view == null) {
                return;
            }

            Object tag = view.getTag();
            if (tag == null || !(tag instanceof NativeAdCard.HolderAdBase)) {
                return;
            }

            ((NativeAdCard.HolderAdBase) tag).applyTheme(isNewStyle());
        }
    }

    /**
     * Video row for style-7 cards. It sets up the embedded player from the card's video item and
     * fetches a play URL in the background when the item has none.
     */
    public class ViewHolderVideo extends BaseViewHolder implements View.OnClickListener {
        public VideoPlayerView player;
        public ImageView adIcon;
        public TextView sourceView;
        public TextView titleView;
        public TextView countView;

        public ViewHolderVideo(ViewGroup parent, LayoutInflater inflater) {
            super(parent, inflater, R.layout.weather_card_video);
            player = (VideoPlayerView) cardView.findViewById(R.id.videoplayer);
            adIcon = (ImageView) cardView.findViewById(R.id.ad_icon);
            sourceView = (TextView) cardView.findViewById(R.id.from);
            countView = (TextView) cardView.findViewById(R.id.count);
            titleView = (TextView) cardView.findViewById(R.id.tvTitle);

            // The adapter is registered as the player's start listener; onClick below reads it
            // back to report a start at this row's position.
            player.setStartListener(NewsListAdapter.this);

            applyTheme();
        }

        @Override public void bindData(NewsCardInfo card) {
            applyTheme();
            // Video rows always read card.videoItem, so that field must be set for style 7 cards.
            final GetVideoListRequestResult.Response.Data.List_Style_7 cardItem = card.videoItem;
            String playUrl = cardItem.playUrl;
            String coverImageUrl = cardItem.cover;
            final String title = cardItem.title;
            String avatarUrl;
            String author;
            GetVideoListRequestResult.Response.Data.List_Style_7.Author authorInfo = cardItem.author;
            if (authorInfo == null) {
                avatarUrl = "";
                author = "";
            } else {
                avatarUrl = authorInfo.avatar;
                author = authorInfo.name;
            }

            if (TextUtils.isEmpty(title)) {
                titleView.setVisibility(View.GONE);
            } else {
                titleView.setVisibility(View.VISIBLE);
                titleView.setText(title);
            }

            player.positionInList = getItemPosition();

            // Without a play URL, the player is first set up with a null URL and tagged with the
            // item's extData. The URL is then requested from the item's fetchUrl, identified by
            // the device name and that extData.
            if (TextUtils.isEmpty(playUrl)) {
                player.setTag(cardItem.extData);
                player.setUp(null, 1, title);

                GetVideoPlayUrlRequestRequestParams params = new GetVideoPlayUrlRequestRequestParams();
                params.setSerialNo(SystemVal.deviceName);
                params.setExtData(cardItem.extData);

                GetVideoPlayUrlRequestRequest request = new GetVideoPlayUrlRequestRequest();
                request.setUrl(cardItem.fetchUrl);
                request.requestBackground(params,
                        new GetVideoPlayUrlRequestRequest.GetVideoPlayUrlRequestOnResponseListener() {
                            @Override public void onRequestFail(GetVideoPlayUrlRequestResult result) {

                            }

                            @Override public void onRequestSuccess(GetVideoPlayUrlRequestResult result) {

                                GetVideoPlayUrlRequestResult.Response response = result.response;
                                if (response == null) {
                                    return;
                                }

                                GetVideoPlayUrlRequestResult.Response.Data data = response.data;
                                if (data == null) {
                                    return;
                                }


                                // The URL is stored on the item before the tag check, so the next
                                // bind of this card takes the direct branch without a request.
                                cardItem.playUrl = data.cdn_url;


                                // only apply the url if the player still shows the same video
                                String playDataTag = (String) ViewHolderVideo.this.player.getTag();
                                if (!TextUtils.isEmpty(cardItem.playUrl) &&
                                        !TextUtils.isEmpty(playDataTag) && playDataTag.equals(cardItem.extData)) {
                                    ViewHolderVideo.this.player.setUp(cardItem.playUrl, 1, title);
                                }
                            }
                        });
            } else {
                // The tag is cleared here so that a late response for a card previously bound to
                // this holder no longer matches, and it cannot replace this URL.
                player.setTag(null);
                player.setUp(playUrl, 1, title);
            }

            player.thumbImageView.setImageResource(R.color.transparent);
            // The duration is set on every bind, whichever branch provided the URL.
            player.setDuration(VideoPlayerView.formatDuration(cardItem.duration));
            ImageUtil util = ImageUtil.with(player.thumbImageView);
            util.dontAnimate();
            util.placeholder(R.color.transparent);
            util.load(coverImageUrl);
            util.into(player.thumbImageView);

            sourceView.setText(author);
            // Play counts above 10000 are shown in units of ten thousand. For example, 25000
            // becomes 2.5 followed by the unit text, while exactly 10000 takes the plain branch
            // and shows 10000.
            if (cardItem.playCnt > 10000) {
                countView.setText(cardItem.playCnt / 10000.0 + "万次播放");
            } else {
                countView.setText(cardItem.playCnt + "次播放");
            }

            ImageUtil avatarUtil = ImageUtil.with(adIcon);
            avatarUtil.dontAnimate();
            avatarUtil.placeholder(R.color.transparent);
            avatarUtil.load(avatarUrl);
            avatarUtil.into(adIcon);

            // The holder replaces the click handling of the player's start button, so a start tap
            // goes through onClick below.
            player.startButton.setOnClickListener(this);
        }

        public final void applyTheme() {

            Resources resources = cardView.getResources();

            if (isNewStyle()) {
                cardView.setBackgroundResource(R.drawable.weather_card_bg_color_new);
                titleView.setTextColor(resources.getColor(R.color.news_item_title_text_color_new));
                sourceView.setTextColor(resources.getColor(R.color.news_item_text_color_new));
                countView.setTextColor(resources.getColor(R.color.news_item_text_color_new));
            } else {
                cardView.setBackgroundResource(R.drawable.transparent);
                titleView.setTextColor(resources.getColor(R.color.news_item_title_text_color_white));
                sourceView.setTextColor(resources.getColor(R.color.news_item_text_color_white));
                countView.setTextColor(resources.getColor(R.color.news_item_text_color_white));
            }
        }

        /**
         * Passes the tap to the player's start listener together with this row's position. Nothing
         * happens when the listener reference returns null.
         */
        @Override public void onClick(View v) {
            VideoPlayerView.IVideoStartListener startListener = player.startListener.get();
            if (startListener != null) {
                startListener.onVideoStart(v.getContext(), getItemPosition());
            }
        }
    }

    /**
     * Empty row for cards that still need fetching (type 7). Its bindData does nothing.
     */
    public class ViewHolderHideCard extends BaseViewHolder {
        public ViewHolderHideCard(ViewGroup parent, LayoutInflater inflater) {
            super(parent, inflater, R.layout.null_item);
        }

        @Override public void bindData(NewsCardInfo card) {

        }
    }

    /**
     * Row for style-4 cards. It shows a title with either a strip of images or a single logo, plus
     * an optional ad badge and media tag.
     */
    public class ViewHolderCard4 extends BaseViewHolder {
        public TextView titleView;
        public TextView sourceView;
        public TextView timeView;
        public ImageView logoView;
        public ImageView adIconView;
        public TextView lineView;
        public ViewGroup imagesLayout;
        public View mediaLayout;
        public View logoLayout;

        public ViewHolderCard4(ViewGroup parent, LayoutInflater inflater) {
            super(parent, inflater, R.layout.weather_card_4);
            titleView = (TextView) cardView.findViewById(R.id.title);
            sourceView = (TextView) cardView.findViewById(R.id.from);
            timeView = (TextView) cardView.findViewById(R.id.time);
            logoView = (ImageView) cardView.findViewById(R.id.logo);
            adIconView = (ImageView) cardView.findViewById(R.id.ad_icon);
            lineView = (TextView) cardView.findViewById(R.id.ic_weather_item_line);
            imagesLayout = (ViewGroup) cardView.findViewById(R.id.layoutImages);
            mediaLayout = cardView.findViewById(R.id.layoutMedia);
            logoLayout = cardView.findViewById(R.id.layoutLogo);

            applyTheme();
        }

        /**
         * Image choice: a non-empty imageExtra fills the image strip, otherwise a non-empty logo
         * shows a single image, and otherwise every image area is hidden.
         */
        @Override public void bindData(NewsCardInfo card) {
            applyTheme();
            if (card.isSohuCard()) {
                // Logs the card text for Sohu cards only.
                Log.d("MSG_LOAD_START", card.text);
            }

            if (!TextUtils.isEmpty(card.text)) {
                titleView.setText(card.text);
            } else {
                titleView.setText("");
            }

            if (card.bottom != null) {
                if (sourceView != null) {
                    sourceView.setText(card.bottom.left);
                }
                // The time text is written only when the card has no ad; ad cards have their time
                // cleared further down.
                if (card.ad == null) {
                    if (timeView != null) {
                        timeView.setText(card.bottom.right);
                    }
                }
            }

            // Starts as the row's own media layout and may be replaced while the image strip is
            // filled.
            View mediaView = mediaLayout;
            if (card.imageExtra != null && card.imageExtra.size() > 0) {
                logoView.setVisibility(View.GONE);
                logoLayout.setVisibility(View.GONE);
                imagesLayout.setVisibility(View.VISIBLE);
                // Every slot in the strip is filled, even when imageExtra has fewer URLs than
                // there are slots.
                for (int i = 0; i < imagesLayout.getChildCount(); i++) {
                    View child = imagesLayout.getChildAt(i);

                    ImageView image;
                    if (child instanceof ImageView) {
                        image = (ImageView) child;
                    } else {
                        image = (ImageView) child.findViewById(R.id.ivImage1);
                        // A slot that is not an ImageView is expected to hold ivImage1 and its own
                        // layoutMedia. Each such slot replaces mediaView, so the last one wins,
                        // and it can be null if that slot has no media layout.
                        mediaView = child.findViewById(R.id.layoutMedia);
                    }

                    // Slots past the end of the list get an empty URL. For example, with 2 URLs
                    // and 3 slots, slot index 2 is loaded with "".
                    String imageUrl = i < card.imageExtra.size() ? card.imageExtra.get(i) : "";

                    ImageUtil util = ImageUtil.with(image);
                    util.dontAnimate();
                    util.placeholder(R.color.transparent);
                    util.load(imageUrl);
                    util.into(image);
                }

            } else if (TextUtils.isEmpty(card.logo)) {
                logoView.setVisibility(View.GONE);
                logoLayout.setVisibility(View.GONE);
                imagesLayout.setVisibility(View.GONE);


                ImageUtil util = ImageUtil.with(logoView);
                util.dontAnimate();
                util.placeholder(R.color.transparent);
                util.load("");
                util.into(logoView);

            } else { // 单图
                imagesLayout.setVisibility(View.GONE);
                logoView.setVisibility(View.VISIBLE);
                logoLayout.setVisibility(View.VISIBLE);
                ImageUtil util = ImageUtil.with(logoView);
                util.dontAnimate();
                util.placeholder(R.color.transparent);
                util.load(card.logo);
                util.into(logoView);
            }
            // An ad logo clears the time text and shows the ad badge; otherwise the badge is
            // hidden.
            if (card.ad != null && card.ad.logo != null) {
                timeView.setText("");
                adIconView.setVisibility(View.VISIBLE);
                ImageUtil util = ImageUtil.with(adIconView);
                util.dontAnimate();
                util.placeholder(R.color.transparent);
                util.load(card.ad.logo);
                util.into(adIconView);
            } else {
                adIconView.setVisibility(View.GONE);
            }
            if (mediaView != null) {
                bindCard4Media(mediaView, card);
            } else {
                bindCard4EmptyMedia(mediaView, null);
            }
        }

        /**
         * Sets the background, title, source, time and divider colours for the current style.
         * bindData calls it before binding so recycled rows follow the current style.
         */
        public final void applyTheme() {

            Resources resources = cardView.getResources();

            if (isNewStyle()) {
                cardView.setBackgroundResource(R.drawable.weather_card_bg_color_white);

                titleView.setTextColor(resources.getColor(R.color.news_item_title_text_color_new));
                sourceView.setTextColor(resources.getColor(R.color.news_item_text_color_new));
                timeView.setTextColor(resources.getColor(R.color.news_item_text_color_new));
                lineView.setBackgroundResource(R.color.weather_card_line_color_new);
            } else {
                cardView.setBackgroundResource(R.drawable.transparent);
                titleView.setTextColor(resources.getColor(R.color.news_item_title_text_color_white));
                sourceView.setTextColor(resources.getColor(R.color.news_item_text_color_white));
                timeView.setTextColor(resources.getColor(R.color.news_item_text_color_white));
                lineView.setBackgroundResource(R.color.weather_card_line_color_white);
            }
        }
    }

    /**
     * Placeholder row for an empty list (type 4). It is made transparent once at creation and
     * binds nothing.
     */
    public class ViewHolderCard5 extends BaseViewHolder {
        public ImageView logoView;

        public ViewHolderCard5(ViewGroup parent, LayoutInflater inflater) {
            super(parent, inflater, R.layout.weather_card_5);
            logoView = (ImageView) cardView.findViewById(R.id.logo);

            cardView.setBackgroundResource(R.color.transparent);
            logoView.setBackgroundResource(R.color.transparent);
        }

        @Override public void bindData(NewsCardInfo card) {

        }
    }

    /**
     * Load-more footer (type 8). Its wheel and hint are changed only by the adapter's footer
     * methods, because bindViewHolder never binds the footer position; the theme is therefore also
     * applied in the constructor.
     */
    public class ViewHolderLoadMoreCard extends BaseViewHolder {
        public ProgressWheel progressWheel;
        public TextView hintView;

        public ViewHolderLoadMoreCard(ViewGroup parent, LayoutInflater inflater) {
            super(parent, inflater, R.layout.pull_load_default_footer);

            progressWheel = (ProgressWheel) itemView.findViewById(R.id.pull_load_footer_progressbar);
            hintView = (TextView) itemView.findViewById(R.id.pull_load_footer_hint_textview);

            applyTheme();
        }

        @Override public void bindData(NewsCardInfo card) {
            applyTheme();
        }

        public final void applyTheme() {

            Resources resources = cardView.getResources();

            if (isNewStyle()) {
                cardView.setBackgroundResource(R.drawable.weather_card_bg_color_white);
                progressWheel.setBarColor(resources.getColor(R.color.news_item_text_color_hint_new));
                hintView.setTextColor(resources.getColor(R.color.news_item_text_color_hint_new));
            } else {
                cardView.setBackgroundResource(R.color.transparent);
                progressWheel.setBarColor(resources.getColor(R.color.news_item_text_color_hint_white));
                hintView.setTextColor(resources.getColor(R.color.news_item_text_color_hint_white));
            }
        }
    }

    /**
     * Row for style-3 cards: a large image sized from the card's ext ratio when one is given, a
     * title, an optional bottom-left ad text and a media tag.
     */
    public class ViewHolderCard3 extends BaseViewHolder {
        public TextView titleView;
        public ImageView logoView;
        public TextView adTextView;
        public TextView lineView;
        public View mediaLayout;

        public ViewHolderCard3(ViewGroup parent, LayoutInflater inflater) {
            super(parent, inflater, R.layout.weather_card_3);
            titleView = (TextView) cardView.findViewById(R.id.title);
            logoView = (ImageView) cardView.findViewById(R.id.logo);
            adTextView = (TextView) cardView.findViewById(R.id.tv_ad_text);
            lineView = (TextView) cardView.findViewById(R.id.ic_weather_item_line);
            mediaLayout = cardView.findViewById(R.id.layoutMedia);

            applyTheme();
        }

        @Override public void bindData(NewsCardInfo card) {
            applyTheme();
            lineView.setVisibility(View.VISIBLE);
            if (titleView != null) {
                if (TextUtils.isEmpty(card.text)) {
                    titleView.setVisibility(View.GONE);
                } else {
                    titleView.setText(card.text);
                }
            }

            bindCard3Media(mediaLayout, card);

            // The ratio-based size is used only when there is both a logo and ext. A logo without
            // ext keeps the current layout params.
            if (!TextUtils.isEmpty(card.logo) && card.ext != null) {
                // scale the image to the screen width minus the side margins
                float width = SystemVal.resolution[0] - ScreenUtil.dpToPx(context, 16f / 2) * 2;
                NewsCardInfo.Ext ext = card.ext;
                // Height keeps the ext aspect ratio. For example, if the screen is 1080 px and
                // dpToPx returns 24 for 8, then width = 1080 - 48 = 1032; with ext 640 by 360,
                // height = 1032 / 640 * 360 = 580.5, truncated to 580 by the int cast.
                float height = width / ext.width * ext.height;
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, (int) height
                );
                logoView.setLayoutParams(layoutParams);
                logoView.setVisibility(View.VISIBLE);
                // FIT_XY stretches the image to fill the computed box, which already has the ext
                // aspect ratio.
                logoView.setScaleType(ImageView.ScaleType.FIT_XY);

                logoView.setImageResource(R.color.transparent);
                ImageUtil util = ImageUtil.with(logoView);
                util.dontAnimate();
                util.placeholder(R.color.transparent);
                util.load(card.logo);
                util.into(logoView);

            } else if (!TextUtils.isEmpty(card.logo)) {
                logoView.setVisibility(View.VISIBLE);
                logoView.setImageResource(R.color.transparent);
                ImageUtil util = ImageUtil.with(logoView);
                util.dontAnimate();
                util.placeholder(R.color.transparent);
                util.load(card.logo);
                util.into(logoView);
            } else {
                logoView.setVisibility(View.GONE);
                ImageUtil util = ImageUtil.with(logoView);
                util.dontAnimate();
                util.placeholder(R.color.transparent);
                util.load("");
                util.into(logoView);
            }

            // The ad text shows bottom.left only when it is not empty, and is hidden otherwise.
            if (card.bottom != null && !TextUtils.isEmpty(card.bottom.left)) {
                adTextView.setVisibility(View.VISIBLE);
                adTextView.setText(card.bottom.left);
            } else {
                adTextView.setVisibility(View.GONE);
            }
        }

        /**
         * In new style the title gets its own background drawable; otherwise it uses a colour
         * resource as background. The card, ad text and divider colours follow the same choice.
         */
        public final void applyTheme() {

            Resources resources = cardView.getResources();
            if (isNewStyle()) {
                cardView.setBackgroundResource(R.drawable.weather_card_bg_color_white);
                titleView.setBackgroundResource(R.drawable.weather_card_bg_color_new);
                titleView.setTextColor(resources.getColor(R.color.news_item_text_color_new));
                adTextView.setTextColor(resources.getColor(R.color.news_item_text_color_new));
                lineView.setBackgroundResource(R.color.weather_card_line_color_new);
            } else {
                cardView.setBackgroundResource(R.drawable.transparent);
                titleView.setBackgroundResource(R.color.weather_card_bg_color_white);
                titleView.setTextColor(resources.getColor(R.color.news_item_text_color_white));
                adTextView.setTextColor(resources.getColor(R.color.news_item_text_color_white));
                lineView.setBackgroundResource(R.color.weather_card_line_color_white);
            }
        }
    }

    /**
     * Wraps a CardFactory card as a holder. The card's view becomes the root view, and binding is
     * passed to the card's setData.
     */
    public class CardHolder extends BaseViewHolder {
        public BaseCard card;

        public CardHolder(BaseCard card) {
            super(card.getView2());
            this.card = card;
        }

        @Override public void bindData(NewsCardInfo info) {
            card.setData(info);
        }
    }

    /**
     * Audio row for style-14 cards. One audio cell is inflated into the container at creation,
     * then shown or hidden on each bind.
     */
    public class ViewHolderCard14 extends BaseViewHolder {
        public ViewGroup cellContainer;
        public CellAudioItemViewHolder audioHolder;
        public View lineView;

        public ViewHolderCard14(ViewGroup parent, LayoutInflater inflater) {
            super(parent, inflater, R.layout.weather_card_14);
            cellContainer = (ViewGroup) cardView.findViewById(R.id.cell_container);
            lineView = cardView.findViewById(R.id.ic_weather_item_line);

            audioHolder = new CellAudioItemViewHolder();

            // The cell is inflated without attaching it to the container, then added by hand with
            // match-parent width and wrap-content height.
            audioHolder.inflateView(cellContainer.getContext(), cellContainer, false);
            cellContainer.addView(audioHolder.rootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            applyTheme();

        }

        @Override public void bindData(NewsCardInfo card) {
            // A null card or a card without an audio item hides the cell and the divider. A later
            // bind with audio makes both visible again.
            if (card != null) {
                AudioItem audio = card.audioItem;
                if (audio != null) {
                    bindAudio(audio);
                    lineView.setVisibility(View.VISIBLE);
                    return;
                }
            }

            if (audioHolder != null) {
                audioHolder.rootView.setVisibility(View.GONE);
                lineView.setVisibility(View.GONE);
            }

        }

        public final void bindAudio(AudioItem audio) {
            audioHolder.rootView.setVisibility(View.VISIBLE);
            audioHolder.titleText.setText(audio.getTitle());
            audioHolder.playCountText.setText(StringUtil.formatNumber(audio.getPlayCount()));
            // The episode count is shown only for more than one track. INVISIBLE keeps its space,
            // so a single-track item leaves a gap; 12 tracks shows 12 followed by the episode
            // suffix.
            audioHolder.includeCountText.setVisibility(audio.getTrackCount() > 1 ? View.VISIBLE : View.INVISIBLE);
            // The count is formatted with the default locale.
            audioHolder.includeCountText.setText(String.format(Locale.getDefault(), "%d集", audio.getTrackCount()));
            audioHolder.contentSourceText.setVisibility(View.VISIBLE);

            ImageUtil util = ImageUtil.with(audioHolder.coverImage);
            util.load(audio.getCoverUrl());
            util.into(audioHolder.coverImage);
        }

        /**
         * Sets the text colours, play icon and divider for the current style. It runs only in the
         * constructor, so a later change to newStyle reaches this row only when the row is created
         * again.
         */
        public final void applyTheme() {
            Resources resources = cardView.getResources();
            if (isNewStyle()) {
                cardView.setBackgroundResource(R.drawable.weather_card_bg_color_new);
                audioHolder.titleText.setTextColor(resources.getColor(R.color.text_black));
                audioHolder.includeCountText.setTextColor(resources.getColor(R.color.common_70_transparent_black));
                audioHolder.playCountText.setTextColor(resources.getColor(R.color.common_70_transparent_black));
                audioHolder.contentSourceText.setTextColor(resources.getColor(R.color.common_70_transparent_black));
                audioHolder.playIcon.setImageResource(R.drawable.icon_audio);
                lineView.setBackgroundResource(R.color.weather_card_line_color_new);
            } else {
                cardView.setBackgroundResource(R.drawable.transparent);
                audioHolder.titleText.setTextColor(resources.getColor(R.color.text_white));
                audioHolder.includeCountText.setTextColor(resources.getColor(R.color.common_70_transparent_white));
                audioHolder.playCountText.setTextColor(resources.getColor(R.color.common_70_transparent_white));
                audioHolder.contentSourceText.setTextColor(resources.getColor(R.color.common_70_transparent_white));
                audioHolder.playIcon.setImageResource(R.drawable.icon_audio_white);
                lineView.setBackgroundResource(R.color.weather_card_line_color_white);
            }
        }
    }

    /**
     * Base for every row holder. The root view's tag points back to the holder, which getView uses
     * to reuse rows and onClick uses to find positions.
     */
    public static abstract class BaseViewHolder extends RecyclerView.ViewHolder {
        /**
         * Fallback position written by bindViewHolder, used when the holder has no adapter
         * position.
         */
        public int position;
        public View cardView;

        public BaseViewHolder(ViewGroup parent, LayoutInflater inflater, int layout) {
            // With a parent, the view is inflated using the parent's layout params but not
            // attached, as RecyclerView expects. With no parent, the inflated root itself is
            // returned.
            super(inflater.inflate(layout, parent, parent == null));
            cardView = itemView;
            cardView.setTag(this);
        }

        /**
         * Uses the adapter position when RecyclerView reports one, that is, anything above
         * NO_POSITION. Otherwise it falls back to the position field set during binding.
         */
        public int getItemPosition() {
            int pos = getAdapterPosition();
            boolean bindByItemView = pos > RecyclerView.NO_POSITION;
            return bindByItemView ? pos : position;
        }

        abstract public void bindData(NewsCardInfo cardData);

        /**
         * Wraps an existing view instead of inflating one, and tags it with this holder like the
         * other constructor.
         */
        public BaseViewHolder(View itemView) {
            super(itemView);
            cardView = itemView;
            cardView.setTag(this);
        }
    }

    /**
     * Called after every bindViewHolder call, including for the footer row.
     */
    public interface OnGetViewObserver {
        void onItemBound(int position);
    }
}
