package com.ralrazo.scenelib.activity.web;

/**
 * 未同意隐私协议时展示的网页版天气，由权限引导页以 startActivityForResult 打开
 */
public class WebWeatherActivity extends WebViewActivityForJS {
}
