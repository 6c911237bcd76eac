/*
 * Shows the community forum screen: a tab strip and pager of channel pages plus a publish button.
 * onLazyLoad first runs login when LoginSdk reports a mismatched account, then loads channels
 * whatever the login outcome. requestChannels fetches channels in the background, trims them to
 * the default channel, fills report labels and installs the pager and tabs. Post changes from
 * CommunityDataChangeManager refresh the post lists at once when the fragment is visible, or else
 * at the next onResume. The listener is registered in bindListeners and removed in onDestroyView.
 * Publishing opens the upload screen after login for the current sub-channel.
 */
package com.ralrazo.UI.circle;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.ralrazo.Module.CommunityLoginModule;
import com.ralrazo.Module.LoginSdk;
import com.ralrazo.UI.R;
import com.ralrazo.UI.ViewHolder.ViewHolderFragment;
import com.ralrazo.UI.ViewHolder.auto_view_holder.CommunityActivityViewHolder;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.forum.activity.PostUploadActivity;
import com.ralrazo.forum.adapter.CommunityChannelViewPagerAdapter;
import com.ralrazo.forum.helper.CommunityDataChangeManager;
import com.ralrazo.forum.helper.CommunityDataChangeManager.OnPostDataChangeListener;
import com.ralrazo.forum.helper.LocationInfoHelper;
import com.ralrazo.request.CommunityChannelsRequest.CommunityChannelsRequest;
import com.ralrazo.request.CommunityChannelsRequest.CommunityChannelsRequest.CommunityChannelsOnResponseListener;
import com.ralrazo.request.CommunityChannelsRequest.CommunityChannelsRequestParams;
import com.ralrazo.request.CommunityChannelsRequest.CommunityChannelsResult;
import com.ralrazo.request.CommunityChannelsRequest.CommunityChannelsResult.Response.Result;
import com.ralrazo.request.CommunityChannelsRequest.CommunityChannelsResult.Response.Result.Items;
import com.ralrazo.request.CommunityChannelsRequest.CommunityChannelsResult.Response.Result.Items.SubChannels;
import com.ralrazo.utils.DebounceClickUtil;
import com.jalveDex.CUIProxy;
import com.jalveDex.util.ListUtil;
import com.dalneno.theme.StatusBarHelper;

public class CircleForumFragment extends ViewHolderFragment<CommunityActivityViewHolder> {
    public CommunityChannelsResult.Response.Result channelResult;
    public boolean needReload;
    public final CommunityChannelViewPagerAdapter pagerAdapter = new CommunityChannelViewPagerAdapter();
    /**
     * Set when a post change arrives while the fragment is not visible; onResume consumes it.
     */
    public boolean pendingRefresh = false;

    /**
     * Kept in a field so the same instance can be removed in onDestroyView.
     */
    public OnPostDataChangeListener postDataChangeListener = () -> onPostDataChanged();

    private void onPostButtonClick(View view) {
        // The event is reported before the sub-channel check, so it is counted even when nothing
        // opens.
        Analytics.submitEvent(CUIProxy.getContext(), 163117);
        final SubChannels subChannel = pagerAdapter.getCurrentSubChannels();
        // With no current sub-channel, the click does nothing more.
        if(subChannel == null) {
            return;
        }

        final Context context = view.getContext();
        // The upload screen gets the sub-channel id and its autoLocation setting, and opens only
        // once login succeeds.
        CommunityLoginModule.startActivityAfterLogin(context, PostUploadActivity.createIntent(context, subChannel.id, subChannel.autoLocation));
    }

    private void onPostDataChanged() {
        // Both the view and the user-visible hint must be true; otherwise the refresh waits for
        // onResume.
        if(isVisible() && getUserVisibleHint()) {
            pagerAdapter.refreshPostLists();
        }else{
            pendingRefresh = true;
        }
    }

    public CircleForumFragment() {
        super(new CommunityActivityViewHolder());
    }

    @Override
    public void onViewHolderCreated(CommunityActivityViewHolder holder) {
        initView();
        bindListeners();
    }

    /**
     * 填充频道及子频道的上报信息
     */
    public void fillReportInfo(Result results){
        // results.items must not be null; a channel "A" with sub-channel "B" gets labels "A" and
        // "A+B".
        for(Items i : results.items) {
            i.reportInfo = i.title;
            if(i.subChannels != null) {
                for(SubChannels c : i.subChannels) {
                    c.reportInfo = i.title + "+" + c.title;
                }
            }
        }
    }

    /**
     * 默认频道名称
     */
    public String getDefaultChannelName() {
        return "时景";
    }

    public final void showChannelTabs(Result result) {
        // Names stay parallel to items by index, so tab i titles channel i.
        String[] names = new String[result.items.size()];
        for(int i = 0; i < names.length; i++) {
            names[i] = result.items.get(i).title;
        }

        // The publish button is made visible only when there is at least one channel.
        if(names.length > 0) {
            viewHolder.publishButton.setVisibility(View.VISIBLE);
        }

        // The adapter must be on the pager before the tab layout is bound to it.
        setupPager();
        viewHolder.tabLayout.setViewPager(viewHolder.viewPager, names);
    }

    public final void initView() {
        // Both the title bar and the tab layout get the action bar height, and status bar padding
        // is then added on top.
        final int paddingTop = CUIProxy.getContext().getResources().getDimensionPixelSize(R.dimen.common_action_bar_height);
        viewHolder.titleBar.getLayoutParams().height = paddingTop;
        viewHolder.tabLayout.getLayoutParams().height = paddingTop;
        StatusBarHelper.addStatusBarPadding(viewHolder.titleBar);
        StatusBarHelper.addStatusBarPadding(viewHolder.tabLayout);

        viewHolder.loadStateView.showLoading();
        viewHolder.backButton.setVisibility(View.GONE);
        // INVISIBLE rather than GONE keeps the tab strip's space in the layout.
        viewHolder.tabLayout.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onLazyLoad() {
        // Both login callbacks go on to load channels, so a failed login still shows the channels.
        if(LoginSdk.isAccountMismatch()) {
            CommunityLoginModule.ensureLogin(new CommunityLoginModule.LoginCallBack() {
                @Override
                public void onSuccess() {
                    needReload = true;

                    loadChannels(true);
                }

                @Override
                public void onError(String errorMsg) {
                    needReload = true;

                    loadChannels(false);
                }
            });
        }else{
            loadChannels(false);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        CommunityDataChangeManager.getInstance().removeListener(postDataChangeListener);
    }

    @Override
    public void onResume() {
        super.onResume();

        //有待处理的数据变化时刷新帖子列表
        if(pendingRefresh) {
            // Cleared before refreshing, so one pending change causes one refresh.
            pendingRefresh = false;
            pagerAdapter.refreshPostLists();
        }
    }

    public final void bindListeners() {
        DebounceClickUtil.setDebouncedClickListener(viewHolder.publishButton, view->onPostButtonClick(view));
        CommunityDataChangeManager.getInstance().addListener(postDataChangeListener);
        // Retry calls requestChannels directly and skips the login check in onLazyLoad.
        viewHolder.loadStateView.setRetryListener(()->requestChannels());
    }

    public final void setupPager() {
        // channelResult must already be set; requestChannels assigns it before showChannelTabs
        // runs.
        pagerAdapter.setChannels(channelResult.items);
        viewHolder.viewPager.setAdapter(pagerAdapter);
        pagerAdapter.setChannelName(getDefaultChannelName());
    }

    public void requestChannels() {
        final CommunityChannelsRequest request = new CommunityChannelsRequest();
        final CommunityChannelsRequestParams requestParams = new CommunityChannelsRequestParams();
        requestParams.setHasLocation(LocationInfoHelper.hasLocation());

        request.requestBackground(requestParams, new CommunityChannelsOnResponseListener() {
            @Override
            public void onRequestSuccess(CommunityChannelsResult result) {
                // Trims the list in place before it is stored in channelResult.
                keepDefaultChannel(result);

                channelResult = result.response.result;
                fillReportInfo(channelResult);
                showChannelTabs(channelResult);

                viewHolder.loadStateView.hiddenLoading();
            }

            public final void keepDefaultChannel(CommunityChannelsResult result) {
                // An empty list is left as is, so showChannelTabs then builds no names.
                if(ListUtil.isNotEmpty(result.response.result.items)) {
                    // Starts at 0, so the first channel is kept when no title matches; with titles
                    // [X, default, Y] the list becomes [default].
                    int findIndex = 0;
                    for(int i = 0; i < result.response.result.items.size(); i++){
                        if(TextUtils.equals(result.response.result.items.get(i).title, "时景")) {
                            findIndex = i;
                            break;
                        }
                    }
                    // The item is taken before clear, which would otherwise drop it.
                    Items items = result.response.result.items.get(findIndex);

                    result.response.result.items.clear();
                    result.response.result.items.add(items);
                }
            }

            @Override
            public void onRequestFail(CommunityChannelsResult result) {
                // The failed state's retry reruns requestChannels.
                viewHolder.loadStateView.showFaild();
            }
        });
    }

    public void loadChannels(boolean forceReload) {
        // Both login outcomes and the plain path end in this same background request.
        requestChannels();
    }
}
