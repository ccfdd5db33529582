/*
 * Shows a modal prompt for a decimal factor. It draws a shaded full-screen backdrop and a panel
 * with a title, a text field limited to digits and one dot, and OK and Cancel labels. Pressing OK
 * parses the text into factor on touch down and removes the dialog on release only if parsing
 * succeeded. Empty or unparsable text instead refocuses the field and shows a hint. Tapping the
 * backdrop or Cancel removes the dialog without touching factor.
 */
package com.garsarix.kitchenassistant.objects;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.garsarix.kitchenassistant.AppBase;
import com.garsarix.kitchenassistant.Colors;
import com.garsarix.kitchenassistant.uielements.LRALabel;

/**
 * Full-screen dialog for a custom factor. Callers read getFactor from a listener added with
 * setClickListener, and it stays 0 until OK is pressed with a number.
 */
public class FactorField extends Group {
	LRALabel positive;
	TextField ingFactorField;
	float factor;

	public FactorField() {
		setBounds(0, 0, AppBase.width, AppBase.height);

		Image bg = new Image(AppBase.appController.getObjectsAtlas().findRegion("white"));
		bg.setBounds(0, 0, getWidth(), getHeight());
		bg.setColor(Colors.shadow);
		// Only presses outside the panel reach this shade and close the dialog. The panel is added
		// later, so presses on it hit its own actors first.
		bg.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				remove();
			}
		});
		addActor(bg);

		Group dialog = new Group();
		dialog.setBounds(AppBase.width*.05f, AppBase.height*.42f, AppBase.width*.9f, AppBase.height*.28f);
		addActor(dialog);

		Image back = new Image(AppBase.appController.getObjectsAtlas().createPatch("panel"));
		// The nine-patch extends 33 px past dialog on every side, so its border sits outside the
		// content area.
		back.setBounds(-33, -33, dialog.getWidth()+66, dialog.getHeight()+66);
		back.setColor(Colors.dialogBackground);
		dialog.addActor(back);

		// Positions here are in dialog coordinates. It is 0.28 of the screen tall: the title takes
		// 0.2–0.28, the field 0.08–0.2 and the buttons 0–0.08.
		LRALabel title = new LRALabel(AppBase.languagesManager.getString("fill_factor"),
				AppBase.appController.getLabelStyle("MainFont", Colors.dialogText), .3f, Touchable.disabled, Align.center, AppBase.width*.05f, AppBase.height*.2f, AppBase.width*.8f, AppBase.height*.08f);
		title.setWrap(true);
		dialog.addActor(title);

		factor = 0;
		ingFactorField = new TextField("", new TextField.TextFieldStyle(AppBase.fontsController.getFont("TextFieldFont"),
				Colors.textfield,
				new TextureRegionDrawable(AppBase.appController.getObjectsAtlas().findRegion("cursor")),
				null,
				new NinePatchDrawable(AppBase.appController.getObjectsAtlas().createPatch("btn_up"))));
		ingFactorField.setCursorPosition(ingFactorField.getText().length());
		ingFactorField.setBounds(AppBase.width*.05f, AppBase.height*.08f, AppBase.width*.8f, AppBase.height*.12f);
		ingFactorField.setTextFieldFilter(new DigitsWithDotOnlyFilter());
		ingFactorField.setAlignment(Align.right);
		// Focus and the on-screen keyboard are set during construction, so typing can start as
		// soon as the dialog is on the stage.
		AppBase.stage.setKeyboardFocus(ingFactorField);
		ingFactorField.getOnscreenKeyboard().show(true);
		dialog.addActor(ingFactorField);

		positive = new LRALabel(AppBase.languagesManager.getString("ok"),
				AppBase.appController.getLabelStyle("MainFont", Colors.dialogText), .25f, Touchable.enabled, Align.right, AppBase.width*.6f, 0, AppBase.width*.2f, AppBase.height*.08f);
		positive.addCaptureListener(new InputListener(){
			// isValid carries the parse result from touchDown to touchUp. It is cleared at every
			// press, so an earlier success cannot close the dialog after a bad entry.
			boolean isValid = false;
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				isValid = false;
				// Empty text leaves factor at its previous value and keeps the dialog open with
				// the keyboard shown.
				if (ingFactorField.getText().isEmpty()) {
					AppBase.stage.setKeyboardFocus(ingFactorField);
					ingFactorField.getOnscreenKeyboard().show(true);
					AppBase.instance.showInfoLabel(AppBase.languagesManager.getString("fill_factor"));
				} else {
					ingFactorField.getOnscreenKeyboard().show(false);
					try {
						// This is a capture listener and it parses on touch down, so factor is set
						// before the click listener added through setClickListener reads it on
						// release.
						factor = Float.parseFloat(ingFactorField.getText());
						isValid = true;
					} catch (NumberFormatException e) {
						// A lone dot is no number and is asked for again like empty text.
						AppBase.stage.setKeyboardFocus(ingFactorField);
						ingFactorField.getOnscreenKeyboard().show(true);
						AppBase.instance.showInfoLabel(AppBase.languagesManager.getString("fill_factor"));
					}
				}
				// Returning true on both branches keeps this listener receiving touchUp for the
				// same press.
				return true;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				if (isValid)
					remove();
			}
		});
		dialog.addActor(positive);

		LRALabel negative = new LRALabel(AppBase.languagesManager.getString("cancel"),
				AppBase.appController.getLabelStyle("MainFont", Colors.dialogText), .25f, Touchable.enabled, Align.right, AppBase.width*.4f, 0, AppBase.width*.2f, AppBase.height*.08f);
		negative.addCaptureListener(new InputListener(){
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				return true;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				// factor is left as it was, and the OK click listener is not called.
				remove();
				ingFactorField.getOnscreenKeyboard().show(false);
			}
		});
		dialog.addActor(negative);
	}

	public void setClickListener(ClickListener clickListener) {
		positive.addListener(clickListener);
	}

	public float getFactor() {
		return factor;
	}

	/**
	 * Accepts digits, and accepts a dot only while the text has none, so "1.5" can be typed but a
	 * second dot is dropped. A lone "." still gets through and is caught by the parse at OK.
	 */
	public static class DigitsWithDotOnlyFilter implements TextField.TextFieldFilter {
		public boolean acceptChar (TextField textField, char c) {
			boolean addDot=false;
			if (c=='.' && !textField.getText().contains("."))
				addDot = true;
			return Character.isDigit(c) || addDot;
		}
	}
}
