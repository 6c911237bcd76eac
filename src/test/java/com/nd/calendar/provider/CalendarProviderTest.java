/*
 * Drives CalendarProvider through the ContentResolver after Robolectric registers it under
 * CalendarDatas.AUTHORITY. addCity inserts a row with a code, a name and a sort key into the city
 * list URI and returns the new row's URI. names joins column 0 of every cursor row with spaces and
 * closes the cursor. The tests cover list order, update, query and delete of a single row, and the
 * IllegalArgumentException for incomplete rows and for unknown paths.
 */
package com.nd.calendar.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CalendarProviderTest {
    private ContentResolver resolver;
    private final Uri list = CalendarDatas.CityDataColumns.CONTENT_URI;

    @Before
    public void setUp() {
        // Registration has to come before any resolver call, or inserts and queries would have no
        // provider to reach.
        Robolectric.buildContentProvider(CalendarProvider.class).create(CalendarDatas.AUTHORITY);
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
    }

    private Uri addCity(String code, String name, int sort) {
        ContentValues v = new ContentValues();
        v.put("strCode", code);
        v.put("strText", name);
        v.put("nSort", sort);
        return resolver.insert(list, v);
    }

    private String names(Cursor c) {
        StringBuilder sb = new StringBuilder();
        while (c.moveToNext()) {
            // Only column 0 is read, so each caller projects exactly the one column it wants to
            // compare.
            sb.append(c.getString(0)).append(' ');
        }
        c.close();
        return sb.toString().trim();
    }

    // 城市列表：加城市、按排序读出、按编号读写删
    @Test
    public void storesCitiesAndReadsThemBackInSortOrder() {
        Uri beijing = addCity("101010100", "北京", 2);
        addCity("101020100", "上海", 1);
        // The city added second has sort 1 and comes first, so order follows nSort and not the
        // order of insertion.
        assertEquals("上海 北京", names(resolver.query(list, new String[]{"strText"}, null, null, null)));
        ContentValues v = new ContentValues();
        v.put("strweathJson", "{\"t\":3}");
        assertEquals(1, resolver.update(beijing, v, null, null));
        assertEquals("{\"t\":3}", names(resolver.query(beijing, new String[]{"strweathJson"}, null, null, null)));
        // A where clause on a row URI narrows the delete further; nFlag=1 matches nothing, so 0
        // rows go and the city remains.
        assertEquals(0, resolver.delete(beijing, "nFlag=1", null));
        assertEquals(1, resolver.delete(beijing, null, null));
        assertEquals("上海", names(resolver.query(list, new String[]{"strText"}, null, null, null)));
    }

    // 出错：缺城市代码或名称、未知地址都拒绝
    @Test
    public void rejectsCityWithoutCodeOrNameAndUnknownUris() {
        assertRejected(null, "北京");
        // An empty name is rejected just like a missing code.
        assertRejected("101010100", "");
        // Inserts are accepted only on the list URI; a row URI fails even when the values are
        // complete.
        assertRejected("101010100", "北京", ContentUris.withAppendedId(list, 1));
        try {
            resolver.query(Uri.parse("content://" + CalendarDatas.AUTHORITY + "/other"), null, null, null, null);
            fail();
        } catch (IllegalArgumentException expected) {
        }
        // A URI with a row id reports the single-item MIME type.
        assertEquals("vnd.android.cursor.item/vnd.nd.listweatherinfo", resolver.getType(ContentUris.withAppendedId(list, 3)));
    }

    /**
     * uri is optional: with no argument the insert goes to the list URI.
     */
    private void assertRejected(String code, String name, Uri... uri) {
        ContentValues v = new ContentValues();
        v.put("strCode", code);
        v.put("strText", name);
        try {
            resolver.insert(uri.length > 0 ? uri[0] : list, v);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }
}
