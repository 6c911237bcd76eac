/*
 * Takes the permissions URL from AppConfig, turns it into an intent through JumpUrlControl, and
 * starts WebViewActivityForJS with that intent. It then checks that the screen stays open, that
 * its WebView loaded a URL with the same part before '?' as the link, and that the toolbar is
 * shown.
 */
package com.ralrazo.scenelib.activity.web;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.ralrazo.Control.JumpUrlControl;
import com.ralrazo.UI.AppConfig;
import com.ralrazo.UI.R;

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
        // The assertion below fails the test if createIntentFromUrl returns null for this link.
        Intent intent = JumpUrlControl.createIntentFromUrl(RuntimeEnvironment.getApplication(), link);
        assertNotNull(intent);
        WebViewActivityForJS activity = Robolectric.buildActivity(WebViewActivityForJS.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        WebView web = activity.findViewById(R.id.sys_webview);
        // The WebView shadow records the last URL passed to loadUrl.
        String loaded = shadowOf(web).getLastLoadedUrl();
        assertNotNull(loaded);
        // The link must contain '?', otherwise substring(0, -1) throws. Only the part before it is
        // compared, so the query may differ.
        assertTrue(loaded, loaded.startsWith(link.substring(0, link.indexOf('?'))));
        assertTrue(activity.findViewById(R.id.toolbar).isShown());
    }
}
