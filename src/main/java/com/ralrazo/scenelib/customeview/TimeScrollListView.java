/*
 * List that floats a panel at the vertical center of its scrollbar thumb. A listener fills the
 * panel for the row found at that height. The view registers itself as the scroll listener with
 * super, updates the panel in onScroll, and then forwards each event to the caller's listener.
 * onMeasure sizes the panel, onLayout and onScroll place it, and dispatchDraw paints it over the
 * rows. awakenScrollBars fades it in and schedules the fade-out. Every use of the panel checks for
 * null. IllegalStateException from the layout pass is handed to AdapterViewUtil rather than
 * thrown.
 */
package com.ralrazo.scenelib.customeview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrazo.UI.R;
import com.ralrazo.utils.AdapterViewUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeScrollListView extends ListView implements AbsListView.OnScrollListener {

    public AbsListView.OnScrollListener userScrollListener = null;
    /**
     * The last specs seen by onMeasure, kept so onScroll can remeasure the panel with the same
     * constraints after its content changes.
     */
    public int lastWidthMeasureSpec;
    public int lastHeightMeasureSpec;
    public OnPositionChangedListener positionListener;
    /**
     * 分页导航View
     */
    public View scrollBarPanel = null;

    /**
     * 分页导航View的top值（时刻同步）
     */
    public int panelTop = 0;
    /**
     * 最新位置，用于自动监听滑动对ListView角标的改变
     */
    public int lastPosition = -1;
    /**
     * 分页导航渐现动画
     */
    public Animation showAnimation = null;
    /**
     * 分页导航渐隐动画
     */
    public Animation hideAnimation = null;
    /**
     * 分页导航渐隐动画延迟任务
     */
    public final Handler handler = new Handler();
    /**
     * 是否可以显示时间
     */
    public boolean needShow;

    public TimeScrollListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    @SuppressLint("NewApi")
    public TimeScrollListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Must go through super. The overridden setter only stores the caller's listener, and
        // calling it here would make onScroll forward to itself without end.
        super.setOnScrollListener(this);

        int fadeDuration = ViewConfiguration.getScrollBarFadeDuration();
        showAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.scene_scrollin_animation);
        hideAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.scene_scrollout_animation);
        // The fade-out length follows the system scrollbar fade duration.
        hideAnimation.setDuration(fadeDuration);
        hideAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                // GONE is set only once the fade-out finishes, and awakenScrollBars checks for
                // GONE before showing the panel again.
                if (scrollBarPanel != null) {
                    scrollBarPanel.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 设置是否可以显示时间
     * 
     */
    public void setNeedShow(boolean needShow) {
        this.needShow = needShow;
    }

    /**
     * 设置自定义的时间分页导航ScrollbarPanel
     */
    public void setScrollBarPanel(View scrollBarPanel) {
        // 保存panel
        this.scrollBarPanel = scrollBarPanel;
        // panel开始是消失的
        if(this.scrollBarPanel != null){
            // A null panel is accepted and simply clears it; each later use in this class checks
            // for null.
            this.scrollBarPanel.setVisibility(View.GONE);
        }
        // 发出重新布局的请求
        requestLayout();
    }

    /**
     * 通过资源id设置自定义的时间分页导航ScrollbarPanel
     */
    public void setScrollBarPanel(int panelId) {
        // 生成View
        View v = LayoutInflater.from(getContext()).inflate(panelId, this, false);
        // 调用带View的方法
        setScrollBarPanel(v);
    }

    /**
     * 获取scrollbar的View
     */
    public View getScrollBarPanel() {
        return this.scrollBarPanel;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels a pending fade-out so it cannot fire after the list leaves the window.
        handler.removeCallbacks(hideRunnable);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (userScrollListener != null) {
            userScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // 如果已经设置了panel则更新它的位置
        if (positionListener != null && scrollBarPanel != null && totalItemCount > 0) {

            int barWidth = getVerticalScrollbarWidth();

            // Thumb height as a share of the view height. For example, height 1200, extent 300 and
            // range 1200 give 300.
            int oh = Math.round((float) getMeasuredHeight() * computeVerticalScrollExtent()
                    / computeVerticalScrollRange());

            // Thumb top: with offset 450 in that example, (1200-300)*450/(1200-300) gives 450.
            int ot = Math.round((float) (getMeasuredHeight() - oh) * computeVerticalScrollOffset()
                    / (computeVerticalScrollRange() - computeVerticalScrollExtent()));

            int orh;
            // Applies a minimum thumb height of twice the scrollbar width; for example, width 8
            // and oh 10 give 16.
            if (oh < 2 * barWidth) {
                orh = 2 * barWidth;
            } else {
                orh = oh;
            }
            // The thumb's vertical center; in the example, 450 + 300/2 = 600.
            int top = ot + orh / 2;

            for (int i = 0, size = getChildCount(); i < size; i++) {
                View v = getChildAt(i);
                if (v == null) {
                    continue;
                }

                int vTop = v.getTop();
                int vBottom = v.getBottom();

                // Strict bounds: a y on a row boundary or in a divider matches no row, and
                // lastPosition keeps its old value.
                if (top > vTop && top < vBottom) {
                    // firstVisibleItem + i maps the child index to an adapter position. The
                    // callback fires only when that position changes.
                    if (lastPosition != firstVisibleItem + i) {
                        lastPosition = firstVisibleItem + i;
                        if (scrollBarPanel != null) {
                            // 回调函数实现panel内容
                            positionListener.onPositionChanged(this, lastPosition, scrollBarPanel);
                            // 更新布局
                            measureChild(scrollBarPanel, lastWidthMeasureSpec, lastHeightMeasureSpec);
                        }
                    }
                    break;
                }

            }

            // 分页导航新的位置
            if (scrollBarPanel != null) {
                // Centers the panel vertically on the thumb. panelTop is stored so a later
                // onLayout puts the panel back here.
                panelTop = top - scrollBarPanel.getMeasuredHeight() / 2;
                // 更新分页导航布局
            int panelLeft = getMeasuredWidth() - scrollBarPanel.getMeasuredWidth() - getVerticalScrollbarWidth();
            // The right edge sits just left of the vertical scrollbar.
            scrollBarPanel.layout(panelLeft, panelTop, panelLeft + scrollBarPanel.getMeasuredWidth(), panelTop
                    + scrollBarPanel.getMeasuredHeight());
            }
        }
        if (userScrollListener != null) {
            // The caller's listener always receives the event, even when no panel or position
            // listener is set.
            userScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    @SuppressLint("NewApi")
    @Override
    public boolean awakenScrollBars(int startDelay, boolean invalidate) {
        // The panel is shown or scheduled only when super reports that the scrollbars are being
        // awakened.
        boolean isShow = super.awakenScrollBars(startDelay, invalidate);
        if (isShow) {
            if (scrollBarPanel != null) {
                // Starting from GONE only prevents replaying the fade-in on every scroll. needShow
                // must be set for the panel to appear at all.
                if (scrollBarPanel.getVisibility() == View.GONE && needShow) {// 防止频繁的显示
                    scrollBarPanel.setVisibility(View.VISIBLE);
                    // do show animation
                    if (showAnimation != null) {
                        scrollBarPanel.startAnimation(showAnimation);
                    }
                }

                // do hide animation
                handler.removeCallbacks(hideRunnable);
                // Each call resets the fade-out to startDelay from now. postAtTime expects uptime,
                // which currentAnimationTimeMillis supplies.
                handler.postAtTime(hideRunnable, AnimationUtils.currentAnimationTimeMillis() + startDelay);
            }
        }
        return isShow;
    }

    /**
     * 延迟启动分页导航渐隐动画
     */
    public final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            // Only starts the fade-out; hiding happens in the animation's end listener.
            if (hideAnimation != null && scrollBarPanel != null) {
                scrollBarPanel.startAnimation(hideAnimation);
            }
        }
    };

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // 最后绘制panel
        if (scrollBarPanel != null && scrollBarPanel.getVisibility() == View.VISIBLE) {
            // Painted after the rows so it stays on top. It is painted until GONE, which includes
            // the whole fade-out.
            drawChild(canvas, scrollBarPanel, getDrawingTime());
        }
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // 布局panel
        if (scrollBarPanel != null) {
        	// Uses panelTop from the last onScroll, so the panel sits at the top until the first
        	// scroll.
        	int panelLeft = getMeasuredWidth() - scrollBarPanel.getMeasuredWidth() - getVerticalScrollbarWidth();
            scrollBarPanel.layout(panelLeft, panelTop, panelLeft + scrollBarPanel.getMeasuredWidth(), panelTop
                    + scrollBarPanel.getMeasuredHeight());
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Measuring waits for both a panel and an adapter; until then the stored specs remain 0.
        if (scrollBarPanel != null && getAdapter() != null) {
            lastWidthMeasureSpec = widthMeasureSpec;
            lastHeightMeasureSpec = heightMeasureSpec;
            // 测量panel
            measureChild(scrollBarPanel, widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public void layoutChildren() {
        try{
          super.layoutChildren();
        } catch (IllegalStateException e) {
        	e.printStackTrace();
        	// The exception is printed and then passed with this list to
        	// AdapterViewUtil.handleLayoutException, so layout does not propagate it.
        	AdapterViewUtil.handleLayoutException(TimeScrollListView.this, e);
        }
    }
    @Override
    public void setOnScrollListener(AbsListView.OnScrollListener l) {
        // Only stores l. This view stays registered with super and relays events to it.
        userScrollListener = l;
    }

    public void setTimePaneVisibility(int nVisibility) {
        if (scrollBarPanel != null) {
            scrollBarPanel.setVisibility(nVisibility);
        }
    }

    /**
     * 设置时间分页导航panel的回调函数
     */
    public void setOnPositionChangedListener(OnPositionChangedListener l) {
        // onScroll requires this listener before it moves the panel or asks for new content.
        this.positionListener = l;
    }

    /**
     * 位置改变时的回调，用来实现ScrollBar显示内容
     * 
     */
    public interface OnPositionChangedListener {
        /**
         * 位置改变时的回调函数
         * 
         * @param view
         *            控件ListView
         * @param position
         *            最新显示的位置
         * @param scrollBarPanel
         *            分页导航界面
         */
        void onPositionChanged(TimeScrollListView view, int position, View scrollBarPanel);
    }

    public void setTimePaneText(long p_time) {
        // Without a panel there is nothing to fill, so it returns before formatting.
        if (scrollBarPanel == null)
            return;
        try {
            Date l_date = new Date(p_time);
            // Both formats use the default locale and time zone; for example, time 0 in UTC gives
            // 00:00 and 01/01.
            SimpleDateFormat l_HH_mm = new SimpleDateFormat("HH:mm");
            TextView mHHmm = (TextView) scrollBarPanel.findViewById(R.id.tvTime);
            mHHmm.setText(l_HH_mm.format(l_date));
            SimpleDateFormat l_MM_dd = new SimpleDateFormat("MM/dd");
            TextView mMMdd = (TextView) scrollBarPanel.findViewById(R.id.tvDate);
            mMMdd.setText(l_MM_dd.format(l_date));
        } catch (Exception e) {
            // Failures such as a missing tvTime or tvDate view are printed and swallowed. A
            // failure on the date view leaves the time text already set.
            e.printStackTrace();
        }
    }

}
