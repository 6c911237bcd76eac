/*
 * Shares a title, link and related fields through the optional share library when its
 * ShareControler class is on the classpath. Otherwise it falls back to the system chooser and
 * shares plain text.
 */
package com.sohu.news.mp.newssdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.sohu.newsclientshare.ShareControler;
import com.sohu.newsclientshare.models.ShareEntity;

import java.util.Map;

public class DefaultShareForNewsSDK implements IShareForNewsSDK {

	@Override
	public void goToShare(Context context, Map<String, String> paramsMap) {
		Intent shareIntent = new Intent();

		// The library path casts context to Activity, so callers must pass an Activity there. Map
		// keys that are missing yield null fields on the entity.
		if (isClassExist()) {
			String shareTitle = paramsMap.get("title"); // 分享的标题
			String shareUrl = paramsMap.get("link"); // 分享的url
			String iconUrl = paramsMap.get("iconUrl");// 分享的图片

			String shareDescription = paramsMap.get("content"); // 分享的内容

			String channelId = paramsMap.get("channelId");
			String p1 = paramsMap.get("p1");

			ShareControler shareControler = ShareControler.getInstance(context);
			ShareEntity entity = new ShareEntity();
			entity.title = shareTitle;
			entity.content = shareDescription;
			entity.imgUrl = iconUrl;
			entity.contentUrl = shareUrl;
			entity.channelId = channelId;
			entity.p1 = p1;

			shareControler.share((Activity) context, entity);
		}else{


				String title = paramsMap.get("title");
				String netLink = paramsMap.get("link");
				// For title "News" and link "L", the shared text is 【News】 L. A missing key
				// appears as "null" in the text.
				String strShareContent = "【" + title + "】 " + netLink;
				shareIntent.setAction(Intent.ACTION_SEND);
				shareIntent.putExtra(Intent.EXTRA_SUBJECT, title);
				shareIntent.putExtra(Intent.EXTRA_TEXT, strShareContent);

				shareIntent.setType("text/plain");
				// 设置分享列表的标题，并且每次都显示分享列表
				context.startActivity(Intent.createChooser(shareIntent, "分享到"));


		}
	}

	private boolean isClassExist() {
		try {
			Class.forName("com.sohu.newsclientshare.ShareControler");
			return true;

		} catch (ClassNotFoundException e) {
			return false;
		}
	}

}
