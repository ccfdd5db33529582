/*
 * Shows a modal dialog that converts a quantity between two container shapes. The user picks a
 * source shape and a result shape (circle, rectangle or square), types their sizes, and confirms.
 * The constructor builds a full-screen shadow mask and a window with two mirrored halves; each
 * half has three shape buttons that set sForm or rForm and switch which labels and digit-only text
 * fields are visible. Pressing OK runs positiveInputListener, which reads the fields chosen by
 * sForm and rForm, computes each base area, and stores the result-to-source ratio in factor, using
 * volumes when both heights are given. A valid press removes the dialog on release, while the mask
 * and Cancel remove it without touching factor; callers hook the OK label through setClickListener
 * and read the ratio with getFactor.
 */
package com.garsarix.kitchenassistant.objects;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.garsarix.kitchenassistant.AppBase;
import com.garsarix.kitchenassistant.Colors;
import com.garsarix.kitchenassistant.uielements.LRALabel;

/**
 * A Group sized to the whole screen, so the mask behind the window can take touches that miss the
 * window. The ratio it produces stays readable through getFactor after the dialog has removed
 * itself.
 */
public class ChangeForm extends Group {
    /**
     * Shape codes read by the OK listener's switches: 0 is circle, 1 rectangle, 2 square. Both
     * start at 0 to match the circle buttons drawn pressed and the diameter fields shown at build
     * time, and only the shape button listeners change them.
     */
    int sForm = 0, rForm = 0;
    /**
     * Kept as a field so setClickListener can attach the caller's listener to the same OK label
     * after construction.
     */
    private LRALabel positive;
    /**
     * These are fields rather than constructor locals because the OK listener, created as a field
     * initializer, and the close handlers all read them. Hidden fields keep their text, but the OK
     * listener only reads the fields that belong to the current shape.
     */
    TextField sTfDiameter, sTfWidth, sTfHeight, sTfLength,
            rTfDiameter, rTfWidth, rTfHeight, rTfLength;
    /**
     * Result-to-source ratio, starting at 0. Only a press that yields two positive areas
     * overwrites it, so after a rejected press it still holds the previous value.
     */
    float factor;
    /**
     * Field initializers run before the constructor body, so the text fields are still null when
     * this object is created. This works because the listener only dereferences them when a touch
     * arrives, after the constructor has assigned them. The constructor attaches it as a capture
     * listener on the OK label.
     */
    InputListener positiveInputListener = new InputListener() {
        // Carries the outcome of a touchDown to the matching touchUp, which closes the dialog only
        // when it is true.
        boolean isValid;

        // Validates and computes on press rather than release, so factor is already set when
        // touchUp runs and when a caller's listener reacts to the same touch. Each shape has one
        // case. A failing case leaves its area at 0, moves keyboard focus to the first field at
        // fault, opens the on-screen keyboard and shows a localized message: "not_enough_data" for
        // an empty field, "incorrect_data" for a zero value.
        @Override
        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
            // Reset first so that a success from an earlier press cannot close the dialog after
            // this press fails.
            isValid = false;
            try {
                // Zero doubles as the failure marker, and the product test after both switches
                // relies on it.
                double areaS = 0;
                switch (sForm) {
                    case 0:
                        int sDiameter;
                        // The empty check comes before parsing because Integer.parseInt throws on
                        // an empty string. That would end in the catch below with the generic
                        // message instead of "not enough data".
                        if (!sTfDiameter.getText().isEmpty()) {
                            sDiameter = Integer.parseInt(sTfDiameter.getText());
                            // The digits-only filter keeps out a minus sign, so the only
                            // non-positive value that can reach this test is 0.
                            if (sDiameter > 0) {
                                // circle area: pi / 4 * d^2
                                areaS = Math.PI / 4 * sDiameter * sDiameter;
                            } else {
                                // Focus moves to the bad field so the user can correct it
                                // directly.
                                AppBase.stage.setKeyboardFocus(sTfDiameter);
                                sTfDiameter.getOnscreenKeyboard().show(true);
                                AppBase.instance.showInfoLabel(AppBase.languagesManager.getString("incorrect_data"));
                            }
                        } else {
                            AppBase.stage.setKeyboardFocus(sTfDiameter);
                            sTfDiameter.getOnscreenKeyboard().show(true);
                            AppBase.instance.showInfoLabel(AppBase.languagesManager.getString("not_enough_data"));
                        }
                        break;
                    // Rectangle: width is checked for emptiness before length, and both are parsed
                    // before either is range-checked. So an empty width is reported whatever
                    // length holds, and a zero width is reported before a zero length.
                    case 1:
                        int w, l;
                        if (!sTfWidth.getText().isEmpty()) {
                            if (!sTfLength.getText().isEmpty()) {
                                w = Integer.parseInt(sTfWidth.getText());
                                l = Integer.parseInt(sTfLength.getText());
                                if (w > 0) {
                                    if (l > 0) {
                                        // Product of the two sides; for example, width 10 and
                                        // length 30 give 300. The multiplication is done in int
                                        // arithmetic and widened to double on assignment.
                                        areaS = w * l;
                                    } else {
                                        AppBase.stage.setKeyboardFocus(sTfLength);
                                        sTfLength.getOnscreenKeyboard().show(true);
                                        AppBase.instance.showInfoLabel(AppBase.languagesManager.getString("incorrect_data"));
                                    }
                                } else {
                                    AppBase.stage.setKeyboardFocus(sTfWidth);
                                    sTfWidth.getOnscreenKeyboard().show(true);
                                    AppBase.instance.showInfoLabel(AppBase.languagesManager.getString("incorrect_data"));
                                }
                            } else {
                                AppBase.stage.setKeyboardFocus(sTfLength);
                                sTfLength.getOnscreenKeyboard().show(true);
                                AppBase.instance.showInfoLabel(AppBase.languagesManager.getString("not_enough_data"));
                            }
                        } else {
                            AppBase.stage.setKeyboardFocus(sTfWidth);
                            sTfWidth.getOnscreenKeyboard().show(true);
                            AppBase.instance.showInfoLabel(AppBase.languagesManager.getString("not_enough_data"));
                        }
                        break;
                    // Square: it has no field of its own. Its side is read from the width field,
                    // which the square button shows while it hides length. A side of 12 gives 144.
                    case 2:
                        int s;
                        if (!sTfWidth.getText().isEmpty()) {
                            s = Integer.parseInt(sTfWidth.getText());
                            if (s > 0) {
                                areaS = s * s;
                            } else {
                                AppBase.stage.setKeyboardFocus(sTfWidth);
                                sTfWidth.getOnscreenKeyboard().show(true);
                                AppBase.instance.showInfoLabel(AppBase.languagesManager.getString("incorrect_data"));
                            }
                        } else {
                            AppBase.stage.setKeyboardFocus(sTfWidth);
                            sTfWidth.getOnscreenKeyboard().show(true);
                            AppBase.instance.showInfoLabel(AppBase.languagesManager.getString("not_enough_data"));
                        }
                        break;
                }

                // The result side mirrors the source side field for field, using the r-prefixed
                // fields and rForm.
                double areaR = 0;
                // This switch runs even when the source area failed. When both halves are bad,
                // keyboard focus ends on the failing result field, because that is the last focus
                // set.
                switch (rForm) {
                    case 0:
                        int rDiameter;
                        if (!rTfDiameter.getText().isEmpty()) {
                            rDiameter = Integer.parseInt(rTfDiameter.getText());
                            if (rDiameter > 0) {
                                // Math.PI starts a double expression that is evaluated left to
                                // right, so the diameter is squared in double arithmetic. A
                                // diameter of 20 gives about 314.16.
                                areaR = Math.PI / 4 * rDiameter * rDiameter;
                            } else {
                                AppBase.stage.setKeyboardFocus(rTfDiameter);
                                rTfDiameter.getOnscreenKeyboard().show(true);
                                AppBase.instance.showInfoLabel(AppBase.languagesManager.getString("incorrect_data"));
                            }
                        } else {
                            AppBase.stage.setKeyboardFocus(rTfDiameter);
                            rTfDiameter.getOnscreenKeyboard().show(true);
                            AppBase.instance.showInfoLabel(AppBase.languagesManager.getString("not_enough_data"));
                        }
                        break;
                    case 1:
                        int rw, rl;
                        if (!rTfWidth.getText().isEmpty()) {
                            if (!rTfLength.getText().isEmpty()) {
                                rw = Integer.parseInt(rTfWidth.getText());
                                rl = Integer.parseInt(rTfLength.getText());
                                if (rw > 0) {
                                    if (rl > 0) {
                                        areaR = rw * rl;
                                    } else {
                                        AppBase.stage.setKeyboardFocus(rTfLength);
                                        rTfLength.getOnscreenKeyboard().show(true);
                                        AppBase.instance.showInfoLabel(AppBase.languagesManager.getString("incorrect_data"));
                                    }
                                } else {
                                    AppBase.stage.setKeyboardFocus(rTfWidth);
                                    rTfWidth.getOnscreenKeyboard().show(true);
                                    AppBase.instance.showInfoLabel(AppBase.languagesManager.getString("incorrect_data"));
                                }
                            } else {
                                AppBase.stage.setKeyboardFocus(rTfLength);
                                rTfLength.getOnscreenKeyboard().show(true);
                                AppBase.instance.showInfoLabel(AppBase.languagesManager.getString("not_enough_data"));
                            }
                        } else {
                            AppBase.stage.setKeyboardFocus(rTfWidth);
                            rTfWidth.getOnscreenKeyboard().show(true);
                            AppBase.instance.showInfoLabel(AppBase.languagesManager.getString("not_enough_data"));
                        }
                        break;
                    case 2:
                        int rs;
                        if (!rTfWidth.getText().isEmpty()) {
                            rs = Integer.parseInt(rTfWidth.getText());
                            if (rs > 0) {
                                areaR = rs * rs;
                            } else {
                                AppBase.stage.setKeyboardFocus(rTfWidth);
                                rTfWidth.getOnscreenKeyboard().show(true);
                                AppBase.instance.showInfoLabel(AppBase.languagesManager.getString("incorrect_data"));
                            }
                        } else {
                            AppBase.stage.setKeyboardFocus(rTfWidth);
                            rTfWidth.getOnscreenKeyboard().show(true);
                            AppBase.instance.showInfoLabel(AppBase.languagesManager.getString("not_enough_data"));
                        }
                        break;
                }
                // Neither area can be negative, so the product is above zero only when both areas
                // were computed. If either half failed, factor and isValid stay as they are.
                if(areaS * areaR > 0) {
                    isValid = true;
                    // Heights count only when both fields are filled. A single height is ignored,
                    // and the ratio falls back to base areas.
                    if(!sTfHeight.getText().isEmpty() && !rTfHeight.getText().isEmpty()){
                        int sh = Integer.parseInt(sTfHeight.getText());
                        int rh = Integer.parseInt(rTfHeight.getText());
                        // The fields hold digits only, so this is true when neither height is 0. A
                        // zero height also falls back to the area ratio.
                        if(sh * rh > 0){
                            // Ratio of volumes. Example: a source circle of diameter 20 and height
                            // 5 gives about 314.16 * 5 = 1570.8, and a result rectangle 10 by 30
                            // with height 4 gives 1200. The factor is 1200 / 1570.8, about 0.764.
                            factor = (float) (areaR * rh / (areaS * sh));
                        }else {
                            factor = (float) (areaR / areaS);
                        }
                    }else{
                        // Base-area ratio alone. The same circle and rectangle without heights
                        // give 300 / 314.16, about 0.955.
                        factor = (float) (areaR / areaS);
                    }
                }
            } catch (NumberFormatException e) {
                // A size too long for an int is refused like a zero one.
                isValid = false;
                AppBase.instance.showInfoLabel(AppBase.languagesManager.getString("incorrect_data"));
            }
            // Returning true for every press, valid or not, is what makes scene2d deliver the
            // matching touchUp to this listener.
            return true;
        }

        // Closes the dialog only after a valid press. No position check is made, so releasing the
        // touch away from the OK label still closes it.
        @Override
        public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
            if(isValid){
                remove();
                // Every field shares the one on-screen keyboard.
                sTfDiameter.getOnscreenKeyboard().show(false);
            }
        }
    };

    /**
     * Builds the whole dialog up front: every widget lives as long as the dialog, and shape
     * changes only toggle visibility. Children added to the window use coordinates relative to the
     * window group, so the 0.05 * width offsets indent them inside it.
     */
    public ChangeForm() {
        // Covers the whole screen so the mask created next can span it.
        setBounds(0, 0, AppBase.width, AppBase.height);
        // A white region tinted with the shadow color dims whatever lies under the dialog.
        Image mask = new Image(AppBase.appController.getObjectsAtlas().findRegion("white"));
        mask.setBounds(0, 0, getWidth(), getHeight());
        mask.setColor(Colors.shadow);
        // A touch that reaches the mask rather than the window closes the dialog the same way
        // Cancel does and leaves factor unchanged.
        mask.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                remove();
                sTfDiameter.getOnscreenKeyboard().show(false);
                sTfHeight.getOnscreenKeyboard().show(false);
                sTfWidth.getOnscreenKeyboard().show(false);
                sTfLength.getOnscreenKeyboard().show(false);
                rTfDiameter.getOnscreenKeyboard().show(false);
                rTfHeight.getOnscreenKeyboard().show(false);
                rTfWidth.getOnscreenKeyboard().show(false);
                rTfLength.getOnscreenKeyboard().show(false);
            }
        });
        // Added first, so it is drawn under the window and only receives touches that no window
        // child takes.
        addActor(mask);

        Group window = new Group();
        // The window spans 90 percent of the screen width and the upper part of the screen, from
        // 40 to 98 percent of its height.
        window.setBounds(AppBase.width * 0.05f, AppBase.height * 0.4f, AppBase.width * 0.9f, AppBase.height * 0.58f);
        addActor(window);

        Image background = new Image(AppBase.appController.getObjectsAtlas().createPatch("panel"));
        // The nine-patch reaches 33 units past each edge of the window, so its frame is drawn
        // outside the area the children are laid out in. The window's own size does not change.
        background.setBounds(-33, -33, window.getWidth() + 66, window.getHeight() + 66);
        background.setColor(Colors.dialogBackground);
        window.addActor(background);

        // Title row: it starts at 0.5 * height and is 0.08 * height tall, so its top lines up with
        // the window's height of 0.58 * height.
        LRALabel changeForm = new LRALabel(
                AppBase.languagesManager.getString("change_form"),
                AppBase.appController.getLabelStyle("MainFont", Colors.dialogText),
                0.3f,
                Touchable.disabled,
                Align.center,
                AppBase.width * 0.05f,
                AppBase.height * 0.5f,
                AppBase.width * 0.8f,
                AppBase.height * 0.08f
        );
        window.addActor(changeForm);
        LRALabel sourceFormLabel = new LRALabel(
                AppBase.languagesManager.getString("source_form"),
                AppBase.appController.getLabelStyle("MainFont", Colors.dialogText),
                0.23f,
                Touchable.disabled,
                Align.center,
                AppBase.width * 0.05f,
                AppBase.height * 0.458f,
                AppBase.width * 0.8f,
                AppBase.height * 0.042f
        );
        window.addActor(sourceFormLabel);
        // Shared by all six shape buttons. btnDown marks the selected shape and btnUp the others,
        // and this swap is the only visual sign of the selection.
        final TextureRegionDrawable btnUp = new TextureRegionDrawable(AppBase.appController.getObjectsAtlas().findRegion("btn_up"));
        final TextureRegionDrawable btnDown = new TextureRegionDrawable(AppBase.appController.getObjectsAtlas().findRegion("btn_down"));
        // Starts pressed because sForm starts at 0.
        final Image sCircle = new Image(btnDown);
        sCircle.setBounds(
                AppBase.width * 0.05f,
                AppBase.height * 0.398f,
                AppBase.width * 0.8f / 3,
                AppBase.height * 0.06f
        );
        window.addActor(sCircle);
        final Image sRectangle = new Image(btnUp);
        // Each button starts at the right edge of the one before it, so the three buttons split
        // the 0.8 * width row into equal thirds.
        sRectangle.setBounds(
                sCircle.getRight(),
                sCircle.getY(),
                sCircle.getWidth(),
                sCircle.getHeight()
        );
        window.addActor(sRectangle);
        final Image sSquare = new Image(btnUp);
        sSquare.setBounds(
                sRectangle.getRight(),
                sCircle.getY(),
                sCircle.getWidth(),
                sCircle.getHeight()
        );
        window.addActor(sSquare);

        // Each icon is a square as tall as its button and centered across it. With a button 96
        // wide and 48 high, the icon sits 24 in from the button's left edge.
        Image tmp = new Image(AppBase.appController.getObjectsAtlas().findRegion("circle"));
        tmp.setBounds(
                sCircle.getX() + ((sCircle.getWidth() - sCircle.getHeight()) * 0.5f),
                sCircle.getY(),
                sCircle.getHeight(),
                sCircle.getHeight()
        );
        tmp.setColor(Colors.dialogText);
        // Disabled so that taps on the icon fall through to the shape button under it.
        tmp.setTouchable(Touchable.disabled);
        window.addActor(tmp);
        tmp = new Image(AppBase.appController.getObjectsAtlas().findRegion("rectangle"));
        tmp.setBounds(
                sRectangle.getX() + ((sRectangle.getWidth() - sRectangle.getHeight()) * 0.5f),
                sRectangle.getY(),
                sRectangle.getHeight(),
                sRectangle.getHeight()
        );
        tmp.setColor(Colors.dialogText);
        tmp.setTouchable(Touchable.disabled);
        window.addActor(tmp);
        tmp = new Image(AppBase.appController.getObjectsAtlas().findRegion("square"));
        tmp.setBounds(
                sSquare.getX() + ((sSquare.getWidth() - sSquare.getHeight()) * 0.5f),
                sSquare.getY(),
                sSquare.getHeight(),
                sSquare.getHeight()
        );
        tmp.setColor(Colors.dialogText);
        tmp.setTouchable(Touchable.disabled);
        window.addActor(tmp);

        // The diameter and width labels share the row at 0.362 * height, and the shape buttons
        // swap their visibility so only one shows there at a time.
        final LRALabel sDiameter = new LRALabel(
                AppBase.languagesManager.getString("diameter"),
                AppBase.appController.getLabelStyle("MainFont", Colors.dialogText),
                0.2f,
                Touchable.disabled,
                Align.left,
                AppBase.width * 0.05f,
                AppBase.height * 0.362f,
                AppBase.width * 0.8f,
                AppBase.height * 0.036f
        );
        window.addActor(sDiameter);

        final LRALabel sWidth = new LRALabel(
                AppBase.languagesManager.getString("width"),
                AppBase.appController.getLabelStyle("MainFont", Colors.dialogText),
                0.2f,
                Touchable.disabled,
                Align.left,
                AppBase.width * 0.05f,
                AppBase.height * 0.362f,
                AppBase.width * 0.8f,
                AppBase.height * 0.036f
        );
        window.addActor(sWidth);
        // The height row is shown for all three shapes.
        final LRALabel sHeight = new LRALabel(
                AppBase.languagesManager.getString("height"),
                AppBase.appController.getLabelStyle("MainFont", Colors.dialogText),
                0.2f,
                Touchable.disabled,
                Align.left,
                AppBase.width * 0.05f,
                AppBase.height * 0.326f,
                AppBase.width * 0.8f,
                AppBase.height * 0.036f
        );
        window.addActor(sHeight);
        final LRALabel sLength = new LRALabel(
                AppBase.languagesManager.getString("length"),
                AppBase.appController.getLabelStyle("MainFont", Colors.dialogText),
                0.2f,
                Touchable.disabled,
                Align.left,
                AppBase.width * 0.05f,
                AppBase.height * 0.29f,
                AppBase.width * 0.8f,
                AppBase.height * 0.036f
        );
        window.addActor(sLength);
        // Hidden to match the initial circle selection.
        sWidth.setVisible(false);
        sLength.setVisible(false);

        // Each field gets its own style instance, built from the same font, color, cursor and
        // background. The null is the selection drawable.
        sTfDiameter = new TextField("", new TextField.TextFieldStyle(
                AppBase.fontsController.getFont("TextFieldFont"),
                Colors.textfield,
                new TextureRegionDrawable(AppBase.appController.getObjectsAtlas().findRegion("cursor")),
                null,
                new TextureRegionDrawable(AppBase.appController.getObjectsAtlas().findRegion("tf"))
        ));
        // Fields start at 0.45 * width and take the y of their label, so each field sits on its
        // label's row.
        sTfDiameter.setBounds(AppBase.width * 0.45f, sDiameter.getY(), AppBase.width * 0.36f, AppBase.height * 0.036f);
        sTfDiameter.setAlignment(Align.right);
        // Only digit characters can be typed, so the OK listener only has to reject empty, zero or
        // too-long values.
        sTfDiameter.setTextFieldFilter(new TextField.TextFieldFilter.DigitsOnlyFilter());
        window.addActor(sTfDiameter);
        // Gives the source diameter field focus and opens the keyboard as soon as the dialog is
        // built, so typing can start at once.
        AppBase.stage.setKeyboardFocus(sTfDiameter);
        sTfDiameter.getOnscreenKeyboard().show(true);
        sTfWidth = new TextField("", new TextField.TextFieldStyle(
                AppBase.fontsController.getFont("TextFieldFont"),
                Colors.textfield,
                new TextureRegionDrawable(AppBase.appController.getObjectsAtlas().findRegion("cursor")),
                null,
                new TextureRegionDrawable(AppBase.appController.getObjectsAtlas().findRegion("tf"))
        ));
        sTfWidth.setBounds(AppBase.width * 0.45f, sWidth.getY(), AppBase.width * 0.36f, AppBase.height * 0.036f);
        sTfWidth.setAlignment(Align.right);
        sTfWidth.setTextFieldFilter(new TextField.TextFieldFilter.DigitsOnlyFilter());
        window.addActor(sTfWidth);
        sTfHeight = new TextField("", new TextField.TextFieldStyle(
                AppBase.fontsController.getFont("TextFieldFont"),
                Colors.textfield,
                new TextureRegionDrawable(AppBase.appController.getObjectsAtlas().findRegion("cursor")),
                null,
                new TextureRegionDrawable(AppBase.appController.getObjectsAtlas().findRegion("tf"))
        ));
        sTfHeight.setBounds(AppBase.width * 0.45f, sHeight.getY(), AppBase.width * 0.36f, AppBase.height * 0.036f);
        sTfHeight.setAlignment(Align.right);
        sTfHeight.setTextFieldFilter(new TextField.TextFieldFilter.DigitsOnlyFilter());
        window.addActor(sTfHeight);
        sTfLength = new TextField("", new TextField.TextFieldStyle(
                AppBase.fontsController.getFont("TextFieldFont"),
                Colors.textfield,
                new TextureRegionDrawable(AppBase.appController.getObjectsAtlas().findRegion("cursor")),
                null,
                new TextureRegionDrawable(AppBase.appController.getObjectsAtlas().findRegion("tf"))
        ));
        sTfLength.setBounds(AppBase.width * 0.45f, sLength.getY(), AppBase.width * 0.36f, AppBase.height * 0.036f);
        sTfLength.setAlignment(Align.right);
        sTfLength.setTextFieldFilter(new TextField.TextFieldFilter.DigitsOnlyFilter());
        window.addActor(sTfLength);
        // Width shares the diameter row and length has its own row. Both stay hidden until
        // rectangle or square is chosen.
        sTfWidth.setVisible(false);
        sTfLength.setVisible(false);

        // Each shape button sets the code, shows its own button as pressed, shows only the rows
        // that shape needs and focuses the shape's first field.
        sCircle.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Returns at once when this shape is already selected, so tapping it again does
                // not move focus or reopen the keyboard.
                if(sForm == 0){
                    return;
                }
                sForm = 0;
                sCircle.setDrawable(btnDown);
                sRectangle.setDrawable(btnUp);
                sSquare.setDrawable(btnUp);
                sDiameter.setVisible(true);
                sHeight.setVisible(true);
                sWidth.setVisible(false);
                sLength.setVisible(false);
                sTfDiameter.setVisible(true);
                sTfHeight.setVisible(true);
                sTfWidth.setVisible(false);
                sTfLength.setVisible(false);
                AppBase.stage.setKeyboardFocus(sTfDiameter);
                sTfDiameter.getOnscreenKeyboard().show(true);
            }
        });
        // Rectangle shows width and length alongside height, and focuses width.
        sRectangle.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if(sForm == 1){
                    return;
                }
                sForm = 1;
                sCircle.setDrawable(btnUp);
                sRectangle.setDrawable(btnDown);
                sSquare.setDrawable(btnUp);
                sDiameter.setVisible(false);
                sHeight.setVisible(true);
                sWidth.setVisible(true);
                sLength.setVisible(true);
                sTfDiameter.setVisible(false);
                sTfHeight.setVisible(true);
                sTfWidth.setVisible(true);
                sTfLength.setVisible(true);
                AppBase.stage.setKeyboardFocus(sTfWidth);
                sTfWidth.getOnscreenKeyboard().show(true);
            }
        });
        // The square reuses the width row for its side and keeps length hidden, which matches the
        // OK listener reading the side from the width field.
        sSquare.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if(sForm == 2){
                    return;
                }
                sForm = 2;
                sCircle.setDrawable(btnUp);
                sRectangle.setDrawable(btnUp);
                sSquare.setDrawable(btnDown);
                sDiameter.setVisible(false);
                sHeight.setVisible(true);
                sWidth.setVisible(true);
                sLength.setVisible(false);
                sTfDiameter.setVisible(false);
                sTfHeight.setVisible(true);
                sTfWidth.setVisible(true);
                sTfLength.setVisible(false);
                AppBase.stage.setKeyboardFocus(sTfWidth);
                sTfWidth.getOnscreenKeyboard().show(true);
            }
        });

        // The result half repeats the source layout 0.21 * height lower, with its own buttons,
        // labels and r-prefixed fields driven by rForm.
        LRALabel resultFormLabel = new LRALabel(
                AppBase.languagesManager.getString("result_form"),
                AppBase.appController.getLabelStyle("MainFont", Colors.dialogText),
                0.22f,
                Touchable.disabled,
                Align.center,
                AppBase.width * 0.05f,
                AppBase.height * 0.248f,
                AppBase.width * 0.8f,
                AppBase.height * 0.042f
        );
        window.addActor(resultFormLabel);
        // Starts pressed because rForm starts at 0.
        final Image rCircle = new Image(btnDown);
        rCircle.setBounds(
                AppBase.width * 0.05f,
                AppBase.height * 0.188f,
                AppBase.width * 0.8f / 3,
                AppBase.height * 0.06f
        );
        window.addActor(rCircle);
        final Image rRectangle = new Image(btnUp);
        rRectangle.setBounds(
                rCircle.getRight(),
                rCircle.getY(),
                rCircle.getWidth(),
                rCircle.getHeight()
        );
        window.addActor(rRectangle);
        final Image rSquare = new Image(btnUp);
        rSquare.setBounds(
                rRectangle.getRight(),
                rCircle.getY(),
                rCircle.getWidth(),
                rCircle.getHeight()
        );
        window.addActor(rSquare);

        tmp = new Image(AppBase.appController.getObjectsAtlas().findRegion("circle"));
        tmp.setBounds(
                rCircle.getX() + ((rCircle.getWidth() - rCircle.getHeight()) * 0.5f),
                rCircle.getY(),
                rCircle.getHeight(),
                rCircle.getHeight()
        );
        tmp.setColor(Colors.dialogText);
        tmp.setTouchable(Touchable.disabled);
        window.addActor(tmp);
        tmp = new Image(AppBase.appController.getObjectsAtlas().findRegion("rectangle"));
        tmp.setBounds(
                rRectangle.getX() + ((rRectangle.getWidth() - rRectangle.getHeight()) * 0.5f),
                rRectangle.getY(),
                rRectangle.getHeight(),
                rRectangle.getHeight()
        );
        tmp.setColor(Colors.dialogText);
        tmp.setTouchable(Touchable.disabled);
        window.addActor(tmp);
        tmp = new Image(AppBase.appController.getObjectsAtlas().findRegion("square"));
        tmp.setBounds(
                rSquare.getX() + ((rSquare.getWidth() - rSquare.getHeight()) * 0.5f),
                rSquare.getY(),
                rSquare.getHeight(),
                rSquare.getHeight()
        );
        tmp.setColor(Colors.dialogText);
        tmp.setTouchable(Touchable.disabled);
        window.addActor(tmp);

        // As on the source side, the diameter and width labels share one row, here at 0.152 *
        // height.
        final LRALabel rDiameter = new LRALabel(
                AppBase.languagesManager.getString("diameter"),
                AppBase.appController.getLabelStyle("MainFont", Colors.dialogText),
                0.2f,
                Touchable.disabled,
                Align.left,
                AppBase.width * 0.05f,
                AppBase.height * 0.152f,
                AppBase.width * 0.8f,
                AppBase.height * 0.036f
        );
        window.addActor(rDiameter);

        final LRALabel rWidth = new LRALabel(
                AppBase.languagesManager.getString("width"),
                AppBase.appController.getLabelStyle("MainFont", Colors.dialogText),
                0.2f,
                Touchable.disabled,
                Align.left,
                AppBase.width * 0.05f,
                AppBase.height * 0.152f,
                AppBase.width * 0.8f,
                AppBase.height * 0.036f
        );
        window.addActor(rWidth);
        final LRALabel rHeight = new LRALabel(
                AppBase.languagesManager.getString("height"),
                AppBase.appController.getLabelStyle("MainFont", Colors.dialogText),
                0.2f,
                Touchable.disabled,
                Align.left,
                AppBase.width * 0.05f,
                AppBase.height * 0.116f,
                AppBase.width * 0.8f,
                AppBase.height * 0.036f
        );
        window.addActor(rHeight);
        final LRALabel rLength = new LRALabel(
                AppBase.languagesManager.getString("length"),
                AppBase.appController.getLabelStyle("MainFont", Colors.dialogText),
                0.2f,
                Touchable.disabled,
                Align.left,
                AppBase.width * 0.05f,
                AppBase.height * 0.08f,
                AppBase.width * 0.8f,
                AppBase.height * 0.036f
        );
        window.addActor(rLength);
        // Hidden to match the initial circle result shape.
        rWidth.setVisible(false);
        rLength.setVisible(false);

        // Unlike the source diameter field, this field is not focused at build time; focus starts
        // on the source side.
        rTfDiameter = new TextField("", new TextField.TextFieldStyle(
                AppBase.fontsController.getFont("TextFieldFont"),
                Colors.textfield,
                new TextureRegionDrawable(AppBase.appController.getObjectsAtlas().findRegion("cursor")),
                null,
                new TextureRegionDrawable(AppBase.appController.getObjectsAtlas().findRegion("tf"))
        ));
        rTfDiameter.setBounds(AppBase.width * 0.45f, rDiameter.getY(), AppBase.width * 0.36f, AppBase.height * 0.036f);
        rTfDiameter.setAlignment(Align.right);
        rTfDiameter.setTextFieldFilter(new TextField.TextFieldFilter.DigitsOnlyFilter());
        window.addActor(rTfDiameter);

        rTfWidth = new TextField("", new TextField.TextFieldStyle(
                AppBase.fontsController.getFont("TextFieldFont"),
                Colors.textfield,
                new TextureRegionDrawable(AppBase.appController.getObjectsAtlas().findRegion("cursor")),
                null,
                new TextureRegionDrawable(AppBase.appController.getObjectsAtlas().findRegion("tf"))
        ));
        rTfWidth.setBounds(AppBase.width * 0.45f, rWidth.getY(), AppBase.width * 0.36f, AppBase.height * 0.036f);
        rTfWidth.setAlignment(Align.right);
        rTfWidth.setTextFieldFilter(new TextField.TextFieldFilter.DigitsOnlyFilter());
        window.addActor(rTfWidth);
        rTfHeight = new TextField("", new TextField.TextFieldStyle(
                AppBase.fontsController.getFont("TextFieldFont"),
                Colors.textfield,
                new TextureRegionDrawable(AppBase.appController.getObjectsAtlas().findRegion("cursor")),
                null,
                new TextureRegionDrawable(AppBase.appController.getObjectsAtlas().findRegion("tf"))
        ));
        rTfHeight.setBounds(AppBase.width * 0.45f, rHeight.getY(), AppBase.width * 0.36f, AppBase.height * 0.036f);
        rTfHeight.setAlignment(Align.right);
        rTfHeight.setTextFieldFilter(new TextField.TextFieldFilter.DigitsOnlyFilter());
        window.addActor(rTfHeight);
        rTfLength = new TextField("", new TextField.TextFieldStyle(
                AppBase.fontsController.getFont("TextFieldFont"),
                Colors.textfield,
                new TextureRegionDrawable(AppBase.appController.getObjectsAtlas().findRegion("cursor")),
                null,
                new TextureRegionDrawable(AppBase.appController.getObjectsAtlas().findRegion("tf"))
        ));
        rTfLength.setBounds(AppBase.width * 0.45f, rLength.getY(), AppBase.width * 0.36f, AppBase.height * 0.036f);
        rTfLength.setAlignment(Align.right);
        rTfLength.setTextFieldFilter(new TextField.TextFieldFilter.DigitsOnlyFilter());
        window.addActor(rTfLength);
        // Width and length stay hidden until a rectangle or square result is chosen, as on the
        // source side.
        rTfWidth.setVisible(false);
        rTfLength.setVisible(false);

        // Mirrors the source shape listeners, acting on rForm and the result widgets.
        rCircle.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if(rForm == 0){
                    return;
                }
                rForm = 0;
                rCircle.setDrawable(btnDown);
                rRectangle.setDrawable(btnUp);
                rSquare.setDrawable(btnUp);
                rDiameter.setVisible(true);
                rHeight.setVisible(true);
                rWidth.setVisible(false);
                rLength.setVisible(false);
                rTfDiameter.setVisible(true);
                rTfHeight.setVisible(true);
                rTfWidth.setVisible(false);
                rTfLength.setVisible(false);
                AppBase.stage.setKeyboardFocus(rTfDiameter);
                rTfDiameter.getOnscreenKeyboard().show(true);
            }
        });
        // Rectangle result shows width and length and focuses width.
        rRectangle.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if(rForm == 1){
                    return;
                }
                rForm = 1;
                rCircle.setDrawable(btnUp);
                rRectangle.setDrawable(btnDown);
                rSquare.setDrawable(btnUp);
                rDiameter.setVisible(false);
                rHeight.setVisible(true);
                rWidth.setVisible(true);
                rLength.setVisible(true);
                rTfDiameter.setVisible(false);
                rTfHeight.setVisible(true);
                rTfWidth.setVisible(true);
                rTfLength.setVisible(true);
                AppBase.stage.setKeyboardFocus(rTfWidth);
                rTfWidth.getOnscreenKeyboard().show(true);
            }
        });
        // Square result reuses the width row for its side, as the source square does.
        rSquare.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if(rForm == 2){
                    return;
                }
                rForm = 2;
                rCircle.setDrawable(btnUp);
                rRectangle.setDrawable(btnUp);
                rSquare.setDrawable(btnDown);
                rDiameter.setVisible(false);
                rHeight.setVisible(true);
                rWidth.setVisible(true);
                rLength.setVisible(false);
                rTfDiameter.setVisible(false);
                rTfHeight.setVisible(true);
                rTfWidth.setVisible(true);
                rTfLength.setVisible(false);
                AppBase.stage.setKeyboardFocus(rTfWidth);
                rTfWidth.getOnscreenKeyboard().show(true);
            }
        });

        // OK label, placed on the window's bottom edge to the right of Cancel.
        positive = new LRALabel(
                AppBase.languagesManager.getString("ok"),
                AppBase.appController.getLabelStyle("MainFont", Colors.dialogText),
                0.25f,
                Touchable.enabled,
                Align.right,
                AppBase.width * 0.6f,
                0,
                AppBase.width * 0.2f,
                AppBase.height * 0.08f
        );
        // Registered as a capture listener, so it handles the touch in the capture phase, before
        // any ordinary listeners on the label.
        positive.addCaptureListener(positiveInputListener);
        window.addActor(positive);
        // Cancel spans 0.4 to 0.6 of the width, so it ends where OK begins.
        LRALabel negative = new LRALabel(
                AppBase.languagesManager.getString("cancel"),
                AppBase.appController.getLabelStyle("MainFont", Colors.dialogText),
                0.25f,
                Touchable.enabled,
                Align.right,
                AppBase.width * 0.4f,
                0,
                AppBase.width * 0.2f,
                AppBase.height * 0.08f
        );
        // touchDown returns true only so that the matching touchUp arrives. The release closes the
        // dialog and hides the keyboard without running any calculation, so factor keeps its
        // value.
        negative.addCaptureListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                remove();
                sTfDiameter.getOnscreenKeyboard().show(false);
                sTfHeight.getOnscreenKeyboard().show(false);
                sTfLength.getOnscreenKeyboard().show(false);
                sTfWidth.getOnscreenKeyboard().show(false);
                rTfDiameter.getOnscreenKeyboard().show(false);
                rTfHeight.getOnscreenKeyboard().show(false);
                rTfLength.getOnscreenKeyboard().show(false);
                rTfWidth.getOnscreenKeyboard().show(false);
            }
        });
        window.addActor(negative);
    }

    /**
     * The caller's listener is added to the OK label after positiveInputListener, so on each touch
     * the built-in listener runs first and factor is already updated when the caller's listener
     * reacts. Nothing here checks isValid, so after a rejected press the caller sees the earlier
     * factor. Each call adds another listener rather than replacing one.
     */
    public void setClickListener(ClickListener listener) {
        positive.addCaptureListener(listener);
    }

    /**
     * Returns the ratio from the last accepted OK press, or 0 if no press has been accepted yet.
     */
    public float getFactor() {
        return factor;
    }
}
