package com.sohu.android.plugin.app;

/**
 * 竖屏插件 Activity 的代理，方向和主题在宿主清单中声明
 */
public class ProxyPortraitActivity extends BaseProxyActivity {
}
