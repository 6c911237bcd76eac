/*
 * Builds list-row views for a native ad: the card picks a layout from the ad's type, wraps it in a
 * view holder, binds the ad's text, images and download state into it, then records an impression.
 * inflateAdView is the entry point and stores the holder as the view's tag, which bindView reads
 * back, so bindView needs a view that came from inflateAdView. The card's clickListener is shared.
 * It is copied into each holder for the dislike icon, and the ad-close callback calls it with the
 * latest dislike view. Most holder subclasses load their own images before the base binding runs;
 * the video holder runs the base binding first.
 */
package com.jalveDex.nativead;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrazo.utils.image.ImageUtil;
import com.jalveDex.CUIProxy;
import com.jalveDex.card.normal.card.SdkAdListener;
import com.jalveDex.commonDialog.R;
import com.dalneno.adSdk.adListener.OnDownloadListener;
import com.dalneno.adSdk.adPlatform.NativeAdItem;

import java.util.ArrayList;
import java.util.List;

public class NativeAdCard {

    public Context context;
    public LayoutInflater inflater;

    /**
     * May be null. Every path that touches it either checks for null or is reached only after
     * getAdType has ruled null out.
     */
    public NativeAdItem adItem;

    /**
     * Copied into a holder when inflateAdView runs, so call setClickListener before inflating;
     * NativeAdCardListener instead reads this field at close time.
     */
    public View.OnClickListener clickListener;
    /**
     * Overwritten by every inflateAdView call, so it refers only to the most recently inflated
     * row's dislike icon, and may be null when that layout has none.
     */
    public View dislikeView;


    public NativeAdCard(Context context, NativeAdItem nativeAdItem) {
        this.context = context;
        this.adItem = nativeAdItem;
        inflater = LayoutInflater.from(context);
        if(adItem!=null){
            // Passes an empty ad id to the listener. Without this registration, closing the ad
            // would never reach clickListener; a null item gets no listener.
            adItem.setAdItemListener(new NativeAdCardListener(context,""));
        }
    }

    /**
     * 构造固定容器
     */
    public final ViewGroup createContainer(Context context) {
        // Uses the context passed in rather than the field. The container fills the parent's width
        // and wraps its content's height.
        FrameLayout container = new FrameLayout(context);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        container.setLayoutParams(lp);
        return container;
    }

    /**
     * 4 为未知类型
     */
    public int getAdType(boolean isVideoExist) {
        // Code 4 is returned both for a missing item and whenever a video is flagged. The video
        // layout (3) is therefore reached only when the SDK itself reports 3 and isVideoExist is
        // false. Example: isVideoExist=false with SDK type 1 gives 1, the large-picture layout.
        if(adItem==null){
            return 4;
        }
        if (isVideoExist) {
            return 4;
        } else {
            return adItem.getAdType();
        }
    }

    public View inflateAdView(boolean isVideoExist, int position, View convertView, ViewGroup parent) {
        // Cases 0 to 4 each inflate a new view, so convertView stays as the result only when the
        // type is outside that range.
        View adView = convertView;
        RecyclerView.ViewHolder holder = null;
        int adType = getAdType(isVideoExist);
        switch (adType) {
            case 0:{ //小图
                ViewGroup container = createContainer(context);
                // Inflating into a non-null root attaches the layout and returns the root, so
                // adView is the FrameLayout container, which is also the holder's root.
                adView = inflater.inflate(R.layout.cui_listitem_ad_small_pic, container);
                holder = new HolderAdSmall(container);
                break;
            }
            case 1: { //大图
                ViewGroup container = createContainer(context);
                adView = inflater.inflate(R.layout.cui_listitem_ad_large_pic, container);
                holder = new HolderAdLarge(container);
                break;
            }
            case 2: { //组图
                ViewGroup container = createContainer(context);
                adView = inflater.inflate(R.layout.cui_listitem_ad_group_pic, container);
                holder = new HolderAdGroup(container);
                break;
            }
            case 3:{ //视频
                Log.e("xxx","AD_TYPE_VIDEO ");
                ViewGroup container = createContainer(context);
                adView = inflater.inflate(R.layout.cui_listitem_ad_large_video, container);
                holder = new HolderAdVideo(container);
                break;
            }
            case 4: {
                // Inflated against parent without attaching, so the parent's layout params are
                // applied while the item itself becomes the returned row and the holder's root.
                adView = inflater.inflate(R.layout.cui_listview_feed_ad_unknown_item, parent, false);
                holder = new HolderAdUnknown(adView);
                Log.e("xxx", "get ad view HolderAdUnknown " + position);
                break;
            }
        }
        // Shared with NativeAdCardListener through getDislikeView so that a close event can report
        // this icon.
        dislikeView = ((HolderAdBase) holder).dislikeView;
        ((HolderAdBase) holder).setClickListener(clickListener);
        // The tag is the only link from the view back to its holder; bindView depends on it.
        adView.setTag(holder);
        bindView(isVideoExist, adView);
        return adView;
    }


    public void destroy() {
        if (adItem != null) {
            adItem.destroy();
        }
    }

    public void setClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
    }

    public void bindView(boolean isVideoExist, View parent) {
        RecyclerView.ViewHolder holder = (RecyclerView.ViewHolder) parent.getTag();
        // Express ads are rendered by the SDK inside the root, so the per-field text and image
        // binding is skipped. bindData also returns at once for a null item.
        if (adItem != null && adItem.isNativeExpress && (parent instanceof ViewGroup)) {
            ((HolderAdBase) holder).bindNativeExpress(adItem);
        } else {
            ((HolderAdBase) holder).bindData(adItem);
        }

        // A null item yields type 4, so adItem is non-null inside this branch. Which view counts
        // for the impression, the button layout or the whole row, is decided by the ad loader
        // setting.
        if (getAdType(isVideoExist) != 4) {
            if(CUIProxy.getAdLoader().useButtonLayoutImpression()){
                adItem.recordImpression(((HolderAdBase) holder).buttonLayout,((HolderAdBase) holder).creativeButton);
            }else{
                adItem.recordImpression((ViewGroup) parent, ((HolderAdBase) holder).creativeButton);
            }
        }
    }

    /**
     * Looks up the ids shared by every ad layout. A layout that lacks an id leaves that field
     * null, which is why bindData checks each view before using it.
     */
    public static class HolderAdBase extends RecyclerView.ViewHolder {

        public ImageView dislikeView;
        public TextView titleView;
        public TextView descView;
        public ImageView iconView;
        public ImageView platformLogoView;
        public Button creativeButton;
        public ViewGroup buttonLayout;
        public TextView sourceView;
        public TextView sourceDescView;

        public View rootView;
        public View.OnClickListener clickListener;

        public HolderAdBase(View root) {
            super(root);
            rootView = root;
            titleView = (TextView) root.findViewById(R.id.tv_listitem_ad_title);
            descView = (TextView) root.findViewById(R.id.tv_listitem_ad_desc);
            iconView = (ImageView) root.findViewById(R.id.iv_listitem_icon);
            platformLogoView = (ImageView) root.findViewById(R.id.tv_listitem_ad_text_logo);
            TextView adText = (TextView) root.findViewById(R.id.tv_listitem_ad_text);
            buttonLayout = (ViewGroup) root.findViewById(R.id.ad_title_creative_btn_layout);
            buttonLayout = (ViewGroup) root.findViewById(R.id.ad_btn_layout);
            creativeButton = (Button) root.findViewById(R.id.btn_listitem_creative);
            dislikeView = (ImageView) root.findViewById(R.id.iv_listitem_dislike);

            sourceView = (TextView) root.findViewById(R.id.tv_listitem_ad_source);
            sourceDescView = (TextView) root.findViewById(R.id.tv_listitem_ad_source_desc);
        }

        public void setClickListener(View.OnClickListener clickListener) {
            this.clickListener = clickListener;
        }

        /**
         * Description and brand compete for space. With descView present, the description shows
         * there and sourceDescView is hidden. A non-empty brand then goes to sourceView; an empty
         * brand moves the description into sourceDescView and hides descView. Without descView, a
         * non-empty description hides the brand and goes to sourceDescView.
         */
        public void bindData(NativeAdItem item) {
            if (null == item) {
                return;
            }

            if (titleView != null) {
                titleView.setText(item.getTitle());
            }

            boolean invisibleDesc = false;
            if (descView != null) {
                if (sourceDescView != null) {
                    sourceDescView.setVisibility(View.GONE);
                }
                descView.setVisibility(View.VISIBLE);
                descView.setText(item.getDescription());
                invisibleDesc = false;
            }else{
                // Set to true only when there is a description but no descView to hold it. That
                // forces the brand to hide, so the description can use the source-description
                // slot.
                invisibleDesc = !TextUtils.isEmpty(item.getDescription());
            }

            boolean invisibleSource = true;
            if (sourceView != null) {
                if (!invisibleDesc && !TextUtils.isEmpty(item.getBrandName())) {
                    if (sourceDescView != null) {
                        sourceDescView.setVisibility(View.GONE);
                    }
                    sourceView.setVisibility(View.VISIBLE);
                    sourceView.setText(item.getBrandName());
                    invisibleSource = false;
                }else{
                    sourceView.setVisibility(View.GONE);
                    invisibleSource = true;
                }
            }

            // Reached with invisibleSource still true when the layout has no sourceView, or when
            // the brand was hidden.
            if (sourceDescView != null && invisibleSource) {
                if (!TextUtils.isEmpty(item.getDescription())) {
                    sourceDescView.setVisibility(View.VISIBLE);
                    sourceDescView.setText(item.getDescription());
                    //如果desc adsource同时存在，只展示adsouce
                    if (descView != null) {
                        descView.setVisibility(View.GONE);
                    }
                }else{
                    sourceDescView.setVisibility(View.GONE);
                }
            }

            if (iconView != null) {
                // Hidden first so a recycled or reused view doesn't keep an old icon. Only null is
                // checked, so an empty URL still makes the view visible, and a failed load hides
                // it again.
                iconView.setVisibility(View.GONE);
                try {
                    if (item.getIconUrl() != null) {
                        iconView.setVisibility(View.VISIBLE);
                        ImageUtil imageUtil = ImageUtil.with(iconView.getContext());
                        imageUtil.setUrl(item.getIconUrl());
                        imageUtil.into2(iconView);
                    }
                } catch (Exception e) {
                    iconView.setVisibility(View.GONE);
                }
            }

            if (platformLogoView != null) {
                platformLogoView.setVisibility(View.GONE);
                try {
                    if (item.getAdPlatformLogo() != null) {
                        // A logo URL takes priority. The bitmap is used only when the URL is empty
                        // and the bitmap has not been recycled, and any exception leaves the logo
                        // hidden.
                        if (!TextUtils.isEmpty(item.getAdPlatformLogo().adPlatformLogo)) {
                            ImageUtil imageUtil = ImageUtil.with(platformLogoView.getContext());
                            imageUtil.setUrl(item.getAdPlatformLogo().adPlatformLogo);
                            imageUtil.into2(platformLogoView);
                            platformLogoView.setVisibility(View.VISIBLE);
                        } else {
                            if (item.getAdPlatformLogo().adPlatformLogoBitmap != null && !item.getAdPlatformLogo().adPlatformLogoBitmap.isRecycled()) {
                                platformLogoView.setImageBitmap(item.getAdPlatformLogo().adPlatformLogoBitmap);
                                platformLogoView.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                } catch (Exception e) {

                }
            }

            if (creativeButton != null) {
                // The labels mean "tap to download" or "view details". For download ads,
                // bindDownloadListener may later replace this text with progress labels.
                creativeButton.setText(item.isDownloadApp() ? "点击下载" : "查看详情");
            }

            if (dislikeView != null) {
                // Reads the holder's listener at click time, so it uses whatever the holder last
                // stored through setClickListener.
                dislikeView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (clickListener != null) {
                            clickListener.onClick(v);
                        }
                    }
                });
            }

            if (item.isDownloadApp()) {
                bindDownloadListener(item);
            }

            // Only the creative button is registered as a creative view; the SDK receives the
            // whole root as the ad container.
            List<View> creativeViews = new ArrayList<>();
            if (creativeButton != null) {
                creativeViews.add(creativeButton);
            }

            item.bindAdToView((ViewGroup) rootView, creativeViews);
        }

        /**
         * Maps each SDK download state to a button label. Example: onDownloadActive(42) shows "下载中
         * 42%", while a pause shows a fixed label and ignores the percentage.
         */
        public final void bindDownloadListener(NativeAdItem item) {
            item.setOnDownloadListener(new OnDownloadListener() {
                @Override
                public void onIdle() {
                    if (creativeButton != null) {
                        creativeButton.setText("开始下载");
                    }
                }

                @Override
                public void onDownloadActive(int process) {
                    if (creativeButton != null) {
                        creativeButton.setText("下载中 " + process + "%");
                    }
                }

                @Override
                public void onDownloadPaused(int process) {
                    if (creativeButton != null) {
                        creativeButton.setText("下载暂停");
                    }
                }

                @Override
                public void onDownloadFinished() {
                    if (creativeButton != null) {
                        creativeButton.setText("点击安装");
                    }
                }

                @Override
                public void onInstalled() {
                    if (creativeButton != null) {
                        creativeButton.setText("打开");
                    }
                }

                @Override
                public void onDownloadFailed() {
                    if (creativeButton != null) {
                        creativeButton.setText("重新下载");
                    }
                }

                @Override
                public void onNeedUpgrade() {
                    if (creativeButton != null) {
                        creativeButton.setText("立即更新");
                    }
                }
            });
        }

        /**
         * Passes no creative views, so the SDK alone handles clicks in the express layout.
         */
        public void bindNativeExpress(NativeAdItem ad) {
            ad.bindAdToView((ViewGroup) rootView, null);
        }
    }

    /**
     * Returns null before the first inflateAdView, or when the last layout had no dislike icon.
     */
    public static View getDislikeView(NativeAdCard card) {
        return card.dislikeView;
    }

    /**
     * An inner class, so it sees the card's current clickListener. A close is treated like a
     * dislike tap, sending the stored dislike view as the clicked view.
     */
    public class NativeAdCardListener extends SdkAdListener {

        public NativeAdCardListener(Context context, String AdId) {
            super(context, AdId);
        }

        @Override
        public void onAdClose() {
            // The superclass handling runs before the card's listener is notified.
            super.onAdClose();
            if (clickListener != null) {
                clickListener.onClick(getDislikeView(NativeAdCard.this));
            }
        }
    }

    /**
     * The small image is loaded from the icon URL and only when it is non-empty; the base binding
     * may load the same URL into iconView as well.
     */
    public static class HolderAdSmall extends HolderAdBase {
        public ImageView smallImage;

        public HolderAdSmall(View root) {
            super(root);
            smallImage = (ImageView) root.findViewById(R.id.iv_listitem_image);
        }

        @Override
        public void bindData(NativeAdItem item) {
            if (item != null) {
                if (smallImage != null) {
                    // An empty icon URL leaves the small image unchanged.
                    if (!TextUtils.isEmpty(item.getIconUrl())) {
                        ImageUtil imageUtil = ImageUtil.with(smallImage.getContext());
                        imageUtil.setUrl(item.getIconUrl());
                        imageUtil.into2(smallImage);
                    }
                }
            }
            super.bindData(item);
        }
    }

    public static class HolderAdLarge extends HolderAdBase {
        public ImageView largeImage;

        public HolderAdLarge(View root) {
            super(root);
            largeImage = (ImageView) root.findViewById(R.id.iv_listitem_image);
        }

        @Override
        public void bindData(NativeAdItem item) {
            // Unlike the small holder, the image URL is loaded without an emptiness check.
            if (item != null && largeImage != null) {
                ImageUtil imageUtil = ImageUtil.with(largeImage.getContext());
                imageUtil.setUrl(item.getImageUrl());
                imageUtil.into2(largeImage);
            }
            super.bindData(item);
        }
    }


    /**
     * Fills up to three image slots from the ad's image list. Example: with five URLs, indices 0
     * to 2 go to the slots and indices 3 and 4 match no case. Fewer URLs leave the remaining slots
     * untouched.
     */
    public static class HolderAdGroup extends HolderAdBase {
        public ImageView firstImage;
        public ImageView secondImage;
        public ImageView thirdImage;

        public HolderAdGroup(View root) {
            super(root);

            firstImage = (ImageView) root.findViewById(R.id.iv_listitem_image1);
            secondImage = (ImageView) root.findViewById(R.id.iv_listitem_image2);
            thirdImage = (ImageView) root.findViewById(R.id.iv_listitem_image3);
        }

        @Override
        public void bindData(NativeAdItem item) {
            // Unlike the other holders, this reads the item before the base class's null check
            // runs.
            if (item.getImgList() != null && item.getImgList().size() > 0) {
                for (int i = 0; i < item.getImgList().size(); i++) {
                    switch (i) {
                        case 0: {
                            ImageUtil imageUtil = ImageUtil.with(firstImage.getContext());
                            imageUtil.setUrl(item.getImgList().get(i));
                            imageUtil.into2(firstImage);
                            break;
                        }
                        case 1: {
                            ImageUtil imageUtil = ImageUtil.with(secondImage.getContext());
                            imageUtil.setUrl(item.getImgList().get(i));
                            imageUtil.into2(secondImage);
                            break;
                        }
                        case 2: {
                            ImageUtil imageUtil = ImageUtil.with(thirdImage.getContext());
                            imageUtil.setUrl(item.getImgList().get(i));
                            imageUtil.into2(thirdImage);
                            break;
                        }
                    }
                }
            }
            super.bindData(item);
        }
    }

    public static class HolderAdVideo extends HolderAdBase {
        public FrameLayout videoContainer;

        public HolderAdVideo(View root) {
            super(root);
            videoContainer = (FrameLayout) root.findViewById(R.id.iv_listitem_video);
        }

        @Override
        public void bindData(NativeAdItem item) {
            // Text and click binding come first here, so the video is attached after the shared
            // fields are set.
            super.bindData(item);
            Log.e("xxx","bindVideoView");
            // Falls back to the holder's root when the video container has no parent.
            item.bindVideoView(videoContainer.getParent() == null ? (ViewGroup) rootView : videoContainer,
                    false);
        }
    }

    /**
     * Performs only the shared lookups; any id missing from the unknown layout stays null, and
     * bindData skips it.
     */
    public static class HolderAdUnknown extends HolderAdBase {

        public HolderAdUnknown(View root) {
            super(root);
        }
    }
}
