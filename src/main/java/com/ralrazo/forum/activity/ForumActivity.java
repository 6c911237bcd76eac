/*
 * Shows community channels as tabs over a ViewPager of post lists. onCreate shows the loading
 * view. Once the base class has finished its login step, loadChannels fetches the channel tree,
 * labels it for reporting, builds the tabs and hides the loading view; a failed fetch leaves a
 * retry that calls loadChannels again. The first tab is chosen from an optional channel name in
 * the intent, and community data changes refresh the adapter's post lists.
 */
package com.ralrazo.forum.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;

import com.ralrazo.Module.CommunityLoginModule;
import com.ralrazo.UI.R;
import com.ralrazo.UI.customview.LoadStateView;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.forum.adapter.CommunityChannelViewPagerAdapter;
import com.ralrazo.forum.helper.LocationInfoHelper;
import com.ralrazo.request.CommunityChannelsRequest.CommunityChannelsRequest;
import com.ralrazo.request.CommunityChannelsRequest.CommunityChannelsRequestParams;
import com.ralrazo.request.CommunityChannelsRequest.CommunityChannelsResult;
import com.ralrazo.utils.DebounceClickUtil;
import com.flyco.tablayout.SlidingTabLayout;

public class ForumActivity extends BaseCommunityActivity {

    public static final String INTENT_KEY_CHANNEL_NAME = "intent_key_community_channel_name";

    /**
     * Created with the activity, so onCommunityDataChanged can use it even before any channels are
     * loaded.
     */
    public CommunityChannelViewPagerAdapter pagerAdapter = new CommunityChannelViewPagerAdapter();

    public SlidingTabLayout tabLayout;
    public View publishButton;

    public String getChannelNameExtra() {
        return getIntent().getStringExtra(INTENT_KEY_CHANNEL_NAME);
    }

    public static Intent createIntent(Context context, String channelName) {
        Intent intent = new Intent(context, ForumActivity.class);
        intent.putExtra(INTENT_KEY_CHANNEL_NAME, channelName);
        return intent;
    }

    @Override
    public void onCommunityDataChanged() {
        if (pagerAdapter != null) {
            pagerAdapter.refreshPostLists();
        }
    }

    /**
     * Channels are loaded whether or not the login succeeded.
     */
    @Override
    public void onCommunityLoginFinish(boolean isLoginSuccess) {
        loadChannels();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.community_activity);

        tabLayout = findViewById(R.id.community_channel_tab);
        publishButton = findViewById(R.id.btnPublish);
        loadStateView = findViewById(R.id.load_state_view);

        loadStateView.showLoading();

        initListener();
    }

    public LoadStateView loadStateView;

    public final void initListener() {
        DebounceClickUtil.setDebouncedClickListener(publishButton, view -> onPublishClicked(view));

        loadStateView.setRetryListener(this::loadChannels);
    }

    private void onPublishClicked(View view) {
        Analytics.submitEvent(ForumActivity.this, 163117);

        // Publishing needs a sub-channel, so when the adapter reports none for the current page
        // the click does nothing.
        CommunityChannelsResult.Response.Result.Items.SubChannels selectedChannel = pagerAdapter.getCurrentSubChannels();
        if (selectedChannel == null) {
            return;
        }

        final Context context = view.getContext();
        CommunityLoginModule.startActivityAfterLogin(context, PostUploadActivity.createIntent(context, selectedChannel.id, selectedChannel.autoLocation));
    }

    /**
     * Set by a successful loadChannels before setupViewPager reads it, and null until then.
     */
    public CommunityChannelsResult.Response.Result channelResult;

    public void loadChannels() {
        CommunityChannelsRequest request = new CommunityChannelsRequest();

        final CommunityChannelsRequestParams params = new CommunityChannelsRequestParams();
        params.setHasLocation(LocationInfoHelper.hasLocation());

        request.requestBackground(params, new CommunityChannelsRequest.CommunityChannelsOnResponseListener() {
            @Override
            public void onRequestFail(CommunityChannelsResult requestError) {
                loadStateView.showFaild();
            }

            @Override
            public void onRequestSuccess(CommunityChannelsResult requestResultMessage) {
                // Assigned first because fillReportInfo, showChannelTabs and setupViewPager all
                // depend on it; setupViewPager reads the field rather than a parameter.
                channelResult = requestResultMessage.response.result;
                fillReportInfo(channelResult);
                showChannelTabs(channelResult);
                loadStateView.hiddenLoading();
            }
        });
    }

    /**
     * Each channel is labelled with its title and each sub-channel with "parent+child", so channel
     * "A" with sub-channel "B" gives "A+B". Channels without sub-channels are labelled but skip
     * the inner loop, and items itself must not be null.
     */
    public void fillReportInfo(CommunityChannelsResult.Response.Result channelResult){
        for (CommunityChannelsResult.Response.Result.Items item : channelResult.items){
            item.reportInfo = item.title;
            if (item.subChannels == null){
                continue;
            }
            for (CommunityChannelsResult.Response.Result.Items.SubChannels sub : item.subChannels){
                sub.reportInfo = item.title + "+" + sub.title;
            }
        }
    }

    public final void showChannelTabs(CommunityChannelsResult.Response.Result result) {
        int channelSize = result.items.size();

        final String[] tabTitles = new String[channelSize];
        for (int i = 0; i < channelSize; ++i) {
            tabTitles[i] = result.items.get(i).title;
        }

        // The button is shown once at least one channel exists; an empty result leaves its
        // visibility as it was.
        if (channelSize > 0) {
            publishButton.setVisibility(View.VISIBLE);
        }

        ViewPager listPager = (ViewPager) findViewById(R.id.community_post_list_pager);
        // The adapter is attached to the pager first, and tabLayout.setViewPager then binds the
        // tab titles to that same pager.
        setupViewPager();
        tabLayout.setViewPager(listPager, tabTitles);
    }

    /**
     * The returned index counts top-level channels. A channel without sub-channels matches on its
     * own name, and one with sub-channels matches when any sub-channel name equals the extra, in
     * which case the parent's index is returned. With channels [A, B(x, y)] and extra "y" the
     * result is 1; a missing, empty or unmatched name gives 0.
     */
    public final int findSelectedChannelIndex(CommunityChannelsResult.Response.Result result) {
        final String channelName = getChannelNameExtra();
        if (TextUtils.isEmpty(channelName)) {
            return 0;
        }

        int index = 0;
        for (CommunityChannelsResult.Response.Result.Items channel : result.items) {
            if (channel.subChannels == null || channel.subChannels.size() == 0) {
                if (channel.name.equals(channelName)) {
                    return index;
                }
            } else {
                for (CommunityChannelsResult.Response.Result.Items.SubChannels subChannel : channel.subChannels) {
                    if (subChannel.name.equals(channelName)) {
                        return index;
                    }
                }
            }
            ++index;
        }

        return 0;
    }

    public final void setupViewPager() {
        pagerAdapter.setChannels(channelResult.items);
        pagerAdapter.setChannelName(getChannelNameExtra());
        final ViewPager viewPager = findViewById(R.id.community_post_list_pager);
        viewPager.setAdapter(pagerAdapter);

        final int defaultTab = findSelectedChannelIndex(channelResult);
        // Posted so the tab switch runs on a later pass of the main loop, after this setup has
        // returned.
        viewPager.post(() -> {
            viewPager.setCurrentItem(defaultTab);
        });
    }


}
