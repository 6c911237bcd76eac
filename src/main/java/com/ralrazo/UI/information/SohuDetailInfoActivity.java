/*
 * Opens an article link through the news SDK: a non-empty "sohu_link" extra is passed to
 * SohuNewsAssistant.showArticle, then the activity finishes in every case and never shows a screen
 * of its own.
 */
package com.ralrazo.UI.information;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.sohu.news.mp.newssdk.SohuNewsAssistant;

public class SohuDetailInfoActivity extends FragmentActivity {
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getIntent().getExtras();
		String url = bundle.getString("sohu_link", "");
		if (!TextUtils.isEmpty(url)) {
			SohuNewsAssistant.showArticle(this, url); 
		}
		finish();
	}
}
