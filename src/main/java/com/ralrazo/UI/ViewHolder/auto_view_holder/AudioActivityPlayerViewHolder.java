/*
 * Inflates the audio_activity_player layout, caches twenty-two of its views in public fields and
 * routes clicks from eight of them to an OnViewsClickListener. inflateView runs inflate, then
 * setRootView, then setListener if the Context implements the interface, then setClickProtect with
 * a new DoubleClickProtector. Each click handler first calls the base class's isClickAllowed with
 * the clicked view's id and calls the listener only when it returns true.
 */
package com.ralrazo.UI.ViewHolder.auto_view_holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ralrazo.UI.R;
import com.ralrazo.UI.ViewHolder.BaseViewHolder;
import com.ralrazo.UI.ViewHolder.DoubleClickProtector;
import com.ralrazo.UI.customview.LoadStateView;
import com.ralrazo.Widget.CountdownView;
import com.ralrazo.Widget.MarqueeTextView;
import com.peltaren.calendar.UI.view.CommonTitleView;
import com.pullrefresh.lib.Widget.PullRefreshLayout;

public class AudioActivityPlayerViewHolder extends BaseViewHolder {

    /**
     * One callback per clickable view, each receiving the View that was clicked; inflateView picks
     * up an implementing Context automatically.
     */
    public interface OnViewsClickListener {
        void onTitleBarClick(View v);

        void onCountdownClick(View v);

        void onPreviousClick(View v);

        void onPlayClick(View v);

        void onPauseClick(View v);

        void onNextClick(View v);

        void onListClick(View v);

        void onCloseClick(View v);

    }

    public RecyclerView voiceRecyclerView; /* R.id.rvVoice */
    public PullRefreshLayout refreshLayout; /* R.id.refreshLayout */
    public ImageView closeButton; /* R.id.btnClose */
    public MarqueeTextView albumNameText; /* R.id.tvAlbumName */
    public ImageView albumBackground; /* R.id.ivBgAlbum */
    public LinearLayout albumLayout; /* R.id.layoutAlbum */
    public ImageView listButton; /* R.id.btnList */
    public ImageView nextButton; /* R.id.btnNext */
    public ImageView pauseButton; /* R.id.btnPause */
    public ImageView playButton; /* R.id.btnPlay */
    public ImageView previousButton; /* R.id.btnPre */
    public TextView totalTimeText; /* R.id.tvTotalTime */
    /**
     * Only looked up here; this class attaches no change listener to the seek bar and never sets
     * its progress.
     */
    public SeekBar progressSeekBar; /* R.id.bottom_seek_progress */
    public TextView playTimeText; /* R.id.tvPlayTime */
    public CountdownView countdownView; /* R.id.tvCountTime */
    public FrameLayout adContainer; /* R.id.layoutAd */
    public TextView titleText; /* R.id.tvTitle */
    public ImageView coverImage; /* R.id.ivCoverLarge */
    /**
     * Receives a plain OnClickListener in bindClickListeners, so a tap anywhere the
     * CommonTitleView handles as its own click goes to onTitleBarClick.
     */
    public CommonTitleView titleBar; /* R.id.title_bar */
    public LinearLayout playerLayout; /* R.id.layoutPlayer */
    public LoadStateView loadStateView; /* R.id.load_state_view */
    public ImageView background; /* R.id.ivBg */

    /**
     * Set by setListener. Assigning it directly skips bindClickListeners, so the views get no
     * handlers unless bindClickListeners is called afterwards.
     */
    public OnViewsClickListener listener;

    /**
     * Every onXClicked wrapper follows this pattern: isClickAllowed on the view id, then the
     * matching callback. Adding a control means a wrapper here, a method in the interface and a
     * line in bindClickListeners.
     */
    private void onTitleBarClicked(View v) { /* R.id.title_bar */
        if (isClickAllowed(v.getId())) {
            listener.onTitleBarClick(v);
        }
    }

    private void onCountdownClicked(View v) { /* R.id.tvCountTime */
        if (isClickAllowed(v.getId())) {
            listener.onCountdownClick(v);
        }
    }

    private void onPreviousClicked(View v) { /* R.id.btnPre */
        if (isClickAllowed(v.getId())) {
            listener.onPreviousClick(v);
        }
    }

    /**
     * Play and pause are separate views with separate callbacks, and this class never switches
     * their visibility.
     */
    private void onPlayClicked(View v) { /* R.id.btnPlay */
        if (isClickAllowed(v.getId())) {
            listener.onPlayClick(v);
        }
    }

    private void onPauseClicked(View v) { /* R.id.btnPause */
        if (isClickAllowed(v.getId())) {
            listener.onPauseClick(v);
        }
    }

    private void onNextClicked(View v) { /* R.id.btnNext */
        if (isClickAllowed(v.getId())) {
            listener.onNextClick(v);
        }
    }

    private void onListClicked(View v) { /* R.id.btnList */
        if (isClickAllowed(v.getId())) {
            listener.onListClick(v);
        }
    }

    private void onCloseClicked(View v) { /* R.id.btnClose */
        if (isClickAllowed(v.getId())) {
            listener.onCloseClick(v);
        }
    }

    /**
     * Each lookup casts to the field's declared type, so a layout change that alters a widget's
     * class throws ClassCastException here, and a removed id leaves its field null.
     */
    @Override
    public void setRootView(ViewGroup rootView) {
        super.setRootView(rootView);
        voiceRecyclerView = (RecyclerView) rootView.findViewById(R.id.rvVoice);
        refreshLayout = (PullRefreshLayout) rootView.findViewById(R.id.refreshLayout);
        closeButton = (ImageView) rootView.findViewById(R.id.btnClose);
        albumNameText = (MarqueeTextView) rootView.findViewById(R.id.tvAlbumName);
        albumBackground = (ImageView) rootView.findViewById(R.id.ivBgAlbum);
        albumLayout = (LinearLayout) rootView.findViewById(R.id.layoutAlbum);
        listButton = (ImageView) rootView.findViewById(R.id.btnList);
        nextButton = (ImageView) rootView.findViewById(R.id.btnNext);
        pauseButton = (ImageView) rootView.findViewById(R.id.btnPause);
        playButton = (ImageView) rootView.findViewById(R.id.btnPlay);
        previousButton = (ImageView) rootView.findViewById(R.id.btnPre);
        totalTimeText = (TextView) rootView.findViewById(R.id.tvTotalTime);
        progressSeekBar = (SeekBar) rootView.findViewById(R.id.bottom_seek_progress);
        playTimeText = (TextView) rootView.findViewById(R.id.tvPlayTime);
        countdownView = (CountdownView) rootView.findViewById(R.id.tvCountTime);
        adContainer = (FrameLayout) rootView.findViewById(R.id.layoutAd);
        titleText = (TextView) rootView.findViewById(R.id.tvTitle);
        coverImage = (ImageView) rootView.findViewById(R.id.ivCoverLarge);
        titleBar = (CommonTitleView) rootView.findViewById(R.id.title_bar);
        playerLayout = (LinearLayout) rootView.findViewById(R.id.layoutPlayer);
        loadStateView = (LoadStateView) rootView.findViewById(R.id.load_state_view);
        background = (ImageView) rootView.findViewById(R.id.ivBg);
    }

    /**
     * If the Context implements OnViewsClickListener, it becomes the listener at once; otherwise
     * clicks stay unbound until setListener receives a non-null listener. With attachToRoot true
     * and a non-null root, inflate returns root, so the lookups search that whole parent.
     */
    @Override
    public ViewGroup inflateView(Context context, ViewGroup root, boolean attachToRoot) {
        LayoutInflater inflater = LayoutInflater.from(context);
        rootView = (ViewGroup) inflater.inflate(R.layout.audio_activity_player, root, attachToRoot);
        setRootView(rootView);
        if (context instanceof OnViewsClickListener) {
            setListener((OnViewsClickListener) context);
        }
        setClickProtect(new DoubleClickProtector());
        return rootView;
    }

    /**
     * Dereferences eight view fields, so it must follow setRootView; setOnClickListener replaces
     * any handler those views already had.
     */
    public void bindClickListeners() {
        if (listener == null) return;
        titleBar.setOnClickListener((v)-> onTitleBarClicked(v));
        countdownView.setOnClickListener((v)-> onCountdownClicked(v));
        previousButton.setOnClickListener((v)-> onPreviousClicked(v));
        playButton.setOnClickListener((v)-> onPlayClicked(v));
        pauseButton.setOnClickListener((v)-> onPauseClicked(v));
        nextButton.setOnClickListener((v)-> onNextClicked(v));
        listButton.setOnClickListener((v)-> onListClicked(v));
        closeButton.setOnClickListener((v)-> onCloseClicked(v));
    }

    /**
     * Identity comparison, so the same listener twice binds once; a different listener rebinds all
     * eight views, and null clears the field but leaves the existing handlers in place.
     */
    public void setListener(OnViewsClickListener listener) {
        if (this.listener != listener) {
            this.listener = listener;
            bindClickListeners();
        }
    }
}
