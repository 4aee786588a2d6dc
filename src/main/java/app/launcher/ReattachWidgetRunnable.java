/*
 * When the launcher's Workspace2 exists, puts the node's stored widget layout back as a screen or,
 * if the node has none, adds a new screen and stores that on the node.
 */
package app.launcher;

import com.evvavo.launcher.framework.HSLauncher;

class ReattachWidgetRunnable implements Runnable {
	final Workspace owner;
	private final Node node;

	ReattachWidgetRunnable(Workspace workspace, Node actionNode) {
		owner = workspace;
		node = actionNode;
	}

	@Override
	public void run() {
		Workspace2 controller = ((HSLauncher) AppContext.contextHolder.getContext()).getWorkspace2();
		if (controller != null) {
			// Attach property 257 holds the node's widget layout.
			ViewLayout viewLayout = (ViewLayout) node.getAttachProperty(257);
			if (viewLayout != null) {
				// A layout still attached to a parent cannot be added again, so this throws
				// instead.
				if (viewLayout.getParent() != null) {
					throw new LayoutException("The layout's parent should be null.");
				}
				controller.attachScreen(viewLayout);
			} else {
				viewLayout = (ViewLayout) controller.addScreen();
				node.setAttachProperty(257, viewLayout);
			}
		}
	}
}
