/*
 * Drives the settings screen end to end on the desktop app and checks each result in the stored
 * preferences. The first test sets accuracy through the Accuracy widget, writes a backup file and
 * opens the privacy policy link. It then starts again on the settings screen with that backup, so
 * the restore prompt is checked against data it did not write itself. The second test re-shows the
 * screen through a resize and checks that managed meshes do not pile up.
 */
package com.garsarix.kitchenassistant.screens;

import static org.junit.Assert.*;

import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.garsarix.kitchenassistant.AppBase;
import com.garsarix.kitchenassistant.JobTestBase;
import com.garsarix.kitchenassistant.objects.Accuracy;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Test;

/** Job 11: accuracy, a backup file, restoring it on a fresh start, and the privacy policy link. */
public class SettingsJobTest extends JobTestBase {

    @Test
    public void accuracyIsSetBackedUpRestoredAndPolicyOpened() throws Exception {
        final String favorites = "{\"1\":{\"name\":\"Soup\",\"ing_source\":[]}}";
        // FAVORITES is seeded before start so the backup must carry a value the test chose; the
        // same string is compared after the restore.
        startDesktop(AppBase.START.NULL, null, p -> p.putString("FAVORITES", favorites));
        openFromMenu("menu_settings");

        tapText(null, str("accuracy"));
        Accuracy accuracy = find(AppBase.stage.getRoot(), Accuracy.class);
        Label number = findLabel(accuracy, "1");
        // Tapping the actor two places after the "1" label twice must take the shown value from 1
        // to 3, as asserted next.
        tapAndSettle(next(number, 2));
        tapAndSettle(next(number, 2));
        assertEquals("3", number.getText().toString());
        tapText(accuracy, str("ok"));
        assertEquals(3, prefs().getInteger("ACCURACY", 0));

        File backup = desktopFile("backup.json");
        // The user's own backup file, if any, is kept so the finally block can put it back, or
        // delete the test's file, even when the tap or the JSON parse fails.
        byte[] users = backup.exists() ? Files.readAllBytes(backup.toPath()) : null;
        JSONObject saved;
        try {
            tapText(null, str("backup"));
            saved = new JSONObject(read(backup));
        } finally {
            if (users != null) Files.write(backup.toPath(), users); else backup.delete();
        }
        assertEquals(3, saved.getJSONObject("SETTINGS").getInt("ACCURACY"));
        assertEquals(favorites, saved.getJSONObject("SETTINGS").getString("FAVORITES"));

        tapText(null, str("privacy_policy"));
        assertEquals(str("privacy_policy_link"), opened.get(0));

        startDesktop(AppBase.START.SETTINGS, saved, null);
        assertTrue(app.getScreen() instanceof SettingsScreen);
        // FAVORITES is absent before the restore, so finding it afterwards proves it came from the
        // backup.
        assertFalse(prefs().contains("FAVORITES"));
        assertNotNull("asks first", label(str("restore_settings")));
        tapText(null, str("restore"));
        assertEquals(3, prefs().getInteger("ACCURACY", 0));
        assertEquals(favorites, prefs().getString("FAVORITES"));
    }

    @Test
    public void showingAgainReleasesTheOldStage() {
        startDesktop(AppBase.START.NULL, null, null);
        openFromMenu("menu_settings");
        // Mesh.getManagedStatus lists the managed meshes per application; an unchanged string
        // after the resize means the old stage's meshes were disposed rather than kept alongside
        // the new ones.
        String meshes = onGdx(Mesh::getManagedStatus);
        onGdx(() -> app.resize(WIDTH, HEIGHT));
        settle();
        assertEquals(meshes, onGdx(Mesh::getManagedStatus));
        tapText(null, str("accuracy"));
        assertNotNull(find(AppBase.stage.getRoot(), Accuracy.class));
    }
}
