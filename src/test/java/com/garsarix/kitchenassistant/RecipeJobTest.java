/*
 * Goes through the recipe panel: typing and pasting text, setting and opening a link, adding a
 * photo through an overridden chooser, copying, and viewing the photo scaled. It also switches
 * between list and calculator mode and checks the stored TEMPORARY recipe afterwards.
 */
package com.garsarix.kitchenassistant;

import static org.junit.Assert.*;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.garsarix.kitchenassistant.objects.ComputationGroup;
import com.garsarix.kitchenassistant.objects.RecipeGroup;
import com.garsarix.kitchenassistant.objects.RecipeImage;
import com.garsarix.kitchenassistant.objects.RecipeLink;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.Test;

/** Job 5: recipe text, link set and opened, copy and paste, a photo added and viewed; list and calculator mode. */
public class RecipeJobTest extends RecountTestBase {

    @Test
    public void recipeTextLinkClipboardPhotoAndModes() throws Exception {
        final File photo = File.createTempFile("photo", ".png");
        photo.deleteOnExit();
        // An 800×600 PNG, wider than the test screen, so the viewer must scale it down.
        ImageIO.write(new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB), "png", photo);
        // choosePhoto is overridden to return the temp file, so no file dialog is needed.
        startDesktop(new DesktopLauncher() {
            @Override
            File choosePhoto() {
                return photo;
            }
        }, AppBase.START.NULL, null, recipe("Flour", "200", "GRAM"));
        Group root = AppBase.stage.getRoot();

        // List mode clears RECOUNT_MODE and removes the calculator group.
        tapAndSettle(icon(root, "list"));
        assertFalse(onGdx(() -> prefs().getBoolean("RECOUNT_MODE")));
        assertNull(top(ComputationGroup.class));
        RecipeGroup recipe = top(RecipeGroup.class);
        // Typed into the recipe text field, which holds the keyboard focus once the panel opens.
        type("Mix well. ");
        clipboard[0] = "Bake.";
        tapAndSettle(icon(recipe, "paste"));
        assertEquals("Mix well. Bake.", focused().getText());
        tapAndSettle(icon(recipe, "addlink"));
        type("https://example.com/pie");
        tapText(top(RecipeLink.class), str("ok"));
        tapAndSettle(icon(recipe, "photo"));
        // Gives the photo step time to finish before the recipe is confirmed.
        waitSeconds(0.5f);
        tapText(recipe, str("ok"));

        // shown: the text, a link to open, the photo; copy takes the text
        assertNotNull(onGdx(() -> findLabel(recipe, "Mix well. Bake.")));
        // Emptied first, so the next assertion proves that copy filled the clipboard.
        clipboard[0] = null;
        tapAndSettle(icon(recipe, "copy"));
        assertEquals("Mix well. Bake.", clipboard[0]);
        tapAndSettle(icon(recipe, "haslink"));
        assertEquals("https://example.com/pie", opened.get(0));
        tapAndSettle(icon(recipe, "photo"));
        RecipeImage image = top(RecipeImage.class);
        assertNotNull(image);
        Image photoShown = onGdx(() -> (Image) image.getChild(1));
        // The shown width must be 0.9 × WIDTH, within half a pixel.
        assertEquals("a photo wider than the screen fits it", WIDTH * 0.9f, photoShown.getWidth(), 0.5f);
        Texture texture = ((TextureRegionDrawable) photoShown.getDrawable()).getRegion().getTexture();
        tapAndSettle(icon(image, "close"));
        assertNull(image.getStage());
        // libGDX sets a texture's handle to 0 when it is disposed, so 0 shows that closing the
        // viewer disposed it.
        assertEquals("the photo's texture is freed", 0, texture.getTextureObjectHandle());

        tapAndSettle(icon(root, "calculator"));
        assertTrue(onGdx(() -> prefs().getBoolean("RECOUNT_MODE")));
        assertNotNull(top(ComputationGroup.class));
        // Leaving for the saved screen leaves the recipe stored: text, link and a non-empty img.
        openFromMenu("menu_saved");
        JSONObject stored = stored("TEMPORARY");
        assertEquals("Mix well. Bake.", stored.getString("recipe_text"));
        assertEquals("https://example.com/pie", stored.getString("recipe_link"));
        assertFalse(stored.getString("img").isEmpty());
    }
}
