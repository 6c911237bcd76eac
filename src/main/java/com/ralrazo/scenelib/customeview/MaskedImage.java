/*
 * Abstract ImageView that draws its drawable stretched to the view's size, then blends in the
 * subclass's mask bitmap with DST_IN. Only image pixels under the mask's opaque areas remain. The
 * drawing goes into an offscreen layer, so the mask affects only the image and not what lies
 * beneath the view. The paint and mask are built lazily and reused until the mask bitmap is
 * recycled.
 */
package com.ralrazo.scenelib.customeview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Xfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

abstract public class MaskedImage extends ImageView {
	public Bitmap maskBitmap;
	public Paint maskPaint;
	public static final Xfermode DST_IN_MODE = new PorterDuffXfermode(
			PorterDuff.Mode.DST_IN);

	public MaskedImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MaskedImage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void onDraw(Canvas canvas) {
		// The layout editor gets plain ImageView drawing, with no mask.
		if (this.isInEditMode()) {
			super.onDraw(canvas);
			return;
		}

		// 关键变量
		Drawable drawable;
		float vWidth, vHeight;
		int vSaveCount;

		if ((drawable = getDrawable()) == null) {
			return;
		}

		// 生成mask画笔
		if (maskPaint == null) {
			maskPaint = new Paint();
			maskPaint.setFilterBitmap(false);
			maskPaint.setXfermode(DST_IN_MODE);
		}

		vWidth = getWidth();
		vHeight = getHeight();

		// 离屏缓冲
		vSaveCount = canvas.saveLayer(0, 0, vWidth, vHeight, null,
				Canvas.ALL_SAVE_FLAG);

		// 用的mask的话记得把多余的背景切除
		drawable.setBounds(0, 0, (int) vWidth, (int) vHeight);
		// 绘制原始图
		drawable.draw(canvas);

		// 获取mask图, 最好只读取生成一次
		if (maskBitmap == null || maskBitmap.isRecycled()) {
			maskBitmap = createMask();
		}

		// 绘制Mask图
		canvas.drawBitmap(maskBitmap, 0, 0, maskPaint);

		// 还原画布
		canvas.restoreToCount(vSaveCount);
	}

	/**
	 * 生成或获取一个mask Bitmap，这块将会和实际Drawable按DST_IN模式合成
	 */
	abstract public Bitmap createMask();
}
