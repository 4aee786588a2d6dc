/*
 * Disposes and clears the resize views' shared static resource pack, so the next view loads it
 * again.
 */
package app.launcher;

class ResourceReleaser implements Disposable {
    final WidgetResizeView owner;

    ResourceReleaser(WidgetResizeView owner) {
        this.owner = owner;
    }

    @Override
    public void dispose() {
        WidgetResizeView.resources.dispose();
        WidgetResizeView.resources = null;
    }
}
