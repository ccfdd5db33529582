/*
 * One row of an ingredient list, showing name, quantity and unit abbreviation over a highlight
 * background that select shows or hides. Each setter updates both its field and its label, and pos
 * is an index kept for callers to read and change.
 */
package com.garsarix.kitchenassistant.objects;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.garsarix.kitchenassistant.AppBase;
import com.garsarix.kitchenassistant.Colors;
import com.garsarix.kitchenassistant.uielements.LRALabel;

public class IngredientNote extends Group{

    String nameIng;
    String count;
    IngredientsGroup.ING_TYPE type;
    Image background;
    LRALabel nameIngLabel;
    LRALabel countIng;
    LRALabel typeLabel;
    int pos;

    public IngredientNote(String name, String count, IngredientsGroup.ING_TYPE type, int pos, float width, float height){
        setSize(width, height);
        nameIng = name;
        this.count = count;
        this.pos = pos;
        this.type = type;

        background = new Image(AppBase.appController.getObjectsAtlas().findRegion("white"));
        background.setBounds(0, 0, getWidth(), getHeight());
        background.setColor(Colors.selectedIngredient);
        // Untouchable so taps reach the note itself.
        background.setTouchable(Touchable.disabled);
        // Rows start unselected.
        select(false);
        addActor(background);

        // Columns take fixed shares of the row: name at 3–68%, count at 70–86%, unit at 90–100%.
        nameIngLabel = new LRALabel(name, AppBase.appController.getLabelStyle("MainFont", Colors.ingredientName), 0.23f, Touchable.disabled, Align.left, width*0.03f, 0, width*0.65f, height);
        // Long names are cut with an ellipsis instead of running into the count column.
        nameIngLabel.setEllipsis(true);
        addActor(nameIngLabel);
        countIng = new LRALabel(count+"", AppBase.appController.getLabelStyle("MainFont", Colors.ingredientName), 0.23f, Touchable.disabled, Align.right, width*0.7f, 0, width*0.16f, height);
        addActor(countIng);
        // A NULL type shows nothing; any other type shows its localized abbreviation.
        typeLabel = new LRALabel(type.equals(IngredientsGroup.ING_TYPE.NULL) ? "" : AppBase.languagesManager.getString("abbreviation_" + type.toString().toLowerCase()), AppBase.appController.getLabelStyle("MainFont", Colors.ingredientName), 0.23f, Touchable.disabled, Align.left, width*0.9f, 0, width*0.1f, height);
        addActor(typeLabel);
    }

    public void setPos(int pos){
        this.pos = pos;
    }

    public int getPos() {
        return pos;
    }

    public String getNameIng() {
        return nameIng;
    }

    public void setNameIng(String nameIng) {
        this.nameIng = nameIng;
        nameIngLabel.setText(nameIng);
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
        countIng.setText(count);
    }

    public IngredientsGroup.ING_TYPE getType() {
        return type;
    }

    public void setType(IngredientsGroup.ING_TYPE type) {
        this.type = type;
        // Same type-to-text mapping as in the constructor.
        typeLabel.setText(type.equals(IngredientsGroup.ING_TYPE.NULL) ? "" : AppBase.languagesManager.getString("abbreviation_" + type.toString().toLowerCase()));
    }

    public void select(boolean select){
        // Selection is held only as the highlight's visibility.
        background.setVisible(select);
    }
}
