/*
 * Pages through a channel's sub-channels, one post list per page, and builds each page's list
 * lazily. setChannel fills subChannelList and channelTitle and must run before the pager counts or
 * selects pages. createView only inflates a page in its loading state. The first onItemSelected
 * for a page builds a CommunityPostListAdapter for that sub-channel's fetch URL. currentChannel
 * tracks the last selected sub-channel, and refreshAllLists re-applies shared data changes to
 * every page that already has a list.
 */
package com.ralrazo.forum.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralrazo.UI.R;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.forum.helper.CommunityDataChangeManager;
import com.ralrazo.request.CommunityChannelsRequest.CommunityChannelsResult;
import com.peltaren.calendar.UI.view.LazyPagerAdapter;
import com.jalveDex.CUIProxy;

import java.util.ArrayList;

public class CommunityPostListViewPagerAdapter extends LazyPagerAdapter {
    /**
     * Null until setChannel runs, and getCount reports zero pages until then.
     */
    public ArrayList<CommunityChannelsResult.Response.Result.Items.SubChannels> subChannelList;
    public CommunityChannelsResult.Response.Result.Items.SubChannels currentChannel;
    public String channelTitle;

    @Override
    public void onItemSelected(View view, int position) {
        ViewHolder viewHolder = (ViewHolder) view.getTag();
        // The state view is GONE only after loadChannel has run, so each page builds its adapter
        // once, on its first selection.
        if (!viewHolder.isContentShown()) {
            viewHolder.loadChannel(position);
        }
        currentChannel = subChannelList.get(position);
        // The event label joins the parent channel title and the selected sub-channel title with
        // "+".
        Analytics.submitEvent(CUIProxy.getContext(), 163116, channelTitle + "+" + currentChannel.title);
    }

    @Override
    public View createView(@NonNull ViewGroup container, int position) {
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.community_post_list, container, false);
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.bindViews(view);
        viewHolder.showLoadingState();
        view.setTag(viewHolder);
        return view;
    }

    @Override
    public int getCount() {
        return subChannelList == null ? 0 : subChannelList.size();
    }

    public CommunityChannelsResult.Response.Result.Items.SubChannels getCurrentChannel() {
        return currentChannel;
    }

    public ArrayList<CommunityChannelsResult.Response.Result.Items.SubChannels> getSubChannelList() {
        return subChannelList;
    }

    public void refreshAllLists() {
        for (int i = 0; i < getCount(); i++) {
            // Pages that were never created have no cached view and are skipped.
            View childView = getCachedView(i);
            if (childView == null) {
                continue;
            }
            CommunityPostListViewPagerAdapter.ViewHolder viewHolder = (CommunityPostListViewPagerAdapter.ViewHolder) childView.getTag();
            // A page that was created but never selected has no adapter yet, so it is left alone.
            if (viewHolder.recyclerView.getAdapter() != null) {
                CommunityDataChangeManager.getInstance().refreshAdapter((BasePostListAdapter) viewHolder.recyclerView.getAdapter());
            }
        }
    }

    public void setChannel(CommunityChannelsResult.Response.Result.Items items) {
        if (items.subChannels == null || items.subChannels.size() == 0) {
            // 没有子频道时，用频道自身作为唯一的子频道
            CommunityChannelsResult.Response.Result.Items.SubChannels subChannels = new CommunityChannelsResult.Response.Result.Items.SubChannels();
            subChannels.id = items.id;
            subChannels.fetchUrl = items.fetchUrl;
            subChannels.name = items.name;
            subChannels.title = items.title;
            subChannels.reportInfo = items.reportInfo;
            subChannelList = new ArrayList<>();
            subChannelList.add(subChannels);
        } else {
            // Shares the response's list object rather than copying it.
            subChannelList = items.subChannels;
        }
        // The title comes from the parent channel in both branches and later prefixes the
        // analytics labels.
        channelTitle = items.title;
    }

    public class ViewHolder {
        public View stateView;
        public RecyclerView recyclerView;

        public void bindViews(View view) {
            stateView = view.findViewById(R.id.load_data_state);
            recyclerView = (RecyclerView) view.findViewById(R.id.post_list_recycle_view);
        }

        /**
         * True once loadChannel has run; showLoadingState makes it false again.
         */
        public boolean isContentShown() {
            return stateView.getVisibility() == View.GONE;
        }

        public void showLoadingState() {
            stateView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }

        /**
         * Hides the loading view first, then wires a fresh adapter. The report source is set
         * before the RecyclerView is attached, then the adapter is set on the view, and the
         * sub-channel's fetch URL is passed last through setListParam.
         */
        public void loadChannel(int index) {
            stateView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);

            CommunityPostListAdapter adapter = new CommunityPostListAdapter();
            LinearLayoutManager layoutManager = new LinearLayoutManager(recyclerView.getContext(), LinearLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(layoutManager);
            adapter.setReportSource(subChannelList.get(index).reportInfo);
            adapter.attachRecyclerView(recyclerView);
            recyclerView.setAdapter(adapter);
            adapter.setListParam(subChannelList.get(index).fetchUrl);
        }
    }
}
