package app.launcher;

import com.badlogic.gdx.graphics.Pixmap;

/**
 * Icon texture of a built-in shortcut, made from its drawable's pixmap.
 */
class IconLoader extends ManagedTexture {
    final HomeScreen owner;

    IconLoader(HomeScreen owner, Pixmap pixmap) {
        super(pixmap);
        this.owner = owner;
    }

    /**
     * Releases only while refCount is nonzero; a managed pixmap is disposed together with the
     * texture.
     */
    @Override
    public void dispose() {
        if (this.referenceCount != 0) {
            if (getTextureData().isManaged()) {
                getTextureData().consumePixmap().dispose();
            }
            super.dispose();
        }
    }
}
