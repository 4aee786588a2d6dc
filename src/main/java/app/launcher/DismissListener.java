package app.launcher;

/**
 * Action listener for dismiss tween; detaches the card node once the tween stops.
 */
class DismissListener implements Action.ActionListener {

    final DialogDismisser owner;

    DismissListener(DialogDismisser owner) {
        this.owner = owner;
    }

    @Override
    public void onStart(Action action) {
    }

    @Override
    public void onStop(Action action) {
        // Removal is posted to the handler, so it runs after this stop callback rather than inside
        // it.
        AppContext.app.postRunnable(new DetachNodeTask(this));
    }

    @Override
    public void onUpdate(Action action, float f) {
    }
}
