/*
 * When the dialog's close animation ends, hides its content view and queues a DismissRunnable that
 * completes the cancel or dismiss.
 */
package app.launcher;

import android.view.View;
import android.view.animation.Animation;

class DialogAnimationListener implements Animation.AnimationListener {
	
	final StatusAlertDialog dialog;
	
	DialogAnimationListener(StatusAlertDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public void onAnimationStart(Animation animation) {
	}
	
	@Override
	public void onAnimationEnd(Animation animation) {
		dialog.contentView.setVisibility(View.GONE);
		// Posting defers the real close until after this animation callback has returned.
		dialog.contentView.post(new DismissRunnable(this));
	}
	
	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
