/*
 * Full-screen photo preview that shows the image at the intent's path, fitted on black. A tap
 * finishes with RESULT_OK and hands the launching intent back as the result data.
 */
package com.ralrazo.scenelib.activity;

import android.app.Activity;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import java.io.File;

/**
 * 发布前的照片预览：显示 intent 中 path 指向的图片，点击后带 guid 返回
 */
public class ScenePostPrepareActivity extends BaseSceneActivity {
	/**
	 * 本进程中预览页尚未打开过时为 true，发布时写入 Uploading.mark
	 */
	public static boolean firstLaunch = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Cleared on every creation, including recreation; it becomes true again only in a new
		// process.
		firstLaunch = false;
		ImageView imageView = new ImageView(this);
		imageView.setBackgroundColor(Color.BLACK);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		String path = getIntent().getStringExtra("path");
		if (!TextUtils.isEmpty(path)) {
			imageView.setImageURI(Uri.fromFile(new File(path)));
		}
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The launching intent goes back unchanged, so all of its extras reach the caller.
				// An empty path still gives a tappable black screen.
				setResult(Activity.RESULT_OK, getIntent());
				finish();
			}
		});
		setContentView(imageView);
	}
}
