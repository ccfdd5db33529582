package com.garsarix.kitchenassistant;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.utils.Base64Coder;
import com.garsarix.kitchenassistant.controllers.RecountController;
import com.garsarix.stubs.Billing;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.json.JSONObject;

/**
 * Desktop start: a phone-like portrait window. The optional first argument is a shared recipe
 * ({"RECIPE":..}) or backup ({"SETTINGS":..}) file, which starts RECIPE or SETTINGS with its JSON.
 * Backups and shared recipes are written to FOLDER.
 */
public class DesktopLauncher implements NativeFeatures {

    static final File FOLDER = new File(System.getProperty("user.home"), "KitchenHelper");
    static final String VERSION = "1.1.0"; // pom.xml's version, for runs from classes rather than the jar
    static final String APP_LINK = "https://play.google.com/store/apps/details?id=com.garsarix.kitchenassistant";
    static final String INSTAGRAM = "https://www.instagram.com/";

    public static void main(String[] args) {
        JSONObject params = null;
        AppBase.START start = AppBase.START.NULL;
        if (args.length > 0) {
            try {
                params = new JSONObject(new String(Files.readAllBytes(new File(args[0]).toPath()), StandardCharsets.UTF_8));
                if (params.has("RECIPE")) start = AppBase.START.RECIPE;
                else if (params.has("SETTINGS")) start = AppBase.START.SETTINGS;
            } catch (Exception e) {
                System.err.println("not a recipe or backup file: " + args[0]);
            }
            if (start == AppBase.START.NULL) params = null;
        }
        AppBase.isAdsDisabled = Billing.isPaid();

        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("Kitchen Helper");
        config.setWindowedMode(540, 960);
        new Lwjgl3Application(new AppBase(new DesktopLauncher(), start, params), config);
        // The window has closed: end the program, though TimersController's tick thread still runs
        // for active timers (they stay stored in ACTIVE_TIMERS for the next start).
        System.exit(0);
    }

    @Override
    public void addPhoto(final RecountController controller) {
        // The chooser runs off the libGDX thread so the window keeps drawing.
        new Thread(new Runnable() {
            @Override
            public void run() {
                File file = choosePhoto();
                if (file != null) readPhoto(file, controller);
            }
        }).start();
    }

    File choosePhoto() {
        JFileChooser chooser = new JFileChooser();
        chooser.setFileFilter(new FileNameExtensionFilter("Images", "png", "jpg", "jpeg"));
        return chooser.showOpenDialog(null) == JFileChooser.APPROVE_OPTION ? chooser.getSelectedFile() : null;
    }

    void readPhoto(File file, final RecountController controller) {
        try {
            final String img = new String(Base64Coder.encode(Files.readAllBytes(file.toPath())));
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    controller.setImg(img);
                }
            });
        } catch (IOException e) {
            Gdx.app.log(AppBase.TAG, "photo not read", e);
        }
    }

    @Override
    public void backup() {
        JSONObject json = new JSONObject();
        json.put("SETTINGS", new JSONObject(AppBase.appController.getGamePreferenses().get()));
        shareTemp(writeFile("backup.json", json));
    }

    @Override
    public void shareRecipe(String recipe) {
        JSONObject favs = new JSONObject(AppBase.appController.getGamePreferenses().getString("FAVORITES", "{}"));
        JSONObject json = new JSONObject();
        json.put("RECIPE", favs.optJSONObject(recipe));
        shareTemp(writeFile("recipe_" + recipe + ".json", json));
    }

    String writeFile(String name, JSONObject json) {
        File file = new File(FOLDER, name);
        try {
            FOLDER.mkdirs();
            Files.write(file.toPath(), json.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            Gdx.app.log(AppBase.TAG, "file not written", e);
        }
        return file.getPath();
    }

    @Override
    public void shareTemp(String uri) {
        AppBase.instance.showInfoLabel(uri);
    }

    @Override
    public void openLink(String link) {
        Gdx.net.openURI(link);
    }

    @Override
    public void showPrivacyPolicy(String link) {
        openLink(link);
    }

    @Override
    public void openInstagram() {
        openLink(INSTAGRAM);
    }

    @Override
    public void review() {
        openLink(APP_LINK);
    }

    @Override
    public void sendMail() {
        openLink("mailto:");
    }

    @Override
    public void share() {
        Gdx.app.getClipboard().setContents(APP_LINK);
        AppBase.instance.showInfoLabel(AppBase.languagesManager.getString("copy_to_clipboard"));
    }

    @Override
    public int currentVisibleFrameHeight() {
        return Gdx.graphics.getHeight();
    }

    @Override
    public String getAppVersion() {
        String version = DesktopLauncher.class.getPackage().getImplementationVersion();
        return version != null ? version : VERSION;
    }

    @Override
    public void disableAds() {
        Billing.purchase(new Billing.PurchaseListener() {
            @Override
            public void onPurchaseResult(boolean paid) {
                if (paid) {
                    AppBase.isAdsDisabled = true;
                    AppBase.instance.update();
                }
            }
        });
    }

    @Override
    public void checkForConsent() {
        // No ads on desktop, so there is no consent to ask for.
    }
}
