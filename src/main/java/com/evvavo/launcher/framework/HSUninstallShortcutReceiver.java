package com.evvavo.launcher.framework;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.launcher.AppContext;
import app.launcher.CellLayout;
import app.launcher.CellLayout2;
import app.launcher.FolderItemInfo;
import app.launcher.HomeScene;
import app.launcher.ItemInfo2;
import app.launcher.ItemInfoNode;
import app.launcher.Node;
import app.launcher.UIStage;
import app.launcher.Workspace3;

import java.util.ArrayList;

/**
 * Takes com.android.launcher.action.UNINSTALL_SHORTCUT from other apps and removes the home
 * shortcuts with that name and intent. While a drag runs (from unregister until register) the
 * requests wait, like those of HSInstallShortcutReceiver.
 */
public class HSUninstallShortcutReceiver extends BroadcastReceiver {
    public static final String ACTION_UNINSTALL_SHORTCUT = "com.android.launcher.action.UNINSTALL_SHORTCUT";

    private static final ArrayList<Intent> pendingRemovals = new ArrayList<Intent>();
    private static boolean queueing;

    @Override
    public void onReceive(Context context, Intent data) {
        if (!ACTION_UNINSTALL_SHORTCUT.equals(data.getAction())) {
            return;
        }
        synchronized (pendingRemovals) {
            pendingRemovals.add(data);
        }
        if (!queueing) {
            flushRemovalQueue(context);
        }
    }

    public static void register(Context context) {
        queueing = false;
        flushRemovalQueue(context);
    }

    public static void unregister() {
        queueing = true;
    }

    private static void flushRemovalQueue(Context context) {
        ArrayList<Intent> removals;
        synchronized (pendingRemovals) {
            removals = new ArrayList<Intent>(pendingRemovals);
            pendingRemovals.clear();
        }
        for (Intent data : removals) {
            removeShortcut(context, data);
        }
    }

    /**
     * Every matching shortcut goes when the sender allows duplicates ("duplicate", true when
     * absent); otherwise only the first.
     */
    static void removeShortcut(Context context, Intent data) {
        Intent intent = data.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        String name = data.getStringExtra(Intent.EXTRA_SHORTCUT_NAME);
        if (intent == null || name == null) {
            return;
        }
        boolean duplicate = data.getBooleanExtra("duplicate", true);
        String uri = intent.toUri(0);
        ArrayList<ItemInfo2> items;
        synchronized (HSModel.getLock()) {
            items = new ArrayList<ItemInfo2>(HSModel.getWorkspaceItems());
        }
        for (final ItemInfo2 item : items) {
            if (!(item instanceof FolderItemInfo)) {
                continue;
            }
            FolderItemInfo shortcut = (FolderItemInfo) item;
            if (shortcut.intent == null || !name.equals(String.valueOf(shortcut.title))
                    || !uri.equals(shortcut.intent.toUri(0))) {
                continue;
            }
            HSModel.deleteItem(context, shortcut);
            if (AppContext.app != null) {
                AppContext.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        // The shortcut's view leaves its home page.
                        Object scene = UIStage.getInstance().getCurrentScene();
                        if (scene instanceof HomeScene) {
                            Workspace3 pages = ((HomeScene) scene).getMainScreen().getHomePages();
                            Node page = pages.getScreen((int) item.screen);
                            if (page instanceof CellLayout2) {
                                CellLayout cells = ((CellLayout2) page).getContainer();
                                for (int i = cells.getChildrenCount() - 1; i >= 0; i--) {
                                    if (((ItemInfoNode) cells.getChildAt(i)).getItemInfo() == item) {
                                        pages.removeItemView((ItemInfoNode) cells.getChildAt(i));
                                    }
                                }
                            }
                        }
                    }
                });
            }
            if (!duplicate) {
                break;
            }
        }
    }
}
