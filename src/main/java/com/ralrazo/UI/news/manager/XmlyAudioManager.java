/*
 * Loads audio items page by page through a BaseXmlyDataLoader built from an XmlyParam, and queues
 * them for callers to take in order. startLoad sets how many items are wanted and calls
 * loadNextPage, whose callbacks end in handlePageResult or handleLoadError. A page result queues
 * its items and asks for the next page while items are still wanted and the source has not ended.
 * reset clears the round and raises generation; each callback carries the generation it started
 * under, so callbacks from older rounds are dropped.
 */
package com.ralrazo.UI.news.manager;

import android.support.annotation.NonNull;

import com.ralrazo.UI.audio.bean.AudioItem;
import com.ralrazo.UI.audio.data.XmlyDataLoaderFactory;
import com.ralrazo.UI.audio.data.XmlyParam;
import com.ralrazo.UI.audio.data.loader.BaseXmlyDataLoader;

import java.util.ArrayDeque;
import java.util.List;
import java.util.Queue;

/**
 * 语音新闻数据管理器
 *
 * 功能：
 * 1. 管理XmlyDataLoader实例的创建
 * 2. 缓存从API加载的AudioItem返回结果
 * 3. 提供按需获取音频数据的接口（pollAudio）
 * 4. 管理分页数据加载逻辑
 * 5. generation机制忽略过期请求的回调
 *
 * 注意：本管理器不处理音频播放，仅负责数据加载和缓存
 */
public class XmlyAudioManager {

    // 当前加载的页码
    public int currentPage = 0;

    // 待加载的数量，由startLoad传入，每加载一条递减
    public int pendingCount;

    // 当前数据加载器
    public BaseXmlyDataLoader dataLoader;

    // 已加载数据完毕的标志
    public boolean isEnd;
    /**
     * True from the start of loadNextPage until finishLoading or cancelLoading. reset also clears
     * it, so startLoad may begin a new round while an older request is still pending; that
     * request's answer is then dropped as stale.
     */
    public boolean loading;
    // 版本号：每次reset时自增，用于区分不同轮次的加载请求
    public int generation = 0;

    // 当前重试请求的次数，每启动新的加载，重试次数为0，每启动一次新的请求，递增1，如果大于5不请求
    public int retryCount = 0;

    // 从服务端获取的audio数据缓存队列
    public final Queue<AudioItem> audioQueue = new ArrayDeque<>();

    /**
     * 设置数据加载器， 依赖的参数要提前拿到后，才能设置
     * @param param
     */
    public void setLoaderParam(XmlyParam param) {
        this.dataLoader = XmlyDataLoaderFactory.createLoader(param);
    }

    /**
     * 设置了数据加载器后才加载喜马拉雅音频
     */
    public boolean isEnabled() {
        return dataLoader != null;
    }

    /**
     * 重置会话状态，开始新一轮加载
     */
    public void reset() {
        currentPage = 0;
        audioQueue.clear();
        pendingCount = 0 ;
        retryCount = 0;
        isEnd = false;
        loading = false;
        generation++;
    }


    /**
     * 加载下一页数据
     * @return true 表示加载成功开始；false 表示加载未开始
     */
    public final boolean loadNextPage() {
        // At most six requests per startLoad, because retryCount starts at 0 and is raised before
        // each one. Successful pages raise it too, so it caps pages as well as retries.
        if (retryCount > 5 || isEnd || dataLoader == null) {
            return false;
        }
        loading = true;

        retryCount++;
        // After reset currentPage is 0, so page 1 is requested first. currentPage advances only
        // when handlePageResult accepts a page.
        int nextPage = currentPage + 1;
        // 捕获当前generation，用于回调时校验，避免reset后旧请求的回调被处理
        final int gen = generation;
        dataLoader.loadDefaultPage(nextPage, new BaseXmlyDataLoader.DataLoadCallBack() {
            @Override
            public void onLoaded(boolean isEnd, @NonNull List<AudioItem> audioItemList) {
                handlePageResult(isEnd, nextPage, gen, audioItemList);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                handleLoadError(gen);
            }
        });
        // true only means the request was sent; its results arrive through the callback.
        return true;
    }

    /**
     * 获取队列大小
     * @return
     */
    public int getQueueSize() {
        return audioQueue.size();
    }


    /**
     * 检查回调是否过期（generation不匹配）
     * @param gen 请求发起时的generation
     * @return true表示已过期，应被忽略
     */
    public final boolean isStale(int gen) {
        return gen != generation;
    }

    /**
     * 本轮音频媒体是否拉完
     * @return
     */
    public boolean isEnd() {
        return isEnd;
    }

    /**
     * 是否已经设置过了数据加载器
     * @return
     */
    public boolean hasLoader() {
        return dataLoader != null;
    }


    /**
     * 加载完毕
     */
    public final void finishLoading() {
        loading = false;
    }

    /**
     * 标记本次加载闭环
     */
    public final void cancelLoading() {
        loading = false;

    }

    /**
     * 拉取一条音频数据
     * @return
     */
    public AudioItem pollAudio() {
        if (audioQueue.isEmpty()) {
            return null;
        }
        return audioQueue.poll();
    }

    /**
     * 启动加载
     * @param pendingCount 待加载的数量
     */
    public boolean startLoad(int pendingCount) {
        // A running round is never restarted: the caller gets false and the old pendingCount
        // stays.
        if (loading) {
            return false;
        }
        this.pendingCount = pendingCount;
        retryCount = 0;
        // A count of 0 or less is stored and retryCount is reset, but nothing is sent.
        if (pendingCount > 0) {
            return loadNextPage();
        }
        return false;
    }

    public final void handleLoadError(int gen) {
        if (isStale(gen)) {
            return;
        }
        // An error ends the round without a retry; items already queued stay.
        cancelLoading();
    }

    public final void handlePageResult(boolean isEnd, int page, int gen, @NonNull List<AudioItem> resultList) {
        if (isStale(gen)) {
            return;
        }
        currentPage = page;
        this.isEnd = isEnd;
        // With pendingCount 5 and a page of 8 items, all 8 are queued and the count becomes -3, so
        // no further page is requested.
        for (AudioItem item : resultList) {
            audioQueue.offer(item);
            pendingCount--;
        }
        if (pendingCount > 0 && !isEnd) {
            // If the next page cannot start because of the cap, the end flag or a missing loader,
            // the round is closed here instead of staying marked as loading.
            if (!loadNextPage()) {
                finishLoading();
            }
        } else {
            finishLoading();
        }
    }

}
