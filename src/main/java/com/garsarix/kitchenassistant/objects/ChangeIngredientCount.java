/*
 * Shows a full-screen modal dialog that works out a scaling factor from one ingredient's stored
 * amount and a target amount the user types. The user picks an ingredient from the list returned
 * by peek() on the RecountController's ingredient lists, or from its source list when there are
 * none. The chosen ingredient's amount is shown read-only, and the target goes into an editable
 * field. Pressing OK runs the validation listener on touch down: a slash in either amount yields
 * an integer ratio factorN/factorD, otherwise a float factor. On touch up the dialog removes
 * itself only if that press was valid, and callers attach their own listener through
 * setClickListener to read the result.
 */
package com.garsarix.kitchenassistant.objects;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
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
import com.garsarix.kitchenassistant.controllers.RecountController;
import com.garsarix.kitchenassistant.uielements.LRALabel;

import java.util.ArrayList;

public class ChangeIngredientCount extends Group{
    /**
     * Target amount divided by source amount, set only when neither amount contains a slash; the
     * fraction path leaves it unchanged.
     */
    float factor;
    int factorN; //numerator
    int factorD; //denominator
    /**
     * Runs the OK check: touchDown validates and computes, and always returns true so that touchUp
     * is delivered and can close the dialog. The outcome is kept in isValid between the two calls.
     */
    InputListener changeIngredientCountListener = new InputListener() {
        // Cleared at the start of each press, so a failed press after a good one does not close
        // the dialog.
        boolean isValid;
        @Override
        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
            isValid = false;
            // Each rejection below refocuses the result field, reopens its keyboard and shows a
            // localized message, so the dialog stays open for correction.
            if(resultCount.getText().isEmpty()){
                AppBase.stage.setKeyboardFocus(resultCount);
                resultCount.getOnscreenKeyboard().show(true);
                AppBase.instance.showInfoLabel(AppBase.languagesManager.getString("fill_result_count"));
            }else if(!AppBase.instance.isStringValid(resultCount.getText())){
                AppBase.stage.setKeyboardFocus(resultCount);
                resultCount.getOnscreenKeyboard().show(true);
                AppBase.instance.showInfoLabel(AppBase.languagesManager.getString("string_not_valid"));
            }else{
                sourceCount.getOnscreenKeyboard().show(false);
                resultCount.getOnscreenKeyboard().show(false);
                // A slash in either amount sends both through integer fraction parsing, so a plain
                // source such as 200 is read as 200/1 here.
                if(ingCount.getText().contains("/") || resultCount.getText().contains("/")){
                    try {//check for correct and count factor
                        String itSourceCount = ingCount.getText().toString();

                        // Mixed numbers become improper fractions: "1 1/2" splits into "1" and
                        // "1/2", giving 1*2+1 = 3 over 2, so "3/2".
                        if(itSourceCount.contains(" ")) {
                            String[] it = ingCount.getText().toString().split(" ");
                            if (it.length > 1) {
                                String[] it2 = it[1].split("/");
                                itSourceCount = "" + (Integer.parseInt(it[0]) * Integer.parseInt(it2[1]) + Integer.parseInt(it2[0])) + "/" + it2[1];
                            }
                        }

                        String[] itS2 = itSourceCount.split("/");
                        int num1 = Integer.parseInt(itS2[0]);
                        int den1;
                        // A whole number has no denominator part, so it counts as over 1: "2"
                        // becomes 2/1.
                        if(itS2.length == 1){
                            den1 = 1;
                        }else den1 = Integer.parseInt(itS2[1]);

                        String itResult = resultCount.getText();

                        // The result text gets the same mixed-number conversion as the source.
                        if(itResult.contains(" ")) {
                            String[] it = resultCount.getText().split(" ");
                            if (it.length > 1) {
                                String[] it2 = it[1].split("/");
                                itResult = "" + (Integer.parseInt(it[0]) * Integer.parseInt(it2[1]) + Integer.parseInt(it2[0])) + "/" + it2[1];
                            }
                        }

                        itS2 = itResult.split("/");
                        int num2 = Integer.parseInt(itS2[0]);
                        int den2;
                        if(itS2.length == 1){
                            den2 = 1;
                        }else den2 = Integer.parseInt(itS2[1]);

                        // Ratio result/source by cross-multiplying, with no reduction: source
                        // "3/2" and result "3" give 3*2 / (1*3) = 6/3. A zero on either side gives
                        // no ratio, as on the decimal path.
                        factorN = num2 * den1;
                        factorD = den2 * num1;

                        // A negative part on either side also makes a product non-positive and is
                        // refused the same way.
                        if(factorN > 0 && factorD > 0) {
                            isValid = true;
                        }else{
                            AppBase.stage.setKeyboardFocus(resultCount);
                            resultCount.getOnscreenKeyboard().show(true);
                            AppBase.instance.showInfoLabel(AppBase.languagesManager.getString("servings_positive"));
                        }
                    }catch (NumberFormatException e){
                        AppBase.stage.setKeyboardFocus(resultCount);
                        resultCount.getOnscreenKeyboard().show(true);
                        AppBase.instance.showInfoLabel(AppBase.languagesManager.getString("string_not_valid"));
                    }
                }else{
                    try {
                        // A stored amount may carry a decimal comma, read as a point.
                        float sc = Float.parseFloat(ingCount.getText().toString().replace(",", "."));
                        // The result text is parsed without the comma replacement, so a comma
                        // there is refused by the catch below.
                        float rs = Float.parseFloat(resultCount.getText());

                        // Both amounts must be positive. Source 200 and result 300 give factor 1.5.
                        if(rs > 0 && sc > 0) {
                            factor = rs / sc;
                            isValid = true;
                        }else{
                            AppBase.stage.setKeyboardFocus(resultCount);
                            resultCount.getOnscreenKeyboard().show(true);
                            AppBase.instance.showInfoLabel(AppBase.languagesManager.getString("servings_positive"));
                        }
                    }catch (NumberFormatException e){
                        AppBase.stage.setKeyboardFocus(resultCount);
                        resultCount.getOnscreenKeyboard().show(true);
                        AppBase.instance.showInfoLabel(AppBase.languagesManager.getString("string_not_valid"));
                    }
                }
            }
            return true;
        }

        @Override
        public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
            // Closes only when the matching touchDown accepted the amounts; otherwise the dialog
            // stays up with the keyboard reopened.
            if(isValid){
                remove();
            }
        }
    };
    /**
     * Shows the chosen ingredient's name over the choice image, with the same bounds.
     */
    LRALabel ingChoosed;
    int choosedIngNum;

    /**
     * Read-only frame: its filter rejects every character and it takes no touches, while ingCount
     * draws the amount on top of it with the same bounds.
     */
    TextField sourceCount;
    /**
     * Holds the chosen ingredient's amount as stored text; the OK check parses this label, not
     * sourceCount.
     */
    LRALabel ingCount;
    TextField resultCount;

    /**
     * The OK label; the validation listener is attached to it first, and setClickListener adds
     * further listeners after it.
     */
    private LRALabel positive;

    /**
     * Builds the overlay and gives keyboard focus to the result field at once. The chosen list
     * must hold at least one ingredient, since its first entry fills the name and amount labels.
     */
    public ChangeIngredientCount(final RecountController recountController){
        setBounds(0, 0, AppBase.width, AppBase.height);

        // A full-screen tinted image behind the panel; a click anywhere outside the panel lands on
        // it and closes the dialog without computing a factor.
        Image shadow = new Image(AppBase.appController.getObjectsAtlas().findRegion("white"));
        shadow.setBounds(0,0, getWidth(), getHeight());
        shadow.setColor(Colors.shadow);
        shadow.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                remove();
                sourceCount.getOnscreenKeyboard().show(false);
                resultCount.getOnscreenKeyboard().show(false);
            }
        });
        addActor(shadow);

        Group ingredientCountGroup = new Group();
        ingredientCountGroup.setBounds(AppBase.width * 0.05f, AppBase.height * 0.42f, AppBase.width * 0.9f, AppBase.height * 0.48f);
        addActor(ingredientCountGroup);

        Image backgroundPlate = new Image(AppBase.appController.getObjectsAtlas().createPatch("panel"));
        // The panel art reaches 33 units past each side of the group.
        backgroundPlate.setBounds(-33f,-33f, ingredientCountGroup.getWidth() + 66f, ingredientCountGroup.getHeight() + 66f);
        backgroundPlate.setColor(Colors.dialogBackground);
        ingredientCountGroup.addActor(backgroundPlate);

        LRALabel title = new LRALabel(AppBase.languagesManager.getString("change_ingredient_count"),
                AppBase.appController.getLabelStyle("MainFont", Colors.dialogText), 0.28f, Touchable.disabled, Align.center,
                AppBase.width * 0.05f, AppBase.height * 0.32f, AppBase.width * 0.8f, AppBase.height * 0.16f);
        title.setWrap(true);
        ingredientCountGroup.addActor(title);

        //ing choose
        final ArrayList<Ingredient> source;
        // The reference is final so the row listeners built later in the dropdown read this same
        // list.
        if(recountController.getAllIngredientsLists().size() == 0){
            source = recountController.getIngredientsSource();
        }else{
            source = recountController.getAllIngredientsLists().peek();
        }

        Image ingredientChoice = new Image(AppBase.appController.getObjectsAtlas().findRegion("ing_list"));
        ingredientChoice.setBounds(AppBase.width * 0.05f, AppBase.height * 0.2f, AppBase.width * 0.8f, AppBase.height * 0.12f);
        ingredientChoice.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // At most four rows are visible: with 10 ingredients the box is 4 × 0.07 of the
                // screen height tall and the rest scroll, while with 3 it shrinks to 3 rows.
                int maxSize = 4;
                if(source.size() < maxSize) maxSize = source.size();

                // A single ingredient opens no list, since there is nothing else to pick.
                if(maxSize > 1){
                    final Group choice = new Group();
                    choice.setBounds(ingredientChoice.getX(), ingredientChoice.getY(), ingredientChoice.getWidth(), maxSize * 0.07f * AppBase.height);
                    Image choiceBack = new Image(AppBase.appController.getObjectsAtlas().findRegion("white"));
                    choiceBack.setBounds(0,0,choice.getWidth(),choice.getHeight());
                    choiceBack.setColor(Color.GRAY);
                    choice.addActor(choiceBack);

                    Table scrollTable = new Table();
                    ScrollPane scroll = new ScrollPane(scrollTable);
                    scroll.setSmoothScrolling(true);
                    // Scrolling is allowed only vertically.
                    scroll.setScrollingDisabled(true, false);
                    scroll.setBounds(0,0,choice.getWidth(),choice.getHeight());
                    scrollTable.setSize(scroll.getWidth(), scroll.getHeight());
                    scrollTable.top();
                    choice.addActor(scroll);

                    // Every ingredient gets a row, each followed by a thin white divider row; fi
                    // copies the index so each row's listener keeps its own value.
                    for(int i = 0; i < source.size(); i++){
                        final int fi = i;

                        scrollTable.add(new LRALabel(source.get(i).getIngredientName(),
                                AppBase.appController.getLabelStyle("MainFont", Colors.ingredientName), 0.22f, Touchable.enabled,
                                Align.center, 0, 0, scrollTable.getWidth(), AppBase.height * 0.07f)).
                                size(scrollTable.getWidth(), AppBase.height * 0.07f).getActor().addListener(new ClickListener(){
                            @Override
                            public void clicked(InputEvent event, float x, float y) {
                                // Picking a row closes the list and copies that ingredient's name
                                // and amount into the labels the OK check reads.
                                choice.remove();
                                ingChoosed.setText(source.get(fi).getIngredientName());
                                ingCount.setText(source.get(fi).getIngredientCount());
                            }
                        });
                        scrollTable.row();
                        scrollTable.add(new Image(AppBase.appController.getObjectsAtlas().findRegion("white"))).size(choice.getWidth() * 0.8f, 2f);
                        scrollTable.row();
                    }
                    // Added to the panel at click time as its last child, so the list draws over
                    // the other panel actors.
                    ingredientCountGroup.addActor(choice);
                }
            }
        });
        ingredientCountGroup.addActor(ingredientChoice);

        ingChoosed = new LRALabel(source.get(0).getIngredientName(), AppBase.appController.getLabelStyle("MainFont", Colors.dialogText), 0.25f,
                Touchable.disabled, Align.center, ingredientChoice.getX(), ingredientChoice.getY(), ingredientChoice.getWidth(), ingredientChoice.getHeight());
        ingredientCountGroup.addActor(ingChoosed);
        choosedIngNum = 0;

        //ing counts
        sourceCount = new TextField("", new TextField.TextFieldStyle(AppBase.fontsController.getFont("TextFieldFont"), Colors.textfield, null,
                null, new NinePatchDrawable(AppBase.appController.getObjectsAtlas().createPatch("btn_up"))));
        sourceCount.setBounds(AppBase.width * 0.05f, AppBase.height * 0.08f, AppBase.width * 0.35f, AppBase.height * 0.12f);
        sourceCount.setAlignment(Align.center);
        sourceCount.setTextFieldFilter(new FalseFilter());
        sourceCount.setTouchable(Touchable.disabled);
        ingredientCountGroup.addActor(sourceCount);
        ingCount = new LRALabel(source.get(0).getIngredientCount(), AppBase.appController.getLabelStyle("MainFont",
                Colors.dialogText), 0.25f, Touchable.disabled, Align.center, sourceCount.getX(),
                sourceCount.getY(), sourceCount.getWidth(), sourceCount.getHeight());
        ingredientCountGroup.addActor(ingCount);

        Image arrow = new Image(AppBase.appController.getObjectsAtlas().findRegion("arrow"));
        arrow.setBounds(AppBase.width * 0.4f, sourceCount.getY() + (sourceCount.getHeight() - AppBase.width * 0.1f) * 0.5f,
                AppBase.width * 0.1f, AppBase.width * 0.1f);
        ingredientCountGroup.addActor(arrow);

        resultCount = new TextField("", new TextField.TextFieldStyle(AppBase.fontsController.getFont("TextFieldFont"), Colors.textfield, new TextureRegionDrawable(AppBase.appController.getObjectsAtlas().findRegion("cursor")),
                null, new NinePatchDrawable(AppBase.appController.getObjectsAtlas().createPatch("btn_up"))));
        resultCount.setBounds(AppBase.width * 0.5f, sourceCount.getY(), sourceCount.getWidth(), sourceCount.getHeight());
        resultCount.setAlignment(Align.center);
        resultCount.setTextFieldFilter(new IngredientCard.DigitsAndSymbolOnlyFilter());
        ingredientCountGroup.addActor(resultCount);

        // The result field takes focus and shows the keyboard as soon as the dialog is built.
        AppBase.stage.setKeyboardFocus(resultCount);
        resultCount.getOnscreenKeyboard().show(true);

        //buttons
        positive = new LRALabel(AppBase.languagesManager.getString("ok"), AppBase.appController.getLabelStyle("MainFont",
                Colors.dialogText), 0.25f, Touchable.enabled, Align.right, AppBase.width * 0.6f, 0, AppBase.width * 0.2f, AppBase.height * 0.08f);
        // Registered before any listener from setClickListener, so for each press it runs first
        // and sets the factor before the caller's listener sees that press.
        positive.addCaptureListener(changeIngredientCountListener);
        ingredientCountGroup.addActor(positive);

        LRALabel cancel = new LRALabel(AppBase.languagesManager.getString("cancel"), AppBase.appController.getLabelStyle("MainFont",
                Colors.dialogText), 0.25f, Touchable.enabled, Align.right, AppBase.width * 0.4f, 0, AppBase.width * 0.2f, AppBase.height * 0.08f);
        // Cancel closes on touch up whatever the fields hold; touchDown returns true only so that
        // touchUp arrives.
        cancel.addCaptureListener(new InputListener(){
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                remove();
                sourceCount.getOnscreenKeyboard().show(false);
                resultCount.getOnscreenKeyboard().show(false);
            }
        });
        ingredientCountGroup.addActor(cancel);
    }

    /**
     * Adds the caller's listener to OK after the validation one; it receives the press whether or
     * not the amounts were accepted.
     */
    public void setClickListener(ClickListener listener){
        positive.addCaptureListener(listener);
    }

    /**
     * Returns 0 until a decimal-path OK succeeds, and the last such value after that.
     */
    public float getFactor() {
        return factor;
    }

    /**
     * Rejects every typed character, so the field's text can only be set from code.
     */
    public static class FalseFilter implements TextField.TextFieldFilter{
        @Override
        public boolean acceptChar(TextField textField, char c) {
            return false;
        }
    }

    /**
     * Both stay 0 until a fraction-path OK succeeds, and a decimal-path OK leaves them at their
     * previous values.
     */
    public int getFactorN() {
        return factorN;
    }

    public int getFactorD() {
        return factorD;
    }
}
