/*
 * Builds the recount panel: a tinted background, an "or" caption, four multiplier buttons in the
 * upper row and three icon buttons in the lower row. Each button first checks that the recount
 * controller's source list has items. If it does, the button either scales at once through
 * showResult or opens a dialog whose OK listener calls showResult with the dialog's factor.
 * showResult copies the newest list on the controller's history stack (or the source), rewrites
 * each count with resultCount, pushes the copy, switches to the result screen and saves.
 * resultCount handles plain, mixed and decimal counts and formats them with the precision chosen
 * by getFormat.
 */
package com.garsarix.kitchenassistant.objects;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.garsarix.kitchenassistant.AppBase;
import com.garsarix.kitchenassistant.Colors;
import com.garsarix.kitchenassistant.controllers.RecountController;
import com.garsarix.kitchenassistant.uielements.LRALabel;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;

public class ComputationGroup extends Group {

	/**
	 * Positions are fractions of width and height. The top row spans 0.6–1.0 of the height, the
	 * "or" caption 0.4–0.6 and the bottom row 0–0.4, so the caption sits between the two rows.
	 */
	public ComputationGroup(float width, float height, final RecountController recountController) {
		setSize(width, height);

		Image white = new Image(AppBase.appController.getObjectsAtlas().findRegion("white"));
		white.setBounds(0, 0, getWidth(), getHeight());
		white.setColor(Colors.computationBackground);
		addActor(white);

		LRALabel or = new LRALabel(AppBase.languagesManager.getString("or"),
				AppBase.appController.getLabelStyle("MainFont", Colors.computationOr), .25f, Touchable.disabled, Align.center, 0, getHeight()*.4f, getWidth(), getHeight()*.2f);
		addActor(or);

		TextureRegionDrawable btnUp = new TextureRegionDrawable(AppBase.appController.getObjectsAtlas().findRegion("btn_up"));
		TextureRegionDrawable btnDown = new TextureRegionDrawable(AppBase.appController.getObjectsAtlas().findRegion("btn_down"));

		final Button timesHalf = new Button(btnUp, btnDown);
		// The top row holds four buttons, each .98*width/4 wide, starting at .01*width, so
		// together they cover .01 to .99 of the width. Each later button starts at getRight() of
		// the one before it.
		timesHalf.setBounds(.01f*width, .6f*height, .98f*width/4, .4f*height);
		timesHalf.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// The guard tests the source list, not the history stack, so with no source
				// ingredients nothing is scaled and only the hint is shown.
				if (recountController.getIngredientsSource().size()>0)
					showResult(recountController, 0.5f);
				else
					AppBase.instance.showInfoLabel(AppBase.languagesManager.getString("fill_ingredients"));

				// This runs on both branches, after any push that showResult made.
				recountController.saveTemporary();
			}
		});
		addActor(timesHalf);
		// Labels are untouchable so presses fall through to the button beneath. They are added
		// after it so they draw on top.
		LRALabel timesHalfLabel = new LRALabel("x0.5", AppBase.appController.getLabelStyle("MainFont", Colors.computationText), .25f, Touchable.disabled, Align.center, timesHalf.getX(), timesHalf.getY(), timesHalf.getWidth(), timesHalf.getHeight());
		addActor(timesHalfLabel);

		final Button timesTwo = new Button(btnUp, btnDown);
		timesTwo.setBounds(timesHalf.getRight(), timesHalf.getY(), timesHalf.getWidth(), timesHalf.getHeight());
		timesTwo.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				if (recountController.getIngredientsSource().size()>0)
					showResult(recountController, 2);
				else
					AppBase.instance.showInfoLabel(AppBase.languagesManager.getString("fill_ingredients"));

				recountController.saveTemporary();
			}
		});
		addActor(timesTwo);
		LRALabel timesTwoLabel = new LRALabel("x2", AppBase.appController.getLabelStyle("MainFont", Colors.computationText), .25f, Touchable.disabled, Align.center, timesTwo.getX(), timesTwo.getY(), timesTwo.getWidth(), timesTwo.getHeight());
		addActor(timesTwoLabel);

		final Button timesThree = new Button(btnUp, btnDown);
		timesThree.setBounds(timesTwo.getRight(), timesHalf.getY(), timesHalf.getWidth(), timesHalf.getHeight());
		timesThree.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				if (recountController.getIngredientsSource().size()>0)
					showResult(recountController, 3);
				else
					AppBase.instance.showInfoLabel(AppBase.languagesManager.getString("fill_ingredients"));

				recountController.saveTemporary();
			}
		});
		addActor(timesThree);
		LRALabel timesThreeLabel = new LRALabel("x3", AppBase.appController.getLabelStyle("MainFont", Colors.computationText), .25f, Touchable.disabled, Align.center, timesThree.getX(), timesThree.getY(), timesThree.getWidth(), timesThree.getHeight());
		addActor(timesThreeLabel);

		final Button customCount = new Button(btnUp, btnDown);
		customCount.setBounds(timesThree.getRight(), timesHalf.getY(), timesHalf.getWidth(), timesHalf.getHeight());
		customCount.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// This only opens the dialog. showResult runs later from its OK listener and saves
				// the pushed result itself.
				if (recountController.getIngredientsSource().size()>0) {
					// The dialog goes onto the stage rather than into this group, so its
					// full-screen bounds cover the whole screen.
					final FactorField factorField = new FactorField();
					factorField.setClickListener(new ClickListener() {
						@Override
						public void clicked(InputEvent event, float x, float y) {
							// getFactor stays 0 unless OK parsed a number, so an entry of 0 scales
							// nothing.
							if (factorField.getFactor() > 0)
								showResult(recountController, factorField.getFactor());
						}
					});
					AppBase.stage.addActor(factorField);
				} else
					AppBase.instance.showInfoLabel(AppBase.languagesManager.getString("fill_ingredients"));

				recountController.saveTemporary();
			}
		});
		addActor(customCount);
		LRALabel customCountLabel = new LRALabel("x?", AppBase.appController.getLabelStyle("MainFont", Colors.computationText), .25f, Touchable.disabled, Align.center, customCount.getX(), customCount.getY(), customCount.getWidth(), customCount.getHeight());
		addActor(customCountLabel);

		final Button customPortion = new Button(btnUp, btnDown);
		// The bottom row starts half a button in: .01w + .1225w = .1325w. Three buttons of .245w
		// end at .8675w, leaving equal margins of .1325w on both sides, so the row is centred.
		customPortion.setBounds(timesHalf.getX()+timesHalf.getWidth()*.5f, 0, timesHalf.getWidth(), timesHalf.getHeight());
		customPortion.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				if (recountController.getIngredientsSource().size()>0) {
					final ChangeServings changeServings = new ChangeServings(recountController);
					changeServings.setClickListener(new ClickListener() {
						@Override
						public void clicked(InputEvent event, float x, float y) {
							if (changeServings.getFactor() > 0)
								showResult(recountController, changeServings.getFactor());
						}
					});
					AppBase.stage.addActor(changeServings);
				} else
					AppBase.instance.showInfoLabel(AppBase.languagesManager.getString("fill_ingredients"));

				recountController.saveTemporary();
			}
		});
		addActor(customPortion);
		Image cp = new Image(AppBase.appController.getObjectsAtlas().findRegion("parts"));
		// The icon is .6 of the button height and is centred horizontally. Raised by .2 of the
		// height, it leaves .2 above as well, so it is centred vertically too. Its coordinates are
		// relative to the button it is added to.
		cp.setSize(customPortion.getHeight()*.6f, customPortion.getHeight()*.6f);
		cp.setPosition((customPortion.getWidth()-cp.getWidth())*.5f, customPortion.getHeight()*.2f);
		cp.setColor(Colors.computationText);
		customPortion.addActor(cp);

		final Button portionSize = new Button(btnUp, btnDown);
		portionSize.setBounds(customPortion.getRight(), customPortion.getY(), timesHalf.getWidth(), timesHalf.getHeight());
		portionSize.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				if (recountController.getIngredientsSource().size()>0) {
					final ChangeForm changeForm = new ChangeForm();
					changeForm.setClickListener(new ClickListener() {
						@Override
						public void clicked(InputEvent event, float x, float y) {
							if (changeForm.getFactor() > 0)
								showResult(recountController, changeForm.getFactor());
						}
					});
					AppBase.stage.addActor(changeForm);
				} else
					AppBase.instance.showInfoLabel(AppBase.languagesManager.getString("fill_ingredients"));

				recountController.saveTemporary();
			}
		});
		addActor(portionSize);
		Image ps = new Image(AppBase.appController.getObjectsAtlas().findRegion("forms"));
		ps.setSize(portionSize.getHeight()*.6f, portionSize.getHeight()*.6f);
		ps.setPosition((portionSize.getWidth()-ps.getWidth())*.5f, portionSize.getHeight()*.2f);
		ps.setColor(Colors.computationText);
		portionSize.addActor(ps);

		final Button changeIng = new Button(btnUp, btnDown);
		changeIng.setBounds(portionSize.getRight(), customPortion.getY(), timesHalf.getWidth(), timesHalf.getHeight());
		changeIng.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				if (recountController.getIngredientsSource().size()>0) {
					final ChangeIngredientCount changeIngredient = new ChangeIngredientCount(recountController);
					changeIngredient.setClickListener(new ClickListener() {
						@Override
						public void clicked(InputEvent event, float x, float y) {
							// The dialog yields either a single factor or a numerator and
							// denominator pair. The pair goes to the integer overload, so a
							// fraction count is multiplied and divided by whole numbers instead of
							// by a factor reduced to tenths.
							if (changeIngredient.getFactor() > 0)
								showResult(recountController, changeIngredient.getFactor());
							else if (changeIngredient.getFactorN() > 0 && changeIngredient.getFactorD() > 0)
								showResult(recountController, changeIngredient.getFactorN(), changeIngredient.getFactorD());
						}
					});
					AppBase.stage.addActor(changeIngredient);
				} else
					AppBase.instance.showInfoLabel(AppBase.languagesManager.getString("fill_ingredients"));

				recountController.saveTemporary();
			}
		});
		addActor(changeIng);
		Image ci = new Image(AppBase.appController.getObjectsAtlas().findRegion("increase"));
		ci.setSize(changeIng.getHeight()*.6f, changeIng.getHeight()*.6f);
		ci.setPosition((changeIng.getWidth()-ci.getWidth())*.5f, changeIng.getHeight()*.2f);
		ci.setColor(Colors.computationText);
		changeIng.addActor(ci);
	}

	/**
	 * Scales the newest list in history, or the source when history is empty, so factors compound:
	 * x2 then x3 gives six times the source. Names and types are copied and only counts change, and
	 * the pushed list is saved. An empty list pushes nothing and does not switch screens.
	 */
	void showResult(RecountController recountController, float factor) {
		ArrayList<Ingredient> iList;

		if (recountController.getAllIngredientsLists().size()==0)
			iList = recountController.getIngredientsSource();
		else
			iList = recountController.getAllIngredientsLists().peek();

		if (iList.size() > 0) {
			ArrayList<Ingredient> resultList = new ArrayList<>();
			for (int i=0; i<iList.size(); i++) {
				Ingredient ingredient = iList.get(i);
				// Fresh Ingredient objects are built, so the lists deeper in history keep their
				// own counts unchanged.
				resultList.add(new Ingredient(ingredient.getIngredientName(), resultCount(ingredient.getIngredientCount(), factor), ingredient.getIngredientType()));
			}
			recountController.getAllIngredientsLists().push(resultList);
			AppBase.instance.recountScreen.showResult();
			recountController.saveTemporary();
		}
	}
	/**
	 * Works like the float overload, but scales by the ratio amount/servings and passes both
	 * integers to resultCount.
	 */
	void showResult(RecountController recountController, int amount, int servings) {
		ArrayList<Ingredient> iList;

		if (recountController.getAllIngredientsLists().size()==0)
			iList = recountController.getIngredientsSource();
		else
			iList = recountController.getAllIngredientsLists().peek();

		if (iList.size() > 0) {
			ArrayList<Ingredient> resultList = new ArrayList<>();
			for (int i=0; i<iList.size(); i++) {
				Ingredient ingredient = iList.get(i);
				resultList.add(new Ingredient(ingredient.getIngredientName(), resultCount(ingredient.getIngredientCount(), amount, servings), ingredient.getIngredientType()));
			}
			recountController.getAllIngredientsLists().push(resultList);
			AppBase.instance.recountScreen.showResult();
			recountController.saveTemporary();
		}
	}

	/**
	 * Returns the count multiplied by factor, as text. A fraction stays a fraction, and anything
	 * else becomes a decimal formatted by getFormat. It returns err1 when the numerator ends at
	 * zero or below, and err2 when parsing or division fails.
	 */
	String resultCount (String count, float factor) {
		String fraction = count;
		NumberFormat formatter = getFormat();

		String result;

		// если содержит символ дроби (/)
		if (count.contains("/")) {
			try {
				// проверяем на смешанную дробь (1 1/2)
				if (count.contains(" ")) {
					// A mixed count is turned into an improper fraction first: "1 1/2" becomes
					// 1*2+1 over 2, that is "3/2".
					String[] smDrVerify = count.split(" ");
					// если введена смешанная (содержит пробел)
					if (smDrVerify.length>1)
						fraction = Integer.parseInt(smDrVerify[0])*Integer.parseInt(smDrVerify[1].split("/")[1])+Integer.parseInt(smDrVerify[1].split("/")[0])+"/"+smDrVerify[1].split("/")[1];
				}

				// A factor below 1 or with a fractional part is applied in tenths. For 0.5, the
				// numerator is multiplied by 5 and the denominator by 10, so "1/2" becomes 5/20. A
				// whole factor multiplies the numerator only, so x2 turns "1/2" into 2/2.
				boolean isFrac = factor<1 || factor-(int)factor>0;

				String[] drParts = fraction.split("/");
				int num = Integer.parseInt(drParts[0])*(isFrac?(int)(factor*10):(int)factor);
				int denom = Integer.parseInt(drParts[1])*(isFrac?10:1);

				// сокращаем дробь на общие делители
				long min = Math.min(num, denom);
				// This divides out each common divisor d, repeating while d still divides both
				// parts: 5/20 loses 5 at d=5 and ends as 1/4. A numerator of 0 makes min 0, so the
				// loop is skipped.
				for (long d = 2; d <= min; d++) {
					while (num % d == 0 && denom % d == 0) {
						num = (int) (num / d);
						denom = (int) (denom / d);
					}
				}

				// A factor of 0.05 gives (int)(0.5) = 0 tenths, so the numerator becomes 0 and
				// this branch returns err1.
				if (num<1)
					result = "err1";
				else {
					// An improper result becomes a mixed number: 9/2 gives 4 with remainder 1,
					// shown as "4 1/2", and 2/2 shows just "1". A denominator of 0 makes num /
					// denom throw an ArithmeticException, which ends in err2.
					if (num >= denom) {
						int fullNumber = num / denom;
						float remainder = num - fullNumber * denom;
						if (remainder > 0)
							result = fullNumber + (" ") + formatter.format(remainder) + ("/") + formatter.format(denom);
						else
							result = ("" + fullNumber);
					} else
						result = formatter.format(num) + ("/") + formatter.format(denom);
				}
			} catch (NumberFormatException | ArrayIndexOutOfBoundsException | ArithmeticException e) {
				e.printStackTrace();
				result = "err2";
			}

		// не содержит символ дроби
		} else {
			// проверка на присутствие десятичной запятой
			if (count.contains(","))
				count = count.replace(",",".");

			try {
				// Commas were changed to dots so parseFloat accepts them. The output's decimal
				// comma, which DecimalFormat uses in some locales, is changed back to a dot. For
				// example, "1,5" times 2 gives "3".
				result = formatter.format(Float.parseFloat(count)*factor).replace(",",".");
			} catch (NumberFormatException e) {
				e.printStackTrace();
				result = "err2";
			} catch (NullPointerException e) {
				e.printStackTrace();
				result = "err3";
			}
		}

		return result;
	}
	/**
	 * Parses like the float overload, but multiplies the numerator by amount and the denominator
	 * by servings: "1/2" with 3 and 4 gives 3/8 with no rounding of the ratio.
	 */
	String resultCount (String count, int amount, int servings) {
		String fraction = count;
		NumberFormat formatter = getFormat();

		String result;

		// если содержит символ дроби (/)
		if (count.contains("/")) {
			try {
				// проверяем на смешанную дробь (1 1/2)
				if (count.contains(" ")) {
					String[] smDrVerify = count.split(" ");
					// если введена смешанная (содержит пробел)
					if (smDrVerify.length>1)
						fraction = Integer.parseInt(smDrVerify[0])*Integer.parseInt(smDrVerify[1].split("/")[1])+Integer.parseInt(smDrVerify[1].split("/")[0])+"/"+smDrVerify[1].split("/")[1];
				}

				String[] drParts = fraction.split("/");
				int num = Integer.parseInt(drParts[0])*amount;
				// A servings value of 0 makes denom 0, so the later num / denom throws and the
				// method returns err2.
				int denom = Integer.parseInt(drParts[1])*servings;

				// сокращаем дробь на общие делители
				long min = Math.min(num, denom);
				for (long d = 2; d <= min; d++) {
					while (num % d == 0 && denom % d == 0) {
						num = (int) (num / d);
						denom = (int) (denom / d);
					}
				}

				if (num<1)
					result = "err1";
				else {
					if (num >= denom) {
						int fullNumber = num / denom;
						float remainder = num - fullNumber * denom;
						if (remainder > 0)
							result = fullNumber + (" ") + formatter.format(remainder) + ("/") + formatter.format(denom);
						else
							result = ("" + fullNumber);
					} else
						result = formatter.format(num) + ("/") + formatter.format(denom);
				}
			} catch (NumberFormatException | ArrayIndexOutOfBoundsException | ArithmeticException e) {
				e.printStackTrace();
				result = "err2";
			}

		// не содержит символ дроби
		} else {
			// проверка на присутствие десятичной запятой
			if (count.contains(","))
				count = count.replace(",",".");

			try {
				// servings*1f forces float division; in int arithmetic, 3/4 would give 0 and zero
				// every count.
				result = formatter.format(Float.parseFloat(count)*(amount/(servings*1f))).replace(",",".");
			} catch (NumberFormatException e) {
				e.printStackTrace();
				result = "err2";
			} catch (NullPointerException e) {
				e.printStackTrace();
				result = "err3";
			}
		}

		return result;
	}

	/**
	 * The ACCURACY preference, default 1, sets the maximum number of decimals from 1 to 5, and
	 * other values fall back to one. A new formatter is made on each call, so a changed preference
	 * applies at once. Each '#' drops trailing zeros, so 2.50 prints as "2.5" and 3.0 as "3".
	 * DecimalFormat rounds half to even by default, so 2.25 prints as "2.2" with one digit.
	 */
	NumberFormat getFormat() {
		NumberFormat formatter;
		switch (AppBase.appController.getGamePreferenses().getInteger("ACCURACY", 1)) {
			case 1: formatter = new DecimalFormat("#.#"); break;
			case 2: formatter = new DecimalFormat("#.##"); break;
			case 3: formatter = new DecimalFormat("#.###"); break;
			case 4: formatter = new DecimalFormat("#.####"); break;
			case 5: formatter = new DecimalFormat("#.#####"); break;
			default: formatter = new DecimalFormat("#.#"); break;
		}
		return formatter;
	}
}
