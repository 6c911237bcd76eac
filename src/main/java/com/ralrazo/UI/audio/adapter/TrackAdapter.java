/*
 * Lists the tracks of a playlist and highlights the row whose adapter position equals the player's
 * current index, showing the listened percentage there. While the adapter is attached to a
 * RecyclerView, its inner listener receives player callbacks. A track switch resets progress and
 * refreshes the old and new rows; progress updates refresh the current row only when the whole
 * percentage changes. Row positions must therefore line up with the player's playlist indices.
 */
package com.ralrazo.UI.audio.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.ralrazo.UI.R;
import com.ralrazo.UI.ViewHolder.auto_view_holder.AudioLayoutAlbumViewHolder;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;
import com.ximalaya.ting.android.opensdk.player.service.IXmPlayerStatusListener;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayerException;

public class TrackAdapter extends BaseQuickAdapter<Track, TrackAdapter.TrackViewHolder> {
    /**
     * Whole-number percent of the current track, written by the listener and read in convert.
     */
    public int progress = 0;
    /**
     * Added to the 1-based row number so a partial list continues its numbering; for example, an
     * offset of 20 makes the first row read 21.
     */
    public int positionOffset;
    public XmPlayerManager playerManager;
    public final XmPlayerStatusListenerImpl playerStatusListener = new XmPlayerStatusListenerImpl();

    @Override
    public void convert(@NonNull TrackViewHolder holder, Track item) {
        int position = holder.getAdapterPosition();
        holder.layoutHolder.indexText.setText("" + (position + 1 + positionOffset));
        holder.layoutHolder.soundNameText.setText(item.getTrackTitle());

        // This check and the progress text read shared state at bind time, so each refresh the
        // listener triggers redraws with the latest values.
        if (playerManager.getCurrentIndex() == position) {
            holder.layoutHolder.rootView.setBackgroundResource(R.color.common_30_transparent_black);
            holder.layoutHolder.currentText.setText("已听" + progress  + "%");
            holder.layoutHolder.currentText.setVisibility(View.VISIBLE);
        } else {
            holder.layoutHolder.rootView.setBackgroundResource(R.drawable.transparent);
            holder.layoutHolder.currentText.setVisibility(View.GONE);
        }
    }

    @Override
    public TrackViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        AudioLayoutAlbumViewHolder holder = new AudioLayoutAlbumViewHolder();
        return new TrackViewHolder(holder, parent);
    }

    public static class TrackViewHolder extends BaseViewHolder {
        public AudioLayoutAlbumViewHolder layoutHolder;

        public TrackViewHolder(AudioLayoutAlbumViewHolder holder, ViewGroup parent) {
            super(holder.createRootView(parent, false));
            layoutHolder = holder;
        }
    }

    public TrackAdapter(XmPlayerManager playerManager) {
        super(null);
        this.playerManager = playerManager;
    }

    public void setPositionOffset(int positionOffset) {
        this.positionOffset = positionOffset;
        // Every row's number changes, so the whole list is refreshed.
        notifyDataSetChanged();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // The listener is registered only while the adapter is attached and removed on detach, so
        // the player stops calling into an adapter that is no longer shown.
        playerManager.addPlayerStatusListener(playerStatusListener);
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        playerManager.removePlayerStatusListener(playerStatusListener);
    }

    public class XmPlayerStatusListenerImpl implements IXmPlayerStatusListener {
        /**
         * A value of -1 means no row has been highlighted yet, so the first switch refreshes only
         * the new row.
         */
        public int currentIndex = -1;

        private XmPlayerStatusListenerImpl() {}

        @Override
        public void onPlayStart() {

        }

        @Override
        public void onPlayPause() {

        }

        @Override
        public void onSoundPrepared() {

        }

        @Override
        public void onSoundSwitch(PlayableModel playableModel, PlayableModel playableModel2) {
            // Reset first so the newly current row shows 0% rather than the previous track's
            // value.
            progress = 0;
            if (currentIndex >= 0) {
                notifyItemChanged(currentIndex);
            }
            currentIndex = playerManager.getCurrentIndex();
            notifyItemChanged(currentIndex);
        }

        @Override
        public void onBufferingStart() {

        }

        @Override
        public void onBufferingStop() {

        }

        @Override
        public void onBufferProgress(int i) {

        }

        @Override
        public void onPlayProgress(int currPos, int duration) {
            // Integer math: for example, currPos 45000 of duration 180000 gives 25. Multiplying
            // before dividing keeps fractions below 1 from becoming 0 before scaling.
            int newProgress = currPos * 100 / duration;
            // Refreshing only on a change limits redraws to about one per percent instead of one
            // per callback.
            if (progress != newProgress) {
                progress = newProgress;
                notifyItemChanged(playerManager.getCurrentIndex());
            }
        }

        @Override
        public boolean onError(XmPlayerException e) {
            return false;
        }

        @Override
        public void onPlayStop() {

        }

        @Override
        public void onSoundPlayComplete() {

        }
    }
}
