package com.ralrazo.scenelib.customeview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.RelativeLayout;

@SuppressLint("NewApi")
public class ExpandableLinearLayout extends RelativeLayout
{
	public int originalHeight;
	public boolean expanded = true;
	public boolean animating;
	public OnExpandListener expandListener;
	public OnCollapseListener collapseListener;
	public int previousHeight = 0;
	public int currentHeight;
	public int width;
	public int measureOffset;

	public ExpandableLinearLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context, attrs);
	}

	public ExpandableLinearLayout(Context context, AttributeSet attrs,
			int defStyle)
	{
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	public final void init(Context context, AttributeSet attrs)
	{
	}

	public void setAnimationDuration(long millis)
	{
	}

	/**
	 * sets the current ExpandableLinearLayout to expanded or collapsed
	 * 
	 * @param expanded
	 *            true if the layout should be expanded
	 */
	public void setExpanded(boolean expanded)
	{
		// Clears animating so the next measure jumps straight to the target height instead of
		// reading currentHeight.
		this.expanded = expanded;
		this.animating = false;
	}

	/**
	 * sets the original height of the content held in this layout
	 * 
	 * @param height
	 *            the original height of the content in pixels
	 */
	public void setOriginalHeight(int height)
	{
		originalHeight = height;
	}

	/**
	 * While animating, the height comes from currentHeight, which the animation sets through
	 * setLayoutHeight. Otherwise the target is originalHeight when expanded and 0 when collapsed.
	 */
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		width = getMeasuredWidth();
		measureOffset = 0;

		if (animating)
		{
			setMeasuredDimension(width, currentHeight);
		} else
		{
			int newHeight = expanded ? originalHeight : 0;
			// The measured height is replaced on every pass, also when the target is unchanged.
			setMeasuredDimension(width, newHeight);

			previousHeight = newHeight;
		}
	}

	/**
	 * Needs existing layout params, so the view must already have a parent. The width is pinned to
	 * the last measured width.
	 */
	public final void setLayoutHeight(int height)
	{
		ViewGroup.LayoutParams params = getLayoutParams();
		params.width = width;
		params.height = height;
		setLayoutParams(params);
		currentHeight = height;
	}

	public final void notifyCollapse()
	{
		if (collapseListener != null)
		{
			collapseListener.onCollapse(this);
		}
	}

	public final void notifyExpand()
	{
		if (expandListener != null)
		{
			expandListener.onExpand(this);
		}
	}

	/**
	 * defines a listener interface to be notified when the ExpandableLayout is
	 * expanded.
	 */
	public interface OnExpandListener
	{
		public void onExpand(ExpandableLinearLayout v);
	}

	/**
	 * defines a listener interface to be notified when the ExpandableLayout is
	 * collapsed.
	 */
	public interface OnCollapseListener
	{
		public void onCollapse(ExpandableLinearLayout v);
	}

	// animation listening
	public class ExpandAnimationListener implements Animation.AnimationListener
	{
		public ExpandableLinearLayout layout;

		@Override
		public void onAnimationEnd(Animation anim)
		{
			// Cleared before notifying, so listeners see a settled layout.
			layout.animating = false;
			if (!layout.expanded)
			{
				layout.notifyCollapse();
			} else
			{
				layout.notifyExpand();
			}
		}

		@Override
		public void onAnimationRepeat(Animation anim)
		{
		}

		@Override
		public void onAnimationStart(Animation anim)
		{
			layout.animating = true;
		}
	}

	public class ExpandAnimation extends Animation
	{
		public ExpandableLinearLayout layout;
		public int fromHeight;
		public int deltaHeight;

		@Override
		public void applyTransformation(float interpolatedTime,
				Transformation t)
		{
			// From 200 with delta -200, time 0.5 gives a height of 100.
			int timed = Math.round((deltaHeight) * interpolatedTime);

			layout.setLayoutHeight(fromHeight + timed);
		}
	}
}
