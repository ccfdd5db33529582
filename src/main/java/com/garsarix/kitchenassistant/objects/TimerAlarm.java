/*
 * Shows a full-screen alarm dialog for a timer that has gone off, identified by the name passed
 * in. The title comes from the timers controller in the current language, a timer icon shakes
 * without end, and looping music starts unless some is already playing. Ready removes the timer
 * from the controller's triggered list before closing, while the close icon only dismisses the
 * dialog. Both paths cancel vibration and stop the music.
 */
package com.garsarix.kitchenassistant.objects;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;
import com.garsarix.kitchenassistant.AppBase;
import com.garsarix.kitchenassistant.Colors;
import com.garsarix.kitchenassistant.uielements.LRALabel;

public class TimerAlarm extends Group {

    public TimerAlarm(final String name){
        setBounds(0,0, AppBase.width, AppBase.height);

        // The backdrop has no listener, but as a touchable image covering the screen it takes
        // touches meant for anything beneath the dialog.
        Image img = new Image(AppBase.appController.getObjectsAtlas().findRegion("white"));
        img.setBounds(0,0, getWidth(), getHeight());
        img.setColor(Colors.shadow);
        addActor(img);

        final Group base = new Group();
        base.setBounds(AppBase.width*0.05f, AppBase.height*0.25f, AppBase.width*0.9f, AppBase.height*0.5f);

        addActor(base);

        img = new Image(AppBase.appController.getObjectsAtlas().createPatch("panel"));
        img.setBounds(-33,-33, base.getWidth()+66, base.getHeight()+66);
        img.setColor(Colors.dialogBackground);

        base.addActor(img);

        LRALabel alLabel = new LRALabel(AppBase.timersController.getName(name,AppBase.languagesManager.getLanguage()), AppBase.appController.getLabelStyle("MainFont",Colors.dialogText),
                0.4f, Touchable.disabled, Align.center,
                AppBase.width * 0.05f, base.getHeight()-AppBase.height*0.15f, AppBase.width * 0.8f, AppBase.height * 0.15f);

        alLabel.setWrap(true);
        // Shrinks a title that wraps taller than its box, with a 5% margin; e.g. a minimum height
        // of 200 in a 100-high label at scale 1 gives 1 × 0.95 × 100 / 200 = 0.475.
        if (alLabel.getMinHeight()>alLabel.getHeight()){
            alLabel.setFontScale(alLabel.getFontScaleX() * 0.95f * alLabel.getHeight() / alLabel.getMinHeight());
        }

        base.addActor(alLabel);

        img = new Image(AppBase.appController.getObjectsAtlas().findRegion("timer"));
        img.setBounds((base.getWidth()-AppBase.height*0.2f)*0.5f,AppBase.height*0.15f,AppBase.height*0.2f,AppBase.height*0.2f);
        // moveTo targets are absolute positions taken from the start point, so the icon swings
        // between x−5 and x+10 once every 0.08 s.
        img.addAction(Actions.forever(Actions.sequence(Actions.moveTo(img.getX()-5, img.getY(),0.02f),Actions.moveTo(img.getX()+10, img.getY(),0.04f),Actions.moveTo(img.getX()-5, img.getY(),0.02f))));
        base.addActor(img);

        final Group readyBtn = new Group();
        readyBtn.setBounds(0,0, AppBase.width*0.9f, AppBase.height*0.15f);

        Button btn = new Button(new NinePatchDrawable(AppBase.appController.getObjectsAtlas().createPatch("btn_up")),
                                new NinePatchDrawable(AppBase.appController.getObjectsAtlas().createPatch("btn_down")));
        btn.setBounds(readyBtn.getWidth()*0.05f, readyBtn.getHeight()*0.05f, readyBtn.getWidth()*0.9f, readyBtn.getHeight()*0.9f);
        btn.setColor(Colors.infoLabel);
        readyBtn.addActor(btn);
        // The label ignores touch, so presses reach the button and the click bubbles up to
        // readyBtn's listener.
        LRALabel dLabel = new LRALabel(AppBase.languagesManager.getString("ready"), AppBase.appController.getLabelStyle("MainFont", Colors.titleText),
                                        0.3f, Touchable.disabled, Align.center,
                                btn.getX(), btn.getY(), btn.getWidth(), btn.getHeight());
        readyBtn.addActor(dLabel);
        readyBtn.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Only Ready clears the triggered entry; the close icon below leaves it in the
                // controller.
                AppBase.timersController.removeTriggeredTimer(name);
                remove();
                Gdx.input.cancelVibrate();
                AppBase.music.stop();
            }
        });
        base.addActor(readyBtn);

        img = new Image(AppBase.appController.getObjectsAtlas().findRegion("close"));
        img.setBounds(base.getWidth()-base.getHeight()*0.1f, base.getHeight()*0.9f, base.getHeight()*0.09f, base.getHeight()*0.09f);
        img.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                remove();
                Gdx.input.cancelVibrate();
                AppBase.music.stop();
            }
        });
        base.addActor(img);

        // Checking isPlaying stops a second alarm shown while one is ringing from restarting the
        // shared music.
        if (!AppBase.music.isPlaying()){
            AppBase.music.play();
            AppBase.music.setLooping(true);
        }
    }
}
