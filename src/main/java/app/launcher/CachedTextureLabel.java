/*
 * Texture over pixmap-backed data, made for a TextLabel when textures are managed; disposing it
 * also frees that kept pixmap.
 */
package app.launcher;
import com.badlogic.gdx.graphics.TextureData;

class CachedTextureLabel extends ManagedTexture {

    final TextLabel owner;

    CachedTextureLabel(TextLabel owner, TextureData source) {
        super(source);
        this.owner = owner;
    }

    @Override
    public void dispose() {
        if (glHandle == 0) {
            return;
        }

        // A zero handle returns early above, so the pixmap is freed only while the texture still
        // holds one.
        final TextureData data = getTextureData();
        data.consumePixmap().dispose();
        super.dispose();
    }
}
