/*
 * Checks the recount arithmetic in ComputationGroup and in three factor dialogs: servings, forms
 * and one ingredient's new amount. A single ComputationGroup built once per class on the render
 * thread is shared. scaled() writes ACCURACY to preferences before each call, so the setting is
 * read when the result is computed. show() puts a dialog on the stage and settles it before the
 * test types into it.
 */
package com.garsarix.kitchenassistant.objects;

import static org.junit.Assert.*;

import com.garsarix.kitchenassistant.AppBase;
import com.garsarix.kitchenassistant.JobTestBase;
import com.garsarix.kitchenassistant.controllers.RecountController;

import org.junit.BeforeClass;
import org.junit.Test;

/** The recount arithmetic: scaled amounts with the accuracy, and the factors of servings, forms and one ingredient. */
public class RecountArithmeticTest extends JobTestBase {
    static ComputationGroup computation;

    @BeforeClass
    public static void startApp() {
        startDesktop(AppBase.START.NULL, null, null);
        computation = onGdx(() -> new ComputationGroup(AppBase.width, AppBase.height * 0.25f, new RecountController()));
    }

    /**
     * Stores the accuracy and then scales, so consecutive calls in one test can use different
     * accuracies.
     */
    static String scaled(int accuracy, String count, float factor) {
        prefs().putInteger("ACCURACY", accuracy).flush();
        return computation.resultCount(count, factor);
    }

    static RecountController withIngredient(String count) {
        RecountController rc = new RecountController();
        rc.getIngredientsSource().add(new Ingredient("Flour", count, IngredientsGroup.ING_TYPE.GRAM));
        return rc;
    }

    /**
     * Adds the dialog on the render thread and settles, so its fields exist on the stage before
     * typing starts.
     */
    static <T extends com.badlogic.gdx.scenes.scene2d.Group> T show(T dialog) {
        onGdx(() -> AppBase.stage.addActor(dialog));
        settle();
        return dialog;
    }

    @Test
    public void aFactorKeepsFractionsAndRoundsDecimalsToTheAccuracy() {
        assertEquals("100", scaled(1, "200", 0.5f));
        // Fractions stay exact: 1/2 × 3 = 3/2, shown as "1 1/2"; 1 1/2 × 2 = 3; and 3/2 × 0.5 =
        // 3/4.
        assertEquals("1 1/2", scaled(1, "1/2", 3));
        assertEquals("3", scaled(1, "1 1/2", 2));
        assertEquals("3/4", scaled(1, "3/2", 0.5f));
        // A comma counts as the decimal mark: 1,5 × 3 = 4.5.
        assertEquals("4.5", scaled(1, "1,5", 3));
        // 1 × 1/3 rounds to the accuracy, giving one place at 1 and three at 3; a setting of 9
        // gives the same single place as 1.
        assertEquals("0.3", scaled(1, "1", 1 / 3f));
        assertEquals("0.333", scaled(3, "1", 1 / 3f));
        assertEquals("0.3", scaled(9, "1", 1 / 3f));
        // 1/3 × 0.05 gives the code err1, while text that is not a number and a zero denominator
        // both give err2.
        assertEquals("err1", scaled(1, "1/3", 0.05f));
        assertEquals("err2", scaled(1, "a pinch", 2));
        assertEquals("err2", scaled(1, "1/0", 2));
    }

    @Test
    public void anAmountOverServingsRatioScalesExactly() {
        prefs().putInteger("ACCURACY", 1).flush();
        // Amount times servings ratio: 1/2 × 3/4 = 3/8, 3/2 × 2/3 = 1, 200 × 3/4 = 150; a decimal
        // inside a fraction gives err2.
        assertEquals("3/8", computation.resultCount("1/2", 3, 4));
        assertEquals("1", computation.resultCount("1 1/2", 2, 3));
        assertEquals("150", computation.resultCount("200", 3, 4));
        assertEquals("err2", computation.resultCount("1.5/2", 3, 4));
    }

    @Test
    public void servingsGiveResultOverSourceAndRejectZero() {
        RecountController rc = withIngredient("200");
        rc.setServing(4);
        ChangeServings dialog = show(onGdx(() -> new ChangeServings(rc)));
        assertEquals("4", dialog.sourceServings.getText());
        onGdx(() -> AppBase.stage.setKeyboardFocus(dialog.resultServings));
        // Zero servings are refused and keep the dialog open; the field is emptied before the
        // second entry is typed.
        type("0");
        tapText(dialog, str("ok"));
        assertNotNull("zero servings keep the dialog open", dialog.getStage());
        onGdx(() -> dialog.resultServings.setText(""));
        type("6");
        tapText(dialog, str("ok"));
        // Result over source: 6 / 4 = 1.5, and the controller's serving count becomes the new 6.
        assertEquals(1.5f, dialog.getFactor(), 1e-6);
        assertEquals(6, rc.getServing());
        assertNull(dialog.getStage());
    }

    @Test
    public void formsCompareAreasAndVolumesWhenBothHeightsAreGiven() {
        ChangeForm form = show(onGdx(ChangeForm::new));
        // Eleven digits exceed the int range, so the size is refused and the dialog stays.
        onGdx(() -> form.sTfDiameter.setText("12345678901"));
        tapText(form, str("ok"));
        assertNotNull("a size too long for an int is refused", form.getStage());
        onGdx(() -> {
            form.sTfDiameter.setText("20");
            form.rForm = 2;
        });
        tapText(form, str("ok"));
        // With only the source side filled, the factor stays 0 and the dialog stays open.
        assertEquals(0f, form.getFactor(), 0);
        assertNotNull("no result side yet", form.getStage());
        onGdx(() -> form.rTfWidth.setText("20"));
        tapText(form, str("ok"));
        // Source round, diameter 20, area π·10² = 314.16; result form 2 uses the width alone, 20 ×
        // 20 = 400. The factor is 400 / 314.16 ≈ 1.273, result area over source area.
        assertEquals(400 / (Math.PI * 100), form.getFactor(), 1e-5);

        ChangeForm withHeights = show(onGdx(ChangeForm::new));
        onGdx(() -> {
            withHeights.sForm = 1;
            withHeights.sTfWidth.setText("30");
            withHeights.sTfLength.setText("20");
            withHeights.sTfHeight.setText("5");
            withHeights.rTfDiameter.setText("20");
            withHeights.rTfHeight.setText("4");
        });
        tapText(withHeights, str("ok"));
        // With both heights given, volumes are compared: round π·100·4 ≈ 1256.6 over rectangle
        // 30·20·5 = 3000, about 0.419.
        assertEquals(Math.PI * 100 * 4 / (600 * 5), withHeights.getFactor(), 1e-5);
    }

    @Test
    public void oneIngredientsNewAmountGivesAFractionOrADecimalFactor() {
        ChangeIngredientCount byFraction = show(onGdx(() -> new ChangeIngredientCount(withIngredient("1 1/2"))));
        type("1/0");
        tapText(byFraction, str("ok"));
        assertNotNull("1/0 is refused", byFraction.getStage());
        onGdx(() -> byFraction.resultCount.setText(""));
        type("3");
        tapText(byFraction, str("ok"));
        // A fraction source keeps the factor as numerator and denominator, unreduced: 3 / (3/2) =
        // 6/3. getFactor stays 0 in that case.
        assertEquals(6, byFraction.getFactorN());
        assertEquals(3, byFraction.getFactorD());
        assertEquals(0f, byFraction.getFactor(), 0);

        ChangeIngredientCount byNumber = show(onGdx(() -> new ChangeIngredientCount(withIngredient("200"))));
        type("300");
        tapText(byNumber, str("ok"));
        assertEquals(1.5f, byNumber.getFactor(), 1e-6);
        // A plain-number source gives a decimal factor, 300 / 200 = 1.5, with the denominator left
        // 0.
        assertEquals(0, byNumber.getFactorD());
    }

    @Test
    public void oneIngredientsAmountsMustBePositiveNumbers() {
        ChangeIngredientCount comma = show(onGdx(() -> new ChangeIngredientCount(withIngredient("1,5"))));
        type("3");
        tapText(comma, str("ok"));
        // The comma source 1,5 is read as 1.5, so 3 gives a factor of 2.
        assertEquals(2f, comma.getFactor(), 1e-6);

        // Each pair is a source amount and the typed new amount: non-numeric text, a zero source
        // and a zero target must all be refused.
        for (String[] refused : new String[][]{{"a pinch", "3"}, {"0", "3"}, {"1/2", "0"}}) {
            ChangeIngredientCount dialog = show(onGdx(() -> new ChangeIngredientCount(withIngredient(refused[0]))));
            type(refused[1]);
            tapText(dialog, str("ok"));
            assertNotNull(refused[0] + " to " + refused[1] + " is refused", dialog.getStage());
            // The refused dialog is removed by hand so the next one is the only dialog on the
            // stage.
            onGdx(() -> { dialog.remove(); });
        }
    }
}
