/*
 * Shows the user's saved recipes with libGDX scene2d actors on the shared AppBase stage, first as
 * a list of categories and then as the recipes inside one category or all of them. show() builds a
 * new stage and loads the display order from preferences through fillPositions(). fillStage() then
 * lays out the fixed actors and calls fillCategories() or fillTable() to fill the scrolling table.
 * Recipes live as a JSON object under the FAVORITES preference, while FAVORITES_SEQUENCE holds two
 * arrays: the order of recipe keys and the list of category names. Each edit changes the in-memory
 * arrays or a freshly parsed FAVORITES object, writes it back with flush(), and then rebuilds the
 * table from scratch.
 */
package com.garsarix.kitchenassistant.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.viewport.ScreenViewport;
import com.garsarix.kitchenassistant.AppBase;
import com.garsarix.kitchenassistant.Colors;
import com.garsarix.kitchenassistant.objects.CategoryName;
import com.garsarix.kitchenassistant.objects.MenuPanel;
import com.garsarix.kitchenassistant.objects.SavedName;
import com.garsarix.kitchenassistant.uielements.ConfirmDialog;
import com.garsarix.kitchenassistant.uielements.LRALabel;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Switches between two views in the same table: the category list while isCategories is true, and
 * otherwise a recipe list filtered by categoryName.
 */
public class SavedScreen implements Screen {

    /**
     * Static so the chosen view survives hide() and show(), including the rebuild done by
     * resize(); an empty string means the unfiltered list of all recipes.
     */
    static String categoryName = "";
    /**
     * True while the category list is shown; it decides both what fillStage() builds and what Back
     * does.
     */
    static boolean isCategories = true;

    Image background;
    Table savedTable;
    ScrollPane scrollPane;
    Image editMode;
    Image adding;
    /**
     * Edit mode turns a tap on a row into a rename and adds reorder and delete icons; fillStage()
     * resets it to false on every rebuild.
     */
    boolean isEditMode;
    /**
     * Recipe keys of FAVORITES in display order; the move and delete actions work on indices into
     * this array.
     */
    JSONArray positions;
    /**
     * Category names in display order; the category list is drawn only from this array, not from
     * the categories stored on recipes.
     */
    JSONArray categoryPositions;

    /**
     * Builds a new stage each time because hide() disposes the previous one; fillPositions() must
     * run before fillStage(), which reads the arrays it loads.
     */
    @Override
    public void show() {
        // Back (and Escape) exits the app from the category list; inside a category
        // it returns to the list and leaves edit mode.
        AppBase.stage = new Stage(new ScreenViewport()){
            @Override
            public boolean keyDown(int keyCode) {
                if (keyCode == Input.Keys.BACK || keyCode == Input.Keys.ESCAPE) {
                    if (isCategories) {
                        Gdx.app.exit();
                    }
                    else {
                        isCategories = true;
                        categoryName = "";
                        // The add and edit icons were hidden when the category was opened, so both
                        // are shown again and the edit icon's tint is reset before the list is
                        // redrawn.
                        adding.setVisible(true);
                        isEditMode = false;
                        editMode.setColor(Color.WHITE);
                        editMode.setVisible(true);
                        fillCategories();
                    }
                }
                // Falls through to the stage's normal key handling, so actors with keyboard focus
                // still receive the key.
                return super.keyDown(keyCode);
            }
        };

        fillPositions();
        fillStage();

        AppBase.timersController.startTriggeredTimers();

        // Input goes to the new stage, and catching BACK stops Android from handling that key
        // itself, so keyDown() above receives it.
        Gdx.input.setInputProcessor(AppBase.stage);
        Gdx.input.setCatchKey(Input.Keys.BACK, true);
    }

    /**
     * Loads the two order arrays and defaults any missing one to an empty array. When there is no
     * stored recipe order, the order is seeded from the keys of FAVORITES in whatever order
     * names() returns them. Nothing is saved until a later edit calls savePositions().
     */
    private void fillPositions() {
        if(AppBase.appController.getGamePreferenses().contains("FAVORITES_SEQUENCE")){
            JSONObject object = new JSONObject(AppBase.appController.getGamePreferenses().getString("FAVORITES_SEQUENCE", ""));
            if (object.has("positions")) {
                positions = object.getJSONArray("positions");
            }
            else {
                positions = new JSONArray();
            }
            if (object.has("category_positions")) {
                categoryPositions = object.getJSONArray("category_positions");
            }
            else {
                categoryPositions = new JSONArray();
            }
        }
        else {
            positions = new JSONArray();
            categoryPositions = new JSONArray();
        }

        // Seeding only happens when the stored order is empty, so recipes added to FAVORITES later
        // are not appended to a non-empty order here.
        if (positions.length() == 0 && AppBase.appController.getGamePreferenses().contains("FAVORITES")) {
            JSONObject savedRecipes = new JSONObject(AppBase.appController.getGamePreferenses().getString("FAVORITES",""));
            JSONArray array = savedRecipes.names();
            // names() returns null for an empty object, and in that case positions stays empty.
            if (array != null) {
                positions = new JSONArray();
                for (int i = 0; i < array.length(); i++) {
                    positions.put(i,array.getString(i));
                }
            }
        }
    }

    /**
     * Always writes both arrays together, so changing one keeps the other's stored value. Callers
     * run it after each reorder, each delete and each category add or rename, and before
     * redrawing.
     */
    void savePositions() {
        JSONObject object = new JSONObject();
        object.put("positions",positions);
        object.put("category_positions",categoryPositions);
        AppBase.appController.getGamePreferenses().putString("FAVORITES_SEQUENCE", object.toString()).flush();
    }

    /**
     * Builds the fixed actors in draw order: background, title, scrolling table, edit and add
     * icons, and finally the menu panel, which scene2d draws last and therefore on top.
     */
    void fillStage() {
        //Background
        background = new Image(AppBase.backgroundTexture);
        float backHeight = AppBase.height;
        // Scales the background to cover the screen while keeping its aspect ratio: it fits to
        // height first and switches to fitting width if the result is too narrow. A 1000×2000
        // texture on a 1080×1920 screen first gets width 1920×1000/2000 = 960, which is under
        // 1080, so it becomes 1080 wide and 1080×2000/1000 = 2160 tall.
        float backWidth = AppBase.height * background.getWidth() / background.getHeight();
        if (backWidth < AppBase.width){
            backHeight = AppBase.width * background.getHeight() / background.getWidth();
            backWidth = AppBase.width;
        }
        background.setBounds(0 , 0, backWidth, backHeight);
        background.setColor(Colors.background);
        AppBase.stage.addActor(background);
        //End Background

        //Title Panel
        AppBase.title.setColor(Colors.titleBackground);
        AppBase.title.setText("title_saved",AppBase.appController.getLabelStyle("MainFont",Colors.titleText));
        AppBase.title.clearListener();
        AppBase.stage.addActor(AppBase.title);
        //End Title Panel

        //Add saved savedTable
        savedTable = new Table();
        scrollPane = new ScrollPane(savedTable);
        scrollPane.setSmoothScrolling(true);
        // Scrolls vertically only; the pane fills the area below the title.
        scrollPane.setScrollingDisabled(true, false);
        scrollPane.setBounds(0,0,AppBase.width,AppBase.height - AppBase.title.getHeight());
        // The table takes the pane's size because every row computes its widths from
        // savedTable.getWidth(); top() keeps a short list at the top instead of centred.
        savedTable.setSize(scrollPane.getWidth(),scrollPane.getHeight());
        savedTable.top();
        AppBase.stage.addActor(scrollPane);
        //End Add saved savedTable
        isEditMode = false;
        editMode = new Image(AppBase.appController.getObjectsAtlas().findRegion("edit"));
        // The edit icon is 0.6 of the title height, sits 0.02 of that height from the right edge
        // and is centred vertically in the title bar; the add icon below is placed directly to its
        // left at the same size.
        editMode.setBounds(AppBase.width - AppBase.title.getHeight() * 0.62f, AppBase.title.getY() + AppBase.title.getHeight() * 0.2f,AppBase.title.getHeight() * 0.6f, AppBase.title.getHeight() * 0.6f);
        editMode.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Toggling redraws whichever view is current, and the firebrick tint shows that
                // edit mode is on.
                isEditMode = !isEditMode;
                editMode.setColor(isEditMode ? Color.FIREBRICK : Color.WHITE);
                if (isCategories) {
                    fillCategories();
                }
                else {
                    fillTable(categoryName);
                }
            }
        });
        AppBase.stage.addActor(editMode);
        adding = new Image(AppBase.appController.getObjectsAtlas().findRegion("add"));
        adding.setBounds(editMode.getX() - editMode.getWidth(), editMode.getY(),editMode.getWidth(), editMode.getHeight());
        adding.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Adding a category opens the name dialog empty; a non-empty name is appended to
                // the end of the list and saved, and a name already in the list is appended again
                // as a second entry.
                CategoryName categoryDialog = new CategoryName("");
                categoryDialog.setClickListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        if(!categoryDialog.getCategoryName().isEmpty()) {
                            categoryPositions.put(categoryDialog.getCategoryName());
                            savePositions();
                            fillCategories();
                        }
                    }
                });
                AppBase.stage.addActor(categoryDialog);
            }
        });
        AppBase.stage.addActor(adding);
        // Restores the view kept in the static fields; inside a category the edit icon stays
        // visible only for the all-recipes list, where categoryName is empty.
        if (isCategories) {
            fillCategories();
            adding.setVisible(true);
        }
        else {
            fillTable(categoryName);
            adding.setVisible(false);
            editMode.setVisible(categoryName.isEmpty());
        }
        AppBase.stage.addActor(AppBase.menuPanel);
    }

    /**
     * Rebuilds the category list: an all-recipes row first, then one row for each entry in
     * categoryPositions, each row followed by a 2-pixel shadow separator. Nothing is drawn unless
     * FAVORITES exists, even if categories are stored.
     */
    void fillCategories() {
        savedTable.clearChildren();
        if(AppBase.appController.getGamePreferenses().contains("FAVORITES")){
            LRALabel label = new LRALabel(AppBase.languagesManager.getString("all_recipes"), AppBase.appController.getLabelStyle("MainFont",Colors.ingredientName),
                    0.3f,
                    Touchable.enabled,
                    (isEditMode ? Align.left : Align.center),
                    savedTable.getWidth() * 0.05f,
                    0,
                    savedTable.getWidth() * 0.95f,
                    AppBase.height * 0.1f);
            label.setWrap(true);
            // The label width leaves room for the icons on its right: 0.95 of the table width
            // minus a term that depends on the mode. With table width 1000 and AppBase.height
            // 2000, that is 950 − (120 − 40) = 870 normally and 950 − (360 − 40) = 630 in edit
            // mode.
            savedTable.add(label)
                    .size(savedTable.getWidth() * 0.95f - (isEditMode ? (AppBase.height * 0.17999999f - savedTable.getWidth() * 0.04f) : (AppBase.height * 0.06f - savedTable.getWidth() * 0.04f)), AppBase.height  * 0.1f)
                    .padLeft(savedTable.getWidth() * 0.05f);
            label.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // The all-recipes row ignores taps in edit mode. Otherwise it opens the
                    // unfiltered list with an empty categoryName and leaves the edit icon visible,
                    // so the full list can be reordered.
                    if (!isEditMode) {
                        isCategories = false;
                        categoryName = "";
                        fillTable("");
                        adding.setVisible(false);
                    }
                }
            });
            savedTable.row();

            Image img = new Image(AppBase.appController.getObjectsAtlas().findRegion("white"));
            img.setColor(Colors.shadow);
            // The separator spans 4 columns in edit mode, the label plus three icons, and 2
            // columns otherwise.
            savedTable.add(img).size(savedTable.getWidth(), 2).colspan((isEditMode ? 4 : 2));

            savedTable.row();

            for(int i = 0; i < categoryPositions.length(); i++){
                LRALabel label1 = new LRALabel(categoryPositions.getString(i), AppBase.appController.getLabelStyle("MainFont",Colors.ingredientName),
                        0.3f,Touchable.enabled,(isEditMode ? Align.left : Align.center),savedTable.getWidth() * 0.05f,0,savedTable.getWidth() * 0.95f,AppBase.height * 0.1f);
                label1.setWrap(true);
                savedTable.add(label1).size(savedTable.getWidth() * 0.95f - (isEditMode ? (AppBase.height * 0.17999999f - savedTable.getWidth() * 0.04f) : (AppBase.height * 0.06f - savedTable.getWidth() * 0.04f)), AppBase.height  * 0.1f)
                        .padLeft(savedTable.getWidth() * 0.05f);
                // Copied to a final local so that each listener keeps its own row's index.
                final int index = i;
                label1.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        // In edit mode a tap renames the category in place at the same index;
                        // recipes keep the category string they already store.
                        if (isEditMode) {
                            CategoryName categoryDialog = new CategoryName(categoryPositions.getString(index));
                            categoryDialog.setClickListener(new ClickListener() {
                                @Override
                                public void clicked(InputEvent event, float x, float y) {
                                    if(!categoryDialog.getCategoryName().isEmpty()) {
                                        categoryPositions.put(index, categoryDialog.getCategoryName());
                                        savePositions();
                                        fillCategories();
                                    }
                                }
                            });
                            AppBase.stage.addActor(categoryDialog);
                        }
                        else {
                            // Otherwise the category opens as a filtered recipe list with the add
                            // and edit icons hidden, so edit mode cannot be toggled inside a
                            // category.
                            isCategories = false;
                            categoryName = categoryPositions.getString(index);
                            fillTable(categoryPositions.getString(index));
                            adding.setVisible(false);
                            editMode.setVisible(false);
                        }
                    }
                });
                // Reorder and delete icons appear only in edit mode, and each one saves and
                // redraws as soon as it is tapped.
                if (isEditMode) {
                    Image moveUp = new Image(AppBase.appController.getObjectsAtlas().findRegion("top"));
                    moveUp.setColor(Color.GRAY);
                    savedTable.add(moveUp).size(AppBase.height * 0.05f).padRight(savedTable.getWidth() * 0.01f);
                    moveUp.addListener(new ClickListener() {
                        @Override
                        public void clicked(InputEvent event, float x, float y) {
                            moveUpCat(index);
                            savePositions();
                            fillCategories();
                        }
                    });

                    Image moveDown = new Image(AppBase.appController.getObjectsAtlas().findRegion("down"));
                    moveDown.setColor(Color.GRAY);
                    savedTable.add(moveDown).size(AppBase.height * 0.05f).padRight(savedTable.getWidth() * 0.01f);
                    moveDown.addListener(new ClickListener() {
                        @Override
                        public void clicked(InputEvent event, float x, float y) {
                            moveDownCat(index);
                            savePositions();
                            fillCategories();
                        }
                    });

                    Image delete = new Image(AppBase.appController.getObjectsAtlas().findRegion("delete"));
                    delete.setColor(Color.GRAY);
                    savedTable.add(delete).size(AppBase.height * 0.05f).padRight(savedTable.getWidth() * 0.04f);
                    delete.addListener(new ClickListener() {
                        @Override
                        public void clicked(InputEvent event, float x, float y) {
                            AppBase.stage.addActor(new ConfirmDialog(AppBase.languagesManager.getString("dialog_delete_saved_category") + categoryPositions.getString(index) + "?",AppBase.languagesManager.getString("yes"), new ClickListener() {
                                        @Override
                                        public void clicked(InputEvent event, float x, float y) {
                                            // The name is read from categoryPositions before
                                            // updatePositionsCat() removes that index. removeCat()
                                            // only strips the category from recipes, so they stay
                                            // saved and still appear in the all-recipes list.
                                            removeCat(categoryPositions.getString(index));
                                            updatePositionsCat(index);
                                            savePositions();
                                            fillCategories();
                                        }
                                    },
                                    AppBase.languagesManager.getString("no"),
                                    null));
                        }
                    });
                }
                savedTable.row();
                Image img1 = new Image(AppBase.appController.getObjectsAtlas().findRegion("white"));
                img1.setColor(Colors.shadow);
                savedTable.add(img1).size(savedTable.getWidth(), 2).colspan((isEditMode ? 4 : 2));

                savedTable.row();
            }
        }
    }

    /**
     * Rebuilds the recipe list from a fresh parse of FAVORITES, walking positions so that rows
     * follow the stored order. A recipe is shown when its category equals catName, or always when
     * catName is empty; a recipe with no category reads as the empty string.
     */
    void fillTable(final String catName) {
        savedTable.clearChildren();

        //Add list of saved recipes
        if(AppBase.appController.getGamePreferenses().contains("FAVORITES")){
            // Every listener below shares obj; an edit writes this copy back and then redraws, and
            // the redraw parses FAVORITES again.
            final JSONObject obj = new JSONObject(AppBase.appController.getGamePreferenses().getString("FAVORITES",""));
            if (obj.names() != null && positions != null) {
                for (int i = 0; i < positions.length(); i++) {
                    if (obj.optJSONObject(positions.getString(i)).optString("category","").equals(catName) || catName.isEmpty()) {
                        LRALabel label = new LRALabel(obj.optJSONObject(positions.getString(i)).optString("name", ""), AppBase.appController.getLabelStyle("MainFont", Colors.ingredientName),
                                0.3f,
                                Touchable.enabled,
                                (isEditMode ? Align.left : Align.center),
                                savedTable.getWidth() * 0.05f,
                                0,
                                savedTable.getWidth() * 0.95f,
                                AppBase.height * 0.1f);
                        label.setWrap(true);
                        savedTable.add(label)
                                .size(savedTable.getWidth() * 0.95f - (isEditMode ? (AppBase.height * 0.17999999f - savedTable.getWidth() * 0.04f) : (AppBase.height * 0.06f - savedTable.getWidth() * 0.04f)), AppBase.height  * 0.1f)
                                .padLeft(savedTable.getWidth() * 0.05f);
                        final int index = i;
                        label.addListener(new ClickListener() {
                            @Override
                            public void clicked(InputEvent event, float x, float y) {
                                // In edit mode a tap opens the name dialog filled with the
                                // recipe's name and category. A non-empty name writes both fields
                                // into FAVORITES and redraws the current view; positions is
                                // unchanged because the key stays the same.
                                if (isEditMode) {
                                    final SavedName savedName = new SavedName(obj.optJSONObject(positions.getString(index)).optString("name", ""), obj.optJSONObject(positions.getString(index)).optString("category",""));
                                    savedName.setClickListener(new ClickListener() {
                                        @Override
                                        public void clicked(InputEvent event, float x, float y) {
                                            if(!savedName.getSavedName().isEmpty()) {
                                                obj.optJSONObject(positions.getString(index)).put("name", savedName.getSavedName());
                                                obj.optJSONObject(positions.getString(index)).put("category", savedName.getCategory());
                                                AppBase.appController.getGamePreferenses().putString("FAVORITES", obj.toString()).flush();
                                                fillTable(categoryName);
                                            }
                                        }
                                    });
                                    AppBase.stage.addActor(savedName);
                                } else {
                                    // Before leaving, this checks whether the recount screen holds
                                    // unsaved work. If it does, the user may first save it under a
                                    // chosen name and category, or skip saving; both paths then
                                    // open the tapped recipe, but an empty name in the save dialog
                                    // opens nothing.
                                    if (AppBase.instance.recountScreen != null && AppBase.instance.recountScreen.recountController != null) {
                                        if (AppBase.instance.recountScreen.recountController.needSave()) {
                                            AppBase.stage.addActor(new ConfirmDialog(AppBase.languagesManager.getString("save_before_open"), AppBase.languagesManager.getString("save"), new ClickListener() {
                                                @Override
                                                public void clicked(InputEvent event, float x, float y) {
                                                    final SavedName name = new SavedName(AppBase.instance.recountScreen.recountController.getName(), AppBase.instance.recountScreen.recountController.getCategory());
                                                    name.setClickListener(new ClickListener() {
                                                        @Override
                                                        public void clicked(InputEvent event, float x, float y) {
                                                            if (!name.getSavedName().isEmpty()) {
                                                                AppBase.instance.recountScreen.recountController.setCategory(name.getCategory());
                                                                AppBase.instance.recountScreen.recountController.saveToFavorites(name.getSavedName());
                                                                openRecipe(positions.getString(index));
                                                            }
                                                        }
                                                    });
                                                    AppBase.stage.addActor(name);
                                                }
                                            }, AppBase.languagesManager.getString("no"), new ClickListener() {
                                                @Override
                                                public void clicked(InputEvent event, float x, float y) {
                                                    openRecipe(positions.getString(index));
                                                }
                                            }));
                                        } else {
                                            openRecipe(positions.getString(index));
                                        }
                                    } else {
                                        openRecipe(positions.getString(index));
                                    }
                                }
                            }
                        });

                        if (isEditMode) {
                            // Move and delete icons are added only for the unfiltered list, where
                            // a row's index and its neighbours in positions are the rows the user
                            // sees.
                            if (catName.isEmpty()) {
                                Image moveUp = new Image(AppBase.appController.getObjectsAtlas().findRegion("top"));
                                moveUp.setColor(Color.GRAY);
                                savedTable.add(moveUp).size(AppBase.height * 0.05f).padRight(savedTable.getWidth() * 0.01f);
                                moveUp.addListener(new ClickListener() {
                                    @Override
                                    public void clicked(InputEvent event, float x, float y) {
                                        moveUp(index);
                                        savePositions();
                                        fillTable(categoryName);
                                    }
                                });

                                Image moveDown = new Image(AppBase.appController.getObjectsAtlas().findRegion("down"));
                                moveDown.setColor(Color.GRAY);
                                savedTable.add(moveDown).size(AppBase.height * 0.05f).padRight(savedTable.getWidth() * 0.01f);
                                moveDown.addListener(new ClickListener() {
                                    @Override
                                    public void clicked(InputEvent event, float x, float y) {
                                        moveDown(index);
                                        savePositions();
                                        fillTable(categoryName);
                                    }
                                });

                                Image delete = new Image(AppBase.appController.getObjectsAtlas().findRegion("delete"));
                                delete.setColor(Color.GRAY);
                                savedTable.add(delete).size(AppBase.height * 0.05f).padRight(savedTable.getWidth() * 0.04f);
                                delete.addListener(new ClickListener() {
                                    @Override
                                    public void clicked(InputEvent event, float x, float y) {
                                        AppBase.stage.addActor(new ConfirmDialog(AppBase.languagesManager.getString("dialog_delete_saved") + obj.optJSONObject(positions.getString(index)).optString("name","") + "?",AppBase.languagesManager.getString("yes"), new ClickListener() {
                                                    @Override
                                                    public void clicked(InputEvent event, float x, float y) {
                                                        // The key is read from positions before
                                                        // updatePositions() removes that index; in the other
                                                        // order the next recipe would be deleted from
                                                        // FAVORITES.
                                                        removeFromFavorites(positions.getString(index));
                                                        updatePositions(index);
                                                        savePositions();
                                                        fillTable(categoryName);
                                                    }
                                                },
                                                AppBase.languagesManager.getString("no"),
                                                null));
                                    }
                                });
                                savedTable.row();
                                Image img = new Image(AppBase.appController.getObjectsAtlas().findRegion("white"));
                                img.setColor(Colors.shadow);
                                savedTable.add(img).size(savedTable.getWidth(), 2).colspan(4);
                                savedTable.row();
                            }
                        } else {
                            // Outside edit mode each row gets a share icon, which passes the
                            // recipe key to the platform share feature.
                            Image share = new Image(AppBase.appController.getObjectsAtlas().findRegion("share"));
                            share.setColor(Color.GRAY);
                            savedTable.add(share).size(AppBase.height * 0.05f).padRight(savedTable.getWidth() * 0.04f);
                            share.addListener(new ClickListener() {
                                @Override
                                public void clicked(InputEvent event, float x, float y) {
                                    AppBase.nativeFeatures.shareRecipe(positions.getString(index));
                                }
                            });
                            savedTable.row();
                            Image img = new Image(AppBase.appController.getObjectsAtlas().findRegion("white"));
                            img.setColor(Colors.shadow);
                            savedTable.add(img).size(savedTable.getWidth(), 2).colspan(2);
                            savedTable.row();
                        }
                    }
                }
            }
        }
    }

    /**
     * Replaces the recount screen with a new one for this recipe key and marks it in the menu;
     * setScreen() hides this screen, which disposes its stage.
     */
    void openRecipe(String name) {
        AppBase.instance.recountScreen = new RecountScreen(name);
        AppBase.instance.setScreen(AppBase.instance.recountScreen);
        AppBase.menuPanel.setChoosedElement(MenuPanel.MENU.RECOUNT);
    }

    /**
     * Removes the category field from each listed recipe whose category equals catName and then
     * writes FAVORITES back; recipes missing from positions are not checked.
     */
    void removeCat(String catName) {
        if(AppBase.appController.getGamePreferenses().contains("FAVORITES")){
            JSONObject obj = new JSONObject(AppBase.appController.getGamePreferenses().getString("FAVORITES",""));
            if (obj.names() != null && positions != null) {
                for (int i = 0; i < positions.length(); i++) {
                    if (obj.optJSONObject(positions.getString(i)).has("category") && obj.optJSONObject(positions.getString(i)).optString("category","").equals(catName)) {
                        obj.optJSONObject(positions.getString(i)).remove("category");
                    }
                }
            }
            AppBase.appController.getGamePreferenses().putString("FAVORITES",obj.toString()).flush();
        }
    }

    /**
     * Builds a copy of positions without one entry: [a, b, c] with index 1 becomes [a, c].
     */
    private void updatePositions(int index) {
        JSONArray newArray = new JSONArray();
        for (int i = 0; i < positions.length(); i++) {
            if (i != index) {
                newArray.put(positions.getString(i));
            }
        }
        positions = newArray;
    }

    /**
     * Same removal as updatePositions(), applied to category names; an index outside the array
     * leaves every name in place.
     */
    private void updatePositionsCat(int index) {
        JSONArray newArray = new JSONArray();
        for (int i = 0; i < categoryPositions.length(); i++) {
            if (i != index) {
                newArray.put(categoryPositions.getString(i));
            }
        }
        categoryPositions = newArray;
    }

    /**
     * Swaps a key with the next one, and the last entry stays where it is: [a, b, c] with index 0
     * becomes [b, a, c].
     */
    private void moveDown(int index) {
        if (index != positions.length() - 1) {
            String name = positions.getString(index + 1);
            positions.put(index + 1,positions.getString(index));
            positions.put(index,name);
        }
    }

    /**
     * Swaps a key with the previous one, and index 0 changes nothing: [a, b, c] with index 2
     * becomes [a, c, b].
     */
    private void moveUp(int index) {
        if (index != 0) {
            String name = positions.getString(index - 1);
            positions.put(index - 1,positions.getString(index));
            positions.put(index,name);
        }
    }


    /**
     * Category counterpart of moveDown(): the last name cannot move further down.
     */
    private void moveDownCat(int index) {
        if (index != categoryPositions.length() - 1) {
            String name = categoryPositions.getString(index + 1);
            categoryPositions.put(index + 1,categoryPositions.getString(index));
            categoryPositions.put(index,name);
        }
    }

    /**
     * Same single-step swap as moveUp(), applied to category names.
     */
    private void moveUpCat(int index) {
        if (index != 0) {
            String name = categoryPositions.getString(index - 1);
            categoryPositions.put(index - 1,categoryPositions.getString(index));
            categoryPositions.put(index,name);
        }
    }

    @Override
    public void render(float delta) {
        // Clears to white each frame before advancing and drawing the shared stage.
        Gdx.gl.glClearColor(1, 1, 1, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        AppBase.stage.act(Gdx.graphics.getDeltaTime());
        AppBase.stage.draw();
    }

    @Override
    public void resize(int width, int height) {
        // Rebuilds the whole screen for the new size; the static view fields bring back the same
        // list, but edit mode is reset to off.
        hide();
        show();
    }

    /**
     * Deletes one recipe from FAVORITES by key and writes nothing when the key is absent; the
     * caller must also drop the key from positions.
     */
    void removeFromFavorites (String recipeName) {
        if(AppBase.appController.getGamePreferenses().contains("FAVORITES")){
            JSONObject obj = new JSONObject(AppBase.appController.getGamePreferenses().getString("FAVORITES",""));
            if (obj.has(recipeName)) {
                obj.remove(recipeName);
                AppBase.appController.getGamePreferenses().putString("FAVORITES",obj.toString()).flush();
            }
        }
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void hide() {
        // Because the stage is disposed here, show() always builds a new one.
        AppBase.stage.dispose();
    }

    @Override
    public void dispose() {

    }

    public void update(){
        // Shrinks the scroll area by adsHeight and raises it by the same amount, so the list sits
        // above that strip and still ends at the title.
        scrollPane.setHeight(AppBase.height - AppBase.title.getHeight() - AppBase.adsHeight);
        scrollPane.setY(AppBase.adsHeight);
    }
}
