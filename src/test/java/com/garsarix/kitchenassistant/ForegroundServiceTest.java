/*
 * Checks the Android foreground service under Robolectric using a temporary timers.txt and fresh
 * AppBase controllers. The first test starts the service with two timers, one due and one running.
 * It waits for the service's tick thread to rewrite the notification text, then sends the
 * notification's content intent and checks that the launcher opens the timers screen. The second
 * test checks that a repeated start command swaps in a new Timer and cancels the old one.
 */
package com.garsarix.kitchenassistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidPreferences;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.GdxNativesLoader;
import com.garsarix.kitchenassistant.controllers.AppController;
import com.garsarix.kitchenassistant.controllers.TimersController;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Timer;
import java.util.TimerTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class ForegroundServiceTest {

    static {
        // The static block runs before any test touches libGDX classes, so they load on the plain
        // JVM without native libraries.
        GdxNativesLoader.disableNativesLoading = true;
    }

    /**
     * Kept in a field so tearDown can destroy the service and stop its ticks before the next test.
     */
    ServiceController<ForegroundService> service;

    @Before
    public void setUp() throws Exception {
        // Gdx.files hands out the test's own timers.txt.
        File dir = Files.createTempDirectory("timers").toFile();
        // Defines two timers, soft at 240 s and hard at 540 s. Their English names are the ones
        // the notification text is expected to show.
        Files.write(new File(dir, "timers.txt").toPath(), ("{\"eggs\":{\"name\":{\"en\":\"Eggs\"},\"data\":{"
                + "\"soft\":{\"name\":{\"en\":\"Soft eggs\"},\"desc\":{\"en\":\"\"},\"time\":240,\"style\":\"basic\"},"
                + "\"hard\":{\"name\":{\"en\":\"Hard eggs\"},\"desc\":{\"en\":\"\"},\"time\":540,\"style\":\"basic\"}}},"
                + "\"mytimers\":{\"name\":{\"en\":\"My timers\"}}}").getBytes(StandardCharsets.UTF_8));
        // Every Gdx.files method returns a FileHandle in the temp folder, named by the call's
        // first argument. So internal, local or any other lookup of "timers.txt" reads the file
        // written above.
        Gdx.files = (com.badlogic.gdx.Files) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{com.badlogic.gdx.Files.class},
                (proxy, method, args) -> new FileHandle(new File(dir, (String) args[0])));

        Context context = RuntimeEnvironment.getApplication();
        // The service reads these AppBase statics, so they must be set before the service is
        // built.
        AppBase.appController = new AppController();
        AppBase.appController.setGamePreferenses(new AndroidPreferences(context.getSharedPreferences("KA_GARSARIX", Context.MODE_PRIVATE)));
        AppBase.languagesManager = LanguagesManager.getInstance();
        AppBase.timersController = new TimersController();
    }

    @After
    public void tearDown() {
        if (service != null) service.destroy();
        AppBase.timersController = null;
        Gdx.files = null;
    }

    @Test
    public void notificationShowsTimersAndTapOpensTimersScreen() throws Exception {
        // The soft timer ends 90.999 s ahead, and the hard one ended a second ago. The extra 999
        // ms gives the first tick time to run and still read 01:30; the hard timer yields the "is
        // ready!" line.
        long now = System.currentTimeMillis();
        AppBase.timersController.getActiveTimers().put("soft", now + 90_999).put("hard", now - 1000);

        Intent start = new Intent(RuntimeEnvironment.getApplication(), ForegroundService.class).putExtra("inputExtra", "Timers");
        service = Robolectric.buildService(ForegroundService.class, start).create().startCommand(0, 1);
        // Before any tick, the foreground notification carries the intent's inputExtra as its
        // text.
        assertEquals("Timers", text(shadowOf(service.get()).getLastForegroundNotification()));

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The service's first tick, on its own thread, replaces the notification's text.
        Notification notification = shadowOf(manager).getNotification(ForegroundService.NOTIFY_ID1);
        // Polls for up to 100 × 20 ms = 2 s until the tick thread has replaced the initial text.
        for (int i = 0; i < 100 && text(notification).equals("Timers"); i++) {
            Thread.sleep(20);
            notification = shadowOf(manager).getNotification(ForegroundService.NOTIFY_ID1);
        }
        assertEquals("Hard eggs is ready!\nSoft eggs 01:30", text(notification));

        // Sending the PendingIntent stands in for the user tapping the notification.
        notification.contentIntent.send();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AndroidLauncher.class.getName(), opened.getComponent().getClassName());
        // getStart reads the opened intent and must resolve it to the TIMERS start screen.
        assertEquals(AppBase.START.TIMERS, Robolectric.buildActivity(AndroidLauncher.class, opened).get().getStart(opened));
    }

    @Test
    public void aNewStartCommandEndsTheEarlierTicks() {
        AppBase.timersController.getActiveTimers().put("soft", System.currentTimeMillis() + 90_000);
        Intent start = new Intent(RuntimeEnvironment.getApplication(), ForegroundService.class).putExtra("inputExtra", "Timers");
        service = Robolectric.buildService(ForegroundService.class, start).create().startCommand(0, 1);
        // timersUpdate is package-visible, so the test can compare Timer instances across start
        // commands.
        Timer first = service.get().timersUpdate;
        service.startCommand(0, 2);
        assertNotSame(first, service.get().timersUpdate);
        // java.util.Timer throws IllegalStateException on schedule once cancelled, which proves
        // the second start cancelled the first Timer.
        assertThrows(IllegalStateException.class, () -> first.schedule(new TimerTask() { public void run() { } }, 0));
    }

    /**
     * Reads EXTRA_TEXT from the notification's extras; a notification without that extra makes
     * this throw.
     */
    static String text(Notification notification) {
        return notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }
}
