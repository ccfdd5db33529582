/*
 * Shows a recipe's ingredients as a panel: a title bar with add, edit and delete buttons above a
 * vertically scrolling table of IngredientNote rows, plus a pulsing hint that appears when the
 * list is empty. The table rows and the RecountController's ingredient list are kept side by side,
 * so that a row's child index, its note's pos and its list index match. The controller's
 * selectedRow names that shared index. Each add, edit or delete changes the row and the list entry
 * together and then calls saveTemporary. The constructor rebuilds rows from whatever the
 * controller already holds, and updateHeight lays the panel out again when its height changes.
 */
package com.garsarix.kitchenassistant.objects;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.SnapshotArray;
import com.garsarix.kitchenassistant.AppBase;
import com.garsarix.kitchenassistant.Colors;
import com.garsarix.kitchenassistant.controllers.RecountController;
import com.garsarix.kitchenassistant.uielements.ConfirmDialog;
import com.garsarix.kitchenassistant.uielements.LRAImageButton;
import com.garsarix.kitchenassistant.uielements.LRALabel;

/**
 * Everything is built in the constructor, so the table, scroll pane and hint group exist before
 * any listener or public method runs.
 */
public class IngredientsGroup extends Group {

    /**
     * Unit kinds for an ingredient amount, with NULL as a constant listed alongside the real
     * units.
     */
    public enum ING_TYPE {
        NULL, GRAM, KILOGRAM, MILLILITER, LITER, TEA_SPOON, SOUP_SPOON, PIECE, GLASSFUL
    }

    private Table ingredientsTable;
    private Group titleAndOptions;
    private LRALabel addIngredients;
    /**
     * Pos given to the next note that is appended. After a rebuild or a deleteSelected it equals
     * the row count, for example 3 for three rows, and clearing resets it to 0.
     */
    int nextPos = 0;

    RecountController recountController;
    private ScrollPane scrollPane;
    /**
     * Base height from construction. updateHeight subtracts from this value, not from the current
     * height, so calling updateHeight(100) twice on a base of 800 gives 700 both times.
     */
    float height;
    /**
     * Wrapper around the empty-list hint label. It is scaled by the pulse action around its
     * center, and it is untouchable so it never blocks taps on rows beneath it.
     */
    private Group addIngs;

    public IngredientsGroup(float width, float height, final RecountController recountController) {
        setSize(width, height);
        this.height = height;
        this.recountController = recountController;

        titleAndOptions = new Group();
        // Title bar height is 7.5% of the app height, and the bar is pinned to the top edge of
        // this group.
        titleAndOptions.setBounds(0f, getHeight() - AppBase.height * 0.075f, getWidth(), AppBase.height * 0.075f);

        Image titleAndOptionsBackground = new Image(AppBase.appController.getObjectsAtlas().findRegion("white"));
        titleAndOptionsBackground.setBounds(0f, 0f, titleAndOptions.getWidth(), titleAndOptions.getHeight());
        titleAndOptionsBackground.setColor(Colors.ingredientsTitleBackground);
        titleAndOptions.addActor(titleAndOptionsBackground);

        LRALabel ingredientsTitle = new LRALabel(AppBase.languagesManager.getString("ingredients"), AppBase.appController.getLabelStyle("MainFont", Colors.ingredientsTitleText), 0.3f, Touchable.disabled, Align.left, titleAndOptions.getWidth() * 0.03f, 0f, titleAndOptions.getWidth() * 0.9f, titleAndOptions.getHeight());
        titleAndOptions.addActor(ingredientsTitle);


        // Buttons are square with the bar's height, so the (height - buttonSize) margin terms
        // below are zero.
        final float buttonSize = titleAndOptions.getHeight();

        LRAImageButton addButton = new LRAImageButton(AppBase.appController.getObjectsAtlas().findRegion("add"), buttonSize);
        // With a zero margin the three buttons sit flush right, each one button wide. For width
        // 600 and size 60, add is at x 420, edit at 480 and delete at 540.
        addButton.setPosition(titleAndOptions.getWidth() - 3f * buttonSize - (titleAndOptions.getHeight() - buttonSize) * 2.5f, 0f);
        addButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // A fresh, empty card goes on the stage. Its listener does nothing unless both the
                // name and the count are non-empty.
                final IngredientCard dlg = new IngredientCard();
                dlg.setClickListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        if (!dlg.getIngredientName().isEmpty() && !dlg.getIngredientCount().isEmpty()) {
                            // nextPos++ gives the new note a pos equal to the index it gets when
                            // appended, which keeps pos equal to the child index.
                            final IngredientNote in = new IngredientNote(dlg.getIngredientName(), dlg.getIngredientCount(), dlg.getType(), nextPos++, scrollPane.getWidth(), AppBase.height * 0.06f);
                            in.addListener(new ClickListener() {
                                @Override
                                public void clicked(InputEvent event, float x, float y) {
                                    // Tapping the selected row clears the selection. Tapping
                                    // another row first unselects the old one by looking up its
                                    // table child at index selectedRow, which only works while
                                    // child index equals pos.
                                    if (recountController.getSelectedRow() == in.getPos()) {
                                        in.select(false);
                                        recountController.setSelectedRow(-1);
                                    } else {
                                        if (recountController.getSelectedRow() != -1)
                                            ((IngredientNote) ingredientsTable.getChild(recountController.getSelectedRow())).select(false);

                                        in.select(true);
                                        recountController.setSelectedRow(in.getPos());
                                    }
                                }
                            });

                            // row() after each add puts every note on its own row, so the table's
                            // child order is the row order.
                            ingredientsTable.add(in);
                            ingredientsTable.row();

                            // Asks the pane to scroll to the table's bottom-left corner, which is
                            // where appended rows land in a top-aligned table.
                            scrollPane.scrollTo(0, 0, 0, 0);

                            // The model entry is appended as well, so it shares its index with the
                            // new row.
                            recountController.getIngredientsSource().add(new Ingredient(dlg.getIngredientName(), dlg.getIngredientCount(), dlg.getType()));

                            // The list is no longer empty, so the hint is hidden and its pulse
                            // action is cancelled.
                            addIngredients.setVisible(false);
                            addIngs.clearActions();

                            recountController.saveTemporary();
                        }
                    }
                });

                AppBase.stage.addActor(dlg);
            }
        });
        titleAndOptions.addActor(addButton);

        LRAImageButton editButton = new LRAImageButton(AppBase.appController.getObjectsAtlas().findRegion("edit"), buttonSize);
        editButton.setPosition(titleAndOptions.getWidth() - 2f * buttonSize - (titleAndOptions.getHeight() - buttonSize) * 1.5f, addButton.getY());
        editButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Editing needs a non-empty list and a selected row. In any other case only an
                // info message is shown.
                if (recountController.getIngredientsSource().size() > 0) {
                    if (recountController.getSelectedRow() != -1) {
                        // The selected row is looked up by child index, which relies on pos still
                        // matching that index.
                        final IngredientNote ingredientNote = ((IngredientNote) ingredientsTable.getChild(recountController.getSelectedRow()));
                        // The card is pre-filled from the note, and the same non-empty check
                        // guards the update.
                        final IngredientCard dlg = new IngredientCard(ingredientNote.getNameIng(), ingredientNote.getCount(), ingredientNote.getType());
                        dlg.setClickListener(new ClickListener() {
                            @Override
                            public void clicked(InputEvent event, float x, float y) {
                                if (!dlg.getIngredientName().isEmpty() && !dlg.getIngredientCount().isEmpty()) {
                                    ingredientNote.setNameIng(dlg.getIngredientName());
                                    ingredientNote.setCount(dlg.getIngredientCount());
                                    ingredientNote.setType(dlg.getType());

                                    // The list entry at the same index is updated in place, so the
                                    // row and the model stay in step before saving.
                                    recountController.getIngredientsSource().get(recountController.getSelectedRow()).update(dlg.getIngredientName(), dlg.getIngredientCount(), dlg.getType());
                                    recountController.saveTemporary();
                                }
                            }
                        });
                        AppBase.stage.addActor(dlg);
                    } else {
                        AppBase.instance.showInfoLabel(AppBase.languagesManager.getString("choose_ingredient"));
                    }
                } else {
                    AppBase.instance.showInfoLabel(AppBase.languagesManager.getString("fill_ingredients"));
                }
            }
        });
        titleAndOptions.addActor(editButton);

        LRAImageButton deleteButton = new LRAImageButton(AppBase.appController.getObjectsAtlas().findRegion("delete"), buttonSize);
        deleteButton.setPosition(titleAndOptions.getWidth() - 1f * buttonSize - (titleAndOptions.getHeight() - buttonSize) * 0.5f, addButton.getY());
        deleteButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (recountController.getIngredientsSource().size() > 0) {
                    // With no selection, delete means deleting everything, after a confirm dialog.
                    // Cancel passes a null listener.
                    if (recountController.getSelectedRow() == -1) {
                        AppBase.stage.addActor(new ConfirmDialog(AppBase.languagesManager.getString("dialog_delete_all"), AppBase.languagesManager.getString("ok"), new ClickListener() {
                            @Override
                            public void clicked(InputEvent event, float x, float y) {
                                // selectedRow is already -1 on this path, so clearing the rows and
                                // the list and restarting numbering at 0 resets the whole state.
                                ingredientsTable.clearChildren();
                                recountController.getIngredientsSource().clear();
                                nextPos = 0;

                                addIngredients.setVisible(true);
                                addIngs.setOrigin(Align.center);
                                // Pulse: after a 5 s delay it repeats forever, scaling to 1.1 over
                                // 1 s and back to 1 over 1 s, a 2 s cycle. The center origin makes
                                // it grow about its middle.
                                addIngs.addAction(Actions.delay(5f, Actions.forever(Actions.sequence(Actions.scaleTo(1.1f, 1.1f, 1f), Actions.scaleTo(1f, 1f, 1f)))));
                                // An empty recipe gets its serving reset to 0.
                                recountController.setServing(0);

                                //сохраняем ентрибуты рецепта
                                recountController.saveTemporary();
                            }
                        }, AppBase.languagesManager.getString("cancel"), null));
                    } else {
                        // The prompt places the selected ingredient's name between two localized
                        // parts. It is read while the selection is still valid.
                        AppBase.stage.addActor(new ConfirmDialog(AppBase.languagesManager.getString("dialog_delete_ing1") + recountController.getIngredientsSource().get(recountController.getSelectedRow()).getIngredientName() + AppBase.languagesManager.getString("dialog_delete_ing2"), AppBase.languagesManager.getString("ok"), new ClickListener() {
                            @Override
                            public void clicked(InputEvent event, float x, float y) {
                                // Must run before deleteSelected, which resets selectedRow to -1
                                // and would leave no index to remove.
                                recountController.getIngredientsSource().remove(recountController.getSelectedRow());
                                deleteSelected();

                                // When the last row is deleted the panel returns to the empty
                                // state, the same way delete-all does.
                                if (ingredientsTable.getChildren().size == 0) {
                                    addIngredients.setVisible(true);
                                    addIngs.setOrigin(Align.center);
                                    addIngs.addAction(Actions.delay(5f, Actions.forever(Actions.sequence(Actions.scaleTo(1.1f, 1.1f, 1f), Actions.scaleTo(1f, 1f, 1f)))));
                                    recountController.setServing(0);
                                }

                                //сохраняем ентрибуты рецепта
                                recountController.saveTemporary();
                            }
                        }, AppBase.languagesManager.getString("cancel"), null));
                    }
                } else {
                    AppBase.instance.showInfoLabel(AppBase.languagesManager.getString("fill_ingredients"));
                }
            }
        });
        titleAndOptions.addActor(deleteButton);

        addActor(titleAndOptions);

        ingredientsTable = new Table();

        scrollPane = new ScrollPane(ingredientsTable);
        scrollPane.setSmoothScrolling(true);
        // Horizontal scrolling is off and vertical scrolling is on, so rows stay at full width and
        // the list scrolls up and down.
        scrollPane.setScrollingDisabled(true, false);
        scrollPane.setBounds(0f, 0f, getWidth(), getHeight() - titleAndOptions.getHeight());

        // The table matches the viewport, and top() keeps a short list directly under the title
        // bar instead of centered.
        ingredientsTable.setSize(scrollPane.getWidth(), scrollPane.getHeight());
        ingredientsTable.top();

        addActor(scrollPane);

        //подсказка "Добавить ингредиенты", видна при пустом списке
        addIngs = new Group();
        // The hint takes the middle 80% of the scroll area's width and its full height, and it is
        // drawn over the table.
        addIngs.setBounds(scrollPane.getX() + scrollPane.getWidth() * 0.1f, scrollPane.getY(), scrollPane.getWidth() * 0.8f, scrollPane.getHeight());
        addIngs.setTouchable(Touchable.disabled);

        addIngredients = new LRALabel(AppBase.languagesManager.getString("add_ingredients"), AppBase.appController.getLabelStyle("MainFont", Colors.ingredientsTitleBackground), 0.25f, Touchable.disabled, Align.center, 0f, 0f, addIngs.getWidth(), addIngs.getHeight());
        addIngredients.setWrap(true);

        addIngs.addActor(addIngredients);
        addActor(addIngs);
        addIngs.setOrigin(Align.center);
        // The pulse starts by default and is cancelled just below if the controller already has
        // ingredients.
        addIngs.addAction(Actions.delay(5f, Actions.forever(Actions.sequence(Actions.scaleTo(1.1f, 1.1f, 1f), Actions.scaleTo(1f, 1f, 1f)))));

        //Проверяем не пустой ли рецепт, и если не пустой то добавляем
        if (recountController.getIngredientsSource().size() > 0) {
            addIngredients.setVisible(false);
            addIngs.clearActions();

            for (int i = 0; i < recountController.getIngredientsSource().size(); i++) {
                final Ingredient ingredient = recountController.getIngredientsSource().get(i);
                final IngredientNote in = new IngredientNote(ingredient.getIngredientName(), ingredient.getIngredientCount(), ingredient.getIngredientType(), nextPos++, scrollPane.getWidth(), AppBase.height * 0.06f);
                in.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        if (recountController.getSelectedRow() == in.getPos()) {
                            in.select(false);
                            recountController.setSelectedRow(-1);
                        } else {
                            if (recountController.getSelectedRow() != -1)
                                ((IngredientNote) ingredientsTable.getChild(recountController.getSelectedRow())).select(false);

                            in.select(true);
                            recountController.setSelectedRow(in.getPos());
                        }
                    }
                });

                ingredientsTable.add(in);
                ingredientsTable.row();

                // Repeats the same bottom scroll request once for each rebuilt row.
                scrollPane.scrollTo(0, 0, 0, 0);
            }
        }
    }

    /**
     * Removes the selected row, then renumbers the rest so each pos equals its child index again,
     * and the next new note gets the next index. Example: removing row 1 of 0,1,2 turns the old
     * row 2 into pos 1, and a note added next gets pos 2.
     */
    private void deleteSelected() {
        // Precondition: selectedRow is a valid child index, not -1. Both confirm paths that lead
        // here run only when a row is selected.
        ingredientsTable.getChild(recountController.getSelectedRow()).remove();

        SnapshotArray<Actor> actors = ingredientsTable.getChildren();
        for (int i = 0; i < actors.size; i++)
            ((IngredientNote) actors.get(i)).setPos(i);
        nextPos = actors.size;

        // Clearing the selection here means the next tap on a row starts a new selection, not a
        // toggle.
        recountController.setSelectedRow(-1);
    }

    /**
     * The null check covers a call made before the constructor assigns the table.
     */
    public float getIngTableHeight() {
        return ingredientsTable != null ? ingredientsTable.getHeight() : 0f;
    }

    /**
     * Shrinks the panel from its base height and rebuilds the layout from the top. For base 800,
     * title 60 and difference 200: height 600, title y 540, scroll area 540.
     */
    public void updateHeight(float difference) {
        this.setHeight(height - difference);
        titleAndOptions.setY(getHeight() - titleAndOptions.getHeight());
        scrollPane.setHeight(getHeight() - titleAndOptions.getHeight());
        // top() is applied again so rows stay aligned to the top after the viewport resizes.
        ingredientsTable.top();

        // The hint is refitted to the new scroll area so its label stays centered.
        addIngs.setBounds(scrollPane.getX() + scrollPane.getWidth() * 0.1f, scrollPane.getY(), scrollPane.getWidth() * 0.8f, scrollPane.getHeight());
        addIngredients.setBounds(0f, 0f, addIngs.getWidth(), addIngs.getHeight());
    }

    public Table getIngredientsTable() {
        return ingredientsTable;
    }

    /**
     * Resets only the view: rows, numbering and the hint. The controller's list, selection and
     * serving are not touched here.
     */
    public void clearIngredients() {
        ingredientsTable.clearChildren();

        nextPos = 0;

        addIngredients.setVisible(true);
        addIngs.setOrigin(Align.center);
        addIngs.addAction(Actions.delay(5f, Actions.forever(Actions.sequence(Actions.scaleTo(1.1f, 1.1f, 1f), Actions.scaleTo(1f, 1f, 1f)))));
    }
}
