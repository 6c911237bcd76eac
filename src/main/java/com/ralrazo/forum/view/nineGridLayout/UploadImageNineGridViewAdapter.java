/*
 * Drives a grid for picking and uploading post images. items holds finished uploads, while
 * mPendingItems holds picked files not yet uploaded followed by one entry with no path that shows
 * the add button. The grid shows uploaded items first and pending ones after, nine cells at most.
 * A pick adds to the pending list and starts uploadNextImage, which uploads pending index 0 and
 * moves it to items on success or drops it on failure. It then calls itself again until only the
 * add entry is left. destroy halts the chain and deletes every item's local file.
 */
package com.ralrazo.forum.view.nineGridLayout;

import android.Manifest;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.ralrazo.ComFun.DrawableUtil;
import com.ralrazo.ComFun.PermissionProcessor;
import com.ralrazo.ComFun.ToastUtil;
import com.ralrazo.Module.CommunityLoginModule;
import com.ralrazo.UI.CommonUI;
import com.ralrazo.UI.R;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.forum.helper.TakePhotoHelper;
import com.ralrazo.request.CommunityFileUploadRequest.CommunityFileUploadRequest;
import com.ralrazo.request.CommunityFileUploadRequest.CommunityFileUploadRequestParams;
import com.ralrazo.request.CommunityFileUploadRequest.CommunityFileUploadResult;
import com.ralrazo.utils.DebounceClickUtil;
import com.ralrazo.utils.TakePhotoUtil;
import com.ralrazo.utils.image.ImageUtil;
import com.ralrazo.utils.photo.PhotoPickCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * 上传图片适配器
 */
public class UploadImageNineGridViewAdapter extends NineGridViewAdapter<UploadImageNineGridViewAdapter.UploadImageItem> {
    @NonNull
    private final View hostView;
    /**
     * Until destroy clears it, the last element is the add entry: picks are inserted before it and
     * pollFirstItem never removes it.
     */
    private final ArrayList<UploadImageItem> mPendingItems = new ArrayList<>();
    private boolean isDestroyed = false;
    /**
     * Set while an upload chain runs, so a new pick joins it instead of starting another.
     */
    private boolean isUploading = false;

    public UploadImageNineGridViewAdapter(@NonNull View view) {
        super(view.getContext(), new ArrayList<>());
        mPendingItems.add(new UploadImageItem()); //代表添加按钮item
        hostView = view;
    }

    @Override
    public int getCount() {
        // Uploaded plus pending, capped at nine: 3 uploaded with [A, add] pending gives 5, and
        // with 9 uploaded the add cell is cut off.
        return Math.min(super.getCount() + mPendingItems.size(), 9); //最多显示9个item
    }

    @Override
    public UploadImageItem getItem(int position) {
        // Valid only for positions below getUploadedCount; pending cells are read from
        // mPendingItems in ViewHolder.bind.
        return (UploadImageItem) super.getItem(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.upload_post_item, parent, false);

            viewHolder.initViews(convertView);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.bind(position);
        return convertView;
    }

    public void addUploadedItem(CommunityFileUploadResult.Response.Result result, String localPath) {
        if (result == null) {
            return;
        }
        UploadImageItem imageItem = new UploadImageItem();
        imageItem.serverId = result.id;
        imageItem.url = result.url;
        imageItem.localPath = localPath;

        getItems().add(imageItem);

        notifyDataSetChanged();
    }

    public void addPendingItem(String localPath) {
        UploadImageItem imageItem = new UploadImageItem();
        imageItem.localPath = localPath;

        // For example [A, add] becomes [A, B, add]; nothing is refreshed here, so callers notify
        // once after a batch.
        mPendingItems.add(mPendingItems.size() - 1, imageItem); //需要插在添加按钮之前
    }

    public void destroy() {
        isDestroyed = true;
        // super.getCount counts uploaded items only, so the pending files are deleted in the
        // second loop.
        for (int i = 0; i < super.getCount(); i++) {
            deleteItemFile(getItem(i));
        }
        for (int i = 0; i < mPendingItems.size(); i++) {
            deleteItemFile(mPendingItems.get(i));
        }
        mPendingItems.clear();
    }

    private void deleteItemFile(UploadImageItem item) {
        if (item == null || TextUtils.isEmpty(item.localPath)) {
            return;
        }
        FileUtils.delete(item.localPath);
    }

    public class ViewHolder {
        int position;

        ImageView itemImage;
        ImageView deleteImage;
        ImageView loadingImage;
        ImageView addImage;

        private void onAddClick(View view) {
            KeyboardUtils.hideSoftInput(view);
            checkPermissionAndTakePhoto(view);
        }

        public void bind(int position) {
            this.position = position;
            // Positions at or after the uploaded count index into the pending list: with 2
            // uploaded, position 3 is pending index 1.
            int offset = getUploadedCount();

            // Stop any running loading animation before rebinding.
            DrawableUtil.stopAnimation(loadingImage.getDrawable());
            if (position >= offset) {
                bindPendingItem(position - offset);
            } else {
                bindUploadedItem(position);
            }
        }

        public void initViews(View convertView) {
            ViewGroup viewGroup = (ViewGroup) convertView;

            deleteImage = (ImageView) convertView.findViewById(R.id.delete_image);
            itemImage = (ImageView) convertView.findViewById(R.id.item_image);
            addImage = (ImageView) convertView.findViewById(R.id.add_image);
            loadingImage = (ImageView) convertView.findViewById(R.id.loading_image);

            DebounceClickUtil.setDebouncedClickListener(addImage, this::onAddClick);
            deleteImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The holder is read from the clicked icon's parent tag, which is the root
                    // view tagged in getView.
                    ViewHolder holder = (ViewHolder) ((View) v.getParent()).getTag();
                    holder.removeItem();
                }
            });
        }

        public void removeItem() {
            //移除条目后删除本地文件
            UploadImageItem item = getItems().remove(position);
            notifyDataSetChanged();

            deleteItemFile(item);
        }

        private void takePhoto(Context context) {
            // The number passed is the images already taken without the add entry: 2 uploaded and
            // [A, add] pending give 3.
            TakePhotoUtil.show(context, TakePhotoHelper.createPhotoPickParams(getUploadedCount() + mPendingItems.size() - 1), new PhotoPickCallBack() {
                @Override
                public void onPicked(@NonNull List<String> paths) {
                    for (String path : paths) {
                        addPendingItem(path);
                    }

                    // One refresh for the whole batch, then the upload chain starts from pending
                    // index 0 unless one is already running.
                    notifyDataSetChanged();
                    if (!isUploading) {
                        uploadNextImage();
                    }
                }

                @Override
                public void onCancel() {
                    // 取消时删除上一张图片，就是当前上传图片
                    discardFirstItem();
                }
            });
        }

        public void checkPermissionAndTakePhoto(final View view) {
            Analytics.submitEvent(view.getContext(), 163124);
            // With storage permission already granted the picker opens at once; otherwise it opens
            // only if permission is held when the dialog is dismissed.
            if (PermissionProcessor.hasPermissionsForContext(view.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                takePhoto(view.getContext());
                return;
            }

            PermissionProcessor.getInstance().showStoragePermissionDialogWithCallback(view.getContext(), new PermissionProcessor.OnPermissionCallBack() {
                @Override
                public void onComplete() {
                }

                @Override
                public void onDismiss2() {
                    if (PermissionProcessor.hasPermissionsForContext(view.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        takePhoto(view.getContext());
                    }
                }

                @Override
                public void onCancel() {
                }
            });
        }

        private void bindPendingItem(int pendingPosition) {
            itemImage.setVisibility(View.VISIBLE);
            deleteImage.setVisibility(View.GONE);
            // Only the entry with no path, the add entry, shows the add button.
            addImage.setVisibility(TextUtils.isEmpty(mPendingItems.get(pendingPosition).localPath) ? View.VISIBLE : View.GONE);

            UploadImageItem item = mPendingItems.get(pendingPosition);
            if (TextUtils.isEmpty(item.localPath)) {
                // 未拍照前，第一个没有图片的item
                loadingImage.setVisibility(View.GONE);
            } else if (pendingPosition == 0) {
                loadingImage.setVisibility(View.VISIBLE);
                loadingImage.setImageResource(R.drawable.icon_post_upload_loading_rotate);
                DrawableUtil.startAnimation(loadingImage.getDrawable());
            } else {
                loadingImage.setVisibility(View.VISIBLE);
                loadingImage.setImageResource(R.drawable.icon_post_upload_loading);
            }


            ImageUtil imageUtil = ImageUtil.withView(itemImage);
            imageUtil.placeholder2(R.drawable.transparent);
            imageUtil.setUrl(item.localPath);
            imageUtil.into2(itemImage);
        }

        private void bindUploadedItem(int position) {
            itemImage.setVisibility(View.VISIBLE);
            deleteImage.setVisibility(View.VISIBLE);
            addImage.setVisibility(View.GONE);
            loadingImage.setVisibility(View.GONE);

            UploadImageItem item = getItem(position);
            ImageUtil imageUtil = ImageUtil.withView(itemImage);
            imageUtil.setUrl(item.url);
            // The local file stands in as a thumbnail while the server URL loads.
            imageUtil.thumbnail(item.localPath, R.drawable.transparent);
            imageUtil.into2(itemImage);
        }


    }

    /**
     * isUploading stays true during the 1.5 s delay, so a pick made then does not start a second
     * chain; afterwards the oversized head is dropped and the chain moves on.
     */
    private void showErrorAndRetry() {
        ToastUtil.showToast("上传图片太大，请重新上传");
        hostView.postDelayed(() -> retryUpload(), 1500);
    }

    private UploadImageItem pollFirstItem() {
        UploadImageItem item = null;
        // Requiring more than one element keeps the add entry; with only it left the method
        // returns null.
        if (mPendingItems.size() > 1) {
            item = mPendingItems.remove(0);
            notifyDataSetChanged();
        }
        return item;
    }

    private void discardFirstItem() {
        UploadImageItem item = pollFirstItem();
        deleteItemFile(item);
    }

    public boolean hasNoImages() {
        // True when only the add entry remains, or nothing at all after destroy.
        return mPendingItems.size() < 2;
    }

    public void uploadNextImage() {
        if (isDestroyed) {
            return;
        }
        // The flag follows whether work remains, so the chain clears it itself once the pending
        // list is down to the add entry.
        isUploading = !hasNoImages();
        if (hasNoImages()) {
            return;
        }

        String path = mPendingItems.get(0).localPath;

        if (TakePhotoHelper.isImageTooLarge(path)) {
            showErrorAndRetry();
            return;
        }

        CommunityLoginModule.ensureLogin(new CommunityLoginModule.LoginCallBack() {
            @Override
            public void onError(String errorMsg) {
                if (isDestroyed) {
                    return;
                }
                ToastUtil.showToast(errorMsg);
                // A login failure drops the head and ends the chain; remaining pending items wait
                // until the next pick starts a new one.
                discardFirstItem();
                isUploading = false;
            }

            @Override
            public void onSuccess() {
                CommunityFileUploadRequest request = new CommunityFileUploadRequest();
                CommunityFileUploadRequestParams requestParams = new CommunityFileUploadRequestParams();
                requestParams.setFile(path);

                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                // With inJustDecodeBounds set, only the image dimensions are read into outWidth
                // and outHeight, without decoding pixels.
                BitmapFactory.decodeFile(path, options);

                requestParams.setWidth(options.outWidth);
                requestParams.setHeight(options.outHeight);
                if (isDestroyed) {
                    return;
                }
                request.requestBackground(requestParams, new CommunityFileUploadRequest.CommunityFileUploadOnResponseListener() {
                    @Override
                    public void onRequestFail(CommunityFileUploadResult result) {
                        if (isDestroyed) {
                            return;
                        }
                        CommonUI.showMessageOrDefault(result.getServerErrorMsg(), "上传图片失败");
                        // A failed request drops only the head item and goes on with the next one.
                        discardFirstItem();
                        uploadNextImage();
                    }

                    @Override
                    public void onRequestSuccess(CommunityFileUploadResult result) {
                        if (isDestroyed) {
                            return;
                        }

                        // The head is removed only after the request finishes, so while it runs
                        // the head stays at pending index 0 and shows the spinner.
                        UploadImageItem pendingUploadImageItem = pollFirstItem();
                        String localPath = null;
                        if (pendingUploadImageItem != null) {
                            localPath = pendingUploadImageItem.localPath;
                        }
                        // A success without a result still removes the pending item, but nothing
                        // is added to the uploaded list.
                        if (result != null && result.response != null && result.response.result != null) {
                            UploadImageNineGridViewAdapter.this.addUploadedItem(result.response.result, localPath);
                        }

                        uploadNextImage();
                    }
                });
            }
        });
    }

    private void retryUpload() {
        discardFirstItem();
        uploadNextImage();
    }

    /**
     * Uploaded items only, unlike getCount, which adds the pending cells.
     */
    public int getUploadedCount() {
        return super.getCount();
    }

    public static class UploadImageItem {
        /**
         * serverId and url are set only for uploaded items; pending items carry just localPath,
         * and the add entry carries nothing.
         */
        public long serverId;
        public String url;
        public String localPath;
    }
}
