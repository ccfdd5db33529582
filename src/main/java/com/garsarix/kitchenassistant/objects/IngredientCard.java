/*
 * A full-screen dialog for entering or editing one ingredient: a name field with a pop-up of
 * saved-word suggestions, a quantity field limited to digits and separators, and a unit button
 * that opens a ChooseTypeGroup picker. The shared choice field holds the suggestion pop-up
 * currently shown, and each handler that could leave it stale removes it and sets it to null
 * first. Pressing OK runs ingredientCardListener, which checks the fields, copies them into name
 * and count, saves the name as a word, and removes the card on release only if the check passed.
 * Callers read the result through the getters, and can hook OK with setClickListener. Tapping the
 * shadow or Cancel closes the card without copying the field text.
 */
package com.garsarix.kitchenassistant.objects;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.garsarix.kitchenassistant.AppBase;
import com.garsarix.kitchenassistant.Colors;
import com.garsarix.kitchenassistant.uielements.LRALabel;

public class IngredientCard extends Group {

    /**
     * Unit currently chosen; NULL means no unit, and it is updated as soon as the picker is
     * clicked, not when OK is pressed.
     */
    IngredientsGroup.ING_TYPE type;
    TextField ingredientField;
    TextField ingCountField;
    /**
     * Last accepted values: they start as the constructor arguments and change only when OK passes
     * validation.
     */
    String name, count;
    Button ingTypeButton;
    LRALabel ingTypeLabel;
    /**
     * Suggestion pop-up currently on screen, or null when none is shown.
     */
    Group choice;
    /**
     * OK label; it gets the validator first and any caller listener after it.
     */
    LRALabel positive;

    public IngredientCard() {
        // An empty card with no unit, for adding a new ingredient.
        this("","", IngredientsGroup.ING_TYPE.NULL);
    }

    public IngredientCard(String ingredientName, String ingredientCount, IngredientsGroup.ING_TYPE type){
        // Covers the whole screen so the shadow below catches every tap outside the panel.
        setBounds(0, 0, AppBase.width, AppBase.height);
        this.name = ingredientName;
        this.count = ingredientCount;
        this.type = type;
        TextureAtlas.AtlasRegion light = AppBase.appController.getObjectsAtlas().findRegion("white");
        final Image shadow = new Image(light);
        shadow.setBounds(0, 0, getWidth(), getHeight());
        shadow.setColor(Colors.shadow);
        // A tap outside the panel closes the card without saving and hides the keyboard.
        shadow.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                remove();
                ingredientField.getOnscreenKeyboard().show(false);
                ingCountField.getOnscreenKeyboard().show(false);
            }
        });
        addActor(shadow);

        final Group base = new Group();
        // Content area; every field, label and button below is placed relative to base, not to the
        // screen.
        base.setBounds(AppBase.width*0.05f, AppBase.height*0.42f, AppBase.width*0.9f, AppBase.height*0.4f);
        addActor(base);

        NinePatch panel = AppBase.appController.getObjectsAtlas().createPatch("panel");
        Image panelImage = new Image(panel);
        // Extends 33 units past base on every side, so base's children sit inside the panel frame.
        panelImage.setBounds(-33, -33, base.getWidth()+66, base.getHeight()+66);
        panelImage.setColor(Colors.dialogBackground);
        base.addActor(panelImage);

        LRALabel cardText = new LRALabel(AppBase.languagesManager.getString("fill_ingredient"), AppBase.appController.getLabelStyle("MainFont", Colors.dialogText), 0.3f, Touchable.disabled, Align.center, AppBase.width*0.05f, AppBase.height*0.32f, AppBase.width*0.8f, AppBase.height*0.08f);
        cardText.setWrap(true);
        base.addActor(cardText);

        BitmapFont font = AppBase.fontsController.getFont("TextFieldFont");
        Color fontColor = Colors.textfield;
        TextureAtlas.AtlasRegion cursor = AppBase.appController.getObjectsAtlas().findRegion("cursor");
        TextureRegionDrawable cursorD = new TextureRegionDrawable(cursor);
        NinePatch up = AppBase.appController.getObjectsAtlas().createPatch("btn_up");
        NinePatchDrawable backgroundUp = new NinePatchDrawable(up);
        TextField.TextFieldStyle textFieldStyle = new TextField.TextFieldStyle(font, fontColor, cursorD, null, backgroundUp);

        ingredientField = new TextField("", textFieldStyle);
        ingredientField.setBounds(AppBase.width*0.05f, AppBase.height*0.2f, AppBase.width*0.8f, AppBase.height*0.12f);
        if (!name.isEmpty())
            ingredientField.setText(name);
        // Puts the cursor after any pre-filled name.
        ingredientField.setCursorPosition(ingredientField.getText().length());
        ingredientField.setAlignment(Align.right);
        ingredientField.setTextFieldListener(new TextField.TextFieldListener() {
            @Override
            public void keyTyped(TextField textField, char c) {
                // Every keystroke drops the previous pop-up before building a fresh one for the
                // new text.
                if (choice != null){
                    choice.remove();
                    choice = null;
                }
                // Show up to three saved words matching the typed text
                final String[] suitable = AppBase.instance.getSuitable(ingredientField.getText(), 3);
                // getSuitable can return null slots, so result counts only non-null entries; the
                // loop further down shows entries 0 to result-1.
                int result = 0;
                for (int i=0; i<suitable.length; i++){
                    if (suitable[i] != null)
                        result++;
                }
                if (result > 0) {
                    choice = new Group();
                    // The pop-up sits on the field's top edge, is 90% of its width and is 7% of
                    // screen height per suggestion; with two matches on a 1000-high screen it is
                    // 140 units tall.
                    choice.setBounds(ingredientField.getX() + ingredientField.getWidth() * 0.05f, ingredientField.getTop(), ingredientField.getWidth() * 0.9f, result * 0.07f * AppBase.height);

                    Image background = new Image(AppBase.appController.getObjectsAtlas().findRegion("white"));
                    // The grey background reaches 2% of screen height below the pop-up, down
                    // behind the field's top edge.
                    background.setBounds(0, -0.02f * AppBase.height, choice.getWidth(), choice.getHeight() + 0.02f * AppBase.height);
                    background.setColor(Color.GRAY);
                    choice.addActor(background);

                    Table table = new Table();
                    final ScrollPane scrollPane = new ScrollPane(table);
                    scrollPane.setSmoothScrolling(true);
                    // Scrolls vertically only.
                    scrollPane.setScrollingDisabled(true, false);
                    scrollPane.setBounds(0, 0, choice.getWidth(), choice.getHeight());
                    table.setSize(scrollPane.getWidth(), scrollPane.getHeight());
                    table.top();

                    choice.addActor(scrollPane);

                    for (int i=0; i<result; i++){
                        final int index = i;
                        // Tapping a suggestion closes the pop-up, puts that word in the field and
                        // moves the cursor to its end.
                        table.add(new LRALabel(suitable[i], AppBase.appController.getLabelStyle("MainFont", Colors.ingredientName), 0.22f, Touchable.enabled, Align.center, 0, 0, table.getWidth(), AppBase.height*0.07f)).size(table.getWidth(), AppBase.height*0.07f).getActor().addListener(new ClickListener(){
                            @Override
                            public void clicked(InputEvent event, float x, float y) {
                                choice.remove();
                                ingredientField.setText(suitable[index]);
                                ingredientField.setCursorPosition(ingredientField.getText().length());
                            }
                        });
                        table.row();
                        // A 2-unit divider at 80% of the pop-up width goes between suggestions,
                        // never after the last one.
                        if (i != result-1) {
                            table.add(new Image(AppBase.appController.getObjectsAtlas().findRegion("white"))).size(choice.getWidth() * 0.8f, 2);
                            table.row();
                        }
                    }

                    base.addActor(choice);
                    // Raises the field above the pop-up so the field is drawn over the part of the
                    // grey background that overlaps it.
                    ingredientField.setZIndex(choice.getZIndex() + 1);
                }
            }
        });
        base.addActor(ingredientField);

        // The card opens with the name field focused and the keyboard shown.
        AppBase.stage.setKeyboardFocus(ingredientField);
        ingredientField.getOnscreenKeyboard().show(true);

        BitmapFont font2 = AppBase.fontsController.getFont("TextFieldFont");
        Color fontColor2 = Colors.textfield;
        TextureAtlas.AtlasRegion cursor2 = AppBase.appController.getObjectsAtlas().findRegion("cursor");
        TextureRegionDrawable cursorD2 = new TextureRegionDrawable(cursor2);
        NinePatch up2 = AppBase.appController.getObjectsAtlas().createPatch("btn_up");
        NinePatchDrawable backgroundUp2 = new NinePatchDrawable(up2);
        TextField.TextFieldStyle textFieldStyle2 = new TextField.TextFieldStyle(font2, fontColor2, cursorD2, null, backgroundUp2);

        ingCountField = new TextField("", textFieldStyle2);
        if (!count.isEmpty())
            ingCountField.setText(count);
        else
            ingCountField.setMessageText("0");
        ingCountField.setCursorPosition(ingCountField.getText().length());
        ingCountField.setBounds(AppBase.width*0.05f, AppBase.height*0.08f, AppBase.width*0.4f, AppBase.height*0.12f);
        // Limits typed characters; see DigitsAndSymbolOnlyFilter.
        ingCountField.setTextFieldFilter(new DigitsAndSymbolOnlyFilter());
        ingCountField.setAlignment(Align.right);

        // Touching the count field closes any open suggestion pop-up.
        ingCountField.addCaptureListener(new InputListener(){
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (choice != null){
                    choice.remove();
                    choice = null;
                }
                return true;
            }
        });

        base.addActor(ingCountField);

        NinePatch up3 = AppBase.appController.getObjectsAtlas().createPatch("btn_up");
        NinePatchDrawable backgroundUp3 = new NinePatchDrawable(up3);
        NinePatch down3 = AppBase.appController.getObjectsAtlas().createPatch("btn_down");
        NinePatchDrawable backgroundDown3 = new NinePatchDrawable(down3);
        ingTypeButton = new Button(backgroundUp3, backgroundDown3);
        // Placed right after the count field, in the same row and at the same height.
        ingTypeButton.setBounds(ingCountField.getRight(), ingCountField.getY(), AppBase.width*0.4f, ingCountField.getHeight());
        ingTypeButton.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (choice != null){
                    choice.remove();
                    choice = null;
                }
                // Clears focus and hides both keyboards so the picker isn't covered.
                AppBase.stage.setKeyboardFocus(null);
                ingredientField.getOnscreenKeyboard().show(false);
                ingCountField.getOnscreenKeyboard().show(false);

                // The two size arguments are a third of the span from the count field's left to
                // the button's right, and a third of the span from the button's bottom to the card
                // text's top; on a 1000×1000 screen that is (850-50)/3 ≈ 266.7 and (400-80)/3 ≈
                // 106.7.
                final ChooseTypeGroup chooseTypeGroup = new ChooseTypeGroup(IngredientCard.this.type, (ingTypeButton.getRight()-ingCountField.getX())/3, (cardText.getTop() - ingTypeButton.getY())/3);
                // Centred horizontally, with its top edge at 40% of screen height.
                chooseTypeGroup.setPosition((getWidth()-chooseTypeGroup.getWidth())*0.5f, AppBase.height*0.4f-chooseTypeGroup.getHeight());
                chooseTypeGroup.setClickListener(new ClickListener(){
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        IngredientCard.this.type = chooseTypeGroup.getType();
                        chooseTypeGroup.remove();
                        // After a pick, NULL clears the label, whereas the initial label shows the
                        // "units" placeholder for NULL.
                        ingTypeLabel.setText(IngredientCard.this.type.equals(IngredientsGroup.ING_TYPE.NULL) ? "" : AppBase.languagesManager.getString("abbreviation_" + IngredientCard.this.type.toString().toLowerCase()));
                    }
                });

                // Added to the card rather than to base, so it is drawn above the panel.
                addActor(chooseTypeGroup);
            }
        });
        base.addActor(ingTypeButton);

        // A NULL type shows the localized "units" placeholder.
        String typeText = type.equals(IngredientsGroup.ING_TYPE.NULL) ? AppBase.languagesManager.getString("units") : AppBase.languagesManager.getString("abbreviation_" + type.toString().toLowerCase());
        // Laid over the button with touch disabled, so taps fall through to the button.
        ingTypeLabel = new LRALabel(typeText, AppBase.appController.getLabelStyle("MainFont", Colors.chooseType), 0.25f, Touchable.disabled, Align.center, ingTypeButton.getX(), ingTypeButton.getY(), ingTypeButton.getWidth(), ingTypeButton.getHeight());
        base.addActor(ingTypeLabel);

        positive = new LRALabel(AppBase.languagesManager.getString("ok"), AppBase.appController.getLabelStyle("MainFont", Colors.dialogText), 0.25f, Touchable.enabled, Align.right, AppBase.width*0.6f, 0, AppBase.width*0.2f, AppBase.height*0.08f);
        positive.addCaptureListener(ingredientCardListener);
        base.addActor(positive);

        LRALabel negative = new LRALabel(AppBase.languagesManager.getString("cancel"), AppBase.appController.getLabelStyle("MainFont", Colors.dialogText), 0.25f, Touchable.enabled, Align.right, AppBase.width*0.4f, 0, AppBase.width*0.2f, AppBase.height*0.08f);
        // Closes on release; touchDown must return true for touchUp to be delivered.
        negative.addCaptureListener(new InputListener(){
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                remove();
                ingredientField.getOnscreenKeyboard().show(false);
                ingCountField.getOnscreenKeyboard().show(false);
            }
        });
        base.addActor(negative);
    }

    public void setClickListener(ClickListener clickListener){
        // Added after ingredientCardListener, so on each press the validator's touchDown runs
        // first and has already stored name and count when validation passes.
        positive.addCaptureListener(clickListener);
    }

    // Accepts digits, spaces and a single '.' or '/' separator
    public static class DigitsAndSymbolOnlyFilter implements TextField.TextFieldFilter {

        @Override
        public boolean acceptChar (TextField textField, char c) {
            boolean div = false;
            if ((c == '.' && !textField.getText().contains("/") && !textField.getText().contains(".")) || (c == '/' && !textField.getText().contains(".") && !textField.getText().contains("/")) || c == ' ')
                div=true;
            return Character.isDigit(c) || div;
        }
    }

    // Validates the fields on press and closes the card on release if they were valid
    InputListener ingredientCardListener = new InputListener() {

        // Carries the result of touchDown to the matching touchUp.
        boolean isValid;

        @Override
        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
            // Checks stop at the first failure, in this order: empty name, empty count, count
            // rejected by isStringValid; each failure focuses the field at fault and shows a
            // message.
            isValid = false;
            if (ingredientField.getText().isEmpty()) {
                AppBase.stage.setKeyboardFocus(ingredientField);
                ingredientField.getOnscreenKeyboard().show(true);
                AppBase.instance.showInfoLabel(AppBase.languagesManager.getString("fill_ingredient_name"));
            } else if (ingCountField.getText().isEmpty()) {
                AppBase.stage.setKeyboardFocus(ingCountField);
                ingCountField.getOnscreenKeyboard().show(true);
                AppBase.instance.showInfoLabel(AppBase.languagesManager.getString("fill_ingredient_count"));
            } else if (!AppBase.instance.isStringValid(ingCountField.getText())) {
                AppBase.stage.setKeyboardFocus(ingCountField);
                ingCountField.getOnscreenKeyboard().show(true);
                AppBase.instance.showInfoLabel(AppBase.languagesManager.getString("string_not_valid"));
            } else {
                ingredientField.getOnscreenKeyboard().show(false);
                ingCountField.getOnscreenKeyboard().show(false);
                // Only place where name and count take the field text.
                name = ingredientField.getText();
                count = ingCountField.getText();
                AppBase.instance.saveWord(name);
                isValid = true;
            }
            return true;
        }

        @Override
        public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
            // Closing waits for release so the caller's listener on positive can still handle the
            // click.
            if (isValid)
                remove();
        }
    };

    public String getIngredientName(){
        return name;
    }

    public String getIngredientCount(){
        return count;
    }

    public IngredientsGroup.ING_TYPE getType() {
        return type;
    }
}
