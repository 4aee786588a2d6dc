/*
 * A drawer grid page that shows a loading view until the page turns dirty, and animates its
 * shortcut icons each time a sort order is applied. visit keeps the loading view as the node's
 * user object so it can later be found and disposed, and hintPending limits its creation to once.
 */
package app.launcher;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Random;

class GuideHintNode extends GridPage {

	boolean hintPending = true;
	final DrawerScreen drawerScreen;

	GuideHintNode(DrawerScreen screen, GridPage.GridConfig config) {
		super(config);
		this.drawerScreen = screen;
	}

	@Override
	public TouchLayer createContentView() {
		return new DrawerScreen.ChildVisitor();
	}

	@Override
	public boolean refreshNext() {
		// While the page is clean and actions are still running, the parent refresh is skipped and
		// false is returned.
		if (!this.dirty && getNumberOfRunningActions() != 0) {
			return dirty;
		}
		return super.refreshNext();
	}

	@Override
	public void setSortComparator(
			Comparator<ItemInfo2> sortComparator) {
		super.setSortComparator(sortComparator);
		addHints();
	}

	void addHints() {
		CellLayout group = ((CellLayout2) getPage(getCurrentPage())).getContainer();
		Random random = new Random();
		// One random value from 0 to 2, shared by every icon in this pass.
		int no = random.nextInt(3);
		ArrayList<Node> list = group.getChildren();
		if (list == null || list.size() == 0) {
			return;
		}
		int size = list.size();
		// i counts all children, not only shortcuts, so each shortcut gets its position in the
		// container.
		for (int i = 0; i < size; i++) {
			Node o = list.get(i);
			if (o instanceof ShortcutView) {
				ShortcutView sm = ((ShortcutView) o);
				drawerScreen.animateIcon(sm, i, no);
			}
		}
	}

	@Override
	public void visit(Camera render) {
		boolean visible = false;
		if (drawerScreen.getMenu() != null && drawerScreen.getMenu().getEffectMenu() != null) {
			visible = drawerScreen.getMenu().getEffectMenu().isVisible();
		}
		if (!this.dirty) {
			// Show a loading view once while the page is not yet ready
			if (!visible) {
				if (hintPending && getUserObject() == null) {
					HomeScene home = (HomeScene) UIStage.getInstance()
							.getCurrentScene();
					Node loadingNode = home.createLoadingView(
							home.getWidth(), home.getHeight(), 0, 0.25f);
					addChild(loadingNode);
					setUserObject(loadingNode);
					hintPending = false;
				}
			}
		} else {
			// Once dirty, the loading view is detached and disposed, and the user object is
			// cleared so this runs only once.
			if (getUserObject() != null) {
				Node o = (Node) getUserObject();
				setUserObject(null);
				o.removeFromParent();
				o.dispose();
			}
		}
		super.visit(render);
	}
}
