package com.garsarix.kitchenassistant.objects;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Base64Coder;
import com.garsarix.kitchenassistant.AppBase;
import com.garsarix.kitchenassistant.Colors;

/**
 * Full-screen overlay showing a Base64-encoded recipe image. The close icon removes it and
 * frees the image.
 */
public class RecipeImage extends Group {
    public RecipeImage(String img) {
        setBounds(0, 0, AppBase.width, AppBase.height);

        Image background = new Image(AppBase.appController.getObjectsAtlas().findRegion("white"));
        background.setBounds(0, 0, getWidth(), getHeight());
        background.setColor(Colors.ingredientName);
        addActor(background);

        // The decoded bytes are encoded image data, which Pixmap decodes itself.
        byte[] bytes = Base64Coder.decode(img);
        final Pixmap pixmap = new Pixmap(bytes, 0, bytes.length);
        final Texture texture = new Texture(pixmap);
        Image image = new Image(texture);
        // The width is 90% of screen width, and the height follows the aspect ratio. If that is
        // too tall, the image is fitted to 90% height instead. On 720x1280, a 400x800 image gives
        // 648x1296, which becomes 576x1152.
        float newWidth = getWidth() * 0.9f;
        float newHeight = image.getHeight() * newWidth / image.getWidth();
        if (newHeight > getHeight() * 0.9f) {
            newHeight = getHeight() * 0.9f;
            newWidth = image.getWidth() * newHeight / image.getHeight();
        }
        image.setBounds((getWidth() - newWidth) * 0.5f, (getHeight() - newHeight) * 0.5f, newWidth, newHeight);
        addActor(image);

        Image close = new Image(AppBase.appController.getObjectsAtlas().findRegion("close"));
        // The icon is 8% of the width, inset 10% from the top-right corner.
        close.setBounds(getWidth() - AppBase.width * 0.1f, getHeight() - AppBase.width * 0.1f, AppBase.width * 0.08f, AppBase.width * 0.08f);
        close.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                remove();
                texture.dispose();
                pixmap.dispose();
            }
        });
        addActor(close);

    }

}
