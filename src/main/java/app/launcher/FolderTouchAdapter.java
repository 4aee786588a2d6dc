package app.launcher;

/**
 * Touches on the open folder outside its items end a title edit and are taken by the folder, so
 * they do not reach the pages below.
 */
class FolderTouchAdapter extends InputListenerAdapter {
    final FolderView owner;

    FolderTouchAdapter(FolderView owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouchDown(TouchLayer touchedLayer, TouchEvent touchEvent) {
        owner.updateTitleState();
        return true;
    }
}
