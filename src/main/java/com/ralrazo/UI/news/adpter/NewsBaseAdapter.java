/*
 * Builds a feed of news cards for a list view and fills placeholder cards (ads, Sohu articles,
 * videos, audio) with content as separate managers supply it. setNewsData parses a JSON page into
 * cards and hands them to LocalHanlder through replaceCards, which queues message 1 (append the
 * batch to cards, clearing first on refresh, then tell loadListener) and message 2 (a fill pass).
 * A fill pass copies whatever the managers hold into empty cards, then asks them for more and
 * reposts itself every 500 ms while empty cards remain and per-batch retry budgets last. Change
 * notices go to the AdapterObserable when one is set, otherwise to
 * BaseAdapter.notifyDataSetChanged.
 */
package com.ralrazo.UI.news.adpter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import cn.jzvd.JZUtils;
import cn.jzvd.JZVideoPlayer;

import com.ralrazo.ComFun.ToastUtil;
import com.ralrazo.Control.JumpUrlControl;
import com.ralrazo.Module.SohuModule;
import com.ralrazo.UI.AppConfig;
import com.ralrazo.UI.R;
import com.ralrazo.UI.audio.bean.AudioItem;
import com.ralrazo.UI.news.bean.NewsCardInfo;
import com.ralrazo.UI.news.bean.SohuNewsList;
import com.ralrazo.UI.news.manager.SohuInformationManager;
import com.ralrazo.UI.news.manager.SohuNewsLoader;
import com.ralrazo.UI.news.manager.VideoInformationManager;
import com.ralrazo.UI.news.manager.XmlyAudioManager;
import com.ralrazo.UI.vedio.RecommendVideoListActivity;
import com.ralrazo.UI.vedio.VideoPlayerView;
import com.ralrazo.UI.weather.NewsAdManager;
import com.ralrazo.UI.weather.NewsListAdapter;
import com.ralrazo.UI.weather.bean.NewsEntity;
import com.ralrazo.request.GetVideoListRequestRequest.GetVideoListRequestResult;
import com.dalneno.common.test.TestControl;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class NewsBaseAdapter extends BaseAdapter implements VideoPlayerView.IVideoStartListener {

    /**
     * Cards currently shown; only message 1 appends or clears it, and fill passes mutate its
     * elements in place.
     */
    public List<NewsCardInfo> cards =new ArrayList<>();
    /**
     * Created with the no-argument Handler constructor, so it runs on the looper of the thread
     * that builds the adapter, and every card change happens there.
     */
    @SuppressLint("HandlerLeak")
    public LocalHanlder handler = new LocalHanlder();
    /**
     * Updated only by non-video pages; a video feed leaves the previous value, which is still
     * passed to loadListener.
     */
    public String nextPage;
    /**
     * Stored so message 1, which runs later, knows whether to clear the old cards first.
     */
    public boolean refreshing;
    public NewsAdManager adManager;
    public OnLoadListener loadListener;
    public SohuInformationManager sohuManager;
    public VideoInformationManager videoManager;
    public XmlyAudioManager xmlyManager;
    /**
     * When set, changes are reported per item or range; when null, every change becomes a full
     * BaseAdapter refresh.
     */
    public AdapterObserable observer;
    /**
     * Fallback pid that requestAds writes into ad cards that have none of their own.
     */
    public String adPid;

    public interface OnLoadListener {
        /**
         * isEmpty is true when the batch held no cards.
         */
        void onLoadFinished(String nextPage, boolean isEmpty);
    }

    public void setObserver(AdapterObserable observer) {
        this.observer = observer;
    }

    public void setAdPid(String adPid) {
        this.adPid = adPid;
    }

    /**
     * Returns true at the first ad card with no ad yet; an empty list gives false.
     */
    public boolean hasUnloadedAd(List<NewsCardInfo> list) {
        boolean more = false;
        for (NewsCardInfo info : list) {
            if (info.isAdCard() && info.ad == null) {
                more = true;
                break;
            }
        }
        return more;
    }

    /**
     * Compares empty Sohu cards with articles the manager holds, e.g. 5 empty cards and 3 held
     * articles gives true.
     */
    public boolean needsMoreSohuNews(int count) {
        return count > sohuManager.getArticleCount();
    }

    public boolean needsMoreVideos(int count) {
        return count > videoManager.getVideoCount();
    }

    public boolean needsMoreAudios(int count) {
        return count > xmlyManager.getQueueSize();
    }

    /**
     * Asks adManager for each ad card's slot by adIndex and pid, without checking whether the card
     * already has an ad, and treats null as not ready yet. Fields are copied into the existing
     * object rather than replacing it, so the same instance stays in both cards and toAdd and
     * indexOf can find it. Returns true only when there is no observer and at least one card was
     * filled; with an observer each card gets its own change notice and the result stays false.
     */
    public boolean fillAdCards(List<NewsCardInfo> list) {
        boolean change = false;
        int size = list.size();
        for (int i = 0; i < size; i++) {
            NewsCardInfo info = list.get(i);
            if (info.isAdCard()) {
                final NewsCardInfo card = loadAd(info.adIndex, info.dalnenoAdPid);
                if (card != null) {
                    try {
                        info.uuid = card.uuid;
                        info.ctaText = card.ctaText;
                        info.style = card.style;
                        info.statistics = card.statistics;
                        info.imageExtra = card.imageExtra;
                        info.title = card.title;
                        info.logo = card.logo;
                        info.act = card.act;
                        info.body = card.body;
                        info.text = card.text;
                        info.more = card.more;
                        info.bottom = card.bottom;
                        info.stat = card.stat;
                        info.ad = card.ad;
                        info.types = card.types;
                        info.onClick = card.onClick;
                        info.onShow = card.onShow;
                        info.onDownloaded = card.onDownloaded;
                        info.onInstalled = card.onInstalled;
                        info.webView = card.webView;
                        info.isShow = card.isShow;
                        info.isClick = card.isClick;
                        info.link = card.link;
                        info.sohuNewsId = card.sohuNewsId;
                        info.ext = card.ext;
                        info.fetchSrc = card.fetchSrc;
                        info.dalnenoAdPid = card.dalnenoAdPid;
                        info.tagId = card.tagId;
                        info.navColor = card.navColor;
                        info.adIndex = card.adIndex;
                        info.image = card.image;
                        info.imageCount = card.imageCount;
                    } catch (Exception e) {
                        Log.e("xxx", "", e);
                        // A failed copy only suppresses the notice for this card; fields copied
                        // before the failure stay on it.
                        info = null;
                    }
                    if (info != null) {
                        if (hasObserver()) {
                            // Message 1 is queued before message 2, so by the time a fill pass
                            // runs the batch is already in cards and indexOf finds the card.
                            notifyItemChanged(cards.indexOf(info));
                        } else {
                            change = true;
                        }
                    }
                }
            }
        }
        return change;
    }

    /**
     * Returns false for a null object, or a non-video page with no items array; otherwise true,
     * even when a video feed yields no cards. The cards are not added here but later on the
     * handler, and a second call before that replaces the queued batch.
     */
    public boolean setNewsData(JSONObject obj, boolean isRefresh) {
        List<NewsCardInfo> result = null;
        if (obj == null) {
            return false;
        }

        refreshing = isRefresh;

        if (isVideoFeed(obj)) {
            result = parseVideoFeed(obj);
        } else {
            JSONArray array = obj.optJSONArray("items");
            if (array != null) {
                //去空
                for (int i = array.length() - 1; i >= 0; i--) {
                    try {
                        Object object = array.get(i);
                        if ((object != null) && object.toString().equals("{}")) {
                            array.remove(i);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                Gson gson = new Gson();
                // Parses the whole object again after cleaning, so entity.items has no entries for
                // the removed empty objects.
                NewsEntity entity = gson.fromJson(obj.toString(), NewsEntity.class);
                result = entity.items;
                nextPage = entity.nextPage;
            }
        }
        if (result == null) {
            return false;
        }

        onCardsLoaded(result);

        handler.replaceCards(result);
        return true;
    }


    /**
     * Each top-level item with its own non-empty items array is a group whose inner items become
     * cards, after fixLogoJson rewrites its logo. A group that fails anywhere, including a null
     * items list from Gson, is skipped, and the result is never null.
     */
    public final List<NewsCardInfo> parseVideoFeed(JSONObject obj) {
        List<NewsCardInfo> list = new ArrayList<>();
        JSONArray array = obj.optJSONArray("items");
        if (null != array && array.length() > 0) {
            JSONObject jsonObject;
            int length = array.length();
            for (int i = 0; i < length; i++) {
                try {
                    jsonObject = array.getJSONObject(i);
                    JSONArray arrayInner = jsonObject.optJSONArray("items");
                    if (null != arrayInner && arrayInner.length() > 0) {
                        Gson gson = new Gson();
                        String jsonInner = jsonObject.toString();
                        jsonInner = fixLogoJson(jsonInner);
                        NewsEntity entity = gson.fromJson(jsonInner, NewsEntity.class);
                        list.addAll(entity.items);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        }
        return list;
    }

    /**
     * A feed counts as video only when its first item is an object with type 700; a first item
     * that is not an object ends up as false.
     */
    public final boolean isVideoFeed(JSONObject obj) {
        JSONArray array = obj.optJSONArray("items");
        if (array != null && array.length() > 0) {
            try {
                JSONObject first = array.getJSONObject(0);
                if (first.optInt("type") == 700) {
                    return true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * 判断卡片是否还需要填充内容
     */
    public boolean needsFetch(NewsCardInfo info) {
        if (info == null) {
            return true;
        }
        if (!TextUtils.isEmpty(info.fetchSrc)) {
            if (info.fetchSrc.toLowerCase().equals("felinkad")) {
                if (info.ad != null) {
                    return false;
                }
                return true;
            } else if (info.fetchSrc.toLowerCase().equals("souhuapi")) {
                if (!(TextUtils.isEmpty(info.link))) {
                    return false;
                }
                return true;
            }
        }
        if (info.isVideoCard() && info.videoItem == null) {
            return true;
        }
        return false;
    }

    /**
     * Each notify method forwards to the observer when present and otherwise falls back to a full
     * BaseAdapter refresh, so the position arguments only matter with an observer.
     */
    public void notifyItemChanged(int position) {
        if (hasObserver()) {
            observer.onItemChanged(position);
        } else {
            super.notifyDataSetChanged();
        }
    }

    public void notifyItemRangeInserted(int startPosition, int itemCount) {
        if (hasObserver()) {
            observer.onItemRangeInserted(startPosition, itemCount);
        } else {
            super.notifyDataSetChanged();
        }
    }

    public void notifyItemRangeRemoved(int start, int end) {
        if (hasObserver()) {
            observer.onItemRangeRemoved(start, end);
        } else {
            super.notifyDataSetChanged();
        }
    }

    public void notifyItemRemoved(int position) {
        if (hasObserver()) {
            observer.onItemRemoved(position);
        } else {
            super.notifyDataSetChanged();
        }
    }

    @Override
    public void notifyDataSetChanged() {
        if (hasObserver()) {
            observer.onDataChanged();
        } else {
            super.notifyDataSetChanged();
        }
    }

    public View createEmptyView(LayoutInflater inflater) {
        // Inflated with a null parent, so layout params on the layout's root are not applied.
        return inflater.inflate(R.layout.null_item, null);
    }

    /**
     * Holds the pending batch and one retry counter per source; all of them are reset for each new
     * batch.
     */
    public class LocalHanlder extends Handler {
        public ArrayList<NewsCardInfo> toAdd = new ArrayList<>();
        public int adRetries;
        public int sohuRetries;
        public int videoRetries;
        public int xmlyRetries;

        /**
         * Private, so only the enclosing adapter creates it.
         */
        private LocalHanlder() {}

        public void replaceCards(List<NewsCardInfo> list) {
            adRetries = 0;
            sohuRetries = 0;
            videoRetries = 0;
            xmlyRetries = 0;
            // toAdd holds the same card objects as the parsed list, so filling them also fills the
            // cards appended to the adapter.
            toAdd.clear();
            if (list != null && !list.isEmpty()) {
                toAdd.addAll(list);
            }
            // Dropping queued messages stops fill passes and appends of an older batch before the
            // new ones are posted.
            removeMessages(1);
            removeMessages(2);
            // Order matters: message 1 must add the batch to cards before message 2 looks cards up
            // by index.
            sendEmptyMessage(1);
            sendEmptyMessage(2);
        }

        @Override
        public void dispatchMessage(Message msg) {
            if (msg.what == 2) {
                // 处理补
                int count = 0;
                // The fill methods return counts only without an observer; with one they notify
                // per card and return 0, so no extra full refresh is sent.
                count += fillVideoCards(toAdd);
                count += fillSohuCards(toAdd);
                count += fillAudioCards(toAdd);
                if (fillAdCards(toAdd)) {
                    count++;
                }
                if (count > 0) {
                    notifyDataSetChanged();
                }
                // Runs after filling so the counts it checks reflect only cards still empty.
                refillCards();
            } else if (msg.what == 1) {
                // Taken before clearing so the removal notice covers every old card.
                int oldCount = getCount();
                if (refreshing) {
                    if (getXmlyManager() != null) {
                        // The audio manager is reset on refresh so its queue starts over for the
                        // new list.
                        getXmlyManager().reset();
                    }
                    cards.clear();
                    if (hasObserver()) {
                        notifyItemRangeRemoved(0, oldCount);
                        oldCount = 0;
                    }
                }

                cards.addAll(toAdd);
                // With an observer, 20 shown cards refreshed with 15 give removed (0, 20) then
                // inserted (0, 15); without refresh the insert starts after the existing cards.
                notifyItemRangeInserted(oldCount, toAdd.size());
                // Called without a null check, so a listener must be set before data arrives.
                loadListener.onLoadFinished(nextPage, toAdd.size() == 0);
            }
        }

        /**
         * Counts cards that still need content from each source, asks sources for more within
         * their budgets, and reposts the fill pass while any source contributed to request. Ad
         * requests stop after ten per batch because adRetries is post-incremented in the check.
         */
        public final void refillCards() {
            // 统计加载广告数量
            int request = 0;
            if (hasUnloadedAd(toAdd) && adRetries++ < 10) {
                requestAds(toAdd);
                request++;
            }

            // 统计加载搜狐数量
            if (sohuManager != null && sohuManager.hasUrl()) {
                int sohuCount = countSohuCards(toAdd);
                if (sohuRetries < 1 && needsMoreSohuNews(sohuCount)) {
                    // Asks only for the shortfall, e.g. 6 empty cards and 2 held articles requests
                    // 4.
                    sohuManager.startLoading(sohuCount - sohuManager.getArticleCount());
                    sohuRetries++;
                }
                // Sohu loading starts at most once per batch. Empty Sohu cards then schedule
                // passes for its articles, ten in all, counted on in sohuRetries.
                if (sohuCount > 0 && sohuRetries++ < 10) {
                    request += sohuCount;
                }
            }

            // 统计视频数量
            if (videoManager != null && videoManager.hasUrl()) {
                int videoCount = countVideoCards(toAdd);
                // videoRetries grows only when more videos are requested; once it reaches 10,
                // video cards no longer keep the pass loop alive.
                if (videoRetries < 10 && needsMoreVideos(videoCount)) {
                    videoManager.ensureVideoCount(videoCount);
                    videoRetries++;
                }
                if (videoRetries < 10 && videoCount > 0) {
                    request += videoCount;
                }
            }

            // 统计喜马拉雅
            if (xmlyManager != null && xmlyManager.isEnabled()) {
                int xmlyCount = countXmlyCards(toAdd);
                int pending = 0;
                // pending stays 0 only when no load was started and the audio source reports its
                // end; otherwise empty audio cards keep the loop going.
                if (xmlyRetries < 10 && needsMoreAudios(xmlyCount) && xmlyManager.startLoad(xmlyCount)) {
                    xmlyRetries++;
                    pending = xmlyCount;
                } else if (!xmlyManager.isEnd()) {
                    pending = xmlyCount;
                }
                if (xmlyRetries < 10 && pending > 0) {
                    request += pending;
                }
            }

            // 还有未填充的卡片，稍后再试
            if (request > 0) {
                // Once no source adds to request, no further pass is queued for this batch until
                // replaceCards runs again.
                sendEmptyMessageDelayed(2, 500);
            }
        }
    }

    /**
     * Scans both cards and list. During a fill pass the batch is already in cards, so each empty
     * card of the batch is seen twice: three empty Sohu cards give 6.
     */
    public final int countSohuCards(List<NewsCardInfo> list) {
        int count = 0;
        for (NewsCardInfo info : cards) {
            if (info.isSohuCard() && TextUtils.isEmpty(info.link)) {
                count++;
            }
        }

        for (NewsCardInfo info : list) {
            if (info.isSohuCard() && TextUtils.isEmpty(info.link)) {
                count++;
            }
        }
        return count;
    }

    /**
     * Same double scan as countSohuCards, over video cards without a videoItem.
     */
    public final int countVideoCards(List<NewsCardInfo> list) {
        int count = 0;
        for (NewsCardInfo info : cards) {
            if (info.isVideoCard() && info.videoItem == null) {
                count++;
            }
        }

        for (NewsCardInfo info : list) {
            if (info.isVideoCard() && info.videoItem == null) {
                count++;
            }
        }
        return count;
    }

    /**
     * Same double scan, over audio cards without an audioItem.
     */
    public final int countXmlyCards(List<NewsCardInfo> list) {
        int count = 0;
        for (NewsCardInfo info : cards) {
            if (info.isXmlyAudioCard() && info.audioItem == null) {
                count++;
            }
        }

        for (NewsCardInfo info : list) {
            if (info.isXmlyAudioCard() && info.audioItem == null) {
                count++;
            }
        }
        return count;
    }

    /**
     * Gives one polled article to each empty Sohu card in list order and stops at the first null
     * poll, so later cards wait for the next pass. Returns the number filled only without an
     * observer.
     */
    public int fillSohuCards(List<NewsCardInfo> list) {
        int added = 0;
        for (int i = 0; i < list.size(); i++) {
            NewsCardInfo info = list.get(i);
            if (info.isSohuCard() && TextUtils.isEmpty(info.link)) {
                // 还没有加载
                if (sohuManager == null) {
                    continue;
                }
                SohuNewsList.SohuNewsBean article = sohuManager.pollArticle();
                if (article == null) {
                    // 已经加载到末尾了，没有更多了。
                    return added;
                }
                info.style = 4;
                info.link = article.link;
                info.sohuNewsId = article.newsId;
                // The first picture becomes the logo only when pictures exist; otherwise the card
                // keeps its previous logo.
                if (article.pics != null && article.pics.size() > 0) {
                    info.logo = article.pics.get(0);
                }
                info.text = article.title;
                // Fresh bottom and stat objects replace whatever the card carried, with the source
                // and title taken from the article.
                info.bottom = new NewsCardInfo.BottomInfo();
                info.bottom.left = article.media;
                info.stat = new NewsCardInfo.StatInfo();
                info.stat.label = article.title;

                if (hasObserver()) {
                    notifyItemChanged(cards.indexOf(info));
                } else {
                    added++;
                }
            }
        }
        return added;
    }

    /**
     * Cards that already have a videoItem are skipped, so a repeated pass polls only for empty
     * ones; a null poll ends the pass for all later cards.
     */
    public int fillVideoCards(List<NewsCardInfo> list) {
        int added = 0;
        for (int i = 0; i < list.size(); i++) {
            NewsCardInfo info = list.get(i);
            if (info.isVideoCard()) {
                // 还没有加载
                if (videoManager == null) {
                    continue;
                }
                if (info.videoItem != null) {
                    continue;
                }
                GetVideoListRequestResult.Response.Data.List_Style_7 videoItem = videoManager.pollVideo();
                if (videoItem == null) {
                    // 已经加载到末尾了，没有更多了。
                    return added;
                }

                if (hasObserver()) {
                    notifyItemChanged(cards.indexOf(info));
                } else {
                    added++;
                }

                info.videoItem = videoItem;
            }
        }
        return added;
    }

    /**
     * Same pattern as fillSohuCards, with the audio title also used as the statistics label.
     */
    public int fillAudioCards(List<NewsCardInfo> list) {
        int added = 0;
        for (int i = 0; i < list.size(); i++) {
            NewsCardInfo info = list.get(i);
            if (info.isXmlyAudioCard() && info.audioItem == null) {
                // 还没有加载
                if (xmlyManager == null) {
                    continue;
                }
                AudioItem audioItem = xmlyManager.pollAudio();
                if (audioItem == null) {
                    // 已经加载到末尾了，没有更多了。
                    return added;
                }

                info.audioItem = audioItem;
                info.stat = new NewsCardInfo.StatInfo();
                info.stat.label = audioItem.getTitle();
                if (hasObserver()) {
                    notifyItemChanged(cards.indexOf(info));
                } else {
                    added++;
                }
            }
        }
        return added;
    }

    /**
     * Hook called with the parsed list before it is queued; the base does nothing, and changes a
     * subclass makes to the list are what gets appended.
     */
    public void onCardsLoaded(List<NewsCardInfo> result) {

    }

    public final boolean hasObserver() {
        return observer != null;
    }

    public void requestAds(Collection<NewsCardInfo> list) {
        // Only cards whose ad is missing are requested; writing adPid into a card here makes
        // loadAd use the same pid later.
        List<Pair<Integer, String>> task = new ArrayList<>();
        for (NewsCardInfo info : list) {
            if (info.isAdCard() && info.ad == null && adManager != null) {
                if (TextUtils.isEmpty(info.dalnenoAdPid)) {
                    info.dalnenoAdPid = adPid;
                }
                task.add(new Pair(info.adIndex, info.dalnenoAdPid));
            }
        }
        // Called even when no card was collected, and outside the null check on adManager inside
        // the loop.
        adManager.requestAdCards(false, task);
    }

    public NewsCardInfo loadAd(int adIndex, String pid) {
        // Delegates directly; fillAdCards treats a null result as no ad yet for that slot.
        return adManager.getCardInfo(adIndex, pid);
    }

    public void setAdManager(NewsAdManager adManager) {
        this.adManager = adManager;
    }

    public void setLoadListener(OnLoadListener loadListener) {
        this.loadListener = loadListener;
    }

    public void setSohuManager(SohuInformationManager sohuManager) {
        this.sohuManager = sohuManager;
    }

    public void setVideoManager(VideoInformationManager vm) {
        this.videoManager = vm;
    }

    public void setXmlyManager(XmlyAudioManager xmly) {
        this.xmlyManager = xmly;
    }

    public NewsAdManager getAdManager() {
        return adManager;
    }

    public List<NewsCardInfo> getCards() {
        return cards;
    }

    public SohuInformationManager getSohuManager() {
        return sohuManager;
    }

    public VideoInformationManager getVideoManager() {
        return videoManager;
    }

    public XmlyAudioManager getXmlyManager() {
        return xmlyManager;
    }


    @Override
    public void onVideoStart(Context context, int uiPosition) {
        JZVideoPlayer.releaseAllVideos();
        NewsCardInfo info = (NewsCardInfo) getItem(uiPosition);
        if (info != null && info.isVideoCard()) {
            info.reportStatistics();
        }
        GetVideoListRequestResult.Response.Data.List_Style_7 videoItem = info.videoItem;
        if (videoItem != null && !TextUtils.isEmpty(videoItem.playUrl)) {
            startVideoList(context, info.videoItem);
        }
    }

    /**
     * 显示卡片的视频时长或图片数量角标
     */
    public static void setupMediaTag(View view, NewsCardInfo info) {
        int imageCount;
        int duration;
        if (info != null) {
            imageCount = info.imageCount;
            duration = info.duration;
        } else {
            duration = 0;
            imageCount = 0;
        }
        if (imageCount <= 0 && duration <= 0) {
            view.setVisibility(View.INVISIBLE);
        } else if (duration > 0) {
            view.setVisibility(View.VISIBLE);
            view.setBackgroundResource(R.drawable.bg_weather_play);
            TextView tvMedia = (TextView) view.findViewById(R.id.tvMedia);
            tvMedia.setText(JZUtils.stringForTime(duration * 1000));
            tvMedia.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        } else {
            view.setVisibility(View.VISIBLE);
            view.setBackgroundResource(R.drawable.bg_weather_photo);
            TextView tvMedia = (TextView) view.findViewById(R.id.tvMedia);
            tvMedia.setText("" + imageCount);
            tvMedia.setCompoundDrawablesWithIntrinsicBounds(view.getResources().getDrawable(R.drawable.icon_weather_photo),
                    null, null, null);
        }
    }

    /**
     * The item travels to the activity as Gson JSON under param_first; the context is cast to
     * Activity, so it must be one.
     */
    public static void startVideoList(Context context, GetVideoListRequestResult.Response.Data.List_Style_7 videoBean) {
        Intent intent;
        intent = new Intent(context, RecommendVideoListActivity.class);

        intent.putExtra("param_first", new Gson().toJson(videoBean));

        Activity activity = (Activity) context;
        activity.overridePendingTransition(R.anim.in_from_bottom, android.R.anim.fade_out);
        activity.startActivity(intent);
    }

    /**
     * 进入搜狐资讯详情
     */
    public void openSohuNews(Context context, NewsCardInfo info) {
        if (AppConfig.isPackageBranchVer(context) || !SohuNewsLoader.isPluginInited(context)) {
            //sohuNewsId ➕前缀
            String sohuNewsUrl = "https://3g.k.sohu.com/t/n" + info.sohuNewsId + "?u=1030&cAct=4";
            final Intent i = JumpUrlControl.createIntentFromUrl(context, sohuNewsUrl);
            if (i != null) {
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.putExtra("browser", "tengxun");
                context.startActivity(i);
            }
        } else {
            if (TestControl.getInstance().isTestEnabled()) {
                ToastUtil.makeText(context, "\u6253\u5f00\u641c\u72d0\u8d44\u8baf", Toast.LENGTH_SHORT).show();
            }
            SohuModule.showArticle(context, info.link);
        }
        if (this instanceof NewsListAdapter) {
            Intent intent = new Intent("switch_find_tab");
            context.sendBroadcast(intent);
        }
    }

    /**
     * Rewrites only the first logo value, from its key to the next comma, when that slice holds an
     * object: logo":{"icon":"a.png"},"x" becomes logo":"a.png","x". Any other text is returned
     * unchanged, and a logo object with more than one field is cut at its first comma.
     */
    public final String fixLogoJson(String json) {
        final String logostart = "logo\":";
        final String logoEnd = ",";
        int start = json.indexOf(logostart);
        if (start != -1) {
            int end = json.indexOf(logoEnd, start);
            if (end != -1) {
                String src = json.substring(start, end);
                if (src.contains("{")) {
                    String fix = src.replace("{\"icon\":", "").replace("}", "");
                    //从start开始，end结束，进行更换。
                    String strStart = json.substring(0, start);
                    String strEnd = json.substring(end);
                    return strStart + fix + strEnd;
                }
                return json;
            }
            return json;
        }
        return json;
    }
}
