/*
 * Shows a full-screen modal dialog that turns a source and a target number of servings into a
 * scaling factor. The source field is prefilled from the RecountController's serving count when
 * that count is positive, and both fields accept digits only. Pressing OK validates on touch down,
 * stores factor as target over source and passes the target count to the controller with
 * setServing. On touch up the dialog removes itself only if that press was valid. Callers attach
 * their own listener through setClickListener and read getFactor.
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
import com.garsarix.kitchenassistant.controllers.RecountController;
import com.garsarix.kitchenassistant.uielements.LRALabel;

public class ChangeServings extends Group{
    /**
     * Target servings over source servings; stays 0 until an OK press is accepted.
     */
    float factor;
    RecountController recountController;
    /**
     * touchDown checks and computes, returning true so that touchUp arrives; isValid carries the
     * outcome between the two calls.
     */
    InputListener changeServingListener = new InputListener() {
        boolean isValid;
        @Override
        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
            isValid = false;
            // Empty fields are checked in order, so an empty source is reported before an empty
            // target.
            if(sourceServings.getText().isEmpty()){
                AppBase.stage.setKeyboardFocus(sourceServings);
                sourceServings.getOnscreenKeyboard().show(true);
                AppBase.instance.showInfoLabel(AppBase.languagesManager.getString("fill_source_serving"));
            }else if(resultServings.getText().isEmpty()){
                AppBase.stage.setKeyboardFocus(resultServings);
                resultServings.getOnscreenKeyboard().show(true);
                AppBase.instance.showInfoLabel(AppBase.languagesManager.getString("fill_result_serving"));
            }else {
                // Keyboards are hidden before parsing; a rejected zero count reopens the keyboard
                // on the field at fault.
                sourceServings.getOnscreenKeyboard().show(false);
                resultServings.getOnscreenKeyboard().show(false);
                try {
                    int ss = Integer.parseInt(sourceServings.getText());
                    int rs = Integer.parseInt(resultServings.getText());
                    if(ss > 0 && rs > 0) {
                        // Multiplying by 1f forces float division: 4 servings to 6 gives 1.5,
                        // where int division would give 1.
                        factor = rs / (ss * 1f);
                        isValid = true;
                        // The controller's serving count is updated here on touch down, and only
                        // once both counts are accepted.
                        recountController.setServing(rs);
                    }else{
                        // The digits-only filters leave zero as the only non-positive value, so
                        // when the source is not zero the target must be.
                        if(ss == 0){
                            AppBase.stage.setKeyboardFocus(sourceServings);
                            sourceServings.getOnscreenKeyboard().show(true);
                        }
                        else{
                            AppBase.stage.setKeyboardFocus(resultServings);
                            resultServings.getOnscreenKeyboard().show(true);
                        }
                        AppBase.instance.showInfoLabel(AppBase.languagesManager.getString("servings_positive"));
                    }
                } catch (NumberFormatException e) {
                    // A count too long for an int is refused like a zero one.
                    AppBase.instance.showInfoLabel(AppBase.languagesManager.getString("servings_positive"));
                }
            }
            return true;
        }

        @Override
        public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
            // Closes only after an accepted press, leaving the fields open for correction
            // otherwise.
            if(isValid){
                remove();
            }
        }
    };

    /**
     * Digits only; prefilled with the controller's serving count when it is above zero, and
     * focused when the dialog opens.
     */
    TextField sourceServings;
    TextField resultServings;
    LRALabel positive;

    /**
     * Builds the overlay and gives keyboard focus to the source field at once.
     */
    public ChangeServings(RecountController recountController){
        setBounds(0, 0, AppBase.width, AppBase.height);
        this.recountController = recountController;

        // A full-screen tinted image behind the panel; a click outside the panel closes the dialog
        // and leaves factor and the controller's serving count untouched.
        Image shadow = new Image(AppBase.appController.getObjectsAtlas().findRegion("white"));
        shadow.setBounds(0,0, getWidth(), getHeight());
        shadow.setColor(Colors.shadow);
        shadow.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                remove();
                sourceServings.getOnscreenKeyboard().show(false);
                resultServings.getOnscreenKeyboard().show(false);
            }
        });
        addActor(shadow);

        Group changeServingGroup = new Group();
        changeServingGroup.setBounds(AppBase.width * 0.05f, AppBase.height * 0.42f, AppBase.width * 0.9f, AppBase.height * 0.3f);
        addActor(changeServingGroup);

        Image backgroundPlate = new Image(AppBase.appController.getObjectsAtlas().createPatch("panel"));
        // The panel art reaches 33 units past each side of the group.
        backgroundPlate.setBounds(-33f,-33f, changeServingGroup.getWidth() + 66f, changeServingGroup.getHeight() + 66f);
        backgroundPlate.setColor(Colors.dialogBackground);
        changeServingGroup.addActor(backgroundPlate);

        LRALabel title = new LRALabel(AppBase.languagesManager.getString("change_servings"),
                AppBase.appController.getLabelStyle("MainFont", Colors.dialogText), 0.3f, Touchable.disabled, Align.center,
                AppBase.width * 0.05f, AppBase.height * 0.2f, AppBase.width * 0.8f, AppBase.height * 0.08f);
        title.setWrap(true);
        changeServingGroup.addActor(title);

        sourceServings = new TextField("", new TextField.TextFieldStyle(AppBase.fontsController.getFont("TextFieldFont"), Colors.textfield, new TextureRegionDrawable(AppBase.appController.getObjectsAtlas().findRegion("cursor")),
                null, new NinePatchDrawable(AppBase.appController.getObjectsAtlas().createPatch("btn_up"))));
        // A count of zero or less is not shown, leaving the field empty for the user to fill.
        if(recountController.getServing() > 0) {
            sourceServings.setText("" + recountController.getServing());
        }
        sourceServings.setBounds(AppBase.width * 0.05f, AppBase.height * 0.08f, AppBase.width * 0.35f, AppBase.height * 0.12f);
        sourceServings.setAlignment(Align.center);
        sourceServings.setTextFieldFilter(new TextField.TextFieldFilter.DigitsOnlyFilter());
        changeServingGroup.addActor(sourceServings);

        AppBase.stage.setKeyboardFocus(sourceServings);
        sourceServings.getOnscreenKeyboard().show(true);

        Image arrow = new Image(AppBase.appController.getObjectsAtlas().findRegion("arrow"));
        arrow.setBounds(AppBase.width * 0.4f, sourceServings.getY() + (sourceServings.getHeight() - AppBase.width * 0.1f) * 0.5f,
                AppBase.width * 0.1f, AppBase.width * 0.1f);
        changeServingGroup.addActor(arrow);

        resultServings = new TextField("", new TextField.TextFieldStyle(AppBase.fontsController.getFont("TextFieldFont"), Colors.textfield, new TextureRegionDrawable(AppBase.appController.getObjectsAtlas().findRegion("cursor")),
                null, new NinePatchDrawable(AppBase.appController.getObjectsAtlas().createPatch("btn_up"))));
        resultServings.setBounds(AppBase.width * 0.5f, sourceServings.getY(), sourceServings.getWidth(), sourceServings.getHeight());

        resultServings.setAlignment(Align.center);
        resultServings.setTextFieldFilter(new TextField.TextFieldFilter.DigitsOnlyFilter());
        changeServingGroup.addActor(resultServings);

        positive = new LRALabel(AppBase.languagesManager.getString("ok"), AppBase.appController.getLabelStyle("MainFont",
                Colors.dialogText), 0.25f, Touchable.enabled, Align.right, AppBase.width * 0.6f, 0, AppBase.width * 0.2f, AppBase.height * 0.08f);
        positive.addCaptureListener(changeServingListener);
        changeServingGroup.addActor(positive);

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
                sourceServings.getOnscreenKeyboard().show(false);
                resultServings.getOnscreenKeyboard().show(false);
            }
        });
        changeServingGroup.addActor(cancel);
    }

    /**
     * Adds the caller's listener to OK after the validation one, so for each press it runs after
     * touchDown has set factor and isValid.
     */
    public void setClickListener(ClickListener listener){
        positive.addCaptureListener(listener);
    }

    /**
     * Returns 0 until an OK press has been accepted, and the last accepted ratio after that.
     */
    public float getFactor() {
        return factor;
    }
}
