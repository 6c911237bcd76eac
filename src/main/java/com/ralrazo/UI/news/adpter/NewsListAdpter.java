/*
 * Feeds a ListView of news cards from a card list, choosing one of five card layouts per card from
 * its style and binding the card through a view holder. getView asks getItemViewType for the type,
 * reuses a recycled view when it carries a holder tag, binds the card, then calls reportExposure
 * so a visible web card is reported once. The close button on ad cards in the type-0 layout calls
 * back into the adapter, which removes that card from the list and refreshes. Video cards that
 * have no play address yet fetch it in the background and store it in the card for later binds.
 */
package com.ralrazo.UI.news.adpter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jzvd.JZUtils;
import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerStandard;
import com.ralrazo.UI.vedio.VideoPlayerView;

import com.bumptech.glide.request.target.ImageViewTarget;
import com.ralrazo.ComFun.ScreenUtil;
import com.ralrazo.UI.R;
import com.ralrazo.UI.news.bean.NewsCardInfo;
import com.ralrazo.UI.weather.NewsListAdapter;
import com.ralrazo.UI.weather.view.card.tool.SubmitViewShowTool;
import com.ralrazo.request.GetVideoListRequestRequest.GetVideoListRequestResult;
import com.ralrazo.request.GetVideoPlayUrlRequestRequest.GetVideoPlayUrlRequestRequest;
import com.ralrazo.request.GetVideoPlayUrlRequestRequest.GetVideoPlayUrlRequestRequestParams;
import com.ralrazo.request.GetVideoPlayUrlRequestRequest.GetVideoPlayUrlRequestResult;
import com.ralrazo.utils.image.ImageUtil;
import com.ralrazo.utils.image.RealSizeImageTarget;
import com.nd.calendar.common.SystemVal;

import java.util.ArrayList;

public class NewsListAdpter extends NewsBaseAdapter implements View.OnClickListener {

    public LayoutInflater inflater = null;

    /**
     * Keeps the passed list itself, not a copy, so removals made by removeCard show up in the
     * caller's list, and changes the caller makes need a notifyDataSetChanged.
     */
    public NewsListAdpter(Context context, ArrayList<NewsCardInfo> list) {
        cards = list;
        inflater = LayoutInflater.from(context);
    }

    // Reports the card as shown once, when it is laid out within the screen width.
    public final void reportExposure(NewsCardInfo card, View cardView) {
        // Only cards with web html and a show callback are reported. The isShow flag lives on the
        // card, so it survives view recycling, and a card scrolled back into view is not reported
        // again.
        if (card != null && card.webView != null &&
                !TextUtils.isEmpty(card.webView.html) && !TextUtils.isEmpty(card.onShow)) {
            if (!card.isShow) {
                int[] location = new int[] { 0, 0 };
                cardView.getLocationOnScreen(location);
                // With a 1080-pixel resolution, a view whose left edge is at x=300 is reported,
                // while one at x=-20 or x=1200 is skipped and checked again on its next getView.
                if (location[0] >= 0 && location[0] <= SystemVal.resolution[0]) {
                    card.isShow = true;
                    SubmitViewShowTool.showHtmlPage(card.webView.html, card.onShow);
                }
            }
        }
    }

    @Override
    public int getCount() {
        return cards == null ? 0 : cards.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null only for an empty or null list; a position past the end of a non-empty list
        // still throws from get.
        return cards == null || cards.size() == 0 ? null : cards.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Maps card.style to a view type in 0..4, which must stay below getViewTypeCount. Styles 0, 2
     * and 3 give 0 (ViewHolderCard3), 4 gives 1, 5 gives 2, 1 and 6 give 3 (ViewHolderCard1), and
     * 7 gives 4 (video). Styles above 7 give IGNORE_ITEM_VIEW_TYPE.
     */
    @Override
    public int getItemViewType(int position) {
        NewsCardInfo card = cards.get(position);
        int type = card.style;
        if (type == 0) {
            // Rewrites style 0 in the card itself to 3, so this call and every later call on the
            // card take the subtraction path and yield view type 0.
            card.style = 3;
        } else if (type == 1){
            return 3;
        } else if (type == 2) {
            return 0;
        }
        // Styles 3 to 7 map by subtracting 3, e.g. style 5 gives 2 and style 8 gives 5, which is
        // then ignored.
        int viewType = card.style - 3;
        return viewType > 4 ? Adapter.IGNORE_ITEM_VIEW_TYPE : viewType;
    }

    @Override
    public int getViewTypeCount() {
        // Must be greater than the largest type getItemViewType returns, which is 4.
        return 5;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        NewsCardInfo card = cards.get(position);
        // needsFetch and createEmptyView come from the base adapter; such a card gets a fresh
        // empty view and is neither bound nor reported.
        if (needsFetch(card)) {
            return createEmptyView(inflater);
        } else {
            // Recomputing the type here also applies the style 0 rewrite before binding.
            int viewType = getItemViewType(position);
            ViewHolderVideo viewHolderVideo;
            NewsListAdapter.BaseViewHolder viewHolder;
            View cardView;
            switch (viewType) {
                case 4:
                    // ListView only hands back a convertView from the same view type, so a tagged
                    // view's tag is cast to this type's holder; an absent or untagged view gets a
                    // new holder and layout.
                    if (convertView != null && convertView.getTag() != null) {
                        viewHolderVideo = (ViewHolderVideo) convertView.getTag();
                        cardView = convertView;
                    } else {
                        viewHolderVideo = new ViewHolderVideo(inflater);
                        cardView = viewHolderVideo.cardView;
                    }
                    // position2 is set before bindData because bindData copies it into the
                    // player's positionInList, and the start button click reports it.
                    viewHolderVideo.position2 = position;
                    viewHolderVideo.bindData(card);
                    break;
                case 0:
                    if (convertView != null && convertView.getTag() != null) {
                        viewHolder = (NewsListAdapter.BaseViewHolder) convertView.getTag();
                        cardView = convertView;
                    } else {
                        // The adapter is passed as click listener so the holder can wire the close
                        // button back to onClick.
                        viewHolder = new ViewHolderCard3(inflater, this);
                        cardView = viewHolder.cardView;
                    }
                    viewHolder.bindData(card);
                    break;
                case 1:
                    if (convertView != null && convertView.getTag() != null) {
                        viewHolder = (NewsListAdapter.BaseViewHolder) convertView.getTag();
                        cardView = convertView;
                    } else {
                        viewHolder = new ViewHolderCard4(inflater);
                        cardView = viewHolder.cardView;
                    }
                    viewHolder.bindData(card);
                    break;
                case 2:
                    if (convertView != null && convertView.getTag() != null) {
                        viewHolder = (NewsListAdapter.BaseViewHolder) convertView.getTag();
                        cardView = convertView;
                    } else {
                        viewHolder = new ViewHolderCard5(inflater);
                        cardView = viewHolder.cardView;
                    }
                    viewHolder.bindData(card);
                    break;
                case 3:
                    if (convertView != null && convertView.getTag() != null) {
                        viewHolder = (NewsListAdapter.BaseViewHolder) convertView.getTag();
                        cardView = convertView;
                    } else {
                        viewHolder = new ViewHolderCard1(inflater);
                        cardView = viewHolder.cardView;
                    }
                    viewHolder.bindData(card);
                    break;
                default:
                    // IGNORE_ITEM_VIEW_TYPE and any other type not listed above get an empty view
                    // with no binding or exposure check.
                    return createEmptyView(inflater);
            }
            // Exposure is checked on every getView of a bound card, so a card first laid out off
            // screen can still be reported on a later pass.
            reportExposure(card, cardView);
            return cardView;
        }
    }

    // Removes the card carried in the clicked view's tag.
    public final void removeCard(View view) {
        Object tag = view.getTag();
        if(tag == null || !(tag instanceof NewsCardInfo)){
            return;
        }
        NewsCardInfo card = (NewsCardInfo) view.getTag();
        if (cards == null) {
            return;
        }
        // indexOf compares with equals, and only the first match is removed.
        int position = cards.indexOf(card);
        if (position < 0) {
            return;
        }
        cards.remove(position);
        // Refreshing makes the ListView rebind, so the removed card's view goes away.
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // Only the close button id is handled; ViewHolderCard3 sets this adapter as that button's
        // listener and tags the button with its card.
        if (v.getId() == R.id.ivClose) {
            removeCard(v);
        }
    }

    /**
     * Holder for view type 0 (styles 0, 2 and 3), showing title, body, logo, a bottom row with two
     * texts, and an ad icon with a close button for ad cards.
     */
    public static class ViewHolderCard3 extends NewsListAdapter.BaseViewHolder {

        public View.OnClickListener clickListener = null;

        public TextView titleText = null;

        public ImageView logoView = null;

        public TextView bodyText = null;

        public ImageView adIconView = null;

        public ImageView closeView = null;

        public TextView adText = null;

        public TextView timeText = null;

        public View bottomLayout = null;

        public View lineView = null;

        public View mediaLayout = null;

        public ViewHolderCard3(LayoutInflater inflater, View.OnClickListener listener) {
            super(null, inflater, R.layout.news_card_3);

            clickListener = listener;
            titleText = (TextView) cardView.findViewById(R.id.title);
            logoView = (ImageView) cardView.findViewById(R.id.logo);
            bodyText = (TextView) cardView.findViewById(R.id.content);
            adIconView = (ImageView) cardView.findViewById(R.id.ad_icon);
            closeView = (ImageView) cardView.findViewById(R.id.ivClose);
            adText = (TextView) cardView.findViewById(R.id.tv_ad_text);
            timeText = (TextView) cardView.findViewById(R.id.time);
            bottomLayout = cardView.findViewById(R.id.bottom_layout);
            lineView = cardView.findViewById(R.id.ic_weather_item_line);
            mediaLayout = cardView.findViewById(R.id.layoutMedia);
        }

        @Override
        public void bindData(NewsCardInfo info) {
            setupMediaTag(mediaLayout, info);

            lineView.setVisibility(View.VISIBLE);
            // Title and body set visibility both ways, since a reused holder may still show the
            // previous card's state.
            if (titleText != null) {
                if (TextUtils.isEmpty(info.text)) {
                    titleText.setVisibility(View.GONE);
                } else {
                    titleText.setVisibility(View.VISIBLE);
                    titleText.setText(info.text);
                }
            }

            if (bodyText != null) {
                if (TextUtils.isEmpty(info.body)) {
                    bodyText.setVisibility(View.GONE);
                } else {
                    bodyText.setVisibility(View.VISIBLE);
                    bodyText.setText(info.body);
                }
            }

            if (logoView != null) {
                if (TextUtils.isEmpty(info.logo)) {
                    logoView.setVisibility(View.GONE);
                } else {
                    // Clearing to transparent first keeps a recycled view from showing the
                    // previous card's logo until the new load finishes.
                    logoView.setImageResource(R.color.transparent);
                    ImageUtil.withView(logoView)
                            .skipCache()
                            .overrideOriginalSize()
                            .placeholder2(R.color.transparent)
                            .setUrl(info.logo)
                            .intoTarget(new RealSizeImageTarget(logoView));
                }
            }

            if (bottomLayout != null) {
                // With no bottom data the bottom row is hidden; for an ad card the text moves from
                // the title into adText and the title is emptied.
                if (info.bottom == null) {
                    bottomLayout.setVisibility(View.GONE);
                    if (info.ad != null && info.ad.logo != null) {
                        titleText.setText("");
                        if (adText != null) {
                            adText.setText(info.text);
                        }
                    }
                } else {
                    if(adText != null){
                        // An empty left text falls back to the card text for ad cards only; for a
                        // non-ad card adText is left unchanged.
                        if(TextUtils.isEmpty(info.bottom.left)){
                            if (info.ad != null && info.ad.logo != null) {
                                titleText.setVisibility(View.GONE);
                                adText.setText(info.text);
                            }
                        }else{
                            adText.setText(info.bottom.left);
                        }
                    }
                    if (timeText != null) {
                        timeText.setText(info.bottom.right);
                    }
                }
            }

            // A card counts as an ad when its ad has a logo; it hides the time, shows the ad icon
            // and arms the close button with the card as tag, which onClick hands to removeCard.
            if (info.ad != null && info.ad.logo != null) {
                timeText.setVisibility(View.GONE);
                adIconView.setVisibility(View.VISIBLE);
                closeView.setVisibility(View.VISIBLE);
                closeView.setTag(info);
                closeView.setOnClickListener(clickListener);
                ImageUtil.withView(adIconView)
                        .skipCache()
                        .setUrl(info.ad.logo)
                        .intoBackground(adIconView);
            } else {
                adIconView.setVisibility(View.GONE);
                closeView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Holder for view type 3 (styles 1 and 6); it binds the card's title field, not its text.
     */
    public static class ViewHolderCard1 extends NewsListAdapter.BaseViewHolder {

        public TextView cardTitle = null;

        public ViewHolderCard1(LayoutInflater inflater) {
            super(null, inflater, R.layout.news_card_style1);

            cardTitle = (TextView) cardView.findViewById(R.id.card_title);
        }

        @Override
        public void bindData(NewsCardInfo info) {
            cardTitle.setText(info.title);
        }
    }

    /**
     * Holder for view type 1 (style 4): title, source and time, plus either a row of images, a
     * single logo, or neither.
     */
    public static class ViewHolderCard4 extends NewsListAdapter.BaseViewHolder {

        public TextView titleText = null;

        public TextView sourceText = null;

        public TextView timeText = null;

        public ImageView logoView = null;

        public ImageView adIconView = null;

        public ViewGroup imagesLayout = null;

        public View mediaLayout = null;

        public View logoLayout = null;

        public ViewHolderCard4(LayoutInflater inflater) {
            super(null, inflater, R.layout.news_card_4);

            titleText = (TextView) cardView.findViewById(R.id.title);
            sourceText = (TextView) cardView.findViewById(R.id.from);
            timeText = (TextView) cardView.findViewById(R.id.time);
            logoView = (ImageView) cardView.findViewById(R.id.logo);
            adIconView = (ImageView) cardView.findViewById(R.id.ad_icon);
            imagesLayout = (ViewGroup) cardView.findViewById(R.id.layoutImages);
            mediaLayout = cardView.findViewById(R.id.layoutMedia);
            logoLayout = cardView.findViewById(R.id.layoutLogo);
        }

        @Override
        public void bindData(NewsCardInfo info) {
            // An empty text clears the title so a reused view does not keep the old one.
            if (!TextUtils.isEmpty(info.text)) {
                titleText.setText(info.text);
            } else {
                titleText.setText("");
            }

            if (info.bottom != null) {
                if (sourceText != null) {
                    sourceText.setText(info.bottom.left);
                }

                // The time is written only for non-ad cards; for ad cards it is cleared further
                // down.
                if (info.ad == null && timeText != null) {
                    timeText.setText(info.bottom.right);
                }
            }

            View media = mediaLayout;
            // Extra images take priority over the single logo, and each child slot of imagesLayout
            // is filled in order.
            if (info.imageExtra != null && info.imageExtra.size() > 0) {
                logoView.setVisibility(View.GONE);
                logoLayout.setVisibility(View.GONE);
                imagesLayout.setVisibility(View.VISIBLE);
                for (int i = 0; i < imagesLayout.getChildCount(); ++i) {
                    View child = imagesLayout.getChildAt(i);
                    ImageView imageView = null;
                    if (child instanceof ImageView) {
                        imageView = (ImageView) child;
                    } else {
                        imageView = (ImageView) child.findViewById(R.id.ivImage1);
                        media = child.findViewById(R.id.layoutMedia);
                    }

                    String url = "";
                    // Slots past the image list get an empty url; e.g. three slots and two urls
                    // leave the third slot loading an empty url.
                    if (i < info.imageExtra.size()) {
                        url = info.imageExtra.get(i);
                    }
                    ImageUtil.withView(imageView)
                            .overrideOriginalSize()
                            .placeholder2(R.drawable.image_holder_listpage)
                            .setUrl(url)
                            .into2(imageView);
                }
            } else if (TextUtils.isEmpty(info.logo)) {
                logoView.setVisibility(View.GONE);
                logoLayout.setVisibility(View.GONE);
                imagesLayout.setVisibility(View.GONE);
                ImageUtil.withView(logoView).overrideOriginalSize()
                        .placeholder2(R.drawable.image_holder_listpage)
                        .setUrl("")
                        .into2(logoView);
            } else {
                imagesLayout.setVisibility(View.GONE);
                logoView.setVisibility(View.VISIBLE);
                logoLayout.setVisibility(View.VISIBLE);
                ImageUtil.withView(logoView)
                        .overrideOriginalSize().placeholder2(R.drawable.image_holder_listpage)
                        .setUrl(info.logo)
                        .into2(logoView);
            }

            // Same ad test as ViewHolderCard3: the ad logo loads into adIconView and the time text
            // is cleared.
            if (info.ad != null && info.ad.logo != null) {
                timeText.setText("");
                adIconView.setVisibility(View.VISIBLE);
                ImageUtil.withView(adIconView).overrideOriginalSize().placeholder2(R.drawable.image_holder_listpage).setUrl(info.ad.logo).into2(adIconView);
            } else {
                adIconView.setVisibility(View.GONE);
            }

            // media stays mediaLayout unless a wrapper child replaced it; if the chosen view is
            // null, setupMediaTag gets mediaLayout with a null card.
            if (media != null) {
                setupMediaTag(media, info);
            } else {
                setupMediaTag(mediaLayout, null);
            }
        }
    }

    /**
     * Holder for view type 2 (style 5): optional title and ad text, and a logo loaded through
     * HolderCard5ImageLoadingListener, which stretches it to screen width.
     */
    public static class ViewHolderCard5 extends NewsListAdapter.BaseViewHolder {

        public TextView titleText = null;

        public TextView adText = null;

        public ImageView logoView = null;

        public ViewHolderCard5(LayoutInflater inflater) {
            super(null, inflater, R.layout.weather_card_5);

            titleText = (TextView) cardView.findViewById(R.id.title);
            adText = (TextView) cardView.findViewById(R.id.tv_ad_text);
            logoView = (ImageView) cardView.findViewById(R.id.logo);
        }

        @Override
        public void bindData(NewsCardInfo info) {
            if (!TextUtils.isEmpty(info.title)) {
                titleText.setVisibility(View.VISIBLE);
                titleText.setText(info.title);
            } else {
                titleText.setVisibility(View.GONE);
            }

            if(TextUtils.isEmpty(info.text)){
                adText.setVisibility(View.GONE);
            }else {
                adText.setVisibility(View.VISIBLE);
                adText.setText(info.text);
            }

            // The logo is loaded whatever info.logo holds; the custom target shows its gray
            // placeholder while loading, on failure and on clear.
            ImageUtil.withView(logoView)
                    .placeholder2(R.drawable.image_holder_listpage)
                    .setUrl(info.logo)
                    .intoTarget(new HolderCard5ImageLoadingListener(logoView));
        }
    }

    /**
     * Holder for view type 4 (style 7), binding the card's videoItem to the player, title, author,
     * play count and avatar. It is not static because it registers the enclosing adapter as the
     * player's start listener.
     */
    public class ViewHolderVideo extends NewsListAdapter.BaseViewHolder implements View.OnClickListener {

        public VideoPlayerView player = null;
        public ImageView adIcon = null;
        public TextView sourceText = null;
        public TextView countText = null;
        public TextView titleText = null;
        /**
         * List position of the bound card, set by getView before each bind; -1 until then.
         */
        public int position2 = -1;

        public ViewHolderVideo(LayoutInflater inflater) {
            super(null, inflater, R.layout.news_card_video);

            this.player = (VideoPlayerView) cardView.findViewById(R.id.videoplayer);
            this.adIcon = (ImageView) cardView.findViewById(R.id.ad_icon);
            this.sourceText = (TextView) cardView.findViewById(R.id.from);
            this.countText = (TextView) cardView.findViewById(R.id.count);
            this.titleText = (TextView) cardView.findViewById(R.id.tvTitle);
            player.setStartListener(NewsListAdpter.this);
        }

        @Override
        public void bindData(final NewsCardInfo info) {

            // info.videoItem is read without a check, so style-7 cards must carry one.
            final GetVideoListRequestResult.Response.Data.List_Style_7 videoItem = info.videoItem;
            final String url = videoItem.playUrl;
            final String title = videoItem.title;
            if (TextUtils.isEmpty(title)) {
                titleText.setVisibility(View.GONE);
            } else {
                titleText.setVisibility(View.VISIBLE);
                titleText.setText(title);
            }

            // With no play address yet, the player is set up without a url and tagged with
            // extData, and the address is requested from fetchUrl in the background.
            if (TextUtils.isEmpty(url)) {
                player.setTag(videoItem.extData);
                player.setUp(null, 1, title);
                //获取视频地址
                GetVideoPlayUrlRequestRequestParams params = new GetVideoPlayUrlRequestRequestParams();
                params.setSerialNo(SystemVal.deviceName);
                params.setExtData(videoItem.extData);
                GetVideoPlayUrlRequestRequest request = new GetVideoPlayUrlRequestRequest();
                request.setUrl(videoItem.fetchUrl);
                request.requestBackground(params, new GetVideoPlayUrlRequestRequest.GetVideoPlayUrlRequestOnResponseListener() {
                    @Override
                    public void onRequestSuccess(GetVideoPlayUrlRequestResult result) {
                        if(result.response != null && result.response.data != null){
                            // The fetched address is stored in the card, so the next bind of this
                            // card skips the request and takes the else branch.
                            videoItem.playUrl = result.response.data.cdn_url;
                            String tag = (String) player.getTag();
                            // Only apply the address if the player still shows this video.
                            if(!TextUtils.isEmpty(videoItem.playUrl) && !TextUtils.isEmpty(tag)
                                    && tag.equals(videoItem.extData)){
                                player.setUp(videoItem.playUrl, 1, title);
                            }
                        }

                    }

                    @Override
                    public void onRequestFail(GetVideoPlayUrlRequestResult result) {

                    }
                });
            } else {
                // Clearing the tag means a late response for an earlier card bound to this reused
                // holder finds an empty tag and leaves the player alone.
                player.setTag(null);
                player.setUp(url, 1, title);
            }
            player.positionInList = position2;
            String playImage = videoItem.cover;

            // The placeholder is set before the async cover load so a reused player does not show
            // the previous video's cover in the meantime.
            player.thumbImageView.setImageResource(R.drawable.image_holder_listpage);

            ImageUtil.withView(player.thumbImageView)
                    .placeholder2(R.drawable.image_holder_listpage)
                    .setUrl(playImage)
                    .into2(player.thumbImageView);
            player.setDuration(VideoPlayerView.formatDuration(videoItem.duration));
            String frontImage;
            String sourceTitle = "";
            // Without an author, both the avatar url and the source name are empty.
            if (videoItem.author != null) {
                frontImage = videoItem.author.avatar;
                sourceTitle = videoItem.author.name;
            } else {
                frontImage = "";
            }
            sourceText.setText(sourceTitle);
            // Counts above 10000 are shown in units of 10000 as an unrounded double, e.g. 25000
            // gives "2.5万次播放" and 12345 gives "1.2345万次播放"; exactly 10000 stays "10000次播放".
            if (videoItem.playCnt > 10000) {
                double num = videoItem.playCnt / 10000.0;
                countText.setText(num + "万次播放");
            } else {
                countText.setText(videoItem.playCnt + "次播放");
            }
            ImageUtil.withView(adIcon)
                    .placeholder2(R.drawable.image_holder_listpage)
                    .setUrl(frontImage)
                    .into2(adIcon);
            // Replaces any earlier click listener on the start button, so clicks go to this
            // holder's onClick, which reports position2 to the start listener.
            player.startButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            VideoPlayerView.IVideoStartListener listener = this.player.startListener.get();
            // The listener may be null, in which case the click does nothing.
            if (listener != null)
                listener.onVideoStart(v.getContext(),position2);
        }
    }

    /**
     * Glide target for the style-5 logo: a centered gray logo while loading, on clear and on
     * failure, and on success the drawable stretched to screen width at the view's current aspect
     * ratio.
     */
    public static class HolderCard5ImageLoadingListener extends ImageViewTarget<Drawable>{

        public HolderCard5ImageLoadingListener(ImageView view){
            super(view);
        }

        public final void showPlaceholder(){
            getView().setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            getView().setImageResource(R.drawable.jieqi_logo_gray);
        }

        @Override
        public void onLoadCleared(@Nullable Drawable placeholder) {
            super.onLoadCleared(placeholder);
            showPlaceholder();
        }

        @Override
        public void onLoadFailed(@Nullable Drawable errorDrawable) {
            super.onLoadFailed(errorDrawable);
            showPlaceholder();
        }

        @Override
        public void onLoadStarted(@Nullable Drawable placeholder) {
            super.onLoadStarted(placeholder);
            // Runs after super so the gray logo replaces any placeholder the request set.
            showPlaceholder();
        }

        @Override
        public void setResource(@Nullable Drawable resource) {
            if(resource == null){
                showPlaceholder();
            }else{
                try {
                    ImageView view = getView();
                    getView().setScaleType(ImageView.ScaleType.FIT_XY);
                    ViewGroup.LayoutParams params = view.getLayoutParams();
                    // New height is screen width times the view's current height over its current
                    // width, e.g. on a 1080-wide screen a 540x270 view becomes 540 high; a view
                    // with zero width makes the division throw, the catch logs it and the drawable
                    // is not set.
                    params.height = ScreenUtil.getScreenWidth(view.getContext()) * view.getHeight() / view.getWidth();
                    view.setLayoutParams(params);
                    view.setImageDrawable(resource);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    }
}
