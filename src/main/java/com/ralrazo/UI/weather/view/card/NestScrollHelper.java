/*
 * Decides, for each touch on a vertically scrolling target view, which enclosing containers may
 * intercept the gesture: the outer of two ViewPagers, the nearest RecyclerView ancestor and a
 * PullRefreshLayout ancestor. handleTouchEvent is meant to receive every event of the gesture and
 * never reports one as consumed. It keeps the pull-to-refresh layout from intercepting, and blocks
 * the pager for down, move, up and cancel. It lets the RecyclerView take over unless the target
 * sits on the sticky line and can still scroll the way the finger moves. Per-gesture state is the
 * last coordinates, the last direction and two accumulated distances, while the sticky line is
 * cached statically for all instances.
 */
package com.ralrazo.UI.weather.view.card;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import com.ralrazo.ComFun.ScreenUtil;
import com.ralrazo.UI.CalendarApp;
import com.nd.calendar.common.SystemVal;
import com.pullrefresh.lib.Widget.PullRefreshLayout;

/**
 * 处理滚动冲突辅助类
 */
public class NestScrollHelper {
    public View targetView;

    public NestScrollHelper(View tarView) {
        this.targetView = tarView;
    }

    public int lastY = 0, lastX = 0;
    /**
     * Shared by all instances; -1 until getThreshold first computes it.
     */
    public static int cachedThreshold = -1;
    /**
     * Screen y at which the target counts as stuck to the top, filled from getThreshold on the
     * first event.
     */
    public int viewTopY = -1;
    public int lastDirection = -1;// 上一次手指移动的方向，-1 表示按下后尚未移动
    public static int getThreshold() {
        // The sticky line is 103dp plus the status bar height, computed once from the application
        // context.
        if (cachedThreshold < 0) {
            cachedThreshold = ScreenUtil.dip2px(CalendarApp.appContext, 103) + SystemVal.statusBarHeight;
        }
        return cachedThreshold;
    }

    /**
     * 吸顶线的屏幕纵坐标，同 getThreshold
     */
    public static int getStickyTopY() {
        return getThreshold();
    }

    /**
     * For a RecyclerView with a LinearLayoutManager the answer comes from item positions. Toward
     * the start (negative) it is scrollable unless item 0 is first visible with its top at 0.
     * Toward the end it is scrollable unless the last item is visible with its bottom within the
     * view height. Direction 0 always returns true, and other views fall back to
     * canScrollVertically.
     */
    public final boolean canScrollTarget(int direction) {
        if (targetView instanceof RecyclerView) {
            RecyclerView.LayoutManager manager = ((RecyclerView) targetView).getLayoutManager();
            if (manager != null && manager instanceof LinearLayoutManager) {
                LinearLayoutManager lManager = (LinearLayoutManager) manager;
                if (direction == 0) {
                    return true;
                }
                if (direction < 0) {
                    int position = lManager.findFirstVisibleItemPosition();
                    // With no laid-out children this position is NO_POSITION, which is not 0, so
                    // the list counts as scrollable.
                    if (position != 0) {
                        return true;
                    }
                    View childView = lManager.findViewByPosition(position);
                    if (childView == null || childView.getTop() != 0) {
                        return true;
                    }
                    return false;
                } else {
                    int position = lManager.findLastVisibleItemPosition();
                    if (position != lManager.getItemCount() - 1) {
                        return true;
                    }
                    View childView = lManager.findViewByPosition(position);
                    if (childView == null || childView.getBottom() > targetView.getHeight()) {
                        return true;
                    }
                    return false;
                }
            }
        }
        return targetView.canScrollVertically(direction);
    }

    public final ViewParent findPullRefreshParent() {
        ViewParent parent = targetView.getParent();
        while (parent != null) {
            if (parent instanceof PullRefreshLayout) {
                return parent;
            }
            parent = parent.getParent();
        }
        return null;
    }

    public final ViewParent findRecyclerParent() {
        ViewParent parent = targetView.getParent();
        while (parent != null) {
            if (parent instanceof RecyclerView) {
                return parent;
            }
            parent = parent.getParent();
        }
        return null;
    }

    /**
     * 跳过最近的一个 ViewPager，返回其外层的 ViewPager
     */
    public final ViewParent findViewPagerParent() {
        int reFindCount = 0;
        ViewParent parent = targetView.getParent();
        // With fewer than two ViewPager ancestors the walk reaches the root and null is returned.
        while (parent != null) {
            if (parent instanceof ViewPager) {
                if (reFindCount != 0) {
                    return parent;
                }
                reFindCount = 1;
            }
            parent = parent.getParent();
        }
        return null;
    }

    public boolean handleTouchEvent(MotionEvent ev) {
        if (viewTopY < 0) {
            viewTopY = getThreshold();
        }
        // Cleared on every event; down, move, up and cancel set it back to true, so any other
        // action leaves the pager free to intercept.
        disallowViewPagerIntercept(false);
        ViewParent pullRefreshParent = findPullRefreshParent();
        if (pullRefreshParent != null) {
            pullRefreshParent.requestDisallowInterceptTouchEvent(true);
        }
        int x, y;
        x = (int) ev.getRawX();
        y = (int) ev.getRawY();
        int[] location = new int[2];
        targetView.getLocationOnScreen(location);

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                disallowViewPagerIntercept(true);
                lastX = x;
                lastY = y;
                accumulatedDx = 0;
                accumulatedDy = 0;
                // Integer tops of viewTopY or viewTopY + 1 count as stuck; for example, with
                // viewTopY 300 only tops of 300 and 301 block the RecyclerView at touch down.
                if (location[1] <= viewTopY + 1 && location[1] > viewTopY - 1) {
                    disallowRecyclerIntercept(true);
                } else {
                    disallowRecyclerIntercept(false);
                }
                // Makes the first move register a new direction.
                lastDirection = -1;
                break;
            case MotionEvent.ACTION_MOVE:
                disallowViewPagerIntercept(true);
                // 手指向下移动为 1，向上为 0
                int newDirection = y >= lastY ? 1 : 0;
                if (newDirection != lastDirection) {
                    lastDirection = newDirection;
                    accumulatedDx = 0;
                    accumulatedDy = 0;
                }
                // Vertical distance is weighted by 30, so the horizontal branch runs only when
                // horizontal travel exceeds thirty times the vertical; += truncates each float sum
                // back to int.
                float dxd = Math.abs(x - lastX), dyd = Math.abs(y - lastY) * 30;
                accumulatedDx += dxd;
                accumulatedDy += dyd;
                // lastY - y is positive when the finger moves up, so the target is asked whether
                // it can scroll further toward its end.
                boolean canScrollDown = canScrollTarget(lastY - y);
                if (accumulatedDy >= accumulatedDx) {
                    if (canScrollDown) {
                        if (location[1] <= viewTopY + 1 && location[1] > viewTopY - 1) {
                            disallowRecyclerIntercept(true);
                        } else {
                            disallowRecyclerIntercept(false);
                        }
                    } else {
                        disallowRecyclerIntercept(false);
                    }
                } else {
                    if (canScrollDown) {
                        // This branch accepts only a top of exactly viewTopY, one pixel narrower
                        // than the vertical branch.
                        if (location[1] <= viewTopY && location[1] > viewTopY - 1) {
                            disallowRecyclerIntercept(true);
                        } else {
                            disallowRecyclerIntercept(false);
                        }
                    } else {
                        disallowRecyclerIntercept(false);
                    }
                }
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // When the gesture ends, both parents are left blocked; the next event clears the
                // pager flag again.
                disallowViewPagerIntercept(true);
                disallowRecyclerIntercept(true);
                break;
        }
        // Always false, so the event is never reported as consumed.
        return false;
    }

    /**
     * Reset on touch down and whenever the finger reverses vertical direction.
     */
    public int accumulatedDx = 0;
    public int accumulatedDy = 0;

    public final void disallowRecyclerIntercept(boolean disallow) {
        // The ancestor is searched again on every call, and nothing happens when there is none.
        ViewParent recyclerParent = findRecyclerParent();
        if (recyclerParent != null) {
            recyclerParent.requestDisallowInterceptTouchEvent(disallow);
        }
    }

    public final void disallowViewPagerIntercept(boolean disallow) {
        ViewParent pagerParent = findViewPagerParent();
        if (pagerParent != null) {
            pagerParent.requestDisallowInterceptTouchEvent(disallow);
        }
    }
}
