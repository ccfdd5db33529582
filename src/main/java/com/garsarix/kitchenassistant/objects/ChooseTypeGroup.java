/*
 * Builds a pop-up grid of nine unit buttons and records which ingredient unit type the user
 * touched. The constructor lays out a screen-sized backdrop, a tinted panel, and a three-by-three
 * grid of images, each with a centred caption. Each image's capture listener writes its unit into
 * the shared type field as soon as the touch goes down. A caller attaches one ClickListener to
 * every button through setClickListener and reads the choice with getType. Touching outside the
 * panel removes the whole group from its parent.
 */
package com.garsarix.kitchenassistant.objects;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.garsarix.kitchenassistant.AppBase;
import com.garsarix.kitchenassistant.Colors;
import com.garsarix.kitchenassistant.uielements.LRALabel;

/**
 * Holds the unit choice as mutable state that the caller reads back after a click, instead of
 * passing the choice through an event.
 */
public class ChooseTypeGroup extends Group {
    /**
     * Starts as the constructor's argument and is overwritten by whichever button last received a
     * touchDown; a touch outside the panel leaves it unchanged.
     */
    IngredientsGroup.ING_TYPE type;
    /**
     * Each button is kept as a field so that setClickListener can reach it after construction; the
     * captions are local variables because nothing touches them later.
     */
    Image nullButton;
    Image gramButton;
    Image kilogramButton;
    Image milliliterButton;
    Image literButton;
    Image teaSpoonButton;
    Image soupSpoonButton;
    Image pieceButton;
    Image glassfulButton;

    /**
     * Opens the grid with no unit preselected, so only the empty top-left button is drawn pressed.
     */
    public ChooseTypeGroup(float width, float height) {
        this(IngredientsGroup.ING_TYPE.NULL, width, height);
    }

    /**
     * width and height are the size of one grid cell, not of the whole group; each button fills
     * 0.8 of a cell.
     */
    public ChooseTypeGroup(IngredientsGroup.ING_TYPE type, float width, float height) {
        this.type = type;

        // The group is exactly three cells by three cells, so the panel added below frames the
        // whole grid.
        setSize(3 * width, 3 * height);

        // Full-screen backdrop: any touch outside the buttons closes the group
        Group stopTouch = new Group();
        // Bounds are relative to this group's origin, so the backdrop follows the group. With a
        // screen width of 480 it spans x from -720 to 720 around the origin, which covers the
        // screen as long as the origin stays within the screen.
        stopTouch.setBounds(AppBase.width * (-1.5f), AppBase.height * (-1.5f), AppBase.width * 3, AppBase.height * 3);
        stopTouch.addCaptureListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Removing the group ends the choice without touching the type field, so the
                // caller still sees the type from the constructor or from an earlier button touch.
                remove();
                return true;
            }
        });
        // The backdrop is added first so it sits under every other child; hit testing tries later
        // children first, so touches on the panel or the buttons never reach it.
        addActor(stopTouch);

        Image panel = new Image(AppBase.appController.getObjectsAtlas().createPatch("panel"));
        // The panel covers the whole group, so a touch in the gaps between buttons hits the panel,
        // which has no listener, and does not close the group.
        panel.setBounds(0, 0, getWidth(), getHeight());
        panel.setColor(Colors.chooseType);
        addActor(panel);

        // The pressed drawable marks only the type passed to the constructor; the drawable is
        // picked once here and does not change when a different button is touched.
        nullButton = new Image(AppBase.appController.getObjectsAtlas().findRegion(type.equals(IngredientsGroup.ING_TYPE.NULL) ? "btn_down" : "btn_up"));
        // The columns start at 0.2, 1.1 and 2.0 cell widths. With a cell width of 100 they span
        // 20–100, 110–190 and 200–280, which leaves 10-unit gaps and a 20-unit margin before the
        // 300-unit edge.
        nullButton.setBounds(width * 0.2f, height * 2, width * 0.8f, height * 0.8f);
        nullButton.addCaptureListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // On the target, scene2d runs capture listeners before normal listeners, so the
                // type is already updated when the caller's ClickListener sees this touch.
                ChooseTypeGroup.this.type = IngredientsGroup.ING_TYPE.NULL;
                return true;
            }
        });
        addActor(nullButton);
        // This caption has empty text, so the no-unit button shows no abbreviation. Like every
        // caption, it is not touchable, so touches on the text fall through to the button image
        // beneath it.
        LRALabel nullLabel = new LRALabel("", AppBase.appController.getLabelStyle("MainFont", Colors.chooseType), 0.2f, Touchable.disabled, Align.center, nullButton.getX(), nullButton.getY(), nullButton.getWidth(), nullButton.getHeight());
        addActor(nullLabel);

        milliliterButton = new Image(AppBase.appController.getObjectsAtlas().findRegion(type.equals(IngredientsGroup.ING_TYPE.MILLILITER) ? "btn_down" : "btn_up"));
        milliliterButton.setBounds(width * 1.1f, height * 2, width * 0.8f, height * 0.8f);
        milliliterButton.addCaptureListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                ChooseTypeGroup.this.type = IngredientsGroup.ING_TYPE.MILLILITER;
                return true;
            }
        });
        addActor(milliliterButton);
        // Caption text comes from the language manager's abbreviation keys, so the unit names
        // follow the current language.
        LRALabel milliliterLabel = new LRALabel(AppBase.languagesManager.getString("abbreviation_milliliter"), AppBase.appController.getLabelStyle("MainFont", Colors.chooseType), 0.2f, Touchable.disabled, Align.center, milliliterButton.getX(), milliliterButton.getY(), milliliterButton.getWidth(), milliliterButton.getHeight());
        addActor(milliliterLabel);

        literButton = new Image(AppBase.appController.getObjectsAtlas().findRegion(type.equals(IngredientsGroup.ING_TYPE.LITER) ? "btn_down" : "btn_up"));
        // The top row, at 2.0 cell heights, holds no unit, millilitre and litre.
        literButton.setBounds(width * 2, height * 2, width * 0.8f, height * 0.8f);
        literButton.addCaptureListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                ChooseTypeGroup.this.type = IngredientsGroup.ING_TYPE.LITER;
                return true;
            }
        });
        addActor(literButton);
        LRALabel literLabel = new LRALabel(AppBase.languagesManager.getString("abbreviation_liter"), AppBase.appController.getLabelStyle("MainFont", Colors.chooseType), 0.2f, Touchable.disabled, Align.center, literButton.getX(), literButton.getY(), literButton.getWidth(), literButton.getHeight());
        addActor(literLabel);

        gramButton = new Image(AppBase.appController.getObjectsAtlas().findRegion(type.equals(IngredientsGroup.ING_TYPE.GRAM) ? "btn_down" : "btn_up"));
        // The middle row, at 1.1 cell heights, holds gram, kilogram and piece. The bottom row, at
        // 0.2 cell heights, holds the teaspoon, soup spoon and glassful buttons.
        gramButton.setBounds(width * 0.2f, height * 1.1f, width * 0.8f, height * 0.8f);
        gramButton.addCaptureListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                ChooseTypeGroup.this.type = IngredientsGroup.ING_TYPE.GRAM;
                return true;
            }
        });
        addActor(gramButton);
        LRALabel gramLabel = new LRALabel(AppBase.languagesManager.getString("abbreviation_gram"), AppBase.appController.getLabelStyle("MainFont", Colors.chooseType), 0.2f, Touchable.disabled, Align.center, gramButton.getX(), gramButton.getY(), gramButton.getWidth(), gramButton.getHeight());
        addActor(gramLabel);

        kilogramButton = new Image(AppBase.appController.getObjectsAtlas().findRegion(type.equals(IngredientsGroup.ING_TYPE.KILOGRAM) ? "btn_down" : "btn_up"));
        kilogramButton.setBounds(width * 1.1f, height * 1.1f, width * 0.8f, height * 0.8f);
        kilogramButton.addCaptureListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                ChooseTypeGroup.this.type = IngredientsGroup.ING_TYPE.KILOGRAM;
                return true;
            }
        });
        addActor(kilogramButton);
        LRALabel kilogramLabel = new LRALabel(AppBase.languagesManager.getString("abbreviation_kilogram"), AppBase.appController.getLabelStyle("MainFont", Colors.chooseType), 0.2f, Touchable.disabled, Align.center, kilogramButton.getX(), kilogramButton.getY(), kilogramButton.getWidth(), kilogramButton.getHeight());
        addActor(kilogramLabel);

        pieceButton = new Image(AppBase.appController.getObjectsAtlas().findRegion(type.equals(IngredientsGroup.ING_TYPE.PIECE) ? "btn_down" : "btn_up"));
        pieceButton.setBounds(width * 2, height * 1.1f, width * 0.8f, height * 0.8f);
        pieceButton.addCaptureListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                ChooseTypeGroup.this.type = IngredientsGroup.ING_TYPE.PIECE;
                return true;
            }
        });
        addActor(pieceButton);
        LRALabel pieceLabel = new LRALabel(AppBase.languagesManager.getString("abbreviation_piece"), AppBase.appController.getLabelStyle("MainFont", Colors.chooseType), 0.2f, Touchable.disabled, Align.center, pieceButton.getX(), pieceButton.getY(), pieceButton.getWidth(), pieceButton.getHeight());
        addActor(pieceLabel);

        teaSpoonButton = new Image(AppBase.appController.getObjectsAtlas().findRegion(type.equals(IngredientsGroup.ING_TYPE.TEA_SPOON) ? "btn_down" : "btn_up"));
        teaSpoonButton.setBounds(width * 0.2f, height * 0.2f, width * 0.8f, height * 0.8f);
        teaSpoonButton.addCaptureListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                ChooseTypeGroup.this.type = IngredientsGroup.ING_TYPE.TEA_SPOON;
                return true;
            }
        });
        addActor(teaSpoonButton);
        LRALabel teaSpoonLabel = new LRALabel(AppBase.languagesManager.getString("abbreviation_tea_spoon"), AppBase.appController.getLabelStyle("MainFont", Colors.chooseType), 0.2f, Touchable.disabled, Align.center, teaSpoonButton.getX(), teaSpoonButton.getY(), teaSpoonButton.getWidth(), teaSpoonButton.getHeight());
        addActor(teaSpoonLabel);

        soupSpoonButton = new Image(AppBase.appController.getObjectsAtlas().findRegion(type.equals(IngredientsGroup.ING_TYPE.SOUP_SPOON) ? "btn_down" : "btn_up"));
        soupSpoonButton.setBounds(width * 1.1f, height * 0.2f, width * 0.8f, height * 0.8f);
        soupSpoonButton.addCaptureListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                ChooseTypeGroup.this.type = IngredientsGroup.ING_TYPE.SOUP_SPOON;
                return true;
            }
        });
        addActor(soupSpoonButton);
        LRALabel soupSpoonLabel = new LRALabel(AppBase.languagesManager.getString("abbreviation_soup_spoon"), AppBase.appController.getLabelStyle("MainFont", Colors.chooseType), 0.2f, Touchable.disabled, Align.center, soupSpoonButton.getX(), soupSpoonButton.getY(), soupSpoonButton.getWidth(), soupSpoonButton.getHeight());
        addActor(soupSpoonLabel);

        glassfulButton = new Image(AppBase.appController.getObjectsAtlas().findRegion(type.equals(IngredientsGroup.ING_TYPE.GLASSFUL) ? "btn_down" : "btn_up"));
        glassfulButton.setBounds(width * 2, height * 0.2f, width * 0.8f, height * 0.8f);
        glassfulButton.addCaptureListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                ChooseTypeGroup.this.type = IngredientsGroup.ING_TYPE.GLASSFUL;
                return true;
            }
        });
        addActor(glassfulButton);
        LRALabel glassfulLabel = new LRALabel(AppBase.languagesManager.getString("abbreviation_glassful"), AppBase.appController.getLabelStyle("MainFont", Colors.chooseType), 0.2f, Touchable.disabled, Align.center, glassfulButton.getX(), glassfulButton.getY(), glassfulButton.getWidth(), glassfulButton.getHeight());
        addActor(glassfulLabel);
    }

    /**
     * Adding the same listener to all nine buttons lets one handler react to any choice, and the
     * handler can read getType to learn which unit was picked. Calling this more than once adds
     * the listener again to each button.
     */
    public void setClickListener(ClickListener clickListener) {
        nullButton.addListener(clickListener);
        gramButton.addListener(clickListener);
        kilogramButton.addListener(clickListener);
        milliliterButton.addListener(clickListener);
        literButton.addListener(clickListener);
        teaSpoonButton.addListener(clickListener);
        soupSpoonButton.addListener(clickListener);
        pieceButton.addListener(clickListener);
        glassfulButton.addListener(clickListener);
    }

    /**
     * This returns the type set by the most recent button touchDown, or the constructor's type if
     * no button was touched.
     */
    public IngredientsGroup.ING_TYPE getType() {
        return type;
    }
}
