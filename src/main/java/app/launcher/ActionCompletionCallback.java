/*
 * Click handler for a confirmation dialog: it removes the held actor as a page from the object
 * reached through the task's owner chain, then dismisses the dialog with its animation.
 */
package app.launcher;

class ActionCompletionCallback implements StatusAlertDialog.OnDialogClickListener {
    private final FactoryQuadActor node;
    final DeleteNonEmptyScreenTask owner;
    private final StatusAlertDialog sequence;

    ActionCompletionCallback(DeleteNonEmptyScreenTask name2, FactoryQuadActor quadActor, StatusAlertDialog sequence) {
        this.owner = name2;
        this.node = quadActor;
        this.sequence = sequence;
    }

    @Override
    public void onClick2(StatusAlertDialog p1) {
        // The actor must also be a TouchLayer, or this cast throws ClassCastException.
        this.owner.owner.owner.removePage((TouchLayer) this.node);
        this.sequence.dismissWithAnimation();
    }
}
