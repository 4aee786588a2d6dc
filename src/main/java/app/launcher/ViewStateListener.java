/*
 * Callbacks for a view's lifecycle: shown, resumed, resized, paused, hidden and destroyed.
 */
package app.launcher;

public interface ViewStateListener {
	
	void onViewShown();

	void onViewResumed();

	void onViewSizeChanged(int nWidth, int nHeight);

	void onViewPaused();

	void onViewHidden();

	void onViewDestroyed();

}
