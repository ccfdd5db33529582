/*
 * Tests the dictionary screen in its full-list and by-letter modes, searching it and deleting a
 * word from preferences and from the app's word array. A second test checks where the list's
 * scroll pane sits as the search field opens and closes with an ad strip present. Controls are
 * reached through next(), meaning the actor beside a given one.
 */
package com.garsarix.kitchenassistant.screens;

import static org.junit.Assert.*;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.garsarix.kitchenassistant.AppBase;
import com.garsarix.kitchenassistant.JobTestBase;

import java.util.Arrays;

import org.junit.Test;

/** Job 8: the dictionary as a full list or by letters, searching it and deleting a word. */
public class DictionaryJobTest extends JobTestBase {

    @Test
    public void wordsAreListedByLetterSearchedAndDeleted() {
        startDesktop(AppBase.START.NULL, null, null);
        openFromMenu("menu_dictionary");
        DictionaryScreen screen = (DictionaryScreen) app.getScreen();
        assertNotNull(label("Allspice"));
        // The full list is the default, so words show and no letter headings do.
        assertNull(label("A"));

        // The actor just before the search control switches to letters, stores FULL_WORDS_LIST
        // false and collapses every letter.
        tapAndSettle(next(screen.search, -1));
        assertFalse(prefs().getBoolean("FULL_WORDS_LIST", true));
        assertNull("letters start collapsed", label("Allspice"));
        // The control after heading A expands it, bringing Allspice back.
        tapAndSettle(next(label("A"), 1));
        assertNotNull(label("Allspice"));

        tapAndSettle(screen.search);
        type("bu");
        settle();
        int shown = 0;
        for (Actor a : screen.dictionaryTable.getChildren()) if (a instanceof Label) shown++;
        // Searching "bu" leaves three labels in the table, Buttermilk among them, and hides words
        // without it.
        assertEquals(3, shown);
        assertNotNull(label("Buttermilk"));
        assertNull(label("Allspice"));

        // The control after Butter asks to delete it; the dialog text wraps the word in the two
        // dialog_delete_dic strings.
        tapAndSettle(next(label("Butter"), 1));
        assertNotNull(label(str("dialog_delete_dic1") + "Butter" + str("dialog_delete_dic2")));
        tapText(null, str("yes"));
        assertNull(label("Butter"));
        assertNotNull(label("Buttermilk"));
        // WORDS_ARRAY holds one word per line, so Butter is checked as a whole line; Buttermilk,
        // which only contains it, must remain.
        assertFalse(Arrays.asList(prefs().getString("WORDS_ARRAY").split("\n")).contains("Butter"));
        assertFalse(Arrays.asList(app.getWordsArray()).contains("Butter"));
    }

    @Test
    public void theListStaysAboveTheAdStripAsTheFieldOpensAndCloses() {
        startDesktop(AppBase.START.NULL, null, null);
        openFromMenu("menu_dictionary");
        DictionaryScreen screen = (DictionaryScreen) app.getScreen();
        try {
            // A 50-pixel ad strip is set and the layout updated, so the pane's bottom must sit at
            // 50 in both search states.
            onGdx(() -> { AppBase.adsHeight = 50; app.update(); });
            tapAndSettle(screen.search);
            assertEquals(50, screen.scrollPane.getY(), 0);
            // With the field open, the pane's top meets the field group; with it closed, the top
            // meets the title.
            assertEquals(screen.textFieldGroup.getY(), screen.scrollPane.getTop(), 0.01);
            tapAndSettle(screen.search);
            assertEquals(50, screen.scrollPane.getY(), 0);
            assertEquals(AppBase.title.getY(), screen.scrollPane.getTop(), 0.01);
        } finally {
            // adsHeight is static, so it is reset here for the tests that follow even if an
            // assertion fails.
            AppBase.adsHeight = 0;
        }
    }
}
