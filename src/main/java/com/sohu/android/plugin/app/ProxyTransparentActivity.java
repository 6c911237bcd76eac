package com.sohu.android.plugin.app;

/**
 * 透明插件 Activity 的代理，方向和主题在宿主清单中声明
 */
public class ProxyTransparentActivity extends BaseProxyActivity {
}
