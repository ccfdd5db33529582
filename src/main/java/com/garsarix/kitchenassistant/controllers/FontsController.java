package com.garsarix.kitchenassistant.controllers;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.garsarix.kitchenassistant.AppBase;

import java.util.HashMap;

/**
 * Builds the app's fonts from fonts/<name>.ttf with FreeType, once per name. MainFont is drawn
 * scaled down (0.2-0.5), so it is generated large; TextFieldFont is drawn as it is.
 */
public class FontsController {
    private static final String CHARACTERS = FreeTypeFontGenerator.DEFAULT_CHARS
            + "АБВГДЕЁЖЗИЙКЛМНОПРСТУФХЦЧШЩЪЫЬЭЮЯабвгдеёжзийклмнопрстуфхцчшщъыьэюя№«»—–…°½¼¾";

    private final HashMap<String, BitmapFont> fonts = new HashMap<String, BitmapFont>();

    public BitmapFont getFont(String name) {
        BitmapFont font = fonts.get(name);
        if (font == null) {
            FreeTypeFontGenerator generator = new FreeTypeFontGenerator(Gdx.files.internal("fonts/" + name + ".ttf"));
            FreeTypeFontGenerator.FreeTypeFontParameter parameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
            parameter.size = Math.max(8, Math.round(AppBase.height * (name.equals("MainFont") ? 0.1f : 0.045f)));
            parameter.characters = CHARACTERS;
            parameter.minFilter = Texture.TextureFilter.Linear;
            parameter.magFilter = Texture.TextureFilter.Linear;
            font = generator.generateFont(parameter);
            generator.dispose();
            fonts.put(name, font);
        }
        return font;
    }
}
