package com.ralrazo.UI.share;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.ralrazo.UI.R;
import com.ralrazo.scenelib.activity.BaseActivity;
import com.github.chrisbanes.photoview.OnSingleFlingListener;
import com.github.chrisbanes.photoview.PhotoView;

public class ZoomImageActivity extends BaseActivity {

	/**
	 * Set by the caller before this activity starts. onDestroy clears it, except when the activity
	 * is recreated for a configuration change, so every launch needs a new assignment.
	 */
	public static Bitmap bitmap;
	public PhotoView photoView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zoom_image);
		photoView = (PhotoView) findViewById(R.id.iv_photo);
		getIntent();
		if (bitmap == null) {
			finish();
		}
		photoView.setImageBitmap(bitmap);
		photoView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		// Consumes single flings so they do not act on the image.
		photoView.setOnSingleFlingListener(new SingleFlingListener());
		// A tap on the image closes the viewer.
		photoView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
	}

	// Swallows single flings so they do not affect the image.
	public class SingleFlingListener implements OnSingleFlingListener {
		private SingleFlingListener() {}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			return true;
		}
	}

	@Override
	public void onDestroy(){
		super.onDestroy();
		if(bitmap != null && !isChangingConfigurations()){
			bitmap = null;
		}
	}
}
