/*
 * Builds and drives the home picker menu: a four-tab icon grid and three grid pages, which
 * layoutMenus creates hidden and which showIconGrid or the tab listener reveal. Item lists arrive
 * through the set and add methods and are forwarded to one of the pages. animateDrop flies a clone
 * of a picked cell onto a free spot of the current home page. It reserves the cells and locks
 * input, then hands the item to a completion callback. Cell sizes are computed once into
 * cellConfig and also stored in AppConfig.
 */
package app.launcher;

import com.badlogic.gdx.files.FileHandle;

import android.graphics.Bitmap;

import com.evvavo.launcher.venus.VSLauncher;

import java.util.ArrayList;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class PickerMenuLayer extends TouchLayer {

	/**
	 * Loaded on the first rebuildWallpaperItems call, reused by later rebuilds, and disposed in
	 * dispose.
	 */
	private ResourcePack wallpaperAtlas;

	DrawerScroller iconGrid;

	/**
	 * Built on the first layoutMenus call only; later calls with a different width or height reuse
	 * the first layout.
	 */
	private GridPage.GridLayout cellConfig;

	GridPage widgetMenu;

	GridPage themeMenu;

	GridPage wallpaperMenu;

	/**
	 * Set to false by animateDrop when a fly-in starts; changed only through setInteractive.
	 */
	boolean interactive = true;

	/**
	 * Easing shared by every drop tween this layer starts.
	 */
	private final QuintOut scratch = new QuintOut();

	ArrayList<ItemInfo2> iconItems = new ArrayList<ItemInfo2>();

	ArrayList<ItemInfo2> themeItems = new ArrayList<ItemInfo2>();

	ArrayList<ViewItem> wallpaperItems = new ArrayList<ViewItem>();

	/**
	 * Index i of both arrays describes the same tab. menuKeys values serve both as atlas region
	 * names and as the user objects that MenuTabClickListener compares; the two arrays differ only
	 * in the fourth entry.
	 */
	final String[]
	             menuKeys = { "home_menu_apps", "home_menu_widgets", "home_menu_wallpapers", "home_menur_themes" },
	             menuLabelKeys = { "home_menu_apps", "home_menu_widgets", "home_menu_wallpapers", "home_menur_settings" };

	private TapGestureListener
		tabClickListener = new MenuTabClickListener(this);

	private TapGestureListener
		pickerListener = new ToolbarTapListener(this);

	private TapGestureListener
		wallpaperListener = new WallpaperListener(this);

	private TapGestureListener
		themeListener = new ThemeListener(this);

	/**
	 * Completion callbacks that animateDrop runs with the item info once the clone reaches its
	 * cell.
	 */
	private final TweenListener
		widgetDropCallback = new WidgetDropCallback(this),
		iconDropCallback = new IconDropCallback(this),
		wallpaperDropCallback = new ShortcutBindCallback(this);

	/**
	 * Attached to every drop sequence that animateDrop builds.
	 */
	private final Action.EmptyActionListener
		dragStartListener = new DragStartHandler(this);

	public PickerMenuLayer(float width, float height) {
		layoutMenus(width, height);
		enableTouch();
	}

	public DrawerScroller getIconGrid() {
		return iconGrid;
	}

	@Override
	public void dispose() {
		super.dispose();
		iconGrid = null;
		themeMenu = null;
		widgetMenu = null;
		wallpaperMenu = null;
		if (themeItems != null) {
			themeItems.clear();
			themeItems = null;
		}
		if (iconItems != null) {
			iconItems.clear();
			iconItems = null;
		}
		if (wallpaperAtlas != null) {
			wallpaperAtlas.dispose();
			wallpaperAtlas = null;
		}
	}

	/**
	 * Sizes the layer, computes the shared cell layout once, and builds the tab grid and the three
	 * pages, each with a nine-patch background and its own click listener. Every menu ends hidden.
	 */
	public void layoutMenus(float width, float height) {
		setSize(width, height);
		enableTouch();
		VSLauncher launcher = ((VSLauncher)AppContext.contextHolder.getContext());
		int 
			statusBarHeight = launcher.getStatusBarHeight();
		if (cellConfig == null) {
			// Six density-independent units as pixels; at density 2 this is 12 px, and the doubled
			// margin is 24 px.
			int spacing = (int)(6.0f * AppContext.graphics.getDensity());
			AppConfig properties = AppConfig.getInstance();
			// The grid area excludes the status bar, so its height is the layer height minus
			// statusBarHeight.
			cellConfig = new GridPage.GridLayout((int)width, (int)(height - statusBarHeight),
				(Integer)properties.get("picker_menu_icon_cell_num_x"),
				(Integer)properties.get("picker_menu_icon_cell_num_y"),
				(Integer)properties.get("picker_menu_widget_cell_num_x"),
				(Integer)properties.get("picker_menu_widget_cell_num_y"),
				spacing, spacing, spacing << 1, spacing,
				(Integer)properties.get("wallpaper_menu_icon_cell_num_x"),
				(Integer)properties.get("wallpaper_menu_icon_cell_num_y"));
			// Stores the computed sizes in AppConfig under these keys, read from the cellConfig
			// fields shown.
			properties.put("picker_menu_icon_cell_width", cellConfig.minScale);
			properties.put("picker_menu_icon_cell_height", cellConfig.scale);
			properties.put("picker_menu_widget_cell_width", cellConfig.cellWidth);
			properties.put("picker_menu_widget_cell_height", cellConfig.cellHeight);
			properties.put("wallpaper_menu_icon_cell_width", cellConfig.innerWidth);
			properties.put("wallpaper_menu_icon_cell_height", cellConfig.innerHeight);
		}
		ResourceCache manager = ResourceCache.getInstance();
		TextureRegion bg = manager.getRegion("home_menu_bg");
		ResourcePack.AtlasRegion icon = manager.getRegion(menuKeys[0]);
		String label = ThemeResources.getThemeString(menuLabelKeys[0]);
		// Eighty percent of the width shared among four tabs; a 720 px width gives 144.
		int pad = (int)(width * 0.8f / 4);
		// This first view only measures a tab cell for the scroller; the loop below creates the
		// views it adds.
		MenuIconView menuIcon = new MenuIconView(icon, label, pad);
		// Four columns by one row, with a height of twice the tab icon height.
		iconGrid = new DrawerScroller(4, 1, (int)menuIcon.getWidth(), (int)menuIcon.getHeight(), (int)width, (int)menuIcon.getHeight() << 1, 1);
		final int PAGES = iconGrid.getPageCount();
		for (int p = 0; p < PAGES; ++p) {
			final CellLayout2 page = (CellLayout2)iconGrid.getPage(p);
			final int ROWS = page.getRows();
			for (int i = 0; i < ROWS; ++i) {
				final int COLUMNS = page.getColumns();
				for (int j = 0; j < COLUMNS; ++j) {
					// Linear tab number across pages; with one page of 4×1, it is just the column
					// j.
					int index = page.getColumns() * page.getRows() * p + page.getColumns() * i + j;
					// only four menu entries exist
					if (index == 4)
						break;
					icon = manager.getRegion(menuKeys[index]);
					label = ThemeResources.getThemeString(menuLabelKeys[index]);
					menuIcon = new MenuIconView(icon, label, pad);
					menuIcon.setUserObject(menuKeys[index]);
					menuIcon.setOnClickListener(tabClickListener);
					iconGrid.addItem(menuIcon, p, j, i, 1, 1);
				}
			}
		}
		// Hidden until showIconGrid runs.
		iconGrid.setVisible(false);
		// The background stretches from statusBarHeight below the origin to half the region height
		// plus 10 px above the grid. Its z-order of -1 draws it behind the tab icons.
		NinePatchSprite border = new NinePatchSprite(bg, 1, 1, 5 + (bg.getRegionHeight() >> 1), 1);
		border.setSize(iconGrid.getWidth(), iconGrid.getHeight() + statusBarHeight + (bg.getRegionHeight() >> 1) + 10);
		border.setPosition(0, -statusBarHeight);
		border.ignoreAnchorPointForPosition(true);
		iconGrid.addChild(border, -1);
		addChild(iconGrid);
		// The only page with the loading overlay; taps go to pickerListener.
		widgetMenu = new PageOverlayLayer(this, new GridPage.GridConfig(false, 0, 0));
		widgetMenu.setSize(getWidth(), getHeight());
		widgetMenu.applyLayoutMetrics(cellConfig);
		widgetMenu.setPageSpacing(-103);
		widgetMenu.setLayoutMode(0);
		widgetMenu.setClickListener(pickerListener);
		widgetMenu.setVisible(false);
		border = new NinePatchSprite(bg, 1, 1, 5 + (bg.getRegionHeight() >> 1), 1);
		border.setSize(widgetMenu.getWidth(), widgetMenu.getHeight() + statusBarHeight + (bg.getRegionHeight() >> 1) + 10);
		border.setPosition(0, -statusBarHeight);
		border.ignoreAnchorPointForPosition(true);
		widgetMenu.addChild(border, -1);
		addChild(widgetMenu);
		themeMenu = new TreeOverlayNode(this, new GridPage.GridConfig(false, 0, 0));
		themeMenu.setSize(getWidth(), getHeight());
		themeMenu.applyLayoutMetrics(cellConfig);
		themeMenu.setPageSpacing(-104);
		themeMenu.setLayoutMode(1);
		themeMenu.setClickListener(wallpaperListener);
		themeMenu.setVisible(false);
		border = new NinePatchSprite(bg, 1, 1, 5 + (bg.getRegionHeight() >> 1), 1);
		border.setSize(themeMenu.getWidth(), themeMenu.getHeight() + statusBarHeight + (bg.getRegionHeight() >> 1) + 10);
		border.setPosition(0, -statusBarHeight);
		border.ignoreAnchorPointForPosition(true);
		themeMenu.addChild(border, -1);
		addChild(themeMenu);
		wallpaperMenu = new TreeOverlayNodeAlt(this, new GridPage.GridConfig(false, 0, 0));
		wallpaperMenu.setSize(getWidth(), getHeight());
		wallpaperMenu.applyLayoutMetrics(cellConfig);
		wallpaperMenu.setPageSpacing(-116);
		wallpaperMenu.setLayoutMode(3);
		wallpaperMenu.setClickListener(themeListener);
		wallpaperMenu.setVisible(false);
		border = new NinePatchSprite(bg, 1, 1, 5 + (bg.getRegionHeight() >> 1), 1);
		border.setSize(wallpaperMenu.getWidth(), wallpaperMenu.getHeight() + statusBarHeight + (bg.getRegionHeight() >> 1) + 10);
		border.setPosition(0, -statusBarHeight);
		border.ignoreAnchorPointForPosition(true);
		wallpaperMenu.addChild(border, -1);
		addChild(wallpaperMenu);
	}

	public void setWidgetItems(ArrayList<ItemInfo2> items) {
		widgetMenu.setItems(items);
	}

	/**
	 * Appends the apps to widgetMenu; the installed flag does not change what happens.
	 */
	public void setPickerItems(ArrayList<AppInfo> items, boolean installed) {
		widgetMenu.addApps(items);
	}

	public void setFilteredItems(ArrayList<AppInfo> items) {
		widgetMenu.replaceApps(items);
	}

	public void setSearchResults(ArrayList<String> iconNames, ArrayList<AppInfo> apps, boolean persist) {
		widgetMenu.removeApps(apps);
	}

	/**
	 * themeItems accumulates across calls and the whole list is pushed each time. It must not run
	 * after dispose, which sets themeItems to null.
	 */
	public void addWallpapers(ArrayList<WidgetItem> items) {
		themeItems.addAll(items);
		themeMenu.setWidgets(themeItems);
	}

	/**
	 * Disposes the previous entries and builds exactly two: a preview of the current wallpaper and
	 * a choose-wallpaper button, both sized to the page's widget area height.
	 */
	public void rebuildWallpaperItems() {
		if (wallpaperItems != null && wallpaperItems.size() != 0) {
			for (int i = 0; i < wallpaperItems.size(); ++i) {
				ViewItem vi = wallpaperItems.get(i);
				vi.removeFromParent();
				vi.dispose();
			}
		}
		wallpaperItems.clear();
		IconTheme iconManager = AppContextHolder.getInstance().getThemeManager().getIconTheme();
		GridPage grid = wallpaperMenu;
		grid.getWidgetCellWidth();
		int cellHeight = grid.getWidgetAreaHeight();
		// first entry: the current wallpaper; a theme without one leaves the preview empty
		Bitmap bitmap = iconManager.getWallpaperBitmap(AppContext.graphics.getWidth(), AppContext.graphics.getHeight());
		// Preview width is three fifths of the cell height with integer division; a height of 250
		// gives 150.
		int imageSize = cellHeight * 3 / 5;
		// This empty node of the same size stays as the first entry when no bitmap is returned.
		Node image = new Node();
		image.setSize(imageSize, cellHeight);
		if (bitmap != null) {
			BitmapTextureData data = new BitmapTextureData(bitmap);
			ManagedTexture texture = new ManagedTexture(data);
			// Takes the top-left imageSize by cellHeight pixels of the bitmap without scaling it.
			TextureRegion tex = new TextureRegion(texture, 0, 0, imageSize, cellHeight);
			image = new Sprite(tex);
			// Recycled only when managed textures are off; otherwise the bitmap stays alive
			// alongside the BitmapTextureData built from it.
			if (!AppContext.managedTextures)
				bitmap.recycle();
		}
		ViewItem vi = new ViewItem();
		vi.setNode(image);
		wallpaperItems.add(vi);
		if (wallpaperAtlas == null) {
			FileHandle fileHandle = AppContext.files.internal("data/res/images/wallpaper_menu.pack");
			wallpaperAtlas = new ResourcePack(fileHandle);
		}
		// second entry: the "choose wallpaper" button
		vi = new ViewItem();
		ResourcePack.AtlasRegion region = wallpaperAtlas.findRegion("wallpaper_choose_bg");
		NinePatchSprite base = new NinePatchSprite(region);
		base.setSize(imageSize, cellHeight);
		region = wallpaperAtlas.findRegion("wallpaper_choose");
		Sprite plus = new Sprite(region);
		// The plus mark is a third of the preview width (50 for 150) and is placed at the base's
		// origin.
		plus.setSize(imageSize / 3, imageSize / 3);
		plus.setPosition(base.getOrigin2D());
		base.addChild(plus);
		vi.setNode(base);
		wallpaperItems.add(vi);
		wallpaperMenu.setViewItems(wallpaperItems);
	}

	/**
	 * Animates a ShortcutView onto the current home page and finishes with widgetDropCallback.
	 */
	void dropWidget(ShortcutView shortcut) {
		animateDrop(shortcut, shortcut.getItemInfo(), widgetDropCallback);
	}

	/**
	 * Animates a WidgetPreview onto the current home page and finishes with wallpaperDropCallback.
	 */
	void dropIcon(WidgetPreview dropped) {
		animateDrop(dropped, (ItemInfo2)dropped.getSource(), wallpaperDropCallback);
	}

	/**
	 * The dragged cell must sit in a CellLayout2 two levels up, which in turn sits in a GridPage
	 * two levels higher, or the casts throw. The method returns without effect while either page
	 * is interacting or while the launcher is null or busy.
	 */
	void animateDrop(GridCellView draggedCell, final ItemInfo2 info, final TweenListener callback) {
		final CellLayout2 parent = (CellLayout2)draggedCell.getParent().getParent();
		GridPage source = (GridPage)parent.getParent().getParent();
		if (source.isInteracting())
			return;
		HomeScene scene = (HomeScene)UIStage.getInstance().getCurrentScene();
		Workspace3 desktop = scene.getMainScreen().getHomePages();
		CellLayout2 targetPage = (CellLayout2)desktop.getPage(desktop.getCurrentPage());
		boolean 
			panoramaShown = false;
		if (desktop.isInteracting())
			return;
		final VSLauncher launcher = (VSLauncher)AppContext.contextHolder.getContext();
		if (launcher == null || launcher.isBusy())
			return;
		TimedTween zoomAction = (TimedTween)targetPage.getActionByTag(0);
		// A zoom tween on the target page counts as shown once it is at least half done; for
		// example, 0.25 s elapsed of 0.4 s gives 0.25 >= 0.2.
		if (zoomAction != null && zoomAction.getElapsed() >= zoomAction.getDuration() * 0.5f)
			panoramaShown = true;
		// When the zoom is shown, or the page's screen id is -201, the drop is retried after 0.05
		// s. In the -201 case, the retry happens only if startAddScreen returns true.
		if (panoramaShown || desktop.getScreenId((Node)targetPage) == -201) {
			// try again shortly
			if (panoramaShown || desktop.startAddScreen())
				scheduleOnce(new BindTaskRunner(this, draggedCell, info, callback), 0.05f);
			return;
		}
		int[] cell = new int[2];
		float[] pos = new float[2];
		float scaleX, scaleY;
		int itemCellX, itemCellY, spanX, spanY;
		// A positive drop span overrides the default; a drop span of 0 falls back to defaultSpanX.
		spanX = info.dropCellX > 0 ? info.dropCellX : info.defaultSpanX;
		spanY = info.dropCellY > 0 ? info.dropCellY : info.defaultSpanY;
		// When no spot fits, an out_of_space toast is shown and nothing is reserved or animated.
		if (!targetPage.findFreeSpot(cell, spanX, spanY)) {
			launcher.showToast(ThemeResources.getThemeString("out_of_space"), 0);
			return;
		}
		// Copied out before the second search, which reuses cell as its output.
		itemCellX = cell[0];
		itemCellY = cell[1];
		// prefer the item's own span when it fits as well
		if (spanX != info.defaultSpanX || spanY != info.defaultSpanY) {
			if (targetPage.findFreeSpot(cell, info.defaultSpanX, info.defaultSpanY)) {
				itemCellX = cell[0];
				itemCellY = cell[1];
				spanX = info.defaultSpanX;
				spanY = info.defaultSpanY;
			}
		}
		// measure the page unscaled, restore its scale afterwards
		scaleX = 1;
		scaleY = 1;
		// The scale is reset only when a zoom tween exists, and it is restored after the target
		// bounds are measured.
		if (zoomAction != null) {
			scaleX = targetPage.getScaleX();
			scaleY = targetPage.getScaleY();
			targetPage.setScale(1, 1);
		}
		// A widget flies only its preview image and keeps that image's aspect ratio; other cells
		// fly a full clone.
		final boolean isWidget = draggedCell instanceof WidgetPreview;
		float w, h;
		final Node clone;
		if (isWidget) {
			Node preview = ((WidgetPreview)draggedCell).getPreviewImage();
			clone = preview.clone();
			pos[0] = preview.getX();
			pos[1] = preview.getY();
			// The clone is added to the launcher view, so its start point is converted to world
			// space.
			preview.getParent().convertToWorldSpace(pos);
			clone.setPosition(pos[0], pos[1]);
			w = preview.getWidth();
			h = preview.getHeight();
		} else {
			clone = draggedCell.clone();
			// The clone is made untouchable so it cannot receive taps mid-flight.
			if (clone instanceof TouchLayer)
				((TouchLayer)clone).disableTouch();
			pos[0] = draggedCell.getX();
			pos[1] = draggedCell.getY();
			draggedCell.getParent().convertToWorldSpace(pos);
			clone.setPosition(pos[0], pos[1]);
			w = draggedCell.getWidth();
			h = draggedCell.getHeight();
			if (info instanceof ShortcutInfo)
				launcher.closeOverlay();
		}
		scene.getLauncherView().addChild(clone);
		// The cells are marked occupied before the tween, so a drop that starts during the flight
		// cannot pick the same spot.
		targetPage.occupyRect(itemCellX, itemCellY, spanX, spanY);
		// cell is reused to receive the span's center, which then becomes the world-space
		// destination.
		targetPage.cellSpanCenter(itemCellX, itemCellY, spanX, spanY, cell);
		pos[0] = cell[0];
		pos[1] = cell[1];
		targetPage.convertToWorldSpace(pos);
		FloatRect targetRegion = new FloatRect();
		targetPage.getCellBounds(itemCellX, itemCellY, spanX, spanY, targetRegion);
		Transform2D transform = targetPage.nodeToWorldTransform();
		transform.transformRect(targetRegion);
		// The scale maps the source onto the target bounds; a 200 px target over a 100 px source
		// gives 2.0. Widgets reuse this factor for height.
		final float targetScaleX = targetRegion.width / w;
		final float targetScaleY = isWidget ? targetScaleX : targetRegion.height / h;
		if (zoomAction != null)
			targetPage.setScale(scaleX, scaleY);
		CellInfo cellInfo = new CellInfo();
		// The screen tag goes into tmpCellX, and IconDropCallback reads it back as the screen.
		cellInfo.tmpCellX = desktop.getScreenTagAt(desktop.indexOfPage(targetPage));
		cellInfo.cellX = itemCellX;
		cellInfo.cellY = itemCellY;
		cellInfo.spanX = spanX;
		cellInfo.spanY = spanY;
		cellInfo.tag = targetPage;
		clone.setUserObject(cellInfo);
		// MoveToAction and ScaleTo, each 0.6 s, wrapped in the QuintOut easing and followed by the
		// callback with info.
		Sequence complete = Sequence.create(InterpolatedTween.create(SequenceAction.sequence(MoveToAction.to(0.6f, pos[0], pos[1]), ScaleTo.create(0.6f, targetScaleX, targetScaleY)), scratch),
			CallbackAction2.create(callback, info));
		complete.addListener(dragStartListener);
		clone.runAction(complete);
		// Desktop touch, stage input and this layer's interactive flag are all switched off once
		// the flight starts.
		desktop.disableTouch();
		UIStage.getInstance().setInputBlocked(true);
		setInteractive(false);
	}

	/**
	 * Stores the argument as given, so passing true makes interactive true.
	 */
	public void setInteractive(boolean locked) {
		interactive = locked;
	}

	/**
	 * Shows the tab grid and hides all three pages.
	 */
	public void showIconGrid() {
		iconGrid.setVisible(true);
		widgetMenu.setVisible(false);
		wallpaperMenu.setVisible(false);
		themeMenu.setVisible(false);
	}

}
