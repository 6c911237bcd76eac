/*
 * Drives the player screen from player status callbacks: the play and pause buttons, title, times,
 * seek bar and its buffer progress, covers, previous and next buttons, and an ad slot with a
 * countdown. A sound switch updates the title, covers and navigation and asks XmAdHelper for an
 * ad. Its callback runs refreshAd, which places the ad only while the app is in the foreground and
 * otherwise polls every second while audio plays. Progress updates skip the seek bar while the
 * user drags it, as reported by the shared OnPlayerSeekBarChangeListenerImpl.
 */
package com.ralrazo.UI.audio.listener;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewTreeObserver;

import com.ralrazo.ComFun.ToastUtil;
import com.ralrazo.UI.CalendarApp;
import com.ralrazo.UI.R;
import com.ralrazo.UI.ViewHolder.auto_view_holder.AudioActivityPlayerViewHolder;
import com.ralrazo.UI.audio.XmlyPlayerHelper;
import com.ralrazo.UI.audio.helper.XmAdHelper;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.utils.image.ImageUtil;
import com.ralrazo.utils.image.UnSetTarget;
import com.jalveDex.CUIProxy;
import com.nd.calendar.communication.http.HttpToolKit;
import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.model.live.radio.Radio;
import com.ximalaya.ting.android.opensdk.model.live.schedule.Schedule;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;
import com.ximalaya.ting.android.opensdk.player.service.IXmPlayerStatusListener;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayerException;

public class ViewPlayerStatusListener implements IXmPlayerStatusListener {
    public XmPlayerManager playerManager;
    public AudioActivityPlayerViewHolder viewHolder;
    public OnPlayerSeekBarChangeListenerImpl seekBarListener;
    public XmAdHelper adHelper;

    /**
     * Set to true on onSoundPrepared and never reset in this class; read through isPrepared.
     */
    public boolean prepared = false;

    public ViewPlayerStatusListener(@NonNull XmPlayerManager playerManager,
                                    @NonNull AudioActivityPlayerViewHolder sbHolder,
                                    @NonNull OnPlayerSeekBarChangeListenerImpl seekBarListener) {
        this.playerManager = playerManager;
        this.viewHolder = sbHolder;
        this.seekBarListener = seekBarListener;
        adHelper = new XmAdHelper(viewHolder.rootView.getContext());
        // Clicking the ad stops its countdown.
        adHelper.setClickListener(v -> {
            viewHolder.countdownView.cancel();
        });
    }

    public boolean isPrepared() {
        return prepared;
    }

    /**
     * Guards reportFirstPlay so its analytics event is submitted at most once per listener
     * instance.
     */
    public boolean reported;

    public final void reportFirstPlay() {
        if (!reported) {
            reported = true;
            Analytics.submitEvent(CUIProxy.getContext(), 163196);
        }
    }
    /**
     * In the background nothing is shown and refreshAdDelayed retries later. In the foreground the
     * old countdown is cancelled first. If createAdView returns null, the previous ad stays in
     * place with its countdown stopped; otherwise the new ad replaces the container's content and
     * the countdown restarts with 60.
     */
    public final void refreshAd() {
        if (!CalendarApp.getInstance().isForeground()) {
            refreshAdDelayed();
            return;
        }
        final View adView = adHelper.createAdView(viewHolder.adContainer);
        // 取消下广告的倒计时
        viewHolder.countdownView.cancel();
        if (adView != null) {
            viewHolder.adContainer.removeAllViews();
            viewHolder.adContainer.addView(adView);
            viewHolder.countdownView.start(60);
            // 广告还没有高度时先隐藏倒计时，等布局完成有了高度再显示
            if (adView.getMeasuredHeight() == 0) {
                viewHolder.countdownView.setVisibility(View.INVISIBLE);
                // The layout listener keeps firing until the ad has a non-zero height, then
                // removes itself so it acts once. It shows the countdown only if the ad is still
                // attached and not GONE.
                ViewTreeObserver vto = adView.getViewTreeObserver();
                vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (adView.getMeasuredHeight() == 0) {
                            return;
                        }

                        adView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                        if (adView.getParent() != null && adView.getVisibility() != View.GONE) {
                            viewHolder.countdownView.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        }
    }

    /*每隔1秒检查获取广告*/
    public final void refreshAdDelayed() {
        // The runnable stops when there is no player or it is not playing. Otherwise it calls
        // refreshAd once the app is in the foreground, or posts itself again after 1000 ms.
        viewHolder.adContainer.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (playerManager == null || !playerManager.isPlaying()) {
                    return;
                }

                if (CalendarApp.getInstance().isForeground()) {
                    refreshAd();
                } else {
                    viewHolder.adContainer.postDelayed(this, 1000);
                }
            }
        }, 1000);
    }

    /**
     * Passed to requestAd in onSoundSwitch as the callback for a loaded ad.
     */
    private void onAdLoaded() {
        refreshAd();
    }

    /**
     * Runs on onPlayStart: the pause button is removed with GONE and the play button is shown.
     */
    public final void showPlayButton() {
        viewHolder.pauseButton.setVisibility(View.GONE);
        viewHolder.playButton.setVisibility(View.VISIBLE);
    }

    /**
     * Runs on pause, stop and completion. The play button becomes INVISIBLE and keeps its layout
     * space, whereas showPlayButton removes the pause button with GONE.
     */
    public final void showPauseButton() {
        viewHolder.pauseButton.setVisibility(View.VISIBLE);
        viewHolder.playButton.setVisibility(View.INVISIBLE);
    }

    public void loadCover(String url) {
        // The same URL feeds three views. The cover image gets a drawable placeholder, while the
        // background and the album background get a grey placeholder colour and are loaded into
        // UnSetTarget.
        ImageUtil iu = ImageUtil.with(viewHolder.coverImage);
        iu.load(url);
        iu.placeholder(R.drawable.icon_community_post_place_holder);
        iu.into(viewHolder.coverImage);

        int color = Color.parseColor("#aaaaaa");
        iu = ImageUtil.with(viewHolder.background);
        iu.load(url);
        iu.placeholderColor(color, viewHolder.background);
        iu.intoTarget(new UnSetTarget());

        iu = ImageUtil.with(viewHolder.albumBackground);
        iu.load(url);
        iu.placeholderColor(color, viewHolder.albumBackground);
        iu.intoTarget(new UnSetTarget());
    }

    public final void updateNavButtons() {
        // Each button is enabled only while the player reports a previous or next sound
        // respectively.
        viewHolder.previousButton.setEnabled(playerManager.hasPreSound());
        viewHolder.nextButton.setEnabled(playerManager.hasNextSound());
    }

    @Override
    public void onBufferingStart() {
        // Seeking is disabled during buffering; onBufferingStop and onSoundPrepared enable it
        // again.
        viewHolder.progressSeekBar.setEnabled(false);
    }

    @Override
    public void onBufferProgress(int position) {
        viewHolder.progressSeekBar.setSecondaryProgress(position);
    }

    @Override
    public void onBufferingStop() {
        viewHolder.progressSeekBar.setEnabled(true);
    }

    @Override
    public boolean onError(XmPlayerException e) {
        // The toast appears only when the app is in the foreground and no network is available.
        // Every error also makes the pause button visible.
        if (CalendarApp.getInstance().isForeground() && !HttpToolKit.isNetworkAvailable(CUIProxy.getContext())) {
            ToastUtil.showToast("没有网络导致停止播放");
        }

        viewHolder.pauseButton.setVisibility(View.VISIBLE);
        return false;
    }

    @Override
    public void onPlayPause() {
        showPauseButton();
    }

    @Override
    public void onPlayProgress(int currPos, int duration) {
        // The title is read again on every tick from the current sound: a track title, the name of
        // a schedule's related program, or a radio name. Any other model, or none, leaves it
        // empty.
        PlayableModel model = playerManager.getCurrSound();
        String title = "";
        if (model != null) {
            if (model instanceof Track) {
                title = ((Track) model).getTrackTitle();
            } else if (model instanceof Schedule) {
                title = ((Schedule) model).getRelatedProgram().getProgramName();
            } else if (model instanceof Radio) {
                title = ((Radio) model).getRadioName();
            }
        }

        viewHolder.titleText.setText(title);
        viewHolder.playTimeText.setText(XmlyPlayerHelper.formatDuration(currPos));
        viewHolder.totalTimeText.setText(XmlyPlayerHelper.formatDuration(duration));
        // The bar's max is the duration itself, so 45000 of 180000 puts the thumb a quarter of the
        // way along. A zero duration or an ongoing drag leaves the bar unchanged while the time
        // texts still update.
        if (duration > 0 && seekBarListener.isTracking()) {
            viewHolder.progressSeekBar.setMax(duration);
            viewHolder.progressSeekBar.setProgress(currPos);
        }
    }

    @Override
    public void onPlayStart() {
        showPlayButton();
    }

    @Override
    public void onPlayStop() {
        showPauseButton();
    }

    @Override
    public void onSoundPlayComplete() {
        showPauseButton();
    }

    @Override
    public void onSoundPrepared() {
        viewHolder.progressSeekBar.setEnabled(true);
        prepared = true;
    }

    @Override
    public void onSoundSwitch(PlayableModel lastModel, PlayableModel curModel) {
        // Every switch calls reportFirstPlay, which reports only once. A null model changes
        // nothing else.
        reportFirstPlay();
        if (curModel != null) {
            String picUrl;
            String title = null;
            if (curModel instanceof Track) {
                Track track = (Track) curModel;
                picUrl = track.getCoverUrlLarge();
                title = track.getTrackTitle();
            } else if (curModel instanceof Schedule) {
                Schedule schedule = (Schedule) curModel;
                title = schedule.getRelatedProgram().getProgramName();
                picUrl = schedule.getRelatedProgram().getBackPicUrl();
            } else if (curModel instanceof Radio) {
                Radio radio = (Radio) curModel;
                title = radio.getRadioName();
                picUrl = radio.getCoverUrlLarge();
            } else {
                // Unknown model types get a null cover URL and a null title.
                picUrl = null;
            }

            viewHolder.titleText.setText(title);
            loadCover(picUrl);
            updateNavButtons();
            // The ad request comes after the views update; its callback, refreshAd, decides
            // whether to show the ad now or later.
            adHelper.requestAd(this::onAdLoaded);
        }
    }
}
