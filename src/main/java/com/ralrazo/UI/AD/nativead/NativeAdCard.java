/*
 * Turns one native ad item into a row view for a feed list. createHolderView picks a layout and
 * holder subclass from the ad type, and the expired flag forces the unknown layout. bindView then
 * fills the holder and records an impression. Each holder subclass binds its own images before or
 * after the shared text, icon, logo, button and dislike binding in HolderAdBase. The dislike
 * callback from setOnClickListener runs both when the dislike view is tapped and when the ad item
 * reports close; on close it receives the dislike view saved in adView.
 */
package com.ralrazo.UI.AD.nativead;

import android.content.Context;
import android.graphics.Color;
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

import com.ralrazo.UI.R;
import com.ralrazo.model.ad.SdkAdListener;
import com.ralrazo.utils.image.ImageUtil;
import com.dalneno.ad.AdSdkConfig;
import com.dalneno.adSdk.adListener.OnDownloadListener;
import com.dalneno.adSdk.adPlatform.NativeAdItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 信息流广告
 */
public class NativeAdCard {


    public NativeAdItem adItem;
    public Context context;
    public LayoutInflater inflater;
    /**
     * Dislike callback. createHolderView copies it into the holder, so it must be set before that
     * call to reach the dislike view. The close listener reads it at close time instead.
     */
    public View.OnClickListener clickListener;
    /**
     * The dislike view of the most recently created holder; it is passed as the clicked view when
     * the ad closes.
     */
    public View adView;

    public NativeAdCard(Context context, NativeAdItem ad) {
        this.context = context;
        adItem = ad;
        inflater = LayoutInflater.from(context);
        // Installs the card's own listener, registered with an empty pid, so that ad close events
        // are routed to the dislike callback.
        if (null != ad)
            ad.setAdItemListener(new NativeAdCardListener(context, ""));

    }

    //获取类型，4为未知类型
    public int getAdType(boolean expired) {
        // A missing item and expired = true both map to 4, whatever the item's own type. For
        // example, an ad of type 1 with expired = true gets the unknown layout and no impression.
        if (null == adItem) {
            return 4;
        }
        int adType = expired ? 4 : adItem.getAdType();
        return adType;
    }


    /**
     * An inner class rather than a static one, so that a close event can reach the enclosing
     * card's clickListener and adView as they are when it fires.
     */
    public class NativeAdCardListener extends SdkAdListener {

        public NativeAdCardListener(Context context, String pid) {
            super(context, pid);
        }

        @Override
        public void onAdClose() {
            super.onAdClose();
            if (null != clickListener) {
                // adView is null if no holder view has been created yet, so the callback may
                // receive a null view.
                clickListener.onClick(getAdView(NativeAdCard.this));
            }
        }
    }

    public static View getAdView(NativeAdCard card) {
        return card.adView;

    }


    /**
     * The FrameLayout spans the parent's width and sizes its height to its content. It becomes the
     * holder's root, so bindItem binds the ad to this wrapper rather than to the inflated layout.
     */
    public final ViewGroup createContainer(Context context) {
        ViewGroup container = new FrameLayout(context);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        container.setLayoutParams(params);
        return container;
    }


    public View createHolderView(boolean expired, int position, View convertView, ViewGroup parent) {
        // The same expired flag goes on to bindView, which works out the type again and so agrees
        // on whether an impression is recorded.
        int adType = getAdType(expired);
        HolderAdBase holder = null;
        switch (adType) {
            case 0: {//小图
                ViewGroup container = createContainer(context);
                // Inflating with a root attaches the layout to the container and returns the
                // container, so convertView and the holder's root are the same FrameLayout.
                convertView = inflater.inflate(R.layout.listitem_ad_small_pic, container);
                holder = new HolderAdSmall(container);

                break;
            }
            case 1: {//大图
                ViewGroup container = createContainer(context);
                convertView = inflater.inflate(R.layout.listitem_ad_large_pic, container);
                holder = new HolderAdLarge(container);
                break;
            }

            case 4: {//未知
                // The unknown layout is inflated against the list parent without attaching, so it
                // takes the parent's layout params and gets no wrapper container.
                convertView = inflater.inflate(R.layout.listview_feed_ad_unknown_item, parent, false);
                holder = new HolderAdUnknown(convertView);
                Log.e("xxx", "get ad view HolderAdUnknown " + position);
                break;
            }
            case 2: {//多图
                ViewGroup container = createContainer(context);
                convertView = inflater.inflate(R.layout.listitem_ad_group_pic, container);
                holder = new HolderAdGroup(container);
                break;
            }
            case 3: {//视频
                Log.e("xxx", "AD_TYPE_VIDEO ");
                ViewGroup container = createContainer(context);
                convertView = inflater.inflate(R.layout.listitem_ad_large_video, container);
                holder = new HolderAdVideo(container);
                break;
            }
            default:
                break;
        }

        //设置"不喜欢"点击事件
        adView = holder.dislikeView;
        holder.setDislikeListener(clickListener);
        // bindView reads the holder back from this tag, so the tag must be set before the bind
        // call below.
        convertView.setTag(holder);
        bindView(expired, convertView);

        return convertView;
    }

    /**
     * destroy, onPause, onResume and onScroll forward straight to the ad item with no state of
     * their own.
     */
    public void destroy() {
        adItem.destroy();
    }

    public void onPause() {
        adItem.onPause();
    }

    public void onResume() {
        adItem.onResume();
    }

    public void onScroll(int position, View currentFocusedView) {
        adItem.onScroll(position, currentFocusedView);
    }

    //传入"不喜欢"的回调
    public void setOnClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    //将广告数据绑定到View上
    public void bindView(boolean expired, View convertView) {

        // The holder comes from the tag set in createHolderView. Express ads bind only to the root
        // view; the others fill the text and image views.
        HolderAdBase holder = (HolderAdBase) convertView.getTag();
        if (adItem.isNativeExpress && (convertView instanceof ViewGroup)) {
            holder.bindExpressItem(adItem);
        } else {
            holder.bindItem(adItem);
        }

        int adType = getAdType(expired);
        // No impression is recorded for type 4, so an expired card or a missing item is displayed
        // without being counted.
        if (adType != 4) {
            // With the SDK config enabled, the impression is tied to the holder's button layout;
            // otherwise it is tied to the whole row view. The creative button is passed in both
            // cases.
            if (AdSdkConfig.isEnabled()) {
                adItem.recordImpression(holder.buttonLayout, holder.creativeButton);
            } else {
                adItem.recordImpression((ViewGroup) convertView, holder.creativeButton);
            }

        }

    }


    /**
     * Looks up every view any of the ad layouts might contain. findViewById gives null for views a
     * layout lacks, which is why each bind and theme step checks its view for null first.
     */
    public static class HolderAdBase extends RecyclerView.ViewHolder {

        public View rootView;

        public TextView titleView;
        public TextView descView;
        public ImageView iconView;
        public ImageView platformLogoView;
        public TextView adTagView;
        public ViewGroup titleButtonLayout;
        public ViewGroup buttonLayout;
        public Button creativeButton;
        public ImageView dislikeView;
        public TextView sourceView;
        public TextView sourceDescView;
        /**
         * The holder's own copy of the dislike callback, set through setDislikeListener and read
         * when the dislike view is tapped.
         */
        public View.OnClickListener clickListener;


        public HolderAdBase(View itemView) {
            super(itemView);
            rootView = itemView;
            this.titleView = (TextView) itemView.findViewById(R.id.tv_listitem_ad_title);
            this.descView = (TextView) itemView.findViewById(R.id.tv_listitem_ad_desc);
            this.iconView = (ImageView) itemView.findViewById(R.id.iv_listitem_icon);
            this.platformLogoView = (ImageView) itemView.findViewById(R.id.tv_listitem_ad_text_logo);
            this.adTagView = (TextView) itemView.findViewById(R.id.tv_listitem_ad_text);
            this.titleButtonLayout = (ViewGroup) itemView.findViewById(R.id.ad_title_creative_btn_layout);
            this.buttonLayout = (ViewGroup) itemView.findViewById(R.id.ad_btn_layout);
            this.creativeButton = (Button) itemView.findViewById(R.id.btn_listitem_creative);
            this.dislikeView = (ImageView) itemView.findViewById(R.id.iv_listitem_dislike);
            this.sourceView = (TextView) itemView.findViewById(R.id.tv_listitem_ad_source);
            this.sourceDescView = (TextView) itemView.findViewById(R.id.tv_listitem_ad_source_desc);

        }

        /**
         * 根据皮肤切换样式
         */
        public void applyTheme(boolean isDarkTheme) {
            // Every view present gets a fixed colour or background in both branches, and each
            // branch sets the same properties, so calling it again with the other flag fully
            // switches the style.
            if (isDarkTheme) {//深色皮肤
                if (adTagView != null) {
                    adTagView.setTextColor(Color.parseColor("#D8FFFFFF"));
                    adTagView.setBackgroundResource(R.drawable.ad_tag);
                }
                if (titleView != null) {
                    titleView.setTextColor(Color.parseColor("#888888"));
                }
                if (descView != null) {
                    descView.setTextColor(Color.BLACK);
                }
                if (sourceDescView != null) {
                    sourceDescView.setTextColor(Color.BLACK);
                }
                if (sourceView != null) {
                    sourceView.setTextColor(Color.parseColor("#70000000"));
                }
                if (titleButtonLayout != null) {
                    titleButtonLayout.setBackgroundColor(Color.parseColor("#F4F5F7"));
                }
                if (creativeButton != null) {
                    creativeButton.setTextColor(Color.parseColor("#3399cc"));
                    creativeButton.setBackgroundResource(R.drawable.btn_bg_creative);
                }
            } else {//白色皮肤
                if (adTagView != null) {
                    adTagView.setTextColor(Color.BLACK);
                    adTagView.setBackgroundResource(R.drawable.ad_tag_white);
                }
                if (titleView != null) {
                    titleView.setTextColor(Color.parseColor("#88FFFFFF"));
                }
                if (descView != null) {
                    descView.setTextColor(Color.parseColor("#D8FFFFFF"));
                }
                if (sourceDescView != null) {
                    sourceDescView.setTextColor(Color.parseColor("#D8FFFFFF"));
                }
                if (sourceView != null) {
                    sourceView.setTextColor(Color.parseColor("#70FFFFFF"));
                }
                if (titleButtonLayout != null) {
                    titleButtonLayout.setBackgroundColor(Color.TRANSPARENT);
                }
                if (creativeButton != null) {
                    creativeButton.setTextColor(Color.parseColor("#D8FFFFFF"));
                    creativeButton.setBackgroundResource(R.drawable.btn_bg_creative_white);
                }
            }
        }


        /**
         * Only stores the callback; bindItem wires the dislike view to read this field at tap
         * time, so it may also be set after binding.
         */
        public void setDislikeListener(View.OnClickListener clickListener) {
            this.clickListener = clickListener;
        }

        public void bindItem(NativeAdItem ad) {

            // A null ad leaves every view as it was, including no clickable binding.
            if (null == ad) {
                return;
            }

            // 主标题
            if (null != titleView) {
                titleView.setText(ad.getTitle());
            }

            //描述
            boolean isSrouceShow = false;//没有描述控件且有描述时为true
            // With a description view, the description is shown there and the combined
            // source/description line is hidden first; the steps below can still move the text.
            if (null != descView) {
                if (null != sourceDescView) {//如果使用双行布局 第一行是描述，第二行是来源 默认会显示来源 外部添加描述后 将来源隐藏
                    sourceDescView.setVisibility(View.GONE);
                }
                descView.setVisibility(View.VISIBLE);
                descView.setText(ad.getDescription());//如果同时有来源 可自行修改下列代码决定显示先后顺序

            } else {
                // isSrouceShow is true only when the layout has no description view and the
                // description is non-empty. It then forces the source view hidden, so the
                // description goes to the combined line instead of the brand.
                isSrouceShow = !TextUtils.isEmpty(ad.getDescription());//如果没有描述 默认显示来源 有描述 默认显示描述

            }
            //来源
            boolean sourceShown = false;
            if (null != sourceView) {
                // The brand wins over the combined line when it is shown. For example, brand "B"
                // with isSrouceShow false shows B and hides sourceDescView; an empty brand hides
                // the source view.
                if (TextUtils.isEmpty(ad.getBrandName()) || isSrouceShow) { //如果有描述或者广告商名为空 将来源隐藏
                    sourceView.setVisibility(View.GONE);
                } else {
                    if (null != sourceDescView) {
                        sourceDescView.setVisibility(View.GONE);
                    }
                    sourceView.setVisibility(View.VISIBLE);
                    sourceView.setText(ad.getBrandName());
                    sourceShown = true;

                }
            }
            //来源未显示时 显示广告自身描述
            if (null != sourceDescView && !sourceShown) {
                if (!TextUtils.isEmpty(ad.getDescription())) {
                    sourceDescView.setVisibility(View.VISIBLE);
                    sourceDescView.setText(ad.getDescription());

                    if (null != descView) {
                        descView.setVisibility(View.GONE);
                    }

                } else {
                    sourceDescView.setVisibility(View.GONE);
                }

            }


            //广告商图标
            if (null != iconView) {
                // Starts hidden and becomes visible only for a non-null icon url; an exception
                // while starting the load hides it again.
                iconView.setVisibility(View.GONE);
                try {
                    if (ad.getIconUrl() != null) {
                        iconView.setVisibility(View.VISIBLE);
                        ImageUtil imageUtil = ImageUtil.with(iconView.getContext());
                        imageUtil.setUrl(ad.getIconUrl());
                        imageUtil.into2(iconView);
                    }
                } catch (Exception e) {
                    iconView.setVisibility(View.GONE);
                }

            }
            //平台标识
            if (null != platformLogoView) {
                // A logo url takes precedence over a bitmap, and a recycled bitmap is skipped,
                // leaving the logo hidden. An exception is swallowed, leaving the view in whatever
                // state it had reached.
                platformLogoView.setVisibility(View.GONE);
                try {

                    if (ad.getAdPlatformLogo() != null) {
                        if (!TextUtils.isEmpty(ad.getAdPlatformLogo().adPlatformLogo)) {
                            ImageUtil imageUtil = ImageUtil.with(platformLogoView.getContext());
                            imageUtil.setUrl(ad.getAdPlatformLogo().adPlatformLogo);
                            imageUtil.into2(platformLogoView);
                            platformLogoView.setVisibility(View.VISIBLE);
                        } else if (ad.getAdPlatformLogo().adPlatformLogoBitmap != null && !ad.getAdPlatformLogo().adPlatformLogoBitmap.isRecycled()) {
                            platformLogoView.setImageBitmap(ad.getAdPlatformLogo().adPlatformLogoBitmap);
                            platformLogoView.setVisibility(View.VISIBLE);
                        }
                    }

                } catch (Exception ignore) {
                }
            }
            //创意内容
            if (null != creativeButton) {
                // The first label depends only on whether the ad downloads an app; for such ads
                // the listener registered below rewrites it as the download state changes.
                creativeButton.setText(ad.isDownloadApp() ? "点击下载" : "查看详情");
            }

            //用于关闭广告的"不喜欢"菜单项
            if (null != dislikeView) {
                dislikeView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (null != clickListener) {
                            clickListener.onClick(v);
                        }
                    }
                });
            }
            if (ad.isDownloadApp()) {

                bindDownloadListener(ad);
            }

            //可点击的View列表
            List<View> clickableViews = new ArrayList<View>();

            if (null != creativeButton) {
                clickableViews.add(creativeButton);
            }
            ad.bindAdToView((ViewGroup) rootView, clickableViews);

        }


        //如果是应用下载，需要注册下载监听
        public final void bindDownloadListener(final NativeAdItem adItem) {

            adItem.setOnDownloadListener(new OnDownloadListener() {

                //空闲
                @Override
                public void onIdle() {
                    if (null != creativeButton) {
                        creativeButton.setText("开始下载");
                    }
                }

                //下载中
                @Override
                public void onDownloadActive(int progress) {
                    if (null != creativeButton) {
                        creativeButton.setText("下载中 " + progress + "%");
                    }
                }

                //暂停
                @Override
                public void onDownloadPaused(int progress) {
                    if (null != creativeButton) {
                        creativeButton.setText("下载暂停");
                    }
                }

                //下载失败
                @Override
                public void onDownloadFailed() {
                    if (null != creativeButton) {
                        creativeButton.setText("重新下载");
                    }
                }

                //下载完成
                @Override
                public void onDownloadFinished() {
                    if (null != creativeButton) {
                        creativeButton.setText("点击安装");
                    }
                }

                //安装完成
                @Override
                public void onInstalled() {
                    if (null != creativeButton) {
                        creativeButton.setText("打开");
                    }
                }

                //需要升级
                @Override
                public void onNeedUpgrade() {
                    if (null != creativeButton) {
                        creativeButton.setText("立即更新");
                    }
                }
            });

        }


        /**
         * 绑定native express广告
         */
        public void bindExpressItem(NativeAdItem ad) {
            // Express ads pass no clickable list and leave the text, icon, logo and dislike views
            // unbound.
            ad.bindAdToView((ViewGroup) rootView, null);

        }
    }


    //大图模式
    public static class HolderAdLarge extends HolderAdBase {

        public ImageView image;

        public HolderAdLarge(View itemView) {
            super(itemView);
            this.image = (ImageView) itemView.findViewById(R.id.iv_listitem_image);
        }

        @Override
        public void bindItem(NativeAdItem ad) {
            // The large image is requested from getImageUrl before the shared fields are bound; a
            // null ad skips the image, and the base method then returns early.
            if (null != ad && null != image) {
                ImageUtil imageUtil = ImageUtil.with(image.getContext());
                imageUtil.setUrl(ad.getImageUrl());
                imageUtil.into2(image);
            }
            super.bindItem(ad);
        }
    }


    //小图模式
    public static class HolderAdSmall extends HolderAdBase {

        public ImageView iconImage;

        public HolderAdSmall(View itemView) {
            super(itemView);
            this.iconImage = (ImageView) itemView.findViewById(R.id.iv_listitem_image);
        }

        @Override
        public void bindItem(NativeAdItem ad) {
            // The small picture uses the icon url, not the image url, and is skipped when that url
            // is empty.
            if (null != ad && iconImage != null && !TextUtils.isEmpty(ad.getIconUrl())) {
                ImageUtil imageUtil = ImageUtil.with(iconImage.getContext());
                imageUtil.setUrl(ad.getIconUrl());
                imageUtil.into2(iconImage);
            }
            super.bindItem(ad);
        }
    }


    //多图模式
    public static class HolderAdGroup extends HolderAdBase {
        public ImageView image1;
        public ImageView image2;
        public ImageView image3;

        public HolderAdGroup(View itemView) {
            super(itemView);
            image1 = (ImageView) itemView.findViewById(R.id.iv_listitem_image1);
            image2 = (ImageView) itemView.findViewById(R.id.iv_listitem_image2);
            image3 = (ImageView) itemView.findViewById(R.id.iv_listitem_image3);
        }

        @Override
        public void bindItem(NativeAdItem ad) {
            // Only the first three urls are used, filling image1 to image3 in order. With five
            // urls, the fourth and fifth fall to the default branch; with fewer than three, the
            // unused image views are left untouched.
            if (ad.getImgList() != null && ad.getImgList().size() > 0) {
                for (int i = 0; i < ad.getImgList().size(); i++) {
                    switch (i) {
                        case 0:

                            ImageUtil imageUtil = ImageUtil.with(image1.getContext());
                            imageUtil.setUrl(ad.getImgList().get(i));
                            imageUtil.into2(image1);
                            break;

                        case 1:

                            ImageUtil imageUtil1 = ImageUtil.with(image2.getContext());
                            imageUtil1.setUrl(ad.getImgList().get(i));
                            imageUtil1.into2(image2);
                            break;
                        case 2:

                            ImageUtil imageUtil2 = ImageUtil.with(image3.getContext());
                            imageUtil2.setUrl(ad.getImgList().get(i));
                            imageUtil2.into2(image3);
                            break;
                        default:
                            break;
                    }
                }

            }
            super.bindItem(ad);
        }

    }


    //视频模式
    public static class HolderAdVideo extends HolderAdBase {

        public FrameLayout videoContainer;

        public HolderAdVideo(View itemView) {
            super(itemView);

            this.videoContainer = (FrameLayout) itemView.findViewById(R.id.iv_listitem_video);
        }

        @Override
        public void bindItem(NativeAdItem ad) {
            // Unlike the other holders, this one binds the shared fields first and attaches the
            // video afterwards.
            super.bindItem(ad);

            Log.e("xxx", "bindVideoView");
            boolean muteEnable = false;
            ViewGroup videoContainer = this.videoContainer;
            // When the video container has no parent, the video is bound to the holder's root
            // instead; muting is not enabled in either case.
            if (null == videoContainer.getParent()) {
                videoContainer = (ViewGroup) this.rootView;
            }
            ad.bindVideoView(videoContainer, muteEnable);

        }
    }

    //未知模式
    public static class HolderAdUnknown extends HolderAdBase {


        /**
         * Adds nothing to the base class; the unknown layout gets only the shared bindings, and
         * bindView records no impression for it.
         */
        public HolderAdUnknown(View itemView) {
            super(itemView);

        }
    }


}
