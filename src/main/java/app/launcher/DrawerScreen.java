/*
 * Builds and animates the app drawer: a full-screen wallpaper backdrop under a half-transparent
 * black layer, a horizontal grid pager of apps, shortcuts and widgets carrying a page indicator, a
 * tab bar, and a menu and footer parked just outside the screen edges. buildDrawer must run before
 * the tab, menu and paging methods, because they dereference the pager, tab bar, menu and footer
 * it creates; each call disposes and recreates those children. Tab changes and pager scroll
 * callbacks go through switchTab, updateTabState and onItemChanged, which keep the tab bar's group
 * name, the pager's layout mode and the static savedPage in step. showMenu shrinks the pager and
 * brings the menu and footer in, and closeDrawer runs the reverse animations.
 */
package app.launcher;

import android.os.Build;

import com.evvavo.launcher.framework.widget.HSSmartWidgetInfo;
import com.evvavo.launcher.venus.VSLauncher;

import java.util.ArrayList;

public class DrawerScreen extends TouchLayer implements DropTarget,
		StateListener, DrawerPanel.TabSelectListener {
	/**
	 * Full-screen wallpaper layer made in the constructor and added as the first child, so
	 * everything added later sits over it.
	 */
	private WallpaperController.WallpaperLayer backdrop; 
	/**
	 * Black at alpha 0.5, added right after the backdrop to darken it.
	 */
	private ColorLayer dimLayer;
	
	// App list
	GridPage pager;
	/**
	 * Recreated on each buildDrawer call; it is a child of the pager and also its page listener.
	 */
	private AbstractPanel indicator; 
	/**
	 * Created hidden and parked at y = -menu height by createMenu; showMenu slides it to 0.
	 */
	DrawerMenu2 menu;
	/**
	 * Created hidden at y = screen height by createFooter; showMenu slides it in, and hideFooter
	 * sends it back.
	 */
	private DrawerMenu footer;

	// Tab bar
	private DrawerPanel tabBar;

	// Apps
	private ArrayList<ShortcutInfo> appInfos = new ArrayList<ShortcutInfo>();
	/**
	 * Shortcut items last stored by setShortcuts; they form the tail of allItems.
	 */
	private ArrayList<WidgetItem> shortcutItems = new ArrayList<WidgetItem>();
	/**
	 * Stored by setWidgetInfos only; they reach the pager when setShortcuts next rebuilds
	 * allItems.
	 */
	private ArrayList<HSSmartWidgetInfo> widgetInfos = new ArrayList<HSSmartWidgetInfo>();
	/**
	 * Rebuilt by setShortcuts as apps, then widgets, then shortcuts, and handed to the pager as
	 * one list.
	 */
	private ArrayList<ItemInfo2> allItems = new ArrayList<ItemInfo2>();

	ArrayList<Node> pendingViews = new ArrayList<Node>();

	/**
	 * One QuintOut curve shared by every fade, move and scale tween on this screen.
	 */
	private final QuintOut interpolator = new QuintOut();
	/**
	 * Overshooting curve with factor 1.3 used by the icon pop-in tweens in animateIcon.
	 */
	private final BackOutCustom overshoot = new BackOutCustom(1.3f);
	/**
	 * One-element holders read by crossfadePages: a startAlpha other than 0 overrides the
	 * destination page's starting opacity, and an endAlpha other than 1 overrides the source
	 * page's.
	 */
	final float[] startAlpha = { 0.0f };
	final float[] endAlpha = { 1.0f };

	private InputListenerAdapter pagerTouchListener = new OpacityResetAction(this);
	private TapGestureListener pagerListener = new LongPressGestureListener(this);
	private GestureHandler scrollListener = new TapGestureListener2(this);
	/**
	 * One listener shared by the apps, widgets and menu panels of every tab bar buildDrawer
	 * creates, so it must tell them apart from the view it receives.
	 */
	private final InputListenerAdapter tabTouchListener = new TabClickListener(this);

	/**
	 * Attached to every sequence animateIcon runs.
	 */
	private Action.EmptyActionListener actionEndListener = new ResetOpacityScaleAction(this);

	/**
	 * Runs at the end of the pager's move-and-scale in showMenu.
	 */
	private final Runnable hideRunnable = new ModelReloader(this);
	/**
	 * Runs at the end of animatePagerIn.
	 */
	private final Runnable showRunnable = new FlushPendingTask(this);
	
	
	/**
	 * Static, so shared by all instances; holds the page index that ChildVisitor keeps visible
	 * next to the current page during tab fades, with -1 meaning none.
	 */
	private static int savedPage = -1;


	/**
	 * Only the backdrop and dim layer exist after construction; the getters return null until
	 * buildDrawer runs.
	 */
	public DrawerScreen() {
		// drawer_bg
		initBackdrop();
	}


	public WallpaperController.WallpaperLayer getBackdrop() {
		return backdrop;
	}

	public GridPage getPager() {
		return pager;
	}

	public DrawerPanel getTabBar() {
		return tabBar;
	}

	public DrawerMenu2 getMenu() {
		return menu;
	}

	public DrawerMenu getFooter() {
		return footer;
	}

	/**
	 * Calls the parent's dispose first, then drops every child and list; no other method may be
	 * called afterwards, since the lists and children they use are null.
	 */
	@Override
	public void dispose() {
		super.dispose();
		backdrop = null;
		dimLayer = null;
		pager = null;
		indicator = null;
		menu = null;
		footer = null;
		tabBar = null;
		appInfos = null;
		shortcutItems = null;
		widgetInfos = null;
		allItems = null;
		pendingViews = null;
	}

	/**
	 * The drawer itself is never a drag source through this check.
	 */
	@Override
	public boolean canDrag() {
		return false;
	}

	@Override
	public void onDragCancelled() {

	}

	@Override
	public void onDropResult(DropReceiver receiver, DragState state,
			boolean success, boolean deleted) {

	}

	/**
	 * Tab bar callback; the animated switch in switchTab does the work.
	 */
	@Override
	public void onTabChanged(String tab) {
		switchTab(tab);

	}

	@Override
	public void onStart(PagerView page) {


	}

	@Override
	public void onFinish(PagerView page) {


	}

	@Override
	public void onReset(PagerView page) {


	}

	/**
	 * In layout mode 2, indices below getPageCount2 are app pages and the rest are widget pages;
	 * crossing that boundary flips the tab bar without animation. Example: with 3 app pages on the
	 * WIDGETS tab, scrolling to index 2 selects APPS and shows the menu panel, while index 3 keeps
	 * WIDGETS.
	 */
	@Override
	public void onItemChanged(PagerView page, int index) {

		// Layout mode 2 keeps apps and widgets in one undivided pager
		if (getPager().getLayoutMode() == 2) {

			if (getTabBar().getGroupName().equals("WIDGETS")) {
				int pageCount = getPager().getPageCount2();
				// Index 0 always counts as an app page, even when getPageCount2 returns 0.
				if (index != 0 && index >= pageCount) {
					// Still on a widget page, so only the tab bar's enabled flag changes.
					getTabBar().setEnabled(false);
				} else {
					getTabBar().getAppsHighlight().removeFromParent();
					if (!getTabBar().isEnabled()) {
						// switchTo is called only when the bar is disabled; APPS uses index 1 here
						// and WIDGETS index 0 below.
						getTabBar().switchTo(1);
					}
					getTabBar().setEnabled(false);
					// updateTabState changes the group name without the fade that switchTab runs.
					updateTabState("APPS");
					getTabBar().getMenuPanel().setVisible(true);
				}
			} else if (getTabBar().getGroupName().equals("APPS")) {
				// From APPS, reaching any index at or past getPageCount2 selects WIDGETS and hides
				// the menu panel.
				if (index >= getPager().getPageCount2()) {
					getTabBar().getAppsHighlight().removeFromParent();
					if (!getTabBar().isEnabled()) {
						getTabBar().switchTo(0);
					}
					getTabBar().setEnabled(false);
					updateTabState("WIDGETS");
					getTabBar().getMenuPanel().setVisible(false);
				} else {
					getTabBar().setEnabled(false);
				}
			}

		}

	}

	/**
	 * Build drawer
	 * 
	 * */
	public void buildDrawer(ArrayList<ItemInfo2> list) {
		// Returns with nothing built when the context holder has no activity; otherwise rebuilds
		// the tab bar, pager, indicator, menu and footer in that order, disposing each old
		// instance first.
		VSLauncher activity = (VSLauncher) AppContext.contextHolder.getContext();
		if (activity == null) {
			return;
		}
		AppConfig config = AppConfig.getInstance();

		// tab bar
		if (tabBar != null) {
			tabBar.removeFromParent();
			tabBar.dispose();
			tabBar = null;
		}
		if (tabBar == null) {
			PropertyList prop = (PropertyList) config
					.get("drawer_tabbar_style");
			DrawerPanel.TabLabelStyle style = new DrawerPanel.TabLabelStyle(
					prop);

			float textSize = (float) config.get("drawer_tabbar_textsize");

			int statusbar_height = activity.getTopMargin();
			int drawer_tabbar_height = (int) config.get("drawer_tabbar_height");
			int drawer_indicator_height = (int) config
					.get("drawer_indicator_height");
			int drawer_page_height = (int) config.get("drawer_page_height");
			// With the system status bar hidden the page grows by its height, and the tab bar sits
			// at top margin + indicator height + page height; e.g. 0 + 40 + (1000 + 50) = 1090.
			drawer_page_height = LauncherSettings.isDisplaySystemStatusbar() ? drawer_page_height
					: (drawer_page_height + activity.getStatusBarHeight());

			ResourceCache cache = ResourceCache.getInstance();
			tabBar = new DrawerPanel(AppContext.graphics.getWidth(),
					drawer_tabbar_height, textSize, style, cache);
			tabBar.setPosition(
					0,
					statusbar_height + drawer_indicator_height
							+ drawer_page_height);
			tabBar.getAppsPanel().setOnTouchListener(tabTouchListener);
			tabBar.getWidgetsPanel().setOnTouchListener(tabTouchListener);
			tabBar.getMenuPanel().setOnTouchListener(tabTouchListener);
			// Tab changes from the bar come back through onTabChanged.
			tabBar.setListener(this);
			addChild(tabBar);
		}

		// Page Panel
		if (pager != null) {
			pager.removeFromParent();
			pager.dispose();
			pager = null;
		}
		if (pager == null) {
			PropertyList prop = (PropertyList) config.get("drawer_page_style");
			// The loopback, sort style and transition effect come from user settings and override
			// what the style property list gives.
			GridPage.GridConfig grid = new GridPage.GridConfig(prop);
			grid.loopback = LauncherSettings.isDrawerPageTransLoopback();
			grid.sortStyle = LauncherSettings.getDrawerScreenAppSortStyle();
			grid.transEffect = LauncherSettings.getDrawerScreenBarrelId();

			pager = new GuideHintNode(this, grid);
			int statusbar_height = activity.getTopMargin();
			int drawer_indicator_height = (int) config
					.get("drawer_indicator_height");
			float drawer_page_padding = (float) config
					.get("drawer_page_padding");
			int drawer_page_width = (int) config.get("drawer_page_width");
			int drawer_page_height = (int) config.get("drawer_page_height");

			// The _1 values size the icon grid and the _2 values the widget grid.
			int drawer_num_x_1 = (int) config.get("drawer_icon_cell_num_x");
			int drawer_num_y_1 = (int) config.get("drawer_icon_cell_num_y");
			int drawer_cell_width_1 = (int) config
					.get("drawer_icon_cell_width");
			int drawer_cell_height_1 = (int) config
					.get("drawer_icon_cell_height");
			int drawer_gap_width_1 = (int) config
					.get("drawer_icon_cell_gap_width");
			int drawer_gap_height_1 = (int) config
					.get("drawer_icon_cell_gap_height");
			int drawer_hor_pad_1 = (int) config
					.get("drawer_icon_page_hor_padding");
			int drawer_ver_pad_1 = (int) config
					.get("drawer_icon_page_ver_padding");
			int drawer_num_x_2 = (int) config.get("drawer_widget_cell_num_x");
			int drawer_num_y_2 = (int) config.get("drawer_widget_cell_num_y");
			int drawer_cell_width_2 = (int) config
					.get("drawer_widget_cell_width");
			int drawer_cell_height_2 = (int) config
					.get("drawer_widget_cell_height");
			int drawer_gap_width_2 = (int) config
					.get("drawer_widget_cell_gap_width");
			int drawer_gap_height_2 = (int) config
					.get("drawer_widget_cell_gap_height");
			int drawer_hor_pad_2 = (int) config
					.get("drawer_widget_page_hor_padding");
			int drawer_ver_pad_2 = (int) config
					.get("drawer_widget_page_ver_padding");
			// Same status-bar adjustment as for the tab bar, so the pager and tab bar stay flush.
			drawer_page_height = LauncherSettings.isDisplaySystemStatusbar() ? drawer_page_height
					: (drawer_page_height + activity.getStatusBarHeight());

			// Each grid's horizontal and vertical paddings are passed twice, giving equal padding
			// on opposite sides.
			pager.applyRawLayout(drawer_page_width, drawer_page_height,
					drawer_num_x_1, drawer_num_y_1, drawer_cell_width_1,
					drawer_cell_height_1, drawer_gap_width_1,
					drawer_gap_height_1, drawer_hor_pad_1, drawer_ver_pad_1,
					drawer_hor_pad_1, drawer_ver_pad_1, drawer_num_x_2,
					drawer_num_y_2, drawer_cell_width_2, drawer_cell_height_2,
					drawer_gap_width_2, drawer_gap_height_2, drawer_hor_pad_2,
					drawer_ver_pad_2, drawer_hor_pad_2, drawer_ver_pad_2);

			pager.setVertical(false);

			// When the system status bar is hidden the pager is offset by its height as well as
			// the top margin; animatePagerIn returns it to this same Y.
			if (!LauncherSettings.isDisplaySystemStatusbar()) {
				pager.setY(activity.getStatusBarHeight() + statusbar_height);
			} else {
				pager.setY(statusbar_height);
			}

			// Cross offset is the indicator height plus half the page height, e.g. 40 + 1050 × 0.5
			// = 565.
			pager.setCrossOffsetY(drawer_indicator_height
					+ drawer_page_height * 0.5f);
			pager.setPageSpacing(-99);
			boolean divide = LauncherSettings.isDrawerDividePage();
			// 0: apps only, 2: apps and widgets in one pager
			pager.setLayoutMode(divide ? 0 : 2);
			pager.setSize(drawer_page_width, drawer_page_height);
			pager.setPageSpacing(drawer_page_padding);
			// Registers this screen for the scroll callbacks onStart, onFinish, onReset and
			// onItemChanged.
			pager.addScrollListener(this);
			pager.setTouchListener(pagerTouchListener);
			pager.setClickListener(pagerListener);
			pager.setGestureListener(scrollListener);
			addChild(pager);
		}
		// The page listener is cleared while items load and set to the new indicator only after it
		// exists.
		pager.setPageListener(null);
		pager.setItems(list);

		// Page indicator
		if (indicator != null) {
			this.removeChild(indicator);
			indicator.dispose();
			indicator = null;
		}
		int drawer_indicator_height = (int) config
				.get("drawer_indicator_height");
		int drawer_indicator_max_window_size = (int) config
				.get("drawer_indicator_max_window_size");
		float drawer_indicator_marker_width = (float) config
				.get("drawer_indicator_marker_width");
		float drawer_indicator_marker_height = (float) config
				.get("drawer_indicator_marker_height");
		// Window size and marker size come from config; the indicator is centred at half the
		// screen width and half the indicator height.
		indicator = new PageIndicator(drawer_indicator_max_window_size,
				drawer_indicator_marker_width, drawer_indicator_marker_height);
		indicator.setPosition(AppContext.graphics.getWidth() * 0.5f,
				drawer_indicator_height * 0.5f);
		pager.addChild(indicator);
		pager.setPageListener(indicator);

		// Menu
		if (menu != null) {
			menu.removeFromParent();
			menu.dispose();
			menu = null;
		}
		if (menu == null) {
			// createMenu places it outside the screen; hiding it as well keeps it out of input and
			// drawing until showMenu.
			menu = createMenu(pager);
			menu.setVisible(false);
			addChild(menu);
		}

		// Footer

		if (footer != null) {
			footer.removeFromParent();
			footer.dispose();
			footer = null;
		}
		if (footer == null) {
			footer = createFooter();
			footer.setVisible(false);
			addChild(footer);
		}
	}

	/**
	 * Add apps to drawer / widgets
	 * 
	 * */
	public void addApps(ArrayList<AppInfo> list, boolean animate) {
		// Only the pager is updated; appInfos is left as is.
		pager.addApps(list);
	}

	/**
	 * Update certain apps
	 * */
	public void updateApps(ArrayList<AppInfo> list) {
		pager.replaceApps(list);
	}

	/**
	 * Remove apps
	 * */
	public void removeApps(ArrayList<String> l, ArrayList<AppInfo> list,
			boolean animate) {
		pager.removeApps(list);
	}

	/**
	 * Apps list
	 * 
	 * */
	public void setAppInfos(ArrayList<ShortcutInfo> list) {
		// Stores the list only; the pager sees it when setShortcuts next rebuilds allItems.
		appInfos.clear();
		appInfos.addAll(list);

	}

	public void addAppInfos(ArrayList<ShortcutInfo> list, boolean animate) {
		// Keeps appInfos and the pager in step for added shortcuts.
		appInfos.addAll(list);
		pager.addShortcuts(list);
	}

	public void removeAppInfos(ArrayList<String> l,
			ArrayList<ShortcutInfo> list, boolean animate) {
		// removeAll matches entries with equals, removing each occurrence of every listed item.
		appInfos.removeAll(list);
		pager.removeShortcuts(list);
	}

	/**
	 * Widget
	 * 
	 * */
	public void setShortcuts(ArrayList<WidgetItem> list) {
		// setAppInfos and setWidgetInfos must run first for their lists to be part of the rebuilt
		// allItems.
		shortcutItems.clear();
		shortcutItems.addAll(list);
		allItems.clear();
		allItems.addAll(appInfos);
		allItems.addAll(widgetInfos);
		allItems.addAll(shortcutItems);
		pager.setWidgets(allItems);
	}

	public void setWidgetInfos(ArrayList<HSSmartWidgetInfo> list) {
		// Stored only; no pager update happens here.
		widgetInfos.clear();
		widgetInfos.addAll(list);
	}

	/**
	 * processing key
	 */
	@Override
	public void onKeyBackUp() {	

		// Menu handling needs the menu and all three of its sub-menus; otherwise the key goes
		// straight to the launcher scene.
		if (menu != null && menu.getEffectMenu() != null  && menu.getSortMenu() != null && menu.getThemeMenu() != null) {

			// An open sub-menu is closed first and consumes the key.
			if (menu.isSubMenuVisible()) {
				menu.resetMenu();
				return;
			}

			// With only the effect menu open, the drawer animates back and the key is consumed.
			if (menu.isEffectMenuVisible()) {
				closeDrawer();
				menu.getEffectMenu().setVisible(false);
				menu.resetLabels();
				return;
			}

		}

		// Deliver to Launcher
		VSLauncher launcher = (VSLauncher) AppContext.contextHolder.getContext();
		// Any other back press is passed to the launcher's scene.
		if (launcher != null) {
			launcher.getScene().handleBackKey();
		}

	}

	@Override
	public void onKeyMenuUp() {

		// Opens the menu only when it is hidden and the tab bar's menu panel shows, which the tab
		// logic keeps visible only on the APPS side.
		if (!getMenu().isVisible()) {
			if (getTabBar().getMenuPanel().isVisible()) {
				openMenu();
			}
			 
		}
	}

	/**
	 * Starts dragging the pressed cell onto the home pages unless a drag is under way
	 * 
	 */
	protected boolean onTouch(CellInfo cell, float localX, float localY) {
		// return true if the touch event is used
		HomeScene scene = (HomeScene) UIStage.getInstance().getCurrentScene();
		// Assumes the current scene is a HomeScene; a touch during an ongoing drag is left unused
		// so a second drag cannot start.
		if (scene.getMainScreen().getSceneLayer().isDragging()) {
			return false;
		}
		scene.getMainScreen().getWorkspace().beginDrag(cell, this);
		return true;
	}

	/**
	 * Culling node whose parent must be a PagerView: while the pager is not being interacted with,
	 * only the current page and the page at savedPage are visited, so a page fading in during a
	 * tab switch still draws; during interaction the parent culling decides.
	 */
	static class ChildVisitor extends CullingNode {

		@Override
		public boolean isChildVisitable(Node child) {
			PagerView parent = (PagerView) getParent();
			// A child with this tag is visited in every case.
			if (child.getTag() == 1879048190) {
				return true;
			}

			if (!parent.isInteracting()) {

				return parent.indexOfPage(child) == parent.getCurrentPage()
						|| parent.indexOfPage(child) == savedPage;
			} else {
				return super.isChildVisitable(child);
			}

		}

	}

	public void switchTab(String tab) {

		// Returns at once when the tab bar's group name is the same String object as tab.
		if (getTabBar().getGroupName() == tab) {
			return;
		}
		getTabBar().setGroupName(tab);
		// In the divided modes (0 apps, 1 widgets) a touch-disabled clone of the current page is
		// added to the pager and faded out while the page at the same index in the new mode fades
		// in; with no current page the mode just switches and savedPage becomes -1.
		if (getPager().getLayoutMode() != 2) {
			if (getTabBar().getGroupName().equals("APPS")) {
				CellLayout2 page = (CellLayout2) getPager().getPage(
						getPager().getCurrentPage());
				if (page != null) {
					TouchLayer copy = (TouchLayer) page.clone();
					copy.disableTouch();
					// The mode is switched before fadeInPage so its getPage call returns the page
					// of the new mode at that index.
					getPager().setLayoutMode(0);
					savedPage = getPager().getCurrentPage();
					getPager().addChild(copy);
					fadeInPage(copy, getPager().getCurrentPage());
				} else {
					savedPage = -1;
					getPager().setLayoutMode(0);
				}

				getTabBar().getMenuPanel().setVisible(true);
			} else {
				CellLayout2 page = (CellLayout2) getPager().getPage(
						getPager().getCurrentPage());
				if (page != null) {
					TouchLayer copy = (TouchLayer) page.clone();
					copy.disableTouch();
					getPager().setLayoutMode(1);
					savedPage = getPager().getCurrentPage();
					getPager().addChild(copy);
					fadeInPage(copy, getPager().getCurrentPage());
				} else {
					savedPage = -1;
					getPager().setLayoutMode(1);
				}

				getTabBar().getMenuPanel().setVisible(false);
			}

		} else {
			// In mode 2 app pages start at index 0 and widget pages at getPageCount2; e.g. with 3
			// app pages and page 1 showing, choosing WIDGETS sets savedPage to 3 and crossfades 1
			// to 3.
			if (getTabBar().getGroupName().equals("APPS")) {

				savedPage = 0;
				crossfadePages(getPager().getCurrentPage(), 0);
				getTabBar().getMenuPanel().setVisible(true);
			} else {

				savedPage = getPager().getPageCount2();
				crossfadePages(getPager().getCurrentPage(),
						getPager().getPageCount2());
				getTabBar().getMenuPanel().setVisible(false);
			}

		}

	}

	/**
	 * Fades the source page to 0 and the destination to 1 over 0.85 s each with the shared curve;
	 * returns with nothing started if either page is missing, after stopping the source's actions
	 * when only the destination is missing.
	 */
	public void crossfadePages(int src, int dst) {
		CellLayout2 srcPage = (CellLayout2) getPager().getPage(src);
		if (srcPage == null) {
			return;
		}
		srcPage.stopAllActions();
		CellLayout2 dstPage = (CellLayout2) getPager().getPage(dst);
		if (dstPage == null) {
			return;
		}
		dstPage.stopAllActions();
		Action fro = FadeToAction.to(0.85f, 0.0f);
		InterpolatedTween seq1 = InterpolatedTween.create(fro, interpolator);
		seq1.addListener(new GuideOpacityListener(this, srcPage, dstPage, dst));

		Action introView = FadeToAction.to(0.85f, 1.0f);
		final InterpolatedTween seq2 = InterpolatedTween.create(introView,
				interpolator);
		seq2.addListener(new OpacityCaptureCallback(this, dstPage));

		// A fully transparent source is reset to 1 so its fade is visible.
		if (srcPage.getOpacity() == 0.0f) {
			srcPage.setOpacity(1.0f);
		}
		if (endAlpha[0] != 1.0f) {
			srcPage.setOpacity(endAlpha[0]);
		}
		srcPage.runAction(seq1);

		// A fully opaque destination is reset to 0 so it fades in.
		if (dstPage.getOpacity() == 1) {
			dstPage.setOpacity(0.0f);
		}

		if (startAlpha[0] != 0.0f) {
			dstPage.setOpacity(startAlpha[0]);
		}
		// The destination takes the source's position so the two pages overlap during the fade.
		dstPage.setX(srcPage.getX());
		dstPage.setY(srcPage.getY());
		dstPage.runAction(seq2);
		// Pager touch is turned off for the fade; this method does not turn it back on.
		this.getPager().disableTouch();

	}

	/**
	 * Fades layer to 0 and page dst to 1 over 1 s each with the shared curve, dst taking layer's
	 * position; returns early if page dst is missing.
	 */
	public void fadeInPage(TouchLayer layer, int dst) {
		// One-element holder shared by both tween listeners.
		final float[] opacity = { 0.0f };
		layer.stopAllActions();
		CellLayout2 dstPage = (CellLayout2) getPager().getPage(dst);
		if (dstPage == null) {
			return;
		}
		dstPage.stopAllActions();
		Action fro = FadeToAction.to(1.0f, 0.0f);
		InterpolatedTween seq1 = InterpolatedTween.create(fro, interpolator);
		seq1.addListener(new OpacityListener(this, opacity, layer, dst));
		layer.runAction(seq1);

		Action introView = FadeToAction.to(1.0f, 1.0f);
		final InterpolatedTween seq2 = InterpolatedTween.create(introView,
				interpolator);
		seq2.addListener(new CellOpacityListener(this, dstPage, opacity));

		if (dstPage.getOpacity() == 1) {
			dstPage.setOpacity(0.0f);
		}

		dstPage.setX(layer.getX());
		dstPage.setY(layer.getY());
		dstPage.runAction(seq2);
		this.getPager().disableTouch();

	}

	/**
	 * Same mode switch as switchTab but with no fades and no menu panel change; in mode 2 only the
	 * group name changes.
	 */
	public void updateTabState(String tab) {
		if(getTabBar().getGroupName() == tab){
			return;
		}
		getTabBar().setGroupName(tab);
		if (getPager().getLayoutMode() != 2) {
			if (getTabBar().getGroupName().equals("APPS")) {
				getPager().setLayoutMode(0);
			} else {
				getPager().setLayoutMode(1);
			}

		}
	}

	/**
	 * Drawer scene: Backdrop
	 * */
	private void initBackdrop() {
		backdrop = new WallpaperController.WallpaperLayer();
		backdrop.setSize(AppContext.graphics.getWidth(),
				AppContext.graphics.getHeight());
		this.addChild(backdrop);
		

		// Black at alpha 0.5, added after the backdrop.
		dimLayer = new ColorLayer(new Color2(0f, 0f, 0f, 0.5f));
		this.addChild(dimLayer);
	}

	/**
	 * Pops node in from opacity 0 and scale 0 with the overshoot curve; imgId picks the stagger
	 * pattern by position in a grid of getColumns columns, which must be positive since it divides
	 * index.
	 */
	void animateIcon(final Node node, int index, int imgId) {
		int cols = getPager().getColumns();
		Sequence seq = null;
		Action inFront;
		switch (imgId) {
		case 0:
			inFront = InterpolatedTween.create(PropertyTween.create(0.3f,
					"", null, 0.0f, 1.0f, new ScaleOpacityListener(this, node)),
					overshoot);
			// Row = index / cols; odd rows wait 0.15 s. Example with 4 columns: index 5 is in row
			// 1, so it waits.
			if (((index / cols) % 2) == 0) {
				seq = Sequence.create(inFront);

			} else {
				seq = Sequence.create(DelayAction.forDuration(0.15f), inFront);

			}
			break;
		case 1:
			inFront = InterpolatedTween.create(PropertyTween.create(0.3f, "",
					null, 0.0f, 1.0f, new ScaleOpacityListener(this, node)),
					overshoot);
			// Checkerboard: with an even column count the parity of index is flipped on odd rows;
			// e.g. 4 columns, index 5 (row 1, odd) starts at once while index 4 waits 0.15 s. With
			// an odd column count index parity alone alternates across rows.
			if (cols % 2 == 0) {
				if ((((index / cols) % 2) == 0 && (index % 2 == 0))
						|| ((((index / cols) % 2) != 0) && (index % 2 != 0))) {
					seq = Sequence.create(inFront);

				} else {
					seq = Sequence.create(DelayAction.forDuration(0.15f),
							inFront);

				}
			} else {
				if (index % 2 == 0) {
					seq = Sequence.create(inFront);

				} else {
					seq = Sequence.create(DelayAction.forDuration(0.15f),
							inFront);

				}
			}

			break;
		case 2:

			inFront = InterpolatedTween.create(PropertyTween.create(0.5f, "",
					null, 0.0f, 1.0f, new ScaleOpacityAnimListener(this, node)),
					overshoot);

			// Even rows delay (index % cols) × f and odd rows ((cols - 1) × f) / (index % cols +
			// 1); with 4 columns f = 0.0625, so index 2 waits 0.125 s and index 6 waits 0.1875 / 3
			// = 0.0625 s.
			float f = 0.25f / cols;
			if (((index / cols) % 2) == 0) {
				seq = Sequence.create(
						DelayAction.forDuration((index % cols) * f), inFront);

			} else {

				seq = Sequence.create(
						DelayAction.forDuration(((cols - 1) * f)
								/ ((index % cols) + 1)), inFront);
			}
			break;
		default:
			break;
		}
		seq.addListener(actionEndListener);
		// The node is reset before the run so it stays hidden through any delay.
		node.setOpacity(0);
		node.setScale(0);
		node.runAction(seq);

	}

	private DrawerMenu2 createMenu(GridPage pager) {
		AppConfig config = AppConfig.getInstance();
		float w = AppContext.graphics.getWidth();
		// The config height is read as an int and widened to float.
		float h = (int) config.get("drawer_menu_height");
		DrawerMenu2 menu = new DrawerMenu2(w, h);
		// Parked at -h, fully outside the screen until showMenu moves it to 0.
		menu.setPosition(0f, -h);
		return menu;
	}

	private DrawerMenu createFooter() {
		DrawerMenu menu = new DrawerMenu();
		// Parked at the screen height; showMenu moves it to height - footer height.
		menu.setPosition(0f, AppContext.graphics.getHeight());
		return menu;
	}

	private void setPageIndex(int pageIndex) {

		// For each positive entry v of getVisibleIndices, item v - 1 fades out; e.g. {0, 3} fades
		// out item 2 only, then pageIndex fades in.
		int[] visibles = getFooter().getVisibleIndices();
		for (int i = 0; i < visibles.length; i++) {
			if (visibles[i] > 0) {
				getFooter().fadeOut(visibles[i] - 1);
			}
		}
		getFooter().fadeIn(pageIndex);
	}

	/**
	 * Resets the footer to page 0, then slides it back to the screen height while fading to 0 over
	 * 0.5 s; item 0 is hidden at once, not after the animation.
	 */
	private void hideFooter() {

		setPageIndex(0);
		getFooter().stopAllActions();

		MoveToAction mover = MoveToAction.to(0.5f, 0, AppContext.graphics.getHeight());
		FadeToAction fader = FadeToAction.to(0.5f, 0);
		QuintOut interpolator = this.interpolator;
		Sequence seq = Sequence.create(InterpolatedTween.create(
				SequenceAction.sequence(mover, fader), interpolator),
				Callback.create());
		getFooter().runAction(seq);

		getFooter().getItem(0).setVisible(false);

	}

	public void openMenu() {
		showMenu();
	}

	/**
	 * The reverse of closeDrawer: the pager shrinks into the space between the menu and the
	 * footer, the tab bar slides off the top, and the menu and footer slide in. In layout mode 2
	 * hideRunnable then takes the widget pages out until the menu closes.
	 */
	private void showMenu() {
		float height = AppContext.graphics.getHeight();
		// Input stays blocked from here; this method does not unblock it.
		UIStage.getInstance().setInputBlocked(true);

		pager.stopAllActions();
		// Scales the pager to fit between menu and footer, capped at 1; e.g. (1920 - 200 - 300) /
		// 1600 = 0.8875.
		float scale = Math.min(1.0f, (height - menu.getHeight() - footer.getHeight()) / pager.getHeight());
		pager.runAction(Sequence.create(InterpolatedTween.create(SequenceAction.sequence(
				MoveToAction.to(0.5f, pager.getX(), menu.getHeight()), ScaleTo.create(0.5f, scale)),
				interpolator), CallbackAction2.create(hideRunnable)));

		tabBar.stopAllActions();
		tabBar.runAction(InterpolatedTween.create(SequenceAction.sequence(
				MoveToAction.to(0.5f, 0, height), FadeToAction.to(0.5f, 0.0f)), interpolator));

		menu.stopAllActions();
		menu.setVisible(true);
		// Showing the effect menu is what makes onKeyBackUp route the next back press to
		// closeDrawer.
		menu.getEffectMenu().setVisible(true);
		menu.runAction(InterpolatedTween.create(SequenceAction.sequence(
				MoveToAction.to(0.5f, 0, 0), FadeToAction.to(0.5f, 1.0f)), interpolator));

		footer.stopAllActions();
		footer.setVisible(true);
		footer.runAction(InterpolatedTween.create(SequenceAction.sequence(
				MoveToAction.to(0.5f, 0, height - footer.getHeight()), FadeToAction.to(0.5f, 1.0f)), interpolator));
		setPageIndex(0);
	}

	/**
	 * Returns the pager to scale 1 at the same Y buildDrawer gave it (top margin, plus status bar
	 * height when the system bar is hidden), then runs showRunnable.
	 */
	private void animatePagerIn() {

		VSLauncher activity = (VSLauncher) AppContext.contextHolder.getContext();
		int statusbar_height = activity.getTopMargin();
		int original_height = activity.getStatusBarHeight();
		pager.stopAllActions();

		ScaleTo scaler = ScaleTo.create(0.5f, 1);
		MoveToAction mover;
		if (LauncherSettings.isDisplaySystemStatusbar()) {
			mover = MoveToAction.to(0.5f, pager.getX(), statusbar_height);
		} else {
			mover = MoveToAction.to(0.5f, pager.getX(),
					statusbar_height + original_height);
		}

		InterpolatedTween in = InterpolatedTween.create(SequenceAction
				.sequence(mover, scaler, CallbackAction2.create(showRunnable)),
				interpolator);

		pager.runAction(in);
	}

	private void animateTabBar() {
		VSLauncher activity = (VSLauncher) AppContext.contextHolder.getContext();
		int original_height = activity.getStatusBarHeight();
		tabBar.stopAllActions();
		MoveToAction mover = null;
		// From API level 16 with the system status bar shown, the target Y also subtracts the
		// status bar height; in all other cases it is screen height minus tab bar height.
		if (Build.VERSION.SDK_INT >= 16) {
			mover = LauncherSettings.isDisplaySystemStatusbar() ? MoveToAction
					.to(0.5f, 0, AppContext.graphics.getHeight()
							- original_height - tabBar.getHeight())
					: MoveToAction.to(0.5f, 0, AppContext.graphics.getHeight()
							- tabBar.getHeight());
		} else {
			mover = MoveToAction.to(0.5f, 0, AppContext.graphics.getHeight()
					- tabBar.getHeight());
		}

		FadeToAction fader = FadeToAction.to(0.5f, 1.0f);
		InterpolatedTween seq = InterpolatedTween.create(
				SequenceAction.sequence(mover, fader), interpolator);
		tabBar.runAction(seq);
	}

	/**
	 * Slides the menu back to -menu height and fades it to 0 over 0.5 s.
	 */
	private void animateIndicatorHide() {
		menu.stopAllActions();
		MoveToAction mover = MoveToAction.to(0.5f, 0, -menu.getHeight());

		FadeToAction fader = FadeToAction.to(0.5f, 0.0f);
		QuintOut interpolator = this.interpolator;
		Sequence seq = Sequence.create(InterpolatedTween.create(
				SequenceAction.sequence(mover, fader), interpolator),
				Callback.create());
		menu.runAction(seq);

	}

	/**
	 * Starts the pager, tab bar, menu and footer animations together; the refresh task is posted
	 * only when the system status bar is displayed.
	 */
	final void closeDrawer() {
		animatePagerIn();
		animateTabBar();

		if (LauncherSettings.isDisplaySystemStatusbar()) {
			LauncherUtils.postRefreshTask();
		}

		animateIndicatorHide();
		hideFooter();

	}

}
