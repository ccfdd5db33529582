/*
 * Shared interface colors kept as public static Color objects that other classes read by name.
 */
package com.garsarix.kitchenassistant;

import com.badlogic.gdx.graphics.Color;

/**
 * Shared palette. Integer arguments are packed RGBA8888 values (0xRRGGBBAA) as read by libGDX's
 * Color(int). The float constructor takes r, g, b, a in 0..1.
 */
public class Colors {
    public static Color  titleBackground = new Color(0x203e22ff);
    public static Color  titleText = new Color(1f, 1f, 1f, 1f);
    /**
     * Alpha byte 0x44 is 68/255, about 27% opaque, so whatever lies beneath shows through.
     */
    public static Color  background = new Color(0xfffacd44);
    public static Color  backgroundLabel = new Color(0xfffacdff);
    public static Color  ingredientsTitleBackground = new Color(0x567e26ff);
    public static Color  ingredientsTitleText = new Color(1f, 1f, 1f, 1f);
    public static Color  ingredientName = new Color(0x000000cc);
    public static Color  selectedIngredient = new Color(0f, 0f, 0f, 0.25f);
    public static Color  shadow = new Color(0f, 0f, 0f, 0.5f);
    public static Color  dialogBackground = new Color(0x89b355ff);
    public static Color  dialogText = new Color(0x203e22ff);
    public static Color  textfield = new Color(0f, 0f, 0f, 0.6f);
    /**
     * Holds the same packed value as computationText, but each is a separate object, so changing
     * one leaves the other as it is.
     */
    public static Color  computationBackground = new Color(0x567e26ff);
    public static Color  computationText = new Color(0x567e26ff);
    public static Color  computationOr = new Color(1f, 1f, 1f, 1f);
    public static Color  infoLabel = new Color(0x9f3a06ff);
    public static Color  infoLabelShadow= new Color(0x5b2222ff);
    public static Color  infoGroup = new Color(0xf8d66aff);
    public static Color  chooseType = new Color(0x228b22ff);
    public static Color  menuTitleColor = new Color(0x9f3a06ff);
    public static Color  menuBackgroundColor = new Color(0xd1cbb5ff);
    /**
     * Alpha 0x77 is 119/255, about 47% opaque. Color is mutable, so calling set on any field here
     * changes it for every user.
     */
    public static Color  resultIngredientsBackground = new Color(0xe1c19877);
}
