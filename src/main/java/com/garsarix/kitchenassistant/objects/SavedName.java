/*
 * Shows a full-screen modal dialog for naming a saved item and choosing its category, then keeps
 * the accepted values for the caller to read. The constructor builds the whole dialog: a dimming
 * backdrop that dismisses on tap, a panel with a prompt, a text field that takes keyboard focus at
 * once, a category row that opens a pick list built from stored preferences, and OK and Cancel
 * labels. The OK label's capture listener checks the text and copies it into name before any
 * listener added through setClickListener runs, so that listener can read getSavedName and
 * getCategory. A category of "" stands for all recipes.
 */
package com.garsarix.kitchenassistant.objects;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.garsarix.kitchenassistant.AppBase;
import com.garsarix.kitchenassistant.Colors;
import com.garsarix.kitchenassistant.uielements.LRALabel;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Covers the whole screen and stays on the stage until one of its close paths calls remove.
 */
public class SavedName extends Group {
    /**
     * name holds the text accepted by OK, or the constructor's value until then; category holds
     * the chosen category, where an empty string means all recipes.
     */
    String name,category;
    TextField nameField;
    LRALabel categoryLabel;
    LRALabel positive;

    public SavedName(String name, String category){
        this.name = name;
        this.category = category;

        // Full-screen bounds let the backdrop below catch every touch outside the panel.
        setBounds(0,0,AppBase.width,AppBase.height );

        Image img = new Image(AppBase.appController.getObjectsAtlas().findRegion("white"));
        img.setBounds(0,0, getWidth(), getHeight());
        img.setColor(Colors.shadow);
        // Tapping the dimmed area outside the panel cancels: the dialog leaves the stage and the
        // keyboard is hidden, without touching name or category.
        img.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                remove();
                nameField.getOnscreenKeyboard().show(false);
            }
        });

        addActor(img);

        final Group base = new Group();
        base.setBounds(AppBase.width*0.05f, AppBase.height*0.42f, AppBase.width*0.9f, AppBase.height*0.4f);

        addActor(base);

        img = new Image(AppBase.appController.getObjectsAtlas().createPatch("panel"));
        // The panel patch extends 33 units past each edge of base, adding 66 to its width and
        // height.
        img.setBounds(-33,-33, base.getWidth()+66, base.getHeight()+66);
        img.setColor(Colors.dialogBackground);

        base.addActor(img);

        LRALabel dLabel = new LRALabel(AppBase.languagesManager.getString("fill_name"), AppBase.appController.getLabelStyle("MainFont",Colors.dialogText),
                0.3f, Touchable.disabled, Align.center,
                AppBase.width * 0.05f, AppBase.height * 0.32f, AppBase.width * 0.8f, AppBase.height * 0.08f);
        // Wrapping lets a long localized prompt break onto more lines inside its 0.8-width box.
        dLabel.setWrap(true);
        base.addActor(dLabel);

        TextField.TextFieldStyle textFieldStyle = new TextField.TextFieldStyle(AppBase.fontsController.getFont("TextFieldFont"),
                                                    Colors.textfield, new TextureRegionDrawable(AppBase.appController.getObjectsAtlas().findRegion("cursor")),
                                                    null, new NinePatchDrawable(AppBase.appController.getObjectsAtlas().createPatch("btn_up")));

        nameField = new TextField(name,textFieldStyle);
        // Putting the cursor after the prefilled name makes typing add to the end of it.
        nameField.setCursorPosition(nameField.getText().length());
        nameField.setBounds(AppBase.width*0.05f, AppBase.height*0.2f, AppBase.width*0.8f, AppBase.height*0.12f);

        nameField.setAlignment(Align.right);

        // Focus and keyboard are requested while the dialog is built, so the user can type without
        // first tapping the field.
        AppBase.stage.setKeyboardFocus(nameField);
        nameField.getOnscreenKeyboard().show(true);

        base.addActor(nameField);

        final Image listImg = new Image(AppBase.appController.getObjectsAtlas().findRegion("ing_list"));
        listImg.setBounds(AppBase.width*0.05f, AppBase.height*0.08f, AppBase.width*0.8f, AppBase.height*0.12f);
        listImg.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Without a stored FAVORITES_SEQUENCE the tap does nothing; otherwise the
                // category_positions array of that JSON object supplies the list, and a missing
                // array counts as empty.
                if (AppBase.appController.getGamePreferenses().contains("FAVORITES_SEQUENCE")) {
                    JSONObject categories = new JSONObject(AppBase.appController.getGamePreferenses().getString("FAVORITES_SEQUENCE", ""));
                    JSONArray posArr = new JSONArray();
                    if (categories.has("category_positions")) {
                        posArr = categories.getJSONArray("category_positions");
                    }
                    // One row for all recipes plus one per category, capped at 4 visible rows;
                    // e.g. 2 categories give n = 3, and 6 categories give n = 4 with the rest
                    // reached by scrolling. With no categories n is 1 and no list opens.
                    int n = posArr.length()+1;
                    if (n>4) {
                        n = 4;
                    }
                    if (n>1){
                        final Group choice = new Group();
                        float itemH = AppBase.height*0.07f;
                        // The list starts at the bottom of the category row and grows upward:
                        // itemH is 0.07 of the screen height against the row's 0.12, so n = 3
                        // reaches 0.21.
                        choice.setBounds(listImg.getX(),listImg.getY(), listImg.getWidth(), itemH*n);

                        Image bg = new Image(AppBase.appController.getObjectsAtlas().findRegion("white"));
                        bg.setBounds(0,0,choice.getWidth(), choice.getHeight());
                        bg.setColor(Color.GRAY);
                        choice.addActor(bg);

                        Table table = new Table();
                        ScrollPane scrollPane = new ScrollPane(table);
                        scrollPane.setSmoothScrolling(true);
                        // Only vertical scrolling is allowed, so the list moves up and down but
                        // never sideways.
                        scrollPane.setScrollingDisabled(true,false);
                        scrollPane.setBounds(0,0, choice.getWidth(), choice.getHeight());
                        table.setSize(scrollPane.getWidth(), scrollPane.getHeight());

                        table.top();
                        choice.addActor(scrollPane);

                        // Kept in a final local so the row's listener shows the same localized
                        // text as the label.
                        final String allRecipes = AppBase.languagesManager.getString("all_recipes");
                        final LRALabel al = new LRALabel(AppBase.languagesManager.getString("all_recipes"), AppBase.appController.getLabelStyle("MainFont", Colors.ingredientName),
                                0.22f, Touchable.enabled,
                                Align.center, 0, 0, table.getWidth(), itemH);
                        al.addListener(new ClickListener() {
                            @Override
                            public void clicked(InputEvent event, float x, float y) {
                                choice.remove();
                                categoryLabel.setText(allRecipes);
                                // All recipes is stored as an empty category, the same value the
                                // category label's initial text checks for.
                                SavedName.this.category = "";
                            }
                        });

                        table.add(al).size(table.getWidth(), itemH);
                        table.row();
                        Image line = new Image(AppBase.appController.getObjectsAtlas().findRegion("white"));

                        // After each row comes a 2-unit separator at 80% of the list width, so
                        // rows and lines alternate in the table.
                        float lineSize = choice.getWidth()*0.8f;
                        table.add(line).size(lineSize,2);
                        table.row();

                        for (int i = 0; i<posArr.length(); i++) {
                            // Copied into a final local so each row's listener keeps its own
                            // category.
                            final String categoryN = posArr.getString(i);
                            LRALabel iLabel = new LRALabel(posArr.getString(i), AppBase.appController.getLabelStyle("MainFont", Colors.ingredientName),
                                    0.22f, Touchable.enabled,
                                    Align.center, 0, 0, table.getWidth(), itemH);
                            iLabel.addListener(new ClickListener() {
                                @Override
                                public void clicked(InputEvent event, float x, float y) {
                                    choice.remove();
                                    categoryLabel.setText(categoryN);
                                    SavedName.this.category = categoryN;
                                }
                            });
                            table.add(iLabel).size(table.getWidth(), itemH);

                            table.row();
                            line = new Image(AppBase.appController.getObjectsAtlas().findRegion("white"));
                            table.add(line).size(lineSize,2);
                            table.row();
                        }

                        // Added at tap time, after all of base's other children, so it draws on
                        // top and gets touches before them.
                        base.addActor(choice);
                    }
                }
            }
        });
        base.addActor(listImg);

        // An empty category shows the all-recipes text. The label ignores touch, so taps on it
        // pass through to listImg beneath, which opens the list.
        categoryLabel = new LRALabel(category.isEmpty()?AppBase.languagesManager.getString("all_recipes"):category, AppBase.appController.getLabelStyle("MainFont",Colors.textfield),
                                        0.25f, Touchable.disabled, Align.center,
                            listImg.getX(), listImg.getY(), listImg.getWidth(), listImg.getHeight());
        base.addActor(categoryLabel);

        positive = new LRALabel(AppBase.languagesManager.getString("ok"), AppBase.appController.getLabelStyle("MainFont",Colors.dialogText),
                0.25f, Touchable.enabled, Align.right,
                AppBase.width * 0.6f, 0, AppBase.width * 0.2f, AppBase.height * 0.08f);
        // A capture listener runs before ordinary listeners on the same label, so it can check and
        // store the name before the caller's click listener sees the press.
        positive.addCaptureListener(new InputListener(){
            boolean isValid;
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                isValid = false;
                // An empty name keeps the dialog open, refocuses the field and shows the prompt
                // again. The press is stopped, so the caller's listener does not save.
                if (nameField.getText().isEmpty()){
                    event.stop();
                    AppBase.stage.setKeyboardFocus(nameField);
                    nameField.getOnscreenKeyboard().show(true);
                    AppBase.instance.showInfoLabel(AppBase.languagesManager.getString("fill_name"));
                }
                else {
                    // The keyboard is hidden and the text stored on press, so both are done by the
                    // time the release reaches any listener.
                    nameField.getOnscreenKeyboard().show(false);
                    SavedName.this.name = nameField.getText();
                    isValid = true;
                }

                // Claiming the touch makes touchUp below arrive for this pointer.
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // isValid is reset on every press, so an earlier valid press never closes the
                // dialog after a later empty one.
                if (isValid){
                    remove();
                }
            }
        });
        base.addActor(positive);

        LRALabel negative = new LRALabel(AppBase.languagesManager.getString("cancel"), AppBase.appController.getLabelStyle("MainFont",Colors.dialogText),
                0.25f, Touchable.enabled, Align.right,
                AppBase.width * 0.4f, 0, AppBase.width * 0.2f, AppBase.height * 0.08f);
        // Cancel closes on release; touchDown returns true only so that the release is delivered
        // here.
        negative.addCaptureListener(new InputListener(){

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                remove();
                nameField.getOnscreenKeyboard().show(false);
            }

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                return true;
            }
        });
        base.addActor(negative);
    }


    /**
     * The listener goes on the OK label behind the capture listener, so getSavedName already
     * returns the accepted text when it fires. It does not fire for an empty name.
     */
    public void setClickListener(ClickListener listener){
        positive.addListener(listener);
    }

    public String getSavedName(){
        // The name accepted by the last valid OK press, or the constructor's name if there was
        // none.
        return name;
    }

    public String getCategory(){
        // Empty when all recipes was chosen or given to the constructor.
        return category;
    }
}
