/*
 * Seeds FAVORITES and FAVORITES_SEQUENCE through the prefs hook, then drives the saved screen. It
 * covers categories, sharing to a file, reordering and deleting in edit mode, and opening a recipe
 * on the recount screen. It then restarts with that shared file to check an import. The static
 * SavedScreen.isCategories is set before opening so the screen starts on categories.
 */
package com.garsarix.kitchenassistant.screens;

import static org.junit.Assert.*;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Mesh;
import com.garsarix.kitchenassistant.AppBase;
import com.garsarix.kitchenassistant.JobTestBase;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/** Job 7: the saved screen's categories, open, reorder, delete and share, and importing a shared file. */
public class SavedJobTest extends JobTestBase {

    /**
     * Builds one stored favourite with a single ingredient; a null category leaves the key out, so
     * the recipe is uncategorised.
     */
    static JSONObject recipe(String name, String category, String ingredient, String count, String type) {
        JSONObject ing = new JSONObject().put("name", ingredient).put("count", count).put("type", type);
        JSONObject r = new JSONObject().put("name", name).put("ing_source", new JSONArray().put(ing));
        return category == null ? r : r.put("category", category);
    }

    @Test
    public void savedRecipesAreListedOpenedReorderedDeletedAndShared() throws Exception {
        // The ids carry a nanoTime stamp, so the shared file name recipe_<id>.json is new on each
        // run.
        final String a = "t" + System.nanoTime(), b = a + "b", c = a + "c";
        JSONObject favorites = new JSONObject().put(a, recipe("Borscht", "Soups", "Beetroot", "2", "PIECE"))
                .put(b, recipe("Pancakes", null, "Flour", "200", "GRAM")).put(c, recipe("Salad", null, "Tomato", "3", "PIECE"));
        JSONObject sequence = new JSONObject().put("positions", new JSONArray().put(a).put(b).put(c))
                .put("category_positions", new JSONArray().put("Soups"));
        startDesktop(AppBase.START.NULL, null, p -> p.putString("FAVORITES", favorites.toString())
                .putString("FAVORITES_SEQUENCE", sequence.toString()));
        SavedScreen.isCategories = true;
        openFromMenu("menu_saved");
        assertTrue(app.getScreen() instanceof SavedScreen);
        assertNotNull(label(str("all_recipes")));

        tapText(null, "Soups");
        assertNotNull(label("Borscht"));
        assertNull(label("Pancakes"));
        // Back from a category returns to the category list, where all recipes is chosen next.
        onGdx(() -> AppBase.stage.keyDown(Input.Keys.BACK));
        settle();
        tapText(null, str("all_recipes"));
        assertNotNull(label("Salad"));

        File shared = desktopFile("recipe_" + b + ".json");
        try {
            // The control after Pancakes shares it: a file holding the stored recipe under
            // "RECIPE" is written, and its path is shown in a label.
            tapAndSettle(next(label("Pancakes"), 1));
            JSONObject file = new JSONObject(read(shared));
            assertEquals("Flour", file.getJSONObject("RECIPE").getJSONArray("ing_source").getJSONObject(0).getString("name"));
            assertNotNull("the info label names the file", label(shared.getPath()));

            SavedScreen screen = (SavedScreen) app.getScreen();
            tapAndSettle(screen.editMode);
            // In edit mode the control two after Borscht moves it down one place, so the order
            // a,b,c becomes b,a,c.
            tapAndSettle(next(label("Borscht"), 2));
            assertEquals(b + "," + a + "," + c, new JSONObject(prefs().getString("FAVORITES_SEQUENCE"))
                    .getJSONArray("positions").join(",").replace("\"", ""));
            // The control three after Salad deletes it once the dialog is answered yes, and its id
            // leaves FAVORITES.
            tapAndSettle(next(label("Salad"), 3));
            assertNotNull(label(str("dialog_delete_saved") + "Salad?"));
            tapText(null, str("yes"));
            assertNull(label("Salad"));
            assertFalse(new JSONObject(prefs().getString("FAVORITES")).has(c));

            tapAndSettle(screen.editMode);
            // Outside edit mode, tapping a name opens the recipe on the recount screen with its
            // ingredients.
            tapText(null, "Borscht");
            assertTrue(app.getScreen() instanceof RecountScreen);
            assertNotNull(label("Beetroot"));

            // A restart with START.RECIPE and the shared file opens that recipe with an empty
            // saved id, so it is not tied to Pancakes.
            startDesktop(AppBase.START.RECIPE, file, null);
            settle();
            assertNotNull("the shared recipe is opened", label("Flour"));
            assertEquals("", app.recountScreen.recountController.getSavedID());
        } finally {
            // The shared file is removed in finally even when an assertion fails.
            shared.delete();
        }
    }

    @Test
    public void aCategoryShownAgainKeepsItsListWithoutEditAndReleasesTheOldStage() {
        JSONObject favorites = new JSONObject().put("s1", recipe("Borscht", "Soups", "Beetroot", "2", "PIECE"))
                .put("s2", recipe("Shchi", "Soups", "Cabbage", "1", "PIECE"));
        startDesktop(AppBase.START.NULL, null, p -> p.putString("FAVORITES", favorites.toString()).putString("FAVORITES_SEQUENCE",
                new JSONObject().put("category_positions", new JSONArray().put("Soups")).toString()));
        SavedScreen.isCategories = true;
        openFromMenu("menu_saved");
        tapText(null, "Soups");
        // The mesh status before the resize is compared afterwards; a match means showing the
        // screen again released the old stage.
        String meshes = onGdx(Mesh::getManagedStatus);
        onGdx(() -> app.resize(WIDTH, HEIGHT));
        settle();
        assertEquals(meshes, onGdx(Mesh::getManagedStatus));
        assertNotNull(label("Shchi"));
        // A category reopened after the resize keeps both soups listed and hides edit mode.
        assertFalse("edit mode is offered only from all recipes", ((SavedScreen) app.getScreen()).editMode.isVisible());
    }
}
