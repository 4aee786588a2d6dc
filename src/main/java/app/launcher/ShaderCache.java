package app.launcher;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.evvavo.uiengine.utils.UIEncryption;

import java.util.HashMap;
import java.util.Map;

/**
 * Caches shaders by name so they can be reused.
 */
public final class ShaderCache implements Disposable
{
    /**
     * Shaders keyed by name. The three built-ins are compiled when the cache is first created.
     */
    private final HashMap<String, ShaderProgram> shaders = new HashMap<String, ShaderProgram>();
    
    private static ShaderCache instance;

    private ShaderCache()
    {
        // Register the built-in shaders
        shaders.put("position_color", PositionColorShader.createShader());
        shaders.put("position_texture", PositionTextureShader.createShader());
        shaders.put("position_texture_color", PositionTextureColorShader.createShader());        
    }
    
    public static ShaderCache getInstance()
    {
        if(instance == null)
        {
            instance = new ShaderCache();
        }
        
        return instance;
    }
    
    /**
     * Disposes every cached shader. The next getInstance builds a new cache and recompiles the
     * built-ins.
     */
    public static void destroy()
    {
        if(instance != null)
        {
            instance.dispose();
            instance = null;
        }
    }

    /**
     * Get a shader, if the shader is not found, the function returns NULL
     * @param shaderName the shader name to get
     * @return the found shader, or NULL if the shader not found
     */
    public ShaderProgram getShader(String shaderName)
    {
        // Only the three names below can be loaded on demand. Any other unknown name returns null
        // and is not cached.
        ShaderProgram shader = shaders.get(shaderName);
        
        // If shader is not found, try to load it
        if (shader == null)
        {
            // Search if it is grey scale shader
            if (shaderName.equals("grey_scale"))
            {
                String vs = PositionTextureColorShader.vertexSource;
                byte[] bytes = AppContext.files.classpath("com/evvavo/uiengine/resource/shaders/gles_grey_scale.fsh").readBytes();

                // The asset bytes are decrypted before use as fragment source. The vertex source
                // is shared with position_texture_color.
                byte[] data = UIEncryption.decrypt(bytes);
                String fs = new String(data);

                shader = new ShaderProgram(vs, fs);
            }
            else if (shaderName.equals("gaussian_blur_h"))
            {
                String vs = PositionTextureColorShader.vertexSource;
                byte[] bytes = AppContext.files.classpath("com/evvavo/uiengine/resource/shaders/gles_gaussian_blur_h.fsh").readBytes();

                byte[] data = UIEncryption.decrypt(bytes);
                String fs = new String(data);

                shader = new ShaderProgram(vs, fs);
            }
            else if (shaderName.equals("gaussian_blur_v"))
            {
                String vs = PositionTextureColorShader.vertexSource;
                byte[] bytes = AppContext.files.classpath("com/evvavo/uiengine/resource/shaders/gles_gaussian_blur_v.fsh").readBytes();

                byte[] data = UIEncryption.decrypt(bytes);
                String fs = new String(data);

                shader = new ShaderProgram(vs, fs);
            }
            
            // we find a shader, add it to the cache
            if (shader != null)
            {
                // Only compiled shaders are cached. A failed compile throws instead of returning.
                if (shader.isCompiled())
                {
                    shaders.put(shaderName, shader);
                }
                else
                {
                    throw new UiException("Couldn't compile shader: " + shader.getLog());
                }
            }
        }

        return shader;
    }

    @Override
    public void dispose()
    {
        // Iterate the buffer to dispose all the shaders
        for (Map.Entry<String, ShaderProgram> entry : shaders.entrySet())
        {
            entry.getValue().dispose();
        }
        
        shaders.clear();   
    }
    
    /**
     * Register your customize shader into the cache. So that you can reuse this shader in your application
     * @param shader the shader you want to add
     * @param shaderName the shader name, the shader name should be unique. Same shader name will not be replaced
     * @return TRUE if add shader succeed, otherwise false.
     */
    public boolean addShader(ShaderProgram shader, String shaderName)
    {
        // An existing name is never replaced. A rejected shader is not disposed by this cache.
        if (shaders.get(shaderName) == null)
        {
            shaders.put(shaderName, shader);
            return true;
        }
        
        return false;
    }

}
