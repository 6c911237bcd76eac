package com.ralrazo.scenelib.activity.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.ralrazo.Control.JumpUrlControl;
import com.ralrazo.UI.AppConfig;
import com.ralrazo.UI.R;
import com.ralrazo.scenelib.customeview.ExpandableLinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityForJSTest {

    @Test
    public void aWebLinkOpensTheInAppBrowserOnThatPage() {
        String link = AppConfig.GetInstance().getUrlPermissions();
        Intent intent = JumpUrlControl.createIntentFromUrl(RuntimeEnvironment.getApplication(), link);
        assertNotNull(intent);
        WebViewActivityForJS activity = Robolectric.buildActivity(WebViewActivityForJS.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        WebView web = activity.findViewById(R.id.sys_webview);
        String loaded = shadowOf(web).getLastLoadedUrl();
        assertNotNull(loaded);
        assertTrue(loaded, loaded.startsWith(link.substring(0, link.indexOf('?'))));
        assertTrue(activity.findViewById(R.id.toolbar).isShown());
    }

    @Test
    public void aCollapsedToolbarStaysCollapsedWhenMeasuredAgain() {
        WebViewActivityForJS activity = Robolectric.buildActivity(WebViewActivityForJS.class, JumpUrlControl.createIntentFromUrl(
                RuntimeEnvironment.getApplication(), AppConfig.GetInstance().getUrlPermissions())).setup().get();
        ExpandableLinearLayout toolbar = activity.findViewById(R.id.toolbar);
        toolbar.setExpanded(false);
        int width = View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY);
        int height = View.MeasureSpec.makeMeasureSpec(toolbar.originalHeight, View.MeasureSpec.EXACTLY);
        for (int pass = 0; pass < 2; pass++) {
            toolbar.requestLayout();
            toolbar.measure(width, height);
            assertEquals("pass " + pass, 0, toolbar.getMeasuredHeight());
        }
    }
}
