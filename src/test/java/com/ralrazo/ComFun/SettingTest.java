/*
 * Stores values through Setting's static put methods and reads them back. Shows which calls reach
 * the normal group and which reach a named group.
 */
package com.ralrazo.ComFun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Settings the app stores and reads back, in the normal group and in named groups. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {

    @Test
    public void storedValuesReadBack() {
        // No Context is passed because Setting reaches its own storage. The four reads return the
        // values unchanged, including a long too large for an int.
        Setting.putBoolean("push_on", true);
        Setting.putInt("font", 3);
        Setting.putLong("last", 1234567890123L);
        Setting.putString("FESTIVAL_RESPONSE", "{}");
        assertTrue(Setting.getBoolean("push_on", false));
        assertEquals(3, Setting.getInt("font", 0));
        assertEquals(1234567890123L, Setting.getLong("last", 0));
        assertEquals("{}", Setting.getString("FESTIVAL_RESPONSE", ""));
    }

    @Test
    public void groupsAndTwoFormsOfGetString() {
        Setting.putString("VOLLEY_REQUEST", "http://a/b", "cached");
        Setting.putGroupInt("G", "n", 7);
        // (group, key)
        assertEquals("cached", Setting.getString("VOLLEY_REQUEST", "http://a/b"));
        // A key never stored in the group reads back as the empty string.
        assertEquals("", Setting.getString("VOLLEY_REQUEST", "http://a/c"));
        assertEquals(7, Setting.getGroupInt("G", "n", 0));
        // Group values are kept apart from the normal group, so n is found only through
        // getGroupInt.
        assertEquals(0, Setting.getInt("n", 0)); // not in the normal group
        // (key, default): key of the normal group
        Setting.putString("CityLocationCache", "{\"c\":1}");
        assertEquals("{\"c\":1}", Setting.getString("CityLocationCache", ""));
        // A null default changes nothing when the key is stored.
        assertEquals("{\"c\":1}", Setting.getString("CityLocationCache", null));
        // CityLocationCache went to the normal group, so the VOLLEY_REQUEST group does not have
        // it.
        assertFalse(Setting.hasKey("VOLLEY_REQUEST", "CityLocationCache"));
    }
}
