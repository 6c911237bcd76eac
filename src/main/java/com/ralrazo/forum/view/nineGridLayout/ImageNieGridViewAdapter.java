/*
 * Supplies image cells to a NineGridView. Each cell loads its item's thumbnail, or the big image
 * when the thumbnail is empty, and keeps the ImageInfo as a view tag. A tap looks up the item's
 * position by identity and records every item's window location from the grid's children. It then
 * opens ImagePreviewActivity with the whole list and the tapped index. Finished loads are checked
 * against the current list before they are shown, so a late load for an item no longer in the list
 * is dropped.
 */
package com.ralrazo.forum.view.nineGridLayout;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.ralrazo.ComFun.ScreenUtil;
import com.ralrazo.UI.R;
import com.ralrazo.forum.helper.ImageControlHelper;
import com.ralrazo.forum.view.previewImages.ImagePreviewActivity;
import com.ralrazo.utils.image.ImageUtil;

import java.io.Serializable;
import java.util.List;

public class ImageNieGridViewAdapter extends NineGridViewAdapter<ImageInfo> {
    private NineGridView gridView;

    public ImageNieGridViewAdapter(NineGridView gridView, List<ImageInfo> imageInfoList) {
        super(gridView.getContext(), imageInfoList);
        this.gridView = gridView;
    }

    /**
     * Compares by reference, so only the exact object held in items matches; returns -1 for an
     * empty list or an object not in it.
     */
    protected int indexOf(ImageInfo imageInfo) {
        if (getCount() == 0) {
            return -1;
        }
        for (int p = 0; p < items.size(); p++) {
            if (imageInfo == items.get(p)) {
                return p;
            }
        }
        return -1;
    }

    protected void openPreview(Context context, int index) {
        // Locations are refreshed just before the list is bundled, so each ImageInfo carries where
        // its cell sits at tap time.
        updateImageLocations();
        Intent intent = new Intent(context, ImagePreviewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("IMAGE_INFO", (Serializable) items);
        bundle.putInt("CURRENT_ITEM", index);
        intent.putExtras(bundle);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(0, 0);
    }

    protected void updateImageLocations() {
        for (int p = 0; p < items.size(); p++) {
            ImageInfo imageInfo = items.get(p);
            View view;
            // Items beyond the grid's max size have no cell of their own, so they take the last
            // cell's position: with maxSize 9 the twelfth item uses child 8.
            if (p < gridView.getMaxSize()) {
                view = gridView.getChildAt(p);
            } else {
                view = gridView.getChildAt(gridView.getMaxSize() - 1);
            }
            int[] location = new int[2];
            view.getLocationInWindow(location);
            imageInfo.imageViewX = location[0];
            // Subtracting the status bar height measures Y from below the status bar rather than
            // from the window top.
            imageInfo.imageViewY = location[1] - ScreenUtil.getStatusBarHeight(context);
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ImageView imageView;
        if (convertView == null) {
            imageView = new ImageView(parent.getContext());
        } else {
            imageView = (ImageView) convertView;
        }

        // Clears the recycled view's previous image load before the new item is bound.
        ImageUtil.withView(imageView).clearView(imageView);
        // The placeholder resource id doubles as the tag key; the click listener and onImageLoaded
        // both read the ImageInfo back under it.
        imageView.setTag(R.drawable.icon_community_post_place_holder, items.get(position));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageInfo imageInfo = (ImageInfo) getItem(position);
        String url = imageInfo.thumbnailUrl;
        if (TextUtils.isEmpty(imageInfo.thumbnailUrl)) {
            url = imageInfo.bigImageUrl;
        }
        ImageUtil imageUtil = ImageUtil.withView(imageView);
        imageUtil.placeholder2(R.drawable.icon_community_post_place_holder);
        imageUtil.setUrl(url);
        imageUtil.intoTarget(new ImageViewTarget<Drawable>(imageView) {
            @Override
            public void onResourceReady(Drawable resource, @Nullable Transition<? super Drawable> transition) {
                super.onResourceReady(resource, transition);
                // The drawable is set by setResource and also handed to onImageLoaded, which
                // ignores it if the tagged item has left the list.
                onImageLoaded(getView(), resource);
            }

            @Override
            public void setResource(@Nullable Drawable resource) {
                getView().setImageDrawable(resource);
            }
        });
        imageView.setOnClickListener(clickListener);
        return imageView;
    }
    
    protected void bindImage(ImageView imageView, ImageInfo imageInfo) {
        //把前面滑动过量置0
        imageView.setScrollY(0);
    	// Only a single-image grid gets its scroll adjusted; with two or more images the view
    	// stays at scroll 0.
    	if (getCount() > 1) {
    		return;
    	}
    	ImageControlHelper.adjustImageScroll(imageView, imageInfo);
    }
    
    protected void onImageLoaded(ImageView imageView, Drawable drawable) {
        ImageInfo imageInfo = (ImageInfo) imageView.getTag(R.drawable.icon_community_post_place_holder);
        if (indexOf(imageInfo) == -1) {
            return;
        }
        imageView.setImageDrawable(drawable);
        bindImage(imageView, imageInfo);
    }

    private View.OnClickListener clickListener = v -> {
        ImageInfo imageInfo = (ImageInfo) v.getTag(R.drawable.icon_community_post_place_holder);
        int index = indexOf(imageInfo);
        if (index != -1) {
            openPreview(v.getContext(), index);
        }
    };
}
