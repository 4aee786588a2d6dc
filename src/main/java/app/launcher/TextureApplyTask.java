/*
 * Last stage of the widget preview load: if the widget, reached through both parent tasks, is
 * still alive, hands the bitmap back to the renderer for the provider.
 */
package app.launcher;

import android.graphics.Bitmap;

class TextureApplyTask implements Runnable {
    final TextureCreateTask parent;
    private final BitmapRenderer renderer;
    private final WidgetItem item;
    private final Bitmap bitmap;

    TextureApplyTask(TextureCreateTask parent, BitmapRenderer renderer, WidgetItem item, Bitmap bitmap) {
        this.parent = parent;
        this.renderer = renderer;
        this.item = item;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        if(!this.parent.parent.widget.isDisposed()) {
            this.renderer.applyTo(this.item.providerInfo, this.bitmap);
        }
    }
}
