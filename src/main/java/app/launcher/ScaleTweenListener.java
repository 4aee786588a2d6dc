/*
 * When the tween action stops, sets the item to the stored scale, so it ends at exactly that value
 * wherever the tween stopped.
 */
package app.launcher;

class ScaleTweenListener extends Action.EmptyActionListener {
    private final ShortcutView item;
    private final float scale;
    final FolderView folder;

    ScaleTweenListener(FolderView folderView, ShortcutView shortcutView, float scale) {
        this.folder = folderView;
        this.item = shortcutView;
        this.scale = scale;
    }

    public void onStop(Action action) {
        this.item.setScale(this.scale);
    }
}
