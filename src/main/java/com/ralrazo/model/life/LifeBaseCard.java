package com.ralrazo.model.life;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;

import com.ralrazo.UI.theme.ThemeConfig;
import com.ralrazo.request.LifeServiceRequest.LifeServiceResult;
import com.jalveDex.card.BaseCard;
import com.jalveDex.theme.BaseThemeConfig;

/**
 * Base for life-service cards. attachContext goes through initCard with autoUpdate off, so no
 * resume refresh is set up by default.
 */
public abstract class LifeBaseCard extends BaseCard<LifeServiceResult.Response.Result.Items> {


    @Override
    public void attachContext(Context context, ViewGroup rootView) {
        initCard(context, rootView, false);
    }

    @Override
    public void applyTheme(BaseThemeConfig themeConfig) {
        // The config must be a ThemeConfig, or this cast throws ClassCastException.
        onApplyTheme((ThemeConfig) themeConfig);
    }

    public void onApplyTheme(ThemeConfig config) {
        // default do nothing.
    }

    public void initCard(Context context, ViewGroup rootView, boolean autoUpdate) {
        super.attachContext(context, rootView);
        if (!autoUpdate) return;
        // refresh the card whenever the hosting activity resumes
        if (context instanceof FragmentActivity && view == null) {
            final FragmentActivity activity = (FragmentActivity) context;
            activity.getLifecycle().addObserver(new LifecycleObserver() {
                @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
                public void onResume() {
                    refreshIfAttached();
                }
            });
        }
    }


    public boolean isViewAttached() {
        // Attached means inflated and added to a parent. A detached view is not refreshed.
        return view != null && view.getParent() != null;
    }


    public void refreshIfAttached() {
        if (isViewAttached()) {
            setData(data);
        }
    }
}
