/*
 * Listener for the trash info animation. It ignores start and update, and once the action stops it
 * asks the owning layer to open the app details screen for the stored package name.
 */
package app.launcher;

class TrashInfoCallback implements Action.ActionListener {
	
	final TrashInfoLayer owner;
	
	private final DragState dragState;
	private final String packageName;
	
	TrashInfoCallback(TrashInfoLayer owner, DragState dragState, String packageName) {
		this.owner = owner;
		this.dragState = dragState;
		this.packageName = packageName;
	}
	
	@Override
	public void onStart(Action action) {
	}
	
	@Override
	public void onStop(Action action) {
		owner.openAppDetails(dragState, packageName);
	}
	
	@Override
	public void onUpdate(Action action, float elapsed) {
	}
	
}
