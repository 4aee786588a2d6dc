package app.launcher;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.ObjectSet;

import java.io.InputStream;

/**
 * A texture pack: the libGDX atlas, loaded from a pack file, or from a pack stream drawn over an
 * existing texture.
 */
public class ResourcePack extends TextureAtlas {

    public ResourcePack(final String internalPath) {
        this(AppContext.files.internal(internalPath));
    }

    public ResourcePack(final FileHandle packFile) {
        super(packFile);
    }

    public ResourcePack(final FileHandle packFile, final FileHandle imagesDir) {
        super(packFile, imagesDir);
    }

    public ResourcePack(final Source source) {
        super(source);
    }

    /**
     * Reference-counted page textures are released rather than disposed, since others may still
     * hold them. The rest are disposed with the pack.
     */
    @Override
    public void dispose() {
        ObjectSet<Texture> textures = getTextures();
        for (Texture texture : textures) {
            if (texture instanceof ReferenceCounted) {
                ((ReferenceCounted) texture).release();
            } else {
                texture.dispose();
            }
        }
        textures.clear(0);
    }

    /**
     * Pack data read from a stream, with every page drawn from the given texture instead of the
     * image files the pack names. The pack holds a reference on the texture until it is disposed.
     */
    public static class Source extends TextureAtlasData {

        public Source(final InputStream input, final ManagedTexture texture) {
            load(new FileHandle("pack") {
                @Override
                public InputStream read() {
                    return input;
                }
            }, new FileHandle(""), false);
            texture.retain();
            for (Page page : getPages()) {
                page.texture = texture;
            }
        }
    }
}
