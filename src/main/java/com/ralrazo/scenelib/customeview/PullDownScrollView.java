/*
 * Hosts a pull-down header above one content view and turns a downward drag at the top of that
 * content into a refresh request. setPullDownElastic inserts the header view at index 0 with a
 * negative top margin equal to its height, which hides it. onInterceptTouchEvent claims the
 * gesture once a downward move starts while the content is at its top. processTouch then steps
 * state through DONE, PULL_To_REFRESH, RELEASE_To_REFRESH and REFRESHING, moves the header margin
 * by half the drag distance, and reports each change to the header through notifyState. Touches do
 * nothing until both a RefreshListener and an IPullDownElastic are set.
 */
package com.ralrazo.scenelib.customeview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.Transformation;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

public class PullDownScrollView extends LinearLayout
{

	/**
	 * Builds the two rotation animations before any header is attached.
	 */
	public PullDownScrollView(final Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initAnimations();
	}

	/**
	 * Resting top margin of the header. It is -60 until setPullDownElastic replaces it with minus
	 * the header's pull height, which keeps the header just above the visible area.
	 */
	public int								headerMargin				= -60;

	/**
	 * Position of the last ACTION_DOWN, recorded in onInterceptTouchEvent and used only to
	 * classify later moves as vertical or horizontal.
	 */
	public int								downY						= 0;
	public int								downX						= 0;

	/**
	 * Values of the pull state machine. notifyState passes them straight to the header's
	 * animateToHeight.
	 */
	public static final int					PULL_To_REFRESH				= 1;
	public static final int					RELEASE_To_REFRESH			= 0;
	public static final int					REFRESHING					= 2;
	public static final int					DONE						= 3;
	/**
	 * Starts idle, with the header hidden.
	 */
	public int								state						= DONE;

	/**
	 * True from the move where onInterceptTouchEvent claims the gesture until the next ACTION_UP
	 * or ACTION_DOWN. startY is the y of that claiming move, so drag distance is measured from
	 * there, not from downY.
	 */
	public boolean							pulling						= false;
	public int								startY;

	public RotateAnimation					flipAnimation;
	public RotateAnimation					reverseFlipAnimation;

	/**
	 * Pull height reported by the header. The drag must reach twice this value to arm a refresh.
	 */
	public int								headerHeight;

	public RefreshListener					refreshListener;
	public String							logPrefix					= "";
	public String							logSuffix					= "";

	public IPullDownElastic					pullDownElastic;

	public interface RefreshListener
	{

		public void onRefresh(PullDownScrollView pullDownScrollView, boolean isProgrammatic);
	}

	public void setRefreshListener(RefreshListener refreshListener)
	{
		this.refreshListener = refreshListener;
	}

	/**
	 * Sets the header's height to its pull height and its top margin to minus that height, so it
	 * sits fully above this layout's content. Each call adds another view at index 0.
	 */
	public void setPullDownElastic(IPullDownElastic pullDownElastic)
	{
		this.pullDownElastic = pullDownElastic;
		headerHeight = pullDownElastic.getPullHeight();
		headerMargin = -headerHeight;
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, headerHeight);
		lp.topMargin = headerMargin;
		addView(this.pullDownElastic.getContentView(), 0, lp);
	}

	/**
	 * Moves the header margin linearly from startMargin by marginDelta. For example, startMargin
	 * -60, marginDelta 60 and interpolatedTime 0.5 give -30. All three fields must be set before
	 * the animation runs.
	 */
	public class ExpandAnimation extends Animation
	{
		public int					startMargin;
		public int					marginDelta;
		public PullDownScrollView	scrollView;

		@Override
		public void applyTransformation(final float interpolatedTime, final Transformation t)
		{
			applyHeaderMargin(scrollView, startMargin + Math.round(marginDelta * interpolatedTime));
		}

	}

	/**
	 * Uses the same margin interpolation as ExpandAnimation. Its end is handled by
	 * CollapseAnimationListener, which signals the header that it is done.
	 */
	public class CollapseAnimation extends Animation
	{
		public int					startMargin;
		public int					marginDelta;
		public PullDownScrollView	scrollView;

		@Override
		public void applyTransformation(final float interpolatedTime, final Transformation t)
		{
			applyHeaderMargin(scrollView, startMargin + Math.round(marginDelta * interpolatedTime));
		}

	}

	/**
	 * On end, puts the view into REFRESHING with the header fully shown at margin 0, then notifies
	 * the header and the listener with isProgrammatic false. scrollView must be assigned before
	 * the animation ends.
	 */
	public class ExpandAnimationListener implements Animation.AnimationListener
	{
		public PullDownScrollView	scrollView;

		@Override
		public void onAnimationEnd(final Animation animation)
		{
			Log.e("SSS", "ExpandAnimationListener onAnimationEnd");
			setState(scrollView, REFRESHING);
			applyHeaderMargin(scrollView, 0);
			invokeNotifyState(scrollView, getState(scrollView), false);
			invokeNotifyRefresh(scrollView, false);
		}

		@Override
		public void onAnimationRepeat(final Animation animation)
		{

		}

		@Override
		public void onAnimationStart(final Animation animation)
		{

		}
	}

	/**
	 * On end, calls the header's onComplete, but only when a header is set.
	 */
	public class CollapseAnimationListener implements Animation.AnimationListener
	{
		public PullDownScrollView	scrollView;

		@Override
		public void onAnimationEnd(final Animation animation)
		{
			if (getPullDownElastic(scrollView) != null)
			{
				getPullDownElastic(scrollView).onComplete();
			}
		}

		@Override
		public void onAnimationRepeat(final Animation animation)
		{

		}

		@Override
		public void onAnimationStart(final Animation animation)
		{

		}
	}

	/**
	 * Requires a header to be set. For REFRESHING it also calls resetPosition after
	 * animateToHeight.
	 */
	public final void notifyState(int notifyState, boolean isProgrammatic)
	{
		pullDownElastic.animateToHeight(notifyState, isProgrammatic);
		if (notifyState == REFRESHING)
		{
			pullDownElastic.resetPosition();
		}
	}

	public final void processTouch(MotionEvent event)
	{

		// This matches the check in onInterceptTouchEvent, so without both objects no pull ever
		// starts.
		if (refreshListener == null || pullDownElastic == null)
		{
			return;
		}
		int action = event.getAction();
		switch (action)
		{
			case MotionEvent.ACTION_DOWN:
				pulling = false;
				break;
			case MotionEvent.ACTION_MOVE:
				int moveY = (int) event.getY();
				// Moves count only after onInterceptTouchEvent has started a pull, and not while a
				// refresh is running.
				if (state == REFRESHING || !pulling)
				{
					break;
				}

				// The three state blocks below run one after another rather than as else-if, so
				// one move can pass through two transitions. Take headerHeight 60. A drag of 150
				// gives 75 >= 60, so the state becomes RELEASE_To_REFRESH. Shrinking the drag to
				// 100 gives 50 < 60, so it drops back to PULL_To_REFRESH. Only this step reports
				// isProgrammatic as true.
				if (state == RELEASE_To_REFRESH)
				{
					if ((moveY - startY) / 2 < headerHeight && moveY - startY > 0)
					{
						state = PULL_To_REFRESH;
						notifyState(state, true);
					}
					else if (moveY - startY <= 0)
					{
						state = DONE;
						notifyState(state, false);
					}

				}

				// Any positive drag leaves the idle state.
				if (state == DONE)
				{
					if (moveY - startY > 0)
					{
						state = PULL_To_REFRESH;
						notifyState(state, false);
					}
				}

				if (state == PULL_To_REFRESH)
				{
					// Integer half of the drag is compared, so with headerHeight 60 a drag of 120
					// or more arms the refresh.
					if ((moveY - startY) / 2 >= headerHeight)
					{
						state = RELEASE_To_REFRESH;
						notifyState(state, false);
					}
					else if (moveY - startY <= 0)
					{
						state = DONE;
						notifyState(state, false);
					}
				}

				// The header follows half the finger's travel from its hidden position. With
				// headerHeight 60 and a drag of 80, the margin becomes 40 - 60 = -20. A drag of
				// zero or less leaves the margin where it is.
				if (moveY - startY > 0)
				{
					applyHeaderMargin(this, (moveY - startY) / 2 + headerMargin);
				}
				break;
			case MotionEvent.ACTION_UP:
				Log.e("SSS", "up");
				// A release during a refresh changes nothing except clearing pulling.
				if (state != REFRESHING)
				{
					if (pulling)
					{
						if (state == DONE)
						{
							applyHeaderMargin(this, headerMargin);
						}
						// Releasing before the threshold snaps the header back to hidden and
						// returns to idle.
						if (state == PULL_To_REFRESH)
						{
							state = DONE;

							applyHeaderMargin(this, headerMargin);
							notifyState(state, false); // 松开之后，自动缩回去
							Log.e("SSS", "IPullDownElastic.PULL_To_REFRESH\u032c" + logPrefix + logSuffix);

						}
						// Releasing past the threshold pins the header fully visible, enters
						// REFRESHING and calls the listener with isProgrammatic true. Because
						// PULL_To_REFRESH has just become DONE above, at most one of these three
						// blocks acts on a release.
						if (state == RELEASE_To_REFRESH)
						{
							state = REFRESHING;
							applyHeaderMargin(this, 0);
							notifyState(state, false); // 松开进入刷新状态
							notifyRefresh(true);
							Log.e("SSS", "IPullDownElastic.RELEASE_To_REFRESH_" + logPrefix + logSuffix);
						}
					}
				}
				pulling = false;
				break;
		}
	}

	/**
	 * These static forwarders give the inner animation and listener classes access through an
	 * explicit scrollView reference instead of the enclosing instance.
	 */
	public static void applyHeaderMargin(PullDownScrollView scrollView, int margin)
	{
		scrollView.setMargin(margin);
	}

	public static int setState(PullDownScrollView scrollView, int state)
	{
		scrollView.state = state;
		return state;
	}

	public static int getState(PullDownScrollView scrollView)
	{
		return scrollView.state;
	}

	public static void invokeNotifyState(PullDownScrollView scrollView, int notifyState, boolean isProgrammatic)
	{
		scrollView.notifyState(notifyState, isProgrammatic);
	}

	public static void invokeNotifyRefresh(PullDownScrollView scrollView, boolean isProgramtic)
	{
		scrollView.notifyRefresh(isProgramtic);
	}

	public static IPullDownElastic getPullDownElastic(PullDownScrollView scrollView)
	{
		return scrollView.pullDownElastic;
	}

	/**
	 * The cast relies on the header having been added by setPullDownElastic with
	 * LinearLayout.LayoutParams. setLayoutParams reapplies the changed margin so the new position
	 * takes effect.
	 */
	private void setMargin(int topMargin)
	{
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) pullDownElastic.getContentView().getLayoutParams();
		lp.topMargin = topMargin;
		pullDownElastic.getContentView().setLayoutParams(lp);
		pullDownElastic.getContentView().invalidate();

	}

	@Override
	public void computeScroll()
	{
	}

	/**
	 * Once set, it blocks pulls for the rest of the gesture. Only the next ACTION_DOWN clears it.
	 */
	public boolean	horizontalMove	= false;

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev)
	{
		logTouch(ev);
		if (ev.getAction() == MotionEvent.ACTION_DOWN)
		{
			downY = (int) ev.getY();
			downX = (int) ev.getX();
			horizontalMove = false;
			pulling = false;
		}
		if (ev.getAction() == MotionEvent.ACTION_MOVE)
		{

			int stepY = (int) (ev.getY() - downY);
			// A move counts as horizontal when x has travelled more than 15 px and further than
			// the downward travel. With dx 20 and dy 10 it is horizontal; with dx 20 and dy 25 it
			// is not. Any upward move with dx over 15 also qualifies, because stepY is then
			// negative.
			if (Math.abs(ev.getX() - downX) > 15 && stepY < Math.abs(ev.getX() - downX))
			{
				horizontalMove = true;
			}

			// Returning true takes the gesture from the child, so the following events reach
			// onTouchEvent and processTouch.
			if (!horizontalMove && !pulling && isAtTop() && stepY > 0)
			{
				if (refreshListener == null || pullDownElastic == null)
				{
					return super.onInterceptTouchEvent(ev);
				}
				pulling = true;
				startY = (int) ev.getY();
				return true;
			}
		}

		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		logTouch(event);
		// Every event that reaches this view goes through the state machine. The return value is
		// still LinearLayout's own.
		processTouch(event);
		return super.onTouchEvent(event);
	}

	/**
	 * 检查 view 是否滚到了顶端
	 */
	public final boolean isAtTop()
	{
		// Index 1 is the content view, because setPullDownElastic puts the header at index 0.
		int childSize = this.getChildCount();
		if (childSize > 1)
		{
			View ret = this.getChildAt(1);
			if (ret instanceof AbsListView)
			{
				AbsListView lv = (AbsListView) ret;

				// By operator precedence, a list counts as at top when its first visible position
				// is 0 and its first child's top is within 3 px of the list's top padding. An
				// empty list at position 0 also counts as at top.
				if (lv.getChildCount() > 0 && Math.abs(lv.getChildAt(0).getTop() - lv.getListPaddingTop()) >= 3
						|| lv.getFirstVisiblePosition() != 0)
				{
					return false;
				}
				else
				{

					return true;
				}
			}
			else if (ret instanceof ScrollView)
			{
				if (((ScrollView) ret).getScrollY() == 0)
					return true;
				else
					return false;
			}

		}
		// Other content types, or fewer than two children, fall back to canScrollUp.
		return canScrollUp(this);
	}

	/**
	 * Returns false, so isAtTop is false for those cases and no pull starts. The method is public
	 * and not final, so a subclass can supply its own test.
	 */
	public boolean canScrollUp(PullDownScrollView scrollView)
	{
		return false;

	}

	public final void initAnimations()
	{
		// flipAnimation turns from 0 to -180 degrees around its centre in 250 ms.
		// reverseFlipAnimation turns back in 200 ms. Both are linear and keep their final angle
		// because fillAfter is set.
		flipAnimation = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		flipAnimation.setInterpolator(new LinearInterpolator());
		flipAnimation.setDuration(250);
		flipAnimation.setFillAfter(true);
		reverseFlipAnimation = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		reverseFlipAnimation.setInterpolator(new LinearInterpolator());
		reverseFlipAnimation.setDuration(200);
		reverseFlipAnimation.setFillAfter(true);
	}

	/**
	 * Passes isProgramtic through unchanged to the listener, if one is set.
	 */
	public final void notifyRefresh(boolean isProgramtic)
	{
		Log.e("SSS", "pulldownscrollview.onrefresh" + logPrefix + logSuffix);
		if (refreshListener != null)
		{
			refreshListener.onRefresh(this, isProgramtic);
		}
	}

	public final void logTouch(MotionEvent ev)
	{
		ev.getAction();
	}

}
