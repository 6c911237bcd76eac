package com.ralrazo.UI.audio.helper;

import android.app.Activity;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.View;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.Utils;
import com.ralrazo.UI.audio.XmlyAlbumExposureHelper;
import com.ralrazo.UI.audio.bean.AudioItem;
import com.ralrazo.card.CardShowReportHelper;
import com.jalveDex.card.BaseCard;

import java.util.ArrayList;

/**
 * 喜马拉雅卡片曝光上报辅助类。
 * <p>
 * 每 100ms 检查卡片可见比例，自动切换专辑曝光状态。
 * <ul>
 *   <li>卡片可见比例超过 80% 时开始曝光</li>
 *   <li>可见比例低于 20% 时结束曝光</li>
 * </ul>
 * </p>
 */
public class XmlyCardReportHelper extends Utils.ActivityLifecycleCallbacks {

    public BaseCard card;
    public final XmlyAlbumExposureHelper exposureHelper = new XmlyAlbumExposureHelper(2);

    public final ArrayList<AudioItem> pendingItems = new ArrayList<>();
    public boolean isExposing = false;

    public final Handler handler = new Handler();

    public final Runnable reportTask = new Runnable() {
        @Override
        public void run() {
            // While exposing, visibility below 20% ends the exposures; while not exposing,
            // visibility above 80% starts them. Between 20% and 80% the state is kept, so small
            // scrolls near one threshold do not toggle it.
            if (isExposing) {
                if (shouldStartExposure()) {
                    isExposing = false;
                    exposureHelper.endExposures(pendingItems);
                }
            } else if (shouldStopExposure()) {
                isExposing = true;
                exposureHelper.startExposures(pendingItems);
            }
            // The task reschedules itself every 100 ms without condition; in this class it is
            // removed only in onActivityPaused().
            handler.postDelayed(reportTask, 100L);
        }
    };

    /**
     * 构造卡片曝光上报辅助类。
     *
     * @param card 列表卡片实例（其视图用于计算可见比例）
     */
    public XmlyCardReportHelper(@NonNull BaseCard card) {
        this.card = card;
        ActivityUtils.addActivityLifecycleCallbacks(ActivityUtils.getTopActivity(), this);
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
        super.onActivityPaused(activity);
        handler.removeCallbacks(reportTask);
        // isExposing is reset here, so after polling resumes a reading above 80% starts the
        // items again.
        if (isExposing) {
            isExposing = false;
            exposureHelper.endExposures(pendingItems);
        }
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        super.onActivityResumed(activity);
        // Each call posts one more copy of the task; removeCallbacks in onActivityPaused() clears
        // every pending copy.
        handler.postDelayed(reportTask, 100L);
    }

    /**
     * 添加一个待上报的专辑项。
     *
     * @param item 专辑数据
     */
    public void addPendingItem(AudioItem item) {
        pendingItems.add(item);
    }

    /**
     * 清空所有待上报数据，并清空曝光记录。
     */
    public void clearPending() {
        pendingItems.clear();
        // isExposing is not reset, so the next state change still follows its current value.
        exposureHelper.clearExposures();
    }

    /**
     * 判断卡片可见比例是否低于 20%。
     * <p>
     * 通过调用 {@link CardShowReportHelper#getVisiblePercent(View)} 获取卡片可见比例。
     * </p>
     *
     * @return {@code true}：可结束当前曝光
     */
    public boolean shouldStartExposure() {
        // Returns true when the card's visible percent is below 20; the report task uses this to
        // end exposures.
        return getCardView() != null && CardShowReportHelper.getVisiblePercent(getCardView()) < 20;
    }

    /**
     * 判断卡片可见比例是否高于 80%。
     * <p>
     * 通过调用 {@link CardShowReportHelper#getVisiblePercent(View)} 获取卡片可见比例。
     * </p>
     *
     * @return {@code true}：可开始曝光
     */
    public boolean shouldStopExposure() {
        // Returns true when the card's visible percent is above 80; the report task uses this to
        // start exposures.
        return getCardView() != null && CardShowReportHelper.getVisiblePercent(getCardView()) > 80;
    }

    public final View getCardView() {
        return card != null ? card.getView2() : null;
    }

    /**
     * 对指定索引的专辑调用 {@link XmlyAlbumExposureHelper#endExposure(AudioItem)}。
     *
     * @param index 专辑在列表中的索引
     */
    public void reportItemAt(int index) {
        // index must be within pendingItems, otherwise get throws IndexOutOfBoundsException.
        exposureHelper.endExposure(pendingItems.get(index));
    }
}
