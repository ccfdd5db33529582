/*
 * Shows a full-screen modal dialog in which the user types or pastes a recipe link and confirms it
 * with OK or dismisses it with Cancel. A tinted layer covers the whole screen behind a centred
 * panel that holds a title, a text field pre-filled with the given url, a clear button on its left
 * and a paste button on its right. OK validates the field on touch-down, stores its text in the
 * link field and removes the dialog on touch-up. Callers attach their own listener through
 * setClickListener and then read the result with getLink.
 */
package com.garsarix.kitchenassistant.objects;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.garsarix.kitchenassistant.AppBase;
import com.garsarix.kitchenassistant.Colors;
import com.garsarix.kitchenassistant.uielements.LRALabel;

public class RecipeLink extends Group {
    /**
     * Confirmed text. It starts as "" and is only overwritten when OK is pressed with a non-empty
     * field.
     */
    String link;
    TextField linkField;
    LRALabel positive;

    public RecipeLink(String url) {

        // The root group spans the whole screen so that the shadow below can catch taps outside
        // the panel.
        setBounds(0, 0, AppBase.width, AppBase.height);

        Image shadow = new Image(AppBase.appController.getObjectsAtlas().findRegion("white"));
        shadow.setBounds(0, 0, getWidth(), getHeight());
        shadow.setColor(Colors.shadow);
        // Tapping anywhere on the shadow outside the panel closes the dialog without storing a
        // link.
        shadow.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                remove();
            }
        });
        addActor(shadow);

        Group group = new Group();
        // The panel sits 5% in from the left, starts at 42% of screen height, and is 90% wide and
        // 28% tall.
        group.setBounds(AppBase.width * 0.05f, AppBase.height * 0.42f, AppBase.width * 0.9f, AppBase.height * 0.28f);
        addActor(group);

        Image background = new Image(AppBase.appController.getObjectsAtlas().createPatch("panel"));
        // The nine-patch extends 33 units past the panel on every side (66 in total per axis), so
        // its border frames the content rather than overlapping it.
        background.setBounds(-33, -33, group.getWidth() + 66, group.getHeight() + 66);
        background.setColor(Colors.dialogBackground);
        group.addActor(background);

        LRALabel title = new LRALabel(AppBase.languagesManager.getString("recipe_link"), AppBase.appController.getLabelStyle("MainFont", Colors.dialogText), 0.30f, Touchable.disabled, Align.center, AppBase.width * 0.05f, AppBase.height * 0.2f, AppBase.width * 0.8f, AppBase.height * 0.08f);
        title.setWrap(true);
        group.addActor(title);

        link = "";
        linkField = new TextField(url, new TextField.TextFieldStyle(AppBase.fontsController.getFont("TextFieldFont"), Colors.textfield, new TextureRegionDrawable(AppBase.appController.getObjectsAtlas().findRegion("cursor")), null, new NinePatchDrawable(AppBase.appController.getObjectsAtlas().createPatch("btn_up"))));
        // Putting the cursor at the end of the pre-filled url lets typing continue the existing
        // text.
        linkField.setCursorPosition(linkField.getText().length());
        linkField.setBounds(AppBase.width * 0.2f, AppBase.height * 0.08f, AppBase.width * 0.5f, AppBase.height * 0.12f);
        linkField.setAlignment(Align.right);
        // Keyboard focus plus the on-screen keyboard let the user type straight away, without
        // first tapping the field.
        AppBase.stage.setKeyboardFocus(linkField);
        linkField.getOnscreenKeyboard().show(true);
        group.addActor(linkField);

        Button clearField = new Button(new NinePatchDrawable(AppBase.appController.getObjectsAtlas().createPatch("btn_up")), new NinePatchDrawable(AppBase.appController.getObjectsAtlas().createPatch("btn_down")));
        // The clear button spans the strip left of the field (0 to 20% of the width) and matches
        // the field's y and height.
        clearField.setBounds(0, linkField.getY() + linkField.getHeight() * 0, AppBase.width * 0.2f, linkField.getHeight());
        clearField.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                linkField.setText("");
            }
        });
        group.addActor(clearField);

        Image clearImage = new Image(AppBase.appController.getObjectsAtlas().findRegion("delete"));
        // The icon is a square 0.6 of the button width, inset by 0.2 of the width horizontally and
        // centred vertically. For example, a 200×120 button gets a 120×120 icon at (40, 0).
        clearImage.setBounds(clearField.getWidth() * 0.2f, (clearField.getHeight()-clearField.getWidth() * 0.6f)*0.5f, clearField.getWidth() * 0.6f, clearField.getWidth() * 0.6f);
        clearImage.setColor(Colors.computationText);
        // Disabling touch on the icon lets presses fall through to the button underneath.
        clearImage.setTouchable(Touchable.disabled);
        clearField.addActor(clearImage);

        Button pasteLink = new Button(new NinePatchDrawable(AppBase.appController.getObjectsAtlas().createPatch("btn_up")), new NinePatchDrawable(AppBase.appController.getObjectsAtlas().createPatch("btn_down")));
        pasteLink.setBounds(AppBase.width * 0.7f, clearField.getY(), clearField.getWidth(), clearField.getHeight());
        pasteLink.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The clipboard may return null, so the paste only happens when it has contents.
                // The pasted text is appended to the field, not swapped in for it.
                if(Gdx.app.getClipboard().getContents()!=null)
                    linkField.setText(linkField.getText() + Gdx.app.getClipboard().getContents());
                // The cursor is moved to the end in every case, so it follows the appended text.
                linkField.setCursorPosition(linkField.getText().length());
            }
        });
        group.addActor(pasteLink);

        Image pasteImage = new Image(AppBase.appController.getObjectsAtlas().findRegion("paste"));
        pasteImage.setBounds(pasteLink.getWidth() * 0.2f, (pasteLink.getHeight()-pasteLink.getWidth() * 0.6f)*0.5f, pasteLink.getWidth() * 0.6f, pasteLink.getWidth() * 0.6f);
        pasteImage.setColor(Colors.computationText);
        pasteImage.setTouchable(Touchable.disabled);
        pasteLink.addActor(pasteImage);

        positive = new LRALabel(AppBase.languagesManager.getString("ok"), AppBase.appController.getLabelStyle("MainFont", Colors.dialogText), 0.25f, Touchable.enabled, Align.right, AppBase.width * 0.6f, 0, AppBase.width * 0.2f, AppBase.height * 0.08f);
        // A capture listener runs before ordinary listeners on the same actor, so link is already
        // stored when the caller's ClickListener added via setClickListener fires. That listener
        // still fires when the field is empty, and getLink then returns whatever was stored
        // before.
        positive.addCaptureListener(new InputListener() {
            // Carries the outcome of touch-down over to touch-up. It is reset on every press, so
            // an earlier valid press cannot close the dialog.
            boolean isValid;
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                isValid = false;
                if(linkField.getText().isEmpty()) {
                    AppBase.stage.setKeyboardFocus(linkField);
                    linkField.getOnscreenKeyboard().show(true);
                    AppBase.instance.showInfoLabel(AppBase.languagesManager.getString("fill_link"));
                } else {
                    linkField.getOnscreenKeyboard().show(false);
                    link = linkField.getText();
                    isValid = true;
                }
                // Returning true claims the touch so that touchUp is delivered, whether or not the
                // input was valid.
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if(isValid)
                    remove();
            }
        });
        group.addActor(positive);

        LRALabel negative = new LRALabel(AppBase.languagesManager.getString("cancel"), AppBase.appController.getLabelStyle("MainFont", Colors.dialogText), 0.25f, Touchable.enabled, Align.right, AppBase.width * 0.4f, 0, AppBase.width * 0.2f, AppBase.height * 0.08f);
        negative.addCaptureListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Claims the touch only so that touchUp is received. Cancel does nothing on press.
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                remove();
                linkField.getOnscreenKeyboard().show(false);
            }
        });
        group.addActor(negative);
    }

    /**
     * Adds the caller's listener on top of the OK label's capture listener. Calling this again
     * adds another listener rather than replacing the first.
     */
    public void setClickListener(ClickListener clickListener) {
        positive.addListener(clickListener);
    }

    public String getLink() {
        return link;
    }
}
