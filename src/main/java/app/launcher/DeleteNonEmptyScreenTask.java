/*
 * Runnable that shows a status alert dialog about deleting a non-empty screen, using the launcher
 * reached through owner.owner for the dialog and its strings. In home-editing mode the dialog
 * offers cancel and OK, and OK is handled by an ActionCompletionCallback built from this task, the
 * folder and the dialog. Outside that mode the dialog shows a different message with only OK,
 * handled by an AnimationEndListener.
 */
package app.launcher;

class DeleteNonEmptyScreenTask implements Runnable {

	private final FactoryQuadActor folder;

	DeleteNonEmptyScreenTask(NodeSelectionHandler handler, FactoryQuadActor folder) {
		owner = handler;
		this.folder = folder;
		
	}

	public void run() {
        if(AppContextHolder.getInstance().isHomeEditing()){
            final StatusAlertDialog dialog = new StatusAlertDialog(owner.owner.launcher, 3);
            // Both dialogs are dismissed by a touch outside them.
            dialog.setCanceledOnTouchOutside(true);
            dialog.setTitleText(owner.owner.launcher.getString(com.evvavo.launcher.venus.R.string.delete_non_empty_screen_hint));
            dialog.setContentText(owner.owner.launcher.getString(com.evvavo.launcher.venus.R.string.delete_non_empty_screen));
            dialog.setCancelButtonText(owner.owner.launcher.getString(android.R.string.cancel));
            dialog.setConfirmButtonText(owner.owner.launcher.getString(android.R.string.ok));
            dialog.setConfirmClickListener(new ActionCompletionCallback(this,folder, dialog));
            dialog.show();
        }else{
            final StatusAlertDialog dialog = new StatusAlertDialog(owner.owner.launcher, 3);
            dialog.setCanceledOnTouchOutside(true);
            dialog.setTitleText(owner.owner.launcher.getString(com.evvavo.launcher.venus.R.string.delete_non_empty_screen_hint));
            dialog.setContentText(owner.owner.launcher.getString(com.evvavo.launcher.venus.R.string.disable_delete_non_empty_screen));
            dialog.setConfirmButtonText(owner.owner.launcher.getString(android.R.string.ok));
            dialog.setConfirmClickListener(new AnimationEndListener(this,dialog));
            dialog.show();
        }

	}

    /**
     * Its own owner supplies the launcher used for dialog context and resource strings.
     */
    final NodeSelectionHandler owner;
}
