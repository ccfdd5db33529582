/*
 * Builds a full-screen dialog for one recipe timer: a dimmed backdrop, and a panel holding the
 * recipe name, a challenge text, a large time label, a start or stop button and a close icon. The
 * timer's state lives in TimersController under the given key. This group reads that state to
 * decide what to show, and writes to it when start or stop is pressed, then asks the timers screen
 * to refill its table. Only one of the start and stop groups is attached to the panel at a time,
 * and their touch handlers swap them. Nothing inside the group advances the countdown; updateTime
 * must be called from outside to refresh the label.
 */
package com.garsarix.kitchenassistant.objects;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;
import com.garsarix.kitchenassistant.AppBase;
import com.garsarix.kitchenassistant.Colors;
import com.garsarix.kitchenassistant.controllers.TimersController;
import com.garsarix.kitchenassistant.uielements.LRALabel;

public class TimerGroup extends Group {
    TimersController timersController;
    /**
     * Full duration in seconds, since it is multiplied by 1000 before being added to a millisecond
     * clock. It is shown whenever the timer is not running.
     */
    int time;
    LRALabel timeLabel;
    Group startTimer, stopTimer;
    /**
     * Identifies this timer in every TimersController call made here: the active check, the
     * end-time lookup, adding and removing.
     */
    String key;

    public TimerGroup(String key, String recipeName, String challenge, int time, TimersController timersController) {
        // Covers the whole screen so the shadow backdrop lies over everything behind the dialog.
        setBounds(0, 0, AppBase.width, AppBase.height);

        this.timersController = timersController;
        this.time = time;
        this.key = key;

        Image background = new Image(AppBase.appController.getObjectsAtlas().findRegion("white"));
        background.setBounds(0, 0, getWidth(), getHeight());
        background.setColor(Colors.shadow);
        addActor(background);

        Group timerGroup = new Group();
        // The panel takes 90% of the screen width and 80% of its height, offset 5% from the left
        // and 10% from the bottom.
        timerGroup.setBounds(AppBase.width * 0.05f, AppBase.height * 0.1f, AppBase.width * 0.9f, AppBase.height * 0.8f);
        addActor(timerGroup);

        background = new Image(AppBase.appController.getObjectsAtlas().createPatch("panel"));
        // The nine-patch is drawn 33 units past each edge of the panel group, so its border frames
        // the content instead of cutting into it.
        background.setBounds(-33, -33, timerGroup.getWidth() + 66, timerGroup.getHeight() + 66);
        background.setColor(Colors.dialogBackground);
        timerGroup.addActor(background);

        LRALabel label = new LRALabel(recipeName, AppBase.appController.getLabelStyle("MainFont", Colors.dialogText), 0.4f, Touchable.disabled, Align.center, AppBase.width * 0.05f, timerGroup.getHeight() * 0.85f, AppBase.width * 0.8f, timerGroup.getHeight() * 0.1f);
        label.setWrap(true);
        timerGroup.addActor(label);

        label = new LRALabel(challenge, AppBase.appController.getLabelStyle("MainFont", Colors.backgroundLabel), 0.3f, Touchable.disabled, Align.center, AppBase.width * 0.05f, timerGroup.getHeight() * 0.55f, AppBase.width * 0.8f, timerGroup.getHeight() * 0.3f);
        label.setWrap(true);
        // Shrinks a wrapped text that overflows its box. For example, a box 100 high with a
        // minimum height of 150 gets its scale multiplied by 0.98 * 100 / 150, about 0.65.
        if(label.getMinHeight() > label.getHeight() * 0.98f) {
            label.setFontScale(label.getFontScaleX() * 0.98f * label.getHeight() / label.getMinHeight() );
        }
        timerGroup.addActor(label);

        // Show the remaining time of a running timer, otherwise its full duration
        timeLabel = new LRALabel(timersController.getTime(timersController.isTimerActive(key) ? (timersController.getEndTime(key) - System.currentTimeMillis()) / 1000 : time), AppBase.appController.getLabelStyle("MainFont", Colors.dialogText), 1.1f, Touchable.disabled, Align.center, 0, timerGroup.getHeight() * 0.26f, timerGroup.getWidth(), timerGroup.getHeight() * 0.25f);
        timerGroup.addActor(timeLabel);

        startTimer = startTimer();
        startTimer.setPosition(0, timerGroup.getHeight() * 0.05f);
        // A capture listener fires before the button's own listeners. The timer starts as soon as
        // the finger lands, and touchUp arrives only because touchDown returns true.
        startTimer.addCaptureListener(new InputListener(){
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // The end time is now plus the duration in milliseconds; for example, time = 300
                // ends five minutes from now.
                timersController.addActiveTimer(key, System.currentTimeMillis() + time * 1000);
                // Refills the timers screen's table so it reflects the timer that was just added.
                AppBase.instance.timersScreen.fillTable();
                return true;
            }
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                startTimer.remove();
                timerGroup.addActor(stopTimer);
            }
        });

        stopTimer = stopTimer();
        stopTimer.setPosition(0, timerGroup.getHeight() * 0.05f);
        stopTimer.addCaptureListener(new InputListener(){
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Resets the label to the full duration before the timer is removed, so the dialog
                // no longer shows a countdown.
                timeLabel.setText(timersController.getTime(time));
                timersController.removeActiveTimer(key);
                AppBase.instance.timersScreen.fillTable();
                return true;
            }
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                stopTimer.remove();
                timerGroup.addActor(startTimer);
            }
        });

        // The initial button follows the stored state, so reopening a running timer shows stop
        // instead of start.
        if(timersController.isTimerActive(key)) {
            timerGroup.addActor(stopTimer);
        } else
            timerGroup.addActor(startTimer);

        background = new Image(AppBase.appController.getObjectsAtlas().findRegion("close"));
        // A square icon whose side is 6% of the panel height. Its top sits at 99% of the panel
        // height, and its right edge is one hundredth of the height inside the panel's right side.
        background.setBounds(timerGroup.getWidth() - timerGroup.getHeight() * 0.07f, timerGroup.getHeight() * 0.93f, timerGroup.getHeight() * 0.06f, timerGroup.getHeight() * 0.06f);
        background.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Detaches this dialog from its parent first, then lets the timers screen clear
                // its reference to it.
                remove();
                AppBase.instance.timersScreen.closeTimerGroup();
            }
        });
        timerGroup.addActor(background);
    }

    /**
     * The button group spans the panel width and 15% of the screen height, with the button inset
     * 5% on each side. The label on top has touch disabled, so touches fall through to the button.
     */
    private Group startTimer() {
        Group startTimerAdd = new Group();
        startTimerAdd.setSize(AppBase.width * 0.9f, AppBase.height * 0.15f);

        Button btn = new Button(new NinePatchDrawable(AppBase.appController.getObjectsAtlas().createPatch("btn_up")),new NinePatchDrawable(AppBase.appController.getObjectsAtlas().createPatch("btn_down")) );
        btn.setBounds(startTimerAdd.getWidth() * 0.05f, startTimerAdd.getHeight() * 0.05f, startTimerAdd.getWidth() * 0.9f, startTimerAdd.getHeight() * 0.9f);
        startTimerAdd.addActor(btn);

        startTimerAdd.addActor(new LRALabel(AppBase.languagesManager.getString("START"), AppBase.appController.getLabelStyle("MainFont", Colors.dialogText), 0.3f, Touchable.disabled, Align.center, btn.getX(), btn.getY(), btn.getWidth(), btn.getHeight()));

        return startTimerAdd;
    }

    /**
     * Same layout as the start group, but the button is tinted with the info colour and the label
     * uses the title text colour.
     */
    private Group stopTimer() {
        Group stopTimerAdd = new Group();
        stopTimerAdd.setSize(AppBase.width * 0.9f, AppBase.height * 0.15f);

        Button btn = new Button(new NinePatchDrawable(AppBase.appController.getObjectsAtlas().createPatch("btn_up")),new NinePatchDrawable(AppBase.appController.getObjectsAtlas().createPatch("btn_down")) );
        btn.setBounds(stopTimerAdd.getWidth() * 0.05f, stopTimerAdd.getHeight() * 0.05f, stopTimerAdd.getWidth() * 0.9f, stopTimerAdd.getHeight() * 0.9f);
        btn.setColor(Colors.infoLabel);
        stopTimerAdd.addActor(btn);

        stopTimerAdd.addActor(new LRALabel(AppBase.languagesManager.getString("STOP"), AppBase.appController.getLabelStyle("MainFont", Colors.titleText), 0.3f, Touchable.disabled, Align.center, btn.getX(), btn.getY(), btn.getWidth(), btn.getHeight()));

        return stopTimerAdd;
    }

    public void updateTime() {
        // The end time is in milliseconds, so the difference divided by 1000 gives whole seconds,
        // truncated by long division.
        timeLabel.setText(timersController.getTime(timersController.isTimerActive(key) ? (timersController.getEndTime(key) - System.currentTimeMillis()) / 1000 : time));
    }
}
