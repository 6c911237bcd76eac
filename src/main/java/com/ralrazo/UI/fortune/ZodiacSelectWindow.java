/*
 * Shows a full-screen popup whose bottom panel holds twelve clickable cells and a cancel button.
 * Tapping a cell reports that cell's position in zodiacIds (0 to 11) to the listener and then
 * closes the popup with an animation. The zodiac and constellation entry points both go through
 * showWindow and differ only in layout, so each layout must contain all twelve cell ids,
 * btn_cancel and bottom_root. Showing the window starts the slide-up animation through the
 * overridden show methods. Dismissal waits for the slide-down animation to finish before the
 * window is actually removed.
 */
package com.ralrazo.UI.fortune;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;

import com.ralrazo.UI.R;
import com.peltaren.calendar.util.UiKit;

public class ZodiacSelectWindow extends PopupWindow implements View.OnClickListener {

	/**
	 * The array order sets the index reported to the listener: tv_zodiac1 is 0 and tv_zodiac12 is
	 * 11. Every id must exist in the inflated layout, or findViewById returns null in
	 * bindClickListeners and setOnClickListener throws.
	 */
	public int[] zodiacIds = new int[] {R.id.tv_zodiac1, R.id.tv_zodiac2, R.id.tv_zodiac3, R.id.tv_zodiac4, R.id.tv_zodiac5, R.id.tv_zodiac6, R.id.tv_zodiac7, R.id.tv_zodiac8, R.id.tv_zodiac9, R.id.tv_zodiac10, R.id.tv_zodiac11, R.id.tv_zodiac12 };
	/**
	 * May be left null; selectZodiac checks for null before calling it.
	 */
	public ZodiacSelectListener listener;

	/**
	 * 选定生肖
	 */
	public static void showZodiacSelect(View parent, ZodiacSelectListener listener) {
		showWindow(parent, listener, R.layout.popup_window_zodiac_select);
	}

	/**
	 * 选择星座
	 */
	public static void showConstellationSelect(View parent, ZodiacSelectListener listener) {
		showWindow(parent, listener, R.layout.popup_window_constellation_select);
	}

	public static void showWindow(View parent, ZodiacSelectListener listener, int layoutId) {
		ZodiacSelectWindow window = new ZodiacSelectWindow(parent.getContext(), layoutId);
		window.listener = listener;
		window.setBackgroundDrawable(parent.getContext().getResources().getDrawable(R.drawable.calendardatectrl));
		// This calls the override below, so the enter animation starts as soon as the window is
		// shown.
		window.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	public ZodiacSelectWindow(Context context, int layoutId) {
		super(context);

		// The view is inflated without a parent, so the window's own width and height, set to
		// MATCH_PARENT below, size the popup.
		View contentView = LayoutInflater.from(context).inflate(layoutId, null);
		setContentView(contentView);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setFocusable(true);
		// Must run after setContentView, because it looks up the cells inside the content view.
		bindClickListeners();
	}

	public final void showEnterAnimation() {
		View contentView = getContentView();
		// Only the bottom panel slides; the full-screen backdrop around it stays still.
		View bottomView = contentView.findViewById(R.id.bottom_root);

		Animation animation = AnimationUtils.loadAnimation(bottomView.getContext(), R.anim.pop_win_in_up);
		bottomView.startAnimation(animation);

	}

	/**
	 * 执行退出动画
	 */
	public final Animation startExitAnimation() {
		View contentView = getContentView();
		View bottomView = contentView.findViewById(R.id.bottom_root);
		Animation animation = AnimationUtils.loadAnimation(bottomView.getContext(), R.anim.pop_win_out_down);
		bottomView.startAnimation(animation);
		// Returned so that dismissAnimated can wait for the animation's duration.
		return animation;
	}

	public final void bindClickListeners() {
		for (int id : zodiacIds) {
			getContentView().findViewById(id).setOnClickListener(this);
		}

		// 点击背景退出
		View.OnClickListener clickListener = v -> onBackgroundClick(v);

		getContentView().findViewById(R.id.btn_cancel).setOnClickListener(clickListener);
		// A tap on the content root, meaning the backdrop around the panel, also dismisses the
		// popup. Cells and the cancel button have their own listeners, so taps on them are handled
		// there instead.
		getContentView().setOnClickListener(clickListener);
	}

	private void onBackgroundClick(View v) {
		dismissAnimated();
	}

	/**
	 * 退出并执行动画
	 */
	public void dismissAnimated() {
		Animation animation = startExitAnimation();
		// The real dismiss is scheduled to run after the exit animation's duration, so the panel
		// is not removed partway through its slide-down.
		UiKit.postDelayed(() -> {
			dismiss();
		}, animation.getDuration());
	}

	/** 给生肖选择监听用的接口 */
	public interface ZodiacSelectListener {
		void onSelectZodia(int index);
	}

	@Override
	public void showAsDropDown(View anchor) {
		super.showAsDropDown(anchor);
		showEnterAnimation();
	}

	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		super.showAtLocation(parent, gravity, x, y);
		showEnterAnimation();
	}

	public final void selectZodiac(int index) {
		if (listener != null) {
			// The listener runs before the exit animation starts.
			listener.onSelectZodia(index);
		}
		dismissAnimated();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// i counts positions along zodiacIds. For example, a tap on tv_zodiac3 matches at i = 2.
		// An id that matches no cell does nothing.
		int i = 0;
		for (int zodiacId : zodiacIds) {
			if (zodiacId == id) {
				selectZodiac(i);
				break;
			}
			++i;
		}
	}

}
