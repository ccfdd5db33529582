/*
 * Builds a full-screen modal for creating a timer: a dimming shadow, then a dialog with a heading,
 * name and description fields, a TimeChooser, and OK and Cancel labels. Construction focuses the
 * name field and opens the on-screen keyboard. OK validates in touchDown: an empty name refocuses
 * the field, a time of zero or less shows a hint, and otherwise it hides the keyboards, stores the
 * timer through timersController and refills the timers table. touchUp then stops the chooser,
 * removes the dialog and calls closeNewTimer. Cancel does the same teardown in touchUp without
 * validating or saving.
 */
package com.garsarix.kitchenassistant.objects;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.garsarix.kitchenassistant.Colors;
import com.garsarix.kitchenassistant.uielements.LRALabel;

import static com.garsarix.kitchenassistant.AppBase.*;

public class NewTimer extends Group {
    TextField timerName, timerDescription;
    public TimeChooser timeChooser;
    public NewTimer(){
        setBounds(0, 0, width, height);

        // The shadow covers the whole screen, so touches outside the dialog land on it and, having
        // no listener, do nothing.
        Image shadow = new Image(appController.getObjectsAtlas().findRegion("white"));
        shadow.setBounds(0, 0, getWidth(), getHeight());
        shadow.setColor(Colors.shadow);
        addActor(shadow);

        Group dialog = new Group();
        // The dialog takes 90% × 80% of the screen with 5% and 10% margins. Its children use x =
        // width*0.05 and width*0.8 in screen units, which centres them inside the 0.9-wide dialog.
        dialog.setBounds(width*0.05f, height*0.1f, width*0.9f, height*0.8f);
        addActor(dialog);

        Image back = new Image(appController.getObjectsAtlas().createPatch("panel"));
        // The panel image reaches 33 px past every edge of the dialog, so the nine-patch border
        // frames the content area rather than covering it.
        back.setBounds(-33, -33, dialog.getWidth() + 66, dialog.getHeight() + 66);
        back.setColor(Colors.dialogBackground);
        dialog.addActor(back);

        LRALabel heading = new LRALabel(languagesManager.getString("new_timer"), appController.getLabelStyle("MainFont", Colors.dialogText), 0.4f, Touchable.disabled, Align.center, width*0.05f, dialog.getHeight()*0.9f, width*0.8f, dialog.getHeight()*0.1f);
        dialog.addActor(heading);

        LRALabel nameLabel = new LRALabel(languagesManager.getString("fill_name"), appController.getLabelStyle("MainFont", Colors.dialogText), 0.27f, Touchable.disabled, Align.center, width*0.05f, dialog.getHeight()*0.83f, width*0.8f, dialog.getHeight()*0.07f);
        dialog.addActor(nameLabel);
        timerName = new TextField("", new TextField.TextFieldStyle(fontsController.getFont("TextFieldFont"), com.garsarix.kitchenassistant.Colors.textfield, new TextureRegionDrawable(appController.getObjectsAtlas().findRegion("cursor")), null, new NinePatchDrawable(appController.getObjectsAtlas().createPatch("btn_up"))));
        timerName.setBounds(width*0.05f, dialog.getHeight()*0.68f, width*0.8f, dialog.getHeight()*0.15f);
        timerName.setAlignment(Align.right);
        dialog.addActor(timerName);
        // Uses the stage's keyboard focus at construction, so the name field is ready for typing
        // as soon as the dialog appears.
        stage.setKeyboardFocus(timerName);
        timerName.getOnscreenKeyboard().show(true);


        LRALabel desc = new LRALabel(languagesManager.getString("fill_desc"), appController.getLabelStyle("MainFont", Colors.dialogText), 0.27f, Touchable.disabled, Align.center, width*0.05f, dialog.getHeight()*0.61f, width*0.8f, dialog.getHeight()*0.07f);
        dialog.addActor(desc);
        timerDescription = new TextField("", new TextField.TextFieldStyle(fontsController.getFont("TextFieldFont"), com.garsarix.kitchenassistant.Colors.textfield, new TextureRegionDrawable(appController.getObjectsAtlas().findRegion("cursor")), null, new NinePatchDrawable(appController.getObjectsAtlas().createPatch("btn_up"))));
        timerDescription.setBounds(width*0.05f, dialog.getHeight()*0.46f, width*0.8f, dialog.getHeight()*0.15f);
        timerDescription.setAlignment(Align.right);
        // Enter or newline in the description field closes the keyboard. The name field has no
        // such listener.
        timerDescription.setTextFieldListener(new TextField.TextFieldListener() {
            @Override
            public void keyTyped(TextField textField, char c) {
                if(c=='\r' || c=='\n')
                    timerDescription.getOnscreenKeyboard().show(false);
            }
        });
        dialog.addActor(timerDescription);

        LRALabel time = new LRALabel(languagesManager.getString("set_time"), appController.getLabelStyle("MainFont", Colors.dialogText), 0.27f, Touchable.disabled, Align.center, width*0.05f, dialog.getHeight()*0.39f, width*0.8f, dialog.getHeight()*0.07f);
        dialog.addActor(time);

        // The chooser is 80% of screen width and 26% of dialog height, placed between the "set
        // time" label and the buttons.
        timeChooser = new TimeChooser(width*0.8f, dialog.getHeight()*0.26f);
        timeChooser.setPosition(width*0.05f, dialog.getHeight()*0.13f);
        dialog.addActor(timeChooser);

        LRALabel ok = new LRALabel(languagesManager.getString("ok"), appController.getLabelStyle("MainFont", Colors.dialogText), 0.25f, Touchable.enabled, Align.right, width*0.6f, 0, width*0.2f, height*0.08f);
        // This is a capture listener, so it runs before the label's own listeners. isValid carries
        // the result from touchDown to touchUp of the same press and is reset on every press.
        ok.addCaptureListener(new InputListener(){
            boolean isValid;
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button){
                isValid = false;
                // The name is checked first, so with an empty name and zero time only the name
                // hint appears.
                if(timerName.getText().isEmpty()){
                    stage.setKeyboardFocus(timerName);
                    timerName.getOnscreenKeyboard().show(true);
                    instance.showInfoLabel(languagesManager.getString("fill_name"));
                } else if(timeChooser.getTime()<=0){
                    instance.showInfoLabel(languagesManager.getString("set_time"));
                } else {
                    timerName.getOnscreenKeyboard().show(false);
                    timerDescription.getOnscreenKeyboard().show(false);
                    timersController.addMyTimer(timerName.getText(), timerDescription.getText(), timeChooser.getTime());
                    instance.timersScreen.fillTable();
                    isValid = true;
                }
                // Returning true on every path is what makes touchUp get delivered for this press.
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button){
                // Teardown waits until the finger lifts and happens only after a successful save,
                // so a failed press leaves the dialog open for correction.
                if(isValid){
                    timeChooser.stopTimer();
                    remove();
                    instance.timersScreen.closeNewTimer();
                }
            }
        });
        dialog.addActor(ok);
        LRALabel cancel = new LRALabel(languagesManager.getString("cancel"), appController.getLabelStyle("MainFont", Colors.dialogText), 0.25f, Touchable.enabled, Align.right, width*0.4f, 0, width*0.2f, height*0.08f);
        cancel.addCaptureListener(new InputListener(){
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button){
                // True is returned only to receive touchUp, where the actual cancel happens.
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button){
                // Stops the chooser's timer before removal, as OK does. The keyboards are hidden
                // last, after the screen has closed the dialog.
                timeChooser.stopTimer();
                remove();
                instance.timersScreen.closeNewTimer();
                timerName.getOnscreenKeyboard().show(false);
                timerDescription.getOnscreenKeyboard().show(false);
            }
        });
        dialog.addActor(cancel);
    }
}
