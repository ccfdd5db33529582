/*
 * Starts the program as a first run under a Russian default locale. It then checks three things:
 * the start screen, the stored language, and the four "what's new" pages, which end by clearing
 * the first-start flag.
 */
package com.garsarix.kitchenassistant;

import static org.junit.Assert.*;

import com.garsarix.kitchenassistant.objects.UpdateGroup;
import com.garsarix.kitchenassistant.screens.RecountScreen;

import java.util.Locale;

import org.junit.Test;

/** Job 1: the program opens on the recount screen; a first start shows the four "what's new" pages; the language comes from the locale and is stored. */
public class StartJobTest extends RecountTestBase {

    @Test
    public void firstStartOpensRecountInLocaleLanguageAndPagesThroughWhatsNew() {
        Locale locale = Locale.getDefault();
        // The locale is swapped only around start() and restored in finally, so later tests keep
        // the machine's default even if start fails.
        Locale.setDefault(new Locale("ru", "RU"));
        try {
            start(new DesktopLauncher(), AppBase.START.NULL, null, null);
        } finally {
            Locale.setDefault(locale);
        }
        assertTrue(app.getScreen() instanceof RecountScreen);
        // LANGUAGE is read back as "ru", showing the language was taken from the locale and
        // written to preferences on the first start.
        assertEquals("ru", onGdx(() -> prefs().getString("LANGUAGE")));
        assertNotNull(onGdx(() -> findLabel(AppBase.title, str("title_recount"))));

        UpdateGroup pages = top(UpdateGroup.class);
        // Pages 0 to 2 move on with "next" and page 3 closes with "ok"; each page must show its
        // own update_i text before the tap.
        for (int i = 0; i < 4; i++) {
            assertNotNull("page " + i, label(str("update_" + i)));
            tapText(pages, str(i < 3 ? "next" : "ok"));
        }
        assertNull(pages.getStage());
        // The default of true means only an explicitly stored false passes, proving the first
        // start was recorded.
        assertFalse(onGdx(() -> prefs().getBoolean("IS_FIRST_START_V11", true)));
    }
}
