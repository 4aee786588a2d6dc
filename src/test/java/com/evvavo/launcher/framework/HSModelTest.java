package com.evvavo.launcher.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Looper;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.DefaultAndroidFiles;
import com.evvavo.launcher.venus.VSAppFilter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.launcher.AppContext;
import app.launcher.AppContextHolder;
import app.launcher.AppInfo;
import app.launcher.FolderItemInfo;
import app.launcher.ItemInfo2;
import app.launcher.ModelCallbacks;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HSModelTest {
    private Context context;
    private HSModel model;
    private Recorder callbacks;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // The database exists already: no default layout is loaded.
        HSProvider.get(context);
        context.getSharedPreferences(AppContextHolder.getPrefsName(), 0).edit()
                .putBoolean("EMPTY_DATABASE_CREATED", false).commit();
        installApp("com.example.zeta", "Zeta");
        installApp("com.example.alpha", "alpha");
        installApp("com.example.mail", "Mail");
        model = new HSModel(context, null, new VSAppFilter());
        callbacks = new Recorder();
        model.initialize(callbacks);
    }

    @Test
    public void loadListsLaunchableAppsSortedByTitleWithoutTheLauncher() throws Exception {
        load();
        assertEquals("[alpha, Mail, Zeta]", titles(callbacks.apps));
    }

    @Test
    public void savedAndMovedItemComesBackAfterANewLoad() throws Exception {
        load();
        FolderItemInfo shortcut = callbacks.apps.get(1).toShortcut();
        HSModel.saveItem(context, shortcut, -100L, 1L, 0, 0, false);
        HSModel.updateItemPosition(context, shortcut, -100L, 2L, 3, 1);
        flushWorker();

        load();
        assertEquals(1, callbacks.items.size());
        ItemInfo2 loaded = callbacks.items.get(0);
        assertEquals(shortcut.id, loaded.id);
        assertEquals("Mail", loaded.title.toString());
        assertEquals(2L, loaded.screen);
        assertEquals(3, loaded.cellX);
        assertEquals(1, loaded.cellY);
        assertEquals(new ComponentName("com.example.mail", "com.example.mail.Main"), loaded.getComponent());
    }

    @Test
    public void uninstalledAppLeavesHomeAndDrawer() throws Exception {
        load();
        HSModel.saveItem(context, callbacks.apps.get(0).toShortcut(), -100L, 1L, 0, 0, false);
        HSModel.saveItem(context, callbacks.apps.get(1).toShortcut(), -101L, 0L, 1, 0, false);
        flushWorker();

        shadowOf(context.getPackageManager()).clearIntentFilterForActivity(
                new ComponentName("com.example.alpha", "com.example.alpha.Main"));
        shadowOf(context.getPackageManager()).removePackage("com.example.alpha");
        Intent removed = new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.alpha"));
        model.onReceive(context, removed);
        flushWorker();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[com.example.alpha]", callbacks.removedPackages.toString());
        assertEquals("[alpha]", titles(callbacks.removedApps));
        assertTrue(callbacks.removedPermanently);

        load();
        assertEquals("[Mail]", titles(callbacks.items));
        assertEquals("[Mail, Zeta]", titles(callbacks.apps));
    }

    @Test
    public void replacedPackageKeepsItsItems() throws Exception {
        load();
        HSModel.saveItem(context, callbacks.apps.get(2).toShortcut(), -100L, 1L, 0, 0, false);
        flushWorker();

        Intent removed = new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.zeta"));
        removed.putExtra(Intent.EXTRA_REPLACING, true);
        model.onReceive(context, removed);
        flushWorker();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(callbacks.removeCalled);

        load();
        assertEquals("[Zeta]", titles(callbacks.items));
    }

    @Test
    public void installedAppIsBoundAsAdded() throws Exception {
        load();
        installApp("com.example.beta", "Beta");
        model.onReceive(context, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.beta")));
        flushWorker();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[Beta]", titles(callbacks.addedApps));
        assertEquals(4, model.getAllApps().size());
    }

    @Test
    public void itemOutsideTheHomeGridIsNotLoaded() throws Exception {
        HSModel.setCellLayout(4, 4, 0, 0, 0, 0);
        try {
            load();
            HSModel.saveItem(context, callbacks.apps.get(0).toShortcut(), -100L, 1L, 4, 0, false);
            HSModel.saveItem(context, callbacks.apps.get(1).toShortcut(), -100L, 1L, 3, 3, false);
            flushWorker();
            load();
            assertEquals("[Mail]", titles(callbacks.items));
        } finally {
            HSModel.setCellLayout(0, 0, 0, 0, 0, 0);
        }
    }

    @Test
    public void newDatabaseGetsTheDefaultLayoutWithTheAppsThatExist() throws Exception {
        AppContext.files = new DefaultAndroidFiles(context.getAssets(), (ContextWrapper) context, true);
        Gdx.files = AppContext.files;
        context.getSharedPreferences(AppContextHolder.getPrefsName(), 0).edit()
                .putBoolean("EMPTY_DATABASE_CREATED", true).commit();
        installApp("com.android.settings", "Settings", "com.android.settings.Settings");
        installApp("com.android.browser", "Browser", "com.android.browser.BrowserActivity");

        // The hotseat of 4 cells, as the drawer is off: the drawer button in its fifth is left out.
        HSModel.setHotseatCellNum(4);
        try {
            load();
        } finally {
            HSModel.setHotseatCellNum(0);
        }
        assertEquals("[Browser, Settings, Effects, Settings]", titles(callbacks.items));
        assertEquals("[1]", callbacks.screens.toString());
        ItemInfo2 settings = callbacks.items.get(1);
        assertEquals(-100L, settings.container);
        assertEquals(3, settings.cellX);
        assertEquals(3, settings.cellY);
    }

    private void installApp(String packageName, String label) {
        installApp(packageName, label, packageName + ".Main");
    }

    private void installApp(String packageName, String label, String className) {
        ComponentName component = new ComponentName(packageName, className);
        ActivityInfo activity = shadowOf(context.getPackageManager()).addActivityIfNotPresent(component);
        activity.nonLocalizedLabel = label;
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(component, filter);
    }

    private void load() throws Exception {
        callbacks.reset();
        model.startLoader(-1);
        long end = System.currentTimeMillis() + 10000;
        while (!callbacks.loaded && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertTrue("loader finished", callbacks.loaded);
    }

    private static void flushWorker() throws InterruptedException {
        final CountDownLatch done = new CountDownLatch(1);
        HSModel.post(new Runnable() {
            @Override
            public void run() {
                done.countDown();
            }
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }

    private static String titles(ArrayList<? extends ItemInfo2> items) {
        ArrayList<String> titles = new ArrayList<String>();
        for (ItemInfo2 item : items) {
            titles.add(item.title.toString());
        }
        return titles.toString();
    }

    static class Recorder implements ModelCallbacks {
        final ArrayList<ItemInfo2> items = new ArrayList<ItemInfo2>();
        ArrayList<AppInfo> apps = new ArrayList<AppInfo>();
        ArrayList<AppInfo> addedApps = new ArrayList<AppInfo>();
        ArrayList<AppInfo> removedApps = new ArrayList<AppInfo>();
        ArrayList<String> removedPackages = new ArrayList<String>();
        boolean removedPermanently;
        boolean removeCalled;
        volatile boolean loaded;

        void reset() {
            items.clear();
            apps = new ArrayList<AppInfo>();
            loaded = false;
        }

        ArrayList<Long> screens = new ArrayList<Long>();

        @Override
        public void bindScreens(ArrayList<Long> screenIds) {
            screens = screenIds;
        }

        @Override
        public void deliverItems(ArrayList<ItemInfo2> list, boolean forceAnimate) {
            items.addAll(list);
        }

        @Override
        public void update(ItemInfo2 widget) {
        }

        @Override
        public void select(int page) {
        }

        @Override
        public void finishBindingWorkspace() {
        }

        @Override
        public void bindAllApps(ArrayList<AppInfo> list) {
            apps = list;
        }

        @Override
        public void refresh() {
            loaded = true;
        }

        @Override
        public void bindAppsAdded(ArrayList<AppInfo> list) {
            addedApps = list;
        }

        @Override
        public void bindAppsUpdated(ArrayList<AppInfo> list, boolean replacing) {
        }

        @Override
        public void bindAppsRemoved(ArrayList<String> packageNames, ArrayList<AppInfo> list, boolean permanent) {
            removeCalled = true;
            removedPackages = packageNames;
            removedApps = list;
            removedPermanently = permanent;
        }
    }
}
