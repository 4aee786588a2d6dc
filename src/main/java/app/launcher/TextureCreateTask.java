/*
 * Second stage of the widget preview load, posted by BitmapLoadTask through postRunnable: it
 * builds a linear-filtered texture from the bitmap data, reports it to the callback and shows it
 * as the widget's preview.
 */
package app.launcher;

import android.graphics.Bitmap;
import com.badlogic.gdx.graphics.Texture;

class TextureCreateTask implements Runnable {
    final BitmapLoadTask parent;
    private final BitmapTextureData data;
    private final LoadCallback callback;
    private final String key;
    private final BitmapRenderer renderer;
    private final WidgetItem item;
    private final Bitmap bitmap;

    TextureCreateTask(BitmapLoadTask parent, BitmapTextureData data, LoadCallback callback, String key, BitmapRenderer renderer, WidgetItem item, Bitmap bitmap) {
        this.parent = parent;
        this.data = data;
        this.callback = callback;
        this.key = key;
        this.renderer = renderer;
        this.item = item;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        // A widget disposed since the first stage gets no texture and no third stage.
        if(!this.parent.widget.isDisposed()) {
            ManagedTexture texture = new ManagedTexture(this.data);

            texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            this.callback.onLoaded(2, this.key, texture);
            this.parent.widget.setPreviewImage(texture);
            // The bitmap goes back to the renderer only while the stage is not paused.
            if(!UIStage.getInstance().isPaused()) {
                AppContext.app.postRunnable(new TextureApplyTask(this, this.renderer, this.item, this.bitmap));
            }

        }
    }
}
