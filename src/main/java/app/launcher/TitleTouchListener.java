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

    /** The finger's lift: InputListenerAdapter hands it on as onTouchDragged. */
    @Override
    public void onTouchDragged(TouchLayer touchedLayer, TouchEvent touchEvent) {
        owner.titleChanged = owner.titleField.startEditing();
    }
}
