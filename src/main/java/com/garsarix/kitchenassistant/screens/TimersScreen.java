/*
 * Shows timers grouped by type as a scrollable, collapsible list on a libGDX stage. Each type
 * header can expand to show its timers with their remaining time, and tapping a timer row opens a
 * TimerGroup overlay. The add icon opens a NewTimer form, and idle entries under "mytimers" get a
 * delete icon behind a confirm dialog. show builds the stage, fillStage adds the fixed actors
 * once, and fillTable rebuilds the list from timersController whenever collapse state or the timer
 * set changes. Outside callers refresh labels, type icons and the open overlay through the public
 * update and close methods.
 */
package com.garsarix.kitchenassistant.screens;

import static com.garsarix.kitchenassistant.AppBase.*;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.viewport.ScreenViewport;
import com.garsarix.kitchenassistant.Colors;
import com.garsarix.kitchenassistant.objects.NewTimer;
import com.garsarix.kitchenassistant.objects.TimerGroup;
import com.garsarix.kitchenassistant.uielements.ConfirmDialog;
import com.garsarix.kitchenassistant.uielements.LRALabel;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;

public class TimersScreen implements Screen {

    Table timersTable;
    Image background;
    ScrollPane scrollPane;
    /**
     * Collapse state keyed by type id, where true means collapsed. Every type id from getTypes
     * must have an entry before fillTable runs, because fillTable unboxes get() directly.
     */
    HashMap<String, Boolean> isCollapsed;
    /**
     * Remaining-time labels keyed by timer id. fillTable recreates this map on each rebuild, so it
     * only ever holds rows of expanded types; updateTimers relies on that.
     */
    HashMap<String, LRALabel> timeLabels;
    /**
     * The timer detail overlay currently on the stage, or null when none is open. keyDown and the
     * close methods decide what to do from this null check.
     */
    TimerGroup timerGroup;
    NewTimer newTimer;
    /**
     * Type id mapped to that type's red timer icon. Each fillTable put replaces the entry with the
     * newest icon, so updateTimersTypes always toggles the icon that is on screen.
     */
    HashMap<String, Image> timerImages;
    /**
     * True while a delete confirmation is open; both dialog buttons reset it, and row clicks are
     * ignored while it is set.
     */
    boolean isDeleteDialog;


    @Override
    public void show() {
        // stage is a shared static from AppBase and is replaced on every show, with the old one
        // disposed in hide.
        stage = new Stage(new ScreenViewport()){
            @Override
            public boolean keyDown(int keyCode) {
                // BACK or Escape closes only the topmost overlay: an open TimerGroup first,
                // then a NewTimer form. The app exits only when neither is open.
                if (keyCode == Input.Keys.BACK || keyCode == Input.Keys.ESCAPE){
                    if (timerGroup != null){
                        timerGroup.remove();
                        timerGroup = null;
                    }else if (newTimer != null){
                        newTimer.timeChooser.stopTimer();
                        newTimer.remove();
                        newTimer = null;
                    }else{
                        Gdx.app.exit();
                    }
                }
                // After closing an overlay, the key is still passed to the default Stage handling
                // so focused actors can react to it.
                return super.keyDown(keyCode);
            }
        };
        // These maps are recreated on every show, and resize calls show again, so a resize
        // collapses every type once more.
        isCollapsed = new HashMap<String,Boolean>();
        timerImages = new HashMap<String, Image>();
        isDeleteDialog = false;
        fillStage();
        // Must run after fillStage, since it resizes the scroll pane that fillStage creates.
        update();
        timersController.startTriggeredTimers();
        Gdx.input.setInputProcessor(stage);
        // Catching BACK stops the platform from handling it itself, so the stage's keyDown above
        // decides between closing an overlay and exiting.
        Gdx.input.setCatchKey(Input.Keys.BACK,true);
    }

    void fillStage(){
        background = new Image(backgroundTexture);
        // Scales the background to cover the screen while keeping its aspect ratio. It first fits
        // the height and widens to the full width only if the result is too narrow. Example: a
        // 1080x1920 screen with a 1000x2000 texture gives w = 960, which is under 1080, so h =
        // 2160 and w = 1080. The overflow then extends past the top edge.
        float h = height;
        float w = h*background.getWidth()/background.getHeight();
        if (w<width){
            h = width*background.getHeight()/background.getWidth();
            w = width;
        }
        background.setBounds(0,0,w,h);
        background.setColor(Colors.background);
        stage.addActor(background);

        title.setColor(Colors.titleBackground);
        title.setText("title_timers", appController.getLabelStyle("MainFont",Colors.titleText));
        title.clearListener();
        stage.addActor(title);

        timersTable = new Table();
        scrollPane = new ScrollPane(timersTable);
        scrollPane.setSmoothScrolling(true);
        // Horizontal scrolling is turned off and vertical scrolling stays on, so the list scrolls
        // up and down only.
        scrollPane.setScrollingDisabled(true,false);
        // These are provisional bounds; update later subtracts the ads banner height.
        scrollPane.setBounds(0,0,width,height-title.getHeight());
        timersTable.setSize(scrollPane.getWidth(),scrollPane.getHeight());
        timersTable.top();
        stage.addActor(scrollPane);

        JSONArray types = timersController.getTypes();
        if (types != null){
            // Every type starts collapsed, which also fills the isCollapsed entries that fillTable
            // needs.
            for (int i=0; i<types.length(); i++){
                isCollapsed.put(types.getString(i),true);
            }
        }
        fillTable();

        TextureAtlas.AtlasRegion icon = appController.getObjectsAtlas().findRegion("add");
        Image addTimer = new Image(icon);
        // The add icon sits inside the title bar. Its side is 60% of the title height, it is
        // raised 20% from the title's bottom, and it is inset from the right edge by 62% of the
        // title height.
        addTimer.setBounds(width-title.getHeight()*0.62f,title.getY()+
                title.getHeight()*0.2f,title.getHeight()*0.6f,title.getHeight()*0.6f);

        addTimer.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                newTimer = new NewTimer();
                stage.addActor(newTimer);
            }
        });
        stage.addActor(addTimer);

        // The menu panel is added last so it is drawn above the list and the add icon.
        stage.addActor(menuPanel);

    }

    /**
     * Rebuilds the whole list from scratch. Each type adds a header group, (height - 2 * title
     * height) / 8 tall, followed by a 2-pixel divider. An expanded type then adds, for each of its
     * timers, a row 8% of the screen height tall followed by a 1-pixel line.
     */
    public void fillTable(){
        timeLabels = new HashMap<String, LRALabel>();
        JSONArray types = timersController.getTypes();
        timersTable.clearChildren();
        if (types != null){
            for (int i=0; i<types.length(); i++) {
                Group timerType = new Group();
                timerType.setBounds(0,0,timersTable.getWidth(),(height-title.getHeight()*2)/8f);
                TextureAtlas.AtlasRegion icon = appController.getObjectsAtlas().findRegion("timer");
                Image timerTypeImage = new Image(icon);
                timerTypeImage.setBounds(timersTable.getWidth()*0.02f,height*0.02f,height*0.06f,height*0.06f);
                timerTypeImage.setColor(Color.FIREBRICK);
                timerType.addActor(timerTypeImage);
                // The icon shows only while the type has an active timer; updateTimersTypes
                // toggles it later without a rebuild.
                timerTypeImage.setVisible(timersController.hasActiveTimers(types.getString(i)));
                timerType.addActor(new LRALabel(timersController.getTypeName(
                        types.getString(i),languagesManager.getLanguage()),
                        appController.getLabelStyle("MainFont", Colors.ingredientName),0.35f, Touchable.enabled,
                        Align.center,timersTable.getWidth()*0.05f,0,timersTable.getWidth()*0.95f,height*0.1f));
                TextureAtlas.AtlasRegion arrowRegion;
                if (isCollapsed.get(types.getString(i))){
                    arrowRegion = appController.getObjectsAtlas().findRegion("expand");
                }else{
                    arrowRegion = appController.getObjectsAtlas().findRegion("collapse");
                }
                Image arrow = new Image(arrowRegion);
                arrow.setColor(Color.GRAY);
                arrow.setBounds(timerType.getWidth()-height*0.04f-timersTable.getWidth()*0.03f,
                        height*0.03f,height*0.04f,height*0.04f);
                timerType.addActor(arrow);

                timerImages.put(types.getString(i),timerTypeImage);

                timersTable.add(timerType).height(timerType.getHeight());
                timersTable.row();
                // Copied into a final local so the listeners created below can read this type's
                // index.
                final int pos = i;
                // Tapping the arrow flips the type's collapse state and rebuilds the table. The
                // new drawable is short-lived, because fillTable replaces the arrow anyway.
                // Returning true claims the touch.
                arrow.addCaptureListener(new InputListener(){
                    @Override
                    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                        if (isCollapsed.get(types.getString(pos))){
                            arrow.setDrawable(new TextureRegionDrawable(appController.getObjectsAtlas().findRegion("collapse")));
                            isCollapsed.put(types.getString(pos),false);
                        }else{
                            arrow.setDrawable(new TextureRegionDrawable(appController.getObjectsAtlas().findRegion("expand")));
                            isCollapsed.put(types.getString(pos),true);
                        }
                        fillTable();
                        return true;
                    }
                });
                // A type with no timer data gets no arrow, since there is nothing to expand.
                arrow.setVisible(timersController.getData(types.getString(i)) != null);
                TextureAtlas.AtlasRegion white = appController.getObjectsAtlas().findRegion("white");
                Image shadow = new Image(white);
                shadow.setColor(Colors.shadow);
                timersTable.add(shadow).size(timersTable.getWidth(),2);
                timersTable.row();

                if (!isCollapsed.get(types.getString(i))){
                    final JSONArray data = timersController.getData(types.getString(i));
                    if (data != null){
                        for (int k = 0; k < data.length(); k++){
                            Group timerData = new Group();
                            timerData.setSize(timersTable.getWidth(),height*0.08f);
                            timerData.addActor(new LRALabel(timersController.getDataName(
                                    types.getString(i),data.getString(k),
                                    languagesManager.getLanguage()),
                                    appController.getLabelStyle("MainFont",Colors.ingredientName),0.25f,
                                    Touchable.enabled, Align.left,timersTable.getWidth()*0.05f,0,timersTable.getWidth()*0.95f,
                                    timerData.getHeight()));
                            // Remaining seconds use integer division of the millisecond gap.
                            // Example: an end time 95,500 ms ahead shows getTime(95). An inactive
                            // timer gets empty text, which also decides below whether a delete
                            // icon appears.
                            LRALabel timeLabel = new LRALabel(timersController.isTimerActive(data.getString(k)) ?
                                    timersController.getTime((timersController.getEndTime(data.getString(k))-
                                            System.currentTimeMillis())/1000) : "",
                                    appController.getLabelStyle("MainFont",Colors.ingredientName),0.25f,
                                    Touchable.enabled, Align.right,0,0,timersTable.getWidth()*0.95f,
                                    timerData.getHeight());
                            timerData.addActor(timeLabel);

                            timeLabels.put(data.getString(k),timeLabel);
                            final int posD = k;
                            timerData.addListener(new ClickListener(){
                                @Override
                                public void clicked(InputEvent event, float x, float y) {
                                    // Blocks opening details while a delete confirmation is up.
                                    if (!isDeleteDialog){
                                        timerGroup = new TimerGroup(data.getString(posD),
                                                timersController.getDataName(
                                                        types.getString(pos),
                                                        data.getString(posD),
                                                        languagesManager.getLanguage()),
                                                timersController.getDataDesc(
                                                        types.getString(pos),
                                                        data.getString(posD),
                                                        languagesManager.getLanguage()),
                                                timersController.getDataTime(
                                                        types.getString(pos),
                                                        data.getString(posD)),
                                                timersController);
                                        stage.addActor(timerGroup);
                                    }
                                }
                            });
                            // Only idle timers of the "mytimers" type can be deleted; running ones
                            // and built-in types never get the icon.
                            if (timeLabel.getText().toString().isEmpty() &&
                                    types.getString(i).equals("mytimers")){
                                TextureAtlas.AtlasRegion deleteRegion = appController.getObjectsAtlas().findRegion("delete");
                                Image delete = new Image(deleteRegion);
                                delete.setBounds(timerData.getWidth()-height*0.07f, height*0.02f,height*0.04f,height*0.04f);
                                delete.setColor(Color.GRAY);
                                delete.addCaptureListener(new InputListener(){
                                    @Override
                                    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                                        // The flag is set before the dialog opens. Returning false
                                        // leaves the touch unhandled, so the row's click listener
                                        // can still receive the tap, and the flag stops that click
                                        // from opening a TimerGroup.
                                        isDeleteDialog = true;
                                        stage.addActor(new ConfirmDialog(languagesManager.getString("dialog_delete_timer1") +
                                                data.getString(posD)+ languagesManager.getString("dialog_delete_timer2"),
                                                languagesManager.getString("yes"), new ClickListener(){
                                            @Override
                                            public void clicked(InputEvent event, float x, float y) {
                                                isDeleteDialog = false;
                                                timersController.deleteMyTimer(data.getString(posD));
                                                // Rebuilding removes the deleted timer's row and
                                                // refreshes timeLabels.
                                                fillTable();
                                            }
                                        }, languagesManager.getString("no"), new ClickListener(){
                                            @Override
                                            public void clicked(InputEvent event, float x, float y) {
                                                isDeleteDialog = false;
                                            }
                                        }));
                                        return false;
                                    }
                                });

                                timerData.addActor(delete);
                            }

                            // The indent sets timer rows apart from their type header.
                            timersTable.add(timerData).size(timersTable.getWidth(),height*0.08f).padLeft(timersTable.getWidth()*0.05f).align(Align.center);
                            timersTable.row();

                            TextureAtlas.AtlasRegion whiteRegion = appController.getObjectsAtlas().findRegion("white");
                            Image whiteLine = new Image(whiteRegion);
                            whiteLine.setColor(Colors.shadow);
                            timersTable.add(whiteLine).size(timersTable.getWidth(),1);
                            timersTable.row();
                        }
                    }
                }
            }
        }
    }

    @Override
    public void render(float delta) {
        Gdx.gl.glClearColor(1,1,1,1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        // Advances actor animations by the frame delta before drawing on the white cleared buffer.
        stage.act(Gdx.graphics.getDeltaTime());
        stage.draw();
    }

    @Override
    public void resize(int width, int height) {
        // A size change tears down and rebuilds the whole stage so every layout value is
        // recomputed from the new width and height.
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
        // Disposing the stage frees its resources; the next show builds a fresh one.
        stage.dispose();
    }

    @Override
    public void dispose() {

    }

    /**
     * Fits the list between the ads banner and the title bar. Example: height 1920, title 160 and
     * ads 150 give a pane 1610 tall starting at y = 150.
     */
    public void update() {
        scrollPane.setHeight(height-title.getHeight()-adsHeight);
        scrollPane.setY(adsHeight);
    }

    /**
     * Updates one timer's label in place while it is running. When the timer is no longer active,
     * the whole table is rebuilt so the label clears and a delete icon can appear. Ids without a
     * visible row are ignored.
     */
    public void updateTimers(String id){
        if (timeLabels != null && timeLabels.containsKey(id)){
            if (timersController.isTimerActive(id)){
                timeLabels.get(id).setText(timersController.getTime(
                        (timersController.getEndTime(id) - System.currentTimeMillis())/1000));
            }else{
                fillTable();
            }
        }
    }

    public void updateTimersTypes() {
        if (timerImages != null){
            // Refreshes every type icon from the controller without rebuilding the table.
            Iterator it = timerImages.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String,Image> pair = (Map.Entry)it.next();
                String key = pair.getKey();
                pair.getValue().setVisible(timersController.hasActiveTimers(key));
            }
        }
    }

    /**
     * Forwards a tick to the open detail overlay; it does nothing when none is open.
     */
    public void updateTimerGroup(){
        if (timerGroup != null){
            timerGroup.updateTime();
        }
    }

    /**
     * Removes the overlay from the stage and clears the reference, the same as pressing BACK.
     */
    public void removeTimerGroup(){
        if (timerGroup != null){
            timerGroup.remove();
            timerGroup = null;
        }
    }

    /**
     * Only drops the reference and leaves the actor on the stage, so the next BACK goes to a
     * NewTimer form or exits the app.
     */
    public void closeTimerGroup(){
        timerGroup = null;
    }

    /**
     * Only clears the reference, so BACK no longer targets the form.
     */
    public void closeNewTimer() {
        newTimer = null;
    }
}
