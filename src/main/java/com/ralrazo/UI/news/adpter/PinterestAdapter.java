/*
 * Feeds a list of image cards, each showing one picture and its image count, from a list that
 * grows by appending non-ad cards. getView resets each recycled picture to a square placeholder,
 * tags it with the card's image url and starts a load into PinterestImageLoadingListener. When the
 * load ends, the target drops the drawable if the view's tag now names another url; otherwise it
 * sizes the view to half the screen width at the image's aspect ratio.
 */
package com.ralrazo.UI.news.adpter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.target.ImageViewTarget;
import com.ralrazo.ComFun.ScreenUtil;
import com.ralrazo.UI.R;
import com.ralrazo.UI.news.bean.NewsCardInfo;
import com.ralrazo.utils.image.ImageUtil;

import java.util.ArrayList;
import java.util.List;

public class PinterestAdapter extends BaseAdapter {

    public List<NewsCardInfo> items = new ArrayList<>();
    public LayoutInflater inflater = null;

    public PinterestAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    /**
     * Null or empty input changes nothing and triggers no refresh; otherwise the cards are
     * appended in order and the list is refreshed once.
     */
    public void addItems(List<NewsCardInfo> newItems) {
        if (newItems != null && newItems.size() > 0) {
            for (NewsCardInfo info : newItems) {
                // Ad cards are not added to the pinterest data set.
                if (!info.isAdCard()) {
                    items.add(info);
                }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Does not notify the list, so the caller must call notifyDataSetChanged before the list
     * redraws.
     */
    public void clear() {
        items.clear();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items == null || items.size() == 0 ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final NewsCardInfo item = items.get(position);
        View itemView = convertView;
        if (itemView == null) {
            // Inflated without a parent, so the layout root's layout params are dropped.
            itemView = inflater.inflate(R.layout.pinterest_item_layout, null);
        }

        if (item != null) {
            final ImageView photoImage = (ImageView) itemView.findViewById(R.id.pinterestImage);
            if (!TextUtils.isEmpty(item.image)) {
                ImageUtil util = ImageUtil.withView(photoImage);
                // The recycled view is cleared and reset to the placeholder before its new url is
                // tagged and loaded.
                util.clearView(photoImage);
                PinterestImageLoadingListener.resetImage(photoImage);
                // The tag lets a late load detect that the view now shows another image.
                photoImage.setTag(item.image);
                util.skipMemoryCache2();
                util.placeholder2(R.drawable.image_holder_listpage);
                util.setUrl(item.image);
                util.intoTarget(new PinterestImageLoadingListener(photoImage, item.image));
            } else {
                ImageUtil.withView(photoImage).clearView(photoImage);
                // An empty tag makes any late load for the previous url find a mismatch and be
                // dropped.
                photoImage.setTag("");
                PinterestImageLoadingListener.resetImage(photoImage);
            }

            ((TextView) itemView.findViewById(R.id.photo_num)).setText("" + item.imageCount);
        }

        return itemView;
    }

    public static class PinterestImageLoadingListener extends ImageViewTarget<Drawable> {

        public String imageUrl;

        public PinterestImageLoadingListener(ImageView view, String url) {
            super(view);
            imageUrl = url;
        }

        public static void resetImage(ImageView view) {
            PinterestImageLoadingListener.setPlaceholder(view);
        }

        public static void setPlaceholder(ImageView view) {
            try {
                view.setScaleType(ImageView.ScaleType.FIT_XY);
                ViewGroup.LayoutParams params = view.getLayoutParams();
                // Height is set equal to the layout width, giving a square box; if this throws, it
                // is logged and the placeholder image is still set.
                params.height = params.width;
                view.setLayoutParams(params);
            } catch (Exception e) {
                e.printStackTrace();
            }
            view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            view.setImageResource(R.drawable.bg_topic_details);
        }

        @Override
        public void setResource(@Nullable Drawable resource) {
            if (resource != null) {
                try {
                    ImageView view = getView();
                    synchronized (view) {
                        // A null tag lets the drawable through; a non-null tag must equal this
                        // target's url, or the result belongs to a card the view no longer shows.
                        if (view.getTag() != null) {
                            if (!((String) view.getTag()).equals(imageUrl)) {
                                return;
                            }
                        }
                        view.setScaleType(ImageView.ScaleType.FIT_XY);
                        ViewGroup.LayoutParams params = view.getLayoutParams();
                        // Half the screen width times the image's aspect ratio: on a 1080-wide
                        // screen a 400x600 image gives 540*600/400 = 810.
                        params.height = (ScreenUtil.getScreenWidth(view.getContext()) / 2 * resource.getIntrinsicHeight() / resource.getIntrinsicWidth());
                        view.setLayoutParams(params);
                        view.setImageDrawable(resource);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
