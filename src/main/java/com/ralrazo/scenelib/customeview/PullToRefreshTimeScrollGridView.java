/*
 * Wraps a TimeScrollGridView in the pull-to-refresh base as its vertically refreshable view.
 * createRefreshableView builds the inner grid, whose overScrollBy reports each overscroll to
 * OverscrollHelper after the grid's own handling. Empty-view calls on the inner grid are
 * redirected to this wrapper, while setEmptyViewInternal lets the wrapper reach the grid's own
 * implementation. The time panel is shown only while this wrapper's vertical scroll offset is 0.
 * The public time-pane methods forward to the grid, and each does nothing, or returns null, when
 * the refreshable view is not a TimeScrollGridView.
 */
package com.ralrazo.scenelib.customeview;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.ralrazo.UI.R;
import com.ralrazo.scenelib.thirdparty.pulltorefresh.OverscrollHelper;
import com.ralrazo.scenelib.thirdparty.pulltorefresh.PullToRefreshAdapterViewBase;
import com.ralrazo.scenelib.thirdparty.pulltorefresh.PullToRefreshBase;
import com.ralrazo.scenelib.thirdparty.pulltorefresh.internal.EmptyViewMethodAccessor;

public class PullToRefreshTimeScrollGridView extends PullToRefreshAdapterViewBase<GridView> {
	
	public PullToRefreshTimeScrollGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public final PullToRefreshBase.Orientation getPullToRefreshScrollDirection() {
		return PullToRefreshBase.Orientation.VERTICAL;
	}

	@Override
	public final GridView createRefreshableView(Context context, AttributeSet attrs)
    {
        // The inner classes are non-static, so the grid holds a reference to this wrapper, which
        // its overscroll and empty-view callbacks use.
        GridView gv = new InternalGridViewSDK9(context, attrs);
		
        gv.setId(R.id.gridview);
        return gv;
    }
	
	/**
	 * Tagged for API 9, where overScrollBy became available. The grid's result is computed first
	 * and returned unchanged, so reporting to OverscrollHelper does not alter the grid's own
	 * scrolling.
	 */
	@TargetApi(9)
	public final class InternalGridViewSDK9 extends InternalGridView
    {
        @Override
        public boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent)
        {
            boolean returnValue;
            returnValue = super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
            OverscrollHelper.overScrollBy(PullToRefreshTimeScrollGridView.this, deltaX, scrollX, deltaY, scrollY, isTouchEvent);
            return returnValue;
        }

        public InternalGridViewSDK9(Context context, AttributeSet attrs)
        {
            super(context, attrs);
        }
    }
	
	/**
	 * setEmptyView sends callers to the wrapper. setEmptyViewInternal calls GridView's version
	 * directly, so it does not loop back through the redirect.
	 */
	public class InternalGridView extends TimeScrollGridView
    implements EmptyViewMethodAccessor
    {

     @Override
    public void setEmptyView(View emptyView)
   
    {
            PullToRefreshTimeScrollGridView.this.setEmptyView(emptyView);
    }

    @Override
    public void setEmptyViewInternal(View emptyView)   
    {
            super.setEmptyView(emptyView);
    }

    public InternalGridView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
     }

	/**
	 * t is this wrapper's vertical scroll offset. At t == 0 the panel may show; at any other
	 * value, for example -40, it is hidden.
	 */
	@Override
	public void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		GridView gridView = getRefreshableView();
		if (gridView instanceof TimeScrollGridView) {
			if (t == 0) {
				((TimeScrollGridView) gridView).setNeedShow(true);

			} else {
				((TimeScrollGridView) gridView).setNeedShow(false);
			}

		}
	}

	/**
	 * Returns null when the refreshable view is a plain grid rather than a TimeScrollGridView.
	 */
	public ListAdapter getAdapter() {
		GridView gridView = this.getRefreshableView();
		if (gridView instanceof TimeScrollGridView) {
			return ((TimeScrollGridView) gridView).getAdapter();
		}
		return null;
	}

	public void setOnPositionChangeListener(TimeScrollGridView.OnPositionChangedListener listener)
	{
		GridView gridView = this.getRefreshableView();
		if (gridView instanceof TimeScrollGridView) {
			((TimeScrollGridView) gridView).setOnPositionChangedListener(listener);
		}
		 
	}
	
	public void setTimePaneText(long time) {
		GridView gridView = this.getRefreshableView();
		if (gridView instanceof TimeScrollGridView) {
			((TimeScrollGridView) gridView).setTimePaneText(time);
		}
	}

	public void setTimePaneVisibility(int visibility) {
		GridView gridView = this.getRefreshableView();
		if (gridView instanceof TimeScrollGridView) {
			((TimeScrollGridView) gridView).setTimePaneVisibility(visibility);
	
		}
	}

	/**
	 * The next onScrollChanged overwrites this flag with its own t == 0 rule.
	 */
	public void setTimePanelNeedShow(boolean need) {
		GridView gridView = this.getRefreshableView();
		if (gridView instanceof TimeScrollGridView) {
			((TimeScrollGridView) gridView).setNeedShow(need);

		}
	}

}
