/*
 * A Glide target that turns the loaded drawable into a bitmap and ignores the load unless the
 * ImageView still carries the tag given at construction. It then sets the view's height so the
 * image keeps its aspect ratio at the view's measured width, and only after that shows the bitmap.
 */
package com.ralrazo.scenelib;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.request.target.ImageViewTarget;
import com.ralrazo.utils.BitmapUtil;

public class AutoResizeImageLoadingListener extends ImageViewTarget<Drawable> {
	public String expectedTag;

	public AutoResizeImageLoadingListener(ImageView view, String tag) {
		super(view);
		expectedTag = tag;
	}

	@Override
	public void setResource(@Nullable Drawable resource) {

		ImageView imageView = getView();
		Bitmap bitmap = BitmapUtil.getBitmapFromDrawable(resource);
		// A drawable that BitmapUtil cannot turn into a bitmap leaves the view unchanged.
		if (bitmap == null) {
			return;
		}

		// Measure the view if it has not been laid out yet
		if (imageView.getMeasuredWidth() == 0) {
			int widthSpec = View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED);
			int heightSpec = View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED);
			imageView.measure(widthSpec, heightSpec);
		}

		Object tag = imageView.getTag();
		if (tag == null || !tag.equals(expectedTag)) {
			// View has no tag or is now used for another item, ignore loaded bitmap
			return;
		}

		// A view still zero wide after measuring would get a zero height, so the method returns
		// without showing the image.
		if (imageView.getMeasuredWidth() == 0) {
			return;
		}

		// Multiplying by 1.0 first keeps the division in floating point. A 1080-wide view and a
		// 540×300 bitmap give 1080/540×300 = 600. With int division, a 1000-wide view would give
		// 1000/540 = 1 and a height of 300.
		int scaledHeight = (int) (imageView.getMeasuredWidth() * 1.0 / bitmap.getWidth() * bitmap.getHeight());

		ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
		layoutParams.height = scaledHeight;
		imageView.setLayoutParams(layoutParams);

		imageView.setImageBitmap(bitmap);
	}
}
