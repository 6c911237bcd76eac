/*
 * Exercises OperUserScene and OperUploading on a freshly opened SceneSqliteHelper and reads the
 * rows back with raw SQL. A user_scene row is identified by id and creator together. Saving the
 * same pair replaces the row, while the same id under another creator adds a row.
 * deleteUserSceneById removes every row with that id, and clear empties the table. Uploading rows
 * are replaced and deleted by pic_guid, and watermark JSON is stored as text. Ids with a single
 * quote check that save and delete still work.
 */
package com.ralrazo.scenelib.dbreposit;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import com.ralrazo.scenelib.model.SceneInfo;
import com.ralrazo.scenelib.model.Uploading;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SceneDbTest {

    @Before
    public void openFreshDb() {
        // Dropping the static instance makes each test open a new helper.
        SceneSqliteHelper.instance = null;
        SceneSqliteHelper.getInstance().open(RuntimeEnvironment.getApplication(), "");
    }

    /**
     * The desc is derived from the id and the favor is fixed at 3, so each row reads back as
     * "id/desc id/3".
     */
    private static SceneInfo scene(String id, long creator, long createTime) {
        SceneInfo s = new SceneInfo();
        s.id = id;
        s.creator = creator;
        s.create_time = createTime;
        s.desc = "desc " + id;
        s.favor = 3;
        return s;
    }

    /** ScenePro reads a user's scenes back with this query. */
    private static List<String> userSceneIds(long uid) {
        // The uid is put straight into the SQL. Rows come newest first, so for creator 7, b (time
        // 200) comes before a (time 100).
        List<String> ids = new ArrayList<String>();
        Cursor c = SceneSqliteHelper.getInstance().query(
                "select * from user_scene where creator = " + uid + " order by create_time desc");
        while (c.moveToNext()) {
            ids.add(c.getString(c.getColumnIndex("id")) + "/" + c.getString(c.getColumnIndex("desc"))
                    + "/" + c.getInt(c.getColumnIndex("favor")));
        }
        c.close();
        return ids;
    }

    @Test
    public void userScenesAreStoredReadBackAndDeleted() {
        // save returns 0 when the row is written.
        assertEquals(0, OperUserScene.save(scene("a", 7, 100)));
        assertEquals(0, OperUserScene.save(scene("b", 7, 200)));
        assertEquals(0, OperUserScene.save(scene("c", 8, 300)));
        // Only creator 7's rows are listed; c belongs to creator 8.
        assertEquals("[b/desc b/3, a/desc a/3]", userSceneIds(7).toString());

        OperUserScene.deleteUserSceneById("a");
        assertEquals("[b/desc b/3]", userSceneIds(7).toString());
        // clear removes every row, creator 8's included.
        OperUserScene.clear();
        assertEquals(0, userSceneIds(8).size());
    }

    @Test
    public void saveReplacesSameKeyAndQuotesDoNotBreakDelete() {
        SceneInfo first = scene("it's", 7, 100);
        OperUserScene.save(first);
        first.desc = "edited";
        // The second save has the same id and creator, so it replaces the row instead of adding
        // one.
        OperUserScene.save(first);
        assertEquals("[it's/edited/3]", userSceneIds(7).toString());
        // the same id under another creator is a separate row
        OperUserScene.save(scene("it's", 9, 100));
        assertEquals(1, userSceneIds(9).size());

        // Deleting by id removes the rows of both creators 7 and 9.
        assertEquals(0, OperUserScene.deleteUserSceneById("it's"));
        assertEquals(0, userSceneIds(7).size() + userSceneIds(9).size());
        // a scene without creator/id is rejected by the table, not stored
        SceneInfo noId = scene(null, 7, 1);
        // When the table rejects the row, save returns the string resource id of the SQL error
        // instead of 0.
        assertEquals(com.ralrazo.UI.R.string.nd_exec_sql_error, OperUserScene.save(noId));
    }

    @Test
    public void pendingUploadsAreStoredAndRemovedByGuid() throws Exception {
        Uploading up = new Uploading();
        // The quote in the guid checks that save, replace and delete by guid still work.
        up.pic_guid = "g'1";
        up.desc = "sunset";
        up.post_time = 5;
        up.latitude = 39.9;
        up.watermarkJson = new JSONObject("{\"temp\":\"21\"}");
        assertEquals(0, OperUploading.save(up));
        up.desc = "sunrise";
        // Saving the same guid again replaces the row, so the table holds one row with the new
        // desc.
        OperUploading.save(up);

        Cursor c = SceneSqliteHelper.getInstance().query("select * from uploading order by post_time desc ");
        assertEquals(1, c.getCount());
        c.moveToFirst();
        assertEquals("sunrise", c.getString(c.getColumnIndex("desc")));
        // The watermark column holds the JSON as text, which parses back to the same keys.
        assertEquals("21", new JSONObject(c.getString(c.getColumnIndex("watermark"))).getString("temp"));
        assertEquals(39.9, c.getDouble(c.getColumnIndex("latitude")), 1e-9);
        c.close();

        // The row is found by the object's guid, so its other fields play no part in the delete.
        OperUploading.delete(up);
        c = SceneSqliteHelper.getInstance().query("select * from uploading");
        assertEquals(0, c.getCount());
        c.close();
    }
}
