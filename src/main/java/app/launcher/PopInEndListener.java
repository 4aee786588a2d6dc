package app.launcher;

import com.evvavo.launcher.framework.HSLauncher;
import com.evvavo.launcher.framework.HSModel;

/**
 * Once the gap of a deleted page has closed, the page leaves the switcher and the home pages with
 * its items, the home index follows its page, and the screens are saved.
 */
class PopInEndListener extends Action.EmptyActionListener {

	final PrismPreview owner;
	private final FactoryQuadActor page;

	PopInEndListener(PrismPreview owner, FactoryQuadActor page) {
		this.owner = owner;
		this.page = page;
	}

	@Override
	public void onStop(Action action) {
		HSLauncher launcher = (HSLauncher) AppContext.contextHolder.getContext();
		// A page before the home page moves it one place down, as a swap does; so does the home page
		// itself when it is the last page (the add tile follows it), leaving home on the new last page.
		int index = owner.pages.indexOf(page);
		if (index < launcher.getHomeIndex() || index == launcher.getHomeIndex() && index == owner.pageCount - 2) {
			launcher.setHomeIndex(launcher.getHomeIndex() - 1);
		}
		// The page's items are deleted as the toolbar's delete takes them one by one.
		CellLayout cells = ((CellLayout2) page.getItem()).getContainer();
		for (int i = 0; i < cells.getChildrenCount(); i++) {
			ItemInfo2 info = ((ItemInfoNode) cells.getChildAt(i)).getItemInfo();
			if (info instanceof AppItemInfo) {
				HSModel.deleteFolderContentsFromDatabase(launcher, (AppItemInfo) info);
			} else {
				HSModel.deleteItem(launcher, info);
			}
			if (info instanceof LaunchItem) {
				launcher.getWidgetHost().deleteAppWidgetId(((LaunchItem) info).appWidgetId);
			}
		}
		owner.pages.remove(page);
		owner.pageCount--;
		owner.anglePerPage = 360.0f / owner.pageCount;
		page.removeFromParent();
		owner.container.removePage(page.getItem());
		owner.container.saveItemIds();
		page.dispose();
		owner.layoutPages();
		EventDispatcher2.getInstance().dispatch("add_remove_page");
	}
}
