package com.garsarix.kitchenassistant;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.backends.headless.mock.graphics.MockGraphics;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import org.json.JSONObject;
import org.junit.AfterClass;

/**
 * Runs AppBase on libGDX's headless backend, on a 540x960 "screen", with preferences in a folder
 * of the test's own. All app code runs on the backend's thread through onGdx.
 */
public abstract class AppTestBase {
    protected static final int WIDTH = 540, HEIGHT = 960;
    protected static HeadlessApplication application;
    protected static AppBase app;
    private static File prefsDir;

    /** A GL that draws nothing and reports every shader compiled and linked, so SpriteBatch and Stage can be built. */
    static GL20 testGL() {
        final int[] next = {1};
        return (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class[]{GL20.class}, (proxy, method, args) -> {
            String name = method.getName();
            if (name.equals("glGetShaderiv") || name.equals("glGetProgramiv")) {
                int pname = (Integer) args[1];
                ((IntBuffer) args[2]).put(0, pname == GL20.GL_COMPILE_STATUS || pname == GL20.GL_LINK_STATUS ? 1 : 0);
            }
            Class<?> type = method.getReturnType();
            if (type == int.class) return name.startsWith("glCreate") || name.startsWith("glGen") ? next[0]++ : 0;
            if (type == boolean.class) return false;
            if (type == float.class) return 0f;
            if (type == String.class) return "";
            return null;
        });
    }

    /** Starts the app; preset, if any, fills the KA_GARSARIX preferences before AppBase reads them. */
    protected static void start(NativeFeatures features, AppBase.START start, JSONObject params, final Consumer<Preferences> preset) {
        stop();
        String dir = ".kitchenassistant-test/" + System.nanoTime() + "/";
        prefsDir = new File(System.getProperty("user.home"), dir);
        HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
        config.preferencesDirectory = dir;
        config.updatesPerSecond = 60;
        final CountDownLatch created = new CountDownLatch(1);
        final Throwable[] failure = new Throwable[1];
        app = new AppBase(features, start, params) {
            @Override
            public void create() {
                try {
                    Gdx.gl = Gdx.gl20 = testGL();
                    Gdx.graphics = new MockGraphics() {
                        @Override public int getWidth() { return WIDTH; }
                        @Override public int getHeight() { return HEIGHT; }
                        @Override public int getBackBufferWidth() { return WIDTH; }
                        @Override public int getBackBufferHeight() { return HEIGHT; }
                    };
                    if (preset != null) preset.accept(Gdx.app.getPreferences("KA_GARSARIX"));
                    super.create();
                } catch (Throwable t) {
                    failure[0] = t;
                } finally {
                    created.countDown();
                }
            }
        };
        application = new HeadlessApplication(app, config);
        await(created);
        if (failure[0] != null) throw new AssertionError("create failed", failure[0]);
    }

    /** Preferences preset for a start that is not the first one (no "what's new" pages, Russian-free English UI). */
    protected static Consumer<Preferences> notFirstStart() {
        return p -> p.putBoolean("IS_FIRST_START_V11", false).putString("LANGUAGE", "en").flush();
    }

    @AfterClass
    public static void stop() {
        if (application != null) {
            final CountDownLatch done = new CountDownLatch(1);
            Gdx.app.postRunnable(() -> { Gdx.app.exit(); done.countDown(); });
            await(done);
            application = null;
            deleteAll(prefsDir);
        }
    }

    /** For an app that ended itself (its own Gdx.app.exit()): waits until its loop thread is gone, then forgets it. */
    protected static void awaitExit() throws InterruptedException {
        for (Thread t : Thread.getAllStackTraces().keySet()) if (t.getName().equals("HeadlessApplication")) t.join(30000);
        for (Thread t : Thread.getAllStackTraces().keySet()) if (t.getName().equals("HeadlessApplication")) throw new AssertionError("app still running");
        application = null;
        deleteAll(prefsDir);
    }

    private static void deleteAll(File f) {
        File[] children = f.listFiles();
        if (children != null) for (File c : children) deleteAll(c);
        f.delete();
    }

    private static void await(CountDownLatch latch) {
        try {
            if (!latch.await(30, TimeUnit.SECONDS)) throw new AssertionError("libGDX thread did not answer");
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the call on the libGDX thread, waits for it and hands back its result or its failure. */
    protected static <T> T onGdx(final Callable<T> call) {
        final CountDownLatch done = new CountDownLatch(1);
        final Object[] result = new Object[2];
        Gdx.app.postRunnable(() -> {
            try {
                result[0] = call.call();
            } catch (Throwable t) {
                result[1] = t;
            } finally {
                done.countDown();
            }
        });
        await(done);
        if (result[1] != null) throw new AssertionError("on the libGDX thread", (Throwable) result[1]);
        @SuppressWarnings("unchecked") T t = (T) result[0];
        return t;
    }

    protected static void onGdx(final Runnable run) {
        onGdx(() -> { run.run(); return null; });
    }

    /** Lets the app render for the given seconds (actions run, timers tick). */
    protected static void waitSeconds(float seconds) {
        try {
            Thread.sleep((long) (seconds * 1000));
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        onGdx(() -> { });
    }

    /** Taps the middle of the actor through the stage, as a finger would. Call on the libGDX thread. */
    protected static void tap(Actor actor) {
        Stage stage = actor.getStage();
        Vector2 p = stage.stageToScreenCoordinates(actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2)));
        stage.touchDown((int) p.x, (int) p.y, 0, 0);
        stage.touchUp((int) p.x, (int) p.y, 0, 0);
    }

    /** The first visible label under the group whose text equals the given one, or null. */
    protected static Label findLabel(Group group, String text) {
        for (Actor a : group.getChildren()) {
            if (!a.isVisible()) continue;
            if (a instanceof Label && ((Label) a).getText().toString().equals(text)) return (Label) a;
            if (a instanceof Group) {
                Label l = findLabel((Group) a, text);
                if (l != null) return l;
            }
        }
        return null;
    }
}
