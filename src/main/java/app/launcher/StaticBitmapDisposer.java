/*
 * Disposes the background pack shared by all widget previews and clears the static field, so later
 * calls do nothing.
 */
package app.launcher;

class StaticBitmapDisposer implements Disposable {
    final WidgetPreview widget;

    StaticBitmapDisposer(WidgetPreview widget) {
        this.widget = widget;
    }

    @Override
    public void dispose() {
        if(WidgetPreview.backgroundPack != null) {
            WidgetPreview.backgroundPack.dispose();
            WidgetPreview.backgroundPack = null;
        }

    }
}
