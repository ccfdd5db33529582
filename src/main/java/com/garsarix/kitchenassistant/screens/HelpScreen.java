/*
 * Shows a scrollable help list of questions, each with a toggle icon that reveals its answer and,
 * for English or Russian, an optional illustration from a help atlas. show() builds a fresh shared
 * stage, loads the atlas, marks every question collapsed, lays out the stage and then moves the
 * scroll pane above the ad strip. Collapse state lives in a map keyed by question index, and
 * tapping a toggle flips that entry and rebuilds the whole table from it. hide() disposes the
 * stage and atlas, so show() must run again before the next render().
 */
package com.garsarix.kitchenassistant.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.viewport.ScreenViewport;
import com.garsarix.kitchenassistant.AppBase;
import com.garsarix.kitchenassistant.Colors;
import com.garsarix.kitchenassistant.uielements.LRALabel;

import java.util.HashMap;

public class HelpScreen implements Screen {
    Image background;
    ScrollPane scrollPane;
    Table helpTable;
    /**
     * Sets both how many map entries are created and which localized keys are read, from
     * question_0 and answer_0 up to index 32.
     */
    int questionCount = 33;
    /**
     * Every index from 0 to questionCount - 1 needs an entry before fillTable runs, because the
     * Boolean from get() is unboxed and a missing key would throw a NullPointerException.
     */
    HashMap<Integer, Boolean> isCollapsed;
    TextureAtlas helpAtlas;

    @Override
    public void show() {
        AppBase.stage = new Stage(new ScreenViewport() ) {
            @Override
            public boolean keyDown(int keyCode) {
                // Back on Android or Escape on desktop closes the whole app instead of leaving
                // this screen, and the key still reaches the stage afterwards.
                if (keyCode == Input.Keys.BACK || keyCode == Input.Keys.ESCAPE) Gdx.app.exit();
                return  super.keyDown(keyCode);
            }
        };
        helpAtlas = new TextureAtlas(Gdx.files.internal("texture_packs/help.atlas"));
        isCollapsed = new HashMap<Integer, Boolean>();
        // Runs on every show(), so a resize collapses any answers the user had opened.
        for (int i = 0; i < questionCount; i++) isCollapsed.put(i, true);
        fillStage();
        update();
        AppBase.timersController.startTriggeredTimers();
        Gdx.input.setInputProcessor(AppBase.stage);
        Gdx.input.setCatchKey(Input.Keys.BACK, true);
    }

    void fillStage() {
        background = new Image(AppBase.backgroundTexture);
        // Fits the background to the screen height with its aspect ratio kept and falls back to
        // full width if that is too narrow, so it always covers the screen. For example, a
        // 1000x500 image on a 1080x1920 screen becomes 3840x1920, which is wide enough.
        float backgroundHeight = AppBase.height, backgroundWidth = background.getWidth() * backgroundHeight / background.getHeight();
        if (backgroundWidth < AppBase.width) {
            backgroundWidth = AppBase.width;
            backgroundHeight = background.getHeight() * backgroundWidth / background.getWidth();
        }
        background.setBounds(0, 0, backgroundWidth, backgroundHeight);
        background.setColor(Colors.background);
        AppBase.stage.addActor(background);
        AppBase.title.setColor(Colors.titleBackground);
        AppBase.title.setText("title_help", AppBase.appController.getLabelStyle("MainFont", Colors.titleText));
        AppBase.title.clearListener();
        AppBase.stage.addActor(AppBase.title);
        helpTable = new Table();
        scrollPane = new ScrollPane(helpTable);
        scrollPane.setSmoothScrolling(true);
        // Only horizontal scrolling is disabled; the list scrolls vertically.
        scrollPane.setScrollingDisabled(true, false);
        scrollPane.setBounds(0, 0, AppBase.width, AppBase.height - AppBase.title.getHeight());
        // The table is sized before fillTable because every cell width and padding there is a
        // fraction of helpTable.getWidth().
        helpTable.setSize(scrollPane.getWidth(), scrollPane.getHeight());
        helpTable.top();
        AppBase.stage.addActor(scrollPane);
        fillTable();
        // Added last so the menu panel draws over the scroll pane.
        AppBase.stage.addActor(AppBase.menuPanel);
    }

    private void fillTable() {
        // Clearing first lets a toggle rebuild the table from the map without duplicating rows.
        helpTable.clearChildren();
        for (int i = 0; i < questionCount; i++) {
            LRALabel question_label = new LRALabel(AppBase.languagesManager.getString("question_" + i), AppBase.appController.getLabelStyle("MainFont", Colors.ingredientName), 0.3f, Touchable.enabled, Align.left, helpTable.getWidth() * 0.05f, 0,helpTable.getWidth() * 0.95f, AppBase.height * 0.08f);
            question_label.setWrap(true);
            // The question cell leaves room for the toggle icon, which is height * 0.04 square. On
            // a 1080x1920 screen it is 1080 * 0.92 - 76.8 = 916.8 wide and at least 153.6 tall,
            // growing when the wrapped text needs more height.
            helpTable.add(question_label).size(helpTable.getWidth() * 0.92f - AppBase.height * 0.04f, Math.max(question_label.getMinHeight(), AppBase.height * 0.08f)).padLeft(helpTable.getWidth() * 0.05f).padBottom(AppBase.height * 0.01f);
            TextureAtlas.AtlasRegion region;
            if (isCollapsed.get(i)) region = AppBase.appController.getObjectsAtlas().findRegion ("expand"); else region = AppBase.appController.getObjectsAtlas().findRegion ("collapse");
            final Image expand = new Image(region);
            expand.setColor(Color.GRAY);
            expand.setY(AppBase.height * 0.02f);
            final int finalI = i;
            // Each tap flips this question's map entry and rebuilds the table, and the rebuild
            // picks the expand or collapse icon from the map again.
            expand.addCaptureListener(new InputListener() {
                @Override
                public boolean touchDown(InputEvent e, float x, float y, int pointer, int button) {
                    if (isCollapsed.get(finalI)) {
                        expand.setDrawable(new TextureRegionDrawable(AppBase.appController.getObjectsAtlas().findRegion ("collapse")));
                        isCollapsed.put(finalI, false);
                    } else {
                        expand.setDrawable(new TextureRegionDrawable(AppBase.appController.getObjectsAtlas().findRegion ("expand")));
                        isCollapsed.put(finalI, true);
                    }
                    fillTable();
                    return true;
                }
            });
            helpTable.add(expand).size(AppBase.height * 0.04f);
            helpTable.row();
            region = AppBase.appController.getObjectsAtlas().findRegion ("white");
            Image divider1 = new Image(region);
            divider1.setColor(Colors.shadow);
            // Spans both columns so the 2-pixel divider runs under the question and the icon.
            helpTable.add(divider1).size(helpTable.getWidth(), 2).colspan(2);
            helpTable.row();
            if (!isCollapsed.get(i)) {
                LRALabel answer_label = new LRALabel(AppBase.languagesManager.getString("answer_" + i), AppBase.appController.getLabelStyle("MainFont", Colors.ingredientName), 0.2f, Touchable.enabled, Align.left, helpTable.getWidth() * 0.05f, 0, helpTable.getWidth() * 0.9f, AppBase.height * 0.06f);
                answer_label.setWrap(true);
                helpTable.add(answer_label).size(helpTable.getWidth()* 0.9f, answer_label.getMinHeight()).padLeft(helpTable.getWidth() * 0.05f).align(Align.center).colspan(2);
                helpTable.row();
                // Illustrations exist only for "en" (region "<index>_en") and "ru" (region
                // "<index>"); other languages show text only, and a missing region just skips the
                // image.
                if (AppBase.languagesManager.getLanguage().equals("en")) {
                    if (helpAtlas.findRegion(i + "_en") != null) {
                        region = helpAtlas.findRegion(i + "_en");
                        Image image = new Image(region);
                        // Scales the picture to 90% of the table width while keeping its aspect
                        // ratio.
                        helpTable.add(image).size(helpTable.getWidth() * 0.9f,helpTable.getWidth() * 0.9f * image.getHeight() / image.getWidth()).padLeft(helpTable.getWidth() * 0.05f).padBottom(AppBase.height * 0.01f).align(Align.center).colspan(2);
                        helpTable.row();
                    }
                } else if (AppBase.languagesManager.getLanguage().equals("ru")) {
                    if (helpAtlas.findRegion(""+i) != null) {
                        region = helpAtlas.findRegion(""+i);
                        Image image = new Image(region);
                        helpTable.add(image).size(helpTable.getWidth() * 0.9f, helpTable.getWidth() * 0.9f * image.getHeight() / image.getWidth()).padLeft(helpTable.getWidth() * 0.05f).padBottom(AppBase.height * 0.01f).align(Align.center).colspan(2);
                        helpTable.row();
                    }
                }
                region = AppBase.appController.getObjectsAtlas().findRegion ("white");
                Image divider = new Image(region);
                divider.setColor(Colors.shadow);
                helpTable.add(divider).size(helpTable.getWidth(), 1).colspan(2);
                helpTable.row();
            }
        }
    }

    @Override
    public void render(float delta) {
        // Clears to opaque white before the stage draws.
        Gdx.gl.glClearColor(1, 1, 1, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        AppBase.stage.act(Gdx.graphics.getDeltaTime());
        AppBase.stage.draw();
    }

    @Override
    public void resize(int width, int height) {
        // AppBase.resize has built a new menu panel, so the stage is rebuilt to hold it.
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
        // Disposes what show() created, which keeps the hide()/show() pair in resize balanced.
        AppBase.stage.dispose();
        helpAtlas.dispose();
    }

    @Override
    public void dispose() {

    }

    public void update() {
        // Shrinks the pane by the ad height and lifts it above the ad strip; it must run after
        // fillStage, which first sizes the pane to the full height below the title.
        scrollPane.setHeight(AppBase.height - AppBase.title.getHeight() - AppBase.adsHeight);
        scrollPane.setY(AppBase.adsHeight);
    }
}
