/*
 * Runnable that scans every page of owner.owner.sortGrid and, among the DrawerMenuItem children,
 * focuses the one equal to target and unfocuses all others. It then saves values[0] as the drawer
 * screen barrel id.
 */
package app.launcher;

import java.util.ArrayList;

class ChildVisibilityUpdater implements Runnable {
	
	final ResolveItemAction owner;
	private final TouchLayer target;
	private final int[] values;
	
	ChildVisibilityUpdater(ResolveItemAction owner, TouchLayer layer, int[] values) {
		this.owner = owner;
		this.target = layer;
		this.values = values;
	}
	
	@Override
	public void run() {
		final int size = owner.owner.sortGrid.getPageCount();
		for (int i = 0; i < size; ++i) {
			final CellLayout2 cellLayout = (CellLayout2) owner.owner.sortGrid.getPage(i);
			final ArrayList<Node> children = cellLayout.getContainer().getChildren();
			// Pages with no children are skipped, and children of other types are never touched.
			if (children == null || children.size() == 0) {
				continue;
			}
			for (int j = 0; j < children.size(); ++j) {
				final Node item = children.get(j);
				if (item instanceof DrawerMenuItem) {
					final DrawerMenuItem layer = (DrawerMenuItem) item;
					if (layer.equals(target)) {
						layer.setFocused(true);
					} else {
						layer.setFocused(false);
					}
				}
			}
		}
		LauncherSettings.setDrawerScreenBarrelId(values[0]);
	}
	
}
