/*
 * Holds one recipe line: a name, an amount and a type from IngredientsGroup.ING_TYPE. The amount
 * is kept as text, so "1 1/2" or "0,5" stays as typed until resultCount reads it.
 */
package com.garsarix.kitchenassistant.objects;

public class Ingredient {
	private String ingredientName;
	private String ingredientCount;
	private IngredientsGroup.ING_TYPE ingredientType;

	public Ingredient (){
		// Empty name and count, with type NULL; the two-argument constructor also defaults to
		// NULL.
		this("", "", IngredientsGroup.ING_TYPE.NULL);
	}
	public Ingredient (String ingredientName, String ingredientCount) {
		this(ingredientName, ingredientCount, IngredientsGroup.ING_TYPE.NULL);
	}
	public Ingredient (String ingredientName, String ingredientCount, IngredientsGroup.ING_TYPE ingredientType) {
		this.ingredientName=ingredientName;
		this.ingredientCount=ingredientCount;
		this.ingredientType=ingredientType;
	}

	public void setIngredientName(String ingredientName) {
		this.ingredientName = ingredientName;
	}

	public String getIngredientName() {
		return ingredientName;
	}

	public void setIngredientCount(String ingredientCount) {
		this.ingredientCount = ingredientCount;
	}

	public String getIngredientCount() {
		return ingredientCount;
	}

	public void setIngredientType(IngredientsGroup.ING_TYPE ingredientType) {
		this.ingredientType = ingredientType;
	}

	public void setIngredientType(String ingredientType) {
		// Converts by exact enum constant name; valueOf throws IllegalArgumentException for any
		// other string.
		this.ingredientType = IngredientsGroup.ING_TYPE.valueOf(ingredientType);
	}
	public IngredientsGroup.ING_TYPE getIngredientType() {
		return ingredientType;
	}

	/**
	 * Replaces all three fields on this same object.
	 */
	public void update (String ingredientName, String ingredientCount, IngredientsGroup.ING_TYPE ingredientType) {
		this.ingredientName=ingredientName;
		this.ingredientCount=ingredientCount;
		this.ingredientType=ingredientType;
	}
}
