/*
 * Shows a full-screen, swipeable gallery of the ImageInfo list passed in the launching Intent,
 * opening at the requested index. onCreate reads the extras and then initViewPager hands the list
 * to ImagePreviewAdapter. A page listener keeps currentItem in step with the selected page. Each
 * page change is posted to the pager's queue, where the adapter loads the big image for
 * currentItem and the counter text is refreshed.
 */
package com.ralrazo.forum.view.previewImages;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.ralrazo.UI.R;
import com.ralrazo.forum.view.nineGridLayout.ImageInfo;
import com.ralrazo.scenelib.activity.BaseActivity;

import java.util.List;

/**
 * This is ImageGallery
 */

public class ImagePreviewActivity extends BaseActivity {

    public int currentItem;
    public List<ImageInfo> imageInfoList;
    public ImagePreviewAdapter adapter;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);
        findViewById(com.dalneno.ad.R.id.back).setOnClickListener(v -> onBackClick(v));

        Intent intent = getIntent();
        imageInfoList = (List<ImageInfo>) intent.getSerializableExtra("IMAGE_INFO");
        // A missing extra falls back to the first image.
        currentItem = intent.getIntExtra("CURRENT_ITEM", 0);
        initViewPager();
    }

    private void onBackClick(View view) {
        finish();
    }


    public void initViewPager() {

        final ViewPager pager = findViewById(R.id.viewPager);
        adapter = new ImagePreviewAdapter(this, imageInfoList);
        pager.setAdapter(adapter);

        final TextView pageText = (TextView) findViewById(R.id.tv_pager);

        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentItem = position;
                postPageUpdate(pager, pageText);
            }
        });
        pager.setCurrentItem(currentItem);
        // A fresh pager starts at index 0, and setCurrentItem fires onPageSelected only when the
        // index changes, so page 0 needs this manual update; any other index reaches the listener.
        if (currentItem == 0) {
            postPageUpdate(pager, pageText);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Zero for both animations closes the preview without a transition.
        overridePendingTransition(0, 0);
    }

    private void updateCurrentPage(ViewPager pager, TextView textView) {
        adapter.scheduleImageLoad(pager, currentItem);
        textView.setText(getPageText());
    }

    public void postPageUpdate(final ViewPager pager, final TextView pageText) {
        // Posting lets the pager lay out and tag its pages first, so the adapter can find the
        // current page view.
        pager.post(() -> updateCurrentPage(pager, pageText));
    }

    public String getPageText() {
        int total = imageInfoList.size();
        // One-based counter: currentItem 2 with 5 images gives "3 / 5".
        return (currentItem + 1) + " / " + total;
    }

}
