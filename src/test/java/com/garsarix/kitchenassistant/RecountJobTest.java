/*
 * Recounts Flour 300 g, Milk 1/2 glassful and Salt 1 by fixed and typed factors. Each factor
 * multiplies the latest result, and TEMPORARY's ing_all holds one entry per recount. The test also
 * steps back one result, toggles to the source counts, changes ACCURACY and closes the results.
 */
package com.garsarix.kitchenassistant;

import static org.junit.Assert.*;

import com.garsarix.kitchenassistant.objects.ComputationGroup;
import com.garsarix.kitchenassistant.objects.FactorField;
import com.garsarix.kitchenassistant.objects.IngredientsGroup;
import com.garsarix.kitchenassistant.objects.ResultIngredientsGroup;
import com.garsarix.kitchenassistant.uielements.ConfirmDialog;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** Job 3: recount by x0.5, x2, x3 and a typed factor; results stack up, back and to the source; the accuracy setting. */
public class RecountJobTest extends RecountTestBase {

    @Test
    public void factorsStackResultsWithBackSourceAndAccuracy() {
        startDesktop(AppBase.START.NULL, null, recipe("Flour", "300", "GRAM", "Milk", "1/2", "GLASSFUL", "Salt", "1", "NULL"));
        ComputationGroup computation = top(ComputationGroup.class);
        ResultIngredientsGroup result = top(ResultIngredientsGroup.class);
        String g = " " + str("abbreviation_gram"), cup = " " + str("abbreviation_glassful");

        // 300, 1/2 and 1 doubled give 600, 1 and 2; the source list is hidden while results show.
        tapText(computation, "x2");
        assertEquals(Arrays.asList("Flour 600" + g, "Milk 1" + cup, "Salt 2"), rows(result));
        assertFalse(top(IngredientsGroup.class).isVisible());
        tapText(computation, "x0.5");
        tapText(computation, "x3");
        // Factors stack: 600 × 0.5 = 300, then × 3 = 900.
        assertEquals(counts(result), Arrays.asList("900", "1.5", "3"));
        tapText(computation, "x?");
        type(".");
        tapText(top(FactorField.class), str("ok"));
        assertNotNull("a lone dot is refused", top(FactorField.class));
        // The backspace removes the refused dot. 1.5 then gives 1350, 2.25 shown as 2.2, and 4.5;
        // four recounts give four ing_all entries.
        type("\b1.5");
        tapText(top(FactorField.class), str("ok"));
        assertEquals(Arrays.asList("1350", "2.2", "4.5"), counts(result));
        assertEquals(4, stored("TEMPORARY").getJSONArray("ing_all").length());

        // Back drops the latest result together with its ing_all entry.
        tapAndSettle(icon(result, "back"));
        assertEquals(Arrays.asList("900", "1.5", "3"), counts(result));
        assertEquals(3, stored("TEMPORARY").getJSONArray("ing_all").length());
        // Source toggles between the source counts and the latest result.
        tapAndSettle(icon(result, "source"));
        assertEquals(Arrays.asList("300", "1/2", "1"), counts(result));
        tapAndSettle(icon(result, "source"));
        assertEquals(Arrays.asList("900", "1.5", "3"), counts(result));

        // Written straight to the preferences; the next recount reads it.
        onGdx(() -> prefs().putInteger("ACCURACY", 3).flush());
        tapText(computation, "x?");
        type("0.333");
        tapText(top(FactorField.class), str("ok"));
        // 900 × 0.333 = 299.7, 1.5 × 0.333 = 0.4995 shown as 0.5, and 3 × 0.333 = 0.999.
        assertEquals(Arrays.asList("299.7", "0.5", "0.999"), counts(result));

        // Confirming close hides the results, shows the source list again and removes ing_all.
        tapAndSettle(icon(result, "close"));
        tapText(top(ConfirmDialog.class), str("ok"));
        assertFalse(result.isVisible());
        assertEquals(Arrays.asList("Flour 300" + g, "Milk 1/2" + cup, "Salt 1"), rows(top(IngredientsGroup.class)));
        assertFalse(stored("TEMPORARY").has("ing_all"));
    }

    /**
     * Takes each row's second space-separated word as the count, so the ingredient names must be
     * single words.
     */
    private static List<String> counts(ResultIngredientsGroup result) {
        List<String> counts = rows(result);
        for (int i = 0; i < counts.size(); i++) counts.set(i, counts.get(i).split(" ")[1]);
        return counts;
    }
}
