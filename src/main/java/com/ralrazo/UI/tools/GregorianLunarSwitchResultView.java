/*
 * Wraps an inflated result layout holding a "before" text, an "after" text and an image, and fills
 * it with one converted date pair. The constructor inflates eagerly, so getView and setResultTexts
 * can be used right after construction.
 */
package com.ralrazo.UI.tools;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrazo.UI.R;

/**
 * 日历转换结果界面view
 *
 */
public class GregorianLunarSwitchResultView {
	public Context context;
	public TextView beforeText;
	public TextView afterText;
	public ImageView image;
	public View view;

	public GregorianLunarSwitchResultView(Context context) {
		this.context = context;
		initViews();
	}
	
	public View getView(){
		return view;
	}

	public final void initViews() {
		LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent, so the caller must add the returned view to a container itself.
		view = li.inflate(R.layout.gregorian_lunar_switch_result, null, false);
		beforeText = (TextView)view.findViewById(R.id.tvSwitchBefore);
		afterText = (TextView)view.findViewById(R.id.tvSwitchAfter);
		image = (ImageView)view.findViewById(R.id.iv_image);
	}
	
	/**
	 * 设置转换的日期文字内容
	 * @param gregorianResult
	 * @param lunarResult
	 */
	public void setResultTexts(String gregorianResult,String lunarResult){
		beforeText.setText(gregorianResult);
		afterText.setText(lunarResult);
		// An empty first text means the conversion produced nothing: the second text is
		// overwritten with an unsupported-date message and the image is hidden, so
		// setResultTexts("", "x") shows the message, not "x".
		if(TextUtils.isEmpty(gregorianResult)){
			afterText.setText("暂不支持该日期转换！");
			image.setVisibility(View.GONE);
		}else{
			image.setVisibility(View.VISIBLE);
		}
		
	}

}
