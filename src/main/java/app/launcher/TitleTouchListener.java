package app.launcher;

/**
 * A tap on the folder title starts editing it; updateTitleState ends the edit later.
 */
class TitleTouchListener extends InputListenerAdapter {
    final FolderView owner;

    TitleTouchListener(FolderView owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouchDown(TouchLayer touchedLayer, TouchEvent touchEvent) {
        return true;
    }

    @Override
    public void onTouchUp(TouchLayer touchedLayer, TouchEvent touchEvent) {
        if (!owner.titleChanged) {
            owner.titleChanged = owner.titleField.startEditing();
        }
    }
}
