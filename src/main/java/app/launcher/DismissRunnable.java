/*
 * Completes a close started by StatusAlertDialog, calling Dialog's own cancel when isClosing is
 * set and its own dismiss otherwise.
 */
package app.launcher;

class DismissRunnable implements Runnable {
	final DialogAnimationListener listener;
	
	DismissRunnable(DialogAnimationListener listener) {
		this.listener = listener;
	}
	
	@Override
	public void run() {
		if (listener.dialog.isClosing) {
			listener.dialog.superCancel();
		} else {
			listener.dialog.superDismiss();
		}
	}
}
