package com.ralrazo.utils;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Bitmap;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BitmapUtilTest {

    @Test
    public void aViewNeverMeasuredIsCapturedAtTheScreenWidth() {
        Application app = RuntimeEnvironment.getApplication();
        TextView view = new TextView(app);
        view.setText("多云转晴");
        Bitmap bitmap = BitmapUtil.captureViewWithContext(app, view);
        assertEquals(app.getResources().getDisplayMetrics().widthPixels, bitmap.getWidth());
    }
}
