/*
 * Exercises RecountController directly against preferences, with no screen involved. The tests
 * cover saving and restoring the temporary recipe, overwriting favourites by name, the needSave
 * check and importing a shared recipe object. The shared recipe() builder gives every test the
 * same two-ingredient recipe with one recounted list on the history stack.
 */
package com.garsarix.kitchenassistant.controllers;

import static org.junit.Assert.*;

import com.garsarix.kitchenassistant.AppBase;
import com.garsarix.kitchenassistant.JobTestBase;
import com.garsarix.kitchenassistant.objects.Ingredient;
import com.garsarix.kitchenassistant.objects.IngredientsGroup.ING_TYPE;

import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

/** RecountController: the temporary recipe, favourites, the unsaved-changes check and imported files. */
public class RecountControllerTest extends JobTestBase {

    @Before
    public void startApp() {
        // The app is started before each test so the controller has preferences to read and write.
        startDesktop(AppBase.START.COOK_BOOK, null, null);
    }

    /**
     * Builds Flour 1 1/2 glassfuls and Milk 200 ml as the source, pushes a doubled list (Flour 3),
     * and sets the text and the category.
     */
    static RecountController recipe() {
        RecountController rc = new RecountController();
        rc.getIngredientsSource().add(new Ingredient("Flour", "1 1/2", ING_TYPE.GLASSFUL));
        rc.getIngredientsSource().add(new Ingredient("Milk", "200", ING_TYPE.MILLILITER));
        ArrayList<Ingredient> doubled = new ArrayList<>();
        doubled.add(new Ingredient("Flour", "3", ING_TYPE.GLASSFUL));
        rc.getAllIngredientsLists().push(doubled);
        rc.setRecipeText("Mix");
        rc.setCategory("Baking");
        return rc;
    }

    @Test
    public void theTemporaryRecipeComesBackWholeAndGoesWhenEmpty() {
        RecountController saved = recipe();
        saved.setName("Pancakes");
        saved.setRecipeLink("https://example.com/p");
        // Name and link are set only here, so the round trip below checks every field
        // saveTemporary writes.
        saved.saveTemporary();

        RecountController back = new RecountController();
        back.restoreTemporary();
        assertEquals("1 1/2", back.getIngredientsSource().get(0).getIngredientCount());
        assertEquals(ING_TYPE.MILLILITER, back.getIngredientsSource().get(1).getIngredientType());
        // peek() returning Flour 3 shows the pushed recount list is restored, not just the source
        // ingredients.
        assertEquals("3", back.getAllIngredientsLists().peek().get(0).getIngredientCount());
        assertEquals("Pancakes", back.getName());
        assertEquals("Baking", back.getCategory());
        assertEquals("https://example.com/p", back.getRecipeLink());
        assertEquals("Mix", back.getRecipeText());

        // Saving an empty controller removes TEMPORARY instead of storing an empty recipe.
        new RecountController().saveTemporary();
        assertFalse(prefs().contains("TEMPORARY"));
    }

    @Test
    public void favouritesAreOverwrittenByNameAndAskForSavingOnlyWhenChanged() throws Exception {
        // A controller with no ingredients never asks to be saved.
        assertFalse("nothing to save", new RecountController().needSave());
        RecountController rc = recipe();
        assertTrue(rc.needSave());
        rc.saveToFavorites("Pancakes");
        String id = rc.getSavedID();
        assertFalse(rc.needSave());
        rc.setRecipeText("Mix well");
        assertTrue(rc.needSave());

        // Writes the order with only the first id, so the second save below must append its own id
        // after it.
        prefs().putString("FAVORITES_SEQUENCE", "{\"positions\":[\"" + id + "\"]}").flush();
        // Saving again under the same name keeps the id and overwrites that favourite, which is
        // why its recipe_text becomes "Mix well".
        rc.saveToFavorites("Pancakes");
        assertEquals(id, rc.getSavedID());
        // The short pause separates the two saves in time before the new name is asserted to get a
        // different id.
        Thread.sleep(2);
        rc.saveToFavorites("Thin pancakes");
        assertNotEquals(id, rc.getSavedID());
        JSONObject favorites = new JSONObject(prefs().getString("FAVORITES"));
        assertEquals("Mix well", favorites.getJSONObject(id).getString("recipe_text"));
        assertEquals("Thin pancakes", favorites.getJSONObject(rc.getSavedID()).getString("name"));
        // The stored order ends as [first id, new id], so a new favourite goes to the end.
        assertEquals("[\"" + id + "\",\"" + rc.getSavedID() + "\"]",
                new JSONObject(prefs().getString("FAVORITES_SEQUENCE")).getJSONArray("positions").toString());

        RecountController opened = new RecountController();
        opened.restoreFromFavorites(id);
        assertEquals(id, opened.getSavedID());
        assertEquals(2, opened.getIngredientsSource().size());
        assertFalse(opened.needSave());
        // needSave also compares against stored favourites: an id absent from FAVORITES makes even
        // an unchanged recipe need saving.
        opened.setSavedID("gone");
        assertTrue("an id no longer saved", opened.needSave());
    }

    @Test
    public void anImportedRecipeIsNotTiedToAFavourite() {
        RecountController rc = recipe();
        rc.saveToFavorites("Pancakes");
        // A shared file wraps one favourite's stored object under the key "RECIPE".
        JSONObject file = new JSONObject().put("RECIPE", new JSONObject(prefs().getString("FAVORITES")).getJSONObject(rc.getSavedID()));

        RecountController imported = new RecountController();
        imported.fillFromFile(file);
        // The imported copy keeps the name and ingredients but gets an empty saved id, so it has a
        // single list in its stack and reports needSave.
        assertEquals("", imported.getSavedID());
        assertEquals("Pancakes", imported.getName());
        assertEquals(ING_TYPE.GLASSFUL, imported.getIngredientsSource().get(0).getIngredientType());
        assertEquals(1, imported.getAllIngredientsLists().size());
        assertTrue(imported.needSave());
    }
}
