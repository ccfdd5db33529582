/*
 * Walks through ingredient handling on the recount screen as a user would. It adds a row via a
 * name suggestion, sees invalid counts refused, and picks a unit. It adds a word the dictionary
 * lacks, then edits and deletes rows. Each step is checked against the visible rows and the
 * TEMPORARY and WORDS_ARRAY preferences.
 */
package com.garsarix.kitchenassistant;

import static org.junit.Assert.*;

import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.garsarix.kitchenassistant.objects.ChooseTypeGroup;
import com.garsarix.kitchenassistant.objects.IngredientCard;
import com.garsarix.kitchenassistant.objects.IngredientNote;
import com.garsarix.kitchenassistant.objects.IngredientsGroup;
import com.garsarix.kitchenassistant.uielements.ConfirmDialog;

import java.util.Arrays;

import org.junit.Test;

/** Job 2: ingredients added, edited and deleted through the ingredient card, with suggestions, count check and unit choice. */
public class IngredientsJobTest extends RecountTestBase {

    @Test
    public void addEditAndDeleteIngredients() {
        // No recipe is stored, so the ingredient list starts empty.
        startDesktop(AppBase.START.NULL, null, null);
        IngredientsGroup ingredients = top(IngredientsGroup.class);

        // add: the name from a suggestion, a count the check refuses and then takes, a unit
        tapAndSettle(icon(ingredients, "add"));
        IngredientCard card = top(IngredientCard.class);
        // The new card gives the keyboard focus to the name field; the count is the card's second
        // visible field.
        TextField name = focused(), count = fields(card).get(1);
        type("Sug");
        tapText(card, "Sugar");
        assertEquals("Sugar", name.getText());
        // Confirming with no count shows the fill_ingredient_count message.
        tapText(card, str("ok"));
        assertNotNull(label(str("fill_ingredient_count")));
        // "2/0" has a zero denominator: the card refuses it and stays on the stage.
        typeInto(count, "2/0");
        tapText(card, str("ok"));
        assertNotNull(label(str("string_not_valid")));
        assertNotNull(card.getStage());
        // The count field still has focus after typeInto, so three backspaces erase "2/0" before
        // 200 is typed.
        type("\b\b\b200");
        tapText(card, str("units"));
        tapText(find(card, ChooseTypeGroup.class), str("abbreviation_gram"));
        // Choosing a unit closes the ChooseTypeGroup inside the card.
        assertNull(find(card, ChooseTypeGroup.class));
        tapText(card, str("ok"));
        assertNull(card.getStage());

        // a word the dictionary lacks is added to it
        tapAndSettle(icon(ingredients, "add"));
        count = fields(top(IngredientCard.class)).get(1);
        type("Quince jam");
        typeInto(count, "1 1/2");
        tapText(top(IngredientCard.class), str("ok"));
        assertEquals(Arrays.asList("Sugar 200 " + str("abbreviation_gram"), "Quince jam 1 1/2"), rows(ingredients));
        // WORDS_ARRAY holds one word per line, so a newly learned word appears after a newline.
        assertTrue(onGdx(() -> prefs().getString("WORDS_ARRAY")).contains("\nQuince jam"));
        assertEquals("Quince jam", stored("TEMPORARY").getJSONArray("ing_source").getJSONObject(1).getString("name"));

        // edit the selected row
        tapAndSettle(find(ingredients, IngredientNote.class));
        tapAndSettle(icon(ingredients, "edit"));
        card = top(IngredientCard.class);
        assertEquals("Sugar", focused().getText());
        // Three backspaces remove "200" from the count's end.
        typeInto(fields(card).get(1), "\b\b\b250");
        tapText(card, str("ok"));
        assertEquals("Sugar 250 " + str("abbreviation_gram"), rows(ingredients).get(0));

        // delete the selected row, then with none selected all of them
        tapAndSettle(onGdx(() -> ingredients.getIngredientsTable().getChild(1)));
        tapAndSettle(icon(ingredients, "delete"));
        tapText(top(ConfirmDialog.class), str("ok"));
        assertEquals(Arrays.asList("Sugar 250 " + str("abbreviation_gram")), rows(ingredients));
        assertEquals(1, stored("TEMPORARY").getJSONArray("ing_source").length());
        // With no row selected, delete asks to delete all rows.
        tapAndSettle(icon(ingredients, "delete"));
        assertNotNull(label(str("dialog_delete_all")));
        tapText(top(ConfirmDialog.class), str("ok"));
        assertTrue(rows(ingredients).isEmpty());
        // Once the list is empty, TEMPORARY is removed from the preferences entirely rather than
        // kept empty.
        assertNull(stored("TEMPORARY"));
    }
}
