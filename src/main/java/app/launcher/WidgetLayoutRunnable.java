/*
 * Applies a new size and bounds to a widget host view. It reports the size with the same width and
 * height as minimum and maximum, stores the bounds in its ViewLayout params, then requests layout
 * and a redraw.
 */
package app.launcher;

import android.annotation.SuppressLint;

class WidgetLayoutRunnable implements Runnable {
	final WidgetResizeView resizeView;
	private final WidgetHostView hostView;
	private final int width;
	private final int height;
	private final int left;
	private final int top;
	
	WidgetLayoutRunnable(WidgetResizeView resizeView, WidgetHostView hostView, int width, int height, int left, int top) {
		this.resizeView = resizeView;
		this.hostView = hostView;
		this.width = width;
		this.height = height;
		this.left = left;
		this.top = top;
	}
	
	@SuppressLint("NewApi")
	@Override
	public void run() {
		this.hostView.updateAppWidgetSize(null, this.width, this.height, this.width, this.height);
		// The host view must sit in a ViewLayout, or this cast throws ClassCastException.
		ViewLayout.LayoutParams param = (ViewLayout.LayoutParams) this.hostView.getLayoutParams();
		param.setBounds(this.left, this.top, this.width, this.height);
		this.hostView.requestLayout();
		this.hostView.invalidate();
	}
}
