/*
 * Base for news cards: a click opens the card's act link and then records exposure and click
 * reporting through SubmitViewShowTool. Subclasses set context and cardInfo before any call. The
 * isClick flag on cardInfo keeps the click report to one per card.
 */
package com.ralrazo.UI.news.view;

import android.content.Context;
import android.content.Intent;

import com.ralrazo.Control.JumpUrlControl;
import com.ralrazo.UI.news.bean.NewsCardInfo;
import com.ralrazo.UI.weather.view.card.tool.SubmitViewShowTool;
import com.nd.todo.common.StringHelp;

public abstract class ANewsCard {
    public Context context;
    public NewsCardInfo cardInfo;

    /**
     * A null cardInfo or empty act does nothing: no click label, no navigation and no reporting.
     * Otherwise the click label goes out first, then the intent is started, then reportShow runs
     * even when no intent could be built.
     */
    public void handleClick() {
        if (cardInfo == null || StringHelp.isEmpty(cardInfo.act)) {
            return;
        }
        cardInfo.reportClickLabel(context);
        Intent intent = JumpUrlControl.createIntentFromUrl(context, cardInfo.act);
        if (intent != null) {
            // NEW_TASK is needed because context may not be an Activity, and startActivity from a
            // non-Activity context requires it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
        reportShow();
    }

    /**
     * Does nothing unless isWebViewReady passes. The exposure data is cached on every call, but
     * showHtmlPage runs only once per cardInfo.
     */
    public final void reportShow() {
        if (isWebViewReady()) {
            // 缓存曝光页和下载、安装、点击上报地址
            SubmitViewShowTool.cacheSubmitView(
                    cardInfo.webView.html,
                    cardInfo.onDownloaded,
                    cardInfo.onInstalled,
                    JumpUrlControl.Action.getAction(cardInfo.act).getUrl(context)
            );
            // 开始上报点击
            if (!cardInfo.isClick) {
                // The flag is set before showHtmlPage, so a repeated click skips the click report
                // even if that call fails.
                cardInfo.isClick = true;
                SubmitViewShowTool.showHtmlPage(cardInfo.webView.html, cardInfo.onClick);
            }
        }
    }

    /**
     * Requires a non-null cardInfo. All four parts must be present: a webView with html, and
     * non-empty download and install report addresses; onClick is not checked here.
     */
    public final boolean isWebViewReady() {
        return cardInfo.webView != null
                && !StringHelp.isEmpty(cardInfo.webView.html)
                && !StringHelp.isEmpty(cardInfo.onDownloaded)
                && !StringHelp.isEmpty(cardInfo.onInstalled);
    }
}
