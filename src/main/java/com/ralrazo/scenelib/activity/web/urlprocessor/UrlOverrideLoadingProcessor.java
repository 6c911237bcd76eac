/*
 * One step in URL override handling: each implementation checks a URL and reports whether it
 * consumed it.
 */
package com.ralrazo.scenelib.activity.web.urlprocessor;

import com.ralrazo.scenelib.activity.view.IWebView;

public interface UrlOverrideLoadingProcessor {
    /**
    * 处理返回值
    * @params view loading页面
    * @params url 跳转地址
    * @return 返回true表示网页将不再跳转，返回false将继续加载
    */
    boolean processUrl(IWebView view, String url);
}
