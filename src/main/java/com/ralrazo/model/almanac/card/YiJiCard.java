/*
 * Shows the day's suitable (宜) and unsuitable (忌) activities on an almanac card. attachContext
 * inflates the layout once, setData joins the YiJiCardData lists into the two text views, and
 * onApplyTheme recolours the texts, background and image. A tap on either text logs an analytics
 * event and opens the explanation screen; a tap on the image logs an event and opens the lucky-day
 * search for the card's date. initView must have run before setData or onApplyTheme, since both
 * use view and the two text fields.
 */
package com.ralrazo.model.almanac.card;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrazo.UI.R;
import com.ralrazo.UI.theme.ThemeConfig;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.model.almanac.AlmanacBaseCard;
import com.ralrazo.request.AlmanacAndFortuneRequest.AlmanacAndFortuneResult;
import com.ralrazo.utils.ResourceUtil;
import com.jalveDex.CUIIntentFactory;

public class YiJiCard extends AlmanacBaseCard {
	public TextView yiView; // 宜视图，这是将宜和忌的信息单独拿出来显示的
	public TextView jiView; // 忌视图，这是将宜和忌的信息单独拿出来显示的

	@Override
	public void attachContext(Context context, ViewGroup parent) {
		super.attachContext(context, parent);
		// Only inflates when no view exists yet, so repeated attaches reuse the same layout and
		// listeners.
		if (view == null) {
			initView(parent);
		}
	}

	@Override
	public void setData(AlmanacAndFortuneResult.Response.Result.Almanacitems data) {
		super.setData(data);
		if (data != null) {
			// The cast assumes the item passed in is a YiJiCardData; any other non-null
			// Almanacitems subtype throws ClassCastException here.
			YiJiCardData yijiData = (YiJiCardData) data;
			StringBuffer sb = new StringBuffer();
			if (yijiData.yiList != null && yijiData.yiList.size() > 0) {
				// Each entry is trimmed and followed by two spaces, so the list ["a", " b"]
				// becomes "a  b  ".
				for (String yi : yijiData.yiList) {
					sb.append(yi.trim());
					sb.append("  ");
				}
				final TextView yiInfo = (TextView) view.findViewById(R.id.yi_info);
				yiInfo.setText(sb.toString());
				sb.delete(0, sb.length() - 1);
			}
			if (yijiData.jiList != null && yijiData.jiList.size() > 0) {
				for (String ji : yijiData.jiList) {
					sb.append(ji.trim());
					sb.append("  ");
				}
				final TextView jiInfo = (TextView) view.findViewById(R.id.ji_info);
				// The ji text is trimmed before display, so its trailing separator spaces are not
				// shown.
				jiInfo.setText(sb.toString().trim());
			}
		}
	}
	
	@Override
	public void onApplyTheme(ThemeConfig theme) {
		super.onApplyTheme(theme);
		yiView.setTextColor(Color.parseColor(theme.almanacPage.normalTextColor));
		jiView.setTextColor(Color.parseColor(theme.almanacPage.normalTextColor));
		
		view.setBackgroundColor(Color.parseColor(theme.almanacPage.cardBgColor));
		ImageView imageView = (ImageView) view.findViewById(R.id.imageView);
		// The drawable is resolved through ResourceUtil from the theme's goodDaySearchBg value, so
		// each theme can supply its own image.
		imageView.setImageResource(ResourceUtil.getDrawableId(context, theme.almanacPage.yiJiCardConfig.goodDaySearchBg));
	}

	/**
	 * 初始化宜忌视图
	 */
	public final void initView(ViewGroup parent) {
		// Inflated with attachToRoot false, so the caller decides where the card view is added.
		view = LayoutInflater.from(context).inflate(R.layout.hl_yiji, parent, false);

		yiView = (TextView) view.findViewById(R.id.yi_info);
		jiView = (TextView) view.findViewById(R.id.ji_info);

		yiView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onYiClicked(v);
			}
		});
		jiView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onJiClicked(v);
			}
		});
		view.findViewById(R.id.imageView).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onImageClicked(v);
			}
		});
	}

	private void onImageClicked(View v) {
		Analytics.submitEvent(v.getContext(), 163005);
		Intent intent = CUIIntentFactory.luckyDayIntent(v.getContext(), dateInfo);
		context.startActivity(intent);
	}

	private void onYiClicked(View v) {
		// Both text taps log the same event id 162103 and are told apart by the yi or ji string
		// label.
		Analytics.submitEvent(context, 162103, context.getString(R.string.calendar_huangli_yi));
		openDetail(1);
	}
	
	private void onJiClicked(View v) {
		Analytics.submitEvent(context, 162103, context.getString(R.string.calendar_huangli_ji));
		openDetail(2);
	}
	
	public final void openDetail(int type) {
		Intent intent = CUIIntentFactory.explainIntent(context, dateInfo, null, 0);
		// FLAG_ACTIVITY_NEW_TASK lets the activity start even when context is not an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
