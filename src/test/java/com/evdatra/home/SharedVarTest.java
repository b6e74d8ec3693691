/*
 * Checks SharedVar against the preferences file named by R.string.SharedVarPackage, covering
 * missing keys, trimming, stored values and null rejection.
 */
package com.evdatra.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.content.Context;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SharedVarTest {
    @Test
    public void addTrimsAndCommitsGetFallsBack() {
        Context context = RuntimeEnvironment.getApplication();
        SharedVar sharedVar = new SharedVar(context);
        // A missing key reads as the empty string unless a fallback is given.
        assertEquals("", sharedVar.get("key"));
        assertEquals("default", sharedVar.get("key", "default"));

        // Surrounding spaces are dropped, so "  value " is stored as "value".
        sharedVar.add("key", "  value ");
        sharedVar.add("other", "x");
        String file = context.getString(R.string.SharedVarPackage);
        // Reading the file directly, not through SharedVar, shows that add() wrote the trimmed
        // value there.
        assertEquals("value", context.getSharedPreferences(file, Context.MODE_PRIVATE).getString("key", null));
        assertEquals(Map.of("key", "value", "other", "x"), sharedVar.getAll());
        // A null value throws NullPointerException instead of being stored.
        assertThrows(NullPointerException.class, () -> sharedVar.add("key", null));
    }
}
