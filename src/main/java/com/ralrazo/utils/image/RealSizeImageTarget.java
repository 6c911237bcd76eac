/*
 * ImageView target that sets the view's height from the drawable's intrinsic aspect ratio at the
 * view's width, capped at maxHeightRatio times that width, then shows the drawable.
 */
package com.ralrazo.utils.image;

import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.request.target.ImageViewTarget;

public class RealSizeImageTarget extends ImageViewTarget<Drawable> {

    /**
     * Public and mutable; change it before the resource arrives to alter the cap.
     */
    public float maxHeightRatio = 0.421875f;

    public RealSizeImageTarget(ImageView view) {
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
                view.measure(0, 0);
                width = view.getMeasuredWidth();
            }
            int height = (int)(width * 1.0 * resource.getIntrinsicHeight() / resource.getIntrinsicWidth());
            ViewGroup.LayoutParams lp = view.getLayoutParams();

            int maxHeight = (int)(width * maxHeightRatio);
            // For example, width 1080 and a 1000×800 drawable give 864, which is above the cap of
            // (int)(1080 × 0.421875) = 455, so the height becomes 455.
            if(height > maxHeight){
                height = maxHeight;
            }

            //修复原值和新值不等
            if(height != 0 && height != view.getMeasuredHeight() && height != lp.height){
                // Layout params change only when the new height is non-zero and differs from both
                // the measured and requested heights, since setLayoutParams triggers a new layout
                // pass.
                lp.height = height;
                view.setLayoutParams(lp);
            }
        }


        getView().setImageDrawable(resource);
    }
}
