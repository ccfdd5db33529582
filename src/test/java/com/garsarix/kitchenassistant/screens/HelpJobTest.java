/*
 * Opens the help screen and checks that all 33 questions have their own text and start collapsed.
 * It then toggles answers open and closed, including the last one after scrolling to the bottom. A
 * second test resizes the app to show the screen again and compares the managed texture count and
 * mesh status before and after.
 */
package com.garsarix.kitchenassistant.screens;

import static org.junit.Assert.*;

import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.Texture;
import com.garsarix.kitchenassistant.AppBase;
import com.garsarix.kitchenassistant.JobTestBase;

import org.junit.Test;

/** Job 12: the 33 help questions open to their answers and close again. */
public class HelpJobTest extends JobTestBase {

    @Test
    public void questionsExpandToAnswersAndCollapse() {
        startDesktop(AppBase.START.NULL, null, null);
        openFromMenu("menu_help");
        for (int i = 0; i < 33; i++) {
            // A string that differs from its key shows question_i has text of its own.
            assertNotEquals("question_" + i, str("question_" + i));
            assertNotNull(label(str("question_" + i)));
            assertNull(label(str("answer_" + i)));
        }
        // The actor after a question toggles its answer: the first tap shows it, the second hides
        // it.
        tapAndSettle(next(label(str("question_0")), 1));
        assertNotNull(label(str("answer_0")));
        tapAndSettle(next(label(str("question_0")), 1));
        assertNull(label(str("answer_0")));

        HelpScreen screen = (HelpScreen) app.getScreen();
        onGdx(() -> {
            // The pane is scrolled to the bottom and its visual scroll applied at once, so
            // question 32 is on screen before it is tapped.
            screen.scrollPane.setScrollPercentY(1);
            screen.scrollPane.updateVisualScroll();
        });
        settle();
        tapAndSettle(next(label(str("question_32")), 1));
        assertNotNull(label(str("answer_32")));
    }

    @Test
    public void showingAgainReleasesTheOldStageAndPictures() {
        startDesktop(AppBase.START.NULL, null, null);
        openFromMenu("menu_help");
        int textures = onGdx(Texture::getNumManagedTextures);
        String meshes = onGdx(Mesh::getManagedStatus);
        // Resizing to the same size shows the screen again; equal texture counts and mesh status
        // mean the old stage's resources were released.
        onGdx(() -> app.resize(WIDTH, HEIGHT));
        settle();
        assertEquals(textures, (int) onGdx(Texture::getNumManagedTextures));
        assertEquals(meshes, onGdx(Mesh::getManagedStatus));
        tapAndSettle(next(label(str("question_0")), 1));
        assertNotNull(label(str("answer_0")));
    }
}
