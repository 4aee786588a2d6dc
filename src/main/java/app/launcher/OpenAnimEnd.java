package app.launcher;

/**
 * Ends the open animation: input, blocked by animateOpen, is let through again.
 */
class OpenAnimEnd extends Action.EmptyActionListener {
    final FolderView owner;

    OpenAnimEnd(FolderView owner) {
        this.owner = owner;
    }

    @Override
    public void onStop(Action action) {
        UIStage.getInstance().setStageBlocked(false);
        owner.enableTouch();
    }
}
