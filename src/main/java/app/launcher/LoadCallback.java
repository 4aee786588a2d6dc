package app.launcher;

import com.badlogic.gdx.graphics.Texture;

import java.util.HashMap;

/**
 * Takes the images that background loads produce (widget previews, item icons) and keeps them by
 * key, so a later view of the same key shows its image at once. Phase 0 starts over: a theme
 * change makes every kept image stale.
 */
public class LoadCallback {
    private static LoadCallback instance;

    private final HashMap<String, Texture> loaded = new HashMap<String, Texture>();

    public static synchronized LoadCallback getInstance() {
        if (instance == null) {
            instance = new LoadCallback();
        }
        return instance;
    }

    public synchronized void setPhase(int phase) {
        if (phase == 0) {
            // Views still showing an image keep their own reference to it.
            for (Texture texture : loaded.values()) {
                if (texture instanceof ManagedTexture) {
                    ((ManagedTexture) texture).release();
                }
            }
            loaded.clear();
        }
    }

    public synchronized Texture getCached(String key) {
        return loaded.get(key);
    }

    /**
     * kind tells what was loaded (2: a widget preview); the image is kept under key.
     */
    public synchronized void onLoaded(int kind, String key, Texture texture) {
        if (texture instanceof ManagedTexture && loaded.get(key) != texture) {
            ((ManagedTexture) texture).retain();
        }
        Texture old = loaded.put(key, texture);
        if (old instanceof ManagedTexture && old != texture) {
            ((ManagedTexture) old).release();
        }
    }
}
