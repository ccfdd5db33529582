/*
 * Builds a settings screen on the libGDX scene graph, using shared objects held in AppBase statics
 * (stage, title, menu panel, controllers). Each show() makes a fresh Stage, scales a background
 * image to cover the screen, reuses the shared title, and stacks full-width buttons in a
 * vertically scrolling table, with the menu panel added last so it draws on top. The accuracy
 * button opens an overlay, the backup and privacy buttons call native features. When the screen is
 * built with a JSON backup, show() also opens a confirm dialog that can write its values into the
 * stored preferences.
 */
package com.garsarix.kitchenassistant.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.viewport.ScreenViewport;
import com.garsarix.kitchenassistant.AppBase;
import com.garsarix.kitchenassistant.Colors;
import com.garsarix.kitchenassistant.objects.Accuracy;
import com.garsarix.kitchenassistant.uielements.ConfirmDialog;
import com.garsarix.kitchenassistant.uielements.LRALabel;

import org.json.JSONObject;

public class SettingsScreen implements Screen {

    /**
     * Builds the screen with nothing to restore, so show() skips the restore dialog.
     */
    public SettingsScreen() {
        restoreParams=null;
    }

    /**
     * Keeps the backup JSON; show() offers to restore it once the widgets exist.
     */
    public SettingsScreen(JSONObject params){
        restoreParams=params;


    }

    /**
     * Backup waiting to be offered; null means no restore dialog, and both dialog answers set it
     * back to null.
     */
    JSONObject restoreParams;
    /**
     * Holds settingsTable; created in fillStage() and read by the row builders and update(), so
     * those must run after it exists.
     */
    ScrollPane scrollPane;
    Table settingsTable;
    Image background;

    @Override
    public void show() {
        // A new Stage replaces the shared one on every show(); hide() disposes it, so no widget
        // survives a resize.
        AppBase.stage = new Stage(new ScreenViewport()) {
            @Override
            public boolean keyDown(int keyCode) {
                // Back key or Escape closes the app
                if(keyCode == Input.Keys.BACK || keyCode == Input.Keys.ESCAPE){
                    // Exits the app, but the key is still passed to the stage below so focused
                    // actors also see it.
                    Gdx.app.exit();
                }
                return super.keyDown(keyCode);
            }
        };

        // fillStage() must run first because update() and restoreSettings() use the scroll pane
        // and the stage it fills.
        fillStage();
        update();

        // Checked on every show(), including the rebuild done by resize(), so the dialog returns
        // until one of its buttons clears restoreParams.
        if(restoreParams!=null){
            restoreSettings(restoreParams);
        }

        AppBase.timersController.startTriggeredTimers();

        Gdx.input.setInputProcessor(AppBase.stage);
        // Catching BACK stops Android from handling the key itself, so keyDown above decides what
        // happens.
        Gdx.input.setCatchKey(Input.Keys.BACK, true);
    }

    void fillStage(){

        background = new Image(AppBase.backgroundTexture);
        float h = AppBase.height;
        // Scales the image to cover the screen while keeping its aspect ratio. It first fits the
        // height; if that leaves the width short, it fits the width instead. For example, a
        // 512x512 image on a 1200x600 screen gives w=600, which is less than 1200, so h becomes
        // 1200 and w becomes 1200.
        float w = (AppBase.height * background.getWidth()) / background.getHeight();
        if(w < AppBase.width){
            h = (AppBase.width * background.getHeight()) / background.getWidth();
            w = AppBase.width;
        }
        background.setBounds(0, 0, w, h);
        background.setColor(Colors.background);
        AppBase.stage.addActor(background);

        AppBase.title.setColor(Colors.titleBackground);
        AppBase.title.setText("title_settings", AppBase.appController.getLabelStyle("MainFont", Colors.titleText));
        // Clears listeners that another screen may have put on the shared title, so tapping it
        // here does nothing.
        AppBase.title.clearListener();
        AppBase.stage.addActor(AppBase.title);

        settingsTable = new Table();

        scrollPane = new ScrollPane(settingsTable);
        scrollPane.setSmoothScrolling(true);
        // Allows vertical scrolling only; the rows are exactly the pane's width.
        scrollPane.setScrollingDisabled(true, false);
        // Starts at y=0 under the title; update() then raises and shortens it to leave room for
        // the ads area.
        scrollPane.setBounds(0, 0, AppBase.width, AppBase.height - AppBase.title.getHeight());
        settingsTable.setSize(scrollPane.getWidth(), scrollPane.getHeight());
        // Aligns rows to the top of the table, so a short list does not sit in the middle of the
        // pane.
        settingsTable.top();
        AppBase.stage.addActor(scrollPane);

        // The call order sets the row order, top to bottom: accuracy, backup, privacy policy.
        accuracy();
        backup();
        privacyPolicy();

        AppBase.stage.addActor(AppBase.menuPanel);

    }

    private void privacyPolicy(){

        Group g = new Group();
        // Each row is 15% of the screen height; the button below is inset 5% on each side. With
        // width 600 and height 1000, the group is 600x150 and the button sits at (30, 7.5) with
        // size 540x135.
        g.setSize(scrollPane.getWidth(), AppBase.height*0.15f);

        Button btn = new Button(new NinePatchDrawable(AppBase.appController.getObjectsAtlas().createPatch("btn_up")),
                new NinePatchDrawable(AppBase.appController.getObjectsAtlas().createPatch("btn_down")));
        btn.setBounds(g.getWidth()*0.05f, g.getHeight()*0.05f, g.getWidth()*0.9f, g.getHeight()*0.9f);
        btn.setColor(Colors.computationBackground);
        g.addActor(btn);
        btn.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The link comes from the language strings, so each language can point to its own
                // page.
                AppBase.nativeFeatures.showPrivacyPolicy(AppBase.languagesManager.getString("privacy_policy_link"));
            }
        });

        // The label covers the button but does not take touches, so taps reach the button under
        // it.
        LRALabel label = new LRALabel(AppBase.languagesManager.getString("privacy_policy"),
                AppBase.appController.getLabelStyle("MainFont", Colors.titleText),
                0.3f, Touchable.disabled, Align.center, btn.getX(), btn.getY(), btn.getWidth(), btn.getHeight());
        // Shrinks the font by the ratio needed to fit. For example, a min width of 500 in a
        // 400-wide label scales the font by 0.8.
        if(label.getMinWidth() > label.getWidth()){
            label.setFontScale(label.getFontScaleX()*label.getWidth()/label.getMinWidth());
        }
        g.addActor(label);

        settingsTable.add(g);
        settingsTable.row();

    }

    private void accuracy(){
        Group g = new Group();
        g.setSize(scrollPane.getWidth(), AppBase.height*0.15f);

        Button btn = new Button(new NinePatchDrawable(AppBase.appController.getObjectsAtlas().createPatch("btn_up")),
                new NinePatchDrawable(AppBase.appController.getObjectsAtlas().createPatch("btn_down")));
        btn.setBounds(g.getWidth()*0.05f, g.getHeight()*0.05f, g.getWidth()*0.9f, g.getHeight()*0.9f);
        btn.setColor(Colors.computationBackground);
        g.addActor(btn);
        btn.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Adds a new overlay to the current stage on each tap; it goes away when the stage
                // is disposed.
                AppBase.stage.addActor(new Accuracy());
            }
        });

        g.addActor(new LRALabel(AppBase.languagesManager.getString("accuracy"),
                AppBase.appController.getLabelStyle("MainFont", Colors.titleText),
                0.3f, Touchable.disabled, Align.center, btn.getX(), btn.getY(), btn.getWidth(), btn.getHeight()));

        settingsTable.add(g);
        settingsTable.row();
    }

    private void backup(){
        Group g = new Group();
        g.setSize(scrollPane.getWidth(), AppBase.height*0.15f);

        Button btn = new Button(new NinePatchDrawable(AppBase.appController.getObjectsAtlas().createPatch("btn_up")),
                new NinePatchDrawable(AppBase.appController.getObjectsAtlas().createPatch("btn_down")));
        btn.setBounds(g.getWidth()*0.05f, g.getHeight()*0.05f, g.getWidth()*0.9f, g.getHeight()*0.9f);
        btn.setColor(Colors.computationBackground);
        g.addActor(btn);
        btn.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Backup is handled by native platform code; this screen only triggers it.
                AppBase.nativeFeatures.backup();
            }
        });

        g.addActor(new LRALabel(AppBase.languagesManager.getString("backup"),
                AppBase.appController.getLabelStyle("MainFont", Colors.titleText),
                0.3f, Touchable.disabled, Align.center, btn.getX(), btn.getY(), btn.getWidth(), btn.getHeight()));

        settingsTable.add(g);
        settingsTable.row();
    }

    private void disableAds(){
        Group g = new Group();
        g.setSize(scrollPane.getWidth(), AppBase.height*0.15f);

        Button btn = new Button(new NinePatchDrawable(AppBase.appController.getObjectsAtlas().createPatch("btn_up")),
                new NinePatchDrawable(AppBase.appController.getObjectsAtlas().createPatch("btn_down")));
        btn.setBounds(g.getWidth()*0.05f, g.getHeight()*0.05f, g.getWidth()*0.9f, g.getHeight()*0.9f);
        btn.setColor(Colors.infoLabel);
        g.addActor(btn);
        btn.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                AppBase.nativeFeatures.disableAds();
            }
        });

        g.addActor(new LRALabel(AppBase.languagesManager.getString("disable_ads"),
                AppBase.appController.getLabelStyle("MainFont", Colors.titleText),
                0.3f, Touchable.disabled, Align.center, btn.getX(), btn.getY(), btn.getWidth(), btn.getHeight()));

        settingsTable.add(g);
        settingsTable.row();
    }

    @Override
    public void render(float delta) {

        // Clears to white before the stage draws; the tinted background image covers the screen.
        Gdx.gl.glClearColor(1, 1, 1, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        // Uses the frame delta from Gdx.graphics rather than the delta argument; both give the
        // time since the last frame.
        AppBase.stage.act(Gdx.graphics.getDeltaTime());
        AppBase.stage.draw();

    }

    @Override
    public void resize(int width, int height) {
        // Rebuilds the whole screen, because every position is computed from AppBase sizes at
        // build time.
        hide();
        show();
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void hide() {
        // Frees the stage made in show(); show() must run again before render() uses
        // AppBase.stage.
        AppBase.stage.dispose();
    }

    @Override
    public void dispose() {

    }

    public void update(){
        // Fits the pane between the ads area at the bottom and the title at the top. With height
        // 1000, title 100 and ads 50, the pane is 850 tall and starts at y=50.
        scrollPane.setHeight(AppBase.height - AppBase.title.getHeight() - AppBase.adsHeight);
        scrollPane.setY(AppBase.adsHeight);
    }

    /**
     * Shows a confirm dialog; the stored preferences change only if the user confirms, and cancel
     * leaves them as they are. Either answer clears restoreParams, so a rebuild does not ask again.
     */
    public void restoreSettings(final JSONObject json){
        AppBase.stage.addActor(new ConfirmDialog(AppBase.languagesManager.getString("restore_settings"),
                AppBase.languagesManager.getString("restore"), new ClickListener(){
                                @Override
                                public void clicked (InputEvent event, float x, float y){
                                    restoreParams = null;
                                    // Preferences are read from the "SETTINGS" object of the
                                    // backup JSON.
                                    JSONObject metaPrefs = json.optJSONObject("SETTINGS");
                                    // Each key follows the same rule: if it is present, its value
                                    // is written; if it is absent, it is removed. This leaves the
                                    // eleven listed keys exactly as in the backup, not merged with
                                    // what was stored before.
                                    if(metaPrefs.has("LANGUAGE")) {
                                        AppBase.appController.getGamePreferenses().putString("LANGUAGE", metaPrefs.optString("LANGUAGE"));
                                    } else {
                                        AppBase.appController.getGamePreferenses().remove("LANGUAGE");
                                    }
                                    if(metaPrefs.has("WORDS_ARRAY")) {
                                        AppBase.appController.getGamePreferenses().putString("WORDS_ARRAY", metaPrefs.optString("WORDS_ARRAY"));
                                    } else {
                                        AppBase.appController.getGamePreferenses().remove("WORDS_ARRAY");
                                    }
                                    if(metaPrefs.has("TEMPORARY")){
                                        AppBase.appController.getGamePreferenses().putString("TEMPORARY", metaPrefs.optString("TEMPORARY"));
                                    } else {
                                        AppBase.appController.getGamePreferenses().remove("TEMPORARY");
                                    }
                                    if(metaPrefs.has("DATA_MY_TIMERS")){
                                        AppBase.appController.getGamePreferenses().putString("DATA_MY_TIMERS", metaPrefs.optString("DATA_MY_TIMERS"));
                                    } else {
                                        AppBase.appController.getGamePreferenses().remove("DATA_MY_TIMERS");
                                    }
                                    if(metaPrefs.has("FAVORITES")){
                                        AppBase.appController.getGamePreferenses().putString("FAVORITES", metaPrefs.optString("FAVORITES"));
                                    } else {
                                        AppBase.appController.getGamePreferenses().remove("FAVORITES");
                                    }
                                    if(metaPrefs.has("FAVORITES_SEQUENCE")){
                                        AppBase.appController.getGamePreferenses().putString("FAVORITES_SEQUENCE", metaPrefs.optString("FAVORITES_SEQUENCE"));
                                    } else {
                                        AppBase.appController.getGamePreferenses().remove("FAVORITES_SEQUENCE");
                                    }
                                    // Flags are read with optBoolean, so a value that is not a
                                    // boolean is stored as false.
                                    if(metaPrefs.has("IS_FIRST_START")){
                                        AppBase.appController.getGamePreferenses().putBoolean("IS_FIRST_START", metaPrefs.optBoolean("IS_FIRST_START"));
                                    } else {
                                        AppBase.appController.getGamePreferenses().remove("IS_FIRST_START");
                                    }
                                    if(metaPrefs.has("FULL_WORDS_LIST")){
                                        AppBase.appController.getGamePreferenses().putBoolean("FULL_WORDS_LIST", metaPrefs.optBoolean("FULL_WORDS_LIST"));
                                    } else {
                                        AppBase.appController.getGamePreferenses().remove("FULL_WORDS_LIST");
                                    }
                                    if(metaPrefs.has("IS_FIRST_START_V11")){
                                        AppBase.appController.getGamePreferenses().putBoolean("IS_FIRST_START_V11", metaPrefs.optBoolean("IS_FIRST_START_V11"));
                                    } else {
                                        AppBase.appController.getGamePreferenses().remove("IS_FIRST_START_V11");
                                    }
                                    if(metaPrefs.has("RECOUNT_MODE")){
                                        AppBase.appController.getGamePreferenses().putBoolean("RECOUNT_MODE", metaPrefs.optBoolean("RECOUNT_MODE"));
                                    } else {
                                        AppBase.appController.getGamePreferenses().remove("RECOUNT_MODE");
                                    }
                                    if(metaPrefs.has("ACCURACY")){
                                        // optInt stores 0 when the stored value is not a number.
                                        AppBase.appController.getGamePreferenses().putInteger("ACCURACY", metaPrefs.optInt("ACCURACY"));
                                    } else {
                                        AppBase.appController.getGamePreferenses().remove("ACCURACY");
                                    }
                                    // Writes all eleven changes to storage at once, only after
                                    // every put and remove is done.
                                    AppBase.appController.getGamePreferenses().flush();
                                    // Lets the timers controller reload the restored timer data;
                                    // the null check skips this when no controller has been
                                    // created.
                                    if (AppBase.timersController != null) {
                                        AppBase.timersController.updateMyTimers();
                                    }
                                }
                            }
                , AppBase.languagesManager.getString("cancel"), new ClickListener(){
                                @Override
                                public void clicked (InputEvent event, float x, float y){
                                    restoreParams = null;
                                }
                            }));
    }
}
