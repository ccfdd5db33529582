/*
 * Covers TimersController: active timers and the tick thread that runs while any of them is set,
 * and timers found already ended on a reopen. It also covers own timers stored in DATA_MY_TIMERS
 * and the time formatting. Each test takes the controller the started app holds in
 * AppBase.timersController; tests that need a reopen build a second controller on the render
 * thread through onGdx.
 */
package com.garsarix.kitchenassistant.controllers;

import static org.junit.Assert.*;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.garsarix.kitchenassistant.AppBase;
import com.garsarix.kitchenassistant.JobTestBase;
import com.garsarix.kitchenassistant.objects.TimerAlarm;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

/** TimersController: running timers and the tick thread, timers that ended while closed, own timers. */
public class TimersControllerTest extends JobTestBase {
    TimersController timers;

    @Before
    public void startApp() {
        startDesktop(AppBase.START.NULL, null, null);
        timers = AppBase.timersController;
    }

    /**
     * Counts TimerAlarm actors on the stage root, so tests compare the count before and after
     * instead of assuming zero.
     */
    static int alarms() {
        return onGdx(() -> {
            int n = 0;
            for (Actor a : AppBase.stage.getActors()) if (a instanceof TimerAlarm) n++;
            return n;
        });
    }

    @Test
    public void theTickRunsWhileAnyTimerIsActive() {
        long end = System.currentTimeMillis() + 60000;
        timers.addActiveTimer("egg_soft", end);
        timers.addActiveTimer("pasta_penne", end);
        assertEquals(end, timers.getEndTime("egg_soft"));
        assertEquals("Soft-boiled", timers.getTimersNames().getString("egg_soft"));
        assertTrue(timers.hasActiveTimers("eggs"));
        timers.removeActiveTimer("egg_soft");
        // The tick field stays set while pasta_penne is still active, and it is cleared only when
        // the last active timer is removed.
        assertNotNull(timers.timersUpdate);
        assertFalse(timers.hasActiveTimers("eggs"));
        timers.removeActiveTimer("pasta_penne");
        assertNull("the last stop ends the tick", timers.timersUpdate);
        assertEquals("{}", prefs().getString("ACTIVE_TIMERS"));
        // After removal the stored end time of egg_soft no longer lies in the future.
        assertTrue(timers.getEndTime("egg_soft") < System.currentTimeMillis());
    }

    @Test
    public void theTickChangesTimersOnTheRenderThread() {
        int before = alarms();
        assertTrue(onGdx(() -> {
            // The timer ends at once, but the render thread sleeps 1500 ms inside this same block,
            // so it must still read as active. That shows the tick applies its change on the
            // render thread, not on its own.
            timers.addActiveTimer("egg_soft", System.currentTimeMillis());
            Thread.sleep(1500);
            return timers.isTimerActive("egg_soft");
        }));
        // Once the render thread runs again, the timer is no longer active and exactly one alarm
        // has been added.
        settle();
        assertFalse(timers.isTimerActive("egg_soft"));
        assertEquals(before + 1, alarms());
    }

    @Test
    public void timersThatEndedWhileClosedRingUntilDismissed() {
        long now = System.currentTimeMillis();
        // egg_soft ended 1 ms before the reopen and egg_medium ends a minute after it, giving one
        // of each case.
        prefs().putString("ACTIVE_TIMERS", new JSONObject().put("egg_soft", now - 1).put("egg_medium", now + 60000).toString()).flush();
        TimersController reopened = onGdx(TimersController::new);
        assertFalse(reopened.isTimerActive("egg_soft"));
        assertTrue(reopened.isTimerActive("egg_medium"));
        // The constructor drops the ended timer from ACTIVE_TIMERS as well as from the active set.
        assertFalse(prefs().getString("ACTIVE_TIMERS").contains("egg_soft"));
        int before = alarms();
        onGdx(reopened::startTriggeredTimers);
        assertEquals(before + 1, alarms());
        // After removeTriggeredTimer a second start adds no alarm, so the count stays at before +
        // 1.
        reopened.removeTriggeredTimer("egg_soft");
        onGdx(reopened::startTriggeredTimers);
        assertEquals(before + 1, alarms());
    }

    @Test
    public void ownTimersAreStoredReplacedByNameAndDeleted() {
        timers.addMyTimer("Tea", "Green", 120);
        // A second own timer under the same name replaces the first, so a reopen sees one entry
        // with 180 s and "Black".
        timers.addMyTimer("Tea", "Black", 180);
        TimersController reopened = onGdx(TimersController::new);
        assertEquals(1, reopened.getData("mytimers").length());
        assertEquals(180, reopened.getDataTime("mytimers", "Tea"));
        assertEquals("Black", reopened.getDataDesc("mytimers", "Tea", "ru"));
        // For an own timer, getName returns the stored name whatever language is asked for.
        assertEquals("Tea", reopened.getName("Tea", "en"));
        reopened.deleteMyTimer("Tea");
        // Deleting the last own timer removes the key from preferences rather than leaving an
        // empty list.
        assertNull(reopened.getData("mytimers"));
        assertFalse(prefs().contains("DATA_MY_TIMERS"));
    }

    @Test
    public void timesShowHoursOnlyWhenThereAreAny() {
        // 3725 s is 1 h 2 min 5 s, giving "1:02:05"; 65 s has no hours, so only two-digit minutes
        // and seconds "01:05" remain.
        assertEquals("1:02:05", timers.getTime(3725));
        assertEquals("01:05", timers.getTime(65));
        assertEquals("00:00", timers.getTime(0));
    }
}
