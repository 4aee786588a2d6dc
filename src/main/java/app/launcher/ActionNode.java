package app.launcher;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.evvavo.launcher.framework.HSLauncher;
import com.evvavo.launcher.framework.HSModel;
import com.evvavo.launcher.framework.widget.HSSmartWidgetInfo;

import java.util.ArrayList;

/**
 * The tabbed add-items panel of home edit mode. Its tabs come from PickerMenu: a holding page for
 * icons taken off the home pages (container -103), shortcuts and widgets, page effects, and the
 * theme and settings entries. A tapped entry flies onto the current home page.
 */
public class ActionNode extends SelectableGrid {

	/** Tab and subtab backgrounds; without a pack the tabs use flat colours. */
	ResourcePack resourcePack;

	final PickerMenu menu;

	/** Shortcut activities and built-in entries, shown in the widgets tab's first subtab. */
	final ArrayList<ItemInfo2> appItems = new ArrayList<ItemInfo2>();

	/** Widget providers, shown in the widgets tab's second subtab. */
	final ArrayList<ItemInfo2> widgetItems = new ArrayList<ItemInfo2>();

	/** The theme entry and the settings entry, in that order. */
	final ArrayList<ViewItem> viewItems = new ArrayList<ViewItem>();

	/** One entry per page effect; the user object is the effect id. */
	final ArrayList<DrawerMenuItem> pagedItems = new ArrayList<DrawerMenuItem>();

	private final TweenListener iconDropCallback = new IconDropCallback(this);

	private final TweenListener widgetDropCallback = new ShortcutBindCallback(this);

	/** The pending hint scroll of the first hold page (DelayedScrollTask); one at most. */
	TimerCallback hintTask;

	public ActionNode(float width, float height) {
		menu = new PickerMenu(this);
		// The hold page is a tab of its own, so the apps tab shows the first list.
		buildViewItems(width);
		setupGrid(width, height, menu);
		select(0, 0);
		EventDispatcher2.getInstance().register(this, new ChildCountCheckListener(this), "hs_msg_contentview_change", null);
	}

	@Override
	public void dispose() {
		EventDispatcher2.getInstance().unregisterTarget(this);
		super.dispose();
		appItems.clear();
		widgetItems.clear();
		viewItems.clear();
		pagedItems.clear();
	}

	/**
	 * The theme and settings entries; LauncherTabListener tells them apart by position.
	 */
	private void buildViewItems(float width) {
		int cellWidth = (int) (width / 4);
		String[] icons = { "images/picker/picker_themes.png", "images/picker/picker_settings.png" };
		String[] labels = { "home_menur_themes", "home_menur_settings" };
		for (int i = 0; i < icons.length; i++) {
			TextureRegion icon = new TextureRegion(TextureCache.getInstance().getTexture(icons[i]));
			ViewItem item = new ViewItem();
			item.setNode(new MenuIconView(icon, ThemeResources.getThemeString(labels[i]), cellWidth));
			viewItems.add(item);
		}
	}

	/**
	 * Rebuilds the page effect entries; the effect in use starts focused.
	 */
	void reloadItems() {
		for (DrawerMenuItem item : pagedItems) {
			item.removeFromParent();
			item.dispose();
		}
		pagedItems.clear();
		ResourceCache cache = ResourceCache.getInstance();
		ResourcePack.AtlasRegion disabled = cache.getRegion("common_btn_radio_disabled");
		ResourcePack.AtlasRegion focused = cache.getRegion("common_btn_radio_focused");
		int current = LauncherSettings.getHomeWorkspaceBarrelId();
		for (AnimationStyles.StyleEntry style : AnimationStyles.barrelStyles) {
			DrawerMenuItem item = new DrawerMenuItem(cache.getRegion(style.iconName), disabled, focused);
			item.setFocused(style.styleIndex == current);
			item.setUserObject(Integer.valueOf(style.styleIndex));
			pagedItems.add(item);
		}
	}

	/**
	 * The panel of a subtab once it has been shown, else null.
	 */
	private GridPage panelOf(int tab, int subtab) {
		return menu.config.tabs.get(tab).subtabs.get(subtab).panel;
	}

	/**
	 * The hold page panel (tab 0); its pages take container -103.
	 */
	public GridPage getLayers() {
		return (GridPage) menu.hitTestChild(0, 0, trackWidth, expandedY);
	}

	/**
	 * The node holding the hold pages; its first child is page 0.
	 */
	public Node getRootNode() {
		return getLayers().contentLayer;
	}

	private HomeScreen homeScreen() {
		return ((HomeScene) UIStage.getInstance().getCurrentScene()).getMainScreen();
	}

	public Workspace3 getHome() {
		return ((HomeScene) UIStage.getInstance().getCurrentScene()).getMainScreen().getHomePages();
	}

	public void setTouchEnabled(boolean enabled) {
		if (enabled) {
			enableTouch();
		} else {
			disableTouch();
		}
	}

	/**
	 * Shows the given tab and subtab, as the effect intent does with (2, 0).
	 */
	public void setEffectMode(int tab, int subtab) {
		select(tab, subtab);
	}

	/**
	 * Open once it has stopped moving in.
	 */
	public boolean isOpen() {
		return isVisible() && getNumberOfRunningActions() == 0;
	}

	/**
	 * Back with icons on the hold page shows them instead of closing the picker.
	 */
	public void collapse() {
		select(0, 0);
	}

	/**
	 * Home with icons on the hold page shows them instead of closing the picker.
	 */
	public void hidePanel() {
		collapse();
	}

	public void hideEmptyView() {
		Node hint = ((CellLayout2) getRootNode().getChildAt(0)).getChildByName("textview_hint");
		if (hint != null) {
			hint.setVisible(false);
		}
	}

	// ---- item lists -------------------------------------------------------------------------

	/** The hold page shows the app list only in simple mode. */
	public void setItems(ArrayList<ItemInfo2> items) {
		if (AppContextHolder.getInstance().isSimpleMode()) {
			getLayers().setItems(items);
		}
	}

	public void addItems(ArrayList<AppInfo> apps, boolean notify) {
		if (AppContextHolder.getInstance().isSimpleMode()) {
			getLayers().addApps(apps);
		}
	}

	public void removeItems(ArrayList<AppInfo> apps) {
		if (AppContextHolder.getInstance().isSimpleMode()) {
			getLayers().replaceApps(apps);
		}
	}

	public void updateItems(ArrayList<String> packageNames, ArrayList<AppInfo> apps, boolean structureChanged) {
		if (AppContextHolder.getInstance().isSimpleMode()) {
			getLayers().removeApps(apps);
		}
	}

	/** Built-in entries join the shortcut list. */
	public void setEntries(ArrayList<ComponentEntry> entries) {
		appItems.addAll(entries);
		refreshShortcuts();
	}

	public void updateEntries(ArrayList<ComponentEntry> entries) {
		removeSame(appItems, entries);
		refreshShortcuts();
	}

	public void addShortcuts(ArrayList<ShortcutInfo> shortcuts) {
		appItems.addAll(shortcuts);
		refreshShortcuts();
	}

	public void updateShortcuts(ArrayList<ShortcutInfo> shortcuts, boolean isBatch) {
		removeSame(appItems, shortcuts);
		appItems.addAll(shortcuts);
		refreshShortcuts();
	}

	public void changeShortcuts(ArrayList<String> packageNames, ArrayList<ShortcutInfo> shortcuts, boolean isBatch) {
		removeSame(appItems, shortcuts);
		refreshShortcuts();
	}

	/** A new list replaces the providers it names again; the panel always gets the full list. */
	public void updateWidgets(ArrayList<WidgetItem> widgets) {
		removeSame(widgetItems, widgets);
		widgetItems.addAll(widgets);
		refreshWidgets();
	}

	public void addWidgets(ArrayList<HSSmartWidgetInfo> widgets) {
		widgetItems.addAll(widgets);
		refreshWidgets();
	}

	/** After a theme change every panel shown so far lays its pages out again. */
	public void refresh() {
		for (PickerMenu.TabEntry tab : menu.config.tabs) {
			for (PickerMenu.SubtabEntry subtab : tab.subtabs) {
				if (subtab.panel != null) {
					subtab.panel.refreshPages(-1);
				}
			}
		}
	}

	private void refreshShortcuts() {
		GridPage panel = panelOf(1, 0);
		if (panel != null) {
			panel.setItems(appItems);
		}
	}

	private void refreshWidgets() {
		GridPage panel = panelOf(1, 1);
		if (panel != null) {
			panel.setWidgets(widgetItems);
		}
	}

	/** Items of the same component are the same entry, whatever the object. */
	private static void removeSame(ArrayList<ItemInfo2> list, ArrayList<? extends ItemBase> removed) {
		for (ItemBase gone : removed) {
			for (int i = list.size() - 1; i >= 0; i--) {
				ItemInfo2 item = list.get(i);
				if (item == gone || (item instanceof ItemBase && gone.componentName != null
						&& gone.componentName.equals(((ItemBase) item).componentName))) {
					list.remove(i);
				}
			}
		}
	}

	// ---- taps -------------------------------------------------------------------------------

	/**
	 * A held icon goes back to the first free cell, from the current page on.
	 */
	void onShortcutTap(ShortcutView view) {
		FolderItemInfo info = (FolderItemInfo) view.getItemInfo();
		((CellLayout2) view.getParent().getParent()).removeCell(view);
		view.dispose();
		homeScreen().addShortcutToFreeCell(info);
	}

	/**
	 * Shortcut activities fly onto the current page and then ask their app for the shortcut; the
	 * launcher's own actions and tools go to the first free cell, a tool with its service.
	 */
	void onItemTapped(ItemInfoNode node) {
		if (node.getItemInfo() instanceof ShortcutInfo) {
			dropOnPage(node, node.getItemInfo(), iconDropCallback);
		} else if (node.getItemInfo() instanceof ComponentEntry) {
			ComponentEntry entry = (ComponentEntry) node.getItemInfo();
			FolderItemInfo info = entry.makeCopy();
			info.serviceClassName = entry.packageName;
			homeScreen().addShortcutToFreeCell(info);
		}
	}

	void addWidget(WidgetPreview preview) {
		dropOnPage(preview, (ItemInfo2) preview.getSource(), widgetDropCallback);
	}

	/**
	 * A copy of the launcher's own widget goes to the first free spot of the current page and is
	 * saved; as on a drop on the page, a second one of a kind is refused.
	 */
	void addSmartWidget(WidgetPreview preview) {
		HSSmartWidgetInfo info = new HSSmartWidgetInfo((HSSmartWidgetInfo) preview.getSource());
		HSLauncher launcher = (HSLauncher) AppContext.contextHolder.getContext();
		if (HSModel.hasWidget(launcher, info.getProviderName().flattenToString())) {
			PopupDialog.createWithText(launcher.getString(com.evvavo.launcher.venus.R.string.widget_duplicate), 0.6f).show();
			return;
		}
		Workspace3 pages = getHome();
		int[] cell = new int[2];
		if (!((CellLayout2) pages.getPage(pages.getCurrentPage())).findFreeSpot(cell, info.spanX, info.spanY)) {
			launcher.showToast(ThemeResources.getThemeString("out_of_space"), 0);
			return;
		}
		HSModel.saveItem(launcher, info, -100L, pages.getScreenTagAt(pages.getCurrentPage()), cell[0], cell[1], false);
		homeScreen().addSmartWidget(info);
	}

	/**
	 * The flight onto the current page is the secondary panel's; it reserves the cells and gives
	 * input back when done.
	 */
	private void dropOnPage(GridCellView cell, ItemInfo2 info, TweenListener callback) {
		homeScreen().getSecondaryPanel().animateDrop(cell, info, callback);
	}

	// ---- hint scroll of the hold page ---------------------------------------------------------

	/**
	 * The first free cell of the first hold page, where the next held icon goes; null when the
	 * page is full.
	 */
	int[] getTargetCell() {
		int[] cell = new int[2];
		return ((CellLayout2) getRootNode().getChildAt(0)).findFreeSpot(cell, 1, 1) ? cell : null;
	}

	/**
	 * The node's position in world space; writes into out when one is given. The node must have a
	 * parent.
	 */
	float[] getWorldPosition(Node node, float[] out) {
		float[] pos = out == null ? new float[2] : out;
		pos[0] = node.getX();
		pos[1] = node.getY();
		node.getParent().convertToWorldSpace(pos);
		return pos;
	}

	/**
	 * Moves each held icon from the cell from up to the free cell to one cell on, in row order, so
	 * the gap opens at from.
	 */
	void scrollToCells(int[] from, int[] to) {
		CellLayout2 page = (CellLayout2) getRootNode().getChildAt(0);
		int columns = page.getColumns();
		int first = from[1] * columns + from[0];
		for (int i = to[1] * columns + to[0] - 1; i >= first; i--) {
			GridCellView cell = page.getCell2(i % columns, i / columns);
			if (cell != null) {
				page.moveCell(cell, (i + 1) % columns, (i + 1) / columns, true, true);
			}
		}
	}
}
