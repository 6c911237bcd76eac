/*
 * Builds news page URLs by appending or replacing query parameters with plain string edits. Every
 * appending helper ends in appendParam, which picks '?' or '&' depending on whether the URL
 * already contains a '?'.
 */
package com.ralrazo.utils;

import android.content.Context;
import android.text.TextUtils;

import com.ralrazo.UI.AppConfig;
import com.nd.rj.common.util.ComfunHelp;

public class NewsUrlUtil
{
    public static String appendAsyncAd(String url, boolean hasAd)
    {
        // The asyncAd flag is added only to a non-empty URL that has no ad, and renders as
        // "asyncAd=true".
        if (!TextUtils.isEmpty(url) && !hasAd)
        {
            url = appendKeyValue(url, "asyncAd", true);
        }
        return url;
    }

    public static String appendParam(String url, String queryParam)
    {
        // A null or empty url is returned unchanged. Example: "a.html" with "vi=2" gives
        // "a.html?vi=2", and "a.html?x=1" gives "a.html?x=1&vi=2".
        if (!TextUtils.isEmpty(url))
        {
            if (url.indexOf("?") < 0)
            {
                url += "?";
            }
            else
            {
                url += "&";
            }
            url += queryParam;
        }
        return url;
    }

    public static String appendKeyValue(String url, String key, Object value)
    {
        // value becomes text by string concatenation, so true gives "true" and a null value gives
        // "null".
        String param = key + "=" + value;
        return appendParam(url, param);
    }

    public static String appendViewIndex(String source, int vi)
    {
        return appendKeyValue(source, "vi", vi);
    }

    public static String appendSupportStyleTwo(String source)
    {
        return appendParam(source, "supportStyle=two");
    }

    /**
     * 增加支持视频类型新闻标识
     * @param source
     * @return
     */
    public static String appendSupportVideo(String source)
    {
        return appendParam(source, "supportVideo=true");
    }

    public static String appendSupportXmAudio(String source)
    {
        return appendParam(source, "supportXmAudio=true");
    }

    public static String appendLiteFlag(Context context, String url)
    {
        // lite=true is appended for a branch package, a non-main version or when the desk style
        // switch is on, and only when url is non-empty.
        if((AppConfig.isPackageBranchVer(context) || !ComfunHelp.isMainVersion() || AppConfig.GetInstance().VERSION_FOR_91DESK_CHANGE_STYLE) && !TextUtils.isEmpty(url))
        {
            url = appendKeyValue(url, "lite", true);
        }

        return url;
    }

    /**
     * 替换queryParam
     * @param source
     * @return
     */
    public static String replaceParam(String source, String key, Object value)
    {
        String findStr = key + "=";
        int queryStartIndex = source.indexOf(findStr);
        int queryEndIndex;
        if (queryStartIndex != -1)
        {
            // The old value runs to the next '&' or the end of the string. Example: "a?vi=1&b=2"
            // with vi and 3 gives "a?vi=3&b=2". When "vi=" is absent, the pair is appended
            // instead.
            queryEndIndex = source.indexOf('&', queryStartIndex);
            if (queryEndIndex == -1)
            {
                queryEndIndex = source.length();
            }
            source = source.substring(0, queryStartIndex) + findStr + value
                    + source.substring(queryEndIndex);
        }
        else
        {
            source = appendKeyValue(source, key, value);
        }
        return source;
    }
}
