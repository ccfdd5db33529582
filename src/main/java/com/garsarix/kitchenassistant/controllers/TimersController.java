/*
 * Keeps the timer catalogue, the running timers and the timers that have gone off, and turns
 * running timers into alarms. The catalogue comes from the bundled timers.txt, grouped by type,
 * and the user's own timers are restored from preferences into the "mytimers" type. Running timers
 * map an id to an end time in epoch milliseconds and are saved under ACTIVE_TIMERS on every
 * change. checkActiveTimers settles expiries once at start-up, and a once-a-second java.util.Timer
 * raises a TimerAlarm and refreshes the timers screen if it is showing; addActiveTimer starts it
 * and removing the last running timer stops it.
 */
package com.garsarix.kitchenassistant.controllers;

import com.badlogic.gdx.Gdx;
import com.garsarix.kitchenassistant.AppBase;
import com.garsarix.kitchenassistant.objects.TimerAlarm;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Объект, который управляет таймерами.
 */

public class TimersController {

    /**
     * Catalogue parsed from timers.txt, in which each top-level key is a type holding a "name" map
     * by language and an optional "data" map from timer id to its name, desc and time. It stays
     * empty if the file cannot be read or parsed.
     */
    JSONObject timers = new JSONObject();
    /**
     * Timer id to end time in epoch milliseconds; addActiveTimer and removeActiveTimer write it
     * back to preferences.
     */
    JSONObject activeTimers;
    /**
     * Timer id to 1 for timers that have finished but have not yet been cleared; it is not
     * persisted, so it starts empty on each launch.
     */
    JSONObject triggeredTimers;

    /**
     * Null whenever no periodic check is scheduled, which is how startTimersUpdate avoids creating
     * a second one.
     */
    Timer timersUpdate;

    /**
     * Загрузка данных таймеров из файла, пользовательских и активных таймеров из настроек.
     * Активные таймеры, время которых уже прошло, сразу помечаются как сработавшие и убираются из активных.
     */

    public TimersController() {
        try {
            String str_timers = Gdx.files.internal("timers.txt").readString();
            timers = new JSONObject(str_timers);

        } catch (Exception e) {
        }

        // The stored preference holds only the data map of the user's timers, as written by
        // addMyTimer and deleteMyTimer, so it is re-attached under the mytimers type.
        JSONObject mytimers = timers.optJSONObject("mytimers");
        if (AppBase.appController.getGamePreferenses().contains("DATA_MY_TIMERS")) {
            mytimers.put("data", new JSONObject(AppBase.appController.getGamePreferenses().getString("DATA_MY_TIMERS")));
        }

        activeTimers = new JSONObject();
        if (AppBase.appController.getGamePreferenses().contains("ACTIVE_TIMERS")) {
            activeTimers = new JSONObject(AppBase.appController.getGamePreferenses().getString("ACTIVE_TIMERS",""));
        }

        triggeredTimers = new JSONObject();

        // Moves timers that ran out while the app was closed into triggeredTimers before any
        // screen reads them.
        checkActiveTimers();
    }

    /**
     * Перечитывает пользовательские таймеры из настроек.
     */

    public void updateMyTimers() {
        JSONObject mytimers = timers.optJSONObject("mytimers");
        if (AppBase.appController.getGamePreferenses().contains("DATA_MY_TIMERS")) {
            mytimers.put("data", new JSONObject(AppBase.appController.getGamePreferenses().getString("DATA_MY_TIMERS")));
        } else {
            // With no stored user timers the data key is dropped, so getData("mytimers") returns
            // null.
            mytimers.remove("data");
        }
    }

    /**
     * Раз в секунду проверяет активные таймеры: закончившиеся переводятся в сработавшие
     * и показывается напоминание; открытый экран таймеров обновляется.
     */

    public void startTimersUpdate() {
        // addActiveTimer calls this for every new timer, so the null check keeps a single schedule
        // running.
        if (timersUpdate == null) {
            timersUpdate = new Timer();
            timersUpdate.schedule(new TimerTask() {
                @Override
                public void run() {
                    // The tick only hands its work to the render thread, which owns the timer maps
                    // and the stage.
                    Gdx.app.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            JSONArray names = activeTimers.names();
                            if (names != null) {
                                for (int i = 0; i < names.length(); i++) {
                                    // A timer counts as finished once less than a second is left:
                                    // with an end time of 10000 and a current time of 9000, 10000
                                    // - 1000 <= 9000 and the alarm fires.
                                    if (activeTimers.optLong(names.optString(i))-1000 <= System.currentTimeMillis()) {
                                        triggeredTimers.put(names.optString(i),1);
                                        // names is a snapshot taken before the loop, so removing
                                        // entries here does not shift the indices still to be
                                        // visited; removing the last one also cancels this
                                        // schedule.
                                        removeActiveTimer(names.optString(i));

                                        if (AppBase.instance.timersScreen != null && AppBase.instance.getScreen().equals(AppBase.instance.timersScreen)) {
                                            AppBase.instance.timersScreen.removeTimerGroup();
                                        }
                                        AppBase.stage.addActor(new TimerAlarm(names.optString(i)));
                                    }

                                    // Runs for every id in the snapshot, including one that has
                                    // just triggered.
                                    if (AppBase.instance.timersScreen != null && AppBase.instance.getScreen().equals(AppBase.instance.timersScreen)) {
                                        AppBase.instance.timersScreen.updateTimers(names.optString(i));
                                    }
                                }

                                if (AppBase.instance.timersScreen != null && AppBase.instance.getScreen().equals(AppBase.instance.timersScreen)) {
                                    AppBase.instance.timersScreen.updateTimerGroup();
                                    AppBase.instance.timersScreen.updateTimersTypes();
                                }
                            }
                        }
                    });
                }
            }, 0, 1000);
        }
    }

    public void stopTimersUpdate() {
        if (timersUpdate != null) {
            // A cancelled java.util.Timer cannot schedule again, so the field is cleared and the
            // next start builds a new one.
            timersUpdate.cancel();
            timersUpdate.purge();
            timersUpdate = null;
        }
    }

    public JSONObject getActiveTimers() {
        return activeTimers;
    }

    public JSONArray getTypes() {
        return timers.names();
    }

    public String getTypeName(String type, String lang) {
        if (timers.has(type)) {
            return timers.optJSONObject(type).optJSONObject("name").optString(lang);
        }

        return "";
    }

    /**
     * Returns the timer ids of a type, or null when the type is unknown or has no data map.
     */
    public JSONArray getData(String type) {
        if (timers.has(type) && timers.optJSONObject(type).has("data")) {
            return timers.optJSONObject(type).optJSONObject("data").names();
        }

        return null;
    }

    public String getDataName(String type, String data, String lang) {
        if (timers.has(type)) {
            return timers.optJSONObject(type).optJSONObject("data").optJSONObject(data).optJSONObject("name").optString(lang);
        }

        return "";
    }

    /**
     * Searches every type in catalogue order and returns the name from the first type whose data
     * holds the id, or "" when none does.
     */
    public String getName(String name_id, String lang) {
        JSONArray types = timers.names();
        if (types != null) {
            for (int i = 0; i < types.length(); i ++) {
                if (timers.optJSONObject(types.optString(i)).has("data") && timers.optJSONObject(types.optString(i)).optJSONObject("data").has(name_id)) {
                    return timers.optJSONObject(types.optString(i)).optJSONObject("data").optJSONObject(name_id).optJSONObject("name").optString(lang);
                }
            }
        }

        return "";
    }

    public String getDataDesc(String type, String data, String lang) {
        if (timers.has(type)) {
            return timers.optJSONObject(type).optJSONObject("data").optJSONObject(data).optJSONObject("desc").optString(lang);
        }

        return "";
    }

    /**
     * Returns the catalogue time of a timer as an int, or 0 when the type is unknown.
     */
    public int getDataTime(String type, String data) {
        if (timers.has(type)) {
            return timers.optJSONObject(type).optJSONObject("data").optJSONObject(data).optInt("time");
        }

        return 0;
    }

    /**
     * Unlike the periodic check, this compares against the exact end time, with no one-second
     * margin.
     */
    public void checkActiveTimers() {
        JSONArray names = activeTimers.names();
        if (names != null) {
            for (int i = 0; i < names.length(); i++) {
                if (System.currentTimeMillis() >= activeTimers.optLong(names.optString(i))) {
                    triggeredTimers.put(names.optString(i),1);
                    removeActiveTimer(names.optString(i));
                }
            }
        }
    }

    /**
     * True when at least one timer of the type is currently running.
     */
    public boolean hasActiveTimers(String type) {
        JSONArray data = getData(type);
        if (data != null) {
            for (int i = 0; i < data.length(); i++) {
                if (activeTimers.has(data.getString(i))) {
                    return true;
                }
            }
        }

        return false;
    }

    public void addActiveTimer(String timerName, long endTime) {
        // Saved at once, so that after a restart the constructor restores the timer and
        // checkActiveTimers can catch its expiry.
        activeTimers.put(timerName,endTime);
        AppBase.appController.getGamePreferenses().putString("ACTIVE_TIMERS", activeTimers.toString()).flush();

        startTimersUpdate();
    }

    public void removeActiveTimer(String timerName) {
        if (activeTimers.has(timerName)) {
            activeTimers.remove(timerName);
            AppBase.appController.getGamePreferenses().putString("ACTIVE_TIMERS", activeTimers.toString()).flush();

            // names() is null for an empty object, which is the signal that no running timers
            // remain.
            if (activeTimers.names() == null) {
                stopTimersUpdate();
            }
        }
    }

    public boolean isTimerActive(String timerName) {
        return activeTimers.has(timerName);
    }

    public long getEndTime(String timerName) {
        // An inactive timer reports an end time one second in the past, which the periodic check's
        // margin already treats as finished.
        if (isTimerActive(timerName)) return activeTimers.optLong(timerName);
        else return System.currentTimeMillis()-1000;
    }

    /**
     * Takes a duration in seconds: 3725 gives "1:02:05" and 65 gives "01:05". Hours are shown
     * only when nonzero and are not padded.
     */
    public String getTime(long duration) {
        int hours = (int) (duration / 60 / 60);
        int minutes = (int) ((duration - hours * 60 * 60) / 60);
        int seconds = (int) (duration - hours * 60 * 60 - minutes * 60);

        return (hours > 0 ? hours + ":" : "") +
                ((minutes < 10) ? "0" : "") + minutes + ":" +
                ((seconds < 10) ? "0" : "") + seconds;
    }

    public int getActiveNum() {
        JSONArray names = activeTimers.names();
        if (names != null) return names.length();

        return 0;
    }

    /**
     * The same text is stored for both languages, and the name doubles as the id, so adding a
     * timer with an existing name replaces it.
     */
    public void addMyTimer(String name, String desc, long time) {
        JSONObject timer = new JSONObject();

        JSONObject nametimer = new JSONObject();
        nametimer.put("en", name);
        nametimer.put("ru", name);
        timer.put("name", nametimer);

        JSONObject desctimer = new JSONObject();
        desctimer.put("en", desc);
        desctimer.put("ru", desc);
        timer.put("desc", desctimer);

        timer.put("time", time);
        timer.put("style", "basic");

        JSONObject mytimers = timers.optJSONObject("mytimers");

        JSONObject dataMyTime = new JSONObject();
        if (mytimers.has("data")) dataMyTime = mytimers.optJSONObject("data");

        dataMyTime.put(name,timer);

        mytimers.put("data",dataMyTime);
        // Only the data map is persisted; the constructor and updateMyTimers re-attach it.
        AppBase.appController.getGamePreferenses().putString("DATA_MY_TIMERS", dataMyTime.toString()).flush();
    }

    public void deleteMyTimer(String timerName) {
        JSONObject mytimers = timers.optJSONObject("mytimers");

        if (mytimers.has("data")) {
            JSONObject dataMyTime = mytimers.optJSONObject("data");

            if (dataMyTime.has(timerName)) {
                dataMyTime.remove(timerName);
            }

            // When the last user timer is deleted, both the data key and the preference are
            // removed, so the type reports no data.
            if (dataMyTime.names() == null) {
                mytimers.remove("data");
                AppBase.appController.getGamePreferenses().remove("DATA_MY_TIMERS");
                AppBase.appController.getGamePreferenses().flush();
            } else {
                AppBase.appController.getGamePreferenses().putString("DATA_MY_TIMERS", dataMyTime.toString()).flush();
            }
        }
    }

    public void removeTriggeredTimer(String timerName) {
        if (triggeredTimers.has(timerName)) {
            triggeredTimers.remove(timerName);
        }
    }

    /**
     * Shows an alarm for every timer that has gone off and not been cleared, such as those found
     * expired at start-up.
     */
    public void startTriggeredTimers() {
        if (triggeredTimers != null && triggeredTimers.names() != null) {
            JSONArray names = triggeredTimers.names();

            for (int i = 0; i < names.length(); i++) {
                AppBase.stage.addActor(new TimerAlarm(names.optString(i)));
            }
        }
    }

    /**
     * Maps each running timer id to its name in the current language, found across all types
     * through getName.
     */
    public JSONObject getTimersNames() {
        JSONObject names = new JSONObject();

        if (activeTimers.names() != null) {
            for (int i = 0; i < activeTimers.names().length(); i++) {
                names.put(activeTimers.names().optString(i),getName(activeTimers.names().optString(i),AppBase.languagesManager.getLanguage()));
            }
        }

        return names;
    }
}
