/*
 * Base helpers for the end-to-end job tests. They start the app through DesktopLauncher and then
 * wrap Gdx.net and Gdx.app so that opened links and the clipboard land in static fields. They also
 * simulate a process restart that keeps the preferences. Tests drive the stage with taps and typed
 * keys, then run settle so the actions finish and layout happens before assertions. All stage
 * access goes through onGdx so it runs on the libGDX thread.
 */
package com.garsarix.kitchenassistant;

import static org.junit.Assert.assertNotNull;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Clipboard;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.json.JSONObject;

/**
 * Helpers for the job tests: the desktop program's NativeFeatures, links and clipboard kept in
 * memory, a restart that keeps the preferences, and finger-like steps through the stage.
 */
public abstract class JobTestBase extends AppTestBase {
    /** URIs the app asked Gdx.net to open since the last start. */
    protected static final List<String> opened = new ArrayList<>();
    /**
     * A one-element array lets the anonymous Clipboard and the tests share one mutable slot; null
     * means the clipboard is empty.
     */
    protected static final String[] clipboard = new String[1];

    /** Starts the app with DesktopLauncher, English, not a first start; extra fills more prefs. */
    protected static void startDesktop(NativeFeatures features, AppBase.START start, JSONObject params, Consumer<Preferences> extra) {
        // The flush makes the filled preferences stored before the app starts reading them.
        start(features, start, params, p -> {
            notFirstStart().accept(p);
            if (extra != null) extra.accept(p);
            p.flush();
        });
        // The proxies wrap the Gdx.net and Gdx.app of the app just started, so this call must come
        // after start.
        keepOutsideCallsInMemory();
    }

    protected static void startDesktop(AppBase.START start, JSONObject params, Consumer<Preferences> extra) {
        startDesktop(new DesktopLauncher(), start, params, extra);
    }

    /** Gdx.net records the links instead of opening a browser; the headless clipboard (null) becomes a field. */
    private static void keepOutsideCallsInMemory() {
        // Both are cleared on each start, so opened.get(0) is the first link since the latest
        // start.
        opened.clear();
        clipboard[0] = null;
        onGdx(() -> {
            final Net net = Gdx.net;
            Gdx.net = (Net) Proxy.newProxyInstance(Net.class.getClassLoader(), new Class[]{Net.class}, (p, m, a) -> {
                // openURI is swallowed and answers with List.add's true. Every other Net method is
                // forwarded to the real Net captured above.
                if (m.getName().equals("openURI")) return opened.add((String) a[0]);
                return m.invoke(net, a);
            });
            final Application app = Gdx.app;
            final Clipboard clip = new Clipboard() {
                public boolean hasContents() { return clipboard[0] != null; }
                public String getContents() { return clipboard[0]; }
                public void setContents(String s) { clipboard[0] = s; }
            };
            // Only getClipboard is redirected; every other Application method still reaches the
            // real app.
            Gdx.app = (Application) Proxy.newProxyInstance(Application.class.getClassLoader(), new Class[]{Application.class},
                    (p, m, a) -> m.getName().equals("getClipboard") ? clip : m.invoke(app, a));
        });
    }

    /** As the process ending and starting again: the timer thread ends, the preferences stay. */
    protected static void restart(AppBase.START start, JSONObject params) {
        // Passes an empty consumer because the three-argument form calls extra without a null
        // check.
        restart(start, params, p -> { });
    }

    /** extra runs on the libGDX thread as the app is created, before AppBase reads anything. */
    protected static void restart(AppBase.START start, JSONObject params, Consumer<Preferences> extra) {
        // Stops the timer updates and snapshots the preferences into a HashMap on the libGDX
        // thread, before the new start replaces the app.
        final Map<String, ?> kept = onGdx(() -> {
            AppBase.timersController.stopTimersUpdate();
            return new HashMap<>(prefs().get());
        });
        start(new DesktopLauncher(), start, params, p -> {
            // The kept values go in first, so extra can overwrite any of them.
            p.put(kept).flush();
            extra.accept(p);
        });
        keepOutsideCallsInMemory();
    }

    protected static Preferences prefs() {
        return AppBase.appController.getGamePreferenses();
    }

    /** Runs the stage's actions to their end and lays it out, so what was tapped has settled. */
    protected static void settle() {
        onGdx(() -> {
            // Each round advances actions by one second and draws, which lays tables out. Four
            // rounds let actions up to about four seconds finish.
            for (int i = 0; i < 4; i++) {
                AppBase.stage.act(1f);
                AppBase.stage.draw();
            }
        });
    }

    /** Taps the actor on the libGDX thread and lets the stage settle. */
    protected static void tapAndSettle(Actor actor) {
        assertNotNull(actor);
        onGdx(() -> tap(actor));
        settle();
    }

    /** Taps the first visible label with this text under the group (the stage when null). */
    protected static void tapText(Group group, String text) {
        // A null group searches from the stage root.
        Label label = onGdx(() -> findLabel(group == null ? AppBase.stage.getRoot() : group, text));
        assertNotNull("no label " + text, label);
        tapAndSettle(label);
    }

    protected static Label label(String text) {
        return onGdx(() -> findLabel(AppBase.stage.getRoot(), text));
    }

    protected static String str(String key) {
        return AppBase.languagesManager.getString(key);
    }

    /** Opens a screen as the user does: the title's menu icon, then the entry with that key. */
    protected static void openFromMenu(String key) {
        // The title's second child is the menu icon that opens menuPanel.
        tapAndSettle(AppBase.title.getChild(1));
        tapText(AppBase.menuPanel, str(key));
    }

    /** Types the text into the field that has the keyboard focus. */
    protected static void type(String text) {
        onGdx(() -> {
            // Each character goes to the keyboard focus; '\b' is the TextField backspace, so
            // "\b\b" deletes two characters.
            for (char c : text.toCharArray()) AppBase.stage.keyTyped(c);
        });
    }

    /** The actor n places after this one in its parent. */
    protected static Actor next(Actor actor, int n) {
        Group parent = actor.getParent();
        // Finds the actor by identity among its siblings. An index outside the parent's children
        // makes getChild throw.
        return parent.getChild(parent.getChildren().indexOf(actor, true) + n);
    }

    /**
     * Searches depth-first in child order and returns the first match. It does not look inside a
     * matching Group, and unlike the visible-only helpers it also finds hidden actors.
     */
    protected static <T extends Actor> T find(Group group, Class<T> type) {
        for (Actor a : group.getChildren()) {
            if (type.isInstance(a)) return type.cast(a);
            if (a instanceof Group) {
                T t = find((Group) a, type);
                if (t != null) return t;
            }
        }
        return null;
    }

    /** A file in the folder where the desktop program writes backups and shared recipes. */
    protected static File desktopFile(String name) {
        return new File(DesktopLauncher.FOLDER, name);
    }

    protected static String read(File file) throws Exception {
        // Reads the whole file as UTF-8.
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }
}
