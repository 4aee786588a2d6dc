/*
 * Texture built from a pixmap whose dispose also frees the pixmap still held by its managed
 * texture data; it works only while referenceCount is nonzero, so a second call does nothing.
 */
package app.launcher;
import com.badlogic.gdx.graphics.Pixmap;

class DisposableTexture extends ManagedTexture {
    final TopImageLoader loader;

    DisposableTexture(TopImageLoader topImageLoader, Pixmap pixmap) {
        super(pixmap);
        this.loader = topImageLoader;
    }

    public void dispose() {
        if (this.referenceCount != 0) {
            if (getTextureData().isManaged()) {
                // Managed data keeps its pixmap for reloading, so it is taken and disposed here
                // before the texture itself is released.
                getTextureData().consumePixmap().dispose();
            }
            super.dispose();
        }
    }
}
