package app.launcher;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;

import java.util.HashMap;

/**
 * Process-wide lookup of images by name: the regions of the packs added to it and single
 * textures added under a key, each seen as a region covering the whole texture.
 */
public final class ResourceCache implements Disposable {
    private static ResourceCache instance;

    private final HashMap<String, AtlasRegion> regions = new HashMap<String, AtlasRegion>();
    /**
     * The textures added by key, which this cache holds a reference on.
     */
    private final HashMap<String, Texture> textures = new HashMap<String, Texture>();

    private ResourceCache() {
    }

    public static ResourceCache getInstance() {
        if (instance == null) {
            instance = new ResourceCache();
        }

        return instance;
    }

    public static void destroy() {
        if (instance != null) {
            instance.dispose();
            instance = null;
        }
    }

    /**
     * Adds every region of the pack. A later region with the same name replaces an earlier one.
     * The pack stays owned by the caller.
     */
    public void addPack(ResourcePack pack) {
        for (AtlasRegion region : pack.getRegions()) {
            regions.put(region.name, region);
        }
    }

    /**
     * Adds the whole texture as a region named key, replacing any entry of that name. A
     * reference-counted texture is retained until it is removed.
     */
    public void addTexture(String key, Texture texture) {
        remove(key);
        if (texture instanceof ReferenceCounted) {
            ((ReferenceCounted) texture).retain();
        }
        AtlasRegion region = new AtlasRegion(texture, 0, 0, texture.getWidth(), texture.getHeight());
        region.name = key;
        regions.put(key, region);
        textures.put(key, texture);
    }

    /**
     * Returns the region of that name, or null when nothing was added under it.
     */
    public AtlasRegion getRegion(String name) {
        return regions.get(name);
    }

    public void remove(String key) {
        regions.remove(key);
        Texture texture = textures.remove(key);
        if (texture instanceof ReferenceCounted) {
            ((ReferenceCounted) texture).release();
        }
    }

    @Override
    public void dispose() {
        for (Texture texture : textures.values()) {
            if (texture instanceof ReferenceCounted) {
                ((ReferenceCounted) texture).release();
            }
        }
        textures.clear();
        regions.clear();
    }
}
