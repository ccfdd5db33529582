/*
 * Holds app-wide shared objects, namely a texture atlas and the preferences store, and caches
 * label styles so each font and color pair is built only once.
 */
package com.garsarix.kitchenassistant.controllers;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.garsarix.kitchenassistant.AppBase;

import java.util.HashMap;

public class AppController 
{	
	public void setObjectsAtlas (TextureAtlas objectsAtlas)
	{
		this.objectsAtlas = objectsAtlas;
	}
	
	public TextureAtlas getObjectsAtlas ()
	{
		return objectsAtlas;
	}
	
	public void setGamePreferenses (Preferences gamePreferenses)
	{
		this.gamePreferenses = gamePreferenses;
	}
	
	public Preferences getGamePreferenses ()
	{
		return gamePreferenses;
	}
	
	public LabelStyle getLabelStyle(String fontName, Color color)
	{
		// The cache key is the font name followed by the color's string form, so every label with
		// the same pair shares one style object and a change to it affects all of them.
		if (labelStyles.containsKey(fontName + color))
		{
			return labelStyles.get(fontName + color);
		}
		
		LabelStyle labelStyle = new LabelStyle(AppBase.fontsController.getFont(fontName), color);
		labelStyles.put(fontName + color, labelStyle);
		return labelStyle;
	}
	
	TextureAtlas objectsAtlas, backgroundAtlas;
	Preferences gamePreferenses;
	
	HashMap<String, LabelStyle> labelStyles = new HashMap<String, LabelStyle>();
}
