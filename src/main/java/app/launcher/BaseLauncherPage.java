/*
 * A base page node that builds its input layers and registers itself with the hosting activity. It
 * registers as launcher API, as launcher listener, and for the "hs_msg_share_request" event; the
 * drag-drop layer is nested inside the touch layer.
 */
package app.launcher;

import com.evvavo.launcher.framework.HSLauncher;

public abstract class BaseLauncherPage extends PhysicsWorldNode implements LauncherApi, LauncherListener {

	protected DragDropLayer dragDropLayer;
	protected TouchLayer touchLayer;

	public BaseLauncherPage() {
		super();
		initLayers();
	}

	@Override
	public DragDropLayer getDragDropLayer() {
		return dragDropLayer;
	}

	@Override
	public void dispose() {
		super.dispose();
		dragDropLayer = null;
	}

	/**
	 * Runs from the constructor, so a subclass override executes before that subclass's own fields
	 * are initialized.
	 */
	protected void initLayers() {

		// Enable touches for launcher pages
		touchLayer = new TouchLayer();
		touchLayer.enableTouch();
		addChild(touchLayer);

		// Register launcher pages to activity events
		HSLauncher activity = (HSLauncher) AppContext.contextHolder.getContext();
		activity.addLauncherApi((LauncherApi) this);
		activity.addLauncherListener((LauncherListener) this);
		
		EventDispatcher2.getInstance().register(this, new LauncherTextCallback(this), "hs_msg_share_request", null);

		dragDropLayer = new DragDropLayer();
		touchLayer.addChild(dragDropLayer);
	}
}
