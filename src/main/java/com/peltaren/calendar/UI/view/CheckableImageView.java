/*
 * Image view that keeps a checked flag and exposes it as the android state_checked drawable state,
 * so a state-list drawable can change image on check. Clicks registered through setOnClickListener
 * toggle the state before the caller's listener runs.
 */
package com.peltaren.calendar.UI.view;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.ImageView;

public class CheckableImageView extends AppCompatImageView implements Checkable {
    /**
     * Assigning this field directly skips refreshDrawableState, so the drawable won't update; use
     * setChecked instead.
     */
    public boolean checked = false;

    public CheckableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CheckableImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is reserved so that mergeDrawableStates has room to add the checked
        // state.
        final int[] states = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked()) {
            ImageView.mergeDrawableStates(states, CHECKED_STATE_SET);
        }
        return states;
    }

    @Override
    public void setChecked(boolean checked) {
        if (this.checked != checked) {
            this.checked = checked;
            refreshDrawableState();
        }
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    @Override
    public void setOnClickListener(final View.OnClickListener l) {
        super.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckableImageView.this.toggle();
                // toggle has already run, so the listener sees the new checked value.
                l.onClick(v);
            }
        });
    }

    public static final int[] CHECKED_STATE_SET = {android.R.attr.state_checked};
}
