package com.evvavo.launcher.framework;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import app.launcher.AppConfig;
import app.launcher.AppContext;
import app.launcher.AppContextHolder;
import app.launcher.PushHost;
import app.launcher.AppInfo;
import app.launcher.AppItemInfo;
import app.launcher.AppListenerBase;
import app.launcher.BackKeyEditText;
import app.launcher.AndroidGlApi;
import app.launcher.BaseFolderView;
import app.launcher.BitmapFontRenderer;
import app.launcher.ComponentEntry;
import app.launcher.ContextCheckedLauncherTask;
import app.launcher.DeferredActionTask;
import app.launcher.FolderItemInfo;
import app.launcher.GridPage;
import app.launcher.HomeClickRunnable;
import app.launcher.HomeScene;
import app.launcher.HomeScreen;
import app.launcher.IconTheme;
import app.launcher.InputFocusManager;
import app.launcher.InputMethodHandler;
import app.launcher.ItemInfo2;
import app.launcher.LaunchItem;
import app.launcher.LauncherApi;
import app.launcher.LauncherCleanupTask;
import app.launcher.LauncherEventListener;
import app.launcher.LauncherListener;
import app.launcher.LauncherSettings;
import app.launcher.LauncherUtils;
import app.launcher.LauncherWidgetHost;
import app.launcher.LoadCallback;
import app.launcher.ManagedTexture;
import app.launcher.MenuOverlay;
import app.launcher.ModelCallbacks;
import app.launcher.ResourceManager;
import app.launcher.ShareResponseRunnable;
import app.launcher.TextInputHost;
import app.launcher.ThemeResources;
import app.launcher.ToastRunnable;
import app.launcher.ToastTask;
import app.launcher.TouchConfig;
import app.launcher.ViewAdvanceTask;
import app.launcher.WeakContextHost;
import app.launcher.WidgetItem;
import app.launcher.Workspace2;
import app.launcher.Workspace3;
import com.evvavo.launcher.framework.widget.HSSmartWidgetHost;
import com.evvavo.launcher.framework.widget.HSSmartWidgetInfo;

/**
 * The launcher activity. It hosts the engine (the libGDX Android backend with the listener from
 * {@link #createPresenter()}), hands the activity's lifecycle, keys and touches to it, and the
 * keyboard's text through a hidden input field, binds the model's results to the launcher pages,
 * hosts the app widgets and launches items.
 */
public abstract class HSLauncher extends AndroidApplication implements ModelCallbacks, TextInputHost {
    static final String TAG = "HSLauncher";

    /** Widget host id, as stored with every app widget in launcher.db. */
    public static final int APPWIDGET_HOST_ID = 1024;

    private static final int REQUEST_SHARE = 1;
    private static final int REQUEST_CREATE_SHORTCUT = 2;
    private static final int REQUEST_BIND_APPWIDGET = 3;
    private static final int REQUEST_CREATE_APPWIDGET = 4;

    /** True once the model has bound the home screen; false again when loading restarts. */
    private static boolean modelActivated;

    private final ArrayList<LauncherApi> launcherApis = new ArrayList<LauncherApi>();
    private PushHost pushHost;
    private MenuOverlay launcherMenu;
    private final ArrayList<LauncherListener> launcherListeners = new ArrayList<LauncherListener>();
    private LauncherEventListener eventListener;

    private AppListenerBase presenter;
    private HSModel model;
    private LauncherWidgetHost widgetHost;
    private ArrayList<WidgetItem> widgetProviders = new ArrayList<WidgetItem>();
    private Workspace2 workspace2;
    /** The actions and tools last handed to the picker. */
    private ArrayList<ComponentEntry> favorites = new ArrayList<ComponentEntry>();
    private boolean active;

    /** Where the item being added goes while another activity (shortcut, widget) is open. */
    private long pendingContainer;
    private int pendingScreen;
    private int[] pendingCell;
    private int[] pendingSpan;
    private boolean waitingForResult;
    /** The hidden field the keyboard types into; its watcher hands the text to the focused engine field. */
    private BackKeyEditText inputField;
    private ResourceManager textWatcher;
    private InputMethodHandler inputHandler;

    protected abstract AppListenerBase createPresenter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The engine reaches this activity through the context holder, so it is set first.
        AppContext.contextHolder = new WeakContextHost(this);

        AppContextHolder holder = AppContextHolder.getInstance();
        // Theme strings (toolbar, menus) come from the current theme's package, else this one.
        IconTheme theme = holder.getThemeManager().getCurrentTheme();
        ThemeResources.init(this, theme != null ? theme.getPackageName() : null);
        model = new HSModel(this, holder.getIconCache(), holder.getWidgetFilter());
        model.initialize(this);
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addAction(Intent.ACTION_PACKAGE_CHANGED);
        filter.addDataScheme("package");
        registerReceiver(model, filter);
        IntentFilter storageFilter = new IntentFilter(Intent.ACTION_EXTERNAL_APPLICATIONS_AVAILABLE);
        storageFilter.addAction(Intent.ACTION_EXTERNAL_APPLICATIONS_UNAVAILABLE);
        registerReceiver(model, storageFilter);

        widgetHost = new LauncherWidgetHost(this, APPWIDGET_HOST_ID);
        widgetHost.startListening();

        presenter = createPresenter();
        start(this, defaultConfig());
    }

    /**
     * Starts the engine with the given configuration: the GL view becomes the content, the
     * widget pages lie over it, and the model starts loading.
     */
    public static void start(HSLauncher launcher, AndroidApplicationConfiguration config) {
        launcher.initialize(launcher.presenter, config);
        AppContext.app = launcher;
        AppContext.graphics = launcher.getGraphics();
        AppContext.input = launcher.getInput();
        AppContext.audio = launcher.getAudio();
        AppContext.net = launcher.getNet();
        AndroidGlApi gl = new AndroidGlApi();
        AppContext.gl = gl;
        // libGDX keeps a GL that is already set, so it and the engine share this one.
        launcher.getGraphics().setGL20(gl);
        AppContext.textRenderer = new BitmapFontRenderer();
        AppContext.viewConfig = new TouchConfig(launcher);

        launcher.workspace2 = new Workspace2(launcher);
        ((ViewGroup) launcher.getWindow().getDecorView().findViewById(android.R.id.content)).addView(
                launcher.workspace2, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT));
        launcher.inputField = new BackKeyEditText(launcher);
        launcher.textWatcher = new ResourceManager(launcher);
        launcher.inputField.setOnEditorActionListener(launcher.textWatcher);
        launcher.inputHandler = new InputMethodHandler(launcher);
        ((ViewGroup) launcher.getWindow().getDecorView().findViewById(android.R.id.content)).addView(
                launcher.inputField, 0);
        AppContext.inputMethod = launcher;

        modelActivated = false;
        launcher.model.startLoader(-1);
    }

    public static AndroidApplicationConfiguration defaultConfig() {
        AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
        config.useAccelerometer = false;
        config.useCompass = false;
        config.r = 8;
        config.g = 8;
        config.b = 8;
        config.a = 8;
        return config;
    }

    @Override
    protected void onResume() {
        super.onResume();
        active = true;
    }

    @Override
    protected void onPause() {
        active = false;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        try {
            unregisterReceiver(model);
        } catch (IllegalArgumentException ignored) {
        }
        model.stopLoader();
        widgetHost.stopListening();
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Home pressed while the launcher is in front.
        if (Intent.ACTION_MAIN.equals(intent.getAction())) {
            postRunnable(new HomeClickRunnable(this, this));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        waitingForResult = false;
        if (requestCode == REQUEST_SHARE) {
            postRunnable(new ShareResponseRunnable(this));
            return;
        }
        int appWidgetId = data != null ? data.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1) : -1;
        if (resultCode != Activity.RESULT_OK) {
            if (appWidgetId != -1) {
                widgetHost.deleteAppWidgetId(appWidgetId);
            }
        } else if (requestCode == REQUEST_CREATE_SHORTCUT && data != null) {
            // The shortcut the other app made goes the way of an installed shortcut.
            Intent install = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
            install.putExtras(data);
            sendBroadcast(install);
        } else if (requestCode == REQUEST_BIND_APPWIDGET && appWidgetId != -1) {
            configureOrPlaceWidget(appWidgetId);
        } else if (requestCode == REQUEST_CREATE_APPWIDGET && appWidgetId != -1) {
            placeWidget(appWidgetId);
        }
    }

    /** Runs r on the engine's thread, before its next frame. */
    private void postToListeners(Runnable r) {
        if (AppContext.app != null) {
            AppContext.app.postRunnable(r);
        }
    }

    // ---------------------------------------------------------------------------------------
    // What the launcher pages register

    public void addLauncherApi(LauncherApi api) {
        if (!launcherApis.contains(api)) {
            launcherApis.add(api);
        }
    }

    public LauncherApi getLauncherApi() {
        return launcherApis.isEmpty() ? null : launcherApis.get(launcherApis.size() - 1);
    }

    /** Where open folders ask for their recommended apps; made on first use. */
    public PushHost getPushHost() {
        if (pushHost == null) {
            pushHost = new PushHost(this);
        }
        return pushHost;
    }

    public void addLauncherListener(LauncherListener listener) {
        if (!launcherListeners.contains(listener)) {
            launcherListeners.add(listener);
        }
    }

    public void addEventListener(LauncherEventListener listener) {
        eventListener = listener;
    }

    public LauncherEventListener getEventListener() {
        return eventListener;
    }

    public HomeScene getScene() {
        LauncherApi api = getLauncherApi();
        return api instanceof HomeScene ? (HomeScene) api : null;
    }

    /** The launcher's menu over the home screen (themes and icon packs); made on first use. */
    public MenuOverlay getLauncherMenu() {
        if (launcherMenu == null) {
            launcherMenu = new MenuOverlay(this);
        }
        return launcherMenu;
    }

    /** The picker's second entry: the launcher's settings. */
    public void openMenu() {
        LauncherApi api = getLauncherApi();
        if (api != null) {
            api.openSettings();
        }
    }

    /** Closes the picker panel over the home pages. */
    public void closeOverlay() {
        LauncherApi api = getLauncherApi();
        if (api != null) {
            api.closePicker();
        }
    }

    /** Closes an open folder panel, e.g. before a long press on the home pages. */
    public void dismissOverlays() {
        LauncherApi api = getLauncherApi();
        BaseFolderView panel = api != null ? api.findOpenPanel() : null;
        if (panel != null) {
            panel.dismiss();
        }
    }

    public static HomeScreen getHomeScreen(HSLauncher launcher) {
        HomeScene scene = launcher.getScene();
        return scene != null ? scene.getMainScreen() : null;
    }

    public static GridPage getAppsView(HSLauncher launcher) {
        HomeScene scene = launcher.getScene();
        return scene != null && scene.getDrawerLayer() != null ? scene.getDrawerLayer().getPager() : null;
    }

    public static Workspace3 getWorkspace(HSLauncher launcher) {
        HomeScreen home = getHomeScreen(launcher);
        return home != null ? home.getHomePages() : null;
    }

    // ---------------------------------------------------------------------------------------
    // Model callbacks: each result goes to the pages on the engine's thread.

    /**
     * Hands items[start] up to items[end] to every launcher page.
     */
    public static void bindItems(HSLauncher launcher, ArrayList<ItemInfo2> items, int start, int end,
            boolean animate) {
        for (int i = start; i < end; i++) {
            ItemInfo2 item = items.get(i);
            if (item instanceof FolderItemInfo) {
                makeIcon((FolderItemInfo) item);
            } else if (item instanceof AppItemInfo) {
                for (FolderItemInfo child : ((AppItemInfo) item).items) {
                    makeIcon(child);
                }
            }
        }
        for (LauncherListener listener : launcher.launcherListeners) {
            listener.onItemsRangeChanged(items, start, end);
        }
    }

    @Override
    public void bindScreens(final ArrayList<Long> screenIds) {
        postToListeners(new Runnable() {
            @Override
            public void run() {
                // A bind starts: the page finishes loading its packs and drops the views of the
                // last bind, and takes no gestures until the apps are bound too.
                if (eventListener != null) {
                    eventListener.onPause2();
                    eventListener.lockGesture();
                }
                for (LauncherListener listener : launcherListeners) {
                    listener.onItemIdsRemoved(screenIds);
                }
            }
        });
    }

    @Override
    public void deliverItems(final ArrayList<ItemInfo2> items, final boolean forceAnimate) {
        postToListeners(new Runnable() {
            @Override
            public void run() {
                bindItems(HSLauncher.this, items, 0, items.size(), forceAnimate);
            }
        });
    }

    @Override
    public void update(final ItemInfo2 widget) {
        if (widget instanceof HSSmartWidgetInfo) {
            postToListeners(new Runnable() {
                @Override
                public void run() {
                    for (LauncherListener listener : launcherListeners) {
                        listener.onWidgetAdded((HSSmartWidgetInfo) widget);
                    }
                }
            });
            return;
        }
        if (widget instanceof LaunchItem) {
            // The host view is made here, on the main thread; the home page mirrors it.
            LaunchItem item = (LaunchItem) widget;
            AppWidgetProviderInfo info = AppWidgetManager.getInstance(this).getAppWidgetInfo(item.appWidgetId);
            if (info == null) {
                return;
            }
            item.hostView = widgetHost.createView(this, item.appWidgetId, info);
            item.hostView.setTag(item);
        }
        postToListeners(new DeferredActionTask(this, this, widget));
    }

    @Override
    public void select(final int page) {
        postToListeners(new Runnable() {
            @Override
            public void run() {
                for (LauncherListener listener : launcherListeners) {
                    listener.onScreenChanged(page);
                }
            }
        });
    }

    @Override
    public void finishBindingWorkspace() {
        postToListeners(new Runnable() {
            @Override
            public void run() {
                onModelActivated();
                // The home screen is bound: the loading view goes and home shows.
                if (eventListener != null) {
                    eventListener.onResume2();
                }
            }
        });
    }

    @Override
    public void bindAllApps(final ArrayList<AppInfo> apps) {
        postToListeners(new Runnable() {
            @Override
            public void run() {
                makeIcons(apps);
                for (LauncherListener listener : launcherListeners) {
                    listener.onAppsAdded(apps);
                }
            }
        });
    }

    @Override
    public void refresh() {
        setWidgetProviders(HSModel.loadWidgetProviders(this));
        postToListeners(new ContextCheckedLauncherTask(this, this));
        // The launcher's own widgets, and its actions and tools (smart_shortcuts.xml) for the
        // picker's shortcuts in place of those of the last load.
        final ArrayList<HSSmartWidgetInfo> smartWidgets = HSSmartWidgetHost.getInstalledWidgets(this);
        final ArrayList<ComponentEntry> old = favorites;
        final ArrayList<ComponentEntry> entries = ComponentEntry.loadActions(this, null);
        entries.addAll(ComponentEntry.loadTools(this, null));
        favorites = entries;
        postToListeners(new Runnable() {
            @Override
            public void run() {
                // Their icon textures, made from the pixmaps on the engine's thread.
                for (ComponentEntry entry : entries) {
                    if (entry.action == null && entry.shortcutIcon != null) {
                        entry.action = new ManagedTexture(entry.shortcutIcon);
                    }
                }
                for (LauncherListener listener : launcherListeners) {
                    listener.onWidgetsInstalled(smartWidgets);
                    listener.onFavoritesRemoved(old);
                    listener.onFavoritesAdded(entries);
                }
            }
        });
    }

    /** The icon theme changed: the scene lays out again what shows the theme, on the engine's thread. */
    public void bindThemeUpdated() {
        postToListeners(new LauncherCleanupTask(this, this, Collections.<IconTheme.ThemeListener>emptySet()));
    }

    @Override
    public void bindAppsAdded(final ArrayList<AppInfo> apps) {
        postToListeners(new Runnable() {
            @Override
            public void run() {
                makeIcons(apps);
                for (LauncherListener listener : launcherListeners) {
                    listener.onAppsUpdated(apps, false);
                }
            }
        });
    }

    @Override
    public void bindAppsUpdated(final ArrayList<AppInfo> apps, boolean replacing) {
        postToListeners(new Runnable() {
            @Override
            public void run() {
                makeIcons(apps);
                for (LauncherListener listener : launcherListeners) {
                    listener.onAppsRemoved(apps);
                }
            }
        });
    }

    @Override
    public void bindAppsRemoved(final ArrayList<String> packageNames, final ArrayList<AppInfo> apps,
            final boolean permanent) {
        postToListeners(new Runnable() {
            @Override
            public void run() {
                for (LauncherListener listener : launcherListeners) {
                    listener.onAppsChanged(packageNames, apps, permanent);
                }
            }
        });
    }

    public static void onModelActivated() {
        modelActivated = true;
    }

    public boolean isWorkspaceReady() {
        return modelActivated;
    }

    public HSModel getModel() {
        return model;
    }

    // ---------------------------------------------------------------------------------------
    // Widgets

    public LauncherWidgetHost getWidgetHost() {
        return widgetHost;
    }

    /** The installed widget providers; the pages' widget lists (picker, drawer) get them. */
    public void setWidgetProviders(final ArrayList<WidgetItem> providers) {
        widgetProviders = providers;
        postToListeners(new Runnable() {
            @Override
            public void run() {
                for (LauncherListener listener : launcherListeners) {
                    listener.onWidgetItemsLoaded(providers);
                }
            }
        });
    }

    /** The Android view that holds the real app widget views, one page per home page. */
    public Workspace2 getWorkspace2() {
        return workspace2;
    }

    /** Takes the widget's view off its page; the caller deletes its row. */
    public void removeLaunchItem(LaunchItem item) {
        if (item.hostView != null && item.hostView.getParent() != null) {
            ((ViewGroup) item.hostView.getParent()).removeView(item.hostView);
        }
    }

    /** Advances a widget that flips through its views (the message's view) on its own thread. */
    public static class AdvanceHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (msg.obj instanceof View) {
                ((View) msg.obj).post(new ViewAdvanceTask(this, (View) msg.obj));
            }
        }
    }

    // ---------------------------------------------------------------------------------------
    // Launching and adding items

    /**
     * Makes the item's icon texture from its pixmap on the engine's thread and hands it to callback
     * under the item's key.
     */
    public void loadItemIcon(FolderItemInfo item, LoadCallback callback) {
        // Its callers run on the engine's thread and show the item at once.
        makeIcon(item);
        if (item.icon != null) {
            callback.onLoaded(1, item.getKey(), item.icon);
        }
    }

    /** The item's icon texture, made from its pixmap on the engine's thread. */
    private static void makeIcon(FolderItemInfo item) {
        if (item.icon == null && item.getIconPixmap() != null) {
            item.icon = new ManagedTexture(item.getIconPixmap());
        }
        item.iconLoaded = item.icon != null;
    }

    /** The apps' icon textures, which the drawer's views show, made from their pixmaps on the engine's thread. */
    private static void makeIcons(ArrayList<AppInfo> apps) {
        for (AppInfo app : apps) {
            if (app.icon == null && app.getIconPixmap() != null) {
                app.icon = new ManagedTexture(app.getIconPixmap());
            }
        }
    }

    public void launchItem(Intent intent, Object tag) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        LauncherUtils.startActivitySafely(this, intent, -1);
    }

    /**
     * Opens the create-shortcut activity of a component; the shortcut it returns is placed at the
     * given cell.
     */
    public void addShortcut(ComponentName component, long container, int screen, int[] cell, int[] location) {
        pendingContainer = container;
        pendingScreen = screen;
        pendingCell = cell;
        Intent intent = new Intent(Intent.ACTION_CREATE_SHORTCUT);
        intent.setComponent(component);
        waitingForResult = true;
        LauncherUtils.startActivitySafely(this, intent, REQUEST_CREATE_SHORTCUT);
    }

    /**
     * Binds a new app widget of the dropped provider, asking the user first when the launcher may
     * not bind it, and opens its configure activity if it has one; then places it at the cell.
     */
    public void addWidgetFromDrop(WidgetItem item, long container, int screen, int[] cell, int[] span,
            int[] location) {
        pendingContainer = container;
        pendingScreen = screen;
        pendingCell = cell;
        pendingSpan = span;
        int appWidgetId = widgetHost.allocateAppWidgetId();
        if (AppWidgetManager.getInstance(this).bindAppWidgetIdIfAllowed(appWidgetId, item.componentName)) {
            configureOrPlaceWidget(appWidgetId);
        } else {
            Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_BIND);
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_PROVIDER, item.componentName);
            waitingForResult = true;
            LauncherUtils.startActivitySafely(this, intent, REQUEST_BIND_APPWIDGET);
        }
    }

    private void configureOrPlaceWidget(int appWidgetId) {
        AppWidgetProviderInfo info = AppWidgetManager.getInstance(this).getAppWidgetInfo(appWidgetId);
        if (info != null && info.configure != null) {
            Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE);
            intent.setComponent(info.configure);
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            waitingForResult = true;
            LauncherUtils.startActivitySafely(this, intent, REQUEST_CREATE_APPWIDGET);
        } else {
            placeWidget(appWidgetId);
        }
    }

    private void placeWidget(int appWidgetId) {
        AppWidgetProviderInfo info = AppWidgetManager.getInstance(this).getAppWidgetInfo(appWidgetId);
        if (info == null || pendingCell == null) {
            return;
        }
        LaunchItem item = new LaunchItem(appWidgetId, info.provider);
        if (pendingSpan != null) {
            item.spanX = pendingSpan[0];
            item.spanY = pendingSpan[1];
        }
        HSModel.saveItem(this, item, pendingContainer, pendingScreen, pendingCell[0], pendingCell[1], false);
        update(item);
    }

    // ---------------------------------------------------------------------------------------
    // Toasts, sharing, sizes

    public void showToast(int messageId, int duration) {
        runOnUiThread(new ToastRunnable(this, messageId, duration));
    }

    public void showToast(String message, int duration) {
        runOnUiThread(new ToastTask(this, message, duration));
    }

    public void shareWithDefaultText(String imagePath, String content) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, content);
        if (imagePath != null && new File(imagePath).exists()) {
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
        } else {
            intent.setType("text/plain");
        }
        LauncherUtils.startActivitySafely(this, Intent.createChooser(intent, null), REQUEST_SHARE);
    }

    /** Shares a text the pages asked to share (hs_msg_share_request), with an optional image. */
    public void handleText(String imagePath, String text) {
        shareWithDefaultText(imagePath, text);
    }

    public int getStatusBarHeight() {
        return LauncherUtils.getStatusBarHeight(this);
    }

    public int getNavigationBarHeight() {
        int id = getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * Scrolls the window's content up by y pixels, e.g. to keep a text being edited above the soft
     * keyboard; 0 puts it back.
     */
    public void scrollTo(int y) {
        getWindow().getDecorView().findViewById(android.R.id.content).scrollTo(0, y);
    }

    public boolean isActive() {
        return active;
    }

    /** Shows the keyboard over the input field, which starts with the focused field's text, or hides it. */
    @Override
    public void setInputVisible(boolean visible) {
        inputHandler.sendMessage(inputHandler.obtainMessage(visible ? 0 : 1, InputFocusManager.getInstance().getText()));
    }

    @Override
    public BackKeyEditText getInputField() {
        return inputField;
    }

    @Override
    public ResourceManager getTextWatcher() {
        return textWatcher;
    }

    /** The home page: the one Home returns to, shown first on start. */
    public int getHomeIndex() {
        return (Integer) AppConfig.getInstance().get("home_page_default");
    }

    public void setHomeIndex(int index) {
        AppConfig.getInstance().put("home_page_default", index);
    }

    /**
     * True while the workspace may not be changed: it is still loading, or another activity was
     * opened for an item being added.
     */
    public boolean isBusy() {
        return !modelActivated || waitingForResult;
    }

    /** The top of the pages: below the status bar when it is shown. */
    public int getTopMargin() {
        return LauncherSettings.isDisplaySystemStatusbar() ? getStatusBarHeight() : 0;
    }

    public static void writeLog(String tag, String message, boolean error) {
        if (error) {
            Log.e(tag, message);
        } else if (AppContext.debug) {
            Log.d(tag, message);
        }
    }
}
