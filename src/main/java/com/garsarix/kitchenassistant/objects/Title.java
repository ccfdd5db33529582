/*
 * Builds the top bar of a screen: a coloured strip across the top tenth of the screen, with a menu
 * icon on the left and a localized title to its right. The bar stores the language key rather than
 * the translated text, so setText and updateLanguage can look the key up again. By default the
 * icon opens the shared menu panel. setListener layers an extra capture listener on top of that
 * handler, and clearListener removes every listener and restores the menu handler alone.
 */
package com.garsarix.kitchenassistant.objects;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.garsarix.kitchenassistant.AppBase;
import com.garsarix.kitchenassistant.uielements.LRALabel;

public class Title extends Group {
    Image options,background;
    LRALabel titleText;
    /**
     * Holds the language key, not the displayed text.
     */
    String text;

    public Title(String text, Label.LabelStyle titleStyle, Color color) {

        setBounds(0, AppBase.height * 0.9f, AppBase.width, AppBase.height * 0.1f);

        this.text = text;

        background = new Image(AppBase.appController.getObjectsAtlas().findRegion("white"));
        background.setColor(color);
        background.setBounds(0, 0, getWidth(), getHeight());
        addActor(background);

        options = new Image(AppBase.appController.getObjectsAtlas().findRegion("menu"));
        options.setBounds(0, getHeight() * 0.1f, getWidth() * 0.12f, getHeight() * 0.8f);
        options.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                AppBase.menuPanel.show();
            }
        });
        addActor(options);

        // The title starts 3% of the bar width to the right of the icon and fills the remaining
        // width at full bar height.
        titleText = new LRALabel(AppBase.languagesManager.getString(text), titleStyle, 0.4f, Touchable.disabled, Align.left, options.getRight() + getWidth() * 0.03f, 0f, getWidth() - options.getRight() - getWidth() * 0.03f, getHeight());
        addActor(titleText);
    }

    @Override
    public void setColor(Color color) {
        background.setColor(color);
    }

    public void setText(String text, Label.LabelStyle style) {
        this.text = text;
        titleText.setText(AppBase.languagesManager.getString(text));
        titleText.setStyle(style);
    }

    public void setListener(InputListener listener) {
        options.addCaptureListener(listener);
    }

    public void clearListener(){
        options.clearListeners();
        options.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                AppBase.menuPanel.show();
            }
        });
    }

    public void update() {
        // Keeps the bar pinned to the top edge after the screen height has changed.
        setY(AppBase.height - getHeight());
    }

    public void updateLanguage() {
        titleText.setText(AppBase.languagesManager.getString(text));
    }
}
