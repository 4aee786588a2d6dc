package app.launcher;

import android.annotation.SuppressLint;
import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.evvavo.launcher.framework.HSProvider;
import com.evvavo.launcher.venus.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.util.ArrayList;

/**
 * Handles all database creation and version updates for the launcher
 * favorites.
 */
public class FavoritesDatabaseHelper extends SQLiteOpenHelper {
    /**
     * Held for resources, the package manager and content change notifications.
     */
    private final Context context;
    /**
     * Host id 1024 identifies this launcher's widget host; every widget id allocated while loading
     * favorites belongs to it.
     */
    private final AppWidgetHost appWidgetHost;
    /**
     * Both counters stay -1 until they are read from the database or set by onCreate; newItemId
     * and newScreenId throw while they are negative.
     */
    private long maxItemId = -1;
    private long maxScreenId = -1;

    /**
     * Constructor : instantiate database
     *
     * @param context  application context
     * @param DB_NAME  database name
     * @param DB_VER   database version
     */
    public FavoritesDatabaseHelper(Context context, String DB_NAME, int DB_VER) {
        // The database is not opened here; getWritableDatabase below opens it, and that is what
        // runs onCreate or onUpgrade.
        super(context, DB_NAME, null, DB_VER);
        this.context = context;
        appWidgetHost = new AppWidgetHost(context, 1024);
        // Read the current max ids from the DB
        if (maxItemId == -1) {
            // The check above runs before getWritableDatabase opens the database. On a fresh
            // database, the value onCreate sets is therefore replaced by the result of this query.
            maxItemId = queryMaxItemId(this.getWritableDatabase());
        }
        if (maxScreenId == -1) {
            // By now the database is open. If onCreate just ran, it set maxScreenId to 0, so this
            // query is skipped.
            maxScreenId = queryMaxScreenId(this.getWritableDatabase());
        }
    }

    /**
     * SQLiteOpenHelper override Called when a database is to be created.
     *
     * @param db SQLite database
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        if (AppContext.debug) {
            Log.d("HSProviderDatabaseHelper", "creating new launcher database");
        }
        // Starting values for an empty database; the constructor decides which of them survive.
        maxItemId = 1;
        maxScreenId = 0;

        // Both tables must exist before the constructor queries MAX(_id) on them, since a query on
        // a missing table throws.
        createFavoritesTable(db);
        createWorkspaceScreensTable(db);

        // Database was just created, so wipe any previous widgets
        if (appWidgetHost != null) {
            // Releases every widget id still allocated to host 1024, because no row refers to them
            // any more.
            appWidgetHost.deleteHost();
            // Observers of HSProvider.CONTENT_URI reload after the widgets are wiped.
            notifyProviderChanged();
        }
    }

    /**
     * SQLiteOpenHelper override Called when a database need to be upgraded.
     *
     * @param db         SQLite database
     * @param oldVersion old database version
     * @param newVersion new database version
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        if (AppContext.debug) {
            Log.d("HSProviderDatabaseHelper", "onUpgrade triggered: " + oldVersion);
        }
        // Upgrades never change the schema; they only rewrite stored rows. The false result of
        // upgradeShortcuts is ignored, and the rows then stay as they were.
        if (oldVersion < 3) {
            // Versions before 3 still hold obsolete smart shortcuts
            upgradeShortcuts(db);
        }
    }

    /**
     * Notifies observers that the provider content has changed
     */
    private void notifyProviderChanged() {
        context.getContentResolver().notifyChange(HSProvider.CONTENT_URI, null);
    }

    /**
     * Creates "favorites" table, which contains all the apps from the launcher
     * @param db SQLite database
     */
    private void createFavoritesTable(SQLiteDatabase db) {
        // Column defaults: appWidgetId -1 marks rows without a widget. itemType values written in
        // this class are 0 app, 1 URI or smart shortcut, 2 folder, 4 app widget and 5 smart
        // widget.
        db.execSQL("CREATE TABLE favorites (_id INTEGER PRIMARY KEY,title TEXT,titleType INTEGER NOT NULL DEFAULT 0,intent TEXT,container INTEGER,screen INTEGER,cellX INTEGER,cellY INTEGER,spanX INTEGER,spanY INTEGER,itemType INTEGER,appWidgetId INTEGER NOT NULL DEFAULT -1,iconType INTEGER,iconPackage TEXT,iconResource TEXT,icon BLOB,uri TEXT,appWidgetProvider TEXT,v3dWidgetProvider TEXT,modified INTEGER NOT NULL DEFAULT 0);");
    }

    /**
     * Creates "workspaceScreens" table, which contains the workspace screens and their ranks
     * @param db SQLite database
     */
    private void createWorkspaceScreensTable(SQLiteDatabase db){
        // _id is not a key here, so the table does not reject duplicate screen ids.
        db.execSQL("CREATE TABLE workspaceScreens (_id INTEGER,screenRank INTEGER,modified INTEGER NOT NULL DEFAULT 0);");
    }

    /**
     * Returns a new item id
     */
    public long newItemId() {
        // Pre-increment: with max 7 the caller gets 8 and the counter stays at 8. Ids live only in
        // memory, and a consumed id is never handed out again, even if its insert fails.
        if (maxItemId >= 0) {
            ++maxItemId;
        } else {
            throw new LauncherRuntimeException("Error: max item id was not initialized");
        }
        return maxItemId;
    }

    /**
     * Get max item id from DB
     * @param db SQLite database
     */
    private long queryMaxItemId(SQLiteDatabase db) {
        // MAX on an empty table still yields one row, holding NULL, so moveToNext finds a row.
        Cursor c = db.rawQuery("SELECT MAX(_id) FROM favorites", null);

        long id = -1;
        if (c != null && c.moveToNext()) {
            id = c.getLong(0);
        }
        if (c != null) {
            c.close();
        }
        // -1 here means no row could be read at all.
        if (id == -1) {
            throw new LauncherRuntimeException("Error: could not query max item id");
        }
        return id;
    }

    /**
     * Returns a new screen id
     */
    public long newScreenId() {
        // Same scheme as newItemId: with max 0 the first screen id is 1.
        if (maxScreenId >= 0) {
            ++maxScreenId;
        } else {
            throw new LauncherRuntimeException("Error: max screen id was not initialized");
        }
        return maxScreenId;
    }

    /**
     * Setter of max screen id
     */
    public void setMaxScreenId(long id) {
        // There is no check here. A negative id makes the next newScreenId throw, and an id below
        // the table's MAX(_id) lets newScreenId return ids already in use.
        maxScreenId = id;
    }

    /**
     * Get max screen id from DB
     */
    private long queryMaxScreenId(SQLiteDatabase db) {
        // Same rules as queryMaxItemId.
        Cursor c = db.rawQuery("SELECT MAX(_id) FROM workspaceScreens", null);
        long id = -1;
        if (c != null && c.moveToNext()) {
            id = c.getLong(0);
        }
        if (c != null) {
            c.close();
        }

        if (id == -1) {
            throw new LauncherRuntimeException("Error: could not query max screen id");
        }

        return id;
    }

    /**
     * Load favorites in PLIST file into DB
     * @param db SQLite database
     * @param inputStream PLIST file of initial hs setting
     * @return Return the number of rows added.
     *
     */
    @SuppressWarnings("unchecked")
    public int loadFavorites(SQLiteDatabase db, InputStream inputStream) {

        if (AppContext.debug) {
            Log.v("HSProviderDatabaseHelper", "Loading favorites");
        }

        // A null stream and a failed parse both return 0 without touching the database.
        if (inputStream == null) {
            Log.w("HSProviderDatabaseHelper", "Invalid workspaceStream, loaded 0 favorite");
            return 0;
        }

        // Parse PLIST stream
        PropertyList plistRoot = null;
        try {
            plistRoot = PropertyList.parseStream(inputStream);
        } catch (IOException e) {
            Log.w("HSProviderDatabaseHelper", "Got exception parsing favorites.", e);
        }

        if (plistRoot == null) {
            Log.w("HSProviderDatabaseHelper", "Invalid dictionary, loaded 0 favorite");
            return 0;
        }

        // Load workspace
        int count = 0;
        // One ContentValues is reused for every entry and cleared each time. This keeps keys set
        // for one type, such as iconType or appWidgetId, out of the next row.
        ContentValues values = new ContentValues();
        PackageManager packageManager = context.getPackageManager();
        // This intent is shared by all app shortcuts. addAppShortcut overwrites its component and
        // flags on every call, so nothing carries over between entries.
        Intent mainCategoryIntent = new Intent(Intent.ACTION_MAIN, null);
        mainCategoryIntent.addCategory(Intent.CATEGORY_LAUNCHER);

        String name, type;
        int container, screen, x, y;

        // @formatter:off
        /* PLIST structure
         * <array>
         *  <dict>
         *     <key>type</key>
         *     <string></string>         // "appshortcut"/"urishortcut"/"smartshortcut"/"userfolder"/"appwidget"/"smartwidget"
         *     <key>name</key>
         *     <string></string>         // "android.test.foo/.FooActivity" / URI
         *     <key>mapper</key>
         *     <array></array>           // Optional list of available app shortcut name
         *     <key>title</key>
         *     <string></string>         // "folder_name"
         *     <key>content</key>
         *     <array></array>
         *     <key>screen</key>
         *     <integer></integer>
         *     <key>x</key>
         *     <integer></integer>       // 0,1,2,3
         *     <key>y</key>
         *     <integer></integer>       // 0,1,2,3
         *     <key>spanx</key>
         *     <integer></integer>
         *     <key>spany</key>
         *     <integer></integer>
         *     <key>extra</key>
         *     <array></array>           // Optional (key,value) pair list for appwidget
         *     <key>icon</key>
         *     <string></string>         // "foo.bar"
         *     <key>service</key>
         *     <string></string>
         *  </dict>
         * </array>
         */
        // @formatter:on

        ArrayList<PropertyList> propList = (ArrayList<PropertyList>) plistRoot.getValue("layout");
        // Entries are handled in file order, so their item ids follow file order.
        if (propList != null && propList.size() > 0) {
            for (PropertyList layout : propList) {
                type = (String) layout.getValue("type");
                name = (String) layout.getValue("name");
                // Entries without a container get -100.
                container = (Integer) layout.getOrDefault("container", -100);
                // type, screen, x and y are required. A missing number fails on unboxing, and a
                // missing type fails on equals; either way the whole load aborts.
                screen = (Integer) layout.getValue("screen");
                x = (Integer) layout.getValue("x");
                y = (Integer) layout.getValue("y");
                boolean ret = false;

                values.clear();
                values.put("container", container);
                values.put("screen", screen);
                values.put("cellX", x);
                values.put("cellY", y);
                // Unknown types are skipped and not counted.
                if (type.equals("appshortcut")) {
                    long id;
                    id = addAppShortcut(db, values, name, packageManager, mainCategoryIntent);
                    if (id < 0) {
                        // Get available app shortcut name from mapper
                        ArrayList<String> mapper = (ArrayList<String>) layout.getValue("mapper");
                        if (mapper != null && mapper.size() > 0) {
                            for (String available : mapper) {
                                id = addAppShortcut(db, values, available, packageManager, mainCategoryIntent);
                                if (id >= 0)
                                    break;
                            }
                        }
                    }
                    // A folder counts as one item, however many children it holds.
                    ret = id >= 0;
                } else if (type.equals("urishortcut")) {
                    ret = addUriShortcut(db, values, name, layout) >= 0;
                } else if (type.equals("smartshortcut")){
                    ret = addSmartShortcut(db, values, name,layout) >=0;
                } else if (type.equals("userfolder")) {
                    ret = addUserFolder(db, values, packageManager, mainCategoryIntent, layout) >= 0;
                } else if (type.equals("appwidget")) {
                    ret = addAppWidget(db, values, name, packageManager, layout);
                } else if (type.equals("smartwidget")) {
                    ret = addSmartWidget(db, values, name, packageManager, layout);
                }

                // Count added items
                if (ret)
                    ++count;
            }
            // The parsed lists are emptied here and are not usable afterwards.
            propList.clear();
        }
        // Release parsed PLIST data
        plistRoot.clear();

        return count;
    }

    /**
     * Add apps to desktop
     * @param db SQLite database
     * @param values ContentValues contains app info
     * @param name formatted ActivityName,like "android.test.foo/.FooActivity"
     * @param packageManager package manager
     * @param intent The MAIN/LAUNCHER intent for the apps
     */
    private long addAppShortcut(SQLiteDatabase db, ContentValues values, String name, PackageManager packageManager,
                                Intent intent) {
        long id = -1;
        try {
            ComponentName cn;
            ActivityInfo info;
            try {
                // "android.test.foo/.FooActivity" resolves to package android.test.foo and class
                // android.test.foo.FooActivity.
                cn = ComponentName.unflattenFromString(name);
                info = packageManager.getActivityInfo(cn, 0);
            } catch (PackageManager.NameNotFoundException nnfe) {
                // Retry with the package name mapped by currentToCanonicalPackageNames. The name
                // must contain "/", because packages[1] is read unchecked.
                String[] packages = name.split("/");
                String[] packageFixed = packageManager.currentToCanonicalPackageNames(new String[]{packages[0],});
                cn = new ComponentName(packageFixed[0], packages[1]);
                info = packageManager.getActivityInfo(cn, 0);
            }
            // The id is taken only after the activity resolved, so a missing app consumes no id; a
            // failed insert does.
            id = newItemId();

            intent.setComponent(cn);
            // setFlags replaces whatever flags the shared intent held from the previous call.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            values.put("intent", intent.toUri(0));
            values.put("title", info.loadLabel(packageManager).toString());

            values.put("itemType", 0);
            values.put("spanX", 1);
            values.put("spanY", 1);
            values.put("_id", id);

            if (HSProvider.insertItem(this, db, "favorites", null, values) < 0) {
                return -1;
            }
        } catch (PackageManager.NameNotFoundException e) {
            if (AppContext.debug) {
                Log.w("HSProviderDatabaseHelper", "Unable to add favorite: " + name, e);
            }
        }
        // -1 when the activity could not be found, otherwise the new row id.
        return id;
    }

    /**
     * Add uri app shortcut to desktop
     * @param db SQLite database
     * @param values ContentValues contains app info
     * @param uriName A shortcut URI
     * @param layout layout structure of PLIST
     */
    private long addUriShortcut(SQLiteDatabase db, ContentValues values, String uriName, PropertyList layout) {
        Intent intent;
        String value;
        Resources r = context.getResources();
        String r_package = context.getPackageName();

        try {
            intent = Intent.parseUri(uriName, 0);
        } catch (URISyntaxException e) {
            Log.w("HSProviderDatabaseHelper", "Shortcut has malformed uri: " + uriName);
            return -1;
        }

        // Get icon resource
        value = (String) layout.getValue("icon");
        // The icon is checked before the title. An empty name for either rejects the entry without
        // using an id.
        if (value == null || value.length() == 0) {
            Log.w("HSProviderDatabaseHelper", "Shortcut is missing title or icon resource Name");
            return -1;
        }
        // getIdentifier returns 0 for an unknown name; that is checked once both lookups are done.
        int iconId = r.getIdentifier(value, "drawable", r_package);

        // Get title resource
        value = (String) layout.getValue("title");
        if (value == null || value.length() == 0) {
            Log.w("HSProviderDatabaseHelper", "Shortcut is missing title or icon resource Name");
            return -1;
        }
        int titleId = r.getIdentifier(value, "string", r_package);

        if (iconId == 0 || titleId == 0) {
            Log.w("HSProviderDatabaseHelper", "Shortcut is missing title or icon resource ID");
            return -1;
        }

        long id = newItemId();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        values.put("intent", intent.toUri(0));
        values.put("title", r.getString(titleId));
        values.put("itemType", 1);
        values.put("spanX", 1);
        values.put("spanY", 1);
        values.put("iconType", 0);
        // The icon is stored as this package plus the full resource name, so it can be resolved
        // later without the numeric id.
        values.put("iconPackage", r_package);
        values.put("iconResource", r.getResourceName(iconId));
        values.put("_id", id);

        if (HSProvider.insertItem(this, db, "favorites", null, values) < 0) {
            return -1;
        }
        return id;
    }

    /**
     * Add homescreen app shortcut to desktop
     * @param db SQLite database
     * @param values ContentValues contains app info
     * @param smartName A shortcut URI like CATEGORY/DATA
     * @param layout layout structure of PLIST
     * @return shortcut item id
     */
    private long addSmartShortcut(SQLiteDatabase db, ContentValues values, String smartName, PropertyList layout) {
        String value;
        Resources r = context.getResources();
        String r_package = context.getPackageName();
        // "TOOLS/drawer_button" gives action SHORTCUT, data evvavo.intent.data.drawer_button
        // and category evvavo.intent.category.TOOLS. A name without exactly one "/" is
        // rejected.
        String[] categoryData = smartName.split("/");
        if (categoryData == null || categoryData.length != 2) {
            return  -1;
        }
        Intent intent = new Intent("evvavo.intent.action.SHORTCUT", Uri.parse("evvavo.intent.data." + categoryData[1]));
        intent.addCategory("evvavo.intent.category." + categoryData[0]);
        // Get icon resource
        value = (String) layout.getValue("icon");
        if (value == null || value.length() == 0) {
            Log.w("HSProviderDatabaseHelper", "Shortcut is missing title or icon resource Name");
            return -1;
        }
        int iconId = r.getIdentifier(value, "drawable", r_package);

        // Get title resource
        value = (String) layout.getValue("title");
        if (value == null || value.length() == 0) {
            Log.w("HSProviderDatabaseHelper", "Shortcut is missing title or icon resource Name");
            return -1;
        }
        int titleId = r.getIdentifier(value, "string", r_package);

        if (iconId == 0 || titleId == 0) {
            Log.w("HSProviderDatabaseHelper", "Shortcut is missing title or icon resource ID");
            return -1;
        }

        long id = newItemId();
        // value now holds the title resource name, not the icon name.
        intent.putExtra("titleResName",value);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Download shortcuts carry their source in extras. _id is required and throws on unboxing
        // when missing, and pn repeats the data part of the name.
        if(intent.getCategories().contains("evvavo.intent.category.DOWNLOAD")){
            String table = (String)layout.getValue("table");
            String cpType = (String)layout.getValue("cpType");
            String targetType = (String)layout.getValue("targetType");
            int _id = (Integer)layout.getValue("_id");
            intent.putExtra("table",table);
            intent.putExtra("_id",String.valueOf(_id));
            intent.putExtra("cpType",cpType);
            intent.putExtra("targetType",targetType);
            intent.putExtra("pn",categoryData[1]);
        }

        values.put("intent", intent.toUri(0));
        values.put("title", r.getString(titleId));
        values.put("itemType", 1);
        values.put("spanX", 1);
        values.put("spanY", 1);
        values.put("iconType", 0);
        values.put("iconPackage", r_package);
        values.put("iconResource", r.getResourceName(iconId));
        values.put("_id", id);
        // The optional service class is stored in v3dWidgetProvider.
        value = (String) layout.getValue("service");
        if(value != null){
            values.put("v3dWidgetProvider", value);
        }

        if (HSProvider.insertItem(this, db, "favorites", null, values) < 0) {
            return -1;
        }
        return id;
    }

    /**
     * Add an empty folder to db
     * @param db SQLite database
     * @param values ContentValues contains folder info
     * @return folder ID
     */
    private long addFolderRow(SQLiteDatabase db, ContentValues values) {
        // A folder row has no intent; its children point to its _id through container.
        values.put("itemType", 2);
        values.put("spanX", 1);
        values.put("spanY", 1);

        long id = newItemId();
        values.put("_id", id);

        // Unlike the other inserts, a 0 result also counts as failure here.
        if (HSProvider.insertItem(this, db, "favorites", null, values) <= 0) {
            return -1;
        }
        return id;
    }

    /**
     * Add user folder to desktop
     * @param db SQLite database
     * @param values ContentValues contains folder info
     * @param packageManager package manager
     * @param intent The MAIN/LAUNCHER intent for the apps
     * @param layout layout structure of PLIST
     * @return folder ID
     */
    @SuppressWarnings("unchecked")
    private long addUserFolder(SQLiteDatabase db, ContentValues values, PackageManager packageManager, Intent intent,
                               PropertyList layout) {
        // Get title resource
        String value = (String) layout.getValue("title");
        Resources r = context.getResources();
        int titleId = 0;
        if (value != null && value.length() > 0) {
            titleId = r.getIdentifier(value, "string", context.getPackageName());
        }
        // Falls back to the default folder_name string when the title is missing or unknown.
        values.put("title", titleId != 0 ? r.getString(titleId) : r.getString(R.string.folder_name));

        // The folder row goes in first because its children need its id as their container.
        long folderId = addFolderRow(db, values);
        if (folderId < 0) {
            return folderId;
        }

        // Load folder content
        ArrayList<PropertyList> propList = (ArrayList<PropertyList>) layout.getValue("content");
        // A folder without content is still kept.
        if (propList == null || propList.size() <= 0) {
            return folderId;
        }

        String type, name;
        int screen, x, y;

        for (PropertyList content : propList) {
            type = (String) content.getValue("type");
            name = (String) content.getValue("name");
            screen = (Integer) content.getValue("screen");
            x = (Integer) content.getValue("x");
            y = (Integer) content.getValue("y");

            // This clears the caller's values too; the caller clears them again before its next
            // entry.
            values.clear();
            values.put("container", folderId);
            values.put("screen", screen);
            values.put("cellX", x);
            values.put("cellY", y);
            // Child failures are ignored, and the folder id is returned regardless.
            if (type.equals("appshortcut")) {
                long id = addAppShortcut(db, values, name, packageManager, intent);
                if (id < 0) {
                    // Get available app shortcut name from mapper
                    ArrayList<String> mapper = (ArrayList<String>) content.getValue("mapper");
                    if (mapper != null && mapper.size() > 0) {
                        for (String available : mapper) {
                            id = addAppShortcut(db, values, available, packageManager, intent);
                            if (id >= 0)
                                break;
                        }
                    }
                }
            } else if (type.equals("urishortcut")) {
                addUriShortcut(db, values, name,content);
            } else if (type.equals("smartshortcut")) {
                addSmartShortcut(db, values, name,content);
            }else {
                // Any other type aborts the whole load, after the folder and its earlier children
                // were already inserted.
                throw new LauncherRuntimeException("Folders can contain only shortcuts");
            }
        }
        propList.clear();

        return folderId;
    }

    /**
     * add app widget to desktop
     * @param db SQLite database
     * @param values ContentValues contains widget info
     * @param name formatted receiver name,like "android.test.foo/.FooProvider"
     * @param layout layout structure of PLIST
     */
    @SuppressWarnings("unchecked")
    private boolean addAppWidget(SQLiteDatabase db, ContentValues values, String name, PackageManager packageManager,
                                 PropertyList layout) {
        boolean ret = true;
        ComponentName cn;

        // Check widget's availability
        cn = ComponentName.unflattenFromString(name);
        try {
            // Widgets are looked up as receivers, with the same canonical-package retry as app
            // shortcuts.
            packageManager.getReceiverInfo(cn, 0);
        } catch (Exception e) {
            String[] packages = name.split("/");
            String[] packageFixed = packageManager.currentToCanonicalPackageNames(new String[]{packages[0],});
            cn = new ComponentName(packageFixed[0], packages[1]);
            try {
                packageManager.getReceiverInfo(cn, 0);
            } catch (Exception e2) {
                ret = false;
            }
        }

        if (ret) {
            // Get widget span
            int spanx = (Integer) layout.getOrDefault("spanx", 0);
            int spany = (Integer) layout.getOrDefault("spany", 0);
            // Get widget extras
            Bundle extras = new Bundle();
            ArrayList<String> propList = (ArrayList<String>) layout.getValue("extra");
            if (propList != null && propList.size() > 0) {
                int length = propList.size();
                String key, value;
                // extra is a flat list of pairs: ["k1","v1","k2","v2"] gives two string extras. An
                // odd length fails when reading the last value, and a null key or value throws.
                for (int i = 0; i < length; i += 2) {
                    key = propList.get(i);
                    value = propList.get(i + 1);
                    if (key != null && value != null) {
                        extras.putString(key, value);
                    } else {
                        throw new LauncherRuntimeException("Widget extras must have a key and value");
                    }
                }
                propList.clear();
            }
            ret = addWidgetItem(db, values, cn, spanx, spany, extras);
        }

        return ret;
    }

    /**
     * Add widget item to db
     * @param db SQLite database
     * @param values ContentValues contains widget info
     * @param cn ActivityName
     * @param spanx The width of the item(occupy cells)
     * @param spany The height of the item(occupy cells)
     * @param extras  Optional Bundle contains (Key,Value) for widget
     * @return true if successfully add widget to db
     */
    @SuppressLint("NewApi")
    private boolean addWidgetItem(SQLiteDatabase db, ContentValues values, ComponentName cn, int spanx, int spany,
                                  Bundle extras) {

        boolean ret = false;
        AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);

        try {
            // The id is allocated before the row is written. If allocation throws, nothing is
            // inserted and false is returned.
            int appWidgetId = appWidgetHost.allocateAppWidgetId();
            // Add widget item to db
            values.put("itemType", 4);
            values.put("spanX", spanx);
            values.put("spanY", spany);
            values.put("appWidgetId", appWidgetId);
            values.put("appWidgetProvider", cn.flattenToString());
            values.put("_id", newItemId());
            // The insert result is not checked; ret becomes true once the call returns.
            HSProvider.insertItem(this, db, "favorites", null, values);
            ret = true;

            // Try Binding to AppWidget
            AppWidgetBinder.bindWidgetIfAllowed(widgetManager, appWidgetId, cn, null);

            int version = Build.VERSION.SDK_INT;
            // Default configuration extras are only sent on API 16 and above, and only when there
            // are some.
            if (version >= Build.VERSION_CODES.JELLY_BEAN) {
                if (extras != null && !extras.isEmpty()) {
                    // Pass the widget extras to the provider for its default configuration
                    Intent intent = new Intent("com.android.launcher.action.APPWIDGET_DEFAULT_WORKSPACE_CONFIGURE");
                    intent.setComponent(cn);
                    intent.putExtras(extras);
                    intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
                    context.sendBroadcast(intent);
                }
            }

        } catch (RuntimeException ex) {
            Log.e("HSProviderDatabaseHelper", "Problem allocating appWidgetId", ex);
        }

        return ret;
    }

    /**
     * Add home screen widget to db
     * @param db SQLite database
     * @param values ContentValues contains widget info
     * @param activity formatted ActivityName, or a class name in this app's package
     * @param packageManager package manager
     * @param layout layout structure of PLIST
     * @return true if successfully add widget to db
     */
    @SuppressWarnings("unchecked")
    private boolean addSmartWidget(SQLiteDatabase db, ContentValues values, String activity, PackageManager packageManager,
                                   PropertyList layout) {
        boolean ret = true;

        // Names without a package refer to this app's package
        if(!activity.contains("/")) {
            // ".Foo" becomes "<this package>/.Foo", that is, class <this package>.Foo. A name
            // without a leading dot stays a full class name.
            String pgkName = AppContextHolder.getInstance().getContext().getPackageName();
            activity = pgkName+"/"+activity;
        }

        ComponentName cn = ComponentName.unflattenFromString(activity);
        try {
            // Smart widgets are activities, so they are checked with getActivityInfo, not as
            // receivers.
            packageManager.getActivityInfo(cn,0);
        } catch (Exception e) {
            String[] packages = activity.split("/");
            String[] packageFixed = packageManager.currentToCanonicalPackageNames(new String[]{packages[0],});
            cn = new ComponentName(packageFixed[0], packages[1]);
            try {
                packageManager.getActivityInfo(cn,0);
            } catch (Exception e2) {
                ret = false;
            }
        }
        if(ret){
            // Get widget span
            int spanx = ((Integer) layout.getOrDefault("spanx", 0)).intValue();
            int spany = ((Integer) layout.getOrDefault("spany", 0)).intValue();
            values.put("itemType", 5);
            values.put("spanX", spanx);
            values.put("spanY", spany);
            values.put("v3dWidgetProvider", cn.flattenToString());
            // The insert result is not checked; true is returned once the component resolved.
            values.put("_id", newItemId());
            // Add into DB
            HSProvider.insertItem(this, db, "favorites", null, values);
        }

        return ret;
    }

    /**
     * Upgrade shortcuts items in database
     * @param db SQLite database
     * @return true if upgrade is successful
     */
    private boolean upgradeShortcuts(SQLiteDatabase db) {
        Cursor c = null;
        // Only itemType 1 rows, the URI and smart shortcuts, are examined.
        final String selectWhere = buildItemTypeSelection("itemType", 1);
        // Everything runs in one transaction: either all rewrites and deletes apply or, on
        // SQLException, none do.
        db.beginTransaction();
        try {
            try {
                ContentValues contentValues = new ContentValues();
                c = db.query("favorites", new String[]{"_id", "intent"}, selectWhere, null, null,
                        null, null);
                final int keyIdInd = c.getColumnIndex("_id");
                final int keyIntent = c.getColumnIndex("intent");
                while (c != null && c.moveToNext()) {
                    final long favId = c.getLong(keyIdInd);
                    String intentStr = c.getString(keyIntent);
                    if (null != intentStr) {
                        // Rows that fail to parse, or have no data so that getData throws, are
                        // logged and skipped; the rest continue.
                        try {
                            Intent intent = Intent.parseUri(intentStr, 0);
                            if ("evvavo.intent.action.SHORTCUT".equals(intent.getAction())) {
                                String dataStr = intent.getData().toString();
                                // The old drawer action is rewritten in place into the
                                // drawer_button shortcut with its service class. Its _id, position
                                // and title stay.
                                if (dataStr.equals("evvavo.intent.data.action_drawer")) {
                                    Intent drawer = new Intent("evvavo.intent.action.SHORTCUT", Uri.parse("evvavo.intent.data.drawer_button"));
                                    drawer.addCategory("evvavo.intent.category.TOOLS");
                                    drawer.putExtra("titleResName", "action_drawer");
                                    drawer.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    contentValues.clear();
                                    contentValues.put("intent",drawer.toUri(0));
                                    contentValues.put("v3dWidgetProvider", "com.evvavo.launcher.venus.shortcut.VSDrawerButtonSrv" );
                                    db.update("favorites", contentValues, "_id=" + favId,null);
                                }else if(dataStr.equals("evvavo.intent.data.action_edit")
                                        ||dataStr.equals("evvavo.intent.data.action_preview")
                                        ||dataStr.equals("evvavo.intent.data.action_wallpaper")
                                        ||dataStr.equals("evvavo.intent.data.action_recent_apps")
                                        ||dataStr.equals("evvavo.intent.data.action_about")
                                        ||dataStr.equals("evvavo.intent.data.action_restart")){
                                    // These actions have no replacement, so their rows are
                                    // deleted.
                                    db.delete("favorites", "_id=?", new String[]{Long.toString(favId)});
                                }
                            }
                        } catch (RuntimeException ex) {
                            Log.e("HSProviderDatabaseHelper", "Problem upgrading shortcuts", ex);
                        } catch (URISyntaxException ex) {
                            Log.e("HSProviderDatabaseHelper", "Problem upgrading shortcuts", ex);
                        }
                    }
                }
                // Reached only without an SQLException. endTransaction in finally then commits;
                // otherwise it rolls back.
                db.setTransactionSuccessful();
            } catch (SQLException ex) {
                Log.w("HSProviderDatabaseHelper", "Problem while upgrading shortcuts", ex);
                return false;
            }
        } finally {
            db.endTransaction();
            if (c != null) {
                c.close();
            }
        }
        return true;
    }

    /**
     * Build a query string that will match any row with the specified items.
     */
    private static String buildItemTypeSelection(final String key, final int... types) {
        final StringBuilder selectWhere = new StringBuilder();
        // Types are appended last to first: ("itemType", 1, 4) gives "itemType=4 OR itemType=1".
        // The values are ints, so they need no quoting.
        for (int i = types.length - 1; i >= 0; i--) {
            selectWhere.append(key).append("=").append(types[i]);
            if (i > 0)
                selectWhere.append(" OR ");
        }

        return selectWhere.toString();
    }
}
