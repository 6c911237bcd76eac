/*
 * Checks that SceneInfo and Uploading keep their fields through a Parcel round trip, as when they
 * are passed between screens, and checks their equality rules. viaParcel writes the object,
 * marshals it to bytes, unmarshalls them into a new parcel and rebuilds the object through its
 * CREATOR. Only what writeToParcel writes survives the trip. Uploading equality depends on
 * pic_guid alone, and a SceneInfo is never equal to a plain String.
 */
package com.ralrazo.scenelib.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SceneModelTest {

    /**
     * Copying through a byte array into a second parcel makes the object rebuild from the written
     * data alone. setDataPosition(0) rewinds the parcel before reading, and each parcel is
     * recycled after use.
     */
    private static <T> T viaParcel(Parcelable p, Parcelable.Creator<T> creator) {
        Parcel out = Parcel.obtain();
        p.writeToParcel(out, 0);
        byte[] bytes = out.marshall();
        out.recycle();
        Parcel in = Parcel.obtain();
        in.unmarshall(bytes, 0, bytes.length);
        in.setDataPosition(0);
        T t = creator.createFromParcel(in);
        in.recycle();
        return t;
    }

    @Test
    public void sceneAndPendingUploadSurviveBeingPassedBetweenScreens() throws Exception {
        SceneInfo s = new SceneInfo();
        s.id = "s1";
        s.cityname = "杭州";
        s.desc = "晚霞";
        s.favor = 12;
        // The creator value is above the int range, so a long that was written and read as an int
        // would not come back equal.
        s.creator = 9000000001L;
        s.create_time = 1700000000000L;
        s.from_net = SceneInfo.FROM_NET;
        s.weather_stat = 2;
        SceneInfo back = viaParcel(s, SceneInfo.CREATOR);
        assertEquals("晚霞", back.desc);
        assertEquals(12, back.favor);
        assertEquals(9000000001L, back.creator);
        assertEquals(SceneInfo.FROM_NET, back.from_net);
        assertEquals(2, back.weather_stat);
        // The rebuilt scene must also equal the original under SceneInfo.equals.
        assertEquals(s, back);

        Uploading up = new Uploading();
        up.id = "u1";
        up.pic_guid = "guid";
        up.latitude = 30.25;
        up.topic_id = 77;
        // Tags, JSON objects and numbers are all written to the parcel and must come back in the
        // same order and with the same values.
        up.tags = new String[] {"云", "海"};
        up.c_comment_on = 1;
        up.weatherJson = new JSONObject("{\"t\":\"晴\"}");
        up.watermarkJson = new JSONObject("{\"w\":1}");
        Uploading u = viaParcel(up, Uploading.CREATOR);
        assertEquals("u1", u.id);
        assertEquals(30.25, u.latitude, 0);
        assertEquals(77, u.topic_id);
        assertArrayEquals(new String[] {"云", "海"}, u.tags);
        assertEquals("晴", u.weatherJson.getString("t"));
        assertEquals(1, u.watermarkJson.getInt("w"));
        assertEquals(1, u.c_comment_on);
    }

    @Test
    public void uploadWithoutWeatherKeepsItsKeyAndUploadsCompareByGuid() {
        Uploading up = new Uploading();
        up.pic_guid = "g2";
        up.post_time = 5;
        Uploading u = viaParcel(up, Uploading.CREATOR);
        assertEquals("g2", u.pic_guid);
        assertEquals(5, u.post_time);
        // A missing weather object comes back as null, not as an empty object.
        assertNull(u.weatherJson);

        Uploading other = new Uploading();
        other.pic_guid = "g2";
        other.desc = "different";
        // Uploads with the same pic_guid are equal even when their desc differs.
        assertTrue(up.equals(other));
        other.pic_guid = "g3";
        assertFalse(up.equals(other));
        SceneInfo a = new SceneInfo();
        a.id = "x";
        // A String equal to the scene's id is still not equal to the scene.
        assertFalse(a.equals("x"));
    }
}
