/*
 * Checks the restore prompt shown when the app starts on the settings screen with a backup.
 * startRestoring wraps the given settings under "SETTINGS" and seeds FAVORITES, TEMPORARY and
 * ACCURACY 2 in the preferences first, so each test can see what the restore or the cancel did to
 * them.
 */
package com.garsarix.kitchenassistant.screens;

import static org.junit.Assert.*;

import com.garsarix.kitchenassistant.AppBase;
import com.garsarix.kitchenassistant.JobTestBase;

import org.json.JSONObject;
import org.junit.Test;

/** Restoring a backup: it replaces the stored data as a whole, and cancel changes nothing. */
public class SettingsRestoreTest extends JobTestBase {
    /**
     * One own timer entry whose "time" of 120 is read back from the timers controller after the
     * restore.
     */
    static final String TEA = "{\"Tea\":{\"name\":{\"en\":\"Tea\",\"ru\":\"Tea\"},\"desc\":{\"en\":\"\",\"ru\":\"\"},\"time\":120,\"style\":\"basic\"}}";

    static void startRestoring(JSONObject settings) {
        startDesktop(AppBase.START.SETTINGS, new JSONObject().put("SETTINGS", settings), p -> p
                .putString("FAVORITES", "{}").putString("TEMPORARY", "{}").putInteger("ACCURACY", 2));
        settle();
    }

    @Test
    public void keysMissingFromTheBackupAreRemovedAndOwnTimersReloaded() {
        // ACCURACY and FULL_WORDS_LIST are given as strings, yet are read back as an int and a
        // boolean, so the restore must convert them to the stored types.
        startRestoring(new JSONObject().put("LANGUAGE", "en").put("IS_FIRST_START_V11", "false")
                .put("ACCURACY", "4").put("FULL_WORDS_LIST", "false").put("DATA_MY_TIMERS", TEA));
        tapText(null, str("restore"));
        assertFalse(prefs().contains("FAVORITES"));
        assertFalse(prefs().contains("TEMPORARY"));
        assertEquals(4, prefs().getInteger("ACCURACY", 0));
        assertFalse(prefs().getBoolean("FULL_WORDS_LIST", true));
        assertEquals(120, AppBase.timersController.getDataTime("mytimers", "Tea"));
    }

    @Test
    public void cancelKeepsTheStoredData() {
        startRestoring(new JSONObject().put("ACCURACY", "4"));
        tapText(null, str("cancel"));
        // The prompt's label being gone shows that cancel closed it.
        assertNull(label(str("restore_settings")));
        assertEquals(2, prefs().getInteger("ACCURACY", 0));
        assertTrue(prefs().contains("FAVORITES"));
    }
}
