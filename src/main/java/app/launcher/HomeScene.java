/*
 * Builds and drives the launcher's root scene: a hidden black wallpaper backdrop, the home screen
 * and an optional app drawer, all children of the drag-drop layer. The scene tracks which of four
 * view states is showing, and routes back and menu keys and horizontal pans by that state. It also
 * builds cell views, folder controllers and widget previews chosen by a numeric container type,
 * all sharing one layout config whose unset (-1) picker sizes are filled from AppConfig on first
 * use. Launcher model events go to the home screen and drawer, and each target is skipped when
 * null. Image packs are queued at construction, polled by a timer, and registered in ResourceCache
 * by unloadResources when the scene pauses.
 */
package app.launcher;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.evvavo.launcher.framework.HSLauncher;
import com.evvavo.launcher.framework.HSModel;
import com.evvavo.launcher.framework.widget.HSSmartWidgetInfo;
import com.evvavo.launcher.framework.widget.HSSmartWidgetView;
import com.evvavo.launcher.venus.VSLauncher;
import com.evvavo.launcher.venus.settings.VSSettingsActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.utils.Timer;

/**
 * The constructor registers this scene as the host launcher's event listener and as the touch
 * layer's gesture capture listener, so model callbacks and pans arrive here from its first frame
 * on.
 */
@SuppressLint("ResourceAsColor")
public class HomeScene extends BaseLauncherPage implements BackKeyListener,
		LauncherEventListener, GestureListener {

	/**
	 * Node used as a background for the wallpaper.
	 */
	Node wallpaperLayer;

	/**
	 * Created in initState only when SplashScreenLayer.shouldShowSplash() is true, so it is null
	 * otherwise.
	 */
	private SplashScreenLayer guideLayer;

	/**
	 * The state starts as INVALID, and the first showHome makes the home screen visible without
	 * any animation.
	 */
	final static int INVALID = 0;
	final static int HOME_SCREEN = 1;
	final static int DRAWER = 2;
	final static int SMALL_SCREEN = 3;

	/**
	 * One of {@link #INVALID}, {@link #HOME_SCREEN}, {@link #DRAWER}, {@link #SMALL_SCREEN}.
	 */
	int state = INVALID;

	/**
	 * Time of the last horizontal swipe handled in {@link #onPanStop(TouchEvent, float, float)};
	 * further swipes within one second are ignored.
	 */
	private long lastSwipeTime;

	/**
	 * Created once by showLoadingView; onResume2 removes it, disposes it and nulls it, so a later
	 * showLoadingView builds a fresh one.
	 */
	private Node loadingView;

	/**
	 * Loaded synchronously in loadResources and added to ResourceCache at once, before any entry
	 * of PACKS is queued.
	 */
	private final static PackEntry[] LOADING_PACKS = {
		new PackEntry("data/res/images/loading.pack", ResourcePack.class),
	};

	/**
	 * Queued without waiting in loadResources and registered in ResourceCache only by
	 * unloadResources. A Texture entry is cached under its file name cut at the first dot, so
	 * "common_scroller_arrow.pvr.ccz" becomes "common_scroller_arrow". An entry whose type is
	 * neither ResourcePack nor Texture is loaded but never cached.
	 */
	private final static PackEntry[] PACKS = {
		new PackEntry("data/res/images/biggertoast.pack", ResourcePack.class),
		new PackEntry("data/res/images/toolbar.pack", ResourcePack.class),
		new PackEntry("data/res/images/indicator_kitkat.pack", ResourcePack.class),
		new PackEntry("data/res/images/shortcut_panel.pack", ResourcePack.class),
		new PackEntry("data/res/images/common_scroller_arrow.pvr.ccz", Texture.class),
		new PackEntry("data/res/images/ic_effect_barrel.pack", ResourcePack.class),
		new PackEntry("data/res/images/ic_effect_click.pack", ResourcePack.class),
		new PackEntry("data/res/images/ic_effect_transition.pack", ResourcePack.class),
		new PackEntry("data/res/images/drawer_tabbar.pack", ResourcePack.class),
		new PackEntry("data/res/images/drawer_menu.pack", ResourcePack.class),
		new PackEntry("data/res/images/onekey_clean.pack", ResourcePack.class),
		new PackEntry("data/res/images/foldermerge.pack", ResourcePack.class),
		new PackEntry("data/res/images/auto_classification.pack", ResourcePack.class),
		new PackEntry("data/res/images/feed_back.pack",ResourcePack.class),
		new PackEntry("data/res/images/home_menu.pack",ResourcePack.class),
	};
	
	/**
	 * Built by the first showPageSwitcher and reused while it exists; showHome disposes it and
	 * nulls it when leaving SMALL_SCREEN, so the next overview is rebuilt from the current
	 * workspace.
	 */
	private PrismPreview pageSwitcher;

	/**
	 * Scheduled in loadResources and cancelled by both unloadResources and dispose, so it can't
	 * keep firing after either one.
	 */
	Timer.Task updateTask;

	public int getState() {
		return state;
	}

	HomeScreen mainScreen;

	public HomeScreen getMainScreen() {
		return mainScreen;
	}

	/**
	 * Null when the drawer was disabled at the time initLayers ran, which is why every event
	 * forwarder checks it.
	 */
	DrawerScreen drawerLayer; // Node used to display the drawer.

	public DrawerScreen getDrawerLayer() {
		return drawerLayer;
	}

	/**
	 * getCurrentPage returns 0 once dispose has cleared this field.
	 */
	private AppConfig settings;

	/**
	 * Shared by every factory method below and by applySettings, so a field filled in or changed
	 * here affects all later views of that kind.
	 */
	private LauncherLayoutConfig styleConfig;
	/**
	 * One instance is reused; obtainPickerBuilder retargets its callback on every call, so only
	 * the most recent parent is bound.
	 */
	private FolderView3.FolderBackground pickerBuilder;
	/**
	 * The panel last opened by openPicker. closePicker clears it, and so does findOpenPanel when
	 * no expanded panel is left.
	 */
	private BaseFolderView activePanel;
	
	/**
	 * initState runs before the listener registrations, so resources are queued and message
	 * handlers registered before any launcher event or gesture can reach this scene.
	 */
	public HomeScene() {
		activePanel = null;
		initState();
		((HSLauncher)AppContext.contextHolder.getContext()).addEventListener(this);
		touchLayer.setOnGestureCaptureListener(this);
	}

	/**
	 * The child screens are disposed only if not already disposed, then nulled, so the
	 * null-checked event callbacks below become no-ops after dispose.
	 */
	@Override
	public void dispose() {
		super.dispose();

		wallpaperLayer = null;
		guideLayer = null;

		if (mainScreen != null) {
			if (!mainScreen.isDisposed()) mainScreen.dispose();
			mainScreen = null;
		}

		if (drawerLayer != null) {
			if (!drawerLayer.isDisposed()) drawerLayer.dispose();
			drawerLayer = null;
		}

		if (updateTask != null) {
			updateTask.cancel();
			updateTask = null;
		}
		
		// After this, unloadResources must not run, because it calls finishLoading on resourceLoader
		// without a null check.
		if (resourceLoader != null) {
			resourceLoader.dispose();
			resourceLoader = null;
		}

		loadingView = null;

		styleConfig = null;
		settings = null;
		pickerBuilder = null;
	}

	/**
	 * The wallpaper backdrop stays hidden until a wallpaper-visible message arrives, and the two
	 * handlers registered here toggle it.
	 */
	@Override
	protected void initLayers() {
		super.initLayers();

		wallpaperLayer = new ColorLayer(Color2.BLACK);
		wallpaperLayer.setVisible(false);
		// Integer.MIN_VALUE as the z order puts the backdrop below every other child; the home
		// screen and drawer use -1, which puts them above it.
		dragDropLayer.addChild(wallpaperLayer, Integer.MIN_VALUE);
		
		EventDispatcher2 dispatcher = EventDispatcher2.getInstance();
		dispatcher.register(wallpaperLayer, new WallpaperVisibleHandler(this), 
				"hs_msg_wallpaper_visible", null);
		dispatcher.register(wallpaperLayer, new WallpaperHiddenHandler(this),
				"hs_msg_wallpaper_invisible", null);

		mainScreen = new HomeScreen();
		mainScreen.enableTouch();
		mainScreen.setSceneLayer(dragDropLayer);
		dragDropLayer.addChild(mainScreen, -1);

		// The drawer setting is read only here, so enabling the drawer later leaves drawerLayer
		// null for the life of this scene.
		if (LauncherSettings.isDrawerEnable()) {
			drawerLayer = new DrawerScreen();
			drawerLayer.enableTouch();
			drawerLayer.setVisible(false);
			dragDropLayer.addChild(drawerLayer, -1);
		}

		UIStage.getInstance().getInputListener().addListener(this);
	}
	
	/**
	 * The value under "home_page_curr" must be an Integer, because the cast result is unboxed to
	 * int.
	 */
	@Override
	public int getCurrentPage() {
		return settings != null ? (Integer) settings.get("home_page_curr") : 0;
	}

	/**
	 * Type -100 maps to the home pages and -101 to the hotseat; every other type, -99 included,
	 * gets null.
	 */
	@Override
	public PointerListener getPointerListener(long type) {
		if (type == -100L) {
			return mainScreen.getHomePages();
		} else if (type == -101L) {
			return mainScreen.getHotseat();
		} else if (type == -99L) {
			return null;			
		} else {
			return null;
		}
	}

	/**
	 * The index is cast to int to pick a page, and the page found must be a CellLayout2. Type -103
	 * resolves into the picker panel's layers, and unlisted types return null.
	 */
	@Override
	public CellLayout2 resolveContainer(long type, long index) {
		if (type == -100L) {
			return (CellLayout2) mainScreen.getHomePages().getPage((int) index);
		} else if (type == -101L) {
			return (CellLayout2) mainScreen.getHotseat().getPage((int) index); 
		} else if (type == -103L) {
			return (CellLayout2) mainScreen.getPickerPanel().getLayers().getPage((int) index);
		} else if (type == -99L) {
			return null;
		} else {
			return null;
		}
	}

	/**
	 * Unlike the other factories this never returns null: any unlisted type gets the folder cell
	 * and icon style.
	 */
	@Override
	public ShortcutView createShortcutView(long type) {
		ShortcutView view;
		if (type == -100L) {
			view = new ShortcutView(styleConfig.homeShortcutCell,
					styleConfig.homeShortcutIcon);
		} else if (type == -101L) {
			// Hotseat shortcuts use the reflection-drawing subclass; every other type gets a plain
			// ShortcutView.
			view = new ReflectionCellView(styleConfig.hotseatShortcutCell,
					styleConfig.hotseatShortcutIcon);
		} else if (type == -103L) {
			// The -1 sentinel is replaced from settings once; the value stays in the shared
			// styleConfig, so later calls skip the lookup. For example, a baseWidth of -1 becomes
			// the Integer under "picker_menu_icon_cell_width".
			if (styleConfig.pickerMenuCell.baseWidth == -1) {
				styleConfig.pickerMenuCell.baseWidth = (Integer) settings
						.get("picker_menu_icon_cell_width");		
			}
			if (styleConfig.pickerMenuCell.baseHeight == -1) {
				styleConfig.pickerMenuCell.baseHeight = (Integer) settings
						.get("picker_menu_icon_cell_height");		
			}
			view = new ShortcutView(styleConfig.pickerMenuCell,
					styleConfig.pickerMenuIcon);
		} else if (type == -99L) {
			view = new ShortcutView(styleConfig.drawerAppCell,
					styleConfig.drawerAppIcon);
		} else {
			view = new ShortcutView(styleConfig.folderCell,
					styleConfig.folderIconStyle);
		}

		return view;
	}

	/**
	 * Returns null for any type not listed, so callers must handle a missing controller.
	 */
	@Override
	public DragController getDragController(long type) {
		DragController panel = null;
		if (type == -100L) {
			panel = new IconSwapCell(styleConfig.homeFolderCell,
					styleConfig.homeFolderIcon, styleConfig.folderViewCell,
					styleConfig.folderViewIcon);
		} else if (type == -101L) {
			// The hotseat folder icon copies the hotseat shortcut text flag on every call, so a
			// hotseat text setting changed by applySettings reaches folders made afterwards.
			styleConfig.hotseatFolderIcon.textEnabled = styleConfig.hotseatShortcutIcon.textEnabled;
			panel = new HotseatReflectionGroup(styleConfig.hotseatFolderCell,
					styleConfig.hotseatFolderIcon, styleConfig.folderViewCell,
					styleConfig.folderViewIcon);
		} else if (type == -103L) {
			// The folder cell's left and top are filled from the icon cell width and height
			// settings when they are still -1, and the result is kept in styleConfig.
			if (styleConfig.pickerMenuFolderCell.left == -1) {
				styleConfig.pickerMenuFolderCell.left = (Integer) settings
						.get("picker_menu_icon_cell_width");	
			}

			if (styleConfig.pickerMenuFolderCell.top == -1) {
				styleConfig.pickerMenuFolderCell.top = (Integer) settings
						.get("picker_menu_icon_cell_height");	
			}
			panel = new IconSwapCell(styleConfig.pickerMenuFolderCell,
					styleConfig.pickerMenuFolderIcon, 
					styleConfig.folderViewCell, styleConfig.folderViewIcon);
		} else if (type == -99L) {
			panel = new IconSwapCell(styleConfig.drawerFolderCell,
					styleConfig.drawerFolderIcon, styleConfig.folderViewCell,
					styleConfig.folderViewIcon);
		}
		return panel;
	}

	/**
	 * Only type -100 produces an item view; every other id gets null.
	 */
	@Override
	public TouchableSprite getItemView(long id) {
		return id == -100L ? new TouchableSprite() : null;
	}

	@Override
	public HSSmartWidgetView getSmartWidgetView(long id) {
		return id == -100L ? new HSSmartWidgetView() : null;
	}

	/**
	 * Type -99 yields a drawer preview, and -104 yields a picker preview with its background
	 * hidden after its -1 sizes are filled; any other type returns null.
	 */
	@Override
	public WidgetPreview createWidgetPreview(long type) {
		WidgetPreview panel = null;
		if (type == -99L) {
			panel = new WidgetPreview(styleConfig.drawerWidgetCell,
					styleConfig.drawerWidgetPreview);
		} else if (type == -104L) {
			if (styleConfig.pickerMenuWidgetCell.width == -1) {
				styleConfig.pickerMenuWidgetCell.width = (Integer) settings
						.get("picker_menu_widget_cell_width");	
			}
			
			if (styleConfig.pickerMenuWidgetCell.height == -1) {
				styleConfig.pickerMenuWidgetCell.height = (Integer) settings
						.get("picker_menu_widget_cell_height");	
			}
			panel = new WidgetPreview(styleConfig.pickerMenuWidgetCell,
					styleConfig.pickerMenuWidgetIcon);
			panel.setBackgroundVisible(false);
		}
		return panel;
	}

	@Override
	public DragController.StateListener obtainPickerBuilder(ShortcutView parent) {
		if (pickerBuilder == null) {
			pickerBuilder = new FolderView3.FolderBackground();
		}

		pickerBuilder.setCallback(parent);
		return pickerBuilder;
	}

	/**
	 * A null controller is ignored. The panel gets dragDropLayer as its folder listener before it
	 * is attached, and the home screen then runs its picker-open animation over 0.4 across the
	 * full scene size.
	 */
	@Override
	public void openPicker(DragController controller) {
		if (controller != null) {
			// 将拖拽控制器、拾取器绑定到dragDropLayer,并播放界面变换动画
			BaseFolderView panel = controller.getDropTarget();
			panel.setFolderListener(dragDropLayer);
			dragDropLayer.addChild(panel);
			// findOpenPanel finds panels only through this expanded flag on children of
			// dragDropLayer. For that reason the flag is set after the panel is added and before it
			// is shown.
			panel.getPanelState().expanded = true;
			activePanel = panel;
			panel.animateOpen();
			mainScreen.animatePickerOpen(0.4F, 0, 0, getWidth(), getHeight(), null);
		}
	}

	@Override
	public void closePicker() {
		// Does nothing when no panel is expanded. closePanel clears the expanded flag before the
		// close animation starts.
		BaseFolderView findPanel = findOpenPanel();
		if (null != findPanel) {
			closePanel(findPanel);
			activePanel = null;
			mainScreen.animatePickerClose(0.4F);
		}
	}

	/**
	 * 找到当前打开的拾取器，若不存在返回null
	 */
	@Override
	public BaseFolderView findOpenPanel() {
		DragDropLayer launcher = getLauncherView();
		int count = launcher.getChildrenCount();
		// Returns the first expanded BaseFolderView in child order; a child with no panel state is
		// skipped.
		for (int i = 0; i < count; i++) {
			Node node = launcher.getChildAt(i);
			if (node instanceof BaseFolderView) {
				BaseFolderView panel = (BaseFolderView) node;
				if (panel.getPanelState() != null 
						&& panel.getPanelState().expanded) {
					return panel;
				}
			}
		}
		
		// When no child of dragDropLayer is expanded, any remembered activePanel is stale. Its flag
		// is cleared so that a later search cannot report it, which means this lookup has a side
		// effect.
		if (activePanel != null) {
			activePanel.getPanelState().expanded = false;
			activePanel = null;
		}

		return null;
	}

	@Override
	public void handleIntent(Intent intent, TouchLayer layer) {
		// The intent must carry categories, and in the default category a data string too, because
		// both are used without null checks.
		VSLauncher launcher = (VSLauncher) AppContext.contextHolder.getContext();
		if (null == launcher) {
			return;
		}

		String data = intent.getDataString();
		Set<String> categorySet = intent.getCategories();

		SdkClient sdkClient = SdkClient.getInstance((Context) AppContext.contextHolder.getContext());
		if (categorySet.contains("evvavo.intent.category.DEFAULT")) {
			String data_action = null;
			// The drawer action is reported even when the drawer is disabled and nothing is shown,
			// while the theme branch sets no action and reports nothing.
			if (data
					.equals("evvavo.intent.data.action_drawer")) {
				// "action_drawer"
				if (LauncherSettings.isDrawerEnable()) {
					showDrawer();
				}
				data_action = "action_drawer";

			} else if (data.equals("evvavo.intent.data.action_effect")) {
				getMainScreen().showPicker();
				getMainScreen().getPickerPanel().setEffectMode(2, 0);
				data_action = "action_effect";

			} else if (data.endsWith("evvavo.intent.data.action_setting")) {
				// "action_setting"
				openSettings();
				data_action = "action_setting";

			} else {
				data.endsWith("evvavo.intent.data.action_theme");
			}

			// One "onEnter" report goes out per recognised action.
			if (null != data_action) {
				sdkClient.reportUserAction(data_action, "onEnter");
			}
		}

		else if (categorySet.contains("evvavo.intent.category.TOOLS")) {
			((ShortcutView) layer).getShortcutService().launchShortcut(layer);
		}

		else if (categorySet.contains("evvavo.intent.category.DOWNLOAD")) {
			// The five download extras are handed to a posted DownloadTask2 instead of being
			// handled inline, together with the launcher and the layer that was tapped.
			String tableName = intent
					.getStringExtra("table");
			String downloadId = intent
					.getStringExtra("_id");
			String targetutype = intent
					.getStringExtra("targetType");
			String cpType = intent
					.getStringExtra("cpType");
			String pn = intent.getStringExtra("pn");

			AppContext.app.postRunnable(new DownloadTask2(this, targetutype, launcher,
					downloadId, pn, tableName, cpType, layer));
		}
	}
	
	private void closePanel(BaseFolderView panel) {
		panel.getPanelState().expanded = false;
		panel.animateClose();
	}

	/**
	 * Only acts when the state is not already DRAWER. It relies on drawerLayer being present,
	 * which handleIntent checks through isDrawerEnable before calling it.
	 */
	public void showDrawer() {
		if (state != DRAWER) {
			transitionToDrawer();
		}
	}

	@Override
	public void showHome() {
		// In the DRAWER case the state is not changed here; transitionToHome only starts the
		// animation, under its own guard.
		if (state != HOME_SCREEN) {
			if (state == INVALID) {
				mainScreen.setVisible(true);
				state = HOME_SCREEN;

			} else if (state == DRAWER) {
				transitionToHome();

			} else if(state == SMALL_SCREEN) {
				// The overview is disposed and not hidden, so the next showPageSwitcher rebuilds
				// it.
				pageSwitcher.removeFromParent();
				pageSwitcher.dispose();
				pageSwitcher = null;
				
				mainScreen.setVisible(true);
				state = HOME_SCREEN;
			}
		}
	}

	@Override
	public int getCurrentScreenIndex() {
		return mainScreen.getHomePages().getCurrentScreen();
	}

	@Override
	public void setCurrentScreenIndex(int currentScreen) {
		mainScreen.getHomePages().setCurrentScreen(currentScreen);
	}

	@Override
	public DragDropLayer getLauncherView() {
		return dragDropLayer;
	}

	/**
	 * A pairs each asset path with the class the ResourceLoader should load it as.
	 */
	static class PackEntry {
		String path;
		Class<?> type;
		
		PackEntry(String path, Class<?> type) {
			this.path = path;
			this.type = type;
		}
	}
	
	/**
	 * Called from onPause2. finishLoading blocks until every queued pack has loaded, then each
	 * pack in PACKS is registered in the shared ResourceCache.
	 */
	void unloadResources() {
		if (updateTask != null) {
			updateTask.cancel();
			updateTask = null;
		}
		
		resourceLoader.finishLoading();
		
		ResourceCache cache = ResourceCache.getInstance();
		
		PackEntry entry;
		int count = PACKS.length;
		for (int i = 0; i < count; i++) {
			entry = PACKS[i];
			if (entry.type == ResourcePack.class) {
				cache.addPack(resourceLoader.get(entry.path, ResourcePack.class));
			} else if (entry.type == Texture.class) {
				// The key is the text between the last slash and the next dot. For
				// "data/res/images/common_scroller_arrow.pvr.ccz", start points just past
				// "images/" and end at the first dot, giving "common_scroller_arrow".
				int start = entry.path.lastIndexOf('/') + 1;
				int end = entry.path.indexOf('.', start);
				Texture texture = resourceLoader.get(entry.path, Texture.class);
				cache.addTexture(entry.path.substring(start, end), texture);
			}
		}
	}

	/**
	 * settings and styleConfig must be set before anything else, because the factory methods and
	 * getCurrentPage read them. After that come the resources, then the two message handlers, then
	 * the optional splash.
	 */
	private void initState() {
		settings = AppConfig.getInstance();
		styleConfig = new LauncherLayoutConfig();

		loadResources();

		EventDispatcher2.getInstance().register(this, new ResultCallback(this), "hs_msg_home_click",
				null);
		EventDispatcher2.getInstance().register(this, new RestartLoaderHandler(this), "hs_msg_restart_loader", null);
		
		if (SplashScreenLayer.shouldShowSplash()) {
			guideLayer = new SplashScreenLayer();
			guideLayer.toFront();
			addChild(guideLayer);
			
			// The wallpaper is shared with the launcher activity only when the splash is shown.
			VSLauncher launcher = (VSLauncher) AppContext.contextHolder.getContext();
			launcher.shareWallpaper();
		}
	}
	
	ResourceLoader resourceLoader;
	
	private void loadResources() {
		resourceLoader = new ResourceLoader();
		
		ResourceCache cache = ResourceCache.getInstance();

		// The length check keeps LOADING_PACKS[length - 1] from being read on an empty array.
		if (LOADING_PACKS.length > 0) {
			int count = LOADING_PACKS.length;
			PackEntry entry;
			for (int i = 0; i < count; i++) {
				entry = LOADING_PACKS[i];
				resourceLoader.load(entry.path, entry.type);
			}
			
			// Block until the loading indicator resources are available.
			PackEntry last = LOADING_PACKS[LOADING_PACKS.length - 1];
			// Busy-polls the loader on the calling thread until the last loading entry reports
			// loaded, so construction waits for these packs.
			do {
				resourceLoader.update();
			} while (!resourceLoader.isLoaded(last.path, last.type));
			
			for (int i = 0; i < count; i++) {
				entry = LOADING_PACKS[i];
				if (entry.type == ResourcePack.class) {
					cache.addPack(resourceLoader.get(entry.path, ResourcePack.class));
				} else if (entry.type == Texture.class) {
					int start = entry.path.lastIndexOf('/') + 1;
					int end = entry.path.indexOf('.', start);
					Texture texture = resourceLoader.get(entry.path, Texture.class);
					cache.addTexture(entry.path.substring(start, end), texture);
				}
			}
		}
		
		int count = PACKS.length;
		PackEntry entry;
		for (int i = 0; i < count; i++) {
			entry = PACKS[i];
			resourceLoader.load(entry.path, entry.type);
		}
		
		updateTask = new UpdateTask(this);
		// Fires first with no delay and then every 0.16 seconds until cancelled.
		Timer.schedule(updateTask, 0.0f, 0.16f);
	}

	/**
	 * Set when a home or drawer transition starts, and a second request is ignored while it is
	 * true; these methods never clear it.
	 */
	boolean transitioning;

	/**
	 * Alternate mode is on for this direction, and the screens are passed as home then drawer, the
	 * reverse of transitionToDrawer.
	 */
	public void transitionToHome() {
		if (!transitioning) {
			transitioning = true;

			TintAnimationFactory animator = TintAnimationFactory.getInstance();
			animator.setListener(new ShowLauncherAction(this));
			animator.setAlternate(true);
			// The tint origin is the screen centre, for example (540, 960) on a 1080 by 1920
			// display.
			animator.setTint(AppContext.graphics.getWidth() * 0.5f, AppContext.graphics.getHeight() * 0.5f, 0.0f);

			int id = LauncherSettings.getDrawerHomeTransitionId();
			// Integer.MIN_VALUE from getDrawerHomeTransitionId means no transition is stored. The
			// fallback is -1 for the home transition and 5 for the drawer transition.
			animator.setType(id == Integer.MIN_VALUE ? -1
					: id);
			animator.playAnimation(0.0f, mainScreen, drawerLayer);
		}
	}

	/**
	 * One black layer is reused across transitions, and it is added to the home screen only the
	 * first time.
	 */
	ColorLayer fadeMask = new ColorLayer();

	public void transitionToDrawer() {
		if (!transitioning) {
			transitioning = true;

			TintAnimationFactory animator = TintAnimationFactory.getInstance();
			animator.setListener(new ViewSwitchListener(this));
			animator.setAlternate(false);
			animator.setTint(AppContext.graphics.getWidth() * 0.5f, AppContext.graphics.getHeight() * 0.5f, 0.0f);

			int id = LauncherSettings.getDrawerHomeTransitionId();
			animator.setType(id == Integer.MIN_VALUE ? 5
					: id);

			WallpaperController controller = WallpaperController
					.getInstance((HSLauncher) AppContext.contextHolder.getContext());
			// With no wallpaper background, the black mask fades in over 0.3 seconds first, and
			// the animator is handed to the fade's listener instead of being played here. With a
			// background, the animation plays at once.
			if (!controller.hasBackground()) {
				fadeMask.setColor(0f, 0f, 0f, 1f);
				fadeMask.setOpacity(0f);
				fadeMask.setSize(mainScreen.getSize());

				if (fadeMask.getParent() == null) {
					mainScreen.addChild(fadeMask, Integer.MIN_VALUE);
				}

				FadeInAction fadeAction = FadeInAction.forDuration(0.3f);
				fadeAction
						.addListener(new ItemPlacer(this, animator));
				fadeMask.runAction(fadeAction);

			} else {
				animator.playAnimation(0.0f, drawerLayer, mainScreen);
			}
		}
	}

	private boolean gestureBlocked = false;

	@Override
	public boolean isHomeEnabled() {
		Context context = (Context) AppContext.contextHolder.getContext();
		boolean appRecommedation = LauncherSettings
				.isFolderAppRecommendations();
		boolean folderRecommed = FolderRecommendPrefs.getInstance(context)
				.isFolderRecommend();
		// True only when both the global folder recommendation setting and the per-context folder
		// preference are on.
		return appRecommedation && folderRecommed;
	}

	@Override
	public void lockGesture() {
		gestureBlocked = true;
	}

	@Override
	public boolean isGestureLocked() {
		return gestureBlocked;
	}

	@Override
	public void unlockGesture() {
		// The built-in folder is added before the flag is cleared.
		mainScreen.addBuiltInFolder();
		gestureBlocked = false;
	}

	@Override
	public void onPanelAction(BaseFolderView header, int action) {
		// Deferred through postRunnable, so the panel action runs after the current call returns
		// and not inside it.
		AppContext.app.postRunnable(
				new CpaLaunchTask(this, header, action));
	}

	/**
	 * Of the gesture callbacks only onPanStop acts; the others are empty, and onLongPress returns
	 * false.
	 */
	@Override
	public void onTouchDown(TouchEvent touchEvent, float origX, float origY,
			int pointer, int button) {
	}

	@Override
	public void onTouchDragged(TouchEvent touchEvent, float origX, float origY,
			int pointer, int button) {
	}

	@Override
	public void onTouchUp(TouchEvent touchEvent, float origX, float origY,
			int pointer, int button) {
	}

	@Override
	public void onTouchCancel(TouchEvent touchEvent, int pointer, int button) {
	}

	@Override
	public void onTap(TouchEvent touchEvent, float origX, float origY,
			int pointer, int button) {
	}

	@Override
	public boolean onLongPress(TouchEvent touchEvent, float origX, float origY) {
		return false;
	}

	@Override
	public void onFling(TouchEvent touchEvent, float speedX, float speedY,
			int pointer) {
	}

	@Override
	public void onPan(TouchEvent touchEvent, float origX, float origY,
			float newX, float newY) {
	}

	/**
	 * Ignored during a drag, while the drawer shows, while the home pages are scaled, or while a
	 * panel is open. findOpenPanel here can also clear a stale activePanel.
	 */
	@Override
	public void onPanStop(TouchEvent touchEvent, float origX, float newX) {
		if(dragDropLayer.isDragging())
			return ;
		
		if (LauncherSettings.isDrawerEnable()) {
			if (drawerLayer != null && drawerLayer.isVisible()) {
				return;
			}
		}
		
		// Only an exact scale of 1.0 passes, so a pan in the middle of a zoom is ignored.
		if(mainScreen.getHomePages().getScale() != 1.0f)
			return;
		
		if(findOpenPanel() != null) {
			return;
		}
		
		// Touch focus is taken from every other receiver before acting, so no child goes on
		// tracking the finished pan.
		touchLayer.cancelTouchFocusExcept(touchLayer.getOnGestureCaptureListener());

		// Swipes within one second of the last accepted one are ignored, and a swipe must move
		// more than 100 pixels. For example, origX 500 and newX 350 is a 150-pixel left swipe,
		// which opens the page overview; a right swipe acts only in SMALL_SCREEN.
		if (System.currentTimeMillis() - 1000 > lastSwipeTime) {
			if (newX < origX) {
				if (origX - newX > 100f) {
					lastSwipeTime = System.currentTimeMillis();
					showPageSwitcher();
				}
			}
			if (newX > origX) {
				if (newX - origX > 100f) {
					lastSwipeTime = System.currentTimeMillis();
					if (getState() == SMALL_SCREEN) {
						pageSwitcher.appendPageAnimated(1.0f, 0.0f);
					}
				}
			}
		}
	}

	@Override
	public void onPinch(TouchEvent touchEvent, Vector2 from1, Vector2 to1,
			Vector2 from2, Vector2 to2) {
	}

	/**
	 * Hides the home screen and shows the overview, building it on first use with margins of 3% of
	 * the workspace size. A 1080 by 1920 workspace gives marginX 32 and marginY 57, because the
	 * cast truncates. The page count comes from "home_page_max_num", and the wallpaper is copied
	 * only when a controller already exists.
	 */
	public void showPageSwitcher() {
		if (state != SMALL_SCREEN) {
			if (mainScreen != null) {
				mainScreen.setVisible(false);
			}

			if (pageSwitcher != null) {
				pageSwitcher.setVisible(true);

			} else {
				Workspace source = mainScreen.getHomePages();
				PageLayout.PageLayoutParams params = new PageLayout.PageLayoutParams();

				int pageCount = (Integer) AppConfig.getInstance()
						.get("home_page_max_num");

				float width = source.getWidth();
				float height = source.getHeight();
				float scale = 0.03f;
				params.marginX = (int) (width * scale);
				params.marginY = (int) (height * scale);

				pageSwitcher = new PrismPreview(source, params);
				pageSwitcher.setPageCount(pageCount);

				dragDropLayer.addChild(pageSwitcher);
				pageSwitcher.setHost(dragDropLayer);
				
				WallpaperController manager = WallpaperController.peekInstance();
				if (manager != null) { 
					pageSwitcher.getPageBoard().setImageAndOffset(manager.getBackground(), manager.getOffset());
				}
			}

			state = SMALL_SCREEN;
		}
	}

	/**
	 * The root is offset down by top and shortened by the same amount. The outer sprite is width
	 * times scale on each side, and the inner one is 80% of that; at width 1080 and scale 0.2 that
	 * makes 216 and 172.8. Only the outer sprite rotates, 360 degrees per second, forever.
	 */
	public Node createLoadingView(float width, float height, int top, float scale) {
		ResourceCache cache = ResourceCache.getInstance();

		Node loadingFather = new Node();
		loadingFather.setSize(width, height - top);
		loadingFather.setPosition(0, top);

		ResourcePack.AtlasRegion temp = cache.getRegion("loading_out");
		Sprite container = new Sprite(temp);

		container.setSize(width * scale, width * scale);
		container.setPosition(width * 0.5f, (height - top) * 0.5f);
		loadingFather.addChild(container);

		temp = cache.getRegion("loading");
		Sprite loading = new Sprite(temp);

		loading.setSize(width * scale * 0.8f, width * scale * 0.8f);
		loading.setPosition(width * 0.5f, (height - top) * 0.5f);
		loadingFather.addChild(loading);

		container.runAction(ForeverAction.forever(RotateByAction.by(1.0f,
				360.0f)));

		return loadingFather;
	}

	/**
	 * Resources are registered in the cache before the home views are released, and the folder
	 * manager is paused last.
	 */
	@Override
	public void onPause2() {
		unloadResources();

		if (mainScreen != null) 
			mainScreen.releaseHomeViews();
		
		AssortFolderManager.getInstance().pause();
	}

	/**
	 * Does nothing while a loading view already exists, so repeated calls add only one.
	 */
	final void showLoadingView() {
		if (loadingView == null) {
			loadingView = createLoadingView(AppContext.graphics.getWidth(), AppContext.graphics.getHeight(), 0, 0.2f);
			dragDropLayer.addChild(loadingView);
		}
	}

	@Override
	public void onItemsLoaded(HashMap<Long, AppItemInfo> allApps) {
	}
	
	@Override
	public void onReset() {
	}
	
	@Override
	public void onItemIdsRemoved(ArrayList<Long> ids) {
		if (mainScreen != null) {
			mainScreen.bindScreens(ids);
		}
	}

	@Override
	public void onItemsRangeChanged(ArrayList<ItemInfo2> info, int start, int end) {
		if (mainScreen != null) {
			mainScreen.addItemsRange(info, start, end);
		}
	}

	@Override
	public void onItemChanged(ItemInfo2 info) {
		if (mainScreen != null) { 
			mainScreen.addItemToHomePage(info);
		}
	}

	@Override
	public void onWidgetAdded(HSSmartWidgetInfo info) {
		if (mainScreen != null) { 
			mainScreen.addSmartWidget(info);
		}
	}

	@Override
	public void onResume2() {
		// The stage is unblocked first. showHome then runs whether or not a loading view had to be
		// removed first.
		UIStage.getInstance().setAllBlocked(false);
		if (loadingView != null) {
			loadingView.removeFromParent();
			loadingView.dispose();
			loadingView = null;
			showHome();
		} else {
			showHome();
		}
		
		AssortFolderManager.getInstance().resume();
		// The folder manager resumes before the picker and wallpaper items are rebuilt.
		refreshFolders();

		// The delayed check is posted to run after this resume returns.
		AppContext.app.postRunnable(new DelayedCheckRunner(this));
	}

	@Override
	public void onScreenChanged(int index) {
	}

	@Override
	public void onAppsAdded(ArrayList<AppInfo> list) {
		// The incoming AppInfo list is copied into an ItemInfo2 list, and that one copy goes to
		// both the home screen and the drawer.
		ArrayList<ItemInfo2> added = new ArrayList<ItemInfo2>(list);
		if (mainScreen != null) {
			mainScreen.addItemsAndRefresh(added);
		}

		if (drawerLayer != null) {
			drawerLayer.buildDrawer(added);
		}
	}

	@Override
	public void onAppsUpdated(ArrayList<AppInfo> apps, boolean isBatch) {
		if (mainScreen != null) { 
			mainScreen.addShortcutItems(apps, isBatch);
		}

		if (drawerLayer != null) {
			drawerLayer.addApps(apps, isBatch);
		}
	}

	@Override
	public void onAppsRemoved(ArrayList<AppInfo> apps) {
		if (mainScreen != null) {
			mainScreen.removeItems(apps);
		}
		if (drawerLayer != null) {
			drawerLayer.updateApps(apps);
		}
	}

	@Override
	public void onAppsChanged(ArrayList<String> packages, ArrayList<AppInfo> apps, boolean isBatch) {
		if (mainScreen != null) {
			mainScreen.updateItems(packages, apps, isBatch);
		}
		if (drawerLayer != null) {
			drawerLayer.removeApps(packages, apps, isBatch);
		}
	}

	@Override
	public void onWidgetsAdded(ArrayList<ShortcutInfo> widgets) {
		if (mainScreen != null) {
			// The picker panel may be null, so it is checked apart from mainScreen.
			ActionNode panel = mainScreen.getPickerPanel();
			if (panel != null) {
				panel.addShortcuts(widgets);
			}
		}
		if (drawerLayer != null) {
			drawerLayer.setAppInfos(widgets);
		}
	}

	@Override
	public void onWidgetsUpdated(ArrayList<ShortcutInfo> widgets, boolean isBatch) {
		if (mainScreen != null) {
			ActionNode panel = mainScreen.getPickerPanel();
			if (panel != null) {
				panel.updateShortcuts(widgets, isBatch);
			}
		}
		
		if (drawerLayer != null) {
			drawerLayer.addAppInfos(widgets, isBatch);
		}
	}

	@Override
	public void onWidgetsChanged(ArrayList<String> packages, ArrayList<ShortcutInfo> widgets, boolean isBatch) {
		if (mainScreen != null) {
			ActionNode panel = mainScreen.getPickerPanel();
			if (panel != null) {
				panel.changeShortcuts(packages, widgets, isBatch);
			}
		}
		
		if (drawerLayer != null) {
			drawerLayer.removeAppInfos(packages, widgets, isBatch);
		}
	}

	@Override
	public void onWidgetItemsLoaded(ArrayList<WidgetItem> folders) {
		if (mainScreen != null) { 
			ActionNode folder = mainScreen.getPickerPanel();
			if (folder != null) {  
				folder.updateWidgets(folders);
			}
			
			PickerMenuLayer panel = mainScreen.getSecondaryPanel();
			if (panel != null) {
				panel.addWallpapers(folders);
			}
		}

		if (drawerLayer != null) {
			drawerLayer.setShortcuts(folders);
		}
	}

	@Override
	public void onFavoritesAdded(ArrayList<ComponentEntry> list) {
		if (mainScreen != null) {
			mainScreen.setPickerItems(list);
		}
	}

	@Override
	public void onFavoritesRemoved(ArrayList<ComponentEntry> list) {
		if (mainScreen != null) {
			mainScreen.updatePickerItems(list);
		}
	}

	@Override
	public void onWidgetsInstalled(ArrayList<HSSmartWidgetInfo> widgets) {
		if (mainScreen != null) {
			ActionNode panel = mainScreen.getPickerPanel();
			if (panel != null) {
				panel.addWidgets(widgets);
			}
		}
		if (drawerLayer != null) {
			drawerLayer.setWidgetInfos(widgets);
		}
	}

	/**
	 * Each part is refreshed only if it exists; nothing happens before initLayers or after
	 * dispose.
	 */
	public void refreshFolders() {
		if (mainScreen != null) { 
			ActionNode panel = mainScreen.getPickerPanel();
			if (panel != null) {
				panel.refresh();
			}
			PickerMenuLayer location_holder = mainScreen.getSecondaryPanel();
			if (location_holder != null) {
				location_holder.rebuildWallpaperItems();
			}
		}
	}

	@Override
	public void onThemeUpdated(Set<IconTheme.ThemeListener> listeners) {
		// The listener set is not used. The theme package is read now and applied by a posted
		// runnable.
		String newThemePkg = (String) AppConfig.getInstance().get(
				"theme_package_except");
		AppContext.app.postRunnable(new ThemeChangedRunnable(this, newThemePkg));
	}
	
	@Override
	public void onItemMoved(FolderItemInfo shortcut, long cellId, long parent, int x, int y) {
		if (mainScreen != null) { 
			mainScreen.moveItem(shortcut, cellId, parent, x, y);
		}
	}

	@Override
	public void onItemDropped(FolderItemInfo shortcut, long cellId, long parent, int x, int y) {
		if (mainScreen != null) { 
			mainScreen.replaceShortcut(shortcut, cellId, parent, x, y);
		}
	}

	@Override
	public void onItemMoving(ItemInfo2 item, long cellId, long parent, int x, int y) {
		if (mainScreen != null) { 
			mainScreen.moveItem(item, cellId, parent, x, y);
		}
	}

	@Override
	public void onItemRemoved(ItemInfo2 item) {
		// The tag comes from the item's container, screen, cell and span, so it finds the node
		// only if it was tagged from the same six values. A node with no CellInfo user object is
		// left in place.
		int tag = HSModel.createItemTag(item.container, item.screen, 
				item.cellX, item.cellY, item.spanX, item.spanY);
		Node found = dragDropLayer.getChildByTag(tag);
		if (found != null) {
			CellInfo info = (CellInfo) found.getUserObject();
			if (info != null) {
				CellLayout2 view = (CellLayout2) info.tag;
				// The cells are freed before the node goes, so the grid can reuse that rectangle.
				// The node's user object must be a CellInfo whose tag is a CellLayout2.
				view.freeRect(info.cellX, info.cellY, info.spanX, info.spanY);
				found.removeFromParent();
				found.dispose();
			}
		}
	}

	@Override
	public void onFolderUpdated(FolderItemInfo item) {
		// With auto-assort on, an item whose intent has the "ignoreGroup" extra set to true is
		// placed in a free cell like any other item, and every other item is saved through the
		// folder manager and not placed. The item's intent must be non-null.
		if (LauncherSettings.isAutoAssortIcons()) {
			if (item.getIntent().getBooleanExtra("ignoreGroup", false)) {
				if (mainScreen != null) {
					mainScreen.addShortcutToFreeCell(item);
				}
				return;
			}
			
			AssortFolderManager.getInstance().savePackage(item);
		}	else {
			if (mainScreen != null) {
				mainScreen.addShortcutToFreeCell(item);
			}
		}
	}

	@Override
	public void onActionReceived(String action, Intent data) {
		if (mainScreen != null) {
			mainScreen.onIntentAction(action, data);
		}
	}

	/**
	 * 按下物理返回键时处理
	 */
	@Override
	public void onKeyBackDown() {
		// Back-down goes only to the visible home screen or drawer; SMALL_SCREEN and INVALID
		// ignore it.
		if (state == HOME_SCREEN) {
			mainScreen.onKeyBackDown();
		} else if (state == DRAWER) {
			drawerLayer.onKeyBackDown();
		}
	}

	/**
	 * 弹起物理返回键时处理
	 */
	@Override
	public void onKeyBackUp() {
		// On home with the picker visible, handleBackKey takes over the key, and the home screen's
		// own back-up handler is skipped.
		if (state == HOME_SCREEN && mainScreen.getPickerPanel().isVisible()) {
			handleBackKey();
		} else if (state == HOME_SCREEN) {
			mainScreen.onKeyBackUp();
		} else if (state == DRAWER) {
			drawerLayer.onKeyBackUp();
		} else if (state == SMALL_SCREEN) {
			// In the page overview, back-up makes the same call as an accepted right swipe in
			// onPanStop.
			pageSwitcher.appendPageAnimated(1.0f, 0.0f);
		}
	}
	
	@Override
	public void onKeyMenuDown() {
		if (state == HOME_SCREEN) {
			mainScreen.onKeyMenuDown();
		} else if (state == DRAWER) {
			drawerLayer.onKeyMenuDown();
		}
	}

	@Override
	public void onKeyMenuUp() {
		if (state == HOME_SCREEN) {
			mainScreen.onKeyMenuUp();
		} else if (state == DRAWER) {
			drawerLayer.onKeyMenuUp();
		}
	}

	/**
	 * 处理物理返回键
	 */
	final void handleBackKey() {
		if (getState() == DRAWER) {
			showHome();

		} else if (getState() == SMALL_SCREEN) {
			pageSwitcher.appendPageAnimated(1.0f, 0.0f);

		} else if (getState() == HOME_SCREEN) {
			// The checks go in order: an open folder panel closes first, then a visible picker,
			// then a scroll in progress.
			if (findOpenPanel() != null) {
				closePicker();
			} else if (mainScreen.getPickerPanel().isVisible()) {
				// A picker that is visible but not open ignores the key.
				if (!mainScreen.getPickerPanel().isOpen()) {
					return;
				}

				if (!LauncherSettings
						.isDrawerEnable()) {
					// With the drawer disabled, a picker whose first page has children collapses
					// and an empty one hides. With the drawer enabled it always hides.
					int size = ((CellLayout2) mainScreen
							.getPickerPanel().getLayers().getPage(0))
							.getContainer().getChildrenCount();
					if (size != 0) {
						mainScreen.getPickerPanel().collapse();
					} else {
						mainScreen.hidePicker();
					}
				} else {
					mainScreen.hidePicker();
				}

			} else {

				// If the pages are scrolling toward another target, they are sent back to the
				// current screen.
				if (mainScreen.getHomePages().getCurrentScreen() != mainScreen
						.getHomePages().getTargetPage()) {
					mainScreen.getHomePages().animateToPage(
							mainScreen.getHomePages().getCurrentScreen());
				}
			}
		}
	}

	/**
	 * Copies the text options from LauncherSettings into each icon style of the shared
	 * styleConfig, so only views made afterwards change. Each blur level maps 0, 1 and 2 to blur
	 * 3, 4 and 5; any other level keeps the previous blur.
	 */
	@Override
	public void applySettings() {
		styleConfig.homeShortcutIcon.textEnabled = LauncherSettings
				.isShortcutTextEnable();
		styleConfig.homeShortcutIcon.textStyle.doubleLine = LauncherSettings
				.isShortcutDoubleLine();
		styleConfig.homeShortcutIcon.textStyle.shadowEnabled = LauncherSettings
				.isShortcutShadowEnable();
		styleConfig.homeShortcutIcon.textStyle.textColor
				.set(LauncherSettings.getShortcutTextColor());
		int level = LauncherSettings.getShortcutShadowBlurLevel();
		if (level == 0) {
			styleConfig.homeShortcutIcon.textStyle.shadowBlur = 3.0F;
		} else if (level == 1) {
			styleConfig.homeShortcutIcon.textStyle.shadowBlur = 4.0F;
		} else if (level == 2) {
			styleConfig.homeShortcutIcon.textStyle.shadowBlur = 5.0F;
		}

		styleConfig.homeFolderIcon.textEnabled = LauncherSettings
				.isShortcutTextEnable();
		styleConfig.homeFolderIcon.textStyle.doubleLine = LauncherSettings
				.isShortcutDoubleLine();
		styleConfig.homeFolderIcon.textStyle.shadowEnabled = LauncherSettings
				.isShortcutShadowEnable();
		styleConfig.homeFolderIcon.textStyle.textColor
				.set(LauncherSettings.getShortcutTextColor());
		level = LauncherSettings.getShortcutShadowBlurLevel();
		if (level == 0) {
			styleConfig.homeFolderIcon.textStyle.shadowBlur = 3.0F;
		} else if (level == 1) {
			styleConfig.homeFolderIcon.textStyle.shadowBlur = 4.0F;
		} else if (level == 2) {
			styleConfig.homeFolderIcon.textStyle.shadowBlur = 5.0F;
		}

		styleConfig.hotseatShortcutIcon.textEnabled = LauncherSettings
				.isHomeHotseatTextEnable();
		styleConfig.hotseatShortcutIcon.textStyle.doubleLine = LauncherSettings
				.isHomeHotseatDoubleLine();
		styleConfig.hotseatShortcutIcon.textStyle.shadowEnabled = LauncherSettings
				.isHomeHotseatIconShadowEnable();
		styleConfig.hotseatShortcutIcon.textStyle.textColor
				.set(LauncherSettings.getHomeHotseatIconTextColor());
		level = LauncherSettings.getHomeHotseatIconShadowBlurLevel();
		if (level == 0) {
			styleConfig.hotseatShortcutIcon.textStyle.shadowBlur = 3.0F;
		} else if (level == 1) {
			styleConfig.hotseatShortcutIcon.textStyle.shadowBlur = 4.0F;
		} else if (level == 2) {
			styleConfig.hotseatShortcutIcon.textStyle.shadowBlur = 5.0F;
		}

		styleConfig.hotseatFolderIcon.textEnabled = LauncherSettings
				.isHomeHotseatTextEnable();
		styleConfig.hotseatFolderIcon.textStyle.doubleLine = LauncherSettings
				.isHomeHotseatDoubleLine();
		styleConfig.hotseatFolderIcon.textStyle.shadowEnabled = LauncherSettings
				.isHomeHotseatIconShadowEnable();
		styleConfig.hotseatFolderIcon.textStyle.textColor
				.set(LauncherSettings.getHomeHotseatIconTextColor());
		level = LauncherSettings.getHomeHotseatIconShadowBlurLevel();
		if (level == 0) {
			styleConfig.hotseatFolderIcon.textStyle.shadowBlur = 3.0F;
		} else if (level == 1) {
			styleConfig.hotseatFolderIcon.textStyle.shadowBlur = 4.0F;
		} else if (level == 2) {
			styleConfig.hotseatFolderIcon.textStyle.shadowBlur = 5.0F;
		}

		styleConfig.drawerAppIcon.textEnabled = LauncherSettings
				.isDrawerAppiconTextEnable();
		styleConfig.drawerAppIcon.textStyle.doubleLine = LauncherSettings
				.isDrawerAppiconDoubleLine();
		styleConfig.drawerAppIcon.textStyle.shadowEnabled = LauncherSettings
				.isDrawerAppiconShadowEnable();
		styleConfig.drawerAppIcon.textStyle.textColor
				.set(LauncherSettings.getDrawerAppiconTextColor());
		level = LauncherSettings.getDrawerAppiconShadowBlurLevel();
		if (level == 0) {
			styleConfig.drawerAppIcon.textStyle.shadowBlur = 3.0F;
		} else if (level == 1) {
			styleConfig.drawerAppIcon.textStyle.shadowBlur = 4.0F;
		} else if (level == 2) {
			styleConfig.drawerAppIcon.textStyle.shadowBlur = 5.0F;
		}

		styleConfig.drawerFolderIcon.textEnabled = LauncherSettings
				.isDrawerAppiconTextEnable();
		styleConfig.drawerFolderIcon.textStyle.doubleLine = LauncherSettings
				.isDrawerAppiconDoubleLine();
		styleConfig.drawerFolderIcon.textStyle.shadowEnabled = LauncherSettings
				.isDrawerAppiconShadowEnable();
		styleConfig.drawerFolderIcon.textStyle.textColor
				.set(LauncherSettings.getDrawerAppiconTextColor());
		level = LauncherSettings.getDrawerAppiconShadowBlurLevel();
		if (level == 0) {
			styleConfig.drawerFolderIcon.textStyle.shadowBlur = 3.0F;
		} else if (level == 1) {
			styleConfig.drawerFolderIcon.textStyle.shadowBlur = 4.0F;
		} else if (level == 2) {
			styleConfig.drawerFolderIcon.textStyle.shadowBlur = 5.0F;
		}

		// Name and dimension labels share one enable flag and take the same style values.
		styleConfig.drawerWidgetPreview.nameEnabled = styleConfig.drawerWidgetPreview.dimsEnabled = LauncherSettings
				.isDrawerWidgetPreviewTextEnable();
		styleConfig.drawerWidgetPreview.nameStyle.doubleLine = LauncherSettings
				.isDrawerWidgetPreviewDoubleLine();
		styleConfig.drawerWidgetPreview.dimsStyle.doubleLine = LauncherSettings
				.isDrawerWidgetPreviewDoubleLine();
		styleConfig.drawerWidgetPreview.nameStyle.shadowEnabled = LauncherSettings
				.isDrawerWidgetPreviewShadowEnable();
		styleConfig.drawerWidgetPreview.dimsStyle.shadowEnabled = LauncherSettings
				.isDrawerWidgetPreviewShadowEnable();
		styleConfig.drawerWidgetPreview.nameStyle.textColor
				.set(LauncherSettings.getDrawerWidgetPreviewTextColor());
		styleConfig.drawerWidgetPreview.dimsStyle.textColor
				.set(LauncherSettings.getDrawerWidgetPreviewTextColor());
		level = LauncherSettings.getDrawerWidgetPreviewShadowBlurLevel();
		if (level == 0) {
			styleConfig.drawerWidgetPreview.nameStyle.shadowBlur = 3.0F;
			styleConfig.drawerWidgetPreview.dimsStyle.shadowBlur = 3.0F;
		} else if (level == 1) {
			styleConfig.drawerWidgetPreview.nameStyle.shadowBlur = 4.0F;
			styleConfig.drawerWidgetPreview.dimsStyle.shadowBlur = 4.0F;
		} else if (level == 2) {
			styleConfig.drawerWidgetPreview.nameStyle.shadowBlur = 5.0F;
			styleConfig.drawerWidgetPreview.dimsStyle.shadowBlur = 5.0F;
		}

		styleConfig.folderIconStyle.textEnabled = LauncherSettings
				.isFolderShortcutTextEnable();
		styleConfig.folderIconStyle.textStyle.doubleLine = LauncherSettings
				.isFolderShortcutDoubleLine();
		styleConfig.folderIconStyle.textStyle.shadowEnabled = LauncherSettings
				.isFolderShortcutShadowEnable();
		styleConfig.folderIconStyle.textStyle.textColor
				.set(LauncherSettings.getFolderShortcutTextColor());
		level = LauncherSettings.getFolderShortcutShadowBlurLevel();
		if (level == 0) {
			styleConfig.folderIconStyle.textStyle.shadowBlur = 3.0F;
		} else if (level == 1) {
			styleConfig.folderIconStyle.textStyle.shadowBlur = 4.0F;
		} else if (level == 2) {
			styleConfig.folderIconStyle.textStyle.shadowBlur = 5.0F;
		}

	}

	@Override
	public void openSettings() {
		Intent intent = new Intent();
		VSLauncher home = (VSLauncher) AppContext.contextHolder.getContext();
		// The explicit component targets the settings activity inside this launcher's own package,
		// and the launch goes through startActivitySafely with 0.
		ComponentName cn = new ComponentName(home.getPackageName(),
				VSSettingsActivity.class.getName());
		intent.setComponent(cn);
		LauncherUtils.startActivitySafely(home, intent, 0);
	}
}
