/*
 * Holds the recipe being edited: the current ingredient list, a stack of earlier lists, and the
 * name, category, link, text, image and saved id. It serializes this state to JSON and stores it
 * in the shared preferences, either under "TEMPORARY" as a draft or inside the "FAVORITES" object
 * keyed by saved id. It rebuilds the state from those entries or from a file's "RECIPE" object.
 * Each entry holds "ing_source", an optional "ing_all" array of arrays, and the text fields. The
 * restore and fill methods append to the current lists without clearing them, so they expect a
 * fresh controller.
 */
package com.garsarix.kitchenassistant.controllers;

import com.garsarix.kitchenassistant.AppBase;
import com.garsarix.kitchenassistant.objects.Ingredient;

import java.util.ArrayList;
import java.util.Stack;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecountController 
{
	public RecountController ()
	{
		// Stays at -1 until a row is chosen.
		selectedRow = -1;
	}
	
	public void setImg(String img) {
		this.img = img;
	}
	
	public String getImg() {
		return this.img;
	}
	
	public void setSavedID(String savedID) {
		this.savedID = savedID;
	}
	
	public String getSavedID() {
		return this.savedID;
	}
	
	public ArrayList<Ingredient> getIngredientsSource ()
	{
		return this.ingredientsSource;
	}
	
	public Stack<ArrayList<Ingredient>> getAllIngredientsLists ()
	{
		return this.allIngredientsLists;
	}
	
	public int getSelectedRow ()
	{
		return this.selectedRow;
	}
	
	public void setSelectedRow (int index)
	{
		this.selectedRow = index;
	}
	
	// Saves the current recipe temporarily, or removes the temporary one if there are no ingredients
	public void saveTemporary ()
	{
		// With no ingredients, the draft is removed rather than saved as empty.
		if (ingredientsSource.size () > 0)
		{
			JSONObject ingJSON = new JSONObject();

			JSONArray ingSource = new JSONArray();

			for (int i = 0; i < ingredientsSource.size(); i++) {
				JSONObject obj = new JSONObject();
				obj.put("name", ingredientsSource.get(i).getIngredientName());
				obj.put("count", ingredientsSource.get(i).getIngredientCount());
				obj.put("type", ingredientsSource.get(i).getIngredientType());
				ingSource.put(obj);
			}

			ingJSON.put("ing_source", ingSource);

			// ing_all is written only when the stack is non-empty; elementAt(0) is the bottom, so
			// the array runs bottom to top, and pushing in that order on restore rebuilds the same
			// stack.
			if (allIngredientsLists.size() > 0) {

				JSONArray ingAll = new JSONArray();

				for (int i = 0; i < allIngredientsLists.size(); i++) {
					ArrayList<Ingredient> list = allIngredientsLists.elementAt(i);
					JSONArray elements = new JSONArray();
					for (int j = 0; j < list.size(); j++) {
						JSONObject obj = new JSONObject();
						obj.put("name", list.get(j).getIngredientName());
						obj.put("count", list.get(j).getIngredientCount());
						obj.put("type", list.get(j).getIngredientType());
						elements.put(obj);
					}
					ingAll.put(elements);
				}
				ingJSON.put("ing_all", ingAll);
			}

			ingJSON.put("name", this.name);
			ingJSON.put("category", this.category);
			ingJSON.put("recipe_link", recipeLink);
			ingJSON.put("recipe_text", recipeText);
			// savedID is kept in the draft so a restored draft stays linked to its favorite entry.
			ingJSON.put("savedID", this.savedID);
			ingJSON.put("img", this.img);

			AppBase.appController.getGamePreferenses().putString("TEMPORARY", ingJSON.toString()).flush();
		}
		else
		{
			AppBase.appController.getGamePreferenses().remove("TEMPORARY");
			AppBase.appController.getGamePreferenses().flush();
		}
	}
	
	// Delete temp recipe
	public void deleteTemporary ()
	{
		AppBase.appController.getGamePreferenses().remove("TEMPORARY");
		AppBase.appController.getGamePreferenses().flush();
	}
	
	// Restore temp recipe if it exists
	public void restoreTemporary ()
	{
		if (AppBase.appController.getGamePreferenses().contains("TEMPORARY"))
		{
			// Assumes the draft has ing_source and that each ingredient has name, count and type;
			// getString throws a JSONException if any of these is missing.
			JSONObject ingJSON = new JSONObject(AppBase.appController.getGamePreferenses().getString("TEMPORARY", ""));

			JSONArray ingSource = ingJSON.getJSONArray("ing_source");

			for (int i = 0; i < ingSource.length(); i++) {
				JSONObject obj = (JSONObject) ingSource.get(i);
				Ingredient ing = new Ingredient(obj.getString("name"), obj.getString("count"));
				ing.setIngredientType(obj.getString("type"));
				ingredientsSource.add(ing);
			}

			if (ingJSON.has("ing_all"))
			{
				JSONArray ingAll = ingJSON.getJSONArray("ing_all");

				for (int i = 0; i < ingAll.length(); i++) {
					JSONArray allSource = ingAll.getJSONArray(i);
					ArrayList<Ingredient> source = new ArrayList<Ingredient>();
					for (int k = 0; k < allSource.length(); k++) {
						JSONObject obj = allSource.getJSONObject(k);
						Ingredient ing = new Ingredient(obj.getString("name"), obj.getString("count"));
						ing.setIngredientType(obj.getString("type"));
						source.add(ing);
					}
					allIngredientsLists.push(source);
				}
			}
			
			// Text fields are optional and default to an empty string.
			recipeLink = ingJSON.optString("recipe_link", "");
			recipeText = ingJSON.optString("recipe_text", "");
			savedID = ingJSON.optString("savedID", "");
			name = ingJSON.optString("name", "");
			category = ingJSON.optString("category", "");
			img = ingJSON.optString("img", "");
		}
	}
	
	// Save to user favorites array
	public void saveToFavorites(String name)
	{
        // Nothing is saved when there are no ingredients.
        if (this.ingredientsSource.size () > 0)
        {
            JSONObject ingJSON = new JSONObject();

            JSONArray ingSource = new JSONArray();

            for (int i = 0; i < ingredientsSource.size(); i++) {
                JSONObject obj = new JSONObject();
                obj.put("name", ingredientsSource.get(i).getIngredientName());
                obj.put("count", ingredientsSource.get(i).getIngredientCount());
                obj.put("type", ingredientsSource.get(i).getIngredientType());
                ingSource.put(obj);
            }

            ingJSON.put("ing_source", ingSource);

            if (allIngredientsLists.size() > 0) {

                JSONArray ingAll = new JSONArray();

                for (int i = 0; i < allIngredientsLists.size(); i++) {
                    ArrayList<Ingredient> list = allIngredientsLists.elementAt(i);
                    JSONArray elements = new JSONArray();
                    for (int j = 0; j < list.size(); j++) {
                        JSONObject obj = new JSONObject();
                        obj.put("name", list.get(j).getIngredientName());
                        obj.put("count", list.get(j).getIngredientCount());
                        obj.put("type", list.get(j).getIngredientType());
                        elements.put(obj);
                    }
                    ingAll.put(elements);
                }
                ingJSON.put("ing_all", ingAll);
            }

			// The name parameter, not the field, is stored here, and the field is updated only at
			// the end; savedID is not written into the entry because it serves as the key.
			ingJSON.put("name", name);
			ingJSON.put("category", category);
            ingJSON.put("recipe_link", recipeLink);
			ingJSON.put("recipe_text", recipeText);
			ingJSON.put("img", img);

			JSONObject favs = new JSONObject();
            if (AppBase.appController.getGamePreferenses().contains("FAVORITES"))
            {
                favs = new JSONObject(AppBase.appController.getGamePreferenses().getString("FAVORITES", ""));
            }
			
			// An existing entry is overwritten only when it has the same name; a different name
			// gets a new id from the current time in milliseconds, so an entry stored as "Soup"
			// and saved again as "Stew" gets a new key while "Soup" stays.
			if (favs.has (savedID))
			{
				if (favs.optJSONObject(savedID).optString("name").equals(name))
				{
					favs.put(savedID, ingJSON);
				}
				else
				{
					savedID = System.currentTimeMillis() + "";
					favs.put(savedID, ingJSON);
				}
			}
			else
			{
				savedID = System.currentTimeMillis() + "";
				favs.put(savedID, ingJSON);
			}

			AppBase.appController.getGamePreferenses().putString("FAVORITES", favs.toString()).flush();

			// The order list is extended only if it already exists; the id is appended once, so
			// overwriting an entry keeps its position.
			if (AppBase.appController.getGamePreferenses().contains("FAVORITES_SEQUENCE"))
            {
                JSONObject jsonSequence = new JSONObject(AppBase.appController.getGamePreferenses().getString("FAVORITES_SEQUENCE", ""));
				JSONArray positions = jsonSequence.getJSONArray("positions");
				
				boolean isInSequence = false;
				for (int i=0; i<positions.length(); i++) {
					if (positions.optString (i).equals(savedID))
					{
						isInSequence = true;
					}
				}
				
				if (!isInSequence)
				{
					positions.put (savedID);
					jsonSequence.put ("positions", positions);
					AppBase.appController.getGamePreferenses().putString("FAVORITES_SEQUENCE", jsonSequence.toString()).flush();
				}
            }
			this.name = name;
        }
	}
	
	// Restore from favorites by id
	public void restoreFromFavorites (String id)
	{
		if (AppBase.appController.getGamePreferenses().contains("FAVORITES"))
        {
            JSONObject favs = new JSONObject(AppBase.appController.getGamePreferenses().getString("FAVORITES", ""));
			
			if (favs.has (id))
			{
				// The entry format matches what saveToFavorites writes, and savedID is set to id
				// so later saves overwrite this entry.
				JSONObject ingJSON = favs.getJSONObject(id);
				
				JSONArray ingSource = ingJSON.getJSONArray("ing_source");

				for (int i = 0; i < ingSource.length(); i++) {
					JSONObject obj = (JSONObject) ingSource.get(i);
					Ingredient ing = new Ingredient(obj.getString("name"), obj.getString("count"));
					ing.setIngredientType(obj.getString("type"));
					this.ingredientsSource.add(ing);
				}

				if (ingJSON.has("ing_all"))
				{
					JSONArray ingAll = ingJSON.getJSONArray("ing_all");

					for (int i = 0; i < ingAll.length(); i++) {
						JSONArray allSource = ingAll.getJSONArray(i);
						ArrayList<Ingredient> source = new ArrayList<Ingredient>();
						for (int k = 0; k < allSource.length(); k++) {
							JSONObject obj = allSource.getJSONObject(k);
							Ingredient ing = new Ingredient(obj.getString("name"), obj.getString("count"));
							ing.setIngredientType(obj.getString("type"));
							source.add(ing);
						}
						this.allIngredientsLists.push(source);
					}
				}
				
				this.recipeLink = ingJSON.optString("recipe_link", "");
				this.recipeText = ingJSON.optString("recipe_text", "");
				this.name = ingJSON.optString("name", "");
				this.category = ingJSON.optString("category", "");
				this.img = ingJSON.optString("img", "");
				this.savedID = id;
			}
		}
	}
	
	public int getServing ()
	{
		return this.serving;
	}
	
	public void setServing (int value)
	{
		this.serving = value;
	}
	
	public void setRecipeLink (String link)
	{
		this.recipeLink = link;
	}
	
	public String getRecipeLink ()
	{
		return this.recipeLink;
	}
	
	public void setRecipeText (String text)
	{
		this.recipeText = text;
	}
	
	public String getRecipeText ()
	{
		return this.recipeText;
	}
	
	public boolean needSave ()
	{
		boolean needSave = true;
		
		// An unsaved recipe needs saving only if it has ingredients.
		if (this.savedID.isEmpty() )
		{
			if (this.ingredientsSource.size () > 0)
			{
				return true;
			}
			return false;
		}
		else
		{
			// With no FAVORITES key at all, the method falls through and returns true.
			if (AppBase.appController.getGamePreferenses().contains("FAVORITES"))
			{
				JSONObject favs = new JSONObject(AppBase.appController.getGamePreferenses().getString("FAVORITES", ""));
				
				if (favs.has (savedID))
				{
					JSONObject fav = favs.getJSONObject(savedID);
					
					// Rebuilds the entry from the current state in the same shape saveToFavorites
					// writes, but with the stored name and category, so only changes to
					// ingredients, link, text or image count.
					JSONObject ingJSON = new JSONObject();

					JSONArray ingSource = new JSONArray();

					for (int i = 0; i < ingredientsSource.size(); i++) {
						JSONObject obj = new JSONObject();
						obj.put("name", ingredientsSource.get(i).getIngredientName());
						obj.put("count", ingredientsSource.get(i).getIngredientCount());
						obj.put("type", ingredientsSource.get(i).getIngredientType());
						ingSource.put(obj);
					}

					ingJSON.put("ing_source", ingSource);

					if (allIngredientsLists.size() > 0) {

						JSONArray ingAll = new JSONArray();

						for (int i = 0; i < allIngredientsLists.size(); i++) {
							ArrayList<Ingredient> list = allIngredientsLists.elementAt(i);
							JSONArray elements = new JSONArray();
							for (int j = 0; j < list.size(); j++) {
								JSONObject obj = new JSONObject();
								obj.put("name", list.get(j).getIngredientName());
								obj.put("count", list.get(j).getIngredientCount());
								obj.put("type", list.get(j).getIngredientType());
								elements.put(obj);
							}
							ingAll.put(elements);
						}
						ingJSON.put("ing_all", ingAll);
					}

					ingJSON.put("name", fav.optString("name", ""));
					
					if (fav.has("category"))
					{
						ingJSON.put("category", fav.optString("category", ""));
					}
					ingJSON.put("recipe_link", recipeLink);
					
					ingJSON.put("recipe_text", recipeText);
					
					ingJSON.put("img", img);
					
					// Equal JSON text means nothing changed; a changed recipe with no ingredients
					// also returns false, since saveToFavorites would not store it. Otherwise
					// control falls through to true.
					if (fav.toString().equals (ingJSON.toString()))
					{
						return false;
					}
					else
					{
						if (ingredientsSource.size () == 0)
						{
							return false;
						}
					}
				}
				else
				{
					// The id is no longer among the favorites, so the recipe must be saved again.
					return true;
				}
			}
		}
		
		return needSave;
	}
	
	// Load recipe from the "RECIPE" object of a file's JSON
	public void fillFromFile (JSONObject recipe)
	{
		// The argument must contain a "RECIPE" object; optJSONObject gives null when it is absent.
		JSONObject ingJSON = recipe.optJSONObject("RECIPE");
		
		JSONArray ingSource = ingJSON.getJSONArray("ing_source");

		for (int i = 0; i < ingSource.length(); i++) {
			JSONObject obj = (JSONObject) ingSource.get(i);
			Ingredient ing = new Ingredient(obj.getString("name"), obj.getString("count"));
			ing.setIngredientType(obj.getString("type"));
			ingredientsSource.add(ing);
		}

		if (ingJSON.has("ing_all"))
		{
			JSONArray ingAll = ingJSON.getJSONArray("ing_all");

			for (int i = 0; i < ingAll.length(); i++) {
				JSONArray allSource = ingAll.getJSONArray(i);
				ArrayList<Ingredient> source = new ArrayList<Ingredient>();
				for (int k = 0; k < allSource.length(); k++) {
					JSONObject obj = allSource.getJSONObject(k);
					Ingredient ing = new Ingredient(obj.getString("name"), obj.getString("count"));
					ing.setIngredientType(obj.getString("type"));
					source.add(ing);
				}
				allIngredientsLists.push(source);
			}
		}

		recipeLink = ingJSON.optString("recipe_link", "");
		recipeText = ingJSON.optString("recipe_text", "");
		name = ingJSON.optString("name", "");
		category = ingJSON.optString("category", "");
		img = ingJSON.optString("img", "");
		// Clearing savedID marks an imported recipe as new, so needSave returns true when it has
		// ingredients and saveToFavorites creates a fresh entry.
		savedID = "";
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	/**
	 * Ingredients currently shown; an empty list means there is nothing to save or to keep as a
	 * draft.
	 */
	ArrayList <Ingredient> ingredientsSource = new ArrayList <Ingredient> ();
	/**
	 * Earlier ingredient lists, bottom first, saved and restored as the ing_all array.
	 */
	Stack <ArrayList <Ingredient>> allIngredientsLists = new Stack <ArrayList <Ingredient>> ();
	/**
	 * Held in memory only; neither value is written to the draft or favorites JSON.
	 */
	int selectedRow, serving;
	String recipeLink = "", recipeText = "", name = "", category = "", img = "";
	/**
	 * Empty means the recipe is not yet stored among the favorites; otherwise it is the key of its
	 * FAVORITES entry.
	 */
	String savedID = "";
}
