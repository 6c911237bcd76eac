/*
 * Round-trips DraftUploading through DraftHelper, which keeps one JSON string per user in its
 * preferences under the key "uid_" plus the user id. The tests check that all fields come back,
 * including the nested topic and the weather and watermark objects. They also check that another
 * user sees no draft and that delete clears it. Missing keys fall back to the draft's defaults,
 * and a corrupt entry yields null.
 */
package com.ralrazo.scenelib.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.ralrazo.scenelib.model.DraftUploading;
import com.ralrazo.scenelib.model.TopicInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DraftHelperTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void draftIsSavedPerUserLoadedBackAndDeleted() throws Exception {
        DraftUploading draft = new DraftUploading();
        draft.creator = 42;
        draft.desc = "雨后彩虹";
        draft.location = "西湖";
        draft.channel_id = 3;
        draft.topic_id = 9;
        draft.pic_guid = "guid-1";
        draft.c_comment_on = 0;
        draft.mTopicInfo = new TopicInfo(new JSONObject("{\"id\":9,\"title\":\"春天\"}"));
        // The draft is stored under its creator, so loading 42 finds it and loading 43 does not.
        DraftHelper.saveDraft(context, draft);

        DraftUploading back = DraftHelper.loadDraft(context, 42);
        assertEquals("雨后彩虹", back.desc);
        assertEquals("西湖", back.location);
        assertEquals(3, back.channel_id);
        assertEquals(9, back.topic_id);
        assertEquals("guid-1", back.pic_guid);
        assertEquals(0, back.c_comment_on);
        assertEquals("春天", back.mTopicInfo.title);
        assertEquals(9, back.mTopicInfo.id);

        assertNull(DraftHelper.loadDraft(context, 43));
        DraftHelper.deleteDraft(context, 42);
        assertNull(DraftHelper.loadDraft(context, 42));
    }

    @Test
    public void missingFieldsTakeTheDraftDefaults() {
        // The entry is written straight into the preferences in the stored key format. commit
        // writes synchronously, so the load below sees it.
        DraftHelper.getPrefs(context).edit().putString("uid_5", "{\"desc\":\"x\"}").commit();
        DraftUploading back = DraftHelper.loadDraft(context, 5);
        assertEquals("x", back.desc);
        // When the keys are missing, c_comment_on defaults to 1, the topic to null and longitude
        // to NaN.
        assertEquals(1, back.c_comment_on);
        assertNull(back.mTopicInfo);
        assertTrue(Double.isNaN(back.longitude));
        // a corrupt entry gives no draft rather than a half-filled one
        DraftHelper.getPrefs(context).edit().putString("uid_6", "{bad").commit();
        assertNull(DraftHelper.loadDraft(context, 6));
    }

    @Test
    public void weatherAndWatermarkKeepTheirKeys() throws Exception {
        DraftUploading draft = new DraftUploading();
        draft.creator = 7;
        // Nested JSON objects are stored inside the draft's JSON and come back with their keys and
        // value types.
        draft.weatherJson = new JSONObject("{\"temp\":\"21\"}");
        draft.watermarkJson = new JSONObject("{\"template\":1}");
        DraftHelper.saveDraft(context, draft);

        DraftUploading back = DraftHelper.loadDraft(context, 7);
        assertEquals("21", back.weatherJson.optString("temp"));
        assertEquals(1, back.watermarkJson.optInt("template"));
    }
}
