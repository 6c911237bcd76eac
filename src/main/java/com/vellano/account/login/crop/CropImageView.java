/*
 * Lays out a photo inside a padded frame, keeps a crop rectangle over it, and lets touch gestures
 * drag one corner handle or the whole rectangle. When saved, it renders the chosen region into a
 * new bitmap and writes it as a PNG. Before the first layout the caller must supply the image view
 * and its pixel size through setupImage, and the overlay through setHightlightView. onLayout then
 * fits the image once, initialises cropRect and hands that same RectF to the overlay, so each
 * later edit by resizeCrop or moveCrop shows once the overlay is invalidated. onTouchEvent picks a
 * handle on ACTION_DOWN; on each ACTION_MOVE it resizes, or moves the rectangle when no handle was
 * hit.
 */
package com.vellano.account.login.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.vellano.account.login.LoginManager;
import com.vellano.account.login.model.LoginHandler;
import com.dalneno.sdk.common.CommonUtil;

/**
 * Coordinates in cropRect and in the LayoutParams offsets are in this view's own pixels, while
 * imageWidth and imageHeight are source-bitmap pixels; saveCroppedImage converts between them with
 * the displayed-to-source scale.
 */
public class CropImageView extends FrameLayout {

    /**
     * Set by setupImage; its CropImageView.LayoutParams hold the fitted image box (offsetX,
     * offsetY, width, height) that every clamp in resizeCrop, moveCrop and saveCroppedImage reads.
     */
    public ImageView imageView;
    /**
     * Set by setHightlightView; it shares cropRect by reference and supplies the handle rectangles
     * that selectHandle tests.
     */
    public HightlightView highlightView;
    /**
     * 控件间隔边距
     */
    public int padding = 10;

    /**
     * 图片的宽度
     */
    public int imageWidth;
    /**
     * 图片的高度
     */
    public int imageHeight;
    /**
     * 图片的宽高比
     */
    public float imageAspectRatio;

    /**
     * 布局是否未完成
     */
    public boolean layoutPending = true;
    /**
     * 宽高比
     */
    public float editZoneRatio = 1.0f;

    /**
     * 裁剪区域的矩形
     */
    public RectF cropRect = new RectF();

    /**
     * 自定义裁剪框
     */
    public boolean diyEdit = false;
    /**
     * 上次触摸的坐标
     */
    public float lastTouchX, lastTouchY;

    /**
     * 拖动的手柄是哪个点
     */
    public boolean draggingTopLeft = false;
    /**
     * After selectHandle at most one of the four flags is true; all false means a drag moves the
     * whole rectangle.
     */
    public boolean draggingTopRight = false;
    public boolean draggingBottomRight = false;
    public boolean draggingBottomLeft = false;
    /**
     * 最小裁剪区域的尺寸
     */
    public int minCropSize = 50;


    /**
     * The two-argument form is the one the layout inflater calls.
     */
    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * Holds each child's wanted position relative to this view; onLayout places children at
     * offsetX/offsetY with the width and height fields, overriding the placement the base class
     * computed.
     */
    public static class LayoutParams extends FrameLayout.LayoutParams {

        /**
         * 希望达到的居中内部偏移量
         */
        public int offsetX;
        public int offsetY;

        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }

    /**
     * 选择快速哪个点。
     */
    public final void selectHandle(float x, float y) {
        // Clearing every flag first means a touch that hits nothing leaves move mode; with the
        // else-if chain, when hit areas overlap on a small rectangle, top-left wins, then
        // top-right, bottom-right, bottom-left.
        draggingTopLeft = draggingTopRight = draggingBottomRight = draggingBottomLeft = false;
        if (highlightView.hitTopLeft(x, y)) {
            draggingTopLeft = true;
        } else if (highlightView.hitTopRight(x, y)) {
            draggingTopRight = true;
        } else if (highlightView.hitBottomRight(x, y)) {
            draggingBottomRight = true;
        } else if (highlightView.hitBottomLeft(x, y)) {
            draggingBottomLeft = true;
        }
    }

    /**
     * 是否是有效的扩充
     */
    public boolean isValidDrag(float dx, float dy) {
        // Free-form mode accepts every direction. In fixed-ratio mode a corner may only move along
        // its diagonal: top-left and bottom-right need dx and dy of the same sign, the other two
        // need opposite signs, so dx = 5, dy = -3 passes for top-right but not top-left, and a
        // zero on either axis is rejected.
        if (diyEdit) return true;
        if (draggingTopLeft) {// 手柄左上角
            // x,y同向移动
            if ((dx > 0 && dy > 0) || (dy < 0 && dx < 0)) {
                return true;
            }
            return false;
        }
        if (draggingBottomRight) {// 手柄右下角
            if ((dx > 0 && dy > 0) ||// 同时向右向下
                    (dy < 0 && dx < 0)) {// 同时向上向左
                return true;
            }
            return false;
        }
        if (draggingTopRight) {// 手柄右上角
            if ((dx > 0 && dy < 0) || (dx < 0 && dy > 0)) {// 向右上或向左下
                return true;
            }
            return false;
        }
        if (draggingBottomLeft) {// 手柄左下角
            if ((dx > 0 && dy < 0) || (dx < 0 && dy > 0)) {// 向右上或向左下
                return true;
            }
            return false;
        }
        // With no handle selected the check reports valid, so it never blocks a move.
        return true;

    }

    /**
     * 重新调整裁剪框的大小
     */
    public final boolean resizeCrop(float x, float y) {

        // Returns true whenever a handle is active, even for a rejected direction, so onTouchEvent
        // falls back to moveCrop only when no handle was picked at ACTION_DOWN.
        boolean resize = false;

        // 计算差值，可以事先获取图片控件的属性参数
        LayoutParams imgLayoutParams = (LayoutParams) imageView.getLayoutParams();
        // Deltas are relative to the previous move event, because onTouchEvent updates
        // lastTouchX/Y after every move.
        float dx = x - lastTouchX;
        float dy = y - lastTouchY;
        if (draggingTopLeft) {// 手柄左上角
            if (!isValidDrag(dx, dy)) {
                return true;
            }
            // dx计算要变成和dy有关的
            if (!diyEdit) {
                // Ties the horizontal change to the vertical one so width and height change in the
                // ratio editZoneRatio; with ratio 2 and dy = 10, dx becomes 20 and both left and
                // top move inward.
                dx = dy * editZoneRatio;
            }
            // 调整矩形左边和顶部坐标
            float left = cropRect.left + dx;
            // Each edge is clamped on its own: never past the image box and never closer than
            // minCropSize to the opposite edge.
            float top = cropRect.top + dy;
            // 限制在图片范围内且不小于最小尺寸
            if (left < imgLayoutParams.offsetX) {
                dx = imgLayoutParams.offsetX - cropRect.left;
            } else if (left > cropRect.right - minCropSize) {
                dx = cropRect.right - minCropSize - cropRect.left;
            }
            if (top < imgLayoutParams.offsetY) {
                dy = imgLayoutParams.offsetY - cropRect.top;
            } else if (top > cropRect.bottom - minCropSize) {
                dy = cropRect.bottom - minCropSize - cropRect.top;
            }

            // 等比例调整，以较小得哪边为准
            if (!diyEdit) {
                // Clamping may have cut one delta, so they are re-linked by the smaller move: with
                // ratio 2, dx = 20 and dy clamped to 5, |20| > 10 so dx becomes 10, keeping the
                // ratio while both limits still hold.
                if (Math.abs(dx) > Math.abs(dy) * editZoneRatio) {
                    dx = dy * editZoneRatio;
                } else {
                    dy = dx / editZoneRatio;
                }
            }

            // 修改矩形得坐标
            cropRect.left += dx;
            cropRect.top += dy;
            resize = true;
        }
        if (draggingTopRight) {
            if (!isValidDrag(dx, dy)) {
                Log.e("zhou", "无效");
                return true;
            }
            isValidDrag(dx, dy);
            Log.e("zhou", "有效");
            // 计算方式和draggingTopLeft类似
            if (!diyEdit) {
                // The sign is negative because this corner's valid diagonal has opposite signs:
                // raising the top (dy < 0) widens to the right (dx > 0).
                dx = -dy * editZoneRatio;
            }
            float right = cropRect.right + dx;
            float top = cropRect.top + dy;
            // 边界判断
            if (right > imgLayoutParams.offsetX + imgLayoutParams.width) {
                // The right limit is the image box's right side, offsetX + width.
                dx = imgLayoutParams.offsetX + imgLayoutParams.width - cropRect.right;
            } else if (right < cropRect.left + minCropSize) {
                dx = cropRect.left + minCropSize - cropRect.right;
            }
            if (top < imgLayoutParams.offsetY) {
                dy = imgLayoutParams.offsetY - cropRect.top;
            } else if (top > cropRect.bottom - minCropSize) {
                dy = cropRect.bottom - minCropSize - cropRect.top;
            }

            // 等比例变换
            if (!diyEdit) {
                // Same smaller-move rule as the top-left case, with the sign flipped.
                if (Math.abs(dx) > Math.abs(dy) * editZoneRatio) {
                    dx = -dy * editZoneRatio;
                } else {
                    dy = -dx / editZoneRatio;
                }
            }

            cropRect.right += dx;
            cropRect.top += dy;
            resize = true;
        }
        // 判断是否是右下角
        if (draggingBottomRight) {
            if (!isValidDrag(dx, dy)) {
                Log.e("zhou", "无效");
                return true;
            }
            isValidDrag(dx, dy);
            Log.e("zhou", "有效");
            if (!diyEdit) {
                // Right and bottom grow or shrink together, so dx and dy share a sign.
                dx = dy * editZoneRatio;
            }
            float right = cropRect.right + dx;
            float bottom = cropRect.bottom + dy;
            // 边界判断，避免越界和变得过小
            if (right > imgLayoutParams.offsetX + imgLayoutParams.width) {
                dx = imgLayoutParams.offsetX + imgLayoutParams.width - cropRect.right;
            } else if (right < cropRect.left + minCropSize) {
                dx = cropRect.left + minCropSize - cropRect.right;
            }
            // The bottom limit is offsetY + height of the image box.
            if (bottom > imgLayoutParams.offsetY + imgLayoutParams.height) {
                dy = imgLayoutParams.offsetY + imgLayoutParams.height - cropRect.bottom;
            } else if (bottom < cropRect.top + minCropSize) {
                dy = cropRect.top + minCropSize - cropRect.bottom;
            }

            // 等比例变换
            if (!diyEdit) {
                if (Math.abs(dx) > Math.abs(dy) * editZoneRatio) {
                    dx = dy * editZoneRatio;
                } else {
                    dy = dx / editZoneRatio;
                }
            }
            cropRect.right += dx;
            cropRect.bottom += dy;
            resize = true;
        }
        // 判断是否是左下角
        if (draggingBottomLeft) {
            if (!isValidDrag(dx, dy)) {
                Log.e("zhou", "无效");
                return true;
            }
            isValidDrag(dx, dy);
            Log.e("zhou", "有效");
            if (!diyEdit) {
                // Mirror of top-right: the left edge moves opposite to the bottom edge.
                dx = -dy * editZoneRatio;
            }
            float left = cropRect.left + dx;
            float bottom = cropRect.bottom + dy;
            if (left < imgLayoutParams.offsetX) {
                dx = imgLayoutParams.offsetX - cropRect.left;
            } else if (left > cropRect.right - minCropSize) {
                dx = cropRect.right - minCropSize - cropRect.left;
            }
            if (bottom > imgLayoutParams.offsetY + imgLayoutParams.height) {
                dy = imgLayoutParams.offsetY + imgLayoutParams.height - cropRect.bottom;
            } else if (bottom < cropRect.top + minCropSize) {
                dy = cropRect.top + minCropSize - cropRect.bottom;
            }
            // 等比例变换
            if (!diyEdit) {
                if (Math.abs(dx) > Math.abs(dy) * editZoneRatio) {
                    dx = -dy * editZoneRatio;
                } else {
                    dy = -dx / editZoneRatio;
                }
            }
            cropRect.left += dx;
            cropRect.bottom += dy;
            resize = true;
        }

        // cropRect is the overlay's frameRect, so invalidating the overlay is enough to show the
        // new rectangle.
        if (resize) {
            // 重绘控件
            highlightView.invalidate();
        }
        return resize;
    }

    /**
     * 初始化裁剪矩形区域,
     */
    public final void initCropRect(LayoutParams imageParams) {
        // Fits the largest rectangle of ratio editZoneRatio inside the image box and centres it,
        // or covers the whole box in free-form mode.
        int boxWidth = imageParams.width, boxHeight = imageParams.height;
        float screenRatio = boxWidth * 1.0f / boxHeight;

        if (diyEdit) {//自定义大小
            // 设置矩形
            cropRect.set(imageParams.offsetX, imageParams.offsetY, imageParams.offsetX + boxWidth, imageParams.offsetY + boxHeight);
            return;
        }
        // A crop ratio wider than the box makes width the limit: for a 400x300 box and ratio 2 the
        // rectangle is 400x200, placed 50 below the box top; for ratio 1 the else branch gives
        // 300x300, placed 50 right of the box left.
        if (editZoneRatio > screenRatio) {// 图片宽度为准
            // 按宽度计算矩形的实际坐标
            float boundW = boxWidth;
            float boundH = boxWidth / editZoneRatio;

            // 矩形的实际坐标=偏移+边距
            float boundX = imageParams.offsetX;
            float boundY = imageParams.offsetY + ((float) boxHeight - boundH) / 2f;

            // 设置矩形
            cropRect.set(boundX, boundY, boundX + boundW, boundY + boundH);
        } else {
            // 按高度计算矩形的实际坐标
            float boundH = boxHeight;
            float boundW = boxHeight * editZoneRatio;
            // 矩形的实际坐标=偏移+边距
            float boundY = imageParams.offsetY;
            float boundX = imageParams.offsetX + ((float) boxWidth - boundW) / 2f;
            // 设置矩形
            cropRect.set(boundX, boundY, boundX + boundW, boundY + boundH);
        }
    }

    /**
     * 布局图片框
     */
    public final void layoutImage(LayoutParams imageParams, int offsetX, int offsetY, int effectRight, int effectBottom) {

        // 减去边距
        int effectWidth = effectRight - offsetX - padding * 2;
        // The area runs from offsetX/offsetY to effectRight/effectBottom minus padding on both
        // sides; onLayout passes its l, t, r, b here.
        int effectHeight = effectBottom - offsetY - padding * 2;
        float effectRatio = effectWidth * 1.0f / effectHeight;

        // Fits like centre-inside: when the image is relatively wider than the area, width
        // decides. A 1000x800 area (ratio 1.25) and a 2000x1000 image (ratio 2) give width 1000,
        // height 500 and offsetY = padding + 150.
        if (imageAspectRatio > effectRatio) {// 以宽为准
            Log.e("zhou", "以宽为准");
            if (imageWidth > effectWidth) {// 宽溢出，需要缩放
                Log.e("zhou", "缩放");
                imageParams.offsetX = padding;
                imageParams.width = effectWidth;
                imageParams.height = (int) (effectWidth / imageAspectRatio);
                imageParams.offsetY = padding + (effectHeight - imageParams.height) / 2;
            } else {// 宽不溢出，不需要缩放
                Log.e("zhou", "不缩放");
                // An image that already fits keeps its source width and is centred horizontally;
                // its height comes from the image view's current height.
                imageParams.offsetX = padding + (effectWidth - imageWidth) / 2;
                imageParams.width = imageWidth;
                imageParams.height = imageView.getHeight();
                imageParams.offsetY = padding + (effectHeight - imageView.getHeight()) / 2;
            }
        } else {// 以高为准
            Log.e("zhou", "以高为准");
            // A tall image is scaled so its height fills the area, then centred horizontally: an
            // 800x1600 image in a 1000x800 area becomes 400x800 at offsetX = padding + 300.
            if (imageHeight > effectHeight) {// 高溢出，需要缩放
                Log.e("zhou", "缩放");
                imageParams.offsetY = padding;
                imageParams.height = effectHeight;
                imageParams.width = (int) (effectHeight * imageAspectRatio);
                imageParams.offsetX = padding + (effectWidth - imageParams.width) / 2;
            } else {// 高不溢出，不需要缩放
                // A smaller image keeps its source size and is centred on both axes.
                imageParams.offsetX = padding + (effectWidth - imageWidth) / 2;
                imageParams.width = imageWidth;
                imageParams.height = imageHeight;
                imageParams.offsetY = padding + (effectHeight - imageHeight) / 2;
                Log.e("zhou", "不缩放");
            }
        }
    }


    /**
     * 手指拖动移动裁剪框
     */
    public final boolean moveCrop(float x, float y) {
        // Translates the rectangle by the touch delta, cutting the delta so no edge leaves the
        // image box; both opposite edges get the same shift, so the size never changes. With the
        // right edge at 480 in a box ending at 500, dx = 30 becomes 20.
        LayoutParams imgLayoutParams = (LayoutParams) imageView.getLayoutParams();
        float dx = x - lastTouchX;
        float dy = y - lastTouchY;
        // 边界判断
        if (dx > 0) {
            if (cropRect.right + dx >= imgLayoutParams.offsetX + imgLayoutParams.width) {
                dx = imgLayoutParams.offsetX + imgLayoutParams.width - cropRect.right;
            }
        } else {
            if (cropRect.left + dx < imgLayoutParams.offsetX) {
                dx = imgLayoutParams.offsetX - cropRect.left;
            }
        }
        if (dy > 0) {
            if (cropRect.bottom + dy >= imgLayoutParams.offsetY + imgLayoutParams.height) {
                dy = imgLayoutParams.offsetY + imgLayoutParams.height - cropRect.bottom;
            }
        } else {
            if (cropRect.top + dy < imgLayoutParams.offsetY) {
                dy = imgLayoutParams.offsetY - cropRect.top;
            }
        }
        cropRect.left += dx;
        cropRect.right += dx;
        cropRect.bottom += dy;
        cropRect.top += dy;
        highlightView.invalidate();
        // Always true, even when the delta was clamped to zero.
        return true;
    }


    /**
     * 保存裁剪图片
     */
    public void saveCroppedImage() {
        // Any failure, such as a bad size or a save error, is caught and only printed, so the
        // caller gets no signal.
        try {
            // 根据输出的宽高比例进行处理
            // 获取原图和裁剪框的比例
            LayoutParams imgLayoutParams = (LayoutParams) imageView.getLayoutParams();
            int scaleWidth = imgLayoutParams.width;
            // Displayed pixels per source pixel; dividing view distances by it gives source
            // pixels, e.g. an image 2000 wide shown 500 wide gives 0.25, so 50 view pixels are 200
            // source pixels.
            float scale = scaleWidth * 1.0f / imageWidth;

            // 根据图片的图片框的实际偏移量，计算出原图的偏移量
            int offsetX = imgLayoutParams.offsetX >= cropRect.left ? 0 : (int) ((cropRect.left - imgLayoutParams.offsetX) / scale);
            // When the crop starts inside the image, the source rectangle begins at the crop's
            // offset from the image edge in source pixels; otherwise it begins at the image edge.
            int offsetY = imgLayoutParams.offsetY <= cropRect.top ? (int) ((cropRect.top - imgLayoutParams.offsetY) / scale) : 0;


            // 计算出原图中实际裁剪的宽度
            int boundWidth = scaleWidth <= cropRect.width() ? imageWidth : Math.min(imageWidth, (int) (cropRect.width() / scale));
            int boundHeight = Math.min(imageHeight, (int) (cropRect.height() / scale));

            // 从图片框中取出裁剪的部分
            int x = imgLayoutParams.offsetX >= cropRect.left ? (int) ((imgLayoutParams.offsetX - cropRect.left) / scale) : 0;
            int outWidth = imgLayoutParams.offsetX >= cropRect.left ? (int) (imgLayoutParams.width / scale) : (int) (cropRect.width() / scale);
            int outHeight = 0 + (int) (cropRect.height() / scale);


            // 画布
            Bitmap source = CropActivity.sourceBitmap;
            // The output has the crop's size in source pixels and is filled white first, so any
            // part of the crop outside the image stays white; it replaces
            // CropActivity.sourceBitmap while the local source keeps the original for drawing.
            CropActivity.sourceBitmap = Bitmap.createBitmap((int) (cropRect.width() / scale), (int) (cropRect.height() / scale), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(CropActivity.sourceBitmap);
            canvas.drawColor(0xFFFFFFFF);
            Rect srcRect = new Rect(offsetX, offsetY, offsetX + boundWidth, offsetY + boundHeight);
            RectF outRect = new RectF(x, 0, x + outWidth, 0 + outHeight);

            //从原图中裁剪出需要的矩形区域绘制到画布上
            canvas.drawBitmap(source, srcRect, outRect, null);

            LoginHandler.ensureLoginDirectory();
            CommonUtil.saveBitmap(LoginManager.accountDir, "personal_head_img_custom.png", CropActivity.sourceBitmap);
            // Both bitmaps are recycled after the save, so CropActivity.sourceBitmap can no longer
            // be drawn once this returns.
            source.recycle();
            CropActivity.sourceBitmap.recycle();
            System.gc();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 装入高亮矩形框，设置图片宽高
     */
    public void setupImage(ImageView img, int w, int h) {
        // Must run before the first layout, since onLayout reads imageView and this size to fit
        // the image; w and h are source pixels, and h of 0 gives a non-finite ratio by float
        // division.
        this.setBackgroundColor(0xFF000000);
        imageView = img;
        imageWidth = w;
        imageHeight = h;
        imageAspectRatio = imageWidth * 1.0f / imageHeight;
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // super.onLayout places the children first; the loop below then overrides each child's
        // position with its own offsets.
        super.onLayout(changed, l, t, r, b);
        // 应该在布局图像之前设置图像
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            // Every child must carry CropImageView.LayoutParams, or this cast throws.
            LayoutParams params = (LayoutParams) child.getLayoutParams();

            // 裁剪矩形框布局
            if (child == highlightView) {
                // The overlay always spans the whole view so it can dim everything outside the
                // crop.
                params.offsetX = 0;
                params.offsetY = 0;
                params.width = (r - l);
                params.height = (b - t);
            }

            // 加载图片
            if (child == imageView && layoutPending) {// 图片框需要裁剪
                layoutImage(params, l, t, r, b);
                layoutPending = false;
                // 初始化裁剪区域
                initCropRect(params);
                // 设置区域
                highlightView.setHightlightFrameRect(cropRect);

                Log.e("zhou", "布局=h" + params.height + " w=" + params.width);
            }

            // 依次设置框和图片的布局
            child.layout(params.offsetX, params.offsetY, params.offsetX + params.width, params.offsetY + params.height);
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Consumes every event; ACTION_DOWN chooses the handle, ACTION_MOVE applies deltas, and
        // other actions are ignored, so the handle flags stay until the next ACTION_DOWN.
        int action = ev.getAction();
        float x = ev.getX();
        float y = ev.getY();

        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                lastTouchX = x;
                lastTouchY = y;
                // 选择拖动哪个点
                selectHandle(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                LayoutParams imgLayoutParams = (LayoutParams) imageView.getLayoutParams();
                if (!resizeCrop(x, y)) {// 如果是方法返回是false，代表移动的是整个矩形区域
                    moveCrop(x, y);
                }
                // Storing the point after each move keeps deltas incremental; movement lost to
                // clamping is not made up later.
                lastTouchX = x;
                lastTouchY = y;
                break;
        }
        return true;
    }

    /**
     * 设置裁剪框是自定义的，而不是比例。
     */
    public void setDiyEditFrame(boolean enabled) {
        // Free-form mode skips the diagonal check and ratio locking in resizeCrop and makes
        // initCropRect cover the whole image; it shapes the first rectangle only if set before the
        // first layout. Handles are enabled whether or not free-form is on.
        diyEdit = enabled;
        highlightView.setAllowResize(true);//允许改变裁剪框的大小
    }

    /**
     * 传入宽高比例
     *
     * @param xyRate 宽高比。
     */
    public void setEditZoneXYRate(float xyRate) {
        // Width divided by height; in fixed-ratio mode it must be non-zero because resizeCrop
        // divides by it, and it must be set before the first layout to shape the initial
        // rectangle.
        editZoneRatio = xyRate;
    }

    public void setHightlightView(HightlightView view) {
        highlightView = view;
        // minCropSize becomes the overlay's grab size, so the rectangle never shrinks below one
        // handle's touch area.
        minCropSize = highlightView.getTouchSize();
    }
}
