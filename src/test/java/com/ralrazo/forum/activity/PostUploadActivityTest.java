/*
 * Checks the post upload screen's input rules and the request it builds. The button stays off for
 * empty or blank text, the counter counts the text as typed, and the parameters carry the trimmed
 * text, the channel and the situs from the intent, with no location and no files.
 */
package com.ralrazo.forum.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ralrazo.request.PostPublishRequest.PostPublishRequestParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PostUploadActivityTest {

    @Test
    public void postNeedsTextAndCarriesTrimmedContentWithCity() {
        PostUploadActivity a = Robolectric.buildActivity(PostUploadActivity.class,
                PostUploadActivity.createIntentWithSitus(RuntimeEnvironment.getApplication(), 3, false, "101210101"))
                .setup().get();
        assertFalse(a.postButton.isEnabled());
        a.contentEdit.setText("   ");
        // Text made only of spaces keeps the button off, just like empty text.
        assertFalse(a.postButton.isEnabled());
        a.contentEdit.setText("  雨后彩虹 ");
        assertTrue(a.postButton.isEnabled());
        // The counter counts untrimmed text: 2 leading spaces plus 4 characters plus 1 trailing
        // space gives 7 of the 500.
        assertEquals("7/500", a.lengthView.getText().toString());

        // Only the post content is trimmed. The channel 3 and the situs come unchanged from
        // createIntentWithSitus, and no pictures were added, so the file id list is empty.
        PostPublishRequestParams.JsonPostParams p = a.buildPostParams().jsonPostParams;
        assertEquals("雨后彩虹", p.content);
        assertEquals(3, p.channelId);
        assertEquals("101210101", p.situs);
        assertNull(p.location);
        assertEquals(0, p.fileIds.size());
    }
}
