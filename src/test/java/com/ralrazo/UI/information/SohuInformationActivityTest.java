/*
 * Checks that the news host activity falls back to its retry message when the plug-in's library
 * cannot be loaded. The label is looked up by name with getIdentifier instead of through R, and
 * the test runs the main looper until that view exists and shows the retry text.
 */
package com.ralrazo.UI.information;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.TextView;

import com.ralrazo.UI.StartApp;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SohuInformationActivityTest {

    @Test
    public void withoutThePlugInTheNewsHostShowsItsRetryState() throws Exception {
        standin.WebStandin.start();
        Application app = RuntimeEnvironment.getApplication();
        // a device always names the native library folder; the plug-in's library is not in it
        app.getApplicationInfo().nativeLibraryDir = new File(app.getApplicationInfo().dataDir, "lib").getPath();
        SohuInformationActivity host = Robolectric.buildActivity(SohuInformationActivity.class).setup().get();
        int label = app.getResources().getIdentifier("sohu_message_label", "id", app.getPackageName());
        assertTrue(StartApp.runMainLooperUntil(() -> host.findViewById(label) != null
                && "网络连接失败，点击重试".contentEquals(((TextView) host.findViewById(label)).getText()), 10));
    }
}
