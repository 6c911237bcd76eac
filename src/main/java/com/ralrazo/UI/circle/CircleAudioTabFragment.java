/*
 * Loads audio category tabs in the background and shows one list page per tab. onLazyLoad shows
 * the loading state and sends the request. On success showTabs sets the banner ad pid on the first
 * tab only, clears each tab's back flag, and installs a new InnerPagerAdapter on the view pager
 * and tab strip. An empty list or a failed request shows the failed state, whose retry runs
 * onLazyLoad again. setBackClickListener must be called before the view holder is created for the
 * title bar to show a back button.
 */
package com.ralrazo.UI.circle;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.crabsdk.CrabSDK;
import com.ralrazo.UI.ViewHolder.ViewHolderFragment;
import com.ralrazo.UI.ViewHolder.auto_view_holder.ActivityAudioTabViewHolder;
import com.ralrazo.UI.audio.bean.AudioTab;
import com.ralrazo.UI.audio.fragment.AudioListFragment;
import com.ralrazo.UI.audio.helper.AudioAdConfigHelper;
import com.ralrazo.request.XiMaLaYaAssembleRequest.XiMaLaYaAssembleRequest;
import com.ralrazo.request.XiMaLaYaAssembleRequest.XiMaLaYaAssembleRequestParams;
import com.ralrazo.request.XiMaLaYaAssembleRequest.XiMaLaYaAssembleResult;
import com.jalveDex.util.ListUtil;
import com.dalneno.theme.StatusBarHelper;

import java.util.ArrayList;

public class CircleAudioTabFragment extends ViewHolderFragment<ActivityAudioTabViewHolder> {
    public View.OnClickListener backClickListener;

    public CircleAudioTabFragment() {
        super(new ActivityAudioTabViewHolder());
    }
    @Override
    public void onLazyLoad() {
        showLoading();

        XiMaLaYaAssembleRequest assembleRequest = new XiMaLaYaAssembleRequest();
        XiMaLaYaAssembleRequestParams params = new XiMaLaYaAssembleRequestParams();
        params.setCardVer(3);
        assembleRequest.requestBackground(params, new XiMaLaYaAssembleRequest.XiMaLaYaAssembleOnResponseListener() {
            @Override
            public void onRequestFail(XiMaLaYaAssembleResult response) {
                showFailedResult(response);
            }

            @Override
            public void onRequestSuccess(XiMaLaYaAssembleResult result) {
                hideLoading();
                // If any level of the result is null, only the loading indicator is hidden and
                // neither tabs nor the failed state are shown.
                if(result != null && result.response != null && result.response.result != null){
                    if(ListUtil.isNotEmpty(result.response.result.items)) {
                        showTabs(result.response.result.items);
                    }else{
                        showFailed();
                    }
                }
            }
        });
    }

    /**
     * 设置横幅广告pid
     */
    public final void setBannerAdPid(ArrayList<AudioTab> tabs){
        if(ListUtil.isEmpty(tabs)) {
            return;
        }

        // Only the first tab gets the banner pid; the other tabs keep whatever value they already
        // had.
        AudioTab firstTab = tabs.get(0);
        firstTab.dalnenoBusinessBannerAdPid = "102105";
    }

    /**
     * 清除返回音频Tab页的标记
     */
    public final void resetBackFlags(ArrayList<AudioTab> items){
        if(ListUtil.isEmpty(items)) {
            return;
        }

        for(AudioTab tab : items){
            // Every tab is reset, so none of the list pages starts with the flag set.
            tab.backToAudioTabActivity = false;
        }
    }

    public final void hideLoading(){
        viewHolder.loadStateView.hiddenLoading();
    }

    @Override
    public void onViewHolderCreated(ActivityAudioTabViewHolder holder) {
        StatusBarHelper.addStatusBarPadding(holder.titleBar);

        // Retry reruns the whole load, including showing the loading state again.
        holder.loadStateView.setRetryListener(()->onLazyLoad());//没有数据时监听

        // The title comes from the "title" argument and is null when the fragment has no
        // arguments.
        String title = getArguments()!=null?getArguments().getString("title"):null;
        holder.titleBar.setTitle(title);
        // The back button is visible only if a listener was set before this point.
        boolean hasBack = backClickListener != null;
        holder.titleBar.setBackVisible(hasBack);
        holder.titleBar.setBackClick(backClickListener);

    }


    public void setBackClickListener(View.OnClickListener backClickListener) {
        this.backClickListener = backClickListener;
    }
    public final void showFailed(){
        viewHolder.loadStateView.showFaild();
    }
    public final void showFailedResult(XiMaLaYaAssembleResult response){
        viewHolder.loadStateView.showFaild();
    }
    public final void showLoading(){
        viewHolder.loadStateView.showLoading();
    }

    //显示音频分类Tab
    public final void showTabs(ArrayList<AudioTab> items) {
        setBannerAdPid(items);
        resetBackFlags(items);

        try{
            // The request callback can arrive after the fragment has lost its host, so the adapter
            // is not built then.
            if(getHost() == null) {
                return;
            }

            InnerPagerAdapter viewPagerAdapter = new InnerPagerAdapter(getChildFragmentManager(), items);
            viewHolder.listViewPager.setAdapter(viewPagerAdapter);
            viewHolder.channelTabLayout.setViewPager(viewHolder.listViewPager);
        }catch (IllegalStateException e){
            Log.e("xxx", "showTab", e);
            CrabSDK.uploadException(e);
        }
    }






    /**
     * Keeps its own list of tabs and creates each page's fragment lazily, once per position.
     */
    public static class InnerPagerAdapter extends FragmentPagerAdapter{
        public final ArrayList<AudioTab> tabs = new ArrayList<>();
        /**
         * Keyed by page position, so getItem returns the same fragment each time a position is
         * asked for.
         */
        public final SparseArray<Fragment> fragmentCache = new SparseArray<>();

        public InnerPagerAdapter(FragmentManager fm, ArrayList<AudioTab> tabs){
            super(fm);
            ListUtil.addAllIfNotEmpty(this.tabs, tabs);
        }

        /**
         * Left empty, so fragments for pages scrolled out of range are not removed.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
          //不销毁Fragment
        }

        @Override
        public int getCount() {
            return tabs.size();
        }

        @Override
        public Fragment getItem(int i) {
            Fragment fragment = fragmentCache.get(i);
            if(fragment == null){
                fragment = createFragment(i);
                fragmentCache.put(i, fragment);
            }

            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int i) {
            return tabs.get(i).title;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes notifyDataSetChanged treat every page as changed.
            return POSITION_NONE;
        }
        public final Fragment createFragment(int index){
            AudioTab tab = tabs.get(index);
            // The ad pid is read when the page's fragment is first created; the cached fragment
            // keeps that value.
            tab.dalnenoAdPid = AudioAdConfigHelper.getCurrentAdPid();

            return AudioListFragment.newInstance(tab);
        }
    }

}
