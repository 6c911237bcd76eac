package com.ralrazo.scenelib.activity.web;

/**
 * 通过 addJavascriptInterface 注入网页的对象
 */
public interface JavaScriptIFC {
}
