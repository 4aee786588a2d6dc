package app.launcher;

import android.content.Context;

import com.evvavo.launcher.framework.HSLauncher;
import com.evvavo.launcher.framework.theme.HSThemeManager;
import com.evvavo.launcher.venus.VSAppFilter;

/**
 * The launcher application's singleton: the application context and the objects shared by the
 * screens (theme manager, icon cache, app filter). The application calls init before it creates
 * the instance, and release when it terminates.
 */
public class AppContextHolder {
    private static Context context;
    private static AppContextHolder instance;

    private final HSThemeManager themeManager;
    private final IconCache iconCache;
    private final WidgetFilter widgetFilter;
    private final BitmapRenderer bitmapRenderer = new BitmapRenderer();

    public AppContextHolder() {
        themeManager = new HSThemeManager(context);
        HSThemeManager.setCurrentTheme(themeManager, themeManager.loadSavedTheme());
        iconCache = new IconCache(context,
                new IconDatabaseHelper(context, IconDatabaseHelper.databaseName, IconDatabaseHelper.version),
                themeManager);
        widgetFilter = new VSAppFilter();
        instance = this;
    }

    public static void init(Context appContext) {
        context = appContext.getApplicationContext();
    }

    public static void release() {
        if (instance != null) {
            instance.iconCache.releaseIcons();
            instance = null;
        }
    }

    public static AppContextHolder getInstance() {
        return instance;
    }

    /**
     * Name of the preferences the launcher provider keeps its database flags in.
     */
    public static String getPrefsName() {
        return "com.evvavo.launcher.provider";
    }

    public Context getContext() {
        return context;
    }

    public HSThemeManager getThemeManager() {
        return themeManager;
    }

    public IconCache getIconCache() {
        return iconCache;
    }

    public WidgetFilter getWidgetFilter() {
        return widgetFilter;
    }

    public boolean isSafeMode() {
        return context.getPackageManager().isSafeMode();
    }

    public boolean isTablet() {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public BitmapRenderer getBitmapRenderer() {
        return bitmapRenderer;
    }

    /**
     * True once the launcher's model has loaded the workspace.
     */
    public boolean isReady() {
        HSLauncher launcher = (HSLauncher) AppContext.contextHolder.getContext();
        return launcher != null && launcher.isWorkspaceReady();
    }

    /**
     * True while the home pages are being edited: shrunk for the picker or the edit panel, or shown
     * in the page switcher.
     */
    public boolean isHomeEditing() {
        PhysicsWorldNode scene = UIStage.getInstance().getCurrentScene();
        return scene instanceof HomeScene && (((HomeScene) scene).getMainScreen().getHomePages().getScale() != 1.0f
                || ((HomeScene) scene).getState() == HomeScene.SMALL_SCREEN);
    }

    /**
     * Without the app drawer, the apps are listed in the picker's first tab.
     */
    public boolean isSimpleMode() {
        return !LauncherSettings.isDrawerEnable();
    }
}
