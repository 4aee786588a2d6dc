/*
 * Dialog click listener that dismisses, with animation, the dialog given to its constructor rather
 * than the one passed to onClick2.
 */
package app.launcher;

class AnimationEndListener implements StatusAlertDialog.OnDialogClickListener {
	AnimationEndListener(DeleteNonEmptyScreenTask deletenonemptyscreentask, StatusAlertDialog dialog) {
		owner = deletenonemptyscreentask;
		animation = dialog;
	}

	@Override
	public void onClick2(StatusAlertDialog dialog) {
		animation.dismissWithAnimation();
	}
	private final StatusAlertDialog animation;
	final DeleteNonEmptyScreenTask owner;
}
