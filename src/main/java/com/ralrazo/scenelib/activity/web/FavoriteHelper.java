/*
 * Drives the favorite button over a web page. Load callbacks are expected in order: onLoadStarted
 * hides the button, onLoadFinished remembers a URL carrying showFavorite, and onLoadCommitted runs
 * updateFavorite with that URL or the committed one. updateFavorite takes the title and icon from
 * URL parameters or intent data, shows the button when the page asks for it, and fills
 * pendingBean. A click then adds or removes that entry through FavoriteModel. A guide overlay is
 * shown the first time the button appears.
 */
package com.ralrazo.scenelib.activity.web;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrazo.scenelib.activity.view.IWebView;
import com.ralrazo.utils.ReplaceUtil;
import com.ralrazo.utils.SPUtils;
import com.peltaren.calendar.util.UiKit;
import com.jalveDex.CUIProxy;
import com.jalveDex.bean.FavoriteBean;
import com.jalveDex.bean.FavoriteInfo;
import com.jalveDex.commonDialog.R;
import com.jalveDex.ui.favorite.FavoriteModel;
import com.nd.calendar.common.UrlCoder;
import com.nd.calendar.communication.http.UrlParse;

import java.io.Serializable;

public class FavoriteHelper implements View.OnClickListener {

    public FavoriteModel favoriteModel;
    public ImageView favoriteView;
    public FavoriteBean favoriteBean;
    public ViewStub guideStub;

    /**
     * defaultUrl replaces the page URL on the first page when it contains showFavorite.
     * fallbackUrl is the URL stored for a first-page favorite. pendingUrl lives from
     * onLoadFinished until the next onLoadCommitted.
     */
    public String defaultUrl;
    public String fallbackUrl;
    public String pendingUrl;
    public FavoriteInfo sharedInfo;
    public FavoriteBean pendingBean;

    public FavoriteHelper(ImageView favoriteView) {
        this.favoriteView = favoriteView;
        this.favoriteView.setOnClickListener(this);
    }

    /**
     * Attaches title and icon only for intents aimed at WebViewActivityForJS, only when at least
     * one of them is non-null, and never over an existing "favorite" extra.
     */
    public static void putFavoriteInfo(Intent intent, String title, String icon) {
        if (intent != null && (title != null || icon != null)) {
            if (intent.getComponent() != null && TextUtils.equals(intent.getComponent().getClassName(), WebViewActivityForJS.class.getName())) {
                if (intent.getExtras() == null || intent.getExtras().getSerializable("favorite") == null) {
                    FavoriteInfo info = new FavoriteInfo();
                    info.setTitle(title);
                    info.setIcon(icon);
                    intent.putExtra("favorite", info);
                }
            }
        }
    }

    /**
     * Defaults to true, so the guide shows until clearGuideFlag writes false.
     */
    public static boolean shouldShowGuide() {
        return SPUtils.getDefault().getBoolean("NeedShowFavoriteGuide", true);
    }

    public static void clearGuideFlag() {
        SPUtils.getDefault().putBoolean2("NeedShowFavoriteGuide", false);
    }

    public final String getFavoriteIcon(UrlParse up) {
        String icon = up.getString("favoriteIcon");
        if (icon != null) {
            icon = UrlCoder.decode(icon);
        }
        return icon;
    }

    public final FavoriteModel getFavoriteModel() {
        if (favoriteModel == null) {
            favoriteModel = new FavoriteModel();
        }
        return favoriteModel;
    }

    /**
     * The decoded favoriteTitle parameter wins over the page title when present. The result is
     * trimmed and cleaned, and stays null when both are missing.
     */
    public final String resolveTitle(UrlParse up, String title) {
        String favTitle = up.getString("favoriteTitle");
        String val = title;
        if (!TextUtils.isEmpty(favTitle)) {
            val = UrlCoder.decode(favTitle);
        }

        if (val != null) {
            val = ReplaceUtil.clean(val.trim());
        }
        return val;
    }

    public void onLoadCommitted(IWebView view, String url) {
        String title = view.getTitle();
        // A pending URL from onLoadFinished wins over the committed one and is used only once.
        url = pendingUrl != null ? pendingUrl : url;
        updateFavorite(view, url, title);
        pendingUrl = null;
    }

    public void onLoadStarted(IWebView view, String url) {
        this.favoriteView.setVisibility(View.GONE);
    }

    public void onLoadFinished(IWebView webView, String url) {
        if (url != null && url.contains("showFavorite=")) {
            pendingUrl = url;
        }
    }

    public final void updateFavorite(IWebView view, String url, String title) {
        // On the first page in history, a defaultUrl containing showFavorite replaces the loaded
        // URL.
        if (!view.canGoBack()) {
            if (defaultUrl != null && defaultUrl.contains("showFavorite")) {
                url = defaultUrl;
            }
        }

        if (!TextUtils.isEmpty(url) && url.contains("showFavorite")) {
            UrlParse up = new UrlParse(url);
            String icon = getFavoriteIcon(up);

            String favTitle = resolveTitle(up, title);
            // On the first page, non-empty title and icon from the launching intent take
            // precedence, and the stored URL becomes fallbackUrl instead of the page URL.
            if (!view.canGoBack()) {
                if (sharedInfo != null) {
                    if (!TextUtils.isEmpty(sharedInfo.getTitle())) {
                        favTitle = sharedInfo.getTitle();
                    }

                    if (!TextUtils.isEmpty(sharedInfo.getIcon())) {
                        icon = sharedInfo.getIcon();
                    }
                }
                url = this.fallbackUrl;
            }

            // The button shows only for showFavorite=true with a non-empty title. Its selected
            // state shows whether a matching favorite already exists.
            if (!TextUtils.isEmpty(favTitle) && TextUtils.equals(up.getString("showFavorite"), "true")) {
                favoriteBean = getFavoriteModel().findFavorite(favTitle, icon);
                favoriteView.setVisibility(View.VISIBLE);
                favoriteView.setSelected(favoriteBean != null);
                if (shouldShowGuide()) {
                    showGuide();
                }

                // pendingBean is reused across pages, so each qualifying page overwrites its
                // fields.
                if (pendingBean == null) {
                    pendingBean = new FavoriteBean();
                }

                pendingBean.setUrlString(url);
                pendingBean.setIconUrl(icon);
                pendingBean.setTitle(favTitle);
            }
        }
    }

    /**
     * Expects the intent to carry extras; a "favorite" value of another type is ignored.
     */
    public void readIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        Serializable serializable = extras.getSerializable("favorite");
        if (serializable != null) {
            if (serializable instanceof FavoriteInfo) {
                this.sharedInfo = (FavoriteInfo) serializable;
            }
        }
    }

    @Override
    public void onClick(View v) {
        toggleFavorite(v.getContext());
    }

    /**
     * When no saved favorite is known, the entry in pendingBean from updateFavorite is added. It
     * is then looked up again so the next click can remove it.
     */
    public final void toggleFavorite(Context context) {
        CUIProxy.showMessageResId(context, 7);
        if (favoriteBean != null) {
            getFavoriteModel().remove(favoriteBean);
            favoriteBean = null;
        } else {
            getFavoriteModel().addFavorite(pendingBean.getTitle(), pendingBean.getIconUrl(), pendingBean.getUrlString());
            favoriteBean = getFavoriteModel().findFavorite(pendingBean.getTitle(), pendingBean.getIconUrl());
        }
        favoriteView.setSelected(favoriteBean != null);
    }

    public void setCurrentUrl(String defaultUrl) {
        this.defaultUrl = defaultUrl;
    }

    public void setGuideStub(ViewStub guideStub) {
        this.guideStub = guideStub;
    }

    public void setUrl(String fallbackUrl) {
        this.fallbackUrl = fallbackUrl;
    }

    /**
     * Clearing the flag first keeps later updates from calling inflate on the stub again.
     */
    public final void showGuide() {
        clearGuideFlag();
        if (this.guideStub != null) {
            final View guideView = guideStub.inflate();
            guideView.findViewById(R.id.btn_got).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    guideView.setVisibility(View.GONE);
                }
            });

            TextView tvGuide = (TextView) guideView.findViewById(R.id.tv_guide);
            Context context = guideView.getContext();
            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.cui_favorite_pressed);
            if (drawable != null) {
                drawable.setBounds(0, 0, UiKit.dpToPx(context, 28), UiKit.dpToPx(context, 28));
                ImageSpan imageSpan = new ImageSpan(drawable, DynamicDrawableSpan.ALIGN_BASELINE);
                SpannableString spannableString = new SpannableString("点击 收藏功能\n服务-设置【收藏夹】找到收藏内容");
                // The span covers index 2 to 3, the space after the first two characters, so the
                // 28dp icon is drawn in its place.
                spannableString.setSpan(imageSpan, 2, 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                tvGuide.setText(spannableString);
            } else {
                tvGuide.setText("点击 收藏功能\n服务-设置【收藏夹】找到收藏内容\"");
            }
        }
    }

}
