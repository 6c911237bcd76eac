/*
 * Builds the preview pages for ImagePreviewActivity and loads each page's image in two stages.
 * instantiateItem reuses or inflates a page view, tags it with its position and shows only the
 * thumbnail. The big image is fetched later, when the activity calls scheduleImageLoad for the
 * selected page: Glide downloads the file once per PageItemData, and the file is tested for GIF
 * markers. Any other file is shown in a SubsamplingScaleImageView whose zoom limits configureScale
 * derives from the view and image sizes. Pages removed by destroyItem wait in recycledViews for
 * reuse.
 */
package com.ralrazo.forum.view.previewImages;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.ralrazo.UI.R;
import com.ralrazo.forum.helper.ImageControlHelper;
import com.ralrazo.forum.view.nineGridLayout.ImageInfo;
import com.ralrazo.utils.image.ImageUtil;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.ImageViewState;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.github.chrisbanes.photoview.OnPhotoTapListener;
import com.github.chrisbanes.photoview.PhotoView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ImagePreviewAdapter extends PagerAdapter implements OnPhotoTapListener {
    /**
     * Pages dropped by destroyItem, reused oldest first by instantiateItem so views are not
     * inflated again.
     */
    public LinkedList<View> recycledViews = new LinkedList<>();
    /**
     * Taps on the thumbnail or big image close the preview; the cast requires context to be an
     * ImagePreviewActivity.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ((ImagePreviewActivity) context).finish();
        }
    };
    public Context context;
    /**
     * One entry per ImageInfo, in the same order, so a pager position indexes both lists.
     */
    public List<PageItemData> pageItems;

    /**
     * Per-image state that outlives page views: once the file is downloaded it is kept here, so
     * revisiting a page skips Glide.
     */
    public class PageItemData {
        public ImageInfo info;
        /**
         * Holds the result of isGifFile, not a download flag; showImage receives it as isGif.
         */
        public boolean downloaded = false;
        public File file;

        public PageItemData(ImageInfo info) {
            this.info = info;
        }

        /**
         * Reads the first four bytes, skips to the final byte and compares all five with fixed
         * marker values. A very short file yields -1 from read and fails the match; an open or
         * read error also returns false.
         */
        public final boolean isGifFile(File file) {
            try (final FileInputStream fis = new FileInputStream(file)) {
                int[] markerBytes = new int[5];
                markerBytes[0] = fis.read();
                markerBytes[1] = fis.read();
                markerBytes[2] = fis.read();
                markerBytes[3] = fis.read();
                fis.skip(fis.available() - 1);
                markerBytes[4] = fis.read();


                //检查前4个字节和文件最后一个字节
                if (markerBytes[0] != 0x47 || markerBytes[1] != 0x49 || markerBytes[2] != 0x46 || markerBytes[3] != 0x38 || markerBytes[4] != 0x3b) {
                    return false;
                }
                return true;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return false;
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }

        public void setFile(File file) {
            this.file = file;
            // Running the check here means every later showImage for this page reuses one file
            // scan.
            downloaded = isGifFile(file);
        }
    }

    public ImagePreviewAdapter(Context context, @NonNull List<ImageInfo> imageInfoList) {
        pageItems = new ArrayList<>(imageInfoList.size());
        for (ImageInfo info : imageInfoList) {
            pageItems.add(new PageItemData(info));
        }
        this.context = context;
    }

    /**
     * Each page object is the view itself, as returned by instantiateItem.
     */
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getCount() {
        return pageItems.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        //隐藏大图并回收页面
        View view = (View) object;
        // Clearing the big image's tag also stops a pending download callback from drawing into
        // this view, since loadPageImage compares that tag.
        container.removeView(view);
        View imageView = view.findViewById(R.id.big_img);
        imageView.setVisibility(View.INVISIBLE);
        imageView.setTag(null);
        recycledViews.add(view);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view;
        // A recycled view still holds its old images, so the lines below rebind it fully.
        if (recycledViews.size() == 0) {
            view = LayoutInflater.from(context).inflate(R.layout.item_photoview, container, false);
        } else {
            view = recycledViews.removeFirst();
        }
        view.findViewById(R.id.thumbnail).setOnClickListener(clickListener);
        view.findViewById(R.id.big_img).setOnClickListener(clickListener);
        bindPage(view, position);
        container.addView(view);
        // findCurrentPageView looks pages up by this tag, so both must use the same "position"
        // plus index format.
        view.setTag("position" + position);
        return view;
    }

    // 遍历所有view，找到tag对应的view
    public View findCurrentPageView(ViewPager pager) {
        // Uses the pager's own current index, not the activity's currentItem, to find the view.
        return pager.findViewWithTag("position" + pager.getCurrentItem());
    }

    public void bindPage(View view, int position) {
        final PageItemData pageItemData = pageItems.get(position);
        ImageInfo imageInfo = pageItemData.info;
        PhotoView photoView = view.findViewById(R.id.photoView);
        // Only the thumbnail is shown at bind time; the big image waits for scheduleImageLoad.
        photoView.setVisibility(View.GONE);
        loadThumbnail(view, imageInfo);
    }

    /**
     * Closes the preview on a photo tap, as clickListener does.
     */
    @Override
    public void onPhotoTap(ImageView view, float x, float y) {
        ((ImagePreviewActivity) context).finish();
    }

    public void scheduleImageLoad(ViewPager pager, final int position) {
        // 延迟50毫秒后加载当前页的大图

        final View pageView = findCurrentPageView(pager);
        // The data comes from position while the view comes from the pager's current item; the
        // activity passes its currentItem, which tracks the selected page.
        pageView.postDelayed(new Runnable() {
            @Override
            public void run() {
                SubsamplingScaleImageView imageView = (SubsamplingScaleImageView) pageView.findViewById(R.id.big_img);

                PageItemData pageItem = pageItems.get(position);
                loadPageImage(imageView, pageItem);
            }
        }, 50);
    }

    public void loadPageImage(final SubsamplingScaleImageView imageView, final PageItemData pageItem) {
        // A file from an earlier visit is shown at once, with its stored GIF result.
        if (pageItem.file != null) {
            showImage(imageView, pageItem.file, pageItem.downloaded);
        } else {
            RequestOptions options = new RequestOptions().dontAnimate();
            // Tagging the view with this item lets the callback detect that the view was rebound
            // to another page in the meantime.
            imageView.setTag(pageItem);
            Glide.with(context)
                    .download(pageItem.info.bigImageUrl)
                    .apply(options)
                    .into(new SimpleTarget<File>() {
                        @Override
                        public void onResourceReady(File resource, Transition<? super File> transition) {
                            // The file and GIF result are stored even when the view has moved on,
                            // so a later visit skips the download.
                            pageItem.setFile(resource);
                            if (imageView.getTag() == pageItem) {
                                showImage(imageView, resource, pageItem.downloaded);
                            }
                        }

                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            // Failure only defers to the base class, so no big image is shown for
                            // this page.
                            super.onLoadFailed(errorDrawable);
                        }
                    });
        }
    }

    public void showImage(SubsamplingScaleImageView imageView, File file, boolean isGif) {
        if (isGif) {
            // GIF 时隐藏大图控件
            imageView.recycle();
            // recycle releases whatever image the view held before it is hidden.
            imageView.setVisibility(View.INVISIBLE);
        } else {
            // Posting waits until the view has been measured, because configureScale divides by
            // its width and height.
            imageView.post(() -> {
                showSubsampledImage(imageView, file);
            });

        }
    }

    private void showSubsampledImage(final SubsamplingScaleImageView imageView, final File file) {
        applyImageFile(imageView, file);
        imageView.setVisibility(View.VISIBLE);
        // Moves the big image to the top of its parent's drawing order.
        imageView.bringToFront();
    }

    public void loadThumbnail(View view, final ImageInfo imageInfo) {

        ImageView thumbnail = view.findViewById(R.id.thumbnail);
        // Tall images fill the width and are cropped; others fit whole inside the view.
        if (ImageControlHelper.isTallImage(view.getContext(), imageInfo.imageWidth, imageInfo.imageHeight)) {
            thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else {
            thumbnail.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
        // The tag carries the dimensions into onResourceReady.
        thumbnail.setTag(imageInfo);
        // Falls back to the big image URL when no thumbnail URL is given.
        String path = TextUtils.isEmpty(imageInfo.thumbnailUrl) ? imageInfo.bigImageUrl : imageInfo.thumbnailUrl;
        ImageUtil imageUtil = ImageUtil.withView(thumbnail);
        imageUtil.setUrl(path);
        imageUtil.intoTarget(new ImageViewTarget<Drawable>(thumbnail) {

            // Left empty so the base target never assigns the drawable itself; onResourceReady
            // sets it after positioning.
            @Override
            public void setResource(@Nullable Drawable resource) {

            }

            @Override
            public void onResourceReady(Drawable resource, @Nullable Transition<? super Drawable> transition) {
                super.onResourceReady(resource, transition);
                ImageView imageView = getView();
                ImageInfo info = (ImageInfo) imageView.getTag();
                if (ImageControlHelper.isTallImage(imageView.getContext(), info.imageWidth, info.imageHeight)) {
                    ImageControlHelper.centerImageVertically(imageView, info.imageWidth, info.imageHeight);
                }
                imageView.setImageDrawable(resource);
            }
        });

    }

    public void applyImageFile(SubsamplingScaleImageView imageView, File file) {

        // The full bitmap is decoded only to read its size; the view then loads the file through
        // the URI source.
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        int imageWidth = bitmap.getWidth();
        int imageHeight = bitmap.getHeight();

        ImageSource src = ImageSource.uri(Uri.fromFile(file));

        configureScale(imageView, imageWidth, imageHeight, src);
    }

    public void configureScale(SubsamplingScaleImageView imageView, int imageWidth, int imageHeight, ImageSource imageSource) {

        // The view's own size, which the image is fitted into.
        int viewWidth = imageView.getWidth();
        int viewHeight = imageView.getHeight();

        // For a 1080x1920 view and a 2160x1920 image, widthScale is 0.5 and heightScale 1.0, so
        // minScale 0.5 shows the whole image.
        float widthScale = viewWidth * 1.0f / imageWidth;
        float heightScale = viewHeight * 1.0f / imageHeight;
        float minScale = Math.min(widthScale, heightScale);


        float doubleTapScale;

        // scaleRatio is how far the two axis ratios differ. The example above gives 2.0, so double
        // tap zooms to 1.0. A 1080x1600 image gives 1.0 and 1.2, so scaleRatio is 1.2 and double tap
        // zooms to 1.3.
        float scaleRatio = Math.max(widthScale, heightScale) / minScale;
        // 宽高缩放比相差不足1.3倍时，双击放大到较小缩放比的1.3倍
        if (scaleRatio < 1.3f) {
            doubleTapScale = minScale * 1.3f;
        } else {
            doubleTapScale = Math.max(widthScale, heightScale);
        }

        // Tall images instead open fitted to width and double tap zooms 1.3 times past that:
        // widthScale 1.0 gives minScale 1.0 and double tap 1.3.
        boolean tallImage = ImageControlHelper.isTallImage(context, imageWidth, imageHeight);
        if (tallImage) {
            doubleTapScale = widthScale * 1.3f;
            minScale = widthScale;
            imageView.setMinimumScaleType(2);
        }
        // Max zoom sits 2 above the double-tap level, so 1.0 gives 3.0 and double tap stays below
        // the limit.
        imageView.setMaxScale(doubleTapScale + 2);
        imageView.setDoubleTapZoomScale(doubleTapScale);
        // Opens at minScale with source point (0,0) as center and no rotation, after the zoom
        // limits are set.
        imageView.setImage(imageSource, new ImageViewState(minScale, new PointF(0, 0), 0));
        imageView.setDoubleTapZoomDuration(300);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
    }
}
