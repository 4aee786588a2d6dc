/*
 * Applies the scale captured at construction to the target shortcut view once the animation it
 * listens to stops; the folder view reference is kept but not read here.
 */
package app.launcher;

class ScaleAnimationListener extends Action.EmptyActionListener {
    final FolderView2 folderView;
    private final ShortcutView target;
    private final float scale;


    ScaleAnimationListener(FolderView2 folderView, ShortcutView view, float f) {
        this.folderView = folderView;
        target = view;
        scale = f;
    }


    @Override
    public void onStop(Action animation) {
        target.setScale(scale);
    }
}
