/*
 * Builds one page of the "what's new" overlay: a tinted panel with a heading, a wrapped
 * description, a picture scaled to fit, and two text links along the bottom. Navigation uses the
 * shared pages array and this page's index i. A link hides this page and shows its neighbour. The
 * left link on the first page and the right link on the last page instead remove the whole
 * overlay, and store the first-start flag as false, flushing the preferences at once.
 */
package com.garsarix.kitchenassistant.objects;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.garsarix.kitchenassistant.AppBase;
import com.garsarix.kitchenassistant.Colors;
import com.garsarix.kitchenassistant.uielements.LRALabel;

public class UpdatePage extends Group {

    public UpdatePage(String text, Drawable image , final UpdateGroup updateGroup, final UpdatePage[] pages, final int i) {
        Image background;
        LRALabel lb;

        background = new Image(AppBase.appController.getObjectsAtlas().createPatch("btn_up"));
        // Panel bounds: 90% by 80% of the screen, offset 5% from the left and 10% from the bottom.
        // Every other element is placed as a fraction of this box.
        background.setBounds(AppBase.width * 0.05f, AppBase.height * 0.1f, AppBase.width * 0.9f, AppBase.height * 0.8f);
        background.setColor(Colors.infoGroup);
        addActor(background);

        addActor(new LRALabel(AppBase.languagesManager.getString("whats_new"), AppBase.appController.getLabelStyle("MainFont", Colors.infoLabel), 0.3f, Touchable.disabled, Align.center, background.getX(), background.getY() + background.getHeight() * 0.85f, background.getWidth(), background.getHeight() * 0.1f));

        // The description box spans 55% to 80% of the panel height and is inset 10% on each side.
        lb = new LRALabel(text, AppBase.appController.getLabelStyle("MainFont", Colors.infoLabel), 0.25f, Touchable.disabled, Align.topLeft, background.getX() + background.getWidth() * 0.1f, background.getY() + background.getHeight() * 0.55f, background.getWidth() * 0.8f, background.getHeight() * 0.25f);
        lb.setWrap(true);
        // Shrinks overflowing wrapped text. For example, a box 200 high with a minimum height of
        // 250 gets its scale multiplied by 0.98 * 200 / 250 = 0.784.
        if(lb.getMinHeight() > lb.getHeight() * 0.98f) {
            lb.setFontScale(lb.getFontScaleX() * 0.98f * lb.getHeight() / lb.getMinHeight() );
        }
        addActor(lb);

        Image picture = new Image(image);
        // Scales the picture to 80% of the panel width, keeping its aspect ratio, then caps its
        // height at 40% of the panel. For example, with a 500 by 800 panel, a 100 by 200 image
        // first becomes 400 by 800. That exceeds 320, so it becomes 160 by 320.
        picture.setSize(background.getWidth() * 0.8f, background.getWidth() * 0.8f * picture.getHeight() / picture.getWidth());
        if(picture.getHeight() > background.getHeight() * 0.4f)
            picture.setSize(background.getHeight() * 0.4f * picture.getWidth() / picture.getHeight(), background.getHeight() * 0.4f);
        // Centred horizontally, with its top edge at 55% of the panel height where the description
        // box begins, so the picture hangs below the text.
        picture.setPosition(background.getX() + (background.getWidth() - picture.getWidth()) * 0.5f, background.getY() + background.getHeight() * 0.55f - picture.getHeight());
        addActor(picture);

        // The left link reads "skip" on the first page and "back" on the others. It is
        // right-aligned in the left half so it sits near the right link.
        lb = new LRALabel(AppBase.languagesManager.getString( i == 0 ? "skip" : "back" ), AppBase.appController.getLabelStyle("MainFont", Colors.infoLabel), 0.3f, Touchable.enabled, Align.right,
                background.getX(), background.getY() + background.getHeight() * 0.05f,
                background.getWidth() * 0.5f, background.getHeight() * 0.1f);
        lb.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if(i == 0) {
                    updateGroup.remove();
                    // Writes the flag as false and flushes at once, so the change is persisted
                    // right away.
                    AppBase.appController.getGamePreferenses().putBoolean("IS_FIRST_START_V11", false).flush();
                } else {
                    setVisible(false);
                    // Relies on i > 0 here, which the first branch guarantees.
                    pages[i-1].setVisible(true);
                }
            }
        });
        addActor(lb);



        // The right link reads "ok" on the last page, counted from the array length, and "next" on
        // the others.
        lb = new LRALabel(AppBase.languagesManager.getString( i == pages.length - 1 ? "ok" : "next" ), AppBase.appController.getLabelStyle("MainFont", Colors.infoLabel), 0.3f, Touchable.enabled, Align.left,
                background.getX() + background.getWidth() * 0.55f, background.getY() + background.getHeight() * 0.05f,
                background.getWidth() * 0.45f,background.getHeight() * 0.1f);
        lb.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if(i == pages.length - 1) {
                    updateGroup.remove();
                    AppBase.appController.getGamePreferenses().putBoolean("IS_FIRST_START_V11", false).flush();
                } else {
                    setVisible(false);
                    // Relies on i < pages.length - 1 here, so the next page always exists.
                    pages[i + 1].setVisible(true);
                }
            }
        });
        addActor(lb);
    }
}
