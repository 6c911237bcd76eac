/*
 * ContextWrapper whose attachBaseContext is raised from protected to public, so code outside the
 * class hierarchy can attach the base context after construction.
 */
package com.sohu.android.plugin.content;

import android.content.Context;
import android.content.ContextWrapper;

/**
 * 插件 Service 的基类：不是系统 Service，由 ProxyService 创建后交给它插件的 base context
 */
public class PluginServiceBase extends ContextWrapper {

    public PluginServiceBase(Context base) {
        super(base);
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }
}
