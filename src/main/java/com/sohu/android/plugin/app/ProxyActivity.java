package com.sohu.android.plugin.app;

/**
 * 默认代理 Activity，方向和主题在宿主清单中声明
 */
public class ProxyActivity extends BaseProxyActivity {
}
