/*
 * Builds the recipe recount screen on libGDX scene2d, keeping all recipe data in one
 * RecountController that outlives every Stage built here. A constructor chooses where that data
 * comes from: the temporary store, a favorite by ID, or a JSON object. show() creates a new Stage
 * and fills it with the background, title, toolbar buttons and ingredient, result, computation and
 * recipe groups. The stored "RECOUNT_MODE" preference picks which bottom panel is on stage: the
 * computation group or the recipe group. hide() writes the temporary copy and disposes the stage,
 * and resize() runs hide() then show(), so each resize rebuilds every actor from the controller.
 */
package com.garsarix.kitchenassistant.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.viewport.ScreenViewport;
import com.garsarix.kitchenassistant.AppBase;
import com.garsarix.kitchenassistant.Colors;
import com.garsarix.kitchenassistant.controllers.RecountController;
import com.garsarix.kitchenassistant.objects.ChangeForm;
import com.garsarix.kitchenassistant.objects.ChangeIngredientCount;
import com.garsarix.kitchenassistant.objects.ChangeServings;
import com.garsarix.kitchenassistant.objects.ComputationGroup;
import com.garsarix.kitchenassistant.objects.FactorField;
import com.garsarix.kitchenassistant.objects.IngredientCard;
import com.garsarix.kitchenassistant.objects.IngredientsGroup;
import com.garsarix.kitchenassistant.objects.RecipeGroup;
import com.garsarix.kitchenassistant.objects.ResultIngredientsGroup;
import com.garsarix.kitchenassistant.objects.SavedName;
import com.garsarix.kitchenassistant.objects.UpdateGroup;
import com.garsarix.kitchenassistant.uielements.ConfirmDialog;

import org.json.JSONObject;

public class RecountScreen implements Screen {

    /**
     * Holds all recipe state. Stages and groups are rebuilt on each show(), but this field is not,
     * so edits survive resizes.
     */
    RecountController recountController = new RecountController();
    Image background;
    IngredientsGroup ingredientsGroup;
    RecipeGroup recipeGroup;
    ResultIngredientsGroup resultIngredientsGroup;
    ComputationGroup computationGroup;
    /**
     * Passed to RecipeGroup. It is true only for the no-argument constructor, which resumes the
     * temporary recipe.
     */
    boolean isEditRecipe;
    /**
     * True shows the computation group and false shows the recipe group. It is read from
     * preferences in fillStage() and flipped by the mode button.
     */
    boolean isRecountMode;

    public RecountScreen(){
        // Reloads what hide() last stored through saveTemporary().
        recountController.restoreTemporary();
        isEditRecipe = true;
    }

    public RecountScreen(String savedID){
        recountController.restoreFromFavorites(savedID);
        recountController.setSavedID(savedID);
        isEditRecipe = false;
        // Opening a saved recipe forces the computation mode for the next fillStage(). Flushing
        // writes the preference straight to storage.
        AppBase.appController.getGamePreferenses().putBoolean("RECOUNT_MODE",true).flush();
    }

    public RecountScreen(JSONObject jsonObjectRecount){
        recountController.fillFromFile(jsonObjectRecount);
        // An empty ID marks a recipe that came from a file rather than from favorites.
        recountController.setSavedID("");
        isEditRecipe = false;
        AppBase.appController.getGamePreferenses().putBoolean("RECOUNT_MODE",true).flush();
    }

    @Override
    public void show() {
        // Each show() replaces the shared stage. The previous one is disposed in hide().
        AppBase.stage = new Stage(new ScreenViewport()) {
            @Override
            public boolean keyDown(int keyCode) {

                // Escape gets the same handling as BACK.
                if (keyCode == Input.Keys.BACK || keyCode == Input.Keys.ESCAPE){
                    //Remove all dialogs
                    Array<Actor> actors = AppBase.stage.getActors();
                    // Set when any dialog is closed, so one key press only closes dialogs and
                    // never also starts the exit flow.
                    boolean removedActors = false;
                    // Goes backwards because actor.remove() takes the actor out of this same
                    // array. Going forwards would skip the element after each removed one.
                    for (int i = actors.size - 1; i >= 0; i--) {
                        Actor actor = actors.get(i);
                        // Matches exact classes, so subclasses of these dialog types are not
                        // closed here. All matching dialogs close on the same press.
                        if (actor.getClass().equals(IngredientCard.class)
                                || actor.getClass().equals(FactorField.class)
                                || actor.getClass().equals(ChangeForm.class)
                                || actor.getClass().equals(ChangeIngredientCount.class)
                                || actor.getClass().equals(ChangeServings.class)
                                || actor.getClass().equals(ConfirmDialog.class)
                                || actor.getClass().equals(SavedName.class)

                        ){
                            actor.remove();
                            removedActors = true;
                        }
                    }

                    //If no dialogs
                    if (!removedActors) {
                        // With unsaved changes, the user is asked to save or close before the app
                        // exits. Otherwise it exits at once.
                        if (recountController.needSave()) {
                            AppBase.stage.addActor(new ConfirmDialog(AppBase.languagesManager.getString("save_before_close"), AppBase.languagesManager.getString("save"),
                                    new ClickListener() {
                                        //YES
                                        @Override
                                        public void clicked(InputEvent event, float x, float y) {
                                            final SavedName savedName = new SavedName( recountController.getName(), recountController.getCategory());
                                            savedName.setClickListener(new ClickListener() {
                                                @Override
                                                public void clicked(InputEvent event, float x, float y) {
                                                    // An empty name does nothing here, so the app
                                                    // neither saves nor exits.
                                                    if (!savedName.getSavedName().isEmpty()) {
                                                        recountController.setCategory(savedName.getCategory());
                                                        recountController.saveToFavorites(savedName.getSavedName());
                                                        // The temporary copy is deleted after saving so the
                                                        // next launch does not resume it. RECOUNT_MODE is
                                                        // reset to true for the next start.
                                                        recountController.deleteTemporary();
                                                        AppBase.appController.getGamePreferenses().putBoolean("RECOUNT_MODE",true).flush();
                                                        Gdx.app.exit();
                                                    }
                                                }
                                            });
                                            AppBase.stage.addActor(savedName);
                                        }
                                    },
                                    AppBase.languagesManager.getString("close"),
                                    new ClickListener() {
                                        ///NO
                                        @Override
                                        public void clicked(InputEvent event, float x, float y) {
                                            recountController.deleteTemporary();
                                            AppBase.appController.getGamePreferenses().putBoolean("RECOUNT_MODE",true).flush();
                                            Gdx.app.exit();
                                        }
                                    }
                            ));
                        } else {
                            recountController.deleteTemporary();
                            AppBase.appController.getGamePreferenses().putBoolean("RECOUNT_MODE",true).flush();
                            Gdx.app.exit();
                        }
                    }
                }
                // Always forwards the key to the Stage, even after handling BACK or ESCAPE, so
                // focused actors still get it.
                return super.keyDown(keyCode);
            }
        };

        // fillStage() must run before update(), which uses the groups it creates.
        fillStage();

        //Update the position of elements
        update();

        //Activate timers
        AppBase.timersController.startTriggeredTimers();

        //Set input processor to stage
        Gdx.input.setInputProcessor(AppBase.stage);
        //Catch back key
        Gdx.input.setCatchKey(Input.Keys.BACK, true);

        //Check is first start
        if (AppBase.appController.getGamePreferenses().getBoolean("IS_FIRST_START_V11", true)){
            // The update notice is shown while the preference is absent or true. It is not cleared
            // here.
            AppBase.stage.addActor(new UpdateGroup());
        }
    }

    void fillStage(){
        background = new Image(AppBase.backgroundTexture);
        // Scales the background to cover the screen and keep its aspect ratio. For a 1000x2000
        // texture on a 900x1600 screen: width = 1600*1000/2000 = 800, which is less than 900. So
        // height = 900*2000/1000 = 1800 and width = 900, and the extra 200 px runs past the top
        // edge.
        float width = AppBase.height * background.getWidth() / background.getHeight();
        float height = AppBase.height;
        if (width < AppBase.width){
            height = AppBase.width * background.getHeight() / background.getWidth();
            width = AppBase.width;
        }
        background.setBounds(0, 0, width, height);
        background.setColor(Colors.background);
        AppBase.stage.addActor(background);


        //Set title
        AppBase.title.setColor(Colors.titleBackground);
        // AppBase.title is shared across screens, so it is restyled and added again to each new
        // stage.
        AppBase.title.setText("title_recount", AppBase.appController.getLabelStyle("MainFont", Colors.titleText));
        AppBase.title.clearListener();
        AppBase.stage.addActor(AppBase.title);

        //Set modeChangeButton - List and Calculator mode
        isRecountMode = AppBase.appController.getGamePreferenses().getBoolean("RECOUNT_MODE", true);
        // The icon shows the mode the button switches to. It shows "list" while in computation
        // mode and "calculator" in recipe mode.
        TextureAtlas.AtlasRegion atlasRegionRecountMode = isRecountMode ? AppBase.appController.getObjectsAtlas().findRegion("list") : AppBase.appController.getObjectsAtlas().findRegion("calculator");
        final Image recountMode = new Image(atlasRegionRecountMode);
        // This square is 0.6 of the title height, placed at the right edge and raised 0.2 title
        // heights inside the title bar. The save and new-recipe buttons line up to its left, each
        // one button width further along.
        recountMode.setBounds(AppBase.width - AppBase.title.getHeight()*0.62f,
                AppBase.title.getY() + AppBase.title.getHeight()*0.2f, AppBase.title.getHeight()*0.6f, AppBase.title.getHeight()*0.6f);
        recountMode.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                isRecountMode = !isRecountMode;
                // Stored at once so the next fillStage(), after a resize or a relaunch, opens in
                // this mode.
                AppBase.appController.getGamePreferenses().putBoolean("RECOUNT_MODE", isRecountMode).flush();
                TextureAtlas.AtlasRegion atlasRegionRecountMode = isRecountMode ? AppBase.appController.getObjectsAtlas().findRegion("list") : AppBase.appController.getObjectsAtlas().findRegion("calculator");
                recountMode.setDrawable(new TextureRegionDrawable(atlasRegionRecountMode));
                if (isRecountMode)
                    showComputationGroup();
                else
                    hideComputationGroup();
            }
        });
        AppBase.stage.addActor(recountMode);

        //Set saving button
        TextureAtlas.AtlasRegion atlasRegionSave = AppBase.appController.getObjectsAtlas().findRegion("save");
        Image save = new Image(atlasRegionSave);
        save.setBounds(recountMode.getX() - recountMode.getWidth(), recountMode.getY(), recountMode.getWidth(), recountMode.getHeight());
        save.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Saving is offered only when the source list has at least one ingredient.
                if (recountController.getIngredientsSource().size() > 0) {
                    final SavedName savedName = new SavedName( recountController.getName(), recountController.getCategory());
                    savedName.setClickListener(new ClickListener() {
                        @Override
                        public void clicked(InputEvent event, float x, float y) {
                            if (!savedName.getSavedName().isEmpty()) {
                                recountController.setCategory(savedName.getCategory());
                                // Unlike the exit flow, this save keeps the temporary copy and the
                                // current recipe on screen.
                                recountController.saveToFavorites(savedName.getSavedName());
                            }
                        }
                    });
                    AppBase.stage.addActor(savedName);
                }
            }
        });
        AppBase.stage.addActor(save);

        //Set clear source button
        TextureAtlas.AtlasRegion atlasRegionClear = AppBase.appController.getObjectsAtlas().findRegion("newrecipe");
        Image newRecipe = new Image(atlasRegionClear);
        newRecipe.setBounds(save.getX() - save.getWidth(), recountMode.getY(), recountMode.getWidth(), recountMode.getHeight());
        newRecipe.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The recipe is cleared either after a save with a non-empty name or after
                // choosing "no". With nothing to save, it is cleared at once.
                if (recountController.needSave())
                    AppBase.stage.addActor(new ConfirmDialog(AppBase.languagesManager.getString("save_before_new"), AppBase.languagesManager.getString("save"), new ClickListener() {

                        @Override
                        public void clicked(InputEvent event, float x, float y) {
                            final SavedName savedName = new SavedName( recountController.getName(), recountController.getCategory());
                            savedName.setClickListener(new ClickListener() {
                                @Override
                                public void clicked(InputEvent event, float x, float y) {
                                    if (!savedName.getSavedName().isEmpty()) {
                                        recountController.setCategory(savedName.getCategory());
                                        recountController.saveToFavorites(savedName.getSavedName());
                                        clearCurrentRecipe();
                                    }
                                }
                            });
                            AppBase.stage.addActor(savedName);
                        }
                    }, AppBase.languagesManager.getString("no"), new ClickListener() {

                        @Override
                        public void clicked(InputEvent event, float x, float y) {
                            clearCurrentRecipe();
                        }
                    }));
                else
                    clearCurrentRecipe();
            }
        });
        AppBase.stage.addActor(newRecipe);

        //Set ingredients group
        ingredientsGroup = new IngredientsGroup(AppBase.width, AppBase.height * 0.65f, recountController);
        ingredientsGroup.setPosition(0, AppBase.title.getY() - ingredientsGroup.getHeight());
        AppBase.stage.addActor(ingredientsGroup);

        //Set result ingredients group
        resultIngredientsGroup = new ResultIngredientsGroup(AppBase.width, AppBase.height * 0.65f, recountController, recountController.getSavedID());
        resultIngredientsGroup.setPosition(ingredientsGroup.getX(), ingredientsGroup.getY());
        resultIngredientsGroup.setVisible(false);
        AppBase.stage.addActor(resultIngredientsGroup);
        // Existing recount lists make the screen open on the results instead of the source
        // ingredients.
        if (recountController.getAllIngredientsLists().size() > 0)
            showResult();

        //Set recount group
        computationGroup = new ComputationGroup(AppBase.width, AppBase.height * 0.25f, recountController);
        // Both bottom panels are added at the origin. The show/hide call below then removes
        // whichever one the mode does not use, and update() lifts them above the ads strip.
        computationGroup.setPosition(0, 0);
        AppBase.stage.addActor(computationGroup);

        //Set recipe group
        recipeGroup = new RecipeGroup(AppBase.width, AppBase.height * 0.45f, recountController, isEditRecipe);
        recipeGroup.setPosition(0, 0);
        AppBase.stage.addActor(recipeGroup);

        if (isRecountMode)
            showComputationGroup();
        else
            hideComputationGroup();

        //Add Menu Button
        AppBase.stage.addActor(AppBase.menuPanel);
    }

    void showComputationGroup(){
        if (recipeGroup != null) {
            // The recipe panel is taken off stage, its timer stopped and its focus dropped before
            // the computation panel goes back. hideComputationGroup() undoes each of these steps.
            recipeGroup.remove();
            recipeGroup.stopTimer();
            recipeGroup.unfocus();
        }
        if (computationGroup != null) {
            // addActor takes the actor from its old parent and appends it, so the panel is drawn
            // on top even if it was already on stage.
            AppBase.stage.addActor(computationGroup);
        }
        // Computation mode passes only adsHeight, and recipe mode adds 20% of the screen height.
        // Each group is then moved so its top stays just under the title (y = title y minus
        // height).
        ingredientsGroup.updateHeight(AppBase.adsHeight);
        ingredientsGroup.setPosition(0, AppBase.title.getY() - ingredientsGroup.getHeight());
        resultIngredientsGroup.updateHeight(AppBase.adsHeight);
        resultIngredientsGroup.setPosition(0, AppBase.title.getY() - resultIngredientsGroup.getHeight());
    }

    void hideComputationGroup(){
        if (computationGroup != null)
            computationGroup.remove();
        if (recipeGroup != null) {
            AppBase.stage.addActor(recipeGroup);
            // Matches the stopTimer()/unfocus() in showComputationGroup(), so the recipe panel's
            // timer runs only while it is on stage.
            recipeGroup.activateTimer();
            recipeGroup.focus();
        }
        ingredientsGroup.updateHeight(AppBase.height * 0.2f + AppBase.adsHeight);
        ingredientsGroup.setPosition(0, AppBase.title.getY() - ingredientsGroup.getHeight());
        resultIngredientsGroup.updateHeight(AppBase.height * 0.2f + AppBase.adsHeight);
        resultIngredientsGroup.setPosition(0, AppBase.title.getY() - resultIngredientsGroup.getHeight());
    }

    @Override
    public void render(float delta) {

        //Update recipe group
        if (recipeGroup != null)
            recipeGroup.update();

        // Clears to white before drawing, so any screen area the background does not cover shows
        // white.
        Gdx.gl.glClearColor(1f,1f,1f,1f);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        //Draw Stage
        AppBase.stage.act(Gdx.graphics.getDeltaTime());
        AppBase.stage.draw();
    }

    @Override
    public void resize(int width, int height) {
        // Rebuilds the stage from scratch with the new dimensions. The controller keeps the data,
        // and the temporary copy is written along the way.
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
        // Stored before the stage is disposed, so the no-argument constructor can restore this
        // state.
        recountController.saveTemporary();
        AppBase.stage.dispose();
    }

    @Override
    public void dispose() {

    }

    public void update(){
        // Applies the same height rule as show/hide for the current mode, without adding or
        // removing panels. For example, in recipe mode on a 1600 px screen with a 100 px ads
        // strip, the value passed is 1600*0.2 + 100 = 420.
        ingredientsGroup.updateHeight(AppBase.height * (isRecountMode ? 0.0f : 0.2f) + AppBase.adsHeight);
        ingredientsGroup.setPosition(0, AppBase.title.getY() - ingredientsGroup.getHeight());
        resultIngredientsGroup.updateHeight(AppBase.height * (isRecountMode ? 0.0f : 0.2f) + AppBase.adsHeight);
        resultIngredientsGroup.setPosition(0, AppBase.title.getY() - resultIngredientsGroup.getHeight());
        // Both bottom panels sit just above the ads strip. The one off stage keeps this position
        // when the mode button brings it back.
        computationGroup.setPosition(0, AppBase.adsHeight);
        recipeGroup.setPosition(0, AppBase.adsHeight);
    }

    public void showResult(){
        ingredientsGroup.setVisible(false);
        // The table is refilled from the controller each time, so results reflect the latest
        // recount.
        resultIngredientsGroup.fillTable(recountController);
        resultIngredientsGroup.setVisible(true);
    }

    public void showSource(){
        ingredientsGroup.setVisible(true);
        resultIngredientsGroup.setVisible(false);
    }

    public boolean isResultShowing(){
        // Visibility of the result group decides which list counts as shown; showResult() and
        // showSource() always keep the two lists opposite.
        return resultIngredientsGroup.isVisible();
    }

    void clearCurrentRecipe(){
        // Deletes the temporary copy first, so the cleared recipe is not restored on the next
        // launch unless hide() saves it again.
        recountController.deleteTemporary();
        recountController.getIngredientsSource().clear();
        recountController.setServing(0);
        recountController.getAllIngredientsLists().clear();
        recountController.setRecipeText("");
        recountController.setRecipeLink("");
        // An empty saved ID and name mean the next save is a new favorite, not an update.
        recountController.setSavedID("");
        recountController.setName("");
        recountController.setImg("");
        recountController.setCategory("");
        // The selected row goes to -1 together with the emptied lists.
        recountController.setSelectedRow(-1);
        // The data is reset before the groups are cleared, and showSource() switches back to the
        // empty source list.
        ingredientsGroup.clearIngredients();
        resultIngredientsGroup.clearIngredients();
        recipeGroup.clearRecipe();
        showSource();
    }

}
