/*
 * Decides whether a URL leaves the web view for another activity. URLs containing today_step are
 * first rewritten by WebUrlTools. JumpUrlControl then parses a cAct value and builds an intent for
 * the URL. When no activity is started, only cAct 9 is consumed.
 */
package com.ralrazo.scenelib.activity.web.urlprocessor;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ralrazo.ComFun.WebUrlTools;
import com.ralrazo.Control.JumpUrlControl;
import com.ralrazo.scenelib.activity.view.IWebView;
import com.ralrazo.scenelib.activity.web.BaseWebClient;
import com.nd.calendar.communication.http.UrlParse;

public class OpenSystemBrowserProcessor implements UrlOverrideLoadingProcessor {
    public BaseWebClient webClient;


    public OpenSystemBrowserProcessor(BaseWebClient baseWebClient){
        this.webClient = baseWebClient;
    }

    @Override
	public boolean processUrl(IWebView view, String url) {
        Context context = view.getContext();

		if (url.toLowerCase().contains("today_step")) {
            try {
                url = WebUrlTools.yuedongInstalled(context, url);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

		int cAct = JumpUrlControl.parseCAct(new UrlParse(url));
		Intent intent = JumpUrlControl.createIntentFromUrl(context, url);
		// Because && binds tighter than ||, the intent starts when canJumpByCAct is false, or when
		// cAct is 24 and the client's loaded URL does not begin with this URL.
		if (intent != null && (!JumpUrlControl.canJumpByCAct(cAct) || cAct == 24 && !webClient.getLoadUrl().startsWith(url))) {
            try {
                intent.putExtra("submit", true);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ComponentName target = intent.resolveActivity(context.getPackageManager());
                // The cookie is attached only when the intent resolves to an activity in this
                // app's own package.
                if (target != null && context.getPackageName().equals(target.getPackageName())) {
                    intent.putExtra("cookie", webClient.getCookie());
                }
                context.startActivity(intent);
                return true;
            } catch (Exception e) {
                Log.e("xxx", intent.toUri(Intent.URI_INTENT_SCHEME), e);
                // A failed start is logged and returns false, so the web view loads the URL
                // itself.
                return false;
            }
        }
        return 9 == cAct;
	}
}
