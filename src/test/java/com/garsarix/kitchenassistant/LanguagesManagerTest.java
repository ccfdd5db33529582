/*
 * Checks LanguagesManager through the running desktop app: locale codes cut to two letters, the
 * English fallback for unknown languages, and keys returned as-is when missing.
 */
package com.garsarix.kitchenassistant;

import static org.junit.Assert.*;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/** LanguagesManager: loading a language from languages.xml, falling back to English, missing keys. */
public class LanguagesManagerTest extends JobTestBase {
    static LanguagesManager languages;

    @BeforeClass
    public static void startApp() {
        // The app starts once for the class, and every test shares the singleton.
        startDesktop(AppBase.START.NULL, null, null);
        languages = LanguagesManager.getInstance();
    }

    @After
    public void backToEnglish() {
        // Resets to English after each test, so the order of tests does not matter.
        onGdx(() -> languages.setLanguage("en"));
    }

    @Test
    public void aLocaleLoadsItsTwoLetterLanguage() {
        // "ru_RU" loads "ru", and setLanguage answers true when the language exists.
        assertTrue(onGdx(() -> languages.setLanguage("ru_RU")));
        assertEquals("ru", languages.getLanguage());
        assertEquals("ОК", languages.getString("ok"));
        assertTrue("<br /> becomes a line break", languages.getString("restore_settings").contains("\n"));
    }

    @Test
    public void anUnknownLanguageFallsBackToEnglish() {
        onGdx(() -> languages.setLanguage("ru"));
        // An unknown language answers false and leaves English, even when Russian was set before.
        assertFalse(onGdx(() -> languages.setLanguage("de")));
        assertEquals("en", languages.getLanguage());
        assertEquals("OK", languages.getString("ok"));
    }

    @Test
    public void aMissingKeyComesBackAsTheKey() {
        assertEquals("no_such_key", languages.getString("no_such_key"));
        // The second argument is not a default: a missing key still comes back as the key, and a
        // present key ignores it.
        assertEquals("no_such_key", languages.getString("no_such_key", "x"));
        assertEquals("OK", languages.getString("ok", "x"));
    }
}
