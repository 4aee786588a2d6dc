package com.evvavo.launcher.framework;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Parcelable;

import com.badlogic.gdx.graphics.Pixmap;

import app.launcher.AppConfig;
import app.launcher.AppContext;
import app.launcher.AppContextHolder;
import app.launcher.FolderItemInfo;
import app.launcher.IconCache;
import app.launcher.ItemInfo2;
import app.launcher.ModelCallbacks;

import java.util.ArrayList;

/**
 * Takes com.android.launcher.action.INSTALL_SHORTCUT from other apps and puts the shortcut on the
 * first free home cell. While a drag runs (from unregister until register) the requests wait, so
 * no cell changes under the dragged item.
 */
public class HSInstallShortcutReceiver extends BroadcastReceiver {
    public static final String ACTION_INSTALL_SHORTCUT = "com.android.launcher.action.INSTALL_SHORTCUT";

    private static final ArrayList<Intent> pendingInstalls = new ArrayList<Intent>();
    private static boolean queueing;
    private static boolean installing;

    @Override
    public void onReceive(Context context, Intent data) {
        if (!ACTION_INSTALL_SHORTCUT.equals(data.getAction())) {
            return;
        }
        synchronized (pendingInstalls) {
            pendingInstalls.add(data);
        }
        if (!queueing) {
            flushInstallQueue(context);
        }
    }

    /**
     * Ends the wait after a drag and installs what came in meanwhile.
     */
    public static void register(Context context) {
        queueing = false;
        flushInstallQueue(context);
    }

    /**
     * Requests from now on wait for the next register.
     */
    public static void unregister() {
        queueing = true;
    }

    public static boolean isInstalling() {
        return installing;
    }

    private static void flushInstallQueue(Context context) {
        ArrayList<Intent> installs;
        synchronized (pendingInstalls) {
            installs = new ArrayList<Intent>(pendingInstalls);
            pendingInstalls.clear();
        }
        installing = true;
        try {
            for (Intent data : installs) {
                installShortcut(context, data);
            }
        } finally {
            installing = false;
        }
    }

    /**
     * Returns false when the request is incomplete, already on the home screen and the sender
     * asked for no duplicate, or no home cell is free.
     */
    static boolean installShortcut(Context context, Intent data) {
        Intent intent = data.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        String name = data.getStringExtra(Intent.EXTRA_SHORTCUT_NAME);
        if (intent == null || name == null) {
            return false;
        }
        boolean duplicate = data.getBooleanExtra("duplicate", true);
        ArrayList<ItemInfo2> items;
        synchronized (HSModel.getLock()) {
            items = new ArrayList<ItemInfo2>(HSModel.getWorkspaceItems());
        }
        if (!duplicate && shortcutExists(items, name, intent)) {
            return false;
        }
        int[] cell = new int[2];
        long screen = findFreeCell(items, cell);
        if (screen < 0) {
            return false;
        }
        FolderItemInfo info = new FolderItemInfo();
        info.title = name;
        info.intent = intent;
        info.spanX = 1;
        info.spanY = 1;
        Parcelable extra = data.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE);
        if (extra instanceof Intent.ShortcutIconResource) {
            info.iconResource = (Intent.ShortcutIconResource) extra;
        }
        HSModel.saveItem(context, info, -100, screen, cell[0], cell[1], false);
        // The icon's pixels, as the loader gives a saved shortcut; the icon cache keeps a bitmap icon
        // under the shortcut's key, where the loader finds it again.
        IconCache iconCache = AppContextHolder.getInstance().getIconCache();
        Bitmap bitmap = data.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON);
        Pixmap icon = info.iconResource != null ? iconCache.getShortcutResourceIcon(null, intent,
                info.iconResource.packageName, info.iconResource.resourceName, null)
                : iconCache.getShortcutIcon(name, intent, bitmap, null);
        Object current = AppContext.contextHolder != null ? AppContext.contextHolder.getContext() : null;
        if (current instanceof ModelCallbacks) {
            info.setIconPixmap(icon != null ? icon : iconCache.getDefaultIcon());
            ArrayList<ItemInfo2> added = new ArrayList<ItemInfo2>();
            added.add(info);
            ((ModelCallbacks) current).deliverItems(added, false);
        }
        return true;
    }

    private static boolean shortcutExists(ArrayList<ItemInfo2> items, String name, Intent intent) {
        String uri = intent.toUri(0);
        for (ItemInfo2 item : items) {
            if (item instanceof FolderItemInfo) {
                FolderItemInfo shortcut = (FolderItemInfo) item;
                if (shortcut.intent != null && name.equals(String.valueOf(shortcut.title))
                        && uri.equals(shortcut.intent.toUri(0))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Walks the home screens in order and each row from the top, left to right. Returns the screen
     * id with the cell in cell, or -1 when every home cell is taken.
     */
    private static long findFreeCell(ArrayList<ItemInfo2> items, int[] cell) {
        int countX = (Integer) AppConfig.getInstance().get("home_cell_num_x");
        int countY = (Integer) AppConfig.getInstance().get("home_cell_num_y");
        for (long screen : HSModel.getScreenIds()) {
            boolean[][] occupied = new boolean[countX][countY];
            for (ItemInfo2 item : items) {
                if (item.container != -100 || item.screen != screen) {
                    continue;
                }
                for (int x = item.cellX; x < item.cellX + item.spanX && x < countX; x++) {
                    for (int y = item.cellY; y < item.cellY + item.spanY && y < countY; y++) {
                        if (x >= 0 && y >= 0) {
                            occupied[x][y] = true;
                        }
                    }
                }
            }
            for (int y = 0; y < countY; y++) {
                for (int x = 0; x < countX; x++) {
                    if (!occupied[x][y]) {
                        cell[0] = x;
                        cell[1] = y;
                        return screen;
                    }
                }
            }
        }
        return -1;
    }
}
