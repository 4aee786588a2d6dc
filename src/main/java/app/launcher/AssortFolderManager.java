/*
 * Singleton that sorts apps into category folders on the home workspace and keeps them saved.
 * startScan posts a ScanTask; its result comes back through ScanResultRunnable to loadFolders,
 * which parses the JSON into pendingFolders, and then rebuildFolders, which clears the current
 * shortcuts and non-builtin folders and schedules a refresh timer. addOrUpdateFolder places one
 * pending entry as a folder, using canAddApp to skip duplicates. applyFolders then hands the
 * folders out and empties pendingFolders. pendingFolders is shared by all of these, and save and
 * sync work is posted as runnables carrying JSON strings.
 */
package app.launcher;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;

import com.badlogic.gdx.Preferences;
import com.evvavo.launcher.framework.HSLauncher;
import com.evvavo.launcher.framework.HSModel;
import com.evvavo.launcher.framework.HSProvider;
import com.evvavo.launcher.venus.R;
import com.evvavo.launcher.venus.VSLauncher;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.badlogic.gdx.utils.Array;

public class AssortFolderManager {
    
    /**
     * Created on the first getInstance call and returned by every later call.
     */
    private static AssortFolderManager sInstance;
    
    /**
     * Each is built once by schedulePoll or scheduleRefresh and reused; pause unschedules it and
     * sets it to null, so the next schedule call builds a new one.
     */
    TimerCallback pollTask, refreshTask;
    /**
     * Filled by loadFolders and cleared by startScan and applyFolders; addOrUpdateFolder drops an
     * entry that ends up empty or finds no free cell.
     */
    ArrayList<AssortFolderData> pendingFolders = new ArrayList<AssortFolderData>();
    /**
     * Rebuilt by rebuildFolders on each run; holds each package name at most once.
     */
    ArrayList<String> packageNames = new ArrayList<String>();
    ArrayList<ShortcutView> shortcuts = new ArrayList<ShortcutView>();
    ArrayList<DragController> folders = new ArrayList<DragController>();
    private FolderListener listener;
    /**
     * Folders whose intent has the BUILTIN action; rebuildFolders leaves them on screen, and
     * applyFolders passes them to the listener ahead of the pending folders.
     */
    private ArrayList<DragController> builtinFolders = new ArrayList<DragController>();
    int pendingCount = 0;
    int retryCount = 0;
    int maxRetries = 5;
    /**
     * When true, addOrUpdateFolder shows a hint popup for every app it adds; ScanResultRunnable
     * sets it to false before loading scan results.
     */
    boolean autoAdd = false;
    boolean paused = false;
    
    private AssortFolderManager() {
    }
    
    public static AssortFolderManager getInstance() {
        if (sInstance == null) {
            sInstance = new AssortFolderManager();
        }
        return sInstance;
    }
    
    /**
     * pendingFolders is cleared before the scan is posted, so results from an earlier scan don't
     * mix with the new one.
     */
    public void startScan() {
        VSLauncher launcher = (VSLauncher)AppContext.contextHolder.getContext();
        
        pendingFolders.clear();
        AppContext.app.postRunnable(new ScanTask(this, launcher));
    }
    
    /**
     * Builds one FolderItemInfo per ResolveInfo that PackageQuery returns for the action and
     * starts loading each icon through the shared LoadCallback; with no matches the empty list is
     * returned.
     */
    final ArrayList<FolderItemInfo> queryApps(String action) {
        HSLauncher launcher = (HSLauncher)AppContext.contextHolder.getContext();
        IconCache iconCache = AppContextHolder.getInstance().getIconCache();
        LoadCallback callback = LoadCallback.getInstance();
        
        ArrayList<FolderItemInfo> apps = new ArrayList<FolderItemInfo>();
        List<ResolveInfo> ris = PackageQuery.query(launcher, action);
        if (ris.size() > 0) {
            for (ResolveInfo ri : ris) {
                AppInfo info = new AppInfo(launcher.getPackageManager(), ri, iconCache, null, null);
                FolderItemInfo fii = new FolderItemInfo(info);
                launcher.loadItemIcon(fii, callback);
                apps.add(fii);
            }
            return apps;
        }
        return apps;
    }
    
    public void setListener(FolderListener listener) {
        this.listener = listener;
    }
    
    public void clearListener() {
        this.listener = null;
    }
    
    /**
     * Assumes the current scene is a HomeScene. Dropping the listener means a later applyFolders
     * shows the folders itself instead of calling back.
     */
    public void pause() {
        HomeScene screen = (HomeScene)UIStage.getInstance().getCurrentScene();
        if (pollTask != null) {
            screen.unschedule(pollTask);
            pollTask = null;
        }
        if (refreshTask != null) {
            screen.unschedule(refreshTask);
            refreshTask = null;
        }
        listener = null;
        paused = true;
    }
    
    public void resume() {
        paused = false;
    }
    
    /**
     * Collects every workspace shortcut and non-builtin folder, records the packages they hold,
     * then deletes the collected views from the model and the workspace and schedules a refresh.
     */
    final void rebuildFolders() {
        CellLayout2 container;
        CellLayout cellLayout;
        ItemInfoNode itemView;
        
        Workspace3 workspace = ((HomeScene)UIStage.getInstance().getCurrentScene()).getMainScreen().getWorkspace();
        HSLauncher launcher = (HSLauncher)AppContext.contextHolder.getContext();
        
        builtinFolders.clear();
        shortcuts.clear();
        folders.clear();
        packageNames.clear();
        // Collect the shortcuts and folders on the workspace and the packages they hold.
        int pageCount = workspace.getPageCount();
        for (int j = 0; j < pageCount; j++) {
            container = (CellLayout2)workspace.getPage(j);
            cellLayout = container.getContainer();
            
            int children = cellLayout.getChildrenCount();
            for (int i = 0; i < children; i++) {
                itemView = (ItemInfoNode)cellLayout.getChildAt(i);
                if (itemView instanceof ShortcutView) {
                    Intent intent = ((ItemInfoNode)itemView).getItemInfo().getIntent();
                    // Shortcuts with the SHORTCUT action are not collected for removal, but their
                    // package is still recorded below.
                    if (!("evvavo.intent.action.SHORTCUT".equals(intent.getAction()))) {
                        shortcuts.add((ShortcutView)itemView);
                    }
                    // An ignoreGroup extra set to true takes the shortcut back out of the removal
                    // list, so it stays on the workspace.
                    if (intent.hasExtra("ignoreGroup")) {
                        boolean ignoreGroup = intent.getBooleanExtra("ignoreGroup", false);
                        if (ignoreGroup) {
                            if (shortcuts.contains((ShortcutView)itemView)) {
                                shortcuts.remove((ShortcutView)itemView);
                            }
                        }
                    }
                    ComponentName cn = intent.getComponent();
                    String packageName = null;
                    if (cn != null) {
                        packageName = cn.getPackageName();
                    }
                    if (null != packageName) {
                        if (!packageNames.contains(packageName)) {
                            packageNames.add(packageName);
                        }
                    }
                } else if (itemView instanceof DragController) {
                    Intent intent = ((DragController)itemView).getItemInfo().getIntent();
                    // The continue skips the package loop, so apps inside builtin folders never
                    // reach packageNames.
                    if (intent != null && "evvavo.intent.action.BUILTIN".equals(intent.getAction())) {
                        builtinFolders.add((DragController)itemView);
                        continue;
                    } else {
                        folders.add((DragController)itemView);
                        for (ItemInfo2 appInfo : ((AppItemInfo)itemView.getItemInfo()).items) {
                            ComponentName appImei = appInfo.getIntent().getComponent();
                            String strImei = null;
                            if (appImei != null) {
                                strImei = appImei.getPackageName();
                            }
                            Intent shortcutApp = appInfo.getIntent();
                            ComponentName app = shortcutApp.getComponent();
                            String packageName = app != null ? app.getPackageName() : null;
                            if (null != packageName) {
                                if (!packageNames.contains(packageName)) {
                                    packageNames.add(packageName);
                                }
                            }
                        }
                    }
                }
            }
        }
        
        if (null != pendingFolders) {
            // Only views still attached to a parent are deleted. Each one is removed from the
            // database first, then from the workspace, and is disposed last.
            for (ShortcutView shortcut : shortcuts) {
                if (shortcut.getParent() != null) {
                    HSModel.deleteItem(launcher, shortcut.getItemInfo());
                    workspace.removeItemView(shortcut);
                    shortcut.dispose();
                }
            }
            for (DragController folder : folders) {
                if (folder.getParent() != null) {
                    HSModel.deleteFolderContentsFromDatabase(launcher, ((AppItemInfo)folder.getItemInfo()));
                    workspace.removeItemView(folder);
                    folder.dispose();
                }
            }
            // Runs after the old views are gone, so the refresh sees a workspace without them.
            scheduleRefresh();
        }
    }
    
    /**
     * With a listener, it receives the builtin folders followed by each pending folder's view in
     * pending order; without one, the pending folders are just made visible.
     */
    final void applyFolders() {
        if (listener != null) {
            ArrayList<DragController> folders = new ArrayList<DragController>();
            folders.addAll(builtinFolders);
            for (AssortFolderData data : pendingFolders) {
                folders.add(data.folder);
            }
            listener.onFoldersReady(folders);
        } else {
            for (AssortFolderData data : pendingFolders) {
                data.folder.setVisible(true);
            }
        }
        
        // clear flag: assort folder first
        Preferences editor = AppContext.app.getPreferences("launcher.main_scene");
        boolean first = editor.getBoolean("main_scene.assort_first", true);
        // The flag defaults to true and is written and flushed only the first time it is still
        // true.
        if (first) {
            editor.putBoolean("main_scene.assort_first", false);
            editor.flush();
        }
        pendingFolders.clear();
    }
    
    /**
     * The stage's paused state is read only when the task is first created, so a reused task keeps
     * that value. The poll task uses 0.03 where this uses 0.05.
     */
    final void scheduleRefresh() {
        HomeScene screen = (HomeScene)UIStage.getInstance().getCurrentScene();
        boolean paused = UIStage.getInstance().isPaused();
        if (refreshTask == null) {
            refreshTask = new FolderRefreshTask(this, paused, screen);
        }
        screen.schedule(refreshTask, 0.05F);
    }
    
    final void schedulePoll() {
        HomeScene screen = (HomeScene)UIStage.getInstance().getCurrentScene();
        if (pollTask == null) {
            pollTask = new FolderPollTask(this, screen);
        }
        screen.schedule(pollTask, 0.03F);
    }
    
    /**
     * Reuses the on-screen folder whose intent matches the entry's mainType and subType, or makes
     * a new one. Null is returned if apps is null, if no app passes canAddApp into an empty
     * folder, or if no free cell exists; the last two cases also remove the entry from
     * pendingFolders.
     */
    public DragController addOrUpdateFolder(AssortFolderData data) {
        DragController folder = null;
        
        Workspace3 workspace = ((HomeScene)UIStage.getInstance().getCurrentScene()).getMainScreen().getWorkspace();
        HSLauncher launcher = (HSLauncher)AppContext.contextHolder.getContext();
        
        folder = findFolder(data.mainType, data.subType);
        
        final AppItemInfo folderInfo;
        if (data.apps == null) {
            return null;
        }
        
        if (folder == null) {
            // The view and its info both use the same -100 container id.
            folder = launcher.getLauncherApi().getDragController(-100L);
            folderInfo = new AppItemInfo();
            folderInfo.title = data.groupName;
            folderInfo.container = -100L;
        } else {
            folderInfo = (AppItemInfo)folder.getItemInfo();
        }
        
        for (FolderItemInfo item : data.apps) {
            if (!canAddApp(folderInfo, item)) {
                continue;
            }
            item.cellX = -1;
            item.cellY = -1;
            folderInfo.addItem(item);
            if (autoAdd)
                showClassificationHint(item, folderInfo);
        }
        
        if (folderInfo.items.size() == 0) {
            pendingFolders.remove(data);
            return null;
        }
        
        // A folder already on the workspace only gets the new items in its info; it is not moved
        // or saved again here.
        if (folder.getParent() != null) {
            return folder;
        }
        int[] cellXY = new int[2];
        int newCellSpotX = -1;
        CellLayout2 layout = null;
        // Make sure the workspace has at least three pages
        while (workspace.getPageCount() < 3) {
            workspace.addScreen((int)HSProvider.get(AppContextHolder.getInstance().getContext()).newScreenId());
        }
        workspace.saveItemIds();
        // The search starts at page index 2, so the first two pages never get a new folder. The
        // first page with a free 1x1 cell wins, and newCellSpotX holds its screen id, not its
        // index.
        for (int i = 2; i < workspace.getPageCount(); i++) {
            layout = (CellLayout2)workspace.getPage(i);
            if (layout.findFreeSpot(cellXY, 1, 1)) {
                newCellSpotX = workspace.getScreenId(layout);
                break;
            }
        }
        int uMaxPages = (Integer)AppConfig.getInstance().get("home_page_max_num");
        // Example: five full pages and a maximum of 5 means no screen is added, newCellSpotX stays
        // -1, and the entry is dropped below with null returned.
        if (newCellSpotX < 0 && workspace.getPageCount() < uMaxPages) {
            // Won't add new screen if total screen is beyond a predefined max value
            newCellSpotX = (int)HSProvider.get(AppContextHolder.getInstance().getContext()).newScreenId();
            workspace.addScreen(newCellSpotX);
            workspace.saveItemIds();
            layout = (CellLayout2)workspace.getScreen(newCellSpotX);
            // A fresh screen is expected to have a free cell, so the result is not checked.
            layout.findFreeSpot(cellXY, 1, 1);
        }
        
        if (newCellSpotX < 0) {
            pendingFolders.remove(data);
            return null;
        }
        folderInfo.cellX = cellXY[0];
        folderInfo.cellY = cellXY[1];
        folderInfo.screen = newCellSpotX;
        
        // intent for assort folder add
        Intent intent = new Intent();
        // findFolder matches on this action and the mtype and stype extras, so later scans update
        // this folder instead of adding a second one.
        intent.setAction("evvavo.intent.action.ASSORTFOLDER");
        intent.putExtra("mtype", data.mainType);
        intent.putExtra("stype", data.subType);
        folderInfo.intent = intent;
        HSModel.saveItem(launcher, folderInfo, folderInfo.container, folderInfo.screen, cellXY[0], cellXY[1], false);
        folder.addWidget(folderInfo);
        folder.getDropTarget().bindFolderInfo(folderInfo);
        
        workspace.handleTouch(folder, (int)folderInfo.container, (int)folderInfo.screen, folderInfo.cellX, folderInfo.cellY, 1, 1);
        
        return folder;
    }
    
    /**
     * Writes one {"pn": package} object per folder item. A missing intent or component gives a
     * null package, and put with null leaves that object empty. A JSONException ends the loop, but
     * the partial array is still posted.
     */
    public void saveFolderApps(final AppItemInfo folderInfo, final Runnable callback) {
        final HSLauncher launcher = (HSLauncher)AppContext.contextHolder.getContext();
        
        JSONArray jsonArray = new JSONArray();
        try {
            for (FolderItemInfo appInfo : folderInfo.items) {
                final JSONObject jobj = new JSONObject();
                Intent shortcutApp = appInfo.getIntent();
                String uri = null;
                if (null != shortcutApp) {
                    ComponentName app = shortcutApp.getComponent();
                    if (null != app) {
                        uri = app.getPackageName();
                    }
                }
                jobj.put("pn", uri);
                jsonArray.put(jobj);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final String value = jsonArray.toString();
        AppContext.app.postRunnable(new SaveFolderAppsTask(this, launcher, value, folderInfo, callback));
    }
    
    /**
     * Expects an array of objects with gn, mtype, stype and pkgs, where pkgs is split on "#". For
     * example, "a.b#c.d" gives two packages. A missing key throws and ends parsing, keeping the
     * entries added before it; the merge still runs. Entries are appended and their apps are left
     * unset.
     */
    public void loadFolders(String value) {
        JSONArray jsonArray = null;
        try {
            jsonArray = new JSONArray(value);
            for (int i = 0; i < jsonArray.length(); ++i) {
                
                JSONObject jsonObj = jsonArray.getJSONObject(i);
                String gn = jsonObj.getString("gn");
                String mtype = jsonObj.getString("mtype");
                String stype = jsonObj.getString("stype");
                String pkgs = jsonObj.getString("pkgs");
                String[] packages = pkgs.split("#");
                
                AssortFolderData data = newFolderData();
                data.groupName = gn;
                data.mainType = mtype;
                data.subType = stype;
                data.packages = new Array<String>(packages);
                
                pendingFolders.add(data);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mergeGameFolders(pendingFolders);
    }
    
    /**
     * Each AppInfo's intent must carry a component, since getPackageName is called on it without a
     * check. The isFirst flag is passed through to SyncPackagesTask.
     */
    public void syncPackages(ArrayList<AppInfo> infos, final boolean isFirst) {
        final HSLauncher launcher = (HSLauncher)AppContext.contextHolder.getContext();
        
        JSONArray jsonArray = new JSONArray();
        try {
            JSONObject jobj = null;
            for (AppInfo info : infos) {
                ComponentName app = info.getIntent().getComponent();
                String packageName = app.getPackageName();
                jobj = new JSONObject();
                jobj.put("pn", packageName);
                
                jsonArray.put(jobj);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final String value = jsonArray.toString();
        AppContext.app.postRunnable(new SyncPackagesTask(this, launcher, value, isFirst));
    }
    
    /**
     * Returns the first active folder with the ASSORTFOLDER action and equal mtype and stype
     * extras, or null. A matching folder must carry both extras, because equals is called on them.
     */
    public DragController findFolder(String firstType, String secondType) {
        ArrayList<DragController> folders = FolderView3.getActiveFolders();
        
        for (DragController folder : folders) {
            
            Intent intent = ((AppItemInfo)folder.getItemInfo()).getIntent();
            if (intent != null && "evvavo.intent.action.ASSORTFOLDER".equals(intent.getAction())) {
                String mtype = intent.getStringExtra("mtype");
                String stype = intent.getStringExtra("stype");
                if (mtype.equals(firstType) && stype.equals(secondType)) {
                    return folder;
                }
            }
        }
        return null;
    }
    
	/**
	 * Posts a one-element array, [{"pn": package}], together with the item. The item's intent must
	 * have a component.
	 */
	public void savePackage(FolderItemInfo appInfo) {
        final HSLauncher launcher = (HSLauncher)AppContext.contextHolder.getContext();
        
        Intent shortcutApp = appInfo.getIntent();
        ComponentName app = shortcutApp.getComponent();
        
        String packageName = app.getPackageName();
        
        final JSONObject jData = new JSONObject();
        final JSONArray jArray = new JSONArray();
        try {
            jData.put("pn", packageName);
            jArray.put(jData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        AppContext.app.postRunnable(new SaveJsonRunnable(this, launcher, jArray, appInfo));
    }
    
    /**
     * Rejects an app the widget filter refuses, one whose intent string equals a hotseat
     * shortcut's, or one matching an item in a hotseat folder or in this folder. A match means the
     * same component and action, with both extras null or both extras printing the same. For
     * example, the same component and action, one with extras and one without, is not a match, so
     * the app is allowed.
     */
    boolean canAddApp(AppItemInfo folderInfo, FolderItemInfo item) {
        // Filter apps filtered
        if (!AppContextHolder.getInstance().getWidgetFilter().apply(item.getComponent()))
            return false;
        
        // Filter apps that already exist in hotseat
        HotseatDropController hotseat = ((HomeScene)UIStage.getInstance().getCurrentScene()).getMainScreen().getHotseat();
        int pageCount = hotseat.getPageCount();
        for (int j = 0; j < pageCount; j++) {
            CellLayout2 container = (CellLayout2)hotseat.getPage(j);
            CellLayout cellLayout = container.getContainer();
            
            int children = cellLayout.getChildrenCount();
            for (int i = 0; i < children; i++) {
                ItemInfoNode itemView = (ItemInfoNode)cellLayout.getChildAt(i);
                if (itemView instanceof ShortcutView) {
                    Intent itemIntent = itemView.getItemInfo().getIntent();
                    String itemString = itemIntent.toString();
                    if (item.getIntent().toString().equals(itemString)) {
                        return false;
                        
                    }
                } else if (itemView instanceof DragController) {
                    AppItemInfo itemInfo = (AppItemInfo)(((DragController)itemView).getItemInfo());
                    for (FolderItemInfo appInfo : itemInfo.items) {
                        Intent itemIntent = appInfo.intent;
                        Intent appIntent = item.intent;
                        if (itemIntent == null || appIntent == null)
                            continue;
                        if (itemIntent.getComponent() != null && appIntent.getComponent() != null && itemIntent.getAction() != null && appIntent.getAction() != null) {
                            if (itemIntent.getComponent().compareTo(appIntent.getComponent()) == 0 && itemIntent.getAction().equals(appIntent.getAction())) {
                                if (itemIntent.getExtras() == null && appIntent.getExtras() == null) {
                                    return false;
                                } else if (itemIntent.getExtras() != null && appIntent.getExtras() != null
                                        && itemIntent.getExtras().toString().equals(appIntent.getExtras().toString()) == true) {
                                    return false;
                                }
                                
                            }
                        }
                    }
                }
            }
        }
        // Filter apps that have been already added in current folder
        for (FolderItemInfo iff : folderInfo.items) {
            Intent itemIntent = iff.intent;
            Intent appIntent = item.intent;
            if (itemIntent == null || appIntent == null)
                continue;
            if (itemIntent.getComponent() != null && appIntent.getComponent() != null && itemIntent.getAction() != null && appIntent.getAction() != null
                    && (itemIntent.getComponent().compareTo(appIntent.getComponent()) == 0) && itemIntent.getAction().equals(appIntent.getAction())) {
                if (itemIntent.getExtras() == null && appIntent.getExtras() == null) {
                    return false;
                } else if (itemIntent.getExtras() != null && appIntent.getExtras() != null
                        && itemIntent.getExtras().toString().equals(appIntent.getExtras().toString()) == true) {
                    return false;
                }
            }
        }
        
        return true;
    }
    
    /**
     * Merges game folders with less than 2 packages and no folder on screen into one folder.
     */
    private void mergeGameFolders(ArrayList<AssortFolderData> uFolders) {
        Resources res = ((Context)AppContext.contextHolder.getContext()).getResources();
        AssortFolderData mergeFolder = new AssortFolderData();
        mergeFolder.mainType = "02";
        mergeFolder.subType = "02999";
        mergeFolder.groupName = res.getString(R.string.assort_folder_games);
        mergeFolder.packages = new Array<String>();
        ArrayList<AssortFolderData> uRemoveFolders = new ArrayList<AssortFolderData>();

        // Example: three "02" entries with 1, 1 and 3 packages and none on screen. The two
        // single-package entries are merged into one "02999" entry with two packages, and the
        // three-package entry stays.
        for (AssortFolderData folder : uFolders) {
            if (folder.mainType.equals("02") && folder.packages.size < 2 && findFolder(folder.mainType, folder.subType) == null) {
                mergeFolder.packages.addAll(folder.packages);
                uRemoveFolders.add(folder);
            }
        }
        // Removal happens in a second loop because removing from uFolders while iterating over it
        // would throw ConcurrentModificationException.
        for (AssortFolderData folder : uRemoveFolders) {
            uFolders.remove(folder);
        }
        // The merged entry is added only when at least one package was pooled.
        if (mergeFolder.packages.size != 0)
            uFolders.add(mergeFolder);
    }
    
    public AssortFolderData newFolderData() {
        return new AssortFolderData();
    }
    
    /**
     * Called by applyFolders with the builtin folders followed by the pending folders' views.
     */
    public interface FolderListener {
        void onFoldersReady(ArrayList<DragController> folders);
    }
    
    /**
     * One category: mainType and subType identify it, packages come from the scan, apps are the
     * items to place, and folder is the view that applyFolders hands out or shows.
     */
    class AssortFolderData {
        public String mainType;
        public String subType;
        public String groupName;
        public Array<String> packages;
        public ArrayList<FolderItemInfo> apps;
        public DragController folder;
    }
    
    /**
     * Shows a popup hinting that the app has been put into the folder.
     */
    public void showClassificationHint(FolderItemInfo item, AppItemInfo folderInfo) {
        VSLauncher launcher = (VSLauncher)AppContext.contextHolder.getContext();
        final LauncherApi api = launcher.getLauncherApi();
        Context context = (Context)AppContext.contextHolder.getContext();
        
        // hint text
        String textHint = context.getResources().getString(R.string.folder_classification_hint_text);
        
        // Sizes are density-independent units times scale: a 100x30 arrow, 90x90 icons and 13-unit
        // text. At scale 2 the arrow is 200x60.
        float scale = AppContext.graphics.getDensity();
        NinePatchSprite sp = new NinePatchSprite(ResourceCache.getInstance().getRegion("biggertoast_background"));
        Sprite arrow = new Sprite(ResourceCache.getInstance().getRegion("toast_arrow"));
        float arrowWidth = 100 * scale;
        float arrowHeight = 30 * scale;
        arrow.setScale(arrowWidth / arrow.getWidth(), arrowHeight / arrow.getHeight());
        TextLabel label = new TextLabel(textHint, 13 * scale);
        label.setColor(Color2.TEXT_COLOR);
        Node node = new Node();
        float nodeWidth = Math.max(arrowWidth, label.getWidth());
        float nodeHeight = arrowHeight + label.getHeight();
        node.setSize(nodeWidth, nodeHeight);
        node.addChild(arrow);
        node.addChild(label);
        // The arrow sits at the horizontal center with the label stacked above it.
        arrow.setPosition(0.5f * nodeWidth, 0.5f * arrowHeight);
        label.setPosition(0.5f * nodeWidth, (nodeHeight - arrowHeight) * 0.5f + arrowHeight);
        
        // shortcut view
        ShortcutView shortcutView = api.createShortcutView(-100L);
        shortcutView.setItem(item);
        
        float shortcutWidth = 90 * scale;
        float shortcutHeight = 90 * scale;
        shortcutView.setScale(shortcutWidth / shortcutView.getWidth(), shortcutHeight / shortcutView.getHeight());
        TextLabel.LabelStyle style = shortcutView.getLabelStyle();
        style.shadow.enabled = false;
        shortcutView.applyLabelStyle(style, false);
        shortcutView.setLabelColor(Color2.TEXT_COLOR);
        
        DragController folderView = api.getDragController(-100L);
        folderView.addWidget(folderInfo);
        // On the stage this picture counts among the active folders, so its panel is told its
        // folder too; binding it would save the folder's items again, a new folder's before it
        // has an id.
        ((FolderView) folderView.getDropTarget()).folderInfo = folderInfo;
        
        float folderWidth = 90 * scale;
        float folderHeight = 90 * scale;
        folderView.setScale(folderWidth / folderView.getWidth(), folderHeight / folderView.getHeight());
        if (folderView instanceof FolderView3) {
            ((FolderView3)folderView).setLabelColor(Color2.TEXT_COLOR);
            ((FolderView3)folderView).applyLabelConfig(style, false);
        }
        
        Node container = new Node();
        float margin = 6 * scale;
        // At scale 1 this gives 12 + 90 + 100 + 90 + 12 = 304 wide and 90 + 32 = 122 high. The
        // shortcut is centered at x 51 and the folder at 202 + 51 = 253.
        float containerWidth = margin * 2 + shortcutWidth + arrowWidth + folderWidth + margin * 2;
        float containerHeight = Math.max(shortcutHeight, folderHeight) + 32 * scale;
        container.setSize(containerWidth, containerHeight);
        
        node.ignoreAnchorPointForPosition(false);
        node.setAnchorPoint(0.5f, 0.5f);
        node.setPosition(containerWidth * 0.5f, containerHeight * 0.5f);
        container.addChild(node);
        
        shortcutView.ignoreAnchorPointForPosition(false);
        shortcutView.setAnchorPoint(0.5f, 0.5f);
        shortcutView.setPosition((margin * 2 + shortcutWidth) * 0.5f, containerHeight * 0.5f);
        container.addChild(shortcutView);
        
        folderView.ignoreAnchorPointForPosition(false);
        folderView.setAnchorPoint(0.5f, 0.5f);
        folderView.setPosition(margin * 2 + shortcutWidth + arrowWidth + (margin * 2 + folderWidth) * 0.5f, containerHeight * 0.5f);
        container.addChild(folderView);
        
        // The popup starts at the screen height plus half the container height, slides to the
        // screen height minus 96·scale over 0.8 with elastic easing after ActionRunTask runs with
        // the arrow, and moves back to the start over 0.65.
        float x = AppContext.graphics.getWidth() * 0.5f;
        Action moveIn = ElasticEaseOut.create(MoveToAction.to(0.8f, x, AppContext.graphics.getHeight() - 96 * scale), 0.45f);
        
        Action slideSeq = Sequence.create(CallbackAction2.create(new ActionRunTask(this, arrow)), moveIn);
        Action moveOut = PowerEase.create(MoveToAction.to(0.65f, x, AppContext.graphics.getHeight() + containerHeight * 0.5f), 2f);
        
        PopupDialog dialog = PopupDialog.create(sp, container, 2f);
        dialog.setShowAction(slideSeq);
        dialog.setHideAction(moveOut);
        dialog.setFixedPosition(x, AppContext.graphics.getHeight() + containerHeight * 0.5f);
        dialog.show();
    }
}
