package com.evvavo.launcher.venus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.evvavo.launcher.framework.HSInstallShortcutReceiver;
import com.evvavo.launcher.framework.HSLauncher;
import com.evvavo.launcher.framework.HSUninstallShortcutReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

import app.launcher.AppContextHolder;
import app.launcher.FavoritesContract;
import app.launcher.FolderItemInfo;
import app.launcher.ItemInfo2;
import app.launcher.ItemInfoNode;

/**
 * Another app asks the started launcher, by broadcast, to put a shortcut on the home screen or to
 * take it off.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LauncherStart.DeviceGLES20.class)
public class ShortcutBroadcastTest {

    @Test
    public void anInstalledShortcutShowsOnAFreeCellAndIsSaved() throws Exception {
        HSLauncher launcher = LauncherStart.launch(LauncherStart.DEFAULT_APPS);
        broadcast(launcher, shortcut(HSInstallShortcutReceiver.ACTION_INSTALL_SHORTCUT));

        ArrayList<ItemInfo2> shown = views(launcher, "Note");
        assertEquals(1, shown.size());
        ItemInfo2 note = shown.get(0);
        assertEquals(-100L, note.container);
        for (ItemInfoNode view : LauncherStart.itemViews(launcher.getScene().getMainScreen().getHomePages(),
                new ArrayList<ItemInfoNode>())) {
            ItemInfo2 other = view.getItemInfo();
            assertEquals(other.title + " on the same cell", false, other != note && other.screen == note.screen
                    && other.cellX == note.cellX && other.cellY == note.cellY);
        }
        assertEquals(1, savedRows(launcher));
        LauncherStart.finish(launcher);
    }

    @Test
    public void aBitmapIconShowsAndIsBackAfterARestart() throws Exception {
        HSLauncher launcher = LauncherStart.launch(LauncherStart.DEFAULT_APPS);
        Bitmap bitmap = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        broadcast(launcher, shortcut(HSInstallShortcutReceiver.ACTION_INSTALL_SHORTCUT)
                .putExtra(Intent.EXTRA_SHORTCUT_ICON, bitmap));
        assertFalse(defaultIcon(views(launcher, "Note").get(0)));

        LauncherStart.awaitModel();
        launcher = LauncherStart.restart(launcher);
        assertFalse(defaultIcon(views(launcher, "Note").get(0)));
        LauncherStart.finish(launcher);
    }

    @Test
    public void theSameShortcutSentTwiceShowsOnce() throws Exception {
        HSLauncher launcher = LauncherStart.launch(LauncherStart.DEFAULT_APPS);
        broadcast(launcher, shortcut(HSInstallShortcutReceiver.ACTION_INSTALL_SHORTCUT));
        broadcast(launcher, shortcut(HSInstallShortcutReceiver.ACTION_INSTALL_SHORTCUT));

        assertEquals(1, views(launcher, "Note").size());
        assertEquals(1, savedRows(launcher));
        LauncherStart.finish(launcher);
    }

    @Test
    public void anUninstalledShortcutGoes() throws Exception {
        HSLauncher launcher = LauncherStart.launch(LauncherStart.DEFAULT_APPS);
        broadcast(launcher, shortcut(HSInstallShortcutReceiver.ACTION_INSTALL_SHORTCUT));
        assertEquals(1, views(launcher, "Note").size());

        broadcast(launcher, shortcut(HSUninstallShortcutReceiver.ACTION_UNINSTALL_SHORTCUT));
        assertEquals(0, views(launcher, "Note").size());
        assertEquals(0, savedRows(launcher));
        LauncherStart.finish(launcher);
    }

    /** Android's part: the broadcast reaches each receiver the manifest declares for it. */
    private static void broadcast(HSLauncher launcher, Intent intent) throws Exception {
        for (ResolveInfo receiver : launcher.getPackageManager().queryBroadcastReceivers(intent, 0)) {
            ((BroadcastReceiver) Class.forName(receiver.activityInfo.name).newInstance())
                    .onReceive(launcher.getApplicationContext(), intent);
        }
        for (int i = 0; i < 5; i++) {
            LauncherStart.frame(launcher);
        }
    }

    private static Intent shortcut(String action) {
        Intent data = new Intent(action);
        data.putExtra(Intent.EXTRA_SHORTCUT_INTENT, new Intent(Intent.ACTION_VIEW)
                .setClassName("com.example.notes", "com.example.notes.Note"));
        data.putExtra(Intent.EXTRA_SHORTCUT_NAME, "Note");
        data.putExtra("duplicate", false);
        return data;
    }

    /** The saved rows of the shortcut, once the model's worker has written them. */
    private static int savedRows(HSLauncher launcher) throws Exception {
        LauncherStart.awaitModel();
        try (Cursor rows = launcher.getContentResolver().query(FavoritesContract.Favorites.NO_NOTIFY_URI, null,
                "title = ?", new String[] {"Note"}, null)) {
            return rows.getCount();
        }
    }

    private static boolean defaultIcon(ItemInfo2 shortcut) {
        return AppContextHolder.getInstance().getIconCache().isDefaultIcon(((FolderItemInfo) shortcut).getIconPixmap());
    }

    /** The home pages' views of items with this title. */
    private static ArrayList<ItemInfo2> views(HSLauncher launcher, String title) {
        ArrayList<ItemInfo2> found = new ArrayList<ItemInfo2>();
        for (ItemInfoNode view : LauncherStart.itemViews(launcher.getScene().getMainScreen().getHomePages(),
                new ArrayList<ItemInfoNode>())) {
            if (title.equals(String.valueOf(view.getItemInfo().title))) {
                found.add(view.getItemInfo());
            }
        }
        return found;
    }
}
