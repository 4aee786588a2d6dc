package app.launcher;

class DisposingTexture extends Texture {

    DisposingTexture(TextureSource source) {
        super(source);
    }

    @Override
    public void dispose() {
        // Managed texture data is disposed before the texture itself.
        if (getTextureData().isManaged()) {
            BitmapTextureData btd = (BitmapTextureData) getTextureData();
            btd.dispose();
        }
        super.dispose();
    }

}
