/*
 * On a tap, treats the layer as a DrawerMenuItem and runs a workspace operation. The operation id
 * is the item's Integer user object, and the listener wraps the item.
 */
package app.launcher;

class PickerItemTapListener extends TapGestureListener {

	final PickerMenu outer;
	
	PickerItemTapListener(PickerMenu picker) {
		this.outer = picker;
	}
	
	@Override
	public void dispatch(TouchLayer layer, TouchEvent touchevent) {
		final DrawerMenuItem item = (DrawerMenuItem)layer;
		UIStage director = UIStage.getInstance();
		// Assumes the stage's current scene is a HomeScene; any other scene fails the cast.
		Workspace3 workspace = ((HomeScene)director.getCurrentScene()).getMainScreen().getWorkspace();
		PickerOperationListener operationlistener = new PickerOperationListener(this, item);
		workspace.runOperation(((Integer)item.getUserObject()).intValue(), operationlistener);
	}

}
