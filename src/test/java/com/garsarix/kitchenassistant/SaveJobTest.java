/*
 * Drives the whole save flow through the libGDX stage, then checks what lands in preferences under
 * FAVORITES, FAVORITES_SEQUENCE and TEMPORARY. One test method runs the steps in a fixed order,
 * and each step depends on the state the previous one left. First a named save, then a refused
 * empty-name save against the same favourite, then a discarded change. After that it checks the
 * recipe in progress surviving a restart and finally Back, which ends the program. The
 * addIngredient helper fills an ingredient card the same way for each step that needs one.
 */
package com.garsarix.kitchenassistant;

import static org.junit.Assert.*;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.garsarix.kitchenassistant.objects.IngredientCard;
import com.garsarix.kitchenassistant.objects.IngredientsGroup;
import com.garsarix.kitchenassistant.objects.SavedName;
import com.garsarix.kitchenassistant.uielements.ConfirmDialog;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;

/** Job 6: save to favourites with a name and category; a new recipe; the recipe in progress kept across restarts; save-before-close on Back. */
public class SaveJobTest extends RecountTestBase {

    @Test
    public void saveNewRecipeRestartAndBack() throws Exception {
        // The prefs hook seeds one ingredient and two category names, so the category list offered
        // by the save dialog contains "Cakes".
        startDesktop(AppBase.START.NULL, null, p -> {
            recipe("Flour", "200", "GRAM").accept(p);
            p.putString("FAVORITES_SEQUENCE", "{\"positions\":[],\"category_positions\":[\"Soups\",\"Cakes\"]}");
        });
        Group root = AppBase.stage.getRoot();

        tapAndSettle(icon(root, "save"));
        // The topmost SavedName is the dialog the save icon just opened; the name is typed into it
        // and its ing_list icon shows the categories.
        SavedName saved = top(SavedName.class);
        type("Pancakes");
        tapAndSettle(icon(saved, "ing_list"));
        tapText(saved, "Cakes");
        tapText(saved, str("ok"));
        JSONObject favorites = stored("FAVORITES");
        // Only one favourite exists at this point, so the first key is the id of the recipe just
        // saved.
        String id = favorites.keys().next();
        assertEquals("Pancakes", favorites.getJSONObject(id).getString("name"));
        assertEquals("Cakes", favorites.getJSONObject(id).getString("category"));
        // The new id must also be the first entry of the stored order, or the saved screen would
        // not list it.
        assertEquals(id, stored("FAVORITES_SEQUENCE").getJSONArray("positions").getString(0));

        // an empty name is asked for again and saves nothing, not even another category
        tapAndSettle(icon(root, "save"));
        SavedName again = top(SavedName.class);
        // Eight backspaces clear the eight characters of "Pancakes" from the name field, leaving
        // it empty.
        type("\b\b\b\b\b\b\b\b");
        tapAndSettle(icon(again, "ing_list"));
        tapText(again, str("all_recipes"));
        tapText(again, str("ok"));
        // The dialog still being on a stage is how the refusal shows; the category switch to all
        // recipes must not have reached FAVORITES either.
        assertNotNull(again.getStage());
        assertEquals("Cakes", stored("FAVORITES").getJSONObject(id).getString("category"));
        tapText(again, str("cancel"));

        // changed after saving: a new recipe asks first, "no" drops the change
        addIngredient("Salt", "1");
        tapAndSettle(icon(root, "newrecipe"));
        tapText(top(ConfirmDialog.class), str("no"));
        // Answering "no" empties the ingredient list and clears TEMPORARY, while the favourite
        // keeps its single ingredient, so Salt was never saved.
        assertTrue(rows(top(IngredientsGroup.class)).isEmpty());
        assertNull(stored("TEMPORARY"));
        assertEquals(1, stored("FAVORITES").getJSONObject(id).getJSONArray("ing_source").length());

        // the recipe in progress comes back after a restart
        addIngredient("Milk", "1/2");
        // Only Milk was added after the cleared recipe, so the restored list must hold exactly
        // that one row.
        restart(AppBase.START.NULL, null);
        assertEquals(Arrays.asList("Milk 1/2"), rows(top(IngredientsGroup.class)));

        // Back with unsaved changes asks; "close" drops the recipe in progress and ends the program
        onGdx(() -> AppBase.stage.keyDown(Input.Keys.BACK));
        ConfirmDialog dialog = top(ConfirmDialog.class);
        assertNotNull(onGdx(() -> findLabel(dialog, str("save_before_close"))));
        // The tap and the TEMPORARY check run in one onGdx block, so preferences are read before
        // awaitExit waits for the program to end.
        assertFalse(onGdx(() -> {
            tap(findLabel(dialog, str("close")));
            return prefs().contains("TEMPORARY");
        }));
        awaitExit();
    }

    /**
     * Opens an ingredient card from the list's add icon, fills the count field (index 1) before
     * the name field (index 0), and confirms with ok.
     */
    private static void addIngredient(String name, String count) {
        tapAndSettle(icon(top(IngredientsGroup.class), "add"));
        IngredientCard card = top(IngredientCard.class);
        typeInto(fields(card).get(1), count);
        typeInto(fields(card).get(0), name);
        tapText(card, str("ok"));
    }
}
