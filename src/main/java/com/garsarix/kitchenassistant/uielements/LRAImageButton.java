/*
 * Square image button that shows a gray-tinted copy of its image while pressed by swapping the
 * visibility of two copies from a capture listener; setChecked tints only the normal copy.
 */
package com.garsarix.kitchenassistant.uielements;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class LRAImageButton extends Group {
    Image up;
    Image down;

    public LRAImageButton(TextureRegion image, float size) {
        setSize( size, size);
        up=new Image(image);
        // The image fills the middle 70% of the square, leaving a 15% margin on each side.
        up.setBounds(size*0.15f, size*0.15f, size*0.7f, size*0.7f);
        addActor(up);
        down=new Image(image);
        down.setBounds(size*0.15f, size*0.15f, size*0.7f, size*0.7f);
        down.setColor(Color.GRAY);
        down.setVisible(false);
        addActor(down);
        addCaptureListener(new InputListener() {
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                up.setVisible(false);
                down.setVisible(true);
                // Returning true claims the touch so the matching touchUp reaches this listener
                // and restores the normal image.
                return true;
            }

            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                up.setVisible(true);
                down.setVisible(false);
            }
        });
    }

    public void setChecked(boolean checked){
        up.setColor(checked?Color.FIREBRICK:Color.WHITE);
    }
}
