package app.launcher;

import com.badlogic.gdx.graphics.Texture;

/**
 * The sprite of a TouchableSprite showing its widget's snapshot. The snapshot texture is made by
 * the owner for this sprite alone, so the sprite disposes it.
 */
class WidgetSnapshotSprite extends Sprite {
    final TouchableSprite owner;

    WidgetSnapshotSprite(TouchableSprite owner) {
        this.owner = owner;
    }

    @Override
    public void dispose() {
        Texture texture = getTexture();
        if (texture != null && !(texture instanceof ManagedTexture)) {
            texture.dispose();
        }
        super.dispose();
    }
}
