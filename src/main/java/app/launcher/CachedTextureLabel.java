package app.launcher;

class CachedTextureLabel extends ManagedTexture {

    final TextLabel owner;

    CachedTextureLabel(TextLabel owner, TextureSource source) {
        super(source);
        this.owner = owner;
    }

    /**
     * A zero handle means the texture is already disposed. Otherwise the retained pixmap is freed
     * as well.
     */
    @Override
    public void dispose() {
        if (handle == 0) {
            return;
        }

        final TextureData data = getTextureData();
        data.getPixmap().dispose();
        super.dispose();
    }
}
