/*
 * Modal dialog for entering or renaming a category, prefilled with the given name and opening the
 * on-screen keyboard at once. OK accepts only non-empty text: it stores the text at touch-down and
 * closes the dialog on release, while an empty field gets the focus back and a prompt is shown.
 * The caller attaches its own ClickListener through setClickListener and reads the result with
 * getCategoryName. Cancel or a tap on the dimmed background closes the dialog without changing the
 * name.
 */
package com.garsarix.kitchenassistant.objects;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.garsarix.kitchenassistant.AppBase;
import com.garsarix.kitchenassistant.Colors;
import com.garsarix.kitchenassistant.uielements.LRALabel;

public class CategoryName extends Group{

    LRALabel positive;
    TextField nameField;
    /**
     * Starts as the passed-in name and is replaced only when OK is pressed with non-empty text.
     */
    String name;

    public CategoryName(String categoryName) {
        name = categoryName;

        setBounds(0, 0, AppBase.width, AppBase.height);

        Image dim = new Image(AppBase.appController.getObjectsAtlas().findRegion("white"));
        dim.setBounds(0, 0, getWidth(), getHeight());
        dim.setColor(Colors.shadow);
        dim.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Tapping outside the panel dismisses the dialog and hides the keyboard.
                remove();
                nameField.getOnscreenKeyboard().show(false);
            }
        });
        addActor(dim);

        final Group categoryNameGroup = new Group();
        categoryNameGroup.setBounds(AppBase.width*0.05f, AppBase.height*0.42f, AppBase.width*0.9f, AppBase.height*0.28f);
        addActor(categoryNameGroup);

        Image baseAddCategory = new Image(AppBase.appController.getObjectsAtlas().createPatch("panel"));
        baseAddCategory.setBounds(-33, -33, categoryNameGroup.getWidth() + 66, categoryNameGroup.getHeight() + 66);
        baseAddCategory.setColor(Colors.dialogBackground);
        categoryNameGroup.addActor(baseAddCategory);

        LRALabel title = new LRALabel(AppBase.languagesManager.getString("fill_category_name"), AppBase.appController.getLabelStyle("MainFont",Colors.dialogText), 0.3f, Touchable.disabled, Align.center, AppBase.width*0.05f, AppBase.height*0.2f, AppBase.width*0.8f, AppBase.height*0.08f);
        title.setWrap(true);
        categoryNameGroup.addActor(title);

        nameField = new TextField(categoryName, new TextField.TextFieldStyle(AppBase.fontsController.getFont("TextFieldFont"), Colors.textfield, new TextureRegionDrawable(AppBase.appController.getObjectsAtlas().findRegion("cursor")), null, new NinePatchDrawable(AppBase.appController.getObjectsAtlas().createPatch("btn_up"))));
        // Puts the cursor after the prefilled text so typing appends to it.
        nameField.setCursorPosition(nameField.getText().length());
        nameField.setBounds(AppBase.width*0.05f,AppBase.height*0.08f,AppBase.width*0.8f,AppBase.height*0.12f);
        nameField.setAlignment(Align.right);

        // Focus is set before the keyboard is shown so that typed characters reach this field.
        AppBase.stage.setKeyboardFocus(nameField);
        nameField.getOnscreenKeyboard().show(true);
        categoryNameGroup.addActor(nameField);

        positive = new LRALabel(AppBase.languagesManager.getString("ok"), AppBase.appController.getLabelStyle("MainFont",Colors.dialogText), 0.25f, Touchable.enabled, Align.right, AppBase.width*0.6f, 0, AppBase.width*0.2f, AppBase.height*0.08f);
        positive.addCaptureListener(new InputListener(){
            // Carries the touch-down result to touchUp; it is reset on each press so an earlier
            // valid press cannot close the dialog.
            boolean isValid;

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                isValid = false;
                if (!nameField.getText().isEmpty()) {
                    nameField.getOnscreenKeyboard().show(false);
                    // Updated at touch-down, before any click listener added by setClickListener
                    // runs on release, so getCategoryName already returns the new text there.
                    name = nameField.getText();
                    isValid = true;
                } else {
                    AppBase.stage.setKeyboardFocus(nameField);
                    nameField.getOnscreenKeyboard().show(true);
                    AppBase.instance.showInfoLabel(AppBase.languagesManager.getString("fill_category_name"));
                }
                // Returned for both outcomes so that touchUp is always delivered and can decide
                // whether to close.
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if (isValid)
                    remove();
            }
        });
        categoryNameGroup.addActor(positive);

        LRALabel negative = new LRALabel(AppBase.languagesManager.getString("cancel"), AppBase.appController.getLabelStyle("MainFont",Colors.dialogText), 0.25f, Touchable.enabled, Align.right, AppBase.width*0.4f, 0, AppBase.width*0.2f, AppBase.height*0.08f);
        negative.addCaptureListener(new InputListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                remove();
                nameField.getOnscreenKeyboard().show(false);
            }
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Needed so scene2d sends the release to touchUp, which closes the dialog.
                return true;
            }
        });
        categoryNameGroup.addActor(negative);
    }

    /**
     * The listener goes on the OK label, alongside the capture listener that checks and stores the
     * name.
     */
    public void setClickListener(ClickListener listener) {
        positive.addListener(listener);
    }

    public String getCategoryName() {
        return name;
    }

}
