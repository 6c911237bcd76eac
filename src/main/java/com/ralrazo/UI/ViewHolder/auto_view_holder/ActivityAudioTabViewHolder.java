/*
 * Inflates the audio tab layout and exposes its title bar, load state view, list pager and channel
 * tab layout for the host to drive. inflateView looks the views up through setRootView and then
 * attaches a DoubleClickProtector. No click listeners are bound here, so the protector matters
 * only to callers of isClickAllowed.
 */
package com.ralrazo.UI.ViewHolder.auto_view_holder;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ralrazo.UI.R;
import com.ralrazo.UI.ViewHolder.BaseViewHolder;
import com.ralrazo.UI.ViewHolder.DoubleClickProtector;
import com.ralrazo.UI.customview.LoadStateView;
import com.peltaren.calendar.UI.view.CommonTitleView;
import com.flyco.tablayout.SlidingTabLayout;

public class ActivityAudioTabViewHolder extends BaseViewHolder {

    public CommonTitleView titleBar;
    public LoadStateView loadStateView;
    public ViewPager listViewPager;
    public SlidingTabLayout channelTabLayout;

    @Override
    public void setRootView(ViewGroup rootView) {
        super.setRootView(rootView);

        loadStateView = rootView.findViewById(R.id.load_state_view);
        listViewPager = rootView.findViewById(R.id.vp_list_pager);
        channelTabLayout = rootView.findViewById(R.id.stl_channel_tab);
        LinearLayout mainContent = rootView.findViewById(R.id.main_content);
        titleBar = rootView.findViewById(R.id.title_bar);
    }

    @Override
    public ViewGroup inflateView(Context context, ViewGroup root, boolean attach) {
        // When attach is true with a non-null root, the returned view is root itself, so the
        // lookups search the whole container.
        View view = LayoutInflater.from(context).inflate(R.layout.activity_audio_tab, root, attach);
        ViewGroup self = (ViewGroup) view;
        setRootView(self);

        setClickProtect(new DoubleClickProtector());
        return rootView;
    }
}
