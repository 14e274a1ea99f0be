/*
 * Checks WhiteListPrefs, which keeps the list as one string under white_pacakges in the white_list
 * prefs. An absent or blank value reads as null. A saved string is split on ';'. Removing a name
 * drops only the exact entry, so "a.b" leaves "a.bc" in place.
 */
package com.fast.clean.memory.booster.master.prefs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WhiteListPrefsTest {

    // the white list is one ';'-separated string: blank means none, and removal matches whole names
    @Test
    public void whiteListStringRules() {
        Context ctx = RuntimeEnvironment.getApplication();
        assertNull(WhiteListPrefs.getWhiteList(ctx));
        WhiteListPrefs.saveWhiteList(ctx, "  ");
        // A string of only whitespace reads back as null, the same as no value.
        assertNull(WhiteListPrefs.getWhiteList(ctx));
        WhiteListPrefs.saveWhiteList(ctx, "a.b;a.bc;c.d");
        assertArrayEquals(new String[] {"a.b", "a.bc", "c.d"}, WhiteListPrefs.getWhiteList(ctx));
        // Removing "a.b" must not touch "a.bc", which also starts with "a.b".
        WhiteListPrefs.removeFromWhiteList(ctx, "a.b");
        assertArrayEquals(new String[] {"a.bc", "c.d"}, WhiteListPrefs.getWhiteList(ctx));
        WhiteListPrefs.removeFromWhiteList(ctx, "c.d");
        WhiteListPrefs.removeFromWhiteList(ctx, "a.bc");
        // After the last removal the stored value is the empty string rather than a removed key,
        // and it still reads as null.
        assertEquals("", ctx.getSharedPreferences("white_list", 0).getString("white_pacakges", null));
        assertNull(WhiteListPrefs.getWhiteList(ctx));
    }
}
