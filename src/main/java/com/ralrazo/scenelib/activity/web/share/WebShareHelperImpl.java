/*
 * Drives a share button for a web view. A click runs onShareClick, which asks the page through
 * JavaScript whether it defines a global assignHeaderCustomize function, then either calls that
 * function or opens native sharing with the stored shareContent. updateShareVisibility shows the
 * button only when the shareType query value is positive, and onPageUrlChanged hides it when the
 * string lacks shareType. shareContent is written by setShareContent and onPageUrlChanged and is
 * read at share time.
 */
package com.ralrazo.scenelib.activity.web.share;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.ralrazo.scenelib.activity.view.IWebView;
import com.ralrazo.scenelib.activity.view.ValueCallBackProxy;
import com.ralrazo.scenelib.activity.web.JSUtil;
import com.jalveDex.CUIProxy;
import com.nd.calendar.communication.http.UrlParse;

public class WebShareHelperImpl implements WebShareHelper, View.OnClickListener {
    public View shareButton;
    public IWebView webView;
    public String shareContent;

    public WebShareHelperImpl(View shareButton, IWebView webView) {
        this.shareButton = shareButton;
        // Registering here ties every click to the webView passed to this constructor.
        this.shareButton.setOnClickListener(this);
        this.webView = webView;
    }

    @Override
    public void onClick(View v) {
        onShareClick(webView);
    }

    @Override
    public void onShareClick(final IWebView view) {
        if (view == null)
            return;

        // The view's context must be an Activity, or this cast throws; only its application
        // context is passed to share SDK initialisation.
        Activity activity = (Activity) view.getContext();
        final Context context = activity.getApplicationContext();
		CUIProxy.getShare().initShareSdk(context);

		JSUtil.evaluateJsWithCallback(webView.getView(), webView, "javascript:(function(funName) {\n" +
				"    try {\n" +
				"        var fun = window[funName];\n" +
				"        if (fun && typeof fun === \"function\") {\n" +
				"            return true\n" +
				"        }\n" +
				"    } catch(e) {\n" +
				"        console.log(e)\n" +
				"    }\n" +
				"    return false\n" +
				"})('assignHeaderCustomize');", new ValueCallBackProxy<String>() {
			@Override
			public void onReceiveValue(String s) {
				// Boolean.parseBoolean returns true only for the text "true" in any letter case,
				// so a null or any other script result falls back to native sharing.
				boolean support = Boolean.parseBoolean(s);
				doShare(view, support);
			}
		});
    }

    @Override
    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    @Override
    public void hideShare(IWebView iWebView) {
    }

    @Override
    public void updateShareVisibility(IWebView iWebView, String url) {
        //判断shareType 的值
        int shareTypeValue = new UrlParse(url).getInt("shareType", 0);

        //如果shareType>0 显示分享按钮，否则隐藏。
        if (shareTypeValue > 0) {
            shareButton.setVisibility(View.VISIBLE);
        } else {
            shareButton.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean isShareHidden() {
        return shareButton.getVisibility() == View.GONE;
    }

    @Override
    public void onPageUrlChanged(String shareContent) {
        try {
            this.shareContent = shareContent;
            // A null shareContent throws here and the exception is swallowed, leaving the button's
            // visibility unchanged while the field is already null.
            if (!shareContent.contains("shareType")) {
                shareButton.setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }
    }


    public final void doShare(IWebView view, boolean supportCustomize) {
		if (supportCustomize) {
			if (webView != null)
				JSUtil.evaluateJs(webView.getView(), webView, "javascript:assignHeaderCustomize();");
		} else {
			Activity activity = (Activity) view.getContext();
			final View contentView = view.getView();
			CUIProxy.getShare().share(activity, contentView, shareContent);
		}
    }
}
