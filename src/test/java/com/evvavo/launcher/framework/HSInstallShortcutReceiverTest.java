package com.evvavo.launcher.framework;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Looper;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.launcher.AppContextHolder;
import app.launcher.ItemInfo2;
import app.launcher.ModelCallbacks;

/**
 * Shortcuts other apps install: they land on a free home cell and are saved, wait while a drag
 * runs, are not added twice when the sender asks for no duplicate, and go on the uninstall
 * broadcast.
 */
@RunWith(RobolectricTestRunner.class)
public class HSInstallShortcutReceiverTest {
    private Context context;
    private HSModel model;
    private final ArrayList<ItemInfo2> items = new ArrayList<ItemInfo2>();
    private volatile boolean loaded;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        HSProvider.get(context);
        // A new database gets the default layout, so home screen 1 exists.
        context.getSharedPreferences(AppContextHolder.getPrefsName(), 0).edit()
                .putBoolean("EMPTY_DATABASE_CREATED", true).commit();
        ComponentName settings = new ComponentName("com.android.settings", "com.android.settings.Settings");
        ActivityInfo activity = shadowOf(context.getPackageManager()).addActivityIfNotPresent(settings);
        activity.nonLocalizedLabel = "Settings";
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(settings, filter);
        AppContextHolder holder = AppContextHolder.getInstance();
        model = new HSModel(context, holder.getIconCache(), holder.getWidgetFilter());
        model.initialize((ModelCallbacks) Proxy.newProxyInstance(ModelCallbacks.class.getClassLoader(),
                new Class<?>[] {ModelCallbacks.class}, (proxy, method, args) -> {
                    if (method.getName().equals("deliverItems")) {
                        items.addAll((ArrayList<ItemInfo2>) args[0]);
                    } else if (method.getName().equals("refresh")) {
                        loaded = true;
                    }
                    return method.getReturnType() == boolean.class ? false : null;
                }));
        load();
    }

    @After
    public void tearDown() {
        HSInstallShortcutReceiver.register(context);
    }

    @Test
    public void shortcutSentDuringADragIsAddedWhenTheDragEnds() throws Exception {
        HSInstallShortcutReceiver.unregister();
        new HSInstallShortcutReceiver().onReceive(context, install("Notes", true));
        flushWorker();
        load();
        assertEquals(0, count("Notes"));

        HSInstallShortcutReceiver.register(context);
        flushWorker();
        load();
        assertEquals(1, count("Notes"));
        ItemInfo2 notes = find("Notes");
        assertEquals(-100L, notes.container);
        for (ItemInfo2 other : items) {
            boolean sameCell = other != notes && other.container == -100L && other.screen == notes.screen
                    && other.cellX == notes.cellX && other.cellY == notes.cellY;
            assertEquals("cell shared with " + other.title, false, sameCell);
        }
    }

    @Test
    public void shortcutSentTwiceWithoutDuplicatesIsAddedOnce() throws Exception {
        new HSInstallShortcutReceiver().onReceive(context, install("Notes", false));
        flushWorker();
        load();
        new HSInstallShortcutReceiver().onReceive(context, install("Notes", false));
        flushWorker();
        load();
        assertEquals(1, count("Notes"));
    }

    @Test
    public void uninstallBroadcastRemovesTheShortcut() throws Exception {
        new HSInstallShortcutReceiver().onReceive(context, install("Notes", false));
        flushWorker();
        load();
        assertEquals(1, count("Notes"));

        new HSUninstallShortcutReceiver().onReceive(context, install("Notes", false)
                .setAction(HSUninstallShortcutReceiver.ACTION_UNINSTALL_SHORTCUT));
        flushWorker();
        load();
        assertEquals(0, count("Notes"));
    }

    private static Intent install(String name, boolean duplicate) {
        Intent target = new Intent(Intent.ACTION_VIEW).setClassName("com.example.notes", "com.example.notes.Note");
        Intent data = new Intent(HSInstallShortcutReceiver.ACTION_INSTALL_SHORTCUT);
        data.putExtra(Intent.EXTRA_SHORTCUT_INTENT, target);
        data.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
        data.putExtra("duplicate", duplicate);
        return data;
    }

    private int count(String title) {
        int n = 0;
        for (ItemInfo2 item : items) {
            if (title.equals(String.valueOf(item.title))) {
                n++;
            }
        }
        return n;
    }

    private ItemInfo2 find(String title) {
        for (ItemInfo2 item : items) {
            if (title.equals(String.valueOf(item.title))) {
                return item;
            }
        }
        return null;
    }

    private void load() throws Exception {
        items.clear();
        loaded = false;
        model.startLoader(-1);
        long end = System.currentTimeMillis() + 10000;
        while (!loaded && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertEquals("loader finished", true, loaded);
    }

    private static void flushWorker() throws InterruptedException {
        final CountDownLatch done = new CountDownLatch(1);
        HSModel.post(new Runnable() {
            @Override
            public void run() {
                done.countDown();
            }
        });
        done.await(5, TimeUnit.SECONDS);
    }
}
