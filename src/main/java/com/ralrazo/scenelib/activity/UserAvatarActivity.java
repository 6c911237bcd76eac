/*
 * Shows a user's avatar full screen. start passes the image address as the url extra; onCreate
 * reads it back and loads it into the picture view with a default avatar placeholder.
 * onGlobalLayout sizes the image container from the screen size, the bitmap height and the scale
 * ratio.
 */
package com.ralrazo.scenelib.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ralrazo.UI.R;
import com.ralrazo.UIBase.UIBaseAty;
import com.ralrazo.utils.image.ImageUtil;

/**
 * 显示用户头像的Activity
 * 
 */
public class UserAvatarActivity extends UIBaseAty implements View.OnClickListener,
		ViewTreeObserver.OnGlobalLayoutListener {
	public ImageView pictureView;
	public ViewGroup imageLayout;
	public Bitmap bitmap;
	public float scale;
	public String url;
	public static void start(Context ctx, String url) {
		Intent intent = new Intent(ctx, UserAvatarActivity.class);
		intent.putExtra("url", url);
		ctx.startActivity(intent);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btnBack:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		url = getIntent().getStringExtra("url");
		DisplayMetrics metrics = new DisplayMetrics();
		setContentView(R.layout.scene_activity_avatar_prepare);
		findViewById(R.id.btnBack).setOnClickListener(this);

		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		pictureView = (ImageView) this.findViewById(R.id.ivPicture);
		imageLayout = (ViewGroup) findViewById(R.id.imageLayout);
		ImageUtil imageUtil = ImageUtil.with(getApplicationContext());
		imageUtil.placeholder2(R.drawable.scene_default_avater);
		imageUtil.setUrl(url);
		imageUtil.into2(pictureView);
	}

	@Override
	public void onGlobalLayout() {
		try {
			// The listener removes itself first so the resize runs only once.
			// removeOnGlobalLayoutListener is missing on older Android releases, and there the
			// NoSuchMethodError branch uses the older removeGlobalOnLayoutListener.
			pictureView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
		} catch (NoSuchMethodError e) {
			e.printStackTrace();
			pictureView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		}

	
		pictureView.getDrawable();
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int maxHeight = metrics.heightPixels;
		// The height limit is the smaller of the screen height and the bitmap height.
		if (maxHeight > bitmap.getHeight()) {
			maxHeight = bitmap.getHeight();
		}
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageLayout.getLayoutParams();
		params.width = metrics.widthPixels;
		// scale is treated as height over width. Example: a container width of 1080 with scale 1.5
		// gives a height of 1620. With a 1920-pixel screen and a 1000-pixel bitmap the limit is
		// 1000, so the else branch sets the height to 1000 and the width to 1000 / 1.5 = 666, and
		// anchors the container above rlBottom. A height within the limit is centred instead.
		params.height = (int) (imageLayout.getWidth() * scale);
		if (params.height <= maxHeight) {
			params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		} else {
			params.height = maxHeight;
			params.width = (int) ((float) maxHeight / scale);
			params.addRule(RelativeLayout.ABOVE, R.id.rlBottom);
		}
		imageLayout.setLayoutParams(params);
	}

}
