/*
 * Label subclass that applies scale, touchability, alignment, position and, optionally, size in
 * one constructor call.
 */
package com.garsarix.kitchenassistant.uielements;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

public class LRALabel extends Label {

    public LRALabel(CharSequence text, LabelStyle labelStyle, float fontScale, Touchable touchable, int alignment,
                    float x, float y, float width, float height) {
        super(text, labelStyle);
        setFontScale(fontScale);
        setTouchable(touchable);
        // A width or height of zero or less keeps the size the Label constructor set.
        if (width>0)
            setWidth(width);
        if (height>0)
            setHeight(height);
        setAlignment(alignment);
        setPosition(x, y);
    }

}
