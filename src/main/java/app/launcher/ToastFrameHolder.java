/*
 * Lazily created singleton that loads a texture pack from the classpath, serves one frame region
 * and its size from it, and keeps a first-in, first-out queue of popup dialogs. release disposes
 * the instance and clears the static field, so the next getInstance loads the pack again. dispose
 * detaches and disposes every queued dialog before disposing the atlas.
 */
package app.launcher;

import java.util.LinkedList;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.Texture;

public final class ToastFrameHolder implements Disposable {

    private ResourcePack atlas;
    private final LinkedList<PopupDialog> entries = new LinkedList<PopupDialog>();

    private static ToastFrameHolder instance;

    private ToastFrameHolder() {
        atlas = new ResourcePack(AppContext.files.classpath("com/evvavo/uiengine/resource/toast_frame_holo.9.pack"));
    }

    public static ToastFrameHolder getInstance() {
        if (instance == null) {
            instance = new ToastFrameHolder();
        }
        return instance;
    }

    public static void release() {
        if (instance != null) {
            instance.dispose();
            instance = null;
        }
    }

    public TextureRegion getToastFrame() {
        // Looks the region up on each call and sets linear filtering on the texture behind it.
        TextureRegion texture = atlas.findRegion("toast_frame_holo");
        texture.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        return texture;
    }

    public float getFrameWidth() {
        return atlas.findRegion("toast_frame_holo").getRegionWidth();
    }

    public float getFrameHeight() {
        return atlas.findRegion("toast_frame_holo").getRegionHeight();
    }

    public int getEntryCount() {
        return entries.size();
    }

    @Override
    public void dispose() {
        if (entries.size() > 0) {
            for (PopupDialog entry : entries) {
                entry.removeFromParent();
                entry.dispose();
            }
            entries.clear();
        }
        if (atlas != null) {
            atlas.dispose();
            atlas = null;
        }
    }

    public void addEntry(PopupDialog event) {
        entries.add(event);
    }

    public PopupDialog removeEntry() {
        if (entries.size() > 0) {
            // Takes the head, so dialogs leave in the order added; an empty queue gives null.
            return entries.remove();
        }
        return null;
    }

    public PopupDialog peekEntry() {
        if (entries.size() > 0) {
            // Same head as removeEntry, without taking it.
            return entries.get(0);
        }
        return null;
    }

}
