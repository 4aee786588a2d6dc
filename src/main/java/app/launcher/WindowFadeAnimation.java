/*
 * Fades the dialog's whole window rather than the view the animation runs on, by setting the
 * window alpha to one minus the progress on each frame.
 */
package app.launcher;

import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Transformation;

class WindowFadeAnimation extends Animation {
	final StatusAlertDialog dialog;
	
	WindowFadeAnimation(StatusAlertDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		WindowManager.LayoutParams params = this.dialog.getWindow().getAttributes();
		// For example, an interpolated time of 0.25 gives alpha 0.75.
		params.alpha = 1.0F - interpolatedTime;
		this.dialog.getWindow().setAttributes(params);
	}
}
