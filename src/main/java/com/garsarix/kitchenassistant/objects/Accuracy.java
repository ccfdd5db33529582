/*
 * Full-screen dimmed dialog that lets the user pick a calculation accuracy from 1 to 5, read from
 * and saved to the ACCURACY preference with 1 as the default. The minus and plus images change an
 * in-memory counter shown in the centre label. Only the OK handler writes the counter back, and
 * both OK and Cancel close the dialog through a shared listener.
 */
package com.garsarix.kitchenassistant.objects;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.garsarix.kitchenassistant.AppBase;
import com.garsarix.kitchenassistant.Colors;
import com.garsarix.kitchenassistant.uielements.LRALabel;

public class Accuracy extends Group{

    /**
     * Working value edited by the buttons; the preference stays unchanged until OK is clicked.
     */
    int accuracyNum;

    /**
     * Shared by OK and Cancel to take the whole dialog off the stage on release.
     */
    InputListener removeThisListener = new InputListener() {
        @Override
        public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
            remove();
        }

        @Override
        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
            // Returning true is what makes scene2d deliver the matching touchUp to this listener.
            return true;
        }
    };

    public Accuracy() {
        accuracyNum = AppBase.appController.getGamePreferenses().getInteger("ACCURACY",1);

        setBounds(0, 0, AppBase.width, AppBase.height);

        Image dim = new Image(AppBase.appController.getObjectsAtlas().findRegion("white"));
        dim.setBounds(0, 0, getWidth(), getHeight());
        dim.setColor(Colors.shadow);
        addActor(dim);

        final Group accuracy = new Group();
        accuracy.setBounds(AppBase.width*0.05f, AppBase.height*0.35f, AppBase.width*0.9f, AppBase.height*0.3f);
        addActor(accuracy);

        Image baseChoose = new Image(AppBase.appController.getObjectsAtlas().createPatch("panel"));
        // The panel extends 33 pixels beyond the group on every side, so 66 is added to each
        // dimension.
        baseChoose.setBounds(-33, -33, accuracy.getWidth()+66, accuracy.getHeight()+66);
        baseChoose.setColor(Colors.dialogBackground);
        accuracy.addActor(baseChoose);

        LRALabel title = new LRALabel(AppBase.languagesManager.getString("accuracy_calculations"), AppBase.appController.getLabelStyle("MainFont",Colors.dialogText), 0.25f, Touchable.disabled, Align.center, AppBase.width*0.05f, AppBase.height*0.16f, AppBase.width*0.8f, AppBase.height*0.12f);
        title.setWrap(true);
        accuracy.addActor(title);

        // Centred horizontally: with the group 0.9 of the screen width and the label 0.2, x is
        // (0.9 - 0.2) / 2 = 0.35 of the screen width.
        final LRALabel number = new LRALabel(""+accuracyNum, AppBase.appController.getLabelStyle("MainFont",Colors.dialogText), 0.45f, Touchable.disabled, Align.center, (accuracy.getWidth() - AppBase.width*0.2f)*0.5f, AppBase.height*0.08f, AppBase.width*0.2f, AppBase.height*0.08f);
        accuracy.addActor(number);

        Image less = new Image(AppBase.appController.getObjectsAtlas().findRegion("less"));
        // Square button placed just left of the number; its size uses the screen height on both
        // axes.
        less.setBounds(number.getX() - AppBase.height*0.08f, AppBase.height*0.08f, AppBase.height*0.08f, AppBase.height*0.08f);
        less.setColor(Colors.dialogText);
        less.addCaptureListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                accuracyNum--;
                // Clamps at the lower bound: from 1, a press gives 0, which is reset to 1.
                if (accuracyNum < 1) accuracyNum = 1;
                number.setText(""+accuracyNum);
                return true;
            }
        });
        accuracy.addActor(less);

        Image more = new Image(AppBase.appController.getObjectsAtlas().findRegion("more"));
        more.setBounds(number.getRight(), AppBase.height*0.08f, AppBase.height*0.08f, AppBase.height*0.08f);
        more.setColor(Colors.dialogText);
        more.addCaptureListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                accuracyNum++;
                // Clamps at the upper bound: from 5, a press gives 6, which is set back to 5.
                if (accuracyNum > 5) accuracyNum = 5;
                number.setText(""+accuracyNum);
                return true;
            }
        });
        accuracy.addActor(more);

        LRALabel ok = new LRALabel(AppBase.languagesManager.getString("ok"), AppBase.appController.getLabelStyle("MainFont",Colors.dialogText), 0.25f, Touchable.enabled, Align.right, AppBase.width*0.6f, 0, AppBase.width*0.2f, AppBase.height*0.08f);
        ok.addCaptureListener(removeThisListener);
        ok.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The only place the chosen value is persisted; Cancel just closes the dialog.
                AppBase.appController.getGamePreferenses().putInteger("ACCURACY",accuracyNum).flush();
            }
        });
        accuracy.addActor(ok);

        LRALabel cancel = new LRALabel(AppBase.languagesManager.getString("cancel"), AppBase.appController.getLabelStyle("MainFont",Colors.dialogText), 0.25f, Touchable.enabled, Align.right, AppBase.width*0.4f, 0, AppBase.width*0.2f, AppBase.height*0.08f);
        cancel.addCaptureListener(removeThisListener);
        accuracy.addActor(cancel);
    }
}
