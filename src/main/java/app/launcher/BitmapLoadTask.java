/*
 * Heads a three-stage chain: this task makes the bitmap, TextureCreateTask turns it into a
 * texture, and TextureApplyTask hands the same bitmap back to the renderer.
 */
package app.launcher;

import android.graphics.Bitmap;

/**
 * First stage of loading a widget preview: renders the bitmap, then posts texture creation to
 * the engine with AppContext.app.postRunnable.
 */
class BitmapLoadTask implements Runnable {
    final WidgetPreview widget;
    private final BitmapRenderer renderer;
    private final WidgetItem item;
    private final LoadCallback callback;
    private final String key;

    BitmapLoadTask(WidgetPreview widget, BitmapRenderer renderer, WidgetItem item, LoadCallback callback, String key) {
        this.widget = widget;
        this.renderer = renderer;
        this.item = item;
        this.callback = callback;
        this.key = key;
    }

    @Override
    public void run() {
        // Each stage checks disposal again, because the widget may be disposed between posts; a
        // disposed widget gets no render here at all.
        if(!this.widget.isDisposed()) {
            Bitmap bitmap = this.renderer.render(this.item.providerInfo);
            BitmapTextureData textureData = new BitmapTextureData(bitmap);

            AppContext.app.postRunnable(new TextureCreateTask(this, textureData, this.callback, this.key, this.renderer, this.item, bitmap));
        }
    }
}
