package app.launcher;

import java.util.HashMap;
import java.util.Map;

/**
 * TextureCache is a texture pool. All the textures created from the
 * TextureCache will stay cached until someone releases them manually.
 */
public final class TextureCache
{
    /**
     * Path-to-texture map. The cache holds no reference count of its own.
     */
    private final HashMap<String, ManagedTexture> textures = new HashMap<String, ManagedTexture>();
    
    private static TextureCache instance;
    
    public static TextureCache getInstance()
    {
        if(instance == null)
        {
            instance = new TextureCache();
        }
        
        return instance;
    }
    
    public static void destroy()
    {
        if(instance != null)
        {
            // Only forgets the textures. None are released or disposed.
            instance.clear();
            instance=null;
        }
    }
    
    /**
     * A cached texture is returned without retain. A new one starts with count 1 in the current
     * pool, so callers that keep it must retain it.
     */
    public ManagedTexture getTexture(String resourcePath)
    {
        ManagedTexture texture = textures.get(resourcePath);
        
        if(texture == null)
        {
            texture = new ManagedTexture(resourcePath);
            
            // add the texture to the list
            addTexture(resourcePath, texture);
        }
        
        return texture;
    }
    
    /**
     * Allow to add caller create textures to the cache{@link TextureCache}
     * @param resoucePath the resourcePath of this texture
     * @param texture this texture
     */
    public void addTexture(String resoucePath, ManagedTexture texture)
    {
        if(resoucePath == null || texture == null)
            return;

        // The key lets dispose remove the entry without scanning.
        texture.setTextureKeyName(resoucePath);
        
        // An existing entry under the same path is replaced, but the old texture keeps its key
        // name.
        textures.put(resoucePath, texture);
    }
    
    public void removeTexture(ManagedTexture texture)
    {
        if(texture == null)
        {
            return;
        }
        
        String resourcePath = null;
        
        // Linear scan, matching by identity.
        for (Map.Entry<String, ManagedTexture> iterator : textures.entrySet())
        {
            if(iterator.getValue() == texture)
            {
                resourcePath = iterator.getKey();
                break;
            }
        }
        
        if(resourcePath != null)
        {
            removeTextureByKey(resourcePath);
        }
    }
    
    public void removeTextureByKey(String resourcePath)
    {
        if(resourcePath == null)
        {
            return;
        }
        
        textures.remove(resourcePath);
    }
    
    public void clear()
    {
        textures.clear();
    }
}
