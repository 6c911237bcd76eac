/*
 * Checks that the image preview opens at the tapped picture. It passes two ImageInfo entries and a
 * current index of 1 in the intent. It then checks the pager's page and the "current / total"
 * label once the main looper has drained.
 */
package com.ralrazo.forum.view.previewImages;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.ralrazo.UI.R;
import com.ralrazo.forum.view.nineGridLayout.ImageInfo;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImagePreviewActivityTest {

    /** A post's pictures open in the preview at the tapped one, each page loading through Glide. */
    @Test
    public void previewOpensAtTheTappedPicture() {
        ArrayList<ImageInfo> pictures = new ArrayList<>();
        pictures.add(new ImageInfo("https://img.example/1s.jpg", "https://img.example/1.jpg"));
        pictures.add(new ImageInfo("https://img.example/2s.jpg", "https://img.example/2.jpg"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImagePreviewActivity.class)
                .putExtra("IMAGE_INFO", pictures).putExtra("CURRENT_ITEM", 1);
        ImagePreviewActivity preview = Robolectric.buildActivity(ImagePreviewActivity.class, intent).setup().get();
        // Runs work the screen posted during setup, so the pager and the label are in their final
        // state before being read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((ViewPager) preview.findViewById(R.id.viewPager)).getCurrentItem());
        // The label shows index plus one over the list size: 1 + 1 = 2, of 2.
        assertEquals("2 / 2", ((TextView) preview.findViewById(R.id.tv_pager)).getText().toString());
    }
}
