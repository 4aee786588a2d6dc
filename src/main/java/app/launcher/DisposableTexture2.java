/*
 * Texture whose dispose first releases its BitmapTextureData when that data is managed, then
 * disposes the base texture.
 */
package app.launcher;
import com.badlogic.gdx.graphics.TextureData;

class DisposableTexture2 extends ManagedTexture {
    DisposableTexture2(TextureData textureSource) {
        super(textureSource);
    }

    @Override
    public void dispose() {
        if (getTextureData().isManaged()) {
            ((BitmapTextureData) getTextureData()).dispose();
        }
        super.dispose();
    }
}
