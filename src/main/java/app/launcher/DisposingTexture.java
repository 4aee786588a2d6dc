/*
 * Texture that, on dispose, first disposes its bitmap texture data when that data is managed, then
 * disposes itself.
 */
package app.launcher;
import com.badlogic.gdx.graphics.TextureData;

class DisposingTexture extends ManagedTexture {

    DisposingTexture(TextureData source) {
        super(source);
    }

    @Override
    public void dispose() {
        if (getTextureData().isManaged()) {
            BitmapTextureData btd = (BitmapTextureData) getTextureData();
            btd.dispose();
        }
        super.dispose();
    }

}
