/*
 * Wraps a TimeScrollListView in the pull-to-refresh base as its vertically refreshable view.
 * createRefreshableView builds the inner list, whose overScrollBy reports each overscroll to
 * OverscrollHelper after the list's own handling. Empty-view calls on the inner list are
 * redirected to this wrapper, while setEmptyViewInternal reaches the list's own implementation.
 * The time panel is shown only while the wrapper's vertical scroll offset is 0. The time-pane
 * methods forward to the list and do nothing, or return null, when the refreshable view is not a
 * TimeScrollListView; addHeader has no such check.
 */
package com.ralrazo.scenelib.customeview;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.ralrazo.UI.R;
import com.ralrazo.scenelib.thirdparty.pulltorefresh.OverscrollHelper;
import com.ralrazo.scenelib.thirdparty.pulltorefresh.PullToRefreshAdapterViewBase;
import com.ralrazo.scenelib.thirdparty.pulltorefresh.PullToRefreshBase;
import com.ralrazo.scenelib.thirdparty.pulltorefresh.internal.EmptyViewMethodAccessor;

public class PullToRefreshTimeScrollListView extends PullToRefreshAdapterViewBase<ListView> {

	public PullToRefreshTimeScrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public final PullToRefreshBase.Orientation getPullToRefreshScrollDirection() {
		return PullToRefreshBase.Orientation.VERTICAL;
	}

	@Override
	public final ListView createRefreshableView(Context context, AttributeSet attrs)
    {
        // The non-static inner class keeps a reference to this wrapper, which its overscroll and
        // empty-view callbacks use.
        ListView lv = new InternalListViewSDK9(context, attrs);
		
        // The list is given the same R.id.gridview id that the grid wrapper uses.
        lv.setId(R.id.gridview);
        return lv;
    }
	
	/**
	 * Tagged for API 9, where overScrollBy became available. The list's own result is computed
	 * first and returned unchanged, so reporting to OverscrollHelper does not affect the list's
	 * scrolling.
	 */
	@TargetApi(9)
	public final class InternalListViewSDK9 extends InternalListView
    {
        @Override
        public boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent)
        {
            boolean returnValue;
            returnValue = super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
            OverscrollHelper.overScrollBy(PullToRefreshTimeScrollListView.this, deltaX, scrollX, deltaY, scrollY, isTouchEvent);
            return returnValue;
        }

        public InternalListViewSDK9(Context context, AttributeSet attrs)
        {
            super(context, attrs);
        }
    }
	
	/**
	 * setEmptyView sends callers to the wrapper. setEmptyViewInternal calls ListView's version
	 * directly, so the two do not call each other in a loop.
	 */
	public class InternalListView extends TimeScrollListView
    implements EmptyViewMethodAccessor
    {

     @Override
    public void setEmptyView(View emptyView)
   
    {
            PullToRefreshTimeScrollListView.this.setEmptyView(emptyView);
    }

    @Override
    public void setEmptyViewInternal(View emptyView)   
    {
            super.setEmptyView(emptyView);
    }

    public InternalListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
     }

	/**
	 * t is the wrapper's vertical scroll offset. The panel may show only at t == 0, and any other
	 * value, such as -40, hides it.
	 */
	@Override
	public void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		ListView listView = getRefreshableView();
		if (listView instanceof TimeScrollListView) {
			if (t == 0) {
				((TimeScrollListView) listView).setNeedShow(true);

			} else {
				((TimeScrollListView) listView).setNeedShow(false);
			}

		}
	}

	/**
	 * Returns null when the refreshable view is not a TimeScrollListView.
	 */
	public ListAdapter getAdapter() {
		ListView listView = this.getRefreshableView();
		if (listView instanceof TimeScrollListView) {
			return ((TimeScrollListView) listView).getAdapter();
		}
		return null;
	}

	public void setOnPositionChangeListener(TimeScrollListView.OnPositionChangedListener listener) {
		ListView listView = this.getRefreshableView();
		if (listView instanceof TimeScrollListView) {
			((TimeScrollListView) listView).setOnPositionChangedListener(listener);
		}
	}

	public void setTimePaneText(long time) {
		ListView listView = this.getRefreshableView();
		if (listView instanceof TimeScrollListView) {
			((TimeScrollListView) listView).setTimePaneText(time);
		}
	}

	public void setTimePaneVisibility(int visibility) {
		ListView listView = this.getRefreshableView();
		if (listView instanceof TimeScrollListView) {
			((TimeScrollListView) listView).setTimePaneVisibility(visibility);
		}
	}

	/**
	 * The next onScrollChanged overwrites this flag with its own t == 0 rule.
	 */
	public void setTimePanelNeedShow(boolean need) {
		ListView listView = this.getRefreshableView();
		if (listView instanceof TimeScrollListView) {
			((TimeScrollListView) listView).setNeedShow(need);
		}
	}
	
	/**
	 * Calls ListView.addHeaderView directly, without the instanceof check the other forwarders
	 * use.
	 */
	public void addHeader(View v)
	{
		this.getRefreshableView().addHeaderView(v);
	}

}
