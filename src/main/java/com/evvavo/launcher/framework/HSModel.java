package com.evvavo.launcher.framework;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import com.evvavo.launcher.framework.widget.HSSmartWidgetInfo;

import com.badlogic.gdx.graphics.Pixmap;

import java.lang.ref.WeakReference;
import java.net.URISyntaxException;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import app.launcher.AppInfo;
import app.launcher.AppConfig;
import app.launcher.AppItemInfo;
import app.launcher.AppsCacheLoadTask;
import app.launcher.BatchUpdateRunnable;
import app.launcher.CollatorHolder;
import app.launcher.DeferredItemTask;
import app.launcher.FavoriteDeleteTask;
import app.launcher.FavoritesContract;
import app.launcher.FolderItemInfo;
import app.launcher.IconCache;
import app.launcher.ItemInfo2;
import app.launcher.LaunchItem;
import app.launcher.LauncherUtils;
import app.launcher.ModelActionTask;
import app.launcher.ModelActivationTask;
import app.launcher.ModelBindWorkspaceTask;
import app.launcher.ModelCallbacks;
import app.launcher.ModelDeliveryTask;
import app.launcher.ModelNotifyTask;
import app.launcher.ModelRefreshTask2;
import app.launcher.ModelUpdateRunnable;
import app.launcher.ModelUpdateTask;
import app.launcher.ModelUpdateTask2;
import app.launcher.NotifyRunnable;
import app.launcher.PackageQuery;
import app.launcher.ScreenRankSaveTask;
import app.launcher.UnbindItemsTask;
import app.launcher.WidgetFilter;
import app.launcher.WidgetItem;

/**
 * The launcher's model: loads the saved home layout (favorites and workspaceScreens tables) and
 * every launchable app, binds them to the launcher's callbacks, writes every change of an item
 * back, and follows package broadcasts. Loading and writing run on one worker thread; binding runs
 * on the main thread.
 */
public class HSModel extends BroadcastReceiver {
    static final String TAG = "HSModel";
    private static final int ITEMS_CHUNK = 6;

    private static HandlerThread workerThread;
    private static Handler worker;

    // The items loaded from the database, shared by the worker and the main thread under lock.
    private static final Object lock = new Object();
    private static final HashMap<Long, ItemInfo2> itemsById = new HashMap<Long, ItemInfo2>();
    private static final ArrayList<ItemInfo2> workspaceItems = new ArrayList<ItemInfo2>();
    private static final ArrayList<ItemInfo2> appWidgets = new ArrayList<ItemInfo2>();
    private static final HashMap<Long, AppItemInfo> folders = new HashMap<Long, AppItemInfo>();
    private static final ArrayList<Long> screenIds = new ArrayList<Long>();

    private static int cellCountX;
    private static int cellCountY;
    private static int hotseatCellNum;

    private final Context context;
    private final IconCache iconCache;
    private final WidgetFilter filter;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Object loaderLock = new Object();
    private final ArrayList<AppInfo> allApps = new ArrayList<AppInfo>();
    private WeakReference<ModelCallbacks> callbacks;
    private LoaderTask loaderTask;

    public HSModel(Context context, IconCache iconCache, WidgetFilter filter) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.iconCache = iconCache;
        this.filter = filter;
    }

    /**
     * Sets the callbacks the loader and package updates bind to; the model keeps them weakly.
     */
    public void initialize(ModelCallbacks callbacks) {
        synchronized (loaderLock) {
            this.callbacks = new WeakReference<ModelCallbacks>(callbacks);
        }
    }

    /**
     * Loads home and drawer again and binds them; page is bound first when it is not negative.
     */
    public void startLoader(int page) {
        LoaderTask task;
        synchronized (loaderLock) {
            if (callbacks == null || callbacks.get() == null) {
                return;
            }
            stopLoader();
            task = loaderTask = new LoaderTask(this, context, page);
        }
        // Posted outside the lock: on the worker thread the task runs at once and waits for the main thread.
        post(task);
    }

    public void stopLoader() {
        synchronized (loaderLock) {
            if (loaderTask != null) {
                loaderTask.stopped = true;
            }
        }
    }

    /**
     * Forgets the bound items (their views are released on the main thread) and loads again.
     */
    public void forceReload() {
        ArrayList<ItemInfo2> bound;
        synchronized (lock) {
            bound = new ArrayList<ItemInfo2>(workspaceItems);
            bound.addAll(appWidgets);
        }
        handler.post(new UnbindItemsTask(this, bound, new ArrayList<ItemInfo2>()));
        startLoader(-1);
    }

    public ArrayList<AppInfo> getAllApps() {
        synchronized (allApps) {
            return new ArrayList<AppInfo>(allApps);
        }
    }

    public static WeakReference<ModelCallbacks> getCallbacks(HSModel model) {
        return model.callbacks;
    }

    /**
     * Runs r on the model's worker thread, at once when called there.
     */
    public static void post(Runnable r) {
        Handler h = getWorker();
        if (Looper.myLooper() == h.getLooper()) {
            r.run();
        } else {
            h.post(r);
        }
    }

    private static synchronized Handler getWorker() {
        if (workerThread == null || !workerThread.isAlive()) {
            workerThread = new HandlerThread("launcher-loader");
            workerThread.start();
            worker = new Handler(workerThread.getLooper());
        }
        return worker;
    }

    public static Object getLock() {
        return lock;
    }

    public static HashMap<Long, ItemInfo2> getItemsById() {
        return itemsById;
    }

    public static HashMap<Long, AppItemInfo> getFolders() {
        return folders;
    }

    public static ArrayList<ItemInfo2> getWorkspaceItems() {
        return workspaceItems;
    }

    public static ArrayList<Long> getScreenIds() {
        return screenIds;
    }

    /**
     * The home grid; the loader drops items outside countX by countY cells. Cell sizes and gaps
     * concern only the views.
     */
    public static void setCellLayout(int countX, int countY, int width, int height, int gapX, int gapY) {
        cellCountX = countX;
        cellCountY = countY;
    }

    public static void setHotseatCellNum(int num) {
        hotseatCellNum = num;
    }

    public static ComponentName getComponentName(ResolveInfo info) {
        return new ComponentName(info.activityInfo.applicationInfo.packageName, info.activityInfo.name);
    }

    /**
     * The tag of an item's node: one value for one place and size.
     */
    public static int createItemTag(long container, long screen, int cellX, int cellY, int spanX, int spanY) {
        int tag = (int) (container ^ (container >>> 32));
        tag = 31 * tag + (int) (screen ^ (screen >>> 32));
        tag = 31 * tag + cellX;
        tag = 31 * tag + cellY;
        tag = 31 * tag + spanX;
        return 31 * tag + spanY;
    }

    /**
     * An app shortcut whose target is a launchable activity, so an app update can rebind it.
     */
    public static boolean isAppInfo(ItemInfo2 info) {
        if (!(info instanceof FolderItemInfo) || info.itemType != 0) {
            return false;
        }
        Intent intent = ((FolderItemInfo) info).intent;
        return intent != null && Intent.ACTION_MAIN.equals(intent.getAction()) && intent.getCategories() != null
                && intent.getCategories().contains(Intent.CATEGORY_LAUNCHER) && intent.getComponent() != null;
    }

    /**
     * Whether a smart widget of this provider (flattened component) is on the home screen already.
     */
    public static boolean hasWidget(Context context, String provider) {
        synchronized (lock) {
            for (ItemInfo2 item : appWidgets) {
                if (item instanceof HSSmartWidgetInfo
                        && ((HSSmartWidgetInfo) item).getProviderName().flattenToString().equals(provider)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Every installed app widget provider, for the widget picker, with the cells it takes on a
     * home page and the fewest it can be resized to.
     */
    public static ArrayList<WidgetItem> loadWidgetProviders(Context context) {
        AppConfig config = AppConfig.getInstance();
        int cellWidth = (Integer) config.get("home_cell_width");
        int cellHeight = (Integer) config.get("home_cell_height");
        int gapX = (Integer) config.get("home_cell_gap_width");
        int gapY = (Integer) config.get("home_cell_gap_height");
        ArrayList<WidgetItem> widgets = new ArrayList<WidgetItem>();
        for (AppWidgetProviderInfo info : AppWidgetManager.getInstance(context).getInstalledProviders()) {
            WidgetItem widget = new WidgetItem(info, null, null);
            int[] span = LauncherUtils.getWidgetCellSize(context, info, cellWidth, cellHeight, gapX, gapY);
            int[] minSpan = LauncherUtils.getWidgetResizeCellSize(context, info, cellWidth, cellHeight, gapX, gapY);
            widget.spanX = widget.defaultSpanX = span[0];
            widget.spanY = widget.defaultSpanY = span[1];
            widget.minSpanX = minSpan[0];
            widget.minSpanY = minSpan[1];
            widgets.add(widget);
        }
        return widgets;
    }

    /**
     * Passes every shortcut of items, those inside folders included, with its component to
     * filter; returns the ones it accepts.
     */
    public static ArrayList<ItemInfo2> filterItems(Collection<ItemInfo2> items, ItemFilter filter) {
        HashSet<ItemInfo2> accepted = new HashSet<ItemInfo2>();
        for (ItemInfo2 item : items) {
            if (item instanceof FolderItemInfo) {
                ComponentName cn = ((FolderItemInfo) item).getComponent();
                if (cn != null && filter.accept(null, item, cn)) {
                    accepted.add(item);
                }
            } else if (item instanceof AppItemInfo) {
                AppItemInfo folder = (AppItemInfo) item;
                for (FolderItemInfo child : new ArrayList<FolderItemInfo>(folder.items)) {
                    ComponentName cn = child.getComponent();
                    if (cn != null && filter.accept(folder, child, cn)) {
                        accepted.add(child);
                    }
                }
            } else if (item instanceof LaunchItem) {
                ComponentName cn = ((LaunchItem) item).componentName;
                if (cn != null && filter.accept(null, item, cn)) {
                    accepted.add(item);
                }
            }
        }
        return new ArrayList<ItemInfo2>(accepted);
    }

    /**
     * Checks, from the worker thread, that item is the model's object for its id.
     */
    static void checkItemInfo(ItemInfo2 item) {
        post(new ModelUpdateRunnable(item.id, item, new Throwable().getStackTrace()));
    }

    /**
     * Throws when the model holds another object under the item's id: the caller would write a
     * copy. Call with the lock held.
     */
    public static void checkItemInfoLocked(long itemId, ItemInfo2 item, StackTraceElement[] stackTrace) {
        ItemInfo2 modelItem = itemsById.get(itemId);
        if (modelItem != null && item != modelItem) {
            RuntimeException e = new RuntimeException("item: " + item + " modelItem: " + modelItem
                    + " Error: ItemInfo passed to checkItemInfo doesn't match original");
            if (stackTrace != null) {
                e.setStackTrace(stackTrace);
            }
            throw e;
        }
    }

    /**
     * Adds item to the database at the given place, with a new id.
     */
    public static void saveItem(Context context, final ItemInfo2 item, long container, long screen,
            int cellX, int cellY, final boolean notify) {
        item.container = container;
        item.screen = screen;
        item.cellX = cellX;
        item.cellY = cellY;
        final ContentResolver cr = context.getContentResolver();
        item.id = HSProvider.get(context).newItemId();
        final ContentValues values = new ContentValues();
        item.onAddToDatabase(values);
        values.put("_id", item.id);
        post(new Runnable() {
            @Override
            public void run() {
                cr.insert(notify ? FavoritesContract.Favorites.NOTIFY_URI
                        : FavoritesContract.Favorites.NO_NOTIFY_URI, values);
                synchronized (lock) {
                    checkItemInfoLocked(item.id, item, null);
                    itemsById.put(item.id, item);
                    switch (item.itemType) {
                    case 2:
                        folders.put(item.id, (AppItemInfo) item);
                        // fall through
                    case 0:
                    case 1:
                        if (item.container == -100 || item.container == -101) {
                            workspaceItems.add(item);
                        }
                        break;
                    case 4:
                    case 5:
                        appWidgets.add(item);
                        break;
                    }
                }
            }
        });
    }

    /**
     * Moves item when it is in the database already, else adds it.
     */
    public static void saveItem(Context context, ItemInfo2 item, long container, long screen, int cellX, int cellY) {
        if (item.container == ItemInfo2.NO_ID) {
            saveItem(context, item, container, screen, cellX, cellY, false);
        } else {
            updateItemPosition(context, item, container, screen, cellX, cellY);
        }
    }

    public static void updateItemPosition(Context context, ItemInfo2 item, long container, long screen,
            int cellX, int cellY) {
        item.container = container;
        item.screen = screen;
        item.cellX = cellX;
        item.cellY = cellY;
        ContentValues values = new ContentValues();
        values.put("container", container);
        values.put("screen", screen);
        values.put("cellX", cellX);
        values.put("cellY", cellY);
        updateItemInDatabase(context, item, values);
    }

    /**
     * Moves and resizes item.
     */
    public static void updateItemLayout(Context context, ItemInfo2 item, long container, long screen,
            int cellX, int cellY, int spanX, int spanY) {
        item.container = container;
        item.screen = screen;
        item.cellX = cellX;
        item.cellY = cellY;
        item.spanX = spanX;
        item.spanY = spanY;
        ContentValues values = new ContentValues();
        values.put("container", container);
        values.put("screen", screen);
        values.put("cellX", cellX);
        values.put("cellY", cellY);
        values.put("spanX", spanX);
        values.put("spanY", spanY);
        updateItemInDatabase(context, item, values);
    }

    /**
     * Writes every stored field of item again, e.g. a folder's new title.
     */
    public static void updateItem(Context context, ItemInfo2 item) {
        ContentValues values = new ContentValues();
        item.onAddToDatabase(values);
        updateItemInDatabase(context, item, values);
    }

    /**
     * Moves items (their cells already set) into container and screen in one batch.
     */
    public static void saveItemOrder(Context context, ArrayList<? extends ItemInfo2> items, long container, int screen) {
        ArrayList<ItemInfo2> list = new ArrayList<ItemInfo2>();
        ArrayList<ContentValues> valuesList = new ArrayList<ContentValues>();
        for (ItemInfo2 item : items) {
            item.container = container;
            item.screen = screen;
            ContentValues values = new ContentValues();
            values.put("container", container);
            values.put("screen", screen);
            values.put("cellX", item.cellX);
            values.put("cellY", item.cellY);
            list.add(item);
            valuesList.add(values);
        }
        post(new BatchUpdateRunnable(list, valuesList, new Throwable().getStackTrace(), context.getContentResolver()));
    }

    private static void updateItemInDatabase(Context context, final ItemInfo2 item, final ContentValues values) {
        final ContentResolver cr = context.getContentResolver();
        checkItemInfo(item);
        post(new Runnable() {
            @Override
            public void run() {
                cr.update(FavoritesContract.Favorites.getFavoriteUri(item.id, false), values, null, null);
                synchronized (lock) {
                    // Items moved into a folder leave the home list; items moved out of one join it.
                    if (item.container == -100 || item.container == -101) {
                        if (!workspaceItems.contains(item) && itemsById.containsKey(item.id)
                                && item.itemType != 4 && item.itemType != 5) {
                            workspaceItems.add(item);
                        }
                    } else {
                        workspaceItems.remove(item);
                    }
                }
            }
        });
    }

    /**
     * Deletes item's row; a folder's shortcuts stay (see deleteFolderContentsFromDatabase).
     */
    public static void deleteItem(Context context, final ItemInfo2 item) {
        final ContentResolver cr = context.getContentResolver();
        post(new Runnable() {
            @Override
            public void run() {
                cr.delete(FavoritesContract.Favorites.getFavoriteUri(item.id, false), null, null);
                synchronized (lock) {
                    itemsById.remove(item.id);
                    folders.remove(item.id);
                    workspaceItems.remove(item);
                    appWidgets.remove(item);
                }
            }
        });
    }

    /**
     * Deletes a folder and every shortcut in it.
     */
    public static void deleteFolderContentsFromDatabase(Context context, AppItemInfo folder) {
        post(new FavoriteDeleteTask(context.getContentResolver(), folder));
    }

    /**
     * Saves the pages in this order: rank i for screens.get(i).
     */
    public static void saveScreens(Context context, ArrayList<Long> screens) {
        post(new ScreenRankSaveTask(context.getContentResolver(), FavoritesContract.WorkspaceScreens.SCREENS_URI,
                new ArrayList<Long>(screens)));
    }

    // -------------------------------------------------------------------------------------------
    // Package broadcasts

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_PACKAGE_CHANGED.equals(action) || Intent.ACTION_PACKAGE_REMOVED.equals(action)
                || Intent.ACTION_PACKAGE_ADDED.equals(action)) {
            String packageName = intent.getData() != null ? intent.getData().getSchemeSpecificPart() : null;
            if (packageName == null || packageName.length() == 0) {
                return;
            }
            boolean replacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
            int op = UpdateTask.OP_NONE;
            if (Intent.ACTION_PACKAGE_CHANGED.equals(action)) {
                op = UpdateTask.OP_UPDATE;
            } else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
                // An update sends REMOVED then ADDED, both replacing; only ADDED matters then.
                if (!replacing) {
                    op = UpdateTask.OP_REMOVE;
                }
            } else if (!replacing) {
                op = UpdateTask.OP_ADD;
            } else {
                op = UpdateTask.OP_UPDATE;
            }
            if (op == UpdateTask.OP_UPDATE) {
                // The package's labels and icons may have changed: its cached entries go (their
                // rows' delete is queued ahead of the update), so the update reads them anew.
                synchronized (allApps) {
                    for (AppInfo app : allApps) {
                        if (packageName.equals(app.componentName.getPackageName())) {
                            iconCache.removeIcon(app.componentName);
                        }
                    }
                }
            }
            if (op != UpdateTask.OP_NONE) {
                post(new UpdateTask(this, op, new String[] { packageName }));
            }
        } else if (Intent.ACTION_EXTERNAL_APPLICATIONS_AVAILABLE.equals(action)) {
            String[] packages = intent.getStringArrayExtra(Intent.EXTRA_CHANGED_PACKAGE_LIST);
            if (packages != null) {
                post(new UpdateTask(this, UpdateTask.OP_ADD, packages));
            }
        } else if (Intent.ACTION_EXTERNAL_APPLICATIONS_UNAVAILABLE.equals(action)) {
            String[] packages = intent.getStringArrayExtra(Intent.EXTRA_CHANGED_PACKAGE_LIST);
            if (packages != null) {
                post(new UpdateTask(this, UpdateTask.OP_UNAVAILABLE, packages));
            }
        }
    }

    private boolean isShown(ResolveInfo info) {
        return filter == null || filter.apply(getComponentName(info));
    }

    // -------------------------------------------------------------------------------------------

    /**
     * Picks shortcuts by component; parent is the folder holding item, or null.
     */
    public interface ItemFilter {
        boolean accept(ItemInfo2 parent, ItemInfo2 item, ComponentName componentName);
    }

    /**
     * Orders the widget picker by label.
     */
    public static class WidgetComparator implements Comparator<ItemInfo2> {
        private final Collator collator = Collator.getInstance();

        @Override
        public int compare(ItemInfo2 a, ItemInfo2 b) {
            return collator.compare(label(a), label(b));
        }

        private static String label(ItemInfo2 item) {
            if (item instanceof WidgetItem && ((WidgetItem) item).providerInfo.label != null) {
                return ((WidgetItem) item).providerInfo.label.trim();
            }
            if (item instanceof HSSmartWidgetInfo) {
                return ((HSSmartWidgetInfo) item).getWidgetName().trim();
            }
            return item.title != null ? item.title.toString().trim() : "";
        }
    }

    /**
     * Loads the home layout and the apps, then binds both to the callbacks it started with.
     */
    public static class LoaderTask implements Runnable {
        private final HSModel owner;
        private final Context context;
        private final int page;
        volatile boolean stopped;
        private boolean bindingWorkspace;

        LoaderTask(HSModel owner, Context context, int page) {
            this.owner = owner;
            this.context = context;
            this.page = page;
        }

        public static HSModel getOwner(LoaderTask task) {
            return task.owner;
        }

        public static void setBindingWorkspace(LoaderTask task, boolean binding) {
            synchronized (task) {
                task.bindingWorkspace = binding;
            }
        }

        /**
         * oldCallbacks when they are still the model's callbacks and this loader runs, else null.
         */
        public ModelCallbacks tryGetTarget(ModelCallbacks oldCallbacks) {
            synchronized (owner.loaderLock) {
                if (stopped || owner.callbacks == null) {
                    return null;
                }
                ModelCallbacks current = owner.callbacks.get();
                if (current != oldCallbacks || current == null) {
                    return null;
                }
                return current;
            }
        }

        @Override
        public void run() {
            ModelCallbacks cbk = owner.callbacks != null ? owner.callbacks.get() : null;
            if (cbk == null) {
                return;
            }
            synchronized (this) {
                bindingWorkspace = true;
            }
            loadWorkspace();
            if (stopped) {
                return;
            }
            bindWorkspace(cbk);
            waitForIdle();
            if (stopped) {
                return;
            }
            loadAllApps();
            if (stopped) {
                return;
            }
            owner.handler.post(new AppsCacheLoadTask(this, cbk, owner.getAllApps()));
            owner.handler.post(new DeferredItemTask(this, cbk));
            synchronized (owner.loaderLock) {
                if (owner.loaderTask == this) {
                    owner.loaderTask = null;
                }
            }
        }

        /**
         * Waits until the main thread has run what is queued, so the home screen shows before the
         * apps load.
         */
        private void waitForIdle() {
            NotifyRunnable idle = new NotifyRunnable(owner);
            synchronized (idle) {
                owner.handler.post(idle);
                try {
                    idle.wait();
                } catch (InterruptedException e) {
                    // go on loading
                }
            }
        }

        private void loadWorkspace() {
            final ContentResolver cr = context.getContentResolver();
            final PackageManager pm = context.getPackageManager();
            HSProvider.get(context).loadDefaultFavoritesIfNecessary();
            ArrayList<Long> itemsToRemove = new ArrayList<Long>();
            synchronized (lock) {
                itemsById.clear();
                workspaceItems.clear();
                appWidgets.clear();
                folders.clear();
                screenIds.clear();
                Cursor c = cr.query(FavoritesContract.Favorites.NO_NOTIFY_URI, null, null, null, null);
                if (c != null) {
                    try {
                        final int idIndex = c.getColumnIndexOrThrow("_id");
                        final int titleIndex = c.getColumnIndexOrThrow("title");
                        final int intentIndex = c.getColumnIndexOrThrow("intent");
                        final int containerIndex = c.getColumnIndexOrThrow("container");
                        final int screenIndex = c.getColumnIndexOrThrow("screen");
                        final int cellXIndex = c.getColumnIndexOrThrow("cellX");
                        final int cellYIndex = c.getColumnIndexOrThrow("cellY");
                        final int spanXIndex = c.getColumnIndexOrThrow("spanX");
                        final int spanYIndex = c.getColumnIndexOrThrow("spanY");
                        final int itemTypeIndex = c.getColumnIndexOrThrow("itemType");
                        final int appWidgetIdIndex = c.getColumnIndexOrThrow("appWidgetId");
                        final int iconPackageIndex = c.getColumnIndexOrThrow("iconPackage");
                        final int iconResourceIndex = c.getColumnIndexOrThrow("iconResource");
                        final int providerIndex = c.getColumnIndexOrThrow("appWidgetProvider");
                        final int v3dProviderIndex = c.getColumnIndexOrThrow("v3dWidgetProvider");
                        while (!stopped && c.moveToNext()) {
                            ItemInfo2 item;
                            long id = c.getLong(idIndex);
                            int itemType = c.getInt(itemTypeIndex);
                            long container = c.getLong(containerIndex);
                            switch (itemType) {
                            case 0:
                            case 1: {
                                Intent intent;
                                try {
                                    intent = Intent.parseUri(c.getString(intentIndex), 0);
                                } catch (URISyntaxException e) {
                                    itemsToRemove.add(id);
                                    continue;
                                } catch (NullPointerException e) {
                                    itemsToRemove.add(id);
                                    continue;
                                }
                                // An app shortcut whose activity is gone is dropped.
                                if (itemType == 0 && (intent.getComponent() == null
                                        || pm.resolveActivity(intent, 0) == null)) {
                                    itemsToRemove.add(id);
                                    continue;
                                }
                                FolderItemInfo info = new FolderItemInfo();
                                info.itemType = itemType;
                                info.intent = intent;
                                info.title = c.getString(titleIndex);
                                info.serviceClassName = c.getString(v3dProviderIndex);
                                String iconPackage = c.getString(iconPackageIndex);
                                String iconResource = c.getString(iconResourceIndex);
                                if (iconPackage != null && iconResource != null) {
                                    info.iconResource = new Intent.ShortcutIconResource();
                                    info.iconResource.packageName = iconPackage;
                                    info.iconResource.resourceName = iconResource;
                                }
                                if (intent.getComponent() != null) {
                                    info.packageName = intent.getComponent().getPackageName();
                                }
                                // The icon's pixels, as AppInfo takes them from the cache; the
                                // texture is made on the engine's thread when the item is bound.
                                if (owner.iconCache != null) {
                                    Pixmap icon = null;
                                    if (itemType == 0) {
                                        icon = owner.iconCache.getIntentIcon(intent);
                                    } else if (info.iconResource != null) {
                                        icon = owner.iconCache.getShortcutResourceIcon(info.packageName, intent,
                                                iconPackage, iconResource, null);
                                    } else {
                                        icon = owner.iconCache.getShortcutIcon(c.getString(titleIndex), intent, null, null);
                                    }
                                    info.setIconPixmap(icon != null ? icon : owner.iconCache.getDefaultIcon());
                                }
                                item = info;
                                break;
                            }
                            case 2: {
                                AppItemInfo folder = findOrMakeFolder(id);
                                folder.title = c.getString(titleIndex);
                                String folderIntent = c.getString(intentIndex);
                                if (folderIntent != null) {
                                    try {
                                        folder.intent = Intent.parseUri(folderIntent, 0);
                                    } catch (URISyntaxException e) {
                                        Log.w(TAG, "Folder " + id + " has a malformed intent: " + folderIntent);
                                    }
                                }
                                item = folder;
                                break;
                            }
                            case 4: {
                                int appWidgetId = c.getInt(appWidgetIdIndex);
                                String provider = c.getString(providerIndex);
                                AppWidgetProviderInfo providerInfo = AppWidgetManager.getInstance(context)
                                        .getAppWidgetInfo(appWidgetId);
                                if (providerInfo == null || providerInfo.provider == null) {
                                    itemsToRemove.add(id);
                                    continue;
                                }
                                item = new LaunchItem(appWidgetId,
                                        provider != null ? ComponentName.unflattenFromString(provider) : providerInfo.provider);
                                break;
                            }
                            case 5: {
                                String provider = c.getString(v3dProviderIndex);
                                ComponentName cn = provider != null ? ComponentName.unflattenFromString(provider) : null;
                                if (cn == null) {
                                    itemsToRemove.add(id);
                                    continue;
                                }
                                item = new HSSmartWidgetInfo(context, cn);
                                break;
                            }
                            default:
                                continue;
                            }
                            item.id = id;
                            item.container = container;
                            item.screen = c.getInt(screenIndex);
                            item.cellX = c.getInt(cellXIndex);
                            item.cellY = c.getInt(cellYIndex);
                            item.spanX = c.getInt(spanXIndex);
                            item.spanY = c.getInt(spanYIndex);
                            if (item.spanX <= 0) {
                                item.spanX = 1;
                            }
                            if (item.spanY <= 0) {
                                item.spanY = 1;
                            }
                            if (!checkItemPlacement(item)) {
                                continue;
                            }
                            itemsById.put(id, item);
                            if (item instanceof FolderItemInfo) {
                                if (container == -100 || container == -101) {
                                    workspaceItems.add(item);
                                } else {
                                    findOrMakeFolder(container).addItem((FolderItemInfo) item);
                                }
                            } else if (item instanceof AppItemInfo) {
                                workspaceItems.add(item);
                                folders.put(id, (AppItemInfo) item);
                            } else {
                                appWidgets.add(item);
                            }
                        }
                    } finally {
                        c.close();
                    }
                }
                // Folders named by shortcuts but without a row of their own are not shown.
                for (AppItemInfo folder : new ArrayList<AppItemInfo>(folders.values())) {
                    if (!itemsById.containsKey(folder.id)) {
                        folders.remove(folder.id);
                    }
                }
                Cursor sc = cr.query(FavoritesContract.WorkspaceScreens.SCREENS_URI, null, null, null, "screenRank");
                if (sc != null) {
                    try {
                        int idIndex = sc.getColumnIndexOrThrow("_id");
                        while (sc.moveToNext()) {
                            screenIds.add(sc.getLong(idIndex));
                        }
                    } finally {
                        sc.close();
                    }
                }
            }
            for (Long id : itemsToRemove) {
                cr.delete(FavoritesContract.Favorites.getFavoriteUri(id, false), null, null);
            }
        }

        private AppItemInfo findOrMakeFolder(long id) {
            AppItemInfo folder = folders.get(id);
            if (folder == null) {
                folder = new AppItemInfo();
                folder.id = id;
                folders.put(id, folder);
            }
            return folder;
        }

        /**
         * Drops items outside the home grid or the hotseat, as set by setCellLayout and
         * setHotseatCellNum; folder contents are not checked.
         */
        private boolean checkItemPlacement(ItemInfo2 item) {
            if (item.container == -101) {
                if (hotseatCellNum > 0 && (item.cellX < 0 || item.cellX >= hotseatCellNum)) {
                    Log.w(TAG, "Error loading hotseat item " + item + " outside " + hotseatCellNum + " cells");
                    return false;
                }
            } else if (item.container == -100 && cellCountX > 0 && cellCountY > 0) {
                if (item.cellX < 0 || item.cellY < 0 || item.cellX + item.spanX > cellCountX
                        || item.cellY + item.spanY > cellCountY) {
                    Log.w(TAG, "Error loading home item " + item + " outside the " + cellCountX + "x"
                            + cellCountY + " grid");
                    return false;
                }
            }
            return true;
        }

        private void bindWorkspace(ModelCallbacks cbk) {
            final long t = SystemClock.uptimeMillis();
            ArrayList<ItemInfo2> items;
            ArrayList<ItemInfo2> widgets;
            final ArrayList<Long> screens;
            synchronized (lock) {
                items = new ArrayList<ItemInfo2>(workspaceItems);
                widgets = new ArrayList<ItemInfo2>(appWidgets);
                screens = new ArrayList<Long>(screenIds);
            }
            final ModelCallbacks oldCallbacks = cbk;
            owner.handler.post(new ModelActivationTask(this, cbk));
            owner.handler.post(new Runnable() {
                @Override
                public void run() {
                    ModelCallbacks callbacks = tryGetTarget(oldCallbacks);
                    if (callbacks != null) {
                        callbacks.bindScreens(screens);
                    }
                }
            });
            for (int i = 0; i < items.size(); i += ITEMS_CHUNK) {
                int end = Math.min(i + ITEMS_CHUNK, items.size());
                owner.handler.post(new ModelDeliveryTask(this, cbk, new ArrayList<ItemInfo2>(items.subList(i, end))));
            }
            for (ItemInfo2 widget : widgets) {
                owner.handler.post(new ModelUpdateTask2(this, cbk, widget));
            }
            if (page >= 0) {
                owner.handler.post(new ModelActionTask(this, cbk, page));
            }
            owner.handler.post(new ModelBindWorkspaceTask(this, cbk, t));
        }

        private void loadAllApps() {
            PackageManager pm = context.getPackageManager();
            List<ResolveInfo> infos = PackageQuery.query(context, Intent.ACTION_MAIN);
            HashMap<Object, CharSequence> labelCache = new HashMap<Object, CharSequence>();
            ArrayList<AppInfo> apps = new ArrayList<AppInfo>();
            for (ResolveInfo info : infos) {
                if (owner.isShown(info)) {
                    apps.add(new AppInfo(pm, info, owner.iconCache, labelCache, null));
                }
            }
            Collections.sort(apps, CollatorHolder.getComparator(true));
            synchronized (owner.allApps) {
                owner.allApps.clear();
                owner.allApps.addAll(apps);
            }
        }
    }

    /**
     * Applies a package change to the app list and the saved items, then binds the result.
     */
    public static class UpdateTask implements Runnable {
        static final int OP_NONE = 0;
        static final int OP_ADD = 1;
        static final int OP_UPDATE = 2;
        static final int OP_REMOVE = 3;
        static final int OP_UNAVAILABLE = 4;

        private final HSModel model;
        private final int op;
        private final String[] packages;

        UpdateTask(HSModel model, int op, String[] packages) {
            this.model = model;
            this.op = op;
            this.packages = packages;
        }

        public static HSModel getModel(UpdateTask task) {
            return task.model;
        }

        @Override
        public void run() {
            Context context = model.context;
            PackageManager pm = context.getPackageManager();
            ArrayList<AppInfo> added = new ArrayList<AppInfo>();
            ArrayList<AppInfo> modified = new ArrayList<AppInfo>();
            ArrayList<AppInfo> removed = new ArrayList<AppInfo>();
            synchronized (model.allApps) {
                for (String packageName : packages) {
                    List<ResolveInfo> infos = op == OP_ADD || op == OP_UPDATE
                            ? PackageQuery.queryPackage(context, packageName) : new ArrayList<ResolveInfo>();
                    HashSet<ComponentName> present = new HashSet<ComponentName>();
                    for (ResolveInfo info : infos) {
                        if (model.isShown(info)) {
                            present.add(getComponentName(info));
                        }
                    }
                    for (int i = model.allApps.size() - 1; i >= 0; i--) {
                        AppInfo app = model.allApps.get(i);
                        if (packageName.equals(app.componentName.getPackageName())
                                && !present.contains(app.componentName)) {
                            removed.add(model.allApps.remove(i));
                        }
                    }
                    for (ResolveInfo info : infos) {
                        if (!model.isShown(info)) {
                            continue;
                        }
                        AppInfo app = new AppInfo(pm, info, model.iconCache, null, null);
                        int index = indexOf(model.allApps, app.componentName);
                        if (index >= 0) {
                            model.allApps.set(index, app);
                            modified.add(app);
                        } else {
                            model.allApps.add(app);
                            added.add(app);
                        }
                    }
                }
            }
            ArrayList<String> removedPackages = new ArrayList<String>();
            if (op == OP_REMOVE || op == OP_UNAVAILABLE) {
                for (String packageName : packages) {
                    removedPackages.add(packageName);
                }
            }
            // Uninstalled apps leave the home screen, the hotseat and the folders for good.
            if (op == OP_REMOVE) {
                for (ItemInfo2 item : itemsOfPackages(removedPackages)) {
                    deleteItem(context, item);
                }
            } else if (op != OP_UNAVAILABLE && !removed.isEmpty()) {
                HashSet<ComponentName> gone = new HashSet<ComponentName>();
                for (AppInfo app : removed) {
                    gone.add(app.componentName);
                }
                for (ItemInfo2 item : itemsOfComponents(gone)) {
                    deleteItem(context, item);
                }
            }
            ModelCallbacks cbk = model.callbacks != null ? model.callbacks.get() : null;
            if (cbk == null) {
                return;
            }
            if (!added.isEmpty()) {
                model.handler.post(new ModelNotifyTask(this, cbk, added));
            }
            if (!modified.isEmpty()) {
                model.handler.post(new ModelRefreshTask2(this, cbk, modified));
            }
            if (!removed.isEmpty() || !removedPackages.isEmpty()) {
                // Items go by package name only when uninstalled; else by the components removed.
                model.handler.post(new ModelUpdateTask(this, cbk, removedPackages, removed, op == OP_REMOVE));
            }
        }

        private static int indexOf(ArrayList<AppInfo> apps, ComponentName cn) {
            for (int i = 0; i < apps.size(); i++) {
                if (apps.get(i).componentName.equals(cn)) {
                    return i;
                }
            }
            return -1;
        }

        private static ArrayList<ItemInfo2> itemsOfPackages(ArrayList<String> packageNames) {
            ArrayList<ItemInfo2> items = new ArrayList<ItemInfo2>();
            synchronized (lock) {
                for (ItemInfo2 item : itemsById.values()) {
                    ComponentName cn = item instanceof LaunchItem ? ((LaunchItem) item).componentName
                            : item instanceof FolderItemInfo && item.itemType == 0 ? item.getComponent() : null;
                    if (cn != null && packageNames.contains(cn.getPackageName())) {
                        items.add(item);
                    }
                }
            }
            return items;
        }

        private static ArrayList<ItemInfo2> itemsOfComponents(HashSet<ComponentName> components) {
            ArrayList<ItemInfo2> items = new ArrayList<ItemInfo2>();
            synchronized (lock) {
                for (ItemInfo2 item : itemsById.values()) {
                    if (item instanceof FolderItemInfo && item.itemType == 0
                            && components.contains(item.getComponent())) {
                        items.add(item);
                    }
                }
            }
            return items;
        }
    }
}
