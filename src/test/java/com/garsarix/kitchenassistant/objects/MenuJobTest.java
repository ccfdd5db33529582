/*
 * Walks the side menu end to end in one test. It opens all six screens, toggles the language to ru
 * and back, and checks the version label and the three outside links. Last come the share copy and
 * the disable-ads button. A DesktopLauncher subclass counts checkForConsent calls to check when
 * the consent check runs.
 */
package com.garsarix.kitchenassistant.objects;

import static org.junit.Assert.*;

import com.garsarix.kitchenassistant.AppBase;
import com.garsarix.kitchenassistant.DesktopLauncher;
import com.garsarix.kitchenassistant.JobTestBase;
import com.garsarix.kitchenassistant.screens.*;

import org.junit.Test;

/** Job 13: the menu reaches all six screens, switches ru/en, and its links, version, ads button and consent. */
public class MenuJobTest extends JobTestBase {

    @Test
    public void menuNavigatesSwitchesLanguageAndOffersTheAppsLinks() {
        // A one-element array so the anonymous launcher can increment the count it shares with the
        // test.
        final int[] consent = {0};
        startDesktop(new DesktopLauncher() {
            @Override
            public void checkForConsent() {
                consent[0]++;
                super.checkForConsent();
            }
        }, AppBase.START.NULL, null, null);
        // The consent check must have run exactly once during this start.
        assertEquals("consent is checked on a later start", 1, consent[0]);

        // Each entry is a menu key suffix and the screen class it must open; recount comes last so
        // the rest of the test runs on it.
        Object[][] screens = {{"dictionary", DictionaryScreen.class}, {"saved", SavedScreen.class}, {"settings", SettingsScreen.class},
                {"timers", TimersScreen.class}, {"help", HelpScreen.class}, {"recount", RecountScreen.class}};
        for (Object[] s : screens) {
            openFromMenu("menu_" + s[0]);
            assertTrue(s[0].toString(), ((Class<?>) s[1]).isInstance(app.getScreen()));
            // The title shows title_<key> and the menu marks the same element, matched by its
            // lowercase name.
            assertEquals(str("title_" + s[0]), AppBase.title.titleText.getText().toString());
            assertEquals(s[0], AppBase.menuPanel.getChoosedElement().name().toLowerCase());
        }

        // Title child 1 is tapped to show the menu before each menu tap below.
        tapAndSettle(AppBase.title.getChild(1));
        tapAndSettle(AppBase.menuPanel.language);
        // The toggle shows "RU", stores "ru" and retitles the screen through str(), so the English
        // "Recount" is gone.
        assertEquals("RU", AppBase.menuPanel.language.getText().toString());
        assertEquals("ru", prefs().getString("LANGUAGE"));
        assertNotEquals("Recount", AppBase.title.titleText.getText().toString());
        assertEquals(str("title_recount"), AppBase.title.titleText.getText().toString());
        assertNotNull(findLabel(AppBase.menuPanel, str("menu_saved")));
        tapAndSettle(AppBase.title.getChild(1));
        tapAndSettle(AppBase.menuPanel.language);
        assertEquals("en", prefs().getString("LANGUAGE"));
        assertEquals("Recount", AppBase.title.titleText.getText().toString());

        tapAndSettle(AppBase.title.getChild(1));
        assertEquals(str("app_version") + " 1.1.0", AppBase.menuPanel.version.getText().toString());
        tapAndSettle(AppBase.menuPanel.review);
        tapAndSettle(AppBase.menuPanel.mail);
        tapAndSettle(AppBase.menuPanel.inst);
        // review, mail and inst each record one opened link, in tap order, in the opened list.
        assertEquals(3, opened.size());
        assertTrue(opened.get(0).contains("id=com.garsarix.kitchenassistant"));
        assertTrue(opened.get(1).startsWith("mailto:"));
        assertTrue(opened.get(2).contains("instagram.com"));
        tapAndSettle(AppBase.menuPanel.share);
        // Share copies the first link, the app's store page, to the clipboard and shows a copied
        // notice.
        assertEquals(opened.get(0), clipboard[0]);
        assertNotNull(label(str("copy_to_clipboard")));

        // Tapping the button leaves ads enabled, and the button stays in the menu panel instead of
        // being removed.
        tapAndSettle(AppBase.menuPanel.disableAds.getChild(0));
        assertFalse("the billing stand-in answers unpaid", AppBase.isAdsDisabled);
        assertSame(AppBase.menuPanel, AppBase.menuPanel.disableAds.getParent());
    }
}
