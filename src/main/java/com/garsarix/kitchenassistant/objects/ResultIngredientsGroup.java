/*
 * Shows a panel of ingredient rows for the recount screen, with a title bar holding back, source
 * and close buttons above a vertically scrolling table. fillTable renders the newest list, read
 * with peek, from the controller's collection of ingredient lists. When that collection is empty,
 * it asks the recount screen to show its source view instead. Back pops the newest list, and close
 * (after a confirm dialog) clears all lists; both refill the table and call saveTemporary. The
 * source button toggles between the current list and the controller's source ingredients, and
 * isSourceShow is kept in step with the button's checked state.
 */
package com.garsarix.kitchenassistant.objects;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.garsarix.kitchenassistant.AppBase;
import com.garsarix.kitchenassistant.Colors;
import com.garsarix.kitchenassistant.controllers.RecountController;
import com.garsarix.kitchenassistant.uielements.ConfirmDialog;
import com.garsarix.kitchenassistant.uielements.LRAImageButton;
import com.garsarix.kitchenassistant.uielements.LRALabel;

import java.util.ArrayList;

public class ResultIngredientsGroup extends Group {
    private Image background;
    private ScrollPane scrollPane;
    private Table ingredientsTable;
    private Group titleAndOptions;
    /**
     * Height passed to the constructor. updateHeight always measures its reduction from this
     * value.
     */
    float height;
    LRAImageButton source;
    boolean isSourceShow;

    public ResultIngredientsGroup(float width, float height, RecountController recountController, String dateTime) {
        setSize(width, height);
        this.height = height;

        background = new Image(AppBase.appController.getObjectsAtlas().findRegion("white"));
        background.setBounds(0, 0, getWidth(), getHeight());
        background.setColor(Colors.resultIngredientsBackground);
        addActor(background);

        titleAndOptions = new Group();
        titleAndOptions.setBounds(0, getHeight() - AppBase.height * 0.075f, getWidth(), AppBase.height * 0.075f);
        Image titleBackground = new Image(AppBase.appController.getObjectsAtlas().findRegion("white"));
        titleBackground.setBounds(0, 0, titleAndOptions.getWidth(), titleAndOptions.getHeight());
        titleBackground.setColor(Colors.ingredientsTitleBackground);
        titleAndOptions.addActor(titleBackground);

        LRALabel title = new LRALabel(AppBase.languagesManager.getString("result"), AppBase.appController.getLabelStyle("MainFont", Colors.ingredientsTitleText), 0.3f, Touchable.disabled, Align.left, titleAndOptions.getWidth() * 0.03f, 0, titleAndOptions.getWidth() * 0.9f, titleAndOptions.getHeight());
        titleAndOptions.addActor(title);

        float size = titleAndOptions.getHeight();
        LRAImageButton back = new LRAImageButton(AppBase.appController.getObjectsAtlas().findRegion("back"), size);
        // Buttons are right-aligned, with size equal to the bar height, so the (height - size) gap
        // terms are zero. Back lands at width - 3·size, source at width - 2·size and close at
        // width - size.
        back.setPosition(titleAndOptions.getWidth() - size * 3 - (titleAndOptions.getHeight()-size)*2.5f, (titleAndOptions.getHeight()-size)*0.5f);
        back.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Removes the newest list and redraws, so the previous list becomes the visible
                // one.
                recountController.getAllIngredientsLists().pop();
                fillTable(recountController);
                recountController.saveTemporary();
            }
        });
        titleAndOptions.addActor(back);

        isSourceShow = false;
        source = new LRAImageButton(AppBase.appController.getObjectsAtlas().findRegion("source"), size);
        source.setPosition(titleAndOptions.getWidth() - size * 2 - (titleAndOptions.getHeight()-size)*1.5f, back.getY());
        source.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // XOR flips the flag, and the button's checked state is set to match.
                isSourceShow^=true;
                source.setChecked(isSourceShow);
                // With no source ingredients only the toggle state changes and the table keeps its
                // content. Otherwise the flag chooses between the source list and the current
                // list.
                if(recountController.getIngredientsSource().size() > 0) {
                    if (isSourceShow) {
                        fillSource(recountController);
                    } else
                        fillTable(recountController);
                }
            }
        });
        titleAndOptions.addActor(source);

        LRAImageButton exit = new LRAImageButton(AppBase.appController.getObjectsAtlas().findRegion("close"), size);
        exit.setPosition(titleAndOptions.getWidth() - size - (titleAndOptions.getHeight()-size)*0.5f, back.getY());
        exit.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Clearing happens only in the dialog's OK listener. The empty table then makes
                // fillTable hand over to the recount screen's source view.
                ConfirmDialog confirmDialog = new ConfirmDialog(AppBase.languagesManager.getString("dialog_close_all"), AppBase.languagesManager.getString("ok"), new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        recountController.getAllIngredientsLists().clear();
                        fillTable(recountController);
                        recountController.saveTemporary();
                    }
                }, AppBase.languagesManager.getString("cancel"), null);

                AppBase.stage.addActor(confirmDialog);
            }
        });
        titleAndOptions.addActor(exit);

        addActor(titleAndOptions);

        ingredientsTable = new Table();

        scrollPane = new ScrollPane(ingredientsTable);
        scrollPane.setSmoothScrolling(true);
        // Horizontal scrolling is disabled and vertical scrolling stays on, so rows scroll only up
        // and down.
        scrollPane.setScrollingDisabled(true, false);
        scrollPane.setBounds(0, 0, getWidth(), getHeight()-titleAndOptions.getHeight());
        ingredientsTable.setSize(scrollPane.getWidth(), scrollPane.getHeight());
        // top() anchors the rows at the top of the table instead of centring them.
        ingredientsTable.top();
        addActor(scrollPane);
    }

    /**
     * Shrinks the panel to the original height minus value, and lays out the background, title bar
     * and scroll area again. Because the base is the stored height, repeated calls do not add up:
     * updateHeight(100) twice still gives height - 100.
     */
    public void updateHeight(float value) {
        setHeight(height - value);
        background.setHeight(getHeight());
        // The title bar is moved so it stays pinned to the new top edge.
        titleAndOptions.setY(getHeight() - titleAndOptions.getHeight());
        scrollPane.setBounds(0, 0, getWidth(), getHeight()-titleAndOptions.getHeight());
        ingredientsTable.top();
    }

    public void fillTable(RecountController recountController) {
        // Showing the current list always leaves source mode, so the flag and the button are reset
        // here.
        source.setChecked(false);
        isSourceShow = false;
        ingredientsTable.clear();
        if(recountController.getAllIngredientsLists().size() > 0) {
            ArrayList<Ingredient> ingredients  = recountController.getAllIngredientsLists().peek();
            for (int i = 0; i < ingredients.size(); i++) {
                Ingredient ingredient = ingredients.get(i);
                // Each row gets its index, the full pane width, and a height of 6% of the screen.
                IngredientNote ingredientNote = new IngredientNote(ingredient.getIngredientName(), ingredient.getIngredientCount(), ingredient.getIngredientType(), i, scrollPane.getWidth(), AppBase.height * 0.06f);
                ingredientsTable.add(ingredientNote);
                ingredientsTable.row();
                scrollPane.scrollTo(0, 0, 0, 0);
            }
        } else {
            // The table was cleared above, so an empty collection leaves the panel blank while the
            // screen switches to its source view.
            AppBase.instance.recountScreen.showSource();
        }
    }

    public void fillSource(RecountController recountController) {
        // Neither the flag nor the button state is changed here. The source button's listener sets
        // both before calling this.
        ingredientsTable.clear();
        for(int i = 0; i < recountController.getIngredientsSource().size(); i ++) {
            Ingredient ingredient = recountController.getIngredientsSource().get(i);
            IngredientNote ingredientNote = new IngredientNote(ingredient.getIngredientName(), ingredient.getIngredientCount(), ingredient.getIngredientType(), i, scrollPane.getWidth(), AppBase.height * 0.06f);
            ingredientsTable.add(ingredientNote);
            ingredientsTable.row();
            scrollPane.scrollTo(0, 0, 0, 0);
        }
    }

    /**
     * Empties the table and leaves source mode without reading the controller, so the next
     * fillTable or fillSource call repopulates it.
     */
    public void clearIngredients() {
        source.setChecked(false);
        isSourceShow = false;
        ingredientsTable.clear();
    }
}
