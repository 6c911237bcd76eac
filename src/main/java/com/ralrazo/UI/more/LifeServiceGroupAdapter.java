/*
 * Builds service group views by hand rather than through Android's adapter classes. Each group
 * becomes a vertical layout holding a title and a four-column grid of icon-and-name cells.
 * Subclasses implement onItemClick, which receives each resolved intent just before it is started,
 * so they can add extras to it.
 */
package com.ralrazo.UI.more;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ralrazo.Control.JumpUrlControl;

import java.util.ArrayList;

/**
 * 生活服务分组列表的适配器：每组一个标题加四列服务项，点击服务项按其跳转地址打开
 */
public abstract class LifeServiceGroupAdapter {

	/**
	 * Filled by the caller. getGroupView expects a position below its size.
	 */
	public ArrayList<LifeServiceGroup> groups = new ArrayList<LifeServiceGroup>();

	/**
	 * 打开服务项之前回调，可向 intent 附加参数
	 */
	public abstract void onItemClick(int requestCode, int resultCode, LifeServiceGroup.ServiceItem itemData, Intent intent);

	public int getGroupCount() {
		return groups == null ? 0 : groups.size();
	}

	public View getGroupView(Context context, int position) {
		LifeServiceGroup group = groups.get(position);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		int pad = dp(context, 12);
		TextView title = new TextView(context);
		title.setText(group.title);
		title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		title.setTextColor(Color.parseColor("#333333"));
		title.setPadding(pad, pad, pad, pad / 2);
		layout.addView(title);
		GridLayout grid = new GridLayout(context);
		grid.setColumnCount(4);
		// Each cell gets a quarter of the screen width, ignoring padding; a 1080 px screen gives
		// 270 px cells.
		int width = context.getResources().getDisplayMetrics().widthPixels / 4;
		for (LifeServiceGroup.ServiceItem item : group.items) {
			grid.addView(createItemView(context, item), new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT));
		}
		layout.addView(grid);
		return layout;
	}

	public final View createItemView(final Context context, final LifeServiceGroup.ServiceItem item) {
		LinearLayout view = new LinearLayout(context);
		view.setOrientation(LinearLayout.VERTICAL);
		view.setGravity(Gravity.CENTER_HORIZONTAL);
		int pad = dp(context, 8);
		view.setPadding(0, pad, 0, pad);
		ImageView icon = new ImageView(context);
		view.addView(icon, new LinearLayout.LayoutParams(dp(context, 40), dp(context, 40)));
		// Glide loads the icon URL asynchronously into the 40 dp ImageView.
		Glide.with(context).load(item.icon).into(icon);
		TextView name = new TextView(context);
		name.setText(item.name);
		name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		name.setTextColor(Color.parseColor("#666666"));
		name.setGravity(Gravity.CENTER);
		view.addView(name);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = JumpUrlControl.createIntentFromUrl(v.getContext(), item.jumpUrl);
				// When JumpUrlControl cannot turn the URL into an intent, the tap does nothing and
				// onItemClick is not called.
				if (intent == null) {
					return;
				}
				// Called before startActivity so that any extras it adds reach the target. The
				// request and result codes are always 0 here.
				onItemClick(0, 0, item, intent);
				v.getContext().startActivity(intent);
			}
		});
		return view;
	}

	public static int dp(Context context, float value) {
		// Converts dp to whole pixels by truncating; 12 dp at density 2.5 gives 30.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
	}
}
