/*
 * Binds each entry of a skin list to a recycled grid cell, showing the activity tag, an update or
 * downloaded label, the name, the author, a rating or download count, and a preview thumbnail.
 * getView fills a ViewHolder cached on the cell, works out an image key, and asks the skin manager
 * for a thumbnail. If no thumbnail comes back at once, the cell shows a spinner. When the manager
 * later calls the holder's listener, the holder keeps the bitmap only if the key still matches,
 * then posts itself to the adapter's handler, which applies the image. setSkinList must run before
 * the grid asks for views: getCount treats a null list as empty, but getView reads it directly.
 */
package com.ralrazo.Control;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ralrazo.ComFun.WidgetSkinManager;
import com.ralrazo.UI.R;
import com.ralrazo.Widget.skin.WidgetSkinInfo;
import com.ralrazo.Widget.skin.WidgetSkinList;
import com.ralrazo.combase.MyBaseAdapter;

import java.text.DecimalFormat;

public class WidgetSkinGridAdapter extends MyBaseAdapter {
    /**
     * Caches a cell's child views together with the key of the thumbnail the cell is waiting for,
     * so a recycled cell can ignore thumbnails that were requested for an item it no longer shows.
     */
    public class ViewHolder {
        public String imageKey = "";
        public RatingBar ratingBar;
        public ImageView previewImage;
        public TextView stateText;
        public TextView authorText;
        public TextView nameText;
        public TextView previewInfoText;
        public TextView activityText;
        public TextView downloadCountText;
        public ProgressBar progressBar;
        public Bitmap bitmap = null;

        public WidgetSkinManager.OnImageLoadListener imageLoadListener = new WidgetSkinManager.OnImageLoadListener() {

            @Override
            public void onImageLoaded(Bitmap image, String keyWord) {
                // getView overwrites imageKey each time the cell is rebound, so a late thumbnail
                // for the cell's previous item fails this match and is dropped.
                if (!TextUtils.isEmpty(keyWord) && keyWord.equals(imageKey)) {
                    bitmap = image;
                    // The view change is not made in the callback; the holder travels to the
                    // handler as msg.obj with what 100, and the handler's thread calls applyImage.
                    handler.sendMessage(handler.obtainMessage(100, ViewHolder.this));
                }
            }
        };

        /**
         * With an image, only the preview stays visible. With a null image, excludePreviewInfo
         * true (the async delivery) shows the name and info text without the spinner, while false
         * (the first bind) shows the spinner and name and hides the preview.
         */
        public void applyImage(Bitmap image, boolean excludePreviewInfo) {
            if (image != null) {
                progressBar.setVisibility(View.GONE);
                previewInfoText.setVisibility(View.GONE);
                nameText.setVisibility(View.GONE);
                previewImage.setImageBitmap(image);
                previewImage.setVisibility(View.VISIBLE);
            } else {
                if (excludePreviewInfo) {
                    progressBar.setVisibility(View.GONE);
                    previewInfoText.setVisibility(View.VISIBLE);
                    nameText.setVisibility(View.VISIBLE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    nameText.setVisibility(View.VISIBLE);
                    previewImage.setVisibility(View.GONE);
                    previewInfoText.setVisibility(View.GONE);
                }
            }
        }
    }

    public LayoutInflater inflater = null;
    public WidgetSkinList skinList;
    /**
     * Groups digits with the default locale's separator, so 1234567 prints as "1,234,567" where
     * commas are used.
     */
    public DecimalFormat countFormat = new DecimalFormat("###,###,###");
    public WidgetSkinManager skinManager = null;

    /**
     * When true, the state label never reads downloaded, the rating bar is hidden, and the count
     * text shows the skin name instead of a number.
     */
    public boolean downloadMode = false;

    public void setSkinList(WidgetSkinList skinList) {
        this.skinList = skinList;
    }

    public WidgetSkinGridAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        skinManager = WidgetSkinManager.getInstance(context.getApplicationContext());
    }

    public void setDownloadMode(boolean downloadMode) {
        this.downloadMode = downloadMode;
    }

    @Override
    public int getCount() {
        return skinList != null ? skinList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position, not the WidgetSkinInfo at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // attachToRoot false lets the grid supply layout params while the grid itself adds the
            // view.
            convertView = inflater.inflate(R.layout.widget_skin_item, parent, false);
            holder = new ViewHolder();
            holder.previewInfoText = (TextView) convertView.findViewById(R.id.widget_skin_preview_info);
            holder.stateText = (TextView) convertView.findViewById(R.id.widget_skin_state);
            holder.nameText = (TextView) convertView.findViewById(R.id.widget_skin_name);
            holder.previewImage = (ImageView) convertView.findViewById(R.id.widget_skin_preview);
            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.widget_skin_progress);
            holder.activityText = (TextView) convertView.findViewById(R.id.widget_skin_activity);
            holder.downloadCountText = (TextView) convertView.findViewById(R.id.widget_skin_download_count);
            holder.ratingBar = (RatingBar) convertView.findViewById(R.id.widget_skin_rating);
            holder.authorText = (TextView) convertView.findViewById(R.id.widget_skin_author);
            // The holder is stored under a keyed tag because the plain tag is overwritten with the
            // current WidgetSkinInfo further down.
            convertView.setTag(R.id.adapter_tag, holder);
        } else {
            holder = (ViewHolder) convertView.getTag(R.id.adapter_tag);
        }
        // If the list has shrunk below the requested position, the cell is returned with whatever
        // it showed before.
        if (position >= skinList.size()) {
            return convertView;
        }
        WidgetSkinInfo skinInfo = skinList.get(position);
        convertView.setTag(skinInfo);
        // Locking on the info object means its fields are read as one consistent set against any
        // other code that synchronizes on the same object.
        synchronized (skinInfo) {
            String actTag = skinInfo.getActivityTag();
            if (!TextUtils.isEmpty(actTag)) {
                holder.activityText.setText("(" + actTag + ")");
            } else {
                holder.activityText.setText("");
            }
            // 状态显示文本 更新/已下载
            if (skinInfo.hasUpdate()) {
                holder.stateText.setVisibility(View.VISIBLE);
                holder.stateText.setText("更新");
            } else if (!downloadMode && skinInfo.isDownloaded()) {
                holder.stateText.setVisibility(View.VISIBLE);
                holder.stateText.setText("已下载");
            } else {
                holder.stateText.setVisibility(View.GONE);
            }

            // A null name leaves the text from the cell's previous binding in place.
            if (skinInfo.getName() != null) {
                holder.nameText.setText(skinInfo.getName());
            }
            holder.authorText.setText(skinInfo.getAuthor());
            if (downloadMode) {
                holder.ratingBar.setVisibility(View.GONE);
                holder.downloadCountText.setText(skinInfo.getName());
                holder.downloadCountText.setVisibility(View.VISIBLE);
            } else {
                holder.ratingBar.setRating(skinInfo.getRating());
                holder.ratingBar.setVisibility(View.VISIBLE);
                if (skinInfo.getDownloadCount() <= 0) {
                    // INVISIBLE rather than GONE keeps the text's layout space when the count is
                    // zero or negative.
                    holder.downloadCountText.setVisibility(View.INVISIBLE);
                } else {
                    holder.downloadCountText.setText(countFormat.format(skinInfo.getDownloadCount()));
                    holder.downloadCountText.setVisibility(View.VISIBLE);
                }
            }
            // Online skins that are not downloaded use the online preview key. Any other skin uses
            // its local path concatenated directly with the preview file name.
            if (skinInfo.isOnline() && !skinInfo.isDownloaded()) {
                holder.imageKey = skinInfo.getOnlinePreviewKey();
            } else {
                holder.imageKey = skinInfo.getLocalPath() + skinInfo.getPreviewFileName();
            }
            Bitmap bitmap = skinManager.getSkinThumb(skinInfo.getSkinId(), holder.imageKey, holder.imageLoadListener);
            // A null result shows the spinner; the bitmap can still arrive later through the
            // listener passed above, matched by this imageKey.
            holder.applyImage(bitmap, false);
        }
        return convertView;
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that builds the adapter. Passing
     * true to applyImage means a null delivered image shows the name and info text instead of
     * spinning on.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.obj != null && msg.obj instanceof ViewHolder) {
                ViewHolder holder = (ViewHolder) msg.obj;
                holder.applyImage(holder.bitmap, true);
            }
            super.handleMessage(msg);
        }
    };

}
