/*
 * Recounts a two-ingredient recipe three ways in a row: by servings, by baking form and by one
 * ingredient's new amount. Each recount acts on the previous result, and the TEMPORARY history
 * holds one entry per recount.
 */
package com.garsarix.kitchenassistant;

import static org.junit.Assert.*;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.garsarix.kitchenassistant.objects.ChangeForm;
import com.garsarix.kitchenassistant.objects.ChangeIngredientCount;
import com.garsarix.kitchenassistant.objects.ChangeServings;
import com.garsarix.kitchenassistant.objects.ComputationGroup;
import com.garsarix.kitchenassistant.objects.ResultIngredientsGroup;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** Job 4: recount by servings, by baking form (round to square) and by one ingredient's new amount. */
public class RecountByJobTest extends RecountTestBase {

    @Test
    public void servingsThenBakingFormThenOneIngredient() {
        startDesktop(AppBase.START.NULL, null, recipe("Flour", "200", "GRAM", "Eggs", "2", "PIECE"));
        ComputationGroup computation = top(ComputationGroup.class);
        ResultIngredientsGroup result = top(ResultIngredientsGroup.class);
        String g = " " + str("abbreviation_gram"), pcs = " " + str("abbreviation_piece");

        // 4 servings -> 6
        tapAndSettle(icon(computation, "parts"));
        ChangeServings servings = top(ChangeServings.class);
        // The servings dialog focuses the first field. With 4 and then 6, the factor is 6/4 = 1.5,
        // so 200 g becomes 300 and 2 eggs become 3.
        type("4");
        typeInto(fields(servings).get(1), "6");
        tapText(servings, str("ok"));
        assertEquals(Arrays.asList("Flour 300" + g, "Eggs 3" + pcs), rows(result));

        // round form 20 cm across -> square form with 20 cm sides
        tapAndSettle(icon(computation, "forms"));
        ChangeForm form = top(ChangeForm.class);
        List<TextField> fields = fields(form);
        // Stage y grows upward, so sorting by descending y puts the top field first.
        fields.sort((a, b) -> Float.compare(b.getY(), a.getY()));
        typeInto(fields.get(0), "20");
        // the result side's square, below the source side's one
        List<Image> squares = icons(form, "square");
        // Ascending y puts the lowest square first, which is the result side's.
        squares.sort((a, b) -> Float.compare(a.getY(), b.getY()));
        tapAndSettle(squares.get(0));
        // After the square is tapped, the focused field takes its side length.
        type("20");
        tapText(form, str("ok"));
        // Round form, 20 cm across: π·10² ≈ 314.16 cm². Square, 20 cm sides: 400 cm². The factor
        // is ≈ 1.273, so 300 → 382 and 3 → 3.8.
        assertEquals(Arrays.asList("Flour 382" + g, "Eggs 3.8" + pcs), rows(result));

        // the eggs chosen from the list: 3.8 -> 7.6
        tapAndSettle(icon(computation, "increase"));
        ChangeIngredientCount one = top(ChangeIngredientCount.class);
        // The dialog starts on the first ingredient, Flour at 382.
        assertNotNull(onGdx(() -> findLabel(one, "382")));
        tapAndSettle(icon(one, "ing_list"));
        tapText(one, "Eggs");
        assertNotNull(onGdx(() -> findLabel(one, "3.8")));
        TextField amount = focused();
        assertEquals(Touchable.enabled, amount.getTouchable());
        // 3.8 → 7.6 is a factor of 2, so flour goes 382 → 764.
        typeInto(amount, "7.6");
        tapText(one, str("ok"));
        assertEquals(Arrays.asList("Flour 764" + g, "Eggs 7.6" + pcs), rows(result));
        assertEquals(3, stored("TEMPORARY").getJSONArray("ing_all").length());
    }
}
