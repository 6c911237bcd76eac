/*
 * Hosts a WeatherNewsXmlyListView inside a support Fragment and feeds it the AudioTab stored in
 * the arguments Bundle. newInstanceWithMode writes the arguments, onCreateView reads them back and
 * binds the view, and onDestroyView tears the view down. Visibility changes are forwarded to the
 * list view. Item selections and each switch to visible submit analytics events tagged with the
 * tab title.
 */
package com.ralrazo.UI.audio.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ralrazo.UI.audio.bean.AudioItem;
import com.ralrazo.UI.audio.bean.AudioTab;
import com.ralrazo.UI.weather.WeatherNewsXmlyListView;
import com.ralrazo.UI.weather.bean.NewsTab;
import com.ralrazo.analytics.Analytics;
import com.jalveDex.CUIProxy;

/**
 * 音频列表碎片 - 用于展示喜马拉雅音频分类列表
 */
public class AudioListFragment extends Fragment
        implements WeatherNewsXmlyListView.WeatherNewsXmlyListViewDelegate {

    /**
     * Created once per fragment; onCreateView builds its view again on each call, and
     * onDestroyView destroys it.
     */
    public final WeatherNewsXmlyListView newsListView = new WeatherNewsXmlyListView();

    /**
     * 创建在 ViewPager 中展示的音频列表碎片。
     *
     * @return AudioListFragment 实例
     */
    public static AudioListFragment newInstance(AudioTab tab) {
        // Defaults to ViewPager mode, where the list's visibility is driven by setUserVisibleHint
        // rather than set in onCreateView.
        return newInstanceWithMode(tab, true);
    }

    public static AudioListFragment newInstanceWithMode(AudioTab tab, boolean showInViewPaper) {
        Bundle args = new Bundle();
        // tab must not be null, since tab.title is read on the next line; the title is kept as its
        // own entry for the analytics calls.
        args.putSerializable("KEY_ITEM", tab);
        args.putSerializable("KEY_TITLE", tab.title);
        // Stored boxed and read back with getBoolean in onCreateView.
        args.putSerializable("KEY_SHOW_IN_VIEWPAPER", showInViewPaper);
        AudioListFragment fragment = new AudioListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAudioItemSelected(WeatherNewsXmlyListView view, AudioItem audio) {
        // The event carries only the tab title, not the selected audio item.
        Analytics.submitEvent(CUIProxy.getContext(), 163172, getArguments().getString("KEY_TITLE"));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // createView needs a parent, so when the fragment has no container a new FrameLayout is
        // passed instead.
        if (container == null) {
            container = new FrameLayout(getContext());
        }
        View rootView = newsListView.createView(container);

        // bindTab takes a NewsTab, so the AudioTab from the arguments is wrapped in one.
        NewsTab item = new NewsTab();
        item.audioTab = (AudioTab) getArguments().getSerializable("KEY_ITEM");
        newsListView.setDelegate(this);
        newsListView.bindTab(item);
        // Outside a ViewPager the list is marked visible at once instead of waiting for
        // setUserVisibleHint.
        if (!getArguments().getBoolean("KEY_SHOW_IN_VIEWPAPER")) {
            newsListView.setUserVisibleHint(true);
        }

        return rootView;
    }

    @Override
    public void onDestroyView() {
        newsListView.destroy();
        super.onDestroyView();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (newsListView != null) {
            newsListView.setUserVisibleHint(isVisibleToUser);
        }
        if (isVisibleToUser) {
            // Submitted on every call with true, so repeated visibility calls submit repeated
            // events.
            Analytics.submitEvent(CUIProxy.getContext(), 163171,
                    getArguments().getString("KEY_TITLE"));
        }
    }
}
