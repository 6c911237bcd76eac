// Stand-in for the pull-to-refresh library (com.pullrefresh.lib): header whose arrow turns while pulling and spins while refreshing.
package com.pullrefresh.lib.PullRefreshBase.LoadingStyle;

import android.content.Context;
import android.text.TextUtils;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pullrefresh.lib.PullRefreshBase.LoadingLayout;
import com.ralrazo.UI.R;

public class RotateHeaderLoadingLayout extends LoadingLayout {
    private final ImageView arrow;
    private final TextView timeView;

    public RotateHeaderLoadingLayout(Context context) {
        super(context);
        arrow = new ImageView(context);
        arrow.setId(R.id.pull_refresh_header_arrow);
        arrow.setImageResource(android.R.drawable.arrow_down_float);
        addView(arrow);
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        texts.addView(hintView);
        timeView = new TextView(context);
        timeView.setTextSize(11);
        timeView.setPadding(hintView.getPaddingLeft(), 0, 0, 0);
        timeView.setVisibility(GONE);
        texts.addView(timeView);
        addView(texts);
        setState(State.RESET);
    }

    @Override
    protected boolean isHeader() {
        return true;
    }

    @Override
    public void setLastUpdatedLabel(CharSequence label) {
        timeView.setText(label);
        timeView.setVisibility(TextUtils.isEmpty(label) ? GONE : VISIBLE);
    }

    @Override
    protected void onStateChanged(State state) {
        super.onStateChanged(state);
        if (arrow == null) {
            return;
        }
        arrow.clearAnimation();
        if (state == State.REFRESHING) {
            RotateAnimation spin = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            spin.setDuration(800);
            spin.setRepeatCount(Animation.INFINITE);
            spin.setInterpolator(new LinearInterpolator());
            arrow.startAnimation(spin);
        } else {
            arrow.setRotation(state == State.RELEASE_TO_REFRESH ? 180 : 0);
        }
    }
}
