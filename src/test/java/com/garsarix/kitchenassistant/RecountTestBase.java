/*
 * Helpers for the recount-screen job tests. They seed TEMPORARY with a recipe, find atlas icons,
 * the topmost dialog, visible text fields and ingredient rows, and type into a chosen field. Every
 * stage read runs inside onGdx on the libGDX thread. collect, the shared walker, skips hidden
 * groups and actors, so tests see what the user sees.
 */
package com.garsarix.kitchenassistant;

import static org.junit.Assert.assertFalse;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.garsarix.kitchenassistant.objects.IngredientNote;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.json.JSONArray;
import org.json.JSONObject;

/** Steps of the recount screen's jobs: its icons, dialogs, fields and the rows the user reads. */
public abstract class RecountTestBase extends JobTestBase {

    /** Prefs holding a recipe in progress (TEMPORARY), as the recount screen stores it; each item is name, count, type. */
    protected static Consumer<Preferences> recipe(String... items) {
        // Items come in triples of name, count and type. A count not divisible by three makes
        // items[i + 1] or items[i + 2] throw.
        JSONArray source = new JSONArray();
        for (int i = 0; i < items.length; i += 3)
            source.put(new JSONObject().put("name", items[i]).put("count", items[i + 1]).put("type", items[i + 2]));
        // The JSON is built once; the returned consumer only writes the string.
        String temporary = new JSONObject().put("ing_source", source).toString();
        return p -> p.putString("TEMPORARY", temporary);
    }

    /** The first visible image under the group showing the atlas region of that name. */
    protected static Image icon(Group group, String region) {
        List<Image> images = icons(group, region);
        // Fails with the region name, so a missing icon is easy to trace.
        assertFalse("no icon " + region, images.isEmpty());
        return images.get(0);
    }

    /** Every visible image under the group showing the atlas region of that name. */
    protected static List<Image> icons(Group group, String region) {
        return onGdx(() -> {
            List<Image> found = new ArrayList<>();
            for (Image i : collect(group, Image.class, new ArrayList<>()))
                if (i.getDrawable() instanceof TextureRegionDrawable
                        && ((TextureRegionDrawable) i.getDrawable()).getRegion() == AppBase.appController.getObjectsAtlas().findRegion(region)) found.add(i);
            return found;
        });
    }

    /** The topmost actor of that class on the stage (a dialog), or null. */
    protected static <T extends Actor> T top(Class<T> type) {
        return onGdx(() -> {
            Array<Actor> actors = AppBase.stage.getActors();
            // Walks from the last actor, which is drawn on top, so a freshly opened dialog wins
            // over older ones.
            for (int i = actors.size - 1; i >= 0; i--) if (type.isInstance(actors.get(i))) return type.cast(actors.get(i));
            return null;
        });
    }

    /** The visible text fields under the group, in the order they were added. */
    protected static List<TextField> fields(Group group) {
        // Depth-first child order, which is the order the fields were added.
        return onGdx(() -> collect(group, TextField.class, new ArrayList<>()));
    }

    /** The ingredient rows the user sees under the group: "name count unit", trimmed. */
    protected static List<String> rows(Group group) {
        return onGdx(() -> {
            List<String> rows = new ArrayList<>();
            for (IngredientNote note : collect(group, IngredientNote.class, new ArrayList<>())) {
                StringBuilder row = new StringBuilder();
                // Only Label children count; their texts are joined with spaces, and trim drops
                // the trailing one.
                for (Actor a : note.getChildren()) if (a instanceof Label) row.append(((Label) a).getText()).append(' ');
                rows.add(row.toString().trim());
            }
            return rows;
        });
    }

    private static <T extends Actor> List<T> collect(Group group, Class<T> type, List<T> found) {
        // A hidden group is skipped with all its children. A matching actor is added without being
        // searched inside, and a hidden match is neither added nor searched.
        if (group.isVisible()) for (Actor a : group.getChildren()) {
            if (type.isInstance(a) && a.isVisible()) found.add(type.cast(a));
            else if (a instanceof Group) collect((Group) a, type, found);
        }
        return found;
    }

    /** The text field that has the keyboard focus. */
    protected static TextField focused() {
        // Null when nothing has focus; a ClassCastException when the focus is not a TextField.
        return onGdx(() -> (TextField) AppBase.stage.getKeyboardFocus());
    }

    /** Taps the field (as a finger would, to focus it) and types the text at its end. */
    protected static void typeInto(TextField field, String text) {
        // The tap gives the field focus, and the cursor is moved to the end, so typed text appends
        // and '\b' deletes from the end.
        tapAndSettle(field);
        onGdx(() -> field.setCursorPosition(field.getText().length()));
        type(text);
    }

    protected static JSONObject stored(String key) {
        // Null when the key is absent, so tests can check that a key was removed.
        return onGdx(() -> prefs().contains(key) ? new JSONObject(prefs().getString(key)) : null);
    }
}
