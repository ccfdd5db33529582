/*
 * Exercises the timers screen across app restarts. A built-in egg timer is started, its countdown
 * is checked, it survives a restart through ACTIVE_TIMERS, and it is then stopped. An own timer is
 * created through the TimeChooser and deleted, and the stage's capture listeners are counted
 * around the dialog. A timer that has already run out is then seeded before a restart, with a
 * recording Audio proxy in place, so the alarm and its sound can be checked. The steps share one
 * app and one set of preferences, so their order matters.
 */
package com.garsarix.kitchenassistant.screens;

import static org.junit.Assert.*;

import com.garsarix.kitchenassistant.AppBase;
import com.garsarix.kitchenassistant.JobTestBase;
import com.garsarix.kitchenassistant.objects.TimeChooser;
import com.garsarix.kitchenassistant.objects.TimerAlarm;

import com.badlogic.gdx.Audio;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

/** Job 9: timer types from timers.txt, start, countdown, restart, stop, own timers and the alarm. */
public class TimersJobTest extends JobTestBase {

    @Test
    public void timersRunSurviveARestartAndRing() {
        startDesktop(AppBase.START.NULL, null, null);
        openFromMenu("menu_timers");
        // These type names come from timers.txt; each must appear as a label.
        for (String type : new String[]{"Eggs", "Pasta and grains", "Vegetables", "Meat and fish", "My timers"})
            assertNotNull(type, label(type));
        tapAndSettle(next(label("Eggs"), 1));
        tapText(null, "Soft-boiled");
        TimersScreen screen = (TimersScreen) app.getScreen();
        assertNotNull(findLabel(screen.timerGroup, "04:00"));
        tapText(screen.timerGroup, str("START"));
        assertTrue(AppBase.timersController.isTimerActive("egg_soft"));
        assertTrue(prefs().getString("ACTIVE_TIMERS").contains("egg_soft"));
        waitSeconds(1.5f);
        // After 1.5 seconds of running, 04:00 must have dropped to some 03:5x value, which proves
        // the label updates live.
        assertTrue("counts down", screen.timeLabels.get("egg_soft").getText().toString().startsWith("03:5"));

        restart(AppBase.START.TIMERS, null);
        screen = (TimersScreen) app.getScreen();
        assertTrue(AppBase.timersController.isTimerActive("egg_soft"));
        // After the restart, the eggs type's image is visible only because the timer restored from
        // ACTIVE_TIMERS is still running.
        assertTrue("the type shows a running timer", screen.timerImages.get("eggs").isVisible());
        tapAndSettle(next(label("Eggs"), 1));
        tapText(null, "Soft-boiled");
        tapText(screen.timerGroup, str("STOP"));
        assertFalse(AppBase.timersController.isTimerActive("egg_soft"));
        assertFalse(prefs().getString("ACTIVE_TIMERS").contains("egg_soft"));
        onGdx(() -> AppBase.stage.keyDown(com.badlogic.gdx.Input.Keys.BACK));

        // The capture listener count taken before the new-timer dialog opens is compared after OK
        // and after Back, so a listener the chooser adds must be removed on both exits.
        int stageListeners = onGdx(() -> AppBase.stage.getRoot().getCaptureListeners().size);
        tapAndSettle(next(screen.scrollPane, 1));
        type("Tea");
        TimeChooser chooser = find(screen.newTimer, TimeChooser.class);
        // The scroll fraction 2/59 must settle, after the wait below, on the choice stored as 120
        // seconds, as asserted after OK.
        onGdx(() -> chooser.mScroll.setScrollPercentY(2 / 59f));
        waitSeconds(0.8f);
        tapText(screen.newTimer, str("ok"));
        assertEquals(120, new JSONObject(prefs().getString("DATA_MY_TIMERS")).getJSONObject("Tea").getInt("time"));
        assertEquals("the chooser left the stage as it found it", stageListeners, (int) onGdx(() -> AppBase.stage.getRoot().getCaptureListeners().size));
        tapAndSettle(next(screen.scrollPane, 1));
        onGdx(() -> AppBase.stage.keyDown(com.badlogic.gdx.Input.Keys.BACK));
        assertEquals("so it does on Back", stageListeners, (int) onGdx(() -> AppBase.stage.getRoot().getCaptureListeners().size));
        tapAndSettle(next(label("My timers"), 1));
        tapAndSettle(next(label("Tea"), 2));
        tapText(null, str("yes"));
        assertNull(label("Tea"));
        // Deleting the only own timer removes the DATA_MY_TIMERS key altogether rather than
        // leaving an empty object.
        assertFalse(prefs().contains("DATA_MY_TIMERS"));

        // A timestamp one second in the past is stored for egg_medium, which the restart treats as
        // a finished timer, as the alarm checks below show.
        onGdx(() -> prefs().putString("ACTIVE_TIMERS", new JSONObject().put("egg_medium", System.currentTimeMillis() - 1000).toString()).flush());
        final List<String> sound = new ArrayList<>();
        // Every Audio call returns a Music proxy that records each method name called on it and
        // returns false, 0f or null by return type. This lets the test see "play" and "stop"
        // without a sound device.
        restart(AppBase.START.TIMERS, null, p -> Gdx.audio = (Audio) Proxy.newProxyInstance(Audio.class.getClassLoader(), new Class[]{Audio.class},
                (a, m, args) -> Proxy.newProxyInstance(Music.class.getClassLoader(), new Class[]{Music.class}, (music, call, x) -> {
                    sound.add(call.getName());
                    return call.getReturnType() == boolean.class ? false : call.getReturnType() == float.class ? 0f : null;
                })));
        TimerAlarm alarm = find(AppBase.stage.getRoot(), TimerAlarm.class);
        assertNotNull("the alarm of a finished timer shows", alarm);
        assertNotNull(findLabel(alarm, "Medium-boiled"));
        assertTrue("it rings", sound.contains("play"));
        tapText(alarm, str("ready"));
        // A null stage means the alarm was removed, not just hidden.
        assertNull(alarm.getStage());
        assertTrue(sound.contains("stop"));
        assertFalse(AppBase.timersController.isTimerActive("egg_medium"));
    }
}
