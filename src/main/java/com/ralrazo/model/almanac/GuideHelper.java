/*
 * Shows a looping scroll hint until the user first scrolls the list. It then records under the
 * setting key "hasShowScrollGuide" that the hint was seen, so the hint stays hidden in later
 * sessions. showHint toggles the hint with page visibility, and dismissOnScroll ends it for good.
 */
package com.ralrazo.model.almanac;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.ralrazo.ComFun.Setting;
import com.ralrazo.UI.R;

public class GuideHelper {
    public boolean hasShownGuide = false;
    public View hintView;

    public GuideHelper(ViewGroup rootView) {
        // The persisted flag is read once here; later changes to it come only from
        // dismissOnScroll.
        hasShownGuide = Setting.getBoolean("hasShowScrollGuide", false);
        hintView = rootView.findViewById(R.id.ivScrollHint);
    }

    public void dismissOnScroll(RecyclerView recyclerView) {
        if (!hasShownGuide && recyclerView.getChildCount() > 0) {
            // The first child's top is 0 while the list sits at its start. A scroll of 40 pixels
            // makes it -40, which dismisses the hint; a call at top 0 changes nothing.
            int scrolledY = recyclerView.getChildAt(0).getTop();
            if (scrolledY == 0) {
                return;
            }
            hasShownGuide = true;
            hintView.setVisibility(View.GONE);
            hintView.clearAnimation();
            Setting.putBoolean("hasShowScrollGuide", true);
        }
    }

    public void showHint(boolean isVisible) {
        // Always hides and stops any running animation first, so repeated calls never stack
        // animations.
        hintView.setVisibility(View.GONE);
        hintView.clearAnimation();
        if (isVisible && !hasShownGuide) {
            hintView.setVisibility(View.VISIBLE);
            // The hint slides up from 100 pixels below its place, taking 1500 ms, and restarts
            // forever until showHint or dismissOnScroll clears it.
            TranslateAnimation animation = new TranslateAnimation(0, 0, 100.0F, 0);
            animation.setDuration(1500);
            animation.setFillAfter(false);
            animation.setRepeatMode(Animation.RESTART);
            animation.setRepeatCount(Animation.INFINITE);
            hintView.startAnimation(animation);
        }
    }
}
