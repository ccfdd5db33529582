/*
 * Builds a full-screen "what's new" overlay that dims the screen and stacks four UpdatePage
 * panels, with only the first one visible at the start. From then on the pages swap visibility
 * among themselves and remove this overlay when the user finishes or skips.
 */
package com.garsarix.kitchenassistant.objects;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.garsarix.kitchenassistant.AppBase;
import com.garsarix.kitchenassistant.Colors;

public class UpdateGroup extends Group {
    public UpdateGroup(){
        setBounds(0, 0, AppBase.width, AppBase.height);

        Image background = new Image(AppBase.appController.getObjectsAtlas().findRegion("white"));
        background.setBounds(0, 0, getWidth(), getHeight());
        background.setColor(Colors.shadow);
        addActor(background);

        // Every page gets the same array. Entries filled in later iterations are only read when a
        // link is clicked, by which time the loop has filled them all. Page i uses text key
        // "update_i" and image region "im_i_" plus the current language.
        final UpdatePage[] pages = new UpdatePage[4];
        for(int i = 0; i < pages.length; i++) {
            pages[i] = new UpdatePage(
                    AppBase.languagesManager.getString("update_" + i),
                    new TextureRegionDrawable(AppBase.appController.getObjectsAtlas().findRegion("im_" + i + "_" + AppBase.languagesManager.getLanguage())),
                    this,
                    pages,
                    i);
            pages[i].setVisible(false);
            addActor(pages[i]);
        }
        pages[0].setVisible(true);
    }
}
