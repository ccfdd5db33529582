package com.garsarix.kitchenassistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.GdxNativesLoader;
import com.garsarix.stubs.Billing;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AndroidLauncherTest {

    static {
        // AndroidApplication's static initializer would load libgdx's natives.
        GdxNativesLoader.disableNativesLoading = true;
    }

    AndroidLauncher launcher;

    @Before
    public void setUp() {
        launcher = Robolectric.buildActivity(AndroidLauncher.class, new Intent()).get();
    }

    @After
    public void tearDown() {
        Billing.setPaidForTest(false);
        AppBase.isAdsDisabled = false;
        Gdx.app = null;
    }

    Uri file(String text) throws Exception {
        File f = File.createTempFile("shared", ".json");
        f.deleteOnExit();
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return Uri.fromFile(f);
    }

    /** The intent the chooser wraps. */
    Intent nextChosen() {
        Intent chooser = shadowOf(launcher).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    JSONObject sharedJson(Intent send) throws Exception {
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        return new JSONObject(new String(launcher.readBytes(uri), StandardCharsets.UTF_8));
    }

    @Test
    public void startIsChosenFromTheIntent() throws Exception {
        assertEquals(AppBase.START.NULL, launcher.getStart(new Intent(Intent.ACTION_MAIN)));
        assertEquals(AppBase.START.TIMERS, launcher.getStart(new Intent().putExtra("NOTIFY_ID", 11011)));

        String recipe = "{\"RECIPE\":{\"name\":\"Pie\",\"ing_source\":[]}}";
        assertEquals(AppBase.START.RECIPE, launcher.getStart(new Intent(Intent.ACTION_VIEW, file(recipe))));
        assertEquals(new JSONObject(recipe).toString(), launcher.startParams.toString());

        String backup = "{\"SETTINGS\":{\"LANGUAGE\":\"en\"}}";
        Intent send = new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, file(backup));
        assertEquals(AppBase.START.SETTINGS, launcher.getStart(send));
        assertEquals(new JSONObject(backup).toString(), launcher.startParams.toString());
    }

    @Test
    public void fileThatIsNoRecipeOrBackupStartsPlain() throws Exception {
        assertEquals(AppBase.START.NULL, launcher.getStart(new Intent(Intent.ACTION_VIEW, file("not json"))));
        assertNull(launcher.startParams);
        assertEquals(AppBase.START.NULL, launcher.getStart(new Intent(Intent.ACTION_VIEW, file("{\"OTHER\":1}"))));
        assertNull(launcher.startParams);
    }

    @Test
    public void sharingARecipeWritesItAndOpensTheChooser() throws Exception {
        JSONObject pie = new JSONObject("{\"name\":\"Pie\",\"category\":\"\",\"ing_source\":[{\"name\":\"Flour\",\"count\":\"200\",\"type\":\"g\"}]}");
        JSONObject favs = new JSONObject().put("111", pie).put("222", new JSONObject().put("name", "Soup"));
        launcher.getSharedPreferences("KA_GARSARIX", Context.MODE_PRIVATE).edit().putString("FAVORITES", favs.toString()).commit();

        launcher.shareRecipe("111");

        Intent send = nextChosen();
        assertEquals("application/json", send.getType());
        assertEquals(new JSONObject().put("RECIPE", pie).toString(), sharedJson(send).toString());
    }

    @Test
    public void backupWritesAllSettingsAndOpensTheChooser() throws Exception {
        launcher.getSharedPreferences("KA_GARSARIX", Context.MODE_PRIVATE).edit()
                .putString("LANGUAGE", "ru").putString("WORDS_ARRAY", "salt\nsugar").putBoolean("IS_FIRST_START_V11", false).commit();

        launcher.backup();

        JSONObject settings = sharedJson(nextChosen()).getJSONObject("SETTINGS");
        assertEquals(3, settings.length());
        assertEquals("ru", settings.getString("LANGUAGE"));
        assertEquals("salt\nsugar", settings.getString("WORDS_ARRAY"));
        assertFalse(settings.getBoolean("IS_FIRST_START_V11"));
    }

    @Test
    public void linksMailReviewInstagramAndPrivacyPolicyOpenTheirIntents() {
        launcher.openLink("https://example.com/recipe");
        assertStarted(Intent.ACTION_VIEW, "https://example.com/recipe");
        launcher.showPrivacyPolicy("https://example.com/privacy");
        assertStarted(Intent.ACTION_VIEW, "https://example.com/privacy");
        launcher.openInstagram();
        assertStarted(Intent.ACTION_VIEW, AndroidLauncher.INSTAGRAM);
        launcher.review();
        assertStarted(Intent.ACTION_VIEW, "market://details?id=com.garsarix.kitchenassistant");
        launcher.sendMail();
        assertStarted(Intent.ACTION_SENDTO, "mailto:");
    }

    void assertStarted(String action, String data) {
        Intent intent = shadowOf(launcher).getNextStartedActivity();
        assertEquals(action, intent.getAction());
        assertEquals(data, intent.getDataString());
    }

    @Test
    public void disableAdsNeedsThePurchase() {
        List<Runnable> posted = new ArrayList<>();
        Gdx.app = (Application) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{Application.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("postRunnable")) posted.add((Runnable) args[0]);
                    return null;
                });
        AppBase.adsHeight = 120;

        launcher.disableAds();
        assertFalse(AppBase.isAdsDisabled);
        assertEquals(120, AppBase.adsHeight);

        Billing.setPaidForTest(true);
        launcher.disableAds();
        assertTrue(AppBase.isAdsDisabled);
        assertEquals(0, AppBase.adsHeight);
        assertEquals(1, posted.size());
    }
}
