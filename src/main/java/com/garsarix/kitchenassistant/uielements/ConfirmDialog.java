/*
 * Builds a modal confirmation overlay: a full-screen shadow behind a panel holding a wrapped
 * message and two text buttons. Each button runs the caller's optional click listener and also a
 * shared capture listener that removes the whole overlay on release, so either choice closes it.
 */
package com.garsarix.kitchenassistant.uielements;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.garsarix.kitchenassistant.Colors;

import static com.garsarix.kitchenassistant.AppBase.appController;
import static com.garsarix.kitchenassistant.AppBase.height;
import static com.garsarix.kitchenassistant.AppBase.width;

public class ConfirmDialog extends Group {

    /**
     * touchDown must return true, or the touchUp that removes the dialog would never be delivered;
     * removal happens even if the finger slid off the button before release.
     */
    InputListener removeThisListener = new InputListener() {
        @Override
        public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
            ConfirmDialog.this.remove();
        }

        @Override
        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
            return true;
        }
    };

    public ConfirmDialog(String message, String buttonText1, ClickListener buttonListener1,
                         String buttonText2, ClickListener buttonListener2) {
        setBounds(0,0,width,height);
        Image shadowImage = new Image(appController.getObjectsAtlas().findRegion("white"));
        // Covers the screen so touches outside the panel hit this image rather than actors
        // underneath the dialog.
        shadowImage.setBounds(0,0,getWidth(),getHeight());
        shadowImage.setColor(Colors.shadow);
        addActor(shadowImage);

        Group dialogGroup = new Group();
        dialogGroup.setBounds(width*0.05f, height*0.3f, width*0.9f, height*0.4f);
        addActor(dialogGroup);

        Image dialogImage = new Image(appController.getObjectsAtlas().createPatch("panel"));
        // The ninepatch reaches 33 units past the group on each side, framing the content area.
        dialogImage.setBounds(-33,-33,dialogGroup.getWidth()+66, dialogGroup.getHeight()+66);
        dialogImage.setColor(Colors.dialogBackground);
        dialogGroup.addActor(dialogImage);
        LRALabel messageLabel = new LRALabel(message, appController.getLabelStyle("MainFont", Colors.dialogText),0.3f,
                Touchable.disabled,Align.center,width*0.05f,height*0.08f,width*0.8f,height*0.32f);
        messageLabel.setWrap(true);
        // Shrink the font so that the wrapped message fits the label height
        if (messageLabel.getMinHeight()>messageLabel.getHeight())
            messageLabel.setFontScale(messageLabel.getFontScaleX()*0.95f*messageLabel.getHeight()/messageLabel.getMinHeight());
        dialogGroup.addActor(messageLabel);

        LRALabel buttonLabel1 = new LRALabel(buttonText1,appController.getLabelStyle("MainFont", Colors.dialogText),0.25f,
                Touchable.enabled, Align.right,width*0.6f,0,width*0.2f, height*0.08f);
        if (buttonListener1!=null)
            buttonLabel1.addListener(buttonListener1);
        buttonLabel1.addCaptureListener(removeThisListener);
        dialogGroup.addActor(buttonLabel1);

        LRALabel buttonLabel2 = new LRALabel(buttonText2,appController.getLabelStyle("MainFont", Colors.dialogText),0.25f,
                Touchable.enabled, Align.right,buttonLabel1.getMinWidth()>width*0.2f?width*0.8f-buttonLabel1.getMinWidth()-width*0.25f:width*0.4f,
                0,width*0.2f, height*0.08f);
        if (buttonListener2!=null)
            buttonLabel2.addListener(buttonListener2);
        buttonLabel2.addCaptureListener(removeThisListener);
        dialogGroup.addActor(buttonLabel2);
    }
}
