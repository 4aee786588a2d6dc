package app.launcher;

import com.evvavo.launcher.framework.HSLauncher;

/**
 * Taps on a page's edit controls. On the home pages in edit mode: the delete control (tag 101)
 * removes the page, asking first when it holds items, and the home control (tag 104) makes the
 * page the home page. In the page switcher: a tap on a page opens it.
 */
class PageClickListener extends TapGestureListener {

	final Workspace3 workspace;
	final PrismPreview preview;
	private final FactoryQuadActor page;

	PageClickListener(Workspace3 workspace) {
		this.workspace = workspace;
		this.preview = null;
		this.page = null;
	}

	PageClickListener(PrismPreview preview, FactoryQuadActor page) {
		this.workspace = null;
		this.preview = preview;
		this.page = page;
	}

	@Override
	public void dispatch(TouchLayer layer, TouchEvent event) {
		if (preview != null) {
			// The tapped page is turned to the front, then the switcher closes onto it.
			preview.scrollX = -(preview.pageWidth + preview.pageGap) * preview.pages.indexOf(page);
			preview.updateTransforms();
			preview.appendPageAnimated(1.0f, 0.0f);
			return;
		}
		if (workspace.isInteracting()) {
			return;
		}
		CellLayout2 cellLayout = (CellLayout2) layer.getParent();
		if (layer.getTag() == 101) {
			workspace.deletePage(cellLayout);
		} else if (layer.getTag() == 104) {
			HSLauncher launcher = (HSLauncher) AppContext.contextHolder.getContext();
			int index = workspace.indexOfPage(cellLayout);
			launcher.setHomeIndex(index);
			workspace.setCurrentScreen(index);
			workspace.showAllControls();
		}
	}
}
