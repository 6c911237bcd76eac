/*
 * Lays out twelve equal-weight cells, each showing an hour label, a 吉 or 凶 mark and a detail line.
 * setupContent pulls every cell's data, the selected index and the click callback from one
 * ShichenItemSetupInterface. Selection is shown with a marker and a background color.
 */
package com.ralrazo.UI.huangli;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrazo.UI.R;

public class ShichenItemList extends LinearLayout {

	/**
	 * Always holds exactly twelve cells once construction finishes, in the same order as they were
	 * added to the layout.
	 */
	public ShichenItem[] items;

	public ShichenItemList(Context context, AttributeSet attrs) {
		super(context, attrs);
		ShichenItem items[] = new ShichenItem[12];
		for (int i = 0; i < items.length; i++) {
			items[i] = new ShichenItem(context);
			LayoutParams p = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// A weight of 1 on each cell makes the twelve cells share the leftover space equally
			// along the layout's orientation.
			p.weight = 1;
			addView(items[i].root, p);
		}
		this.items = items;
	}

	/**
	 * setup must be non-null, since getSelectedIndex is called on it right away; a selected index
	 * outside 0 to 11 highlights no cell.
	 */
	public void setupContent(final ShichenItemSetupInterface setup) {
		final int selected_index = setup.getSelectedIndex();
		for (int i = 0; i < items.length; i++) {
			final ShichenItem item = items[i];
			item.bind(setup.getHour(i), setup.isLucky(i), setup.getDetail(i));
			item.setSelected(i == selected_index);
			// The loop index is copied into a final local, so each cell's listener reports its own
			// index.
			final int index = i;
			item.root.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					if (setup != null) {
						setup.onItemClick(index);
					}
				}

			});
		}
	}

	/**
	 * An inner class, so bind can reach getResources of the enclosing view.
	 */
	public class ShichenItem {

		public View root;
		public TextView hourView;
		public TextView jixiongView;
		public TextView detailView;
		public View selectedMark;

		public ShichenItem(Context context) {
			root = View.inflate(context, R.layout.shichen_item, null);
			hourView = root.findViewById(R.id.hour_textview);
			jixiongView = root.findViewById(R.id.jixiong_textview);
			detailView = root.findViewById(R.id.detail_textview);
			selectedMark = root.findViewById(R.id.selected_mark);
		}

		/**
		 * Unselected cells hide the marker with INVISIBLE rather than GONE, so the marker keeps
		 * its space and cell sizes do not shift when the selection moves.
		 */
		public void setSelected(boolean selected) {
			if (selected) {
				selectedMark.setVisibility(VISIBLE);
				root.setBackgroundColor(0xfffcf0e7);
			} else {
				selectedMark.setVisibility(INVISIBLE);
				root.setBackgroundColor(0xfffedec8);
			}
		}

		/**
		 * Lucky hours show 吉 in the ji color; all others show 凶 in the xiong color.
		 */
		public void bind(String hour, boolean lucky, String detail) {
			hourView.setText(hour);
			String jixiongText = "凶";
			if (lucky) {
				jixiongText = "吉";
				jixiongView.setTextColor(getResources().getColor(R.color.jixiong_hour_ji));
			} else {
				jixiongView.setTextColor(getResources().getColor(R.color.jixiong_hour_xiong));
			}
			jixiongView.setText(jixiongText);
			detailView.setText(detail);
		}
	}

	public interface ShichenItemSetupInterface {

		boolean isLucky(int index);

		String getHour(int index);

		String getDetail(int index);

		int getSelectedIndex();

		void onItemClick(int index);
	}
}
