/*
 * Adds a manual reference count to a libGDX Texture and ties its disposal to TextureCache. Every
 * constructor ends in one of the two that call addToAutoRelease. A new texture therefore starts
 * with a count of 1 and is registered in the current autorelease pool. When that pool releases it
 * and nobody has retained it, the count reaches zero and dispose runs. dispose drops the texture
 * from TextureCache, by its key when TextureCache.addTexture set one and otherwise by searching
 * for this instance, and then frees the GL texture.
 */
package app.launcher;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.TextureData;
import com.badlogic.gdx.graphics.glutils.PixmapTextureData;

/**
 * ManagedTexture wraps {@link Texture} with reference counting.
 */
public class ManagedTexture extends Texture implements ReferenceCounted
{
    private String textureKeyName;
    
    /**
     * Starts at 1 to stand for the pool's pending release. retain adds one and release subtracts
     * one.
     */
    protected int referenceCount = 1;
    
    public ReferenceCounted autorelease()
    {
        return this.addToAutoRelease();
    }
    
    public ManagedTexture(final TextureData data)
    {
        super(data);
        addToAutoRelease();
    }

    public ManagedTexture(final FileHandle file, final Pixmap.Format format,
            final boolean useMipMaps)
    {
        super(file, format, useMipMaps);
        addToAutoRelease();
    }

    /**
     * The path is first resolved to a file handle by AssetPathResolver, then loaded with no
     * explicit format and no mipmaps.
     */
    public ManagedTexture(final String internalPath)
    {
        this(AssetPathResolver.getInstance().resolve(internalPath));
    }

    public ManagedTexture(final FileHandle file)
    {
        this(file, null, false);
    }

    public ManagedTexture(final FileHandle file, final boolean useMipMaps)
    {
        this(file, null, useMipMaps);
    }

    public ManagedTexture(final Pixmap pixmap)
    {
        this(new PixmapTextureData(pixmap, null, false, false));
    }

    public ManagedTexture(final Pixmap pixmap, final boolean useMipMaps)
    {
        this(new PixmapTextureData(pixmap, null, useMipMaps, false));
    }

    public ManagedTexture(final Pixmap pixmap, final Pixmap.Format format, final boolean useMipMaps)
    {
        this(new PixmapTextureData(pixmap, format, useMipMaps, false));
    }

    public ManagedTexture(final int width, final int height, final Pixmap.Format format)
    {
        // This constructor alone passes true as the last PixmapTextureData flag, so the texture
        // data takes care of the blank pixmap it creates here.
        this(new PixmapTextureData(new Pixmap(width, height, format), null, false, true));
    }

    // Set by TextureCache when the texture is cached under a key
    void setTextureKeyName(String keyName)
    {
        this.textureKeyName = keyName;
    }
    
    public String getTextureKeyName()
    {
        return textureKeyName;
    }

    @Override
    public void dispose()
    {
        // dispose throws while references remain, so callers should reach it through release
        // dropping the count to zero.
        if(referenceCount != 0)
        {
            throw new UiException("Reference count should equal 0");
        }
        
        // A keyed texture is removed by a direct map lookup; an unkeyed one needs TextureCache to
        // scan its entries for this instance.
        if(textureKeyName != null)
        {
            // if key name is set, remove by key name
            TextureCache.getInstance().removeTextureByKey(textureKeyName);
            textureKeyName = null;
        }
        else
        {
            TextureCache.getInstance().removeTexture(this);
        }
        
        super.dispose();
    }
    
    //
    // Reference count
    //
    
    public ReferenceCounted retain()
    {
        referenceCount++;
        
        return this;
    }

    public void release()
    {
        referenceCount--;
        
        if(referenceCount == 0)
        {
            // Auto release this object and this texture
            // should remove from the cache
            dispose();
        }
    }
    
    /**
     * Adds the texture to whichever pool ReleasePoolManager reports as current, so the pool in
     * force at construction time owns the initial reference.
     */
    public ManagedTexture addToAutoRelease()
    {
        ReleasePoolManager.getInstance().getCurrent().add(this);
        
        return this;
    }
    
    public int getReferenceCount()
    {
        return referenceCount;
    }
}
