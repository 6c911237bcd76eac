// Stand-in for the wheel picker library (thirdParty.WheelView): vertical wheel of items picked by dragging and flinging.
package thirdParty.WheelView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

public class WheelView extends View {
    private static final int SHADOW_COLOR = 0xCCFFFFFF;
    private AbstractWheelTextAdapter adapter;
    private int currentItem;
    private int visibleItems = 5;
    private boolean cyclic;
    private int scrollingOffset;
    private int itemHeight;
    private Drawable centerDrawable = new ColorDrawable(0x22000000);
    private boolean drawShadows = true;
    private float shadowsScale = 0.5f;
    private ViewGroup scrollParent;
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<>();
    private final SparseArray<View> itemViews = new SparseArray<>();
    private final FrameLayout itemParent;
    private final Scroller scroller;
    private VelocityTracker velocityTracker;
    private boolean isScrollingPerformed;
    private int lastTouchY;
    private int lastScrollY;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        itemParent = new FrameLayout(context);
    }

    public void setViewAdapter(AbstractWheelTextAdapter adapter) {
        this.adapter = adapter;
        itemViews.clear();
        itemHeight = 0;
        if (adapter != null && currentItem >= adapter.getItemsCount()) {
            currentItem = Math.max(0, adapter.getItemsCount() - 1);
        }
        scrollingOffset = 0;
        requestLayout();
        invalidate();
    }

    public AbstractWheelTextAdapter getViewAdapter() {
        return adapter;
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
    }

    public void setShadowsScale(float scale) {
        shadowsScale = scale;
        invalidate();
    }

    public void set_is_draw_shadow(boolean drawShadows) {
        this.drawShadows = drawShadows;
        invalidate();
    }

    public void set_res_id_bg(int resId) {
        setBackgroundResource(resId);
    }

    public void setCenterDrawable(Drawable drawable) {
        centerDrawable = drawable;
        invalidate();
    }

    /** The wheel always uses the phone layout; only false is ever passed. */
    public void setPadVersion(boolean padVersion) {
    }

    /** A scrolling parent that must not take touches while the wheel is dragged. */
    public void setScrollParent(ViewGroup parent) {
        scrollParent = parent;
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        setCurrentItem(index, false);
    }

    /** Selects the item, scrolling to it when animated is true. */
    public void setCurrentItem(int index, boolean animated) {
        int count = adapter == null ? 0 : adapter.getItemsCount();
        if (count == 0) {
            return;
        }
        if (index < 0 || index >= count) {
            if (!cyclic) {
                return;
            }
            index = ((index % count) + count) % count;
        }
        if (index == currentItem) {
            return;
        }
        if (animated && itemHeight > 0) {
            int delta = index - currentItem;
            if (cyclic) {
                int alt = delta > 0 ? delta - count : delta + count;
                if (Math.abs(alt) < Math.abs(delta)) {
                    delta = alt;
                }
            }
            startScrolling();
            lastScrollY = 0;
            scroller.forceFinished(true);
            scroller.startScroll(0, 0, 0, delta * itemHeight, 400);
            invalidate();
        } else {
            scrollingOffset = 0;
            currentItem = index;
            invalidate();
        }
    }

    private int getItemHeight() {
        if (itemHeight == 0 && adapter != null && adapter.getItemsCount() > 0) {
            View view = getItemView(currentItem);
            itemHeight = view.getMeasuredHeight();
        }
        return itemHeight > 0 ? itemHeight : Math.max(1, getHeight() / Math.max(1, visibleItems));
    }

    private View getItemView(int index) {
        View view = itemViews.get(index);
        if (view == null) {
            view = adapter.getItem(index, null, itemParent);
            itemViews.put(index, view);
        }
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        int heightSpec = lp != null && lp.height > 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        view.measure(MeasureSpec.makeMeasureSpec(Math.max(width, 0), MeasureSpec.EXACTLY), heightSpec);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        return view;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY && adapter != null && adapter.getItemsCount() > 0) {
            itemHeight = 0;
            int height = getItemHeight() * visibleItems + getPaddingTop() + getPaddingBottom();
            if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
                height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
            }
            setMeasuredDimension(getMeasuredWidth(), height);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        itemHeight = 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = adapter == null ? 0 : adapter.getItemsCount();
        int h = getItemHeight();
        int centerTop = (getHeight() - h) / 2;
        if (centerDrawable != null) {
            centerDrawable.setBounds(0, centerTop, getWidth(), centerTop + h);
            centerDrawable.draw(canvas);
        }
        int half = visibleItems / 2 + 1;
        for (int i = -half; i <= half && count > 0; i++) {
            int index = currentItem + i;
            if (cyclic) {
                index = ((index % count) + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            View view = getItemView(index);
            canvas.save();
            canvas.translate(getPaddingLeft(), centerTop + i * h + scrollingOffset + (h - view.getMeasuredHeight()) / 2f);
            view.draw(canvas);
            canvas.restore();
        }
        if (drawShadows) {
            int shadow = (int) (getHeight() * shadowsScale / 2);
            GradientDrawable top = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{SHADOW_COLOR, 0x00FFFFFF});
            top.setBounds(0, 0, getWidth(), shadow);
            top.draw(canvas);
            GradientDrawable bottom = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{SHADOW_COLOR, 0x00FFFFFF});
            bottom.setBounds(0, getHeight() - shadow, getWidth(), getHeight());
            bottom.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || adapter == null || adapter.getItemsCount() == 0) {
            return true;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                lastTouchY = (int) event.getY();
                disallowParent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                int y = (int) event.getY();
                if (y != lastTouchY) {
                    startScrolling();
                    doScroll(y - lastTouchY);
                    lastTouchY = y;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                disallowParent(false);
                velocityTracker.computeCurrentVelocity(1000);
                int velocity = (int) velocityTracker.getYVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                if (!isScrollingPerformed && event.getAction() == MotionEvent.ACTION_UP) {
                    int offset = (int) ((event.getY() - getHeight() / 2f) / getItemHeight() + (event.getY() > getHeight() / 2f ? 0.5f : -0.5f));
                    if (offset != 0) {
                        setCurrentItem(currentItem + offset, true);
                    }
                } else {
                    lastScrollY = 0;
                    scroller.fling(0, 0, 0, -velocity, 0, 0, -0x7FFFFFFF, 0x7FFFFFFF);
                    invalidate();
                }
                break;
        }
        return true;
    }

    private void disallowParent(boolean disallow) {
        ViewGroup parent = scrollParent != null ? scrollParent : (ViewGroup) getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(disallow);
        }
    }

    private void startScrolling() {
        if (!isScrollingPerformed) {
            isScrollingPerformed = true;
            for (OnWheelScrollListener listener : new ArrayList<>(scrollingListeners)) {
                listener.onScrollingStarted(this);
            }
        }
    }

    /** Moves the items by delta pixels (down is positive), changing the current item as they pass the centre. */
    private void doScroll(int delta) {
        int h = getItemHeight();
        int count = adapter.getItemsCount();
        scrollingOffset += delta;
        int passed = scrollingOffset / h;
        int pos = currentItem - passed;
        if (cyclic) {
            pos = ((pos % count) + count) % count;
        } else if (pos < 0) {
            passed = currentItem;
            pos = 0;
        } else if (pos >= count) {
            passed = currentItem - count + 1;
            pos = count - 1;
        }
        currentItem = pos;
        scrollingOffset -= passed * h;
        if (!cyclic) {
            if (currentItem == 0 && scrollingOffset > 0) {
                scrollingOffset = Math.min(scrollingOffset, h / 2);
            } else if (currentItem == count - 1 && scrollingOffset < 0) {
                scrollingOffset = Math.max(scrollingOffset, -h / 2);
            }
        }
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            int y = scroller.getCurrY();
            doScroll(lastScrollY - y);
            lastScrollY = y;
            boolean atEnd = !cyclic && ((currentItem == 0 && scrollingOffset > 0) || (currentItem == adapter.getItemsCount() - 1 && scrollingOffset < 0));
            if (atEnd) {
                scroller.forceFinished(true);
                justify();
            }
            invalidate();
        } else if (isScrollingPerformed && scrollingOffset != 0 && velocityTracker == null) {
            justify();
        } else if (isScrollingPerformed && velocityTracker == null) {
            isScrollingPerformed = false;
            for (OnWheelScrollListener listener : new ArrayList<>(scrollingListeners)) {
                listener.onScrollingFinished(this);
            }
        }
    }

    /** Snaps the nearest item to the centre. */
    private void justify() {
        int h = getItemHeight();
        int offset = scrollingOffset;
        if (Math.abs(offset) > h / 2) {
            offset += offset > 0 ? -h : h;
        }
        lastScrollY = 0;
        scroller.startScroll(0, 0, 0, offset, 200);
        invalidate();
    }
}
