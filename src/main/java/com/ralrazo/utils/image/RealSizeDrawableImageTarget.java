/*
 * ImageView target that sets the view's height from the drawable's proportions at the view's
 * current width before showing it; a null drawable is set without resizing.
 */
package com.ralrazo.utils.image;

import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.request.target.ImageViewTarget;

public class RealSizeDrawableImageTarget extends ImageViewTarget<Drawable> {

    public RealSizeDrawableImageTarget(ImageView view) {
        super(view);
    }

    @Override
    public void setResource(@Nullable Drawable resource) {

        if(resource != null){
            ImageView view = getView();
            if(view == null){
                return;
            }

            int width = view.getMeasuredWidth();
            if(width == 0){
                // measure(0, 0) passes UNSPECIFIED specs, giving a width when layout has not
                // measured the view yet.
                view.measure(0, 0);
                width = view.getMeasuredWidth();
            }
            // Uses the drawable's minimum height over its intrinsic width. For example, width
            // 1080, minimum height 600 and intrinsic width 1200 give 540.
            int height = (int)(width * 1.0 * resource.getMinimumHeight() / resource.getIntrinsicWidth());
            ViewGroup.LayoutParams lp = view.getLayoutParams();

            //修复原值和新值不等
            if(height != 0 && height != view.getMeasuredHeight() && height != lp.height){
                lp.height = height;
                view.setLayoutParams(lp);
            }
        }


        getView().setImageDrawable(resource);
    }
}
