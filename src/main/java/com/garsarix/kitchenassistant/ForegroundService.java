/*
 * Android foreground service that keeps a timer notification up while timers run. Each start
 * command posts the foreground notification. If AppBase.timersController exists, it then takes its
 * active end times and names and starts a java.util.Timer that rebuilds the notification text
 * every second. Once the active-timer object has no names, the task cancels its own Timer;
 * onDestroy cancels whichever Timer is current.
 */
package com.garsarix.kitchenassistant;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class ForegroundService extends Service {

    public static final String CHANNEL_ID = "ForegroundServiceChannel";
    Timer timersUpdate;
    /**
     * The same id is used for startForeground and notify, so each update replaces the foreground
     * notification instead of adding another.
     */
    final static int NOTIFY_ID1 = 11011;
    /**
     * Static and rebuilt from scratch on the Timer thread each tick before updateNotification
     * reads it.
     */
    static String notificationText;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Initial text, shown until the first tick replaces it; that tick is scheduled with no
        // delay.
        String input = intent.getStringExtra("inputExtra");
        createNotificationChannel();

        Intent resultIntent = new Intent(this, AndroidLauncher.class);
        resultIntent.putExtra("NOTIFY_ID", NOTIFY_ID1);
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Tapping opens AndroidLauncher with the NOTIFY_ID extra; FLAG_ONE_SHOT lets this
        // PendingIntent fire only once.
        PendingIntent goToIntent = PendingIntent.getActivity(this, 0, resultIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(input)
            .setSmallIcon(R.drawable.timer)
                .setContentIntent(goToIntent)
            .build();
        startForeground(NOTIFY_ID1, notification);

        if(AppBase.timersController != null) {
            // Values are end times in epoch milliseconds keyed by timer id, as the comparison with
            // System.currentTimeMillis below shows; the names use the same keys.
            JSONObject timersJO = AppBase.timersController.getActiveTimers();
            JSONObject timersNames = AppBase.timersController.getTimersNames();
            // A newer start command replaces the earlier Timer, so only one ticks.
            if(timersUpdate != null) timersUpdate.cancel();
            final Timer timer = timersUpdate = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    notificationText = "";
                    boolean play = false;

                    JSONArray timerIds = timersJO.names();
                    if(timerIds != null) {
                        for(int i = 0; i < timerIds.length(); i++) {
                            // A timer counts as ready one second before its end time. Ready lines
                            // are prepended and running lines appended, so finished timers come
                            // first. Example: an end 65,400 ms away gives 65 seconds, shown as
                            // 01:05.
                            if(timersJO.optLong(timerIds.optString(i)) - 1000 <= System.currentTimeMillis()) {
                                notificationText = timersNames.optString(timerIds.optString(i)) + " is ready!" + (notificationText.isEmpty() ? "" : "\n") + notificationText;
                                play = true;
                            } else {
                                notificationText  =  notificationText + (notificationText.isEmpty() ? "" : "\n") + timersNames.optString(timerIds.optString(i)) + " " + getTime((timersJO.optLong(timerIds.optString(i)) - System.currentTimeMillis()) / 1000);
                            }
                        }
                        // play is true when at least one timer is ready, which adds vibration to
                        // this update and repeats every second while that holds.
                        updateNotification(play);
                    } else { //если таймеров нет
                        // Ends this task's own Timer; the field may already hold a newer one.
                        timer.cancel();
                        timer.purge();
                        if(timersUpdate == timer) timersUpdate = null;
                    }
                }
            }, 0, 1000);
        } else Log.d("GARSARIX", "timersController null");

        // With START_NOT_STICKY, Android does not recreate the service after killing it unless new
        // start intents are pending.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        Log.d("GARSARIX", "onDestroy");

        if(timersUpdate != null) {
            // Stops the per-second task, so no notification update arrives after the service is
            // destroyed.
            timersUpdate.cancel();
            timersUpdate.purge();
            timersUpdate = null;
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void createNotificationChannel() {
        // Notification channels exist only from API 26, so older systems skip creating one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel serviceChannel = new NotificationChannel(
                    CHANNEL_ID,
                    "TIMERS",
                    NotificationManager.IMPORTANCE_HIGH
            );
            // A null sound keeps this high-importance channel silent; alerts come from the
            // vibration that updateNotification adds.
            serviceChannel.setSound(null, null);

            NotificationManager manager = getSystemService(NotificationManager.class);
            manager.createNotificationChannel(serviceChannel);
        }
    }

    private void updateNotification(boolean play){
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        Intent resultIntent = new Intent(this, AndroidLauncher.class);
        resultIntent.putExtra("NOTIFY_ID", NOTIFY_ID1);
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent goToIntent = PendingIntent.getActivity(this, 0, resultIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder b = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentTitle(getString(R.string.app_name))
                .setContentText( notificationText )
                .setStyle(new NotificationCompat.BigTextStyle().bigText(notificationText))
                .setSmallIcon(R.drawable.timer)
                .setContentIntent(goToIntent);
        // The pattern waits 0 ms, then vibrates 500 ms, only on ticks where some timer is ready.
        if(play)
            b.setDefaults(Notification.DEFAULT_VIBRATE)
                    .setVibrate(new long[] {0, 500});

        notificationManager.notify(NOTIFY_ID1, b.build());
    }

    /**
     * Splits whole seconds into h:mm:ss and omits hours when they are zero. Example: 3725 gives 1
     * hour with 125 left, then 2 minutes and 5 seconds, so '1:02:05'; 59 gives '00:59'.
     */
    public String getTime(long time){
        int hours = (int) (time / 3600);
        time = (time - hours * 3600);
        int minutes = (int) (time / 60);
        time = (time - minutes * 60);
        int seconds = (int) time;
        String hoursS = "";
        if(hours > 0)
            hoursS = hours + ":";
        return (hoursS + (minutes < 10 ? "0" : "")  + minutes + ":" + (seconds < 10 ? "0" : "") + seconds);
    }
}
