/*
 * A HorizontalScrollView that, while scrolled to either end, shifts its first child by a third of
 * each finger move. On release or cancel it animates the child back to its saved bounds. A release
 * after a move that ended at the right end first calls the refresh listener. dispatchTouchEvent
 * compares total travel from touch down to decide whether the parent may intercept, and flings run
 * at half speed.
 */
package com.ralrazo.Ctrl;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;

/**
 * Horizontal scrollView as damp when over-scrolling
 */
public class DampHorizontalScrollView extends HorizontalScrollView {

    /**
     * The child's bounds before the drag started; empty means the child is in its normal place,
     * which hasMoved relies on.
     */
    public Rect originalBounds = new Rect();
    /**
     * False until the first move after a release, so that first step is ignored because lastX may
     * be stale.
     */
    public boolean moved = false;
    public View contentView;
    public float lastX, touchDownX, touchDownY;
    /**
     * headerOffset accumulates a sixth of each edge move.
     */
    public int targetOffset, headerOffset;
    public boolean atEdge = false, atRightEdge = false;
    public OnHeaderRefreshListener refreshListener;

    public DampHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface OnHeaderRefreshListener {
        void onRefresh(DampHorizontalScrollView hsv);
    }//when to refresh items header

    public void resetContent() {
        TranslateAnimation a = new TranslateAnimation(0, 0, headerOffset + 200, targetOffset + 200);
        a.setDuration(200);
        a = new TranslateAnimation(contentView.getLeft(), originalBounds.left, 0, 0);
        a.setDuration(200);
        // The animation plays while layout restores the saved bounds at once; clearing the bounds
        // afterwards makes hasMoved false.
        contentView.startAnimation(a);
        contentView.layout(originalBounds.left, originalBounds.top, originalBounds.right, originalBounds.bottom);
        originalBounds.setEmpty();
        moved = false;
        lastX = 0;
    }

    public boolean hasMoved() {
        return !originalBounds.isEmpty();
    }

    public void updateEdgeState() {
        // right is the largest scroll offset; a 1200-pixel child in a 400-pixel view gives 800. If
        // the child is narrower, right is negative and only offset 0 counts as an edge.
        int pos = getScrollX(), right = contentView.getMeasuredWidth() - getWidth();
        if (pos == 0 || pos == right) {
            atEdge = true;
            atRightEdge = (pos == right);
        } else {
            atEdge = false;
            atRightEdge = false;
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        int cnt = getChildCount();
        // The first child is the one shifted; without a child, touches get no damping.
        if (cnt > 0)
            contentView = getChildAt(0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Damping runs before the normal scroll handling for every event.
        if (contentView != null)
            handleTouch(ev);
        return super.onTouchEvent(ev);
    }

    public void handleTouch(MotionEvent ev) {

        int delta;
        float currentX;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                currentX = ev.getX();
                delta = (int) (currentX - lastX);
                lastX = currentX;
                if (!moved) //skip first move
                    delta = 0;
                updateEdgeState();
                if (atEdge) //over-scroll
                {
                    // Bounds are captured only on the first edge move, so repeated moves keep the
                    // true starting position.
                    if (originalBounds.isEmpty()) {
                        originalBounds.set(contentView.getLeft(), contentView.getTop(), contentView.getRight(), contentView.getBottom());
                    }
                    //shift original position
                    contentView.layout(contentView.getLeft() + delta / 3, contentView.getTop(), contentView.getRight() + delta / 3, contentView.getBottom());
                    // Integer division drops small steps: a 5-pixel move shifts the child 1 pixel
                    // and adds 0 here, while 12 pixels shift it 4 and add 2.
                    headerOffset += delta / 6;
                }
                moved = true;
                break;
            case MotionEvent.ACTION_UP:
                atEdge = false;
                // atRightEdge still holds the state from the last move, since no edge check runs
                // on release.
                if (atRightEdge && refreshListener != null)
                    refreshListener.onRefresh(this);
                atRightEdge = false;
                moved = false;
                if (hasMoved()) {
                    resetContent();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                atEdge = false;
                atRightEdge = false;
                moved = false;
                if (hasMoved()) {
                    resetContent();
                }
                break;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = ev.getX();
                touchDownY = ev.getY();
                // The parent is kept from intercepting at touch down. It is allowed again once
                // vertical travel from the down point reaches horizontal travel, so vertical
                // swipes can reach an outer scroller.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - touchDownX);
                float dy = Math.abs(ev.getY() - touchDownY);
                if (dx > dy) {
                    getParent().requestDisallowInterceptTouchEvent(
                            true);
                } else {
                    getParent().requestDisallowInterceptTouchEvent(
                            false);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void fling(int velocityX) {
        // For example, a velocity of 3000 pixels per second flings as 1500.
        super.fling(velocityX/2);
    }

    public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
        this.refreshListener = listener;
    }
}
