/*
 * Fetches news articles from url in rounds and keeps them for the caller to take one at a time.
 * startLoading sets how many articles are still wanted and resets the retry counter. Each
 * successful response pushes its non-ad articles, lowers pendingCount, and requests again while
 * more are wanted. isSohuEnabled gates the source on API level, build flags, a test switch and
 * crash counters kept in ConfigHelper. SohuNewsRequest parses each response into
 * SohuNewsCardResult and routes it to the success or failure callback.
 */
package com.ralrazo.UI.news.manager;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.ralrazo.UI.AppConfig;
import com.ralrazo.UI.CalendarApp;
import com.ralrazo.UI.news.bean.SohuNewsList;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.request.BaseRequest;
import com.ralrazo.request.OnResponseListener;
import com.ralrazo.request.RequestParams;
import com.ralrazo.request.RequestResult;
import com.dalneno.common.test.TestControl;
import com.nd.calendar.common.ConfigHelper;
import com.nd.calendar.common.SystemVal;
import com.nd.rj.common.util.ComfunHelp;

import java.util.List;
import java.util.Stack;

public class SohuInformationManager {

    /**
     * 搜狐栏目
     */
    public Stack<SohuNewsList.SohuNewsBean> articleStack = new Stack<SohuNewsList.SohuNewsBean>();
    /**
     * Articles still wanted in this round. It drops by one per article pushed and can go below
     * zero when a response brings more than were asked for.
     */
    public int pendingCount;
    public String url;
    public SohuNewsRequest request = new SohuNewsRequest();
    /**
     * Requests sent this round. startLoading resets it, and requestArticles stops once it passes
     * 5; values 0 through 5 each pass the check, so a round sends at most six requests.
     */
    public int retryCount = 0;

    public int getArticleCount() {
        return articleStack.size();
    }

    public String getUrl() {
        return url;
    }

    public void setApiUrl(String url) {
        this.url = url;
    }

    public boolean hasUrl() {
        // False when no URL is set, and also false when the source is disabled even though a URL
        // is present.
        return !TextUtils.isEmpty(url) && isSohuEnabled(CalendarApp.appContext);
    }

    public final void requestArticles() {
        if (retryCount > 5) {
            return;
        }
        RequestParams requestParams = new RequestParams(false);
        ConfigHelper ch = ConfigHelper.getInstance(CalendarApp.appContext);
        ch.getString("p1", "");

        request.setUrl(url);
        // Counted before the request goes out, so failed and empty responses use up the budget
        // too.
        retryCount++;
        request.setAddHeadParams(false).requestBackground(requestParams,
                new SohuNewsRequest.SohuNewsOnResponseListener() {
                    @Override
                    public void onRequestFail(SohuNewsCardResult result) {
                        Analytics.submitEvent(CalendarApp.appContext, 602002);
                        if (result != null && !TextUtils.isEmpty(result.getErrorMsg()))
                            Log.e("xxx", result.getErrorMsg());
                    }

                    @Override
                    public void onRequestSuccess(SohuNewsCardResult result) {
                        if (result != null && result.articles != null) {
                            for (SohuNewsList.SohuNewsBean article : result.articles) {
                                // Only items with adType 0 are kept and counted; all others are
                                // dropped.
                                if (article.adType == 0) {
                                    articleStack.push(article);
                                    pendingCount--;
                                }
                            }
                        } else {
                            // A null result or article list reports the failure event only when it
                            // answered the fifth request of the round; the pendingCount check
                            // below still decides whether to go on.
                            if (retryCount == 5) {
                                Analytics.submitEvent(CalendarApp.appContext, 602002);
                            }
                        }
                        // With pendingCount 10 and 8 articles kept, 2 remain and another request
                        // goes out. With 12 kept, the count becomes -2 and the success event is
                        // reported.
                        if (pendingCount > 0) {
                            requestArticles();
                        } else {
                            Analytics.submitEvent(CalendarApp.appContext, 602001);
                        }
                    }
                });
    }

    public SohuNewsList.SohuNewsBean pollArticle() {
        if (articleStack.isEmpty()) {
            return null;
        }
        // Stack order: the article pushed last comes out first. Returns null when the stack is
        // empty.
        return articleStack.pop();
    }

    public void startLoading(int pendingCount) {
        this.pendingCount = pendingCount;
        retryCount = 0;
        // A count of 0 or less is stored, but nothing is sent.
        if (pendingCount > 0) {
            requestArticles();
        }
    }


    /**
     * Passes the first stage only on API 16 or higher, without the desk style flag, and outside
     * package branch builds. Test mode then turns the source on outright. Otherwise ConfigHelper
     * must give an information_type of 1, a crash count below its threshold, and no crash flag.
     * With nothing stored, the defaults are 1, 0, 3 and false, so the result is true.
     */
    static public boolean isSohuEnabled(Context context) {
		boolean result = ComfunHelp.isApiAtLeast16() && !AppConfig.GetInstance().VERSION_FOR_91DESK_CHANGE_STYLE ;
		if (result){
			 result = !AppConfig.isPackageBranchVer(context);
		}
		
		if (result && TestControl.getInstance().isTestEnabled()) {
			return true;
		}

        if (result){
        	 ConfigHelper ch = ConfigHelper.getInstance(context);
        	 int   informationType = ch.getInt("information_type", 1);
             int   sohuCrashUsingThreshold = ch.getInt("sohu_crash_count", 3);
             int   sohuCrashCount = ch.getInt("sohu_current_crash_time", 0);
             boolean isCrash = ch.getBoolean("sohu_sdk_is_crash", false);
             result = (informationType==1) &&  (sohuCrashCount<sohuCrashUsingThreshold) && (!isCrash);
        }
		return result;
		
	}

    public void buildUrl(String city) {
        // Only the apiId parameter varies: SystemVal.sohuApiId when set, otherwise
        // SystemVal.clientId.
        if(!TextUtils.isEmpty(SystemVal.sohuApiId)){
            url = "http://api.k.sohu.com/api/channel/v5/news.go?action=1&cdma_lat=39.98144&cdma_lng=116.320711&channelId=1&cursor=0&focusPosition=3&from=newslite&gid=02ffff1106111113a73d608e3bdea07bebfd6ae25041f6&imgTag=1&mainFocalId=5354174&mode=1&net=wifi&num=20&apiVersion=29&page=1&picScale=11&rt=json&showPic=1%C3%97=2&viceFocalId=5353851&supportSohuAd=1&h=2033&u=1030&p1=NjAzNzc4NTgxMjU4NTA2NjUwNQ==&supportFocusAd=1&isFilterAd=0&n=7&apiId=" + SystemVal.sohuApiId;
        }else{
            url = "http://api.k.sohu.com/api/channel/v5/news.go?action=1&cdma_lat=39.98144&cdma_lng=116.320711&channelId=1&cursor=0&focusPosition=3&from=newslite&gid=02ffff1106111113a73d608e3bdea07bebfd6ae25041f6&imgTag=1&mainFocalId=5354174&mode=1&net=wifi&num=20&apiVersion=29&page=1&picScale=11&rt=json&showPic=1%C3%97=2&viceFocalId=5353851&supportSohuAd=1&h=2033&u=1030&p1=NjAzNzc4NTgxMjU4NTA2NjUwNQ==&supportFocusAd=1&isFilterAd=0&n=7&apiId=" + SystemVal.clientId;
        }
    }

    public static class SohuNewsRequest extends BaseRequest {
        public SohuNewsRequest() {
            requestMethod = 0;
            // Starts with an empty result object; loadResponse replaces it with the parsed JSON.
            result = new SohuNewsCardResult();
        }

        @Override
        public void loadResponse(String data) {
            result = fromJson(data, SohuNewsCardResult.class);
        }

        public static abstract class SohuNewsOnResponseListener extends OnResponseListener {
            @Override
            public <Result extends RequestResult> void onComplete(boolean success,
                                                                  Result result) {
                // Turns the generic completion into the two typed callbacks. Failures get the same
                // result object, which is where onRequestFail reads the error message.
                if (success) {
                    onRequestSuccess((SohuNewsCardResult) result);
                } else {
                    onRequestFail((SohuNewsCardResult) result);
                }
            }

            public abstract void onRequestFail(SohuNewsCardResult result);

            public abstract void onRequestSuccess(SohuNewsCardResult result);
        }
    }

    public static class SohuNewsCardResult extends RequestResult {
        public List<SohuNewsList.SohuNewsBean> articles;
    }

}
