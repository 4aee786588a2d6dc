/*
 * Moves a sprite's size and position with an action's progress by linear interpolation from start
 * values plus deltas. When the action stops, the end action is posted to the app.
 */
package app.launcher;

class ResizeAnimationListener implements Action.ActionListener {
	final FolderView3 folder;
	private final Sprite sprite;
	private final float startWidth;
	private final float deltaWidth;
	private final float startHeight;
	private final float deltaHeight;
	private final float startX;
	private final float deltaX;
	private final float startY;
	private final float deltaY;
	private final Runnable endAction;
	
	ResizeAnimationListener(FolderView3 folder, Sprite sprite,
			float startWidth, float deltaWidth,
			float startHeight, float deltaHeight,
			float startX, float deltaX,
			float startY, float deltaY,
			Runnable endAction) {
		this.folder = folder;
		this.sprite = sprite;
		this.startWidth = startWidth;
		this.deltaWidth = deltaWidth;
		this.startHeight = startHeight;
		this.deltaHeight = deltaHeight;
		this.startX = startX;
		this.deltaX = deltaX;
		this.startY = startY;
		this.deltaY = deltaY;
		this.endAction = endAction;
	}
	
	@Override
	public void onStart(Action action) {
	}
	
	@Override
	public void onUpdate(Action action, float factor) {
		// Each value is start plus delta times factor; for example, startWidth 100 and deltaWidth
		// 50 at factor 0.4 give width 120.
		this.sprite.setSize(this.startWidth + this.deltaWidth * factor, this.startHeight + this.deltaHeight * factor);
		this.sprite.setPosition(this.startX + deltaX * factor, this.startY + deltaY * factor);
	}
	
	@Override
	public void onStop(Action action) {
		// The end action is posted rather than called, so it runs later from the app's queue and
		// not inside this callback.
		AppContext.app.postRunnable(endAction);
	}
}
