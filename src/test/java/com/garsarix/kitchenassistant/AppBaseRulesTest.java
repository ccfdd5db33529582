package com.garsarix.kitchenassistant;

import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;

/** AppBase's rules: which amounts are accepted, name suggestions, and the stored word list. */
public class AppBaseRulesTest extends JobTestBase {

    @Before
    public void startWithWords() {
        startDesktop(AppBase.START.NULL, null, p -> p.putString("WORDS_ARRAY", "Tomato\ntofu\nTea\nbutter\nToast"));
    }

    @Test
    public void amountsAreNumbersFractionsOrMixedFractions() {
        for (String s : new String[]{"3", "2.5", "1/2", "12/5", "1 1/2"})
            assertTrue(s, app.isStringValid(s));
        for (String s : new String[]{"1/0", "1/2/3", "1 1/0", "salt", "1/x", "", "1 1/2/3"})
            assertFalse(s, app.isStringValid(s));
    }

    @Test
    public void suggestionsArePrefixMatchesIgnoringCaseUpToTheCount() {
        assertArrayEquals(new String[]{"Toast", "Tomato"}, app.getSuitable("TO", 2));
        assertArrayEquals(new String[]{"Toast", "Tomato", "tofu", null}, app.getSuitable("to", 4));
        assertArrayEquals(new String[]{null, null}, app.getSuitable("", 2));
        assertArrayEquals(new String[]{null}, app.getSuitable("tomatoes", 1));
    }

    @Test
    public void wordsAreSavedOnceIgnoringCaseAndDeletedByExactName() {
        onGdx(() -> {
            app.saveWord("BUTTER");
            app.saveWord("Yeast");
        });
        assertEquals("Tomato\ntofu\nTea\nbutter\nToast\nYeast", prefs().getString("WORDS_ARRAY"));
        assertArrayEquals(new String[]{"Yeast"}, app.getSuitable("y", 1));
        onGdx(() -> app.deleteWord("Tofu"));
        assertArrayEquals(new String[]{"tofu"}, app.getSuitable("tof", 1));

        onGdx(() -> app.deleteWord("tofu"));
        assertEquals("Tea\nToast\nTomato\nYeast\nbutter", prefs().getString("WORDS_ARRAY"));
        assertEquals(Arrays.asList("Tea", "Toast", "Tomato", "Yeast", "butter"), Arrays.asList(app.getWordsArray()));
    }

    @Test
    public void aLanguageSwitchStoresTheMergedWords() {
        onGdx(() -> {
            AppBase.languagesManager.setLanguage("ru");
            app.updateLanguage();
            app.saveWord("Yeast");
        });
        assertArrayEquals(new String[]{"Абрикосы"}, app.getSuitable("абр", 1));
        assertTrue(prefs().getString("WORDS_ARRAY").startsWith("Абрикосы\n"));
        assertTrue(prefs().getString("WORDS_ARRAY").endsWith("\nToast\nYeast"));
    }
}
