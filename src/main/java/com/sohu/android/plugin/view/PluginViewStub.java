/*
 * Acts as an invisible, zero-size placeholder that loads a view from a named plugin and then swaps
 * itself out of its parent for that view. Loading starts when the stub is made visible or when
 * inflate() is called. The plugin and view names come from XML attributes or from the setters.
 * inflate() gets a loader from the plugin manager and waits for its init callback, then builds the
 * view inside a stub plugin activity and inserts it at the stub's index. After that, visibility
 * changes and id lookups go to the inflated view through a weak reference.
 */
package com.sohu.android.plugin.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.sohu.android.plugin.app.PluginActivity;
import com.sohu.android.plugin.internal.SHPluginLoader;
import com.sohu.android.plugin.internal.SHPluginMananger;

import java.lang.ref.WeakReference;

/**
 * 代理View
 */
public final class PluginViewStub extends View {

    private String pluginName;//插件名字
    private String viewName;//插件中View的名字
    /**
     * When true, viewName is treated as a layout resource name; otherwise it is treated as a view
     * class name.
     */
    private boolean isLayout;//当前view是否是布局文件
    private OnInflateListener inflateListener;
    private final Context context;
    /**
     * Set only after a successful swap. Because the reference is weak, the stub does not keep the
     * plugin view alive, and callers get null or an exception once the view is collected.
     */
    private WeakReference<View> inflatedView;
    private PluginActivity pluginActivity;
    /**
     * Assigned at the start of inflate() and reused by findViewByPluginViewId to turn string ids
     * into plugin resource ids.
     */
    private SHPluginLoader pluginLoader;

    /**
     * Converts the id name to an int through the plugin loader, then searches the inflated tree.
     * Returns null before a successful inflate or after the view has been collected.
     */
    public final View findViewByPluginViewId(String id) {
        if (pluginLoader == null || inflatedView == null || inflatedView.get() == null) {
            return null;
        }
        return inflatedView.get().findViewById(pluginLoader.loadIdResource(id));
    }


    public interface OnInflateListener {
        void onInflate(PluginViewStub stub, View inflated);
    }

    public PluginViewStub(Context context) {
        this(context, null);
    }

    public PluginViewStub(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PluginViewStub(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initAttributes(context, attrs, defStyleAttr, 0);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PluginViewStub(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        initAttributes(context, attrs, defStyleAttr, defStyleRes);
    }

    private void initAttributes(Context context, AttributeSet attrs, int defStyleAttr,
                                int defStyleRes) {
        try {
            // Probing for the generated R class decides whether the styleable attributes can be
            // read. When the class is absent, the XML attributes are ignored, a debug log is
            // written, and the names must come from setPluginName and setViewName.
            Class.forName("com.sohu.news.steamer.core.R");
            TypedArray a = context.obtainStyledAttributes(attrs, com.sohu.news.steamer.core.R
                    .styleable.PluginViewStub, defStyleAttr, defStyleRes);
            pluginName = a.getString(com.sohu.news.steamer.core.R.styleable.PluginViewStub_plugin);
            viewName = a.getString(com.sohu.news.steamer.core.R.styleable.PluginViewStub_view);
            isLayout = a.getBoolean(com.sohu.news.steamer.core.R.styleable
                    .PluginViewStub_islayout, false);
            a.recycle();
        } catch (ClassNotFoundException e) {
            Log.d("PluginViewStub", "使用jar形式的STeamer不支持布局文件中配置属性");
        }


    }

    public String getPluginName() {
        return pluginName;
    }

    public String getViewName() {
        return viewName;
    }

    /**
     * 加载插件view，加载成功后用它替换自身在父布局中的位置。
     */
    public void inflate() {
        // The parent is captured now because the callback below runs later and uses it to perform
        // the swap.
        final ViewParent viewParent = getParent();
        // Each guard here and below returns silently without loading anything: no ViewGroup parent
        // to replace into, a non-Activity context (the stub plugin activity is created from it),
        // or a missing plugin or view name.
        if (viewParent == null || !(viewParent instanceof ViewGroup)) {
            return;
        }

        if (!(context instanceof Activity)) {
            return;
        }

        if (TextUtils.isEmpty(pluginName) || TextUtils.isEmpty(viewName)) {
            return;
        }

        pluginLoader = SHPluginMananger.sharedInstance(context).loadPlugin(pluginName);
        // The view is built only in the success branch of the init callback. A failed init leaves
        // the stub in place and inflatedView null.
        pluginLoader.initOrDownloadPluginFromServer(false, new SHPluginLoader
                .OnPluginInitCallback() {
                    @Override
                    public void onPluginInited(SHPluginLoader loader, boolean success) {
                        if (success) {
                            View view = null;
                            try {
                                // Any exception while creating the plugin activity or loading the
                                // view is swallowed, and the stub stays in the hierarchy.
                                pluginActivity = pluginLoader.createStubPluginActivity((Activity)
                                                context,
                                        android.R.style.Theme_Light);
                                if (!isLayout) {
                                    view = (View) pluginLoader.loadViewByClassName(viewName,
                                            pluginActivity);
                                } else {//来源于布局文件
                                    view = (View) pluginLoader.loadViewByLayoutResource(viewName,
                                            pluginActivity);
                                }
                            } catch (Exception e) {
                                return;
                            }
                            ViewGroup parent = (ViewGroup) viewParent;
                            // Reading the index before removal keeps the plugin view at the stub's
                            // position. For example, a stub at index 2 is removed and the view is
                            // added back at index 2 with the stub's layout params.
                            int index = parent.indexOfChild(PluginViewStub.this);
                            parent.removeViewInLayout(PluginViewStub.this);
                            ViewGroup.LayoutParams layoutParams = PluginViewStub.this
                                    .getLayoutParams();
                            if (layoutParams != null) {
                                parent.addView(view, index, layoutParams);
                            } else {
                                parent.addView(view, index);
                            }
                            //执行到这里，说明代理view加载成功
                            inflatedView = new WeakReference<View>(view);
                            if (inflateListener != null) {
                                inflateListener.onInflate(PluginViewStub.this, view);
                            }
                        }
                    }
                });

    }

    /**
     * Drawing is suppressed here and in dispatchDraw, and onMeasure reports 0x0, so the stub takes
     * no space before it is replaced.
     */
    @Override
    public void draw(Canvas canvas) {
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(0, 0);
    }


    public void setOnInflateListener(OnInflateListener inflateListener) {
        this.inflateListener = inflateListener;
    }


    public void setPluginName(String pluginName) {
        this.pluginName = pluginName;
    }


    public void setViewName(String viewName, boolean isLayout) {
        this.viewName = viewName;
        this.isLayout = isLayout;
    }

    @Override
    public void setVisibility(int visibility) {
        // After a successful swap the call is forwarded to the plugin view, since the stub itself
        // is no longer in the layout.
        if (inflatedView != null) {
            final View view = inflatedView.get();
            if (view == null) {
                throw new IllegalStateException("setVisibility called on un-referenced view");
            }
            view.setVisibility(visibility);
        } else {
            super.setVisibility(visibility);
            // Only VISIBLE or INVISIBLE triggers loading; GONE just hides the stub. Loading is
            // asynchronous, so inflatedView stays null until the callback succeeds.
            if (visibility == VISIBLE || visibility == INVISIBLE) {
                inflate();
            }
        }
    }
}
