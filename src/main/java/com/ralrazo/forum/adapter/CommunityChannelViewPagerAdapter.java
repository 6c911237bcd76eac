/*
 * Pages of top-level forum channels, each built lazily. createView inflates a page with only its
 * loading placeholder visible. The first time a page is selected, its ViewHolder fills it with a
 * nested pager of post lists for that channel's sub-channels, plus optional tabs. The adapter
 * keeps the channel list, a preferred sub-channel name that picks the starting sub-page, and the
 * holder of the last selected page, which getCurrentSubChannels reads. refreshPostLists reaches
 * each page that is still cached.
 */
package com.ralrazo.forum.adapter;

import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralrazo.UI.R;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.request.CommunityChannelsRequest.CommunityChannelsResult;
import com.peltaren.calendar.UI.view.LazyPagerAdapter;
import com.jalveDex.CUIProxy;
import com.flyco.tablayout.SlidingTabLayout;

import java.util.ArrayList;

// 社区根频道
public class CommunityChannelViewPagerAdapter extends LazyPagerAdapter {
    /**
     * Set only in onItemSelected, so getCurrentSubChannels needs a selection to have happened
     * first.
     */
    public ViewHolder currentHolder;
    public ArrayList<CommunityChannelsResult.Response.Result.Items> channels;
    public String channelName;

    @Override
    public void onItemSelected(View listItem, int position) {
        ViewHolder holder = (ViewHolder) listItem.getTag();
        // A visible placeholder means this page is not bound yet, so each page builds its post
        // lists once. Later selections only update currentHolder and send the event.
        if(holder.loadStateView.getVisibility() == View.VISIBLE) {
            holder.showChannel(position);
        }
        currentHolder = holder;
        // The event carries the selected channel's title.
        Analytics.submitEvent(CUIProxy.getContext(), 163115, channels.get(position).title);
    }

    public class ViewHolder {
        public CommunityPostListViewPagerAdapter postListAdapter;
        public View loadStateView;
        public SlidingTabLayout subChannelTabs;
        public ViewPager postListPager;
        public View divider;

        public void bindViews(View root) {
            loadStateView = root.findViewById(R.id.load_data_state);
            subChannelTabs = root.findViewById(R.id.community_sub_channel);
            divider = root.findViewById(R.id.vLine);
            postListPager = root.findViewById(R.id.community_post_list_pager);
        }

        public int findChannelIndex(ArrayList<CommunityChannelsResult.Response.Result.Items.SubChannels> subChannels) {
            // Matches channelName against each sub-channel's name field, not the title used for
            // the tabs. With no name, no list or no match, index 0 is chosen.
            if(!TextUtils.isEmpty(channelName) && subChannels != null) {
                for(int i=0; i<subChannels.size(); ++i) {
                    String title = subChannels.get(i).name;
                    if(TextUtils.equals(title, channelName)) {
                        return i;
                    }
                }
            }
            return 0;
        }

        public void showInitialState() {
            loadStateView.setVisibility(View.VISIBLE);
            subChannelTabs.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
            postListPager.setVisibility(View.GONE);
        }

        public final void bindChannel(final CommunityChannelsResult.Response.Result.Items channelData) {
            postListAdapter = new CommunityPostListViewPagerAdapter();
            postListAdapter.setChannel(channelData);
            postListPager.setAdapter(postListAdapter);
            // An empty channel has no sub-page to select, so no selection is posted.
            if(postListAdapter.getCount() == 0) {
                return;
            }
            final int position = findChannelIndex(postListAdapter.getSubChannelList());
            // Posting defers setCurrentItem to a later pass on the UI thread, after this binding
            // has finished.
            postListPager.post(new Runnable() {
                @Override
                public void run() {
                    selectPage(position);
                }
            });
        }

        private void selectPage(int position) {
            postListPager.setCurrentItem(position);
        }

        public boolean hasSubChannels(CommunityChannelsResult.Response.Result.Items channelData) {
            return channelData.subChannels != null && channelData.subChannels.size() > 0;
        }

        public void showChannel(int position) {
            loadStateView.setVisibility(View.GONE);
            postListPager.setVisibility(View.VISIBLE);
            CommunityChannelsResult.Response.Result.Items channelData = channels.get(position);
            bindChannel(channelData);
            if(hasSubChannels(channelData)) {
                if(channelData.subChannels.size() > 1) {// 只有一个子频道时，隐藏子频道tab
                    divider.setVisibility(View.VISIBLE);
                    subChannelTabs.setVisibility(View.VISIBLE);
                }

                // Tabs are still wired to the pager when there is only one sub-channel, though
                // they stay hidden. Titles follow list order, so three sub-channels give three
                // tabs, shown along with the divider.
                String[] titles = new String[channelData.subChannels.size()];
                for (int i=0; i<titles.length; ++i) {
                    titles[i] = channelData.subChannels.get(i).title;
                }
                subChannelTabs.setViewPager(postListPager, titles);
            }
        }
    };

    @Override
    public View createView(@NonNull ViewGroup container, int position) {
        View result = LayoutInflater.from(container.getContext()).inflate(R.layout.community_channel_page, container, false);

        ViewHolder holder = new ViewHolder();
        holder.bindViews(result);
        holder.showInitialState();
        // The holder is kept as the view's tag, which onItemSelected and refreshPostLists read
        // back.
        result.setTag(holder);
        return result;
    }

    @Override
    public int getCount() {
        // A null channel list counts as zero pages.
        return channels == null ? 0 : channels.size();
    }

    public void setChannels(ArrayList<CommunityChannelsResult.Response.Result.Items> channels) {
        this.channels = channels;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public CommunityChannelsResult.Response.Result.Items.SubChannels getCurrentSubChannels() {
        // Casts the selected page's pager adapter, assuming a page has been selected and bound.
        return ((CommunityPostListViewPagerAdapter)currentHolder.postListPager.getAdapter()).getCurrentChannel();
    }

    // 刷新所有帖子列表
    public void refreshPostLists() {
        for(int i=0; i<getCount(); ++i) {
            // Only pages with a cached view are visited, and a page never bound has no
            // postListAdapter, so it is skipped too.
            View cache = getCachedView(i);
            if(cache != null) {
                ViewHolder holder = (ViewHolder) cache.getTag();
                CommunityPostListViewPagerAdapter postListAdapter = holder.postListAdapter;
                if(postListAdapter != null) {
                    postListAdapter.refreshAllLists();
                }
            }
        }
    }
}
