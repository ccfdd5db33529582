/*
 * RecipeGroup is a scene2d panel that shows or edits the recipe text held by a RecountController.
 * It switches between an editable TextArea in one scroll pane and a read-only wrapping label in
 * another, and only one of the two panes is attached at a time. The constructor builds the
 * backgrounds, the title, both panes and a row of six equal buttons, whose click handlers branch
 * on the current mode. The edit/OK button flips the mode: it swaps the pane, icons and title, and
 * starts or stops a timer that lifts the group above the onscreen keyboard. update() keeps the
 * text area sized and the caret in view.
 */
package com.garsarix.kitchenassistant.objects;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextArea;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.garsarix.kitchenassistant.AppBase;
import com.garsarix.kitchenassistant.Colors;
import com.garsarix.kitchenassistant.controllers.RecountController;
import com.garsarix.kitchenassistant.uielements.LRALabel;

import java.util.Timer;
import java.util.TimerTask;

public class RecipeGroup extends Group {
    /**
     * Used only in view mode, where the second button toggles it between the normal and the
     * enlarged layout. Entering edit mode resets it to false.
     */
    boolean isExpand = false;
    /**
     * The current mode. Every click handler reads it at click time, so a toggle by the edit/OK
     * button changes what all the buttons do.
     */
    boolean isEditRecipe;
    TextArea textArea;
    ScrollPane scrollPaneTA;
    /**
     * Null while no keyboard polling runs. activateTimer assigns a new Timer and stopTimer cancels
     * it and sets it back to null.
     */
    public Timer keyboardTimer;
    /**
     * Screen height captured at construction. The timer measures how much of the screen the
     * keyboard hides by comparing against this baseline.
     */
    int heightWithoutKeyboard;
    ScrollPane scrollPaneL;
    LRALabel recipeLabel;

    /**
     * The height argument only sets the starting size. The children are placed by fractions of
     * AppBase.height: the button row at the bottom 10%, the recipe backing from 10% to 40%, and
     * the title from 40% to 45%.
     */
    public RecipeGroup(final float width, final float height, final RecountController recountController, boolean isEditRecipe) {
        setSize(width, height);

        this.isEditRecipe = isEditRecipe;

        final Image background = new Image(AppBase.appController.getObjectsAtlas().findRegion("white"));
        background.setBounds(0, 0, getWidth(), getHeight());
        background.setColor(Colors.computationBackground);
        addActor(background);

        Image backgroundRecipe = new Image(AppBase.appController.getObjectsAtlas().createPatch("btn_up"));
        backgroundRecipe.setBounds(0, AppBase.height*0.1f, getWidth(), AppBase.height*0.3f);
        backgroundRecipe.setColor(Colors.resultIngredientsBackground);
        addActor(backgroundRecipe);

        final LRALabel titleLabel;
        titleLabel = new LRALabel(AppBase.languagesManager.getString(isEditRecipe ? "title_edit_recipe" : "title_show_recipe"), AppBase.appController.getLabelStyle("MainFont", Color.WHITE), 0.25f, Touchable.disabled, Align.center, 0, AppBase.height*0.4f, getWidth(), AppBase.height*0.05f);
        addActor(titleLabel);

        TextField.TextFieldStyle textFieldStyle = new TextField.TextFieldStyle(AppBase.fontsController.getFont("TextFieldFont"), Colors.textfield, new TextureRegionDrawable(AppBase.appController.getObjectsAtlas().findRegion("cursor")), null, null);

        // The preferred height is the number of lines times the font line height, so the scroll
        // pane can grow the area to fit its content and scroll it. For example, 12 lines at a 30px
        // line height gives 360.
        textArea = new TextArea("", textFieldStyle) {
            @Override
            public float getPrefHeight() {
                return getLines() * getStyle().font.getLineHeight();
            }
        };
        scrollPaneTA = new ScrollPane(textArea);
        scrollPaneTA.setSmoothScrolling(true);
        scrollPaneTA.setScrollingDisabled(true, false);
        // The text pane is inset 40px on every side of the recipe backing.
        scrollPaneTA.setBounds(backgroundRecipe.getX()+40, backgroundRecipe.getY()+40, backgroundRecipe.getWidth()-80, backgroundRecipe.getHeight()-80);
        textArea.setMaxLength(1000);
        textArea.setSize(scrollPaneTA.getWidth(), scrollPaneTA.getHeight());
        // The saved text is appended one character at a time, with the scroll pane re-laid out
        // after each character. For a text of n characters this means n setText calls and n layout
        // passes, and the final text equals the controller's text.
        for (int i = 0; i < recountController.getRecipeText().length(); i++) {
            textArea.setText(textArea.getText() + recountController.getRecipeText().charAt(i));
            scrollPaneTA.layout();
        }

        textArea.setTextFieldListener(new TextField.TextFieldListener() {
            @Override
            public void keyTyped(TextField textField, char c) {
                // On Enter, the keyboard is re-shown, a newline is appended at the end of the text
                // and the caret moves to that end.
                if (c == '\r' || c == '\n') {
                    textArea.getOnscreenKeyboard().show(true);
                    textArea.setText(textArea.getText() + "\n");
                    textArea.setCursorPosition(textArea.getText().length());
                }
                // Every keystroke copies the whole text into the controller, so typed text is
                // stored without pressing OK.
                recountController.setRecipeText(textField.getText());

                scrollPaneTA.layout();
            }
        });
        // Only the pane for the starting mode is attached. The other pane is kept so the edit/OK
        // button can swap it in later.
        if (isEditRecipe) {
            addActor(scrollPaneTA);
            backgroundRecipe.setColor(Color.WHITE);
        }

        heightWithoutKeyboard = AppBase.height;

        Table tableRecipe = new Table();
        scrollPaneL = new ScrollPane(tableRecipe);
        scrollPaneL.setSmoothScrolling(true);
        scrollPaneL.setScrollingDisabled(true, false);
        // The label pane takes exactly the bounds of the text pane, so swapping between them does
        // not move the content.
        scrollPaneL.setBounds(scrollPaneTA.getX(), scrollPaneTA.getY(), scrollPaneTA.getWidth(), scrollPaneTA.getHeight());
        tableRecipe.setSize(scrollPaneL.getWidth(), scrollPaneL.getHeight());
        tableRecipe.top();

        // The label starts with zero height and has wrapping on. Fixing the table cell to the full
        // table width makes the lines wrap at the pane width.
        recipeLabel = new LRALabel(recountController.getRecipeText(), AppBase.appController.getLabelStyle("MainFont", Colors.computationText), 0.22f, Touchable.disabled, Align.left, 0, 0, tableRecipe.getWidth(), 0);
        recipeLabel.setWrap(true);
        tableRecipe.add(recipeLabel).width(tableRecipe.getWidth());
        if (!isEditRecipe) {
            addActor(scrollPaneL);
            backgroundRecipe.setColor(Colors.backgroundLabel);
        }
        TextureRegionDrawable buttonUp = new TextureRegionDrawable(AppBase.appController.getObjectsAtlas().findRegion("btn_up"));
        TextureRegionDrawable buttonDown = new TextureRegionDrawable(AppBase.appController.getObjectsAtlas().findRegion("btn_down"));

        final Button buttonLink = new Button(buttonUp, buttonDown);
        // The button height is the smaller of 10% of screen height and one sixth of the width. On
        // 720x1280 that is 128 against 120, so 120. Six buttons, each width/6 wide, fill the row.
        float buttonHeight = AppBase.height*0.1f < getWidth() / 6 ? AppBase.height*0.1f : getWidth() / 6;
        buttonLink.setBounds(0, 0, getWidth() / 6, buttonHeight);

        // Edit mode shows "addlink". View mode shows "link" when no link is stored and "haslink"
        // otherwise.
        final Image link = new Image(AppBase.appController.getObjectsAtlas().findRegion(isEditRecipe ? "addlink" : (recountController.getRecipeLink().equals("") ? "link" : "haslink")));
        link.setBounds(buttonLink.getWidth()*0.2f, buttonLink.getHeight()*0.2f, buttonLink.getWidth()*0.6f, buttonLink.getHeight()*0.6f);
        link.setColor(Colors.computationText);
        link.setTouchable(Touchable.disabled);
        buttonLink.addActor(link);
        addActor(buttonLink);

        final Button buttonPaste = new Button(buttonUp, buttonDown);
        // This button pastes in edit mode. In view mode it expands or collapses the panel, showing
        // the "top" or "down" icon.
        final Image paste = new Image(AppBase.appController.getObjectsAtlas().findRegion(isEditRecipe ? "paste" : "top"));
        buttonPaste.setBounds(buttonLink.getRight(), 0, buttonLink.getWidth(), buttonLink.getHeight());
        paste.setBounds(buttonPaste.getWidth()*0.2f, buttonPaste.getHeight()*0.2f, buttonPaste.getWidth()*0.6f, buttonPaste.getHeight()*0.6f);
        paste.setColor(Colors.computationText);
        paste.setTouchable(Touchable.disabled);
        buttonPaste.addActor(paste);
        buttonLink.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The qualified field is needed here. The constructor parameter of the same name
                // shadows it and never changes, so it would not reflect later mode switches.
                if (RecipeGroup.this.isEditRecipe) {
                    // Opens a link dialog on the stage, pre-filled with the stored link. Its click
                    // listener writes the dialog's link back into the controller.
                    final RecipeLink recipeLink = new RecipeLink(recountController.getRecipeLink());
                    recipeLink.setClickListener(new ClickListener() {
                        @Override
                        public void clicked(InputEvent event, float x, float y) {
                            recountController.setRecipeLink(recipeLink.getLink());
                        }
                    });
                    AppBase.stage.addActor(recipeLink);
                } else {
                    if (recountController.getRecipeLink().equals("")) {
                        AppBase.instance.showInfoLabel(AppBase.languagesManager.getString("link_empty"));
                    } else {
                        AppBase.nativeFeatures.openLink(recountController.getRecipeLink());
                    }
                }
            }
        });
        buttonPaste.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (RecipeGroup.this.isEditRecipe) {
                    // Clipboard text is appended at the end of the area. A null clipboard is
                    // skipped.
                    if (Gdx.app.getClipboard().getContents() != null) {
                        textArea.setText(textArea.getText() + Gdx.app.getClipboard().getContents());
                    }
                } else {
                    isExpand = !isExpand;
                    paste.setDrawable(new TextureRegionDrawable(AppBase.appController.getObjectsAtlas().findRegion((isExpand ? "down" : "top"))));
                    // The panel expands to the full screen above the ad strip. For example, with a
                    // height of 1280 and ads of 100, the group becomes 1180 tall. The backing,
                    // still starting at y 128, grows to 988, so its top at 1116 meets the title.
                    // The pane keeps its 40px inset, and the table is resized and invalidated so
                    // the label lays out again.
                    if (isExpand) {
                        RecipeGroup.this.setHeight(AppBase.height-AppBase.adsHeight);
                        background.setHeight(getHeight());

                        titleLabel.setY(AppBase.height*0.95f-AppBase.adsHeight);
                        backgroundRecipe.setHeight(AppBase.height*0.85f-AppBase.adsHeight);
                        scrollPaneL.setBounds(backgroundRecipe.getX()+40, backgroundRecipe.getY()+40, backgroundRecipe.getWidth()-80, backgroundRecipe.getHeight()-80);
                        tableRecipe.setSize(scrollPaneL.getWidth(), scrollPaneL.getHeight());
                        tableRecipe.top();
                        scrollPaneL.invalidate();
                    } else {
                        // Collapsing restores the sizes and positions set in the constructor.
                        RecipeGroup.this.setHeight(AppBase.height*0.45f);
                        background.setHeight(getHeight());

                        titleLabel.setY(AppBase.height*0.4f);
                        backgroundRecipe.setHeight(AppBase.height*0.3f);
                        scrollPaneL.setBounds(backgroundRecipe.getX()+40, backgroundRecipe.getY()+40, backgroundRecipe.getWidth()-80, backgroundRecipe.getHeight()-80);
                        tableRecipe.setSize(scrollPaneL.getWidth(), scrollPaneL.getHeight());
                        tableRecipe.top();
                        scrollPaneL.invalidate();
                    }
                }
            }
        });
        addActor(buttonPaste);

        final Button buttonCopy = new Button(buttonUp, buttonDown);
        Image copy = new Image(AppBase.appController.getObjectsAtlas().findRegion("copy"));
        buttonCopy.setBounds(buttonPaste.getRight(), 0, buttonLink.getWidth(), buttonLink.getHeight());
        copy.setBounds(buttonCopy.getWidth()*0.2f, buttonCopy.getHeight()*0.2f, buttonCopy.getWidth()*0.6f, buttonCopy.getHeight()*0.6f);
        copy.setColor(Colors.computationText);
        copy.setTouchable(Touchable.disabled);
        buttonCopy.addActor(copy);
        buttonCopy.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (RecipeGroup.this.isEditRecipe) {
                    // Copies from whichever widget the current mode shows. The text area may hold
                    // edits that the label does not show yet.
                    Gdx.app.getClipboard().setContents(textArea.getText());
                } else {
                    Gdx.app.getClipboard().setContents(String.valueOf(recipeLabel.getText()));
                }
                AppBase.instance.showInfoLabel(AppBase.languagesManager.getString("copy_to_clipboard"));
            }
        });
        addActor(buttonCopy);

        final Button buttonDelete = new Button(buttonUp, buttonDown);
        Image delete = new Image(AppBase.appController.getObjectsAtlas().findRegion("delete"));
        buttonDelete.setBounds(buttonCopy.getRight(), 0, buttonLink.getWidth(), buttonLink.getHeight());
        delete.setBounds(buttonDelete.getWidth()*0.2f, buttonDelete.getHeight()*0.2f, buttonDelete.getWidth()*0.6f, buttonDelete.getHeight()*0.6f);
        delete.setColor(Colors.computationText);
        delete.setTouchable(Touchable.disabled);
        buttonDelete.addActor(delete);
        buttonDelete.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // In edit mode only the area is cleared. The controller picks up the change on the
                // next keystroke or when OK is pressed. In view mode the label and the controller
                // are cleared together.
                if (RecipeGroup.this.isEditRecipe) {
                    textArea.setText("");
                } else {
                    recipeLabel.setText("");
                    recountController.setRecipeText("");
                }
            }
        });
        addActor(buttonDelete);

        final Button buttonPhoto = new Button(buttonUp, buttonDown);
        Image photo = new Image(AppBase.appController.getObjectsAtlas().findRegion("photo"));
        buttonPhoto.setBounds(buttonDelete.getRight(), 0, buttonLink.getWidth(), buttonLink.getHeight());
        photo.setBounds(buttonPhoto.getWidth()*0.2f, buttonPhoto.getHeight()*0.2f, buttonPhoto.getWidth()*0.6f, buttonPhoto.getHeight()*0.6f);
        photo.setColor(Colors.computationText);
        photo.setTouchable(Touchable.disabled);
        buttonPhoto.addActor(photo);
        buttonPhoto.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (RecipeGroup.this.isEditRecipe) {
                    AppBase.nativeFeatures.addPhoto(recountController);
                } else {
                    // The overlay is shown only when an image string is stored.
                    if (!recountController.getImg().equals("")) {
                        RecipeImage recipeImage = new RecipeImage(recountController.getImg());
                        AppBase.stage.addActor(recipeImage);
                    }
                }
            }
        });
        addActor(buttonPhoto);

        final Image edit = new Image(AppBase.appController.getObjectsAtlas().findRegion("edit"));

        // The OK label and the edit icon share one button. Exactly one of them is visible,
        // matching the mode, and the toggle below swaps them.
        final LRALabel labelOk = new LRALabel(AppBase.languagesManager.getString("ok"), AppBase.appController.getLabelStyle("MainFont", Colors.computationText), 0.2f, Touchable.disabled, Align.center, 0, 0, 0, 0);
        final Button buttonEditOk = new Button(buttonUp, buttonDown);
        buttonEditOk.setBounds(buttonPhoto.getRight(), 0, buttonLink.getWidth(), buttonLink.getHeight());
        buttonEditOk.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                RecipeGroup.this.isEditRecipe = !RecipeGroup.this.isEditRecipe;
                // Entering edit mode collapses to the normal layout and reloads the area from the
                // controller. It also resets the label pane to the text pane's bounds and starts
                // keyboard polling.
                if (RecipeGroup.this.isEditRecipe) {
                    isExpand = false;
                    RecipeGroup.this.setHeight(AppBase.height*0.45f);
                    background.setHeight(getHeight());

                    titleLabel.setY(AppBase.height*0.4f);
                    backgroundRecipe.setHeight(AppBase.height*0.3f);
                    textArea.setText(recountController.getRecipeText());
                    scrollPaneL.setBounds(scrollPaneTA.getX(),scrollPaneTA.getY(), scrollPaneTA.getWidth(), scrollPaneTA.getHeight());
                    tableRecipe.setSize(scrollPaneL.getWidth(), scrollPaneL.getHeight());
                    tableRecipe.top();
                    scrollPaneL.invalidate();

                    activateTimer();

                    labelOk.setVisible(true);
                    edit.setVisible(false);
                    link.setDrawable(new TextureRegionDrawable(AppBase.appController.getObjectsAtlas().findRegion("addlink")));
                    paste.setDrawable(new TextureRegionDrawable(AppBase.appController.getObjectsAtlas().findRegion("paste")));
                    scrollPaneL.remove();
                    addActor(scrollPaneTA);
                    backgroundRecipe.setColor(Color.WHITE);
                    titleLabel.setText(AppBase.languagesManager.getString("title_edit_recipe"));
                } else {
                    // Leaving edit mode drops keyboard focus and hides the keyboard first. It then
                    // stores the area's text and shows that text in the label.
                    AppBase.stage.setKeyboardFocus(null);
                    textArea.getOnscreenKeyboard().show(false);
                    recountController.setRecipeText(textArea.getText());

                    recipeLabel.setText(recountController.getRecipeText());

                    labelOk.setVisible(false);
                    edit.setVisible(true);
                    link.setDrawable(new TextureRegionDrawable(AppBase.appController.getObjectsAtlas().findRegion(recountController.getRecipeLink().length() == 0 ? "link" : "haslink")));
                    paste.setDrawable(new TextureRegionDrawable(AppBase.appController.getObjectsAtlas().findRegion("top")));
                    scrollPaneTA.remove();
                    addActor(scrollPaneL);
                    backgroundRecipe.setColor(Colors.backgroundLabel);
                    titleLabel.setText(AppBase.languagesManager.getString("title_show_recipe"));

                    // Polling stops before the group returns to the ad offset. Otherwise a later
                    // tick could lift the group again.
                    stopTimer();
                    RecipeGroup.this.setY(AppBase.adsHeight);
                }
            }
        });
        addActor(buttonEditOk);

        // The edit icon and the OK label are added after the listener. Their bounds depend on the
        // button's final size, and input is disabled on the icon so clicks reach the button.
        edit.setBounds(buttonEditOk.getWidth()*0.2f, buttonEditOk.getHeight()*0.2f, buttonEditOk.getWidth()*0.6f, buttonEditOk.getHeight()*0.6f);
        edit.setColor(Colors.computationText);
        edit.setTouchable(Touchable.disabled);
        buttonEditOk.addActor(edit);

        labelOk.setBounds(0, 0, buttonEditOk.getWidth(), buttonEditOk.getHeight());
        buttonEditOk.addActor(labelOk);

        // Sets which of the two button faces is visible for the starting mode.
        if (isEditRecipe) {
            labelOk.setVisible(true);
            edit.setVisible(false);
        } else {
            labelOk.setVisible(false);
            edit.setVisible(true);
        }

    }

    public void update() {
        if (textArea != null && scrollPaneTA != null) {
            // When the area's height differs from its line-based preferred height, the pane is
            // invalidated so its next layout resizes the area.
            if (textArea.getHeight() != textArea.getPrefHeight()) {
                scrollPaneTA.invalidate();
            }
            // Scrolls to a rectangle one line high taken from the caret position, so the line
            // being typed stays visible.
            scrollPaneTA.scrollTo(0, textArea.getHeight() - textArea.getCursorY(), 0, textArea.getStyle().font.getLineHeight());
        }
    }

    /**
     * Has no effect in view mode. In edit mode it gives the text area keyboard focus and shows the
     * onscreen keyboard.
     */
    public void focus() {
        if(isEditRecipe){
            AppBase.stage.setKeyboardFocus(textArea);
            textArea.getOnscreenKeyboard().show(true);
        }
    }

    /**
     * Runs in either mode. It removes stage keyboard focus and hides the onscreen keyboard.
     */
    public void unfocus() {
        AppBase.stage.setKeyboardFocus(null);
        textArea.getOnscreenKeyboard().show(false);
    }

    /**
     * The timer fires after 100 ms and then every 300 ms on its own thread. Each tick posts the
     * work to the libGDX render thread, where actors are moved.
     */
    public void activateTimer() {
        keyboardTimer = new Timer();
        keyboardTimer.schedule(new TimerTask() {
                                   @Override
                                   public void run() {
                                       Gdx.app.postRunnable(new Runnable() {
                                           @Override
                                           public void run() {
                                               // Height hidden by the onscreen keyboard
                                               float keyboardHeight = heightWithoutKeyboard - AppBase.nativeFeatures.currentVisibleFrameHeight();
                                               // With no keyboard the difference is zero or less,
                                               // and adding adsHeight makes the keyboard height at
                                               // most the ad height. For example, at 1280 with a
                                               // visible frame of 780 the keyboard height is 500.
                                               // With a full frame of 1280 and ads of 100 it
                                               // becomes 100.
                                               if (keyboardHeight <= 0) {
                                                   keyboardHeight += AppBase.adsHeight;
                                               }
                                               // A group resting at the ad offset is lifted to the
                                               // keyboard height, for example from 100 to 500. A
                                               // lifted group returns to the ad offset once the
                                               // keyboard height drops to the ad height or below.
                                               if (getY() <= AppBase.adsHeight) {
                                                   RecipeGroup.this.setY(keyboardHeight);
                                               } else if(keyboardHeight <= AppBase.adsHeight) {
                                                   RecipeGroup.this.setY(AppBase.adsHeight);
                                               }
                                           }
                                       });
                                   }
                               },
                100, 300);
    }

    /**
     * Does nothing when no timer is running. cancel() stops further ticks, but a runnable that was
     * already posted can still run once.
     */
    public void stopTimer() {
        if (keyboardTimer != null) {
            keyboardTimer.cancel();
            keyboardTimer = null;
        }
    }

    /**
     * Clears both widgets and drops the keyboard. The text stored in the controller is not
     * changed.
     */
    public void clearRecipe() {
        recipeLabel.setText("");
        textArea.setText("");
        unfocus();
    }
}
